/*
 * Text part using the theme's primary-dark colour resource, for spannable messages.
 */
package com.lantavo.global.activity.profile

import app.util.SpannableUtils
import com.lantavo.en.activity.R

internal class DayText(content: String) : SpannableUtils.TextPart(content, R.color.theme_color_primary_dark, null, true, 1)
