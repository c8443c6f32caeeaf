package com.lantavo.intlapp.dpviews.tabhost;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import com.lantavo.en.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment tab host that can refuse a tab (the intercept listener decides, e.g. a tab that needs
 * login) and reports a tap on the tab that is already selected. A tab chosen after the first one
 * fades in: its fragment gets an enter animation (CardsFragment loads its cards when it ends).
 */
public class DpFragmentTabHost extends FragmentTabHost {

    private final List<String> tags = new ArrayList<>();
    private final List<Class<?>> fragmentClasses = new ArrayList<>();
    private final List<Bundle> fragmentArgs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int containerId;
    private String shownTag;
    private OnTabChangeListener tabChangeListener;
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
        this.containerId = containerId;
        super.setup(context, manager, containerId);
    }

    @Override
    public void setOnTabChangedListener(@Nullable OnTabChangeListener listener) {
        tabChangeListener = listener;
        super.setOnTabChangedListener(listener);
    }

    /**
     * The first tab is shown by the base class; a later one is attached (or added) with a fade-in
     * while the shown one is detached.
     */
    @Override
    public void onTabChanged(String tabId) {
        int index = tags.indexOf(tabId);
        Fragment first = shownTag == null && fragmentManager != null ? fragmentManager.findFragmentById(containerId) : null;
        if (first != null) {
            // the first tab was shown by the base class as the host was attached, not through here
            shownTag = first.getTag();
        }
        if (shownTag == null || index < 0 || fragmentManager == null) {
            shownTag = tabId;
            super.onTabChanged(tabId);
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.dpviews_alpha_in_short, 0);
        Fragment shown = fragmentManager.findFragmentByTag(shownTag);
        if (shown != null && !shown.isDetached()) {
            transaction.detach(shown);
        }
        Fragment next = fragmentManager.findFragmentByTag(tabId);
        if (next == null) {
            next = fragmentManager.getFragmentFactory().instantiate(getContext().getClassLoader(),
                    fragmentClasses.get(index).getName());
            next.setArguments(fragmentArgs.get(index));
            transaction.add(containerId, next, tabId);
        } else {
            transaction.attach(next);
        }
        if (fragmentManager.isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        shownTag = tabId;
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(tabId);
        }
    }

    @Override
    public void addTab(@NonNull TabSpec tabSpec, @NonNull Class<?> clss, @Nullable Bundle args) {
        tags.add(tabSpec.getTag());
        fragmentClasses.add(clss);
        fragmentArgs.add(args);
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
