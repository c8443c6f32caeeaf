package com.lantavo.intlapp.dpviews;

/**
 * Listener for the items of a text view's context menu (cut, copy, paste).
 */
public interface OnTextContextMenuItemListener {
}
