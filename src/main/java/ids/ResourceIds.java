/*
 * Holds an integer resource ID assigned in a static block, so it is not a compile-time constant
 * and is not inlined into callers.
 */
package ids;

public final class ResourceIds {
    public static final int brvah_quick_view_load_more;

    static {
        brvah_quick_view_load_more = 2131492943;
    }
}
