/*
 * Shows a settings screen whose preferences are supplied by DebugUtils.attachDebugPreferences,
 * inside a PreferenceFragmentCompat placed in the SettingsContainer view.
 */
package com.lantavo.en.activity.activity.common;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.utils.DebugUtils;

public class SettingsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initViews() {
        titleView.setText("设置");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would throw away that restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.SettingsContainer, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            DebugUtils.attachDebugPreferences(this, savedInstanceState, rootKey);
        }
    }
}
