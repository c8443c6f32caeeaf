/*
 * Shows a no-connection placeholder whose layout StateViewUtils builds into this view; the retry
 * button it returns forwards clicks to a ClickListener that is set later.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lantavo.en.activity.utils.StateViewUtils;

public class NoInternetView extends FrameLayout {
    private Button tryButton;
    private ClickListener clickCallback;

    public NoInternetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        tryButton = StateViewUtils.inflateNoInternetView(this, LayoutInflater.from(context), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time, so clicks made before a listener is set do nothing.
                if (clickCallback != null) clickCallback.onTryClick(v);
            }
        });

    }

    public void setClickCallback(ClickListener l) {
        clickCallback = l;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setTryButtonVisibility(int visibility) {
        tryButton.setVisibility(visibility);
    }

    public interface ClickListener {
        void onTryClick(View v);
    }

}
