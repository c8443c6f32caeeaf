/*
 * Shows an empty state for a missing card: an image, a localized hint and a localized button. The
 * constructor inflates a layout once, stores the three child views in fields and adds the layout
 * as this LinearLayout's child. The getters and setters act on those same views, so they only work
 * after the constructor has finished.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import language.LanguageManager;

import com.lantavo.en.activity.R;

public class NoCardFoundView extends LinearLayout {

    private ImageView cardImage;
    private TextView tipsText;
    private Button activateButton;

    public NoCardFoundView(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        // The layout is inflated without a parent, so no parent layout params are applied here;
        // ll_content is given match-parent params by hand below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_no_card_found, null);
        LinearLayout linearLayout = view.findViewById(R.id.ll_content);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        linearLayout.setLayoutParams(layoutParams);
        cardImage = view.findViewById(R.id.iv_card);
        tipsText = view.findViewById(R.id.tv_tips);
        activateButton = view.findViewById(R.id.btn_activate_membership);
        // These setters use tipsText and activateButton, so they must run after the findViewById
        // calls above; called earlier, they would throw on a null field.
        setNoCardTitleKey("V2.4_Memberships_No_Card_title");
        setActiveKey("V2.4_Memberships_No_Card_Activate_btn");
        activateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No action on click
            }
        });

        // Added last, so the view joins the hierarchy with its children already bound and
        // labelled.
        this.addView(view);

    }

    public ImageView getIvCard() {
        return cardImage;
    }


    public Button getBtn_activate_membership() {
        return activateButton;
    }

    public TextView getTv_tips() {
        return tipsText;
    }

    public void setImageResource(int imageRes) {
        cardImage.setImageResource(imageRes);
    }

    /**
     * The argument is a LanguageManager key, not display text, and the string looked up for it is
     * what gets shown.
     */
    public void setNoCardTitleKey(String titleKey) {
        tipsText.setText(LanguageManager.getString(titleKey));
    }

    public void setActiveKey(String activeKey) {
        activateButton.setText(LanguageManager.getString(activeKey));
    }

    public void setClickCallback(final ClickCallback callback) {
        // The callback is not stored
    }


    public interface ClickCallback {
    }

}
