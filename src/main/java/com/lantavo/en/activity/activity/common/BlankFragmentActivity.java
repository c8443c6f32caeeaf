/*
 * Hosts any fragment class given by the caller. launchFragmentActivity stores the class in the
 * extras under "fragment_clazz" and starts this activity for a result. initViews creates that
 * class through the fragment factory, passes the whole extras bundle to it as arguments, and loads
 * it into the content container.
 */
package com.lantavo.en.activity.activity.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lantavo.en.activity.base.BaseActivity;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import app.util.FragmentLoader;

/**
 * 功能： 加载给定fragment的空activity
 * <br />
 */
public class BlankFragmentActivity extends BaseActivity {

    public static void launchFragmentActivity(Fragment fragment, int requestCode, Class<?> clazz, Bundle bundle,
                                              ResultRequester.ActivityResultCallback callback) {
        // The caller's bundle must not be null and is changed in place; the fragment receives it,
        // class entry included, as its arguments.
        bundle.putSerializable("fragment_clazz", clazz);
        ActivityNavigator.startClassForResultWithExtras(fragment.requireActivity(), BlankFragmentActivity.class, bundle, requestCode, callback);
    }

    @Override
    protected int getLayoutResId() {
        // Returns -1 because the fragment is placed directly into android.R.id.content.
        return -1;
    }

    @Override
    protected void initViews() {
        try {
            Class<?> fragmentClazz = (Class<?>) getIntent().getSerializableExtra("fragment_clazz");
            if (fragmentClazz != null) {
                Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),
                        fragmentClazz.getName());
                fragment.setArguments(getIntent().getExtras());
                FragmentLoader.loadFragment(getSupportFragmentManager(), android.R.id.content, fragment, false);
            }
        } catch (Exception e) {
            // If the class cannot be created or loaded, the error is only printed and the activity
            // stays empty.
            e.printStackTrace();
        }
    }
}
