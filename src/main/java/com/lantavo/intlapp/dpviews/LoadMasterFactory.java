package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Makes the LoadMaster every screen uses, so the app can supply its own subclass and restyle it.
 * Without setup it makes a plain LoadMaster.
 */
public class LoadMasterFactory {

    private static final LoadMasterFactory INSTANCE = new LoadMasterFactory();

    private Creator creator;
    private Callback callback;

    public static LoadMasterFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @param context  the application
     * @param callback told when each master is made and each time it is shown in a window; may be
     *                 null
     */
    public void setup(Context context, Creator creator, Callback callback) {
        this.creator = creator;
        this.callback = callback;
    }

    @NonNull
    public LoadMaster create(@NonNull Context context) {
        LoadMaster loadMaster = creator != null ? creator.create(context) : new LoadMaster(context);
        final Callback callback = this.callback;
        if (callback != null) {
            callback.onLoadMasterStarted(loadMaster);
            loadMaster.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    callback.onLoadMasterDisplayed((LoadMaster) v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return loadMaster;
    }

    @NonNull
    public LoadMaster newLoadMaster(@NonNull Context context) {
        return create(context);
    }

    public interface Creator {
        @NonNull
        LoadMaster create(@NonNull Context context);
    }

    public interface Callback {

        /**
         * The master was just made.
         */
        void onLoadMasterStarted(LoadMaster loadMaster);

        /**
         * The master was put in a window; a theme change since it was made can be applied here.
         */
        void onLoadMasterDisplayed(LoadMaster loadMaster);
    }
}
