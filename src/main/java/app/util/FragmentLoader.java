package app.util;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentLoader {

    private FragmentLoader() {
    }

    /**
     * Puts the fragment into the container in place of whatever it held. With addToBackStack, a
     * back press brings the previous content back.
     */
    public static void loadFragment(FragmentManager fragmentManager, @IdRes int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }
}
