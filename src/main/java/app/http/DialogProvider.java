/*
 * Contract for an object that creates an Android Dialog when asked.
 */
package app.http;

import android.app.Dialog;

public interface DialogProvider {

    Dialog createDialog();

}
