/*
 * Shows an offline state with an image, a localized message and a retry button whose taps go to a
 * ClickCallback supplied by the caller. The constructor inflates the layout, binds each child with
 * a null check and adds the layout as this FrameLayout's child. The click listener reads the
 * callback field at tap time, not when it is attached. So setClickCallback can be called at any
 * point after construction, and it can replace the callback or clear it with null.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import language.LanguageManager;
import com.lantavo.en.activity.R;

public class NoInternetView extends FrameLayout {

    private ImageView internetImage;
    private TextView tipsText;
    private Button tryButton;
    private ClickCallback clickCallback;
    private LinearLayout contentLayout;

    public NoInternetView(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_no_internet, null);
        contentLayout = view.findViewById(R.id.ll_content);
        // Each lookup is guarded, so a layout without one of these ids still builds, and the
        // matching field stays null.
        if (contentLayout != null) {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            contentLayout.setLayoutParams(layoutParams);
        }
        tipsText = view.findViewById(R.id.txt_tips);
        if (tipsText != null) {
            // The message and the button label both come from LanguageManager keys, not fixed
            // text.
            tipsText.setText(LanguageManager.getString("Gobal_alert_unavailable_cemea"));
        }

        tryButton = view.findViewById(R.id.btn_Try);
        if (tryButton != null) {
            tryButton.setText(LanguageManager.getString("Gobal_alert_unavailableTryAgainBtn"));

            tryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no callback has been set, a tap does nothing.
                    if (clickCallback != null) {
                        clickCallback.onRetryClick(v);
                    }
                }
            });
        }
        internetImage = view.findViewById(R.id.iv_internet_img);
        addView(view);

    }

    public ImageView getIv_img() {
        return internetImage;
    }

    public TextView getTxt_tips() {
        return tipsText;
    }


    public Button getBtn_Try() {
        return tryButton;
    }

    public void setTryButtonVisibility(int visibility) {
        tryButton.setVisibility(visibility);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Expects a colour resource id resolved against this view's context, and it colours the inner
     * content layout rather than this view.
     */
    public void setBgColor(@ColorRes int colorRes) {
        contentLayout.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public ClickCallback getClickCallback() {
        return clickCallback;
    }

    public interface ClickCallback {
        void onRetryClick(View v);
    }
}
