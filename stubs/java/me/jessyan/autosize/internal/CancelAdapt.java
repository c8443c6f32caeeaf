// Stand-in for AndroidAutoSize's me.jessyan.autosize.internal.CancelAdapt (not on Maven Central).
package me.jessyan.autosize.internal;

/**
 * Marks an activity whose layout keeps the system density. No AutoSize runs here, so it only marks.
 */
public interface CancelAdapt {
}
