package com.lantavo.en.activity.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * Shared set-up of the state views (no internet, ...) that en screens embed.
 */
public class StateViewUtils {

    private StateViewUtils() {
    }

    /**
     * Inflates the no-internet panel into parent, fills in its texts and sends try-again clicks to
     * listener. Returns the try-again button.
     */
    public static Button inflateNoInternetView(ViewGroup parent, LayoutInflater inflater, View.OnClickListener listener) {
        View view = inflater.inflate(R.layout.view_no_internet, parent, false);
        TextView tipsText = view.findViewById(R.id.txt_tips);
        tipsText.setText(LanguageUtils.t("Gobal_alert_unavailable_cemea"));
        Button tryButton = view.findViewById(R.id.btn_Try);
        tryButton.setText(LanguageUtils.t("Gobal_alert_unavailableTryAgainBtn"));
        tryButton.setOnClickListener(listener);
        parent.addView(view);
        return tryButton;
    }
}
