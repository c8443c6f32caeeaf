// Stand-in for free_reflection's me.weishu.reflection.Reflection (not on Maven Central).
package me.weishu.reflection;

import android.content.Context;

public class Reflection {

    /**
     * Lifts the hidden-API restrictions in the real library. Nothing is lifted here; 0 means success.
     */
    public static int unseal(Context context) {
        return 0;
    }
}
