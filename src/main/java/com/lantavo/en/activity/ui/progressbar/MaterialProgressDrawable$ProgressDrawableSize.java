package com.lantavo.en.activity.ui.progressbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Possible sizes for the Material progress drawable.
 */
@Retention(RetentionPolicy.CLASS)
public @interface MaterialProgressDrawable$ProgressDrawableSize {}
