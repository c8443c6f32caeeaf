package com.lantavo.intlapp.dpviews.tabhost;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment tab host that can refuse a tab (the intercept listener decides, e.g. a tab that needs
 * login) and reports a tap on the tab that is already selected.
 */
public class DpFragmentTabHost extends FragmentTabHost {

    private final List<String> tags = new ArrayList<>();
    private FragmentManager fragmentManager;
    private OnTabUnchangedListener unchangedListener;
    private OnTabInterceptListener interceptListener;

    public DpFragmentTabHost(@NonNull Context context) {
        super(context);
    }

    public DpFragmentTabHost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(@NonNull Context context, @NonNull FragmentManager manager, int containerId) {
        fragmentManager = manager;
        super.setup(context, manager, containerId);
    }

    @Override
    public void addTab(@NonNull TabSpec tabSpec, @NonNull Class<?> clss, @Nullable Bundle args) {
        tags.add(tabSpec.getTag());
        super.addTab(tabSpec, clss, args);
    }

    /**
     * An intercepted tab is not selected; the intercept listener is told instead. Selecting the
     * current tab again goes to the unchanged listener.
     */
    @Override
    public void setCurrentTab(int index) {
        String tag = index >= 0 && index < tags.size() ? tags.get(index) : null;
        if (tag != null && interceptListener != null && interceptListener.shouldIntercept(tag)) {
            interceptListener.onTabIntercepted(tag);
            return;
        }
        if (tag != null && index == getCurrentTab()) {
            if (unchangedListener != null) {
                unchangedListener.onTabUnchanged(tag);
            }
            return;
        }
        super.setCurrentTab(index);
    }

    /**
     * Selects the tab with this tag, as a tap on it would.
     */
    public void setNextTab(String tag) {
        int index = tags.indexOf(tag);
        if (index >= 0) {
            setCurrentTab(index);
        }
    }

    /**
     * Rebuilds the current tab's fragment view, so it shows fresh data.
     */
    public void refreshCurrentTab() {
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(getCurrentTabTag());
        if (fragment != null) {
            fragmentManager.beginTransaction().detach(fragment).attach(fragment).commit();
        }
    }

    public void setOnTabUnchangedListener(OnTabUnchangedListener listener) {
        this.unchangedListener = listener;
    }

    public void setOnTabInterceptListener(OnTabInterceptListener listener) {
        this.interceptListener = listener;
    }

    public interface OnTabUnchangedListener {
        void onTabUnchanged(String tabId);
    }

    public interface OnTabInterceptListener {
        boolean shouldIntercept(String tabId);

        void onTabIntercepted(String tabId);
    }
}
