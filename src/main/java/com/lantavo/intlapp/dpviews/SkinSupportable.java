package com.lantavo.intlapp.dpviews;

import android.content.Context;

/**
 * A view that follows the app language's text direction.
 */
public interface SkinSupportable {

    void applySkin(Context contextWrapper, boolean isRtl);
}
