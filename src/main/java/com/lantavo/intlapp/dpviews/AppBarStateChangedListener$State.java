/*
 * Source-only marker annotation with no members, kept out of compiled classes.
 */
package com.lantavo.intlapp.dpviews;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)

public @interface AppBarStateChangedListener$State {}
