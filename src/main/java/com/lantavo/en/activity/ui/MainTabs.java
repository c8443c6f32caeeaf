package com.lantavo.en.activity.ui;

import androidx.annotation.DrawableRes;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.fragment.CardsFragment;
import com.lantavo.en.activity.fragment.HomeFragment;
import com.lantavo.en.activity.fragment.ProfileFragment;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of MainActivity. The tags are the tab ids MainActivity switches on: "603" home, "605" cards
 * (login-gated) and "606" me, which carries the voucher badge and so stays last.
 */
public class MainTabs {

    private MainTabs() {
    }

    /**
     * Builds a new list on every call; the titles are looked up in the current language.
     */
    public static List<Tab> getTabs() {
        List<Tab> tabs = new ArrayList<>();
        tabs.add(new Tab(LanguageUtils.t("home"), R.drawable.selector_home, HomeFragment.class, "603"));
        tabs.add(new Tab(LanguageUtils.t("membership"), R.drawable.selector_membership, CardsFragment.class, "605"));
        tabs.add(new Tab(LanguageUtils.t("me"), R.drawable.selector_account, ProfileFragment.class, "606"));
        return tabs;
    }

    public static class Tab {

        private final String title;
        @DrawableRes
        private final int iconRes;
        private final Class<?> fragmentClass;
        private final String tag;

        public Tab(String title, @DrawableRes int iconRes, Class<?> fragmentClass, String tag) {
            this.title = title;
            this.iconRes = iconRes;
            this.fragmentClass = fragmentClass;
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        @DrawableRes
        public int getIconRes() {
            return iconRes;
        }

        public Class<?> getFragmentClass() {
            return fragmentClass;
        }

        public String getTag() {
            return tag;
        }
    }
}
