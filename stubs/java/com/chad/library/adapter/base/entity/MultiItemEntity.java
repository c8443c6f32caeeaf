// Stand-in for BRVAH 2.x's com.chad.library.adapter.base.entity.MultiItemEntity (2.x is not on Maven Central).
package com.chad.library.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter; its type picks the row layout.
 */
public interface MultiItemEntity {

    int getItemType();
}
