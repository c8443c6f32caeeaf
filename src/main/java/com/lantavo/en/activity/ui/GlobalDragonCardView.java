/*
 * Supplies the inherited card view with its layout resource and with the CardConfig values for
 * each card kind, which the parent class asks for through these overridden hooks. The unlimited
 * and alternate kinds share one white-text style on the diamond background. The visit kind uses
 * dark text colours and passes the member id through.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class GlobalDragonCardView extends DragonCardView {

    public GlobalDragonCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getProportion() {
        return 0;
    }

    @Override
    protected int getCardLayoutRes() {
        return R.layout.include_card_view_global;
    }

    @Override
    protected CardConfig createUnlimitedCardConfig(String memberId) {
        // Ignores memberId: the id slot gets an empty string and the second-to-last boolean is
        // fixed to true, while the visit config derives that flag from the id.
        return new CardConfig(
                R.drawable.card_bg_diamond_2,
                R.drawable.ic_card_vip_2,
                R.color.white,
                R.color.white,
                R.color.white,
                R.color.white,
                R.color.white,
                LanguageUtils.translate("Availalbe_Visit_Unlimited"),
                "",
                10,
                10,
                false,
                true,
                R.color.white);
    }

    @Override
    protected CardConfig createAlternateCardConfig(String memberId) {
        // Because this delegates, the alternate card always matches the unlimited one, so an edit
        // to createUnlimitedCardConfig changes both.
        return createUnlimitedCardConfig(memberId);
    }

    @Override
    protected CardConfig createVisitCardConfig(String memberId) {
        return new CardConfig(
                R.drawable.card_bg_1,
                R.drawable.ic_card_vip_1,
                R.color.card_color_dark,
                R.color.card_color_black,
                R.color.card_color_black,
                R.color.card_color_white,
                R.color.card_color_black,
                LanguageUtils.translate("Availalbe_Visit") + "  ",
                memberId, 9, 13,
                false,
                !TextUtils.isEmpty(memberId),
                R.color.card_color_white
        );
    }
}
