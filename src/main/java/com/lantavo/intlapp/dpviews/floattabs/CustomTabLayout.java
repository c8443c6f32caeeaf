/*
 * Lays out tabs as a LinearLayout, handing all tab building to a TabLayoutManager. The constructor
 * installs a DefaultLayoutManager. layoutTabs attaches the current manager to this layout and then
 * passes it the items, the scroll flag and an optional tab view class. loadTabItems and
 * setTabItems are shorter entry points that pass no custom view class.
 */
package com.lantavo.intlapp.dpviews.floattabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lantavo.intlapp.dpviews.floattabs.layoutmanager.DefaultLayoutManager;
import com.lantavo.intlapp.dpviews.floattabs.layoutmanager.TabLayoutManager;

import tabs.CustomTabView;
import tabs.TabItem;

import java.util.List;

import logging.Logger2;

public class CustomTabLayout extends LinearLayout {

    /**
     * Set by the constructor; it becomes null only if setLayoutManager(null) is called.
     */
    private TabLayoutManager layoutManager;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setLayoutManager is final, so this constructor call cannot reach a subclass override
        // before the subclass is initialized.
        TabLayoutManager layoutManager1 = new DefaultLayoutManager(context);
        setLayoutManager(layoutManager1);
    }

    public void loadTabItems(List<TabItem> tabItems, boolean scroll) {
        layoutTabs(tabItems, scroll, null);
    }

    /**
     * @param tabItems     需要显示的选项卡数据
     * @param tabViewClass 用户自定义TabView，用于处理一些布局
     */
    public void layoutTabs(List<TabItem> tabItems, boolean scroll, Class<? extends CustomTabView> tabViewClass) {
        // Fails fast with a message naming setLayoutManager.
        if (layoutManager == null) {
            throw new NullPointerException("setLayoutManager");
        }
        // Each call attaches the current manager before passing it the items, so a manager swapped
        // in later is attached at the next layout.
        layoutManager.attachTo(this);
        dispatchTabItems(scroll, tabItems, tabViewClass);
    }

    private void dispatchTabItems(boolean scroll, List<TabItem> tabItems, Class<? extends CustomTabView> tabViewClass) {
        layoutManager.addTabs(scroll, tabItems, tabViewClass);
    }

    /**
     * Returns 0 until the view has been laid out.
     */
    public int getTabLayoutHeight() {
        Logger2.debug("-----CustomTabLayoutHeight-----" + getHeight());
        return getHeight();
    }

    public final void setLayoutManager(TabLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * The listener goes to the current manager only; a manager set afterwards does not receive it.
     */
    public void setOnTabClickListener(OnTabClickListener listener) {
        layoutManager.setOnTabClickListener(listener);
    }

    public void setTabItems(List<TabItem> tabItems) {
        // Loads tabs without scrolling and with a null view class.
        loadTabItems(tabItems, false);
    }

    public interface OnTabClickListener {
    }

}
