/*
 * Wraps a text fragment as a text part in the theme's dark primary color.
 */
package com.lantavo.global.activity.common

import com.lantavo.en.activity.R

import app.util.SpannableUtils

class LockoutMinutesHint(text: String) : SpannableUtils.TextPart(
    text,
    R.color.theme_color_primary_dark,
    null,
    true,
    1
)
