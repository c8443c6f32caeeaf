package com.lantavo.en.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.activity.membership.MembershipPlanActivity;
import com.lantavo.en.activity.activity.signup.AccountCreateActivity;

import com.lantavo.en.activity.activity.signup.SignUpEmailAddressActivity;
import com.lantavo.en.activity.boot.BootUpLoader;
import com.lantavo.en.activity.helper.CardEntityHelper;
import com.lantavo.en.activity.manager.LoginHelper;
import com.lantavo.en.activity.net.entity.BootUpEntity;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lantavo.intlapp.dpviews.picker.options.DpOptionsPickerBuilder;

import java.util.List;

import app.util.ActivityNavigator;


/**
 * The user's card and its agent (the partner that issued it).
 */
public class AgentUtils {

    private AgentUtils() {
    }

    /**
     * Result of a card check. The names are steps of one chain: onSuccess goes on to onCardFound
     * and that to onCardAvailable; onNoCard goes on to onCardUnavailable.
     */
    public abstract static class CardStatusListener {

        public void onSuccess(DragonCardEntity card) {
            onCardFound(card);
        }

        public void onCardFound(DragonCardEntity card) {
            onCardAvailable(card);
        }

        public void onCardAvailable(DragonCardEntity card) {
            onCardLoaded(card);
        }

        public void onCardLoaded(DragonCardEntity card) {
        }

        public void onNoCard() {
            onCardUnavailable();
        }

        public void onCardUnavailable() {
        }
    }

    /**
     * Loads the user's cards and saves the one in use; a user without a card ends in onNoCard.
     */
    public static void checkCard(Context context, final CardStatusListener listener) {
        CardDataUtils.loadCards(context, true, (cards, index, fromCache) -> {
            if (cards.isEmpty()) {
                listener.onNoCard();
            } else {
                DragonCardEntity card = cards.get(index);
                CardEntityHelper.saveCard(card);
                listener.onSuccess(card);
            }
        });
    }

    public static void checkDragonCard(Context context, CardStatusListener listener) {
        checkCard(context, listener);
    }

    public static void checkCardStatus(Context context, CardStatusListener listener) {
        checkCard(context, listener);
    }

    public static void loadDragonCard(Context context, CardStatusListener listener) {
        checkCard(context, listener);
    }

    /**
     * Checks that the session still holds by loading the user's cards: the listener hears true
     * when the cards came, false when not.
     *
     * @param source the screen asking, for the log
     */
    public static void request(Context context, final int source, final LoginHelper.LoginStateListener listener) {
        CardDataUtils.loadCards(context, false, (cards, index, fromCache) -> {
            com.lantavo.intlapp.utils.LogUtils.d("agent request %s: %s cards", source, cards.size());
            listener.onLoginStateChanged(!cards.isEmpty());
        });
    }

    /**
     * Builds the country picker on the given row and shows it; the picker is returned for reuse.
     */
    public static OptionsPickerView<CountryListEntity.CountryItem> createCountryPicker(Activity activity,
            List<CountryListEntity.CountryItem> countries, int selected, OnOptionsSelectListener listener,
            DpOptionsPickerBuilder.OnItemClickListener itemClickListener) {
        OptionsPickerView<CountryListEntity.CountryItem> picker = new DpOptionsPickerBuilder(activity, listener)
                .setOnItemClickListener(itemClickListener)
                .build(countries, selected);
        picker.show();
        return picker;
    }

    /**
     * Starts the membership sign-up by e-mail for the picked country.
     */
    public static void applyCountry(Activity activity, CountryListEntity.CountryItem country) {
        RegisterInfoEntity info = new RegisterInfoEntity();
        info.setRegType("reg_member_access");
        info.setCountryName(country.getName());
        info.setCountryCode(country.getId() + "");
        Bundle args = AccountCreateActivity.createArguments(info);
        ActivityNavigator.startClassWithExtras(activity, SignUpEmailAddressActivity.class, args);
    }

    /**
     * Opens the membership plans, where a plan (with extra guest visits) is chosen and bought.

     */
    public static void openPurchase(Context context) {
        ActivityNavigator.startClass(context, MembershipPlanActivity.class);
    }

    /**
     * Leaves the card screens for the main screen, e.g. once the user's last card is gone.
     *
     * @param source the screen asking, for the log
     */
    public static void navigateTo(Context context, int source) {
        com.lantavo.intlapp.utils.LogUtils.d("agent navigate from %s", source);
        MainActivity.launchClearAnother(context);
    }

    /**
     * Agent mode: the saved card was issued by an agent.
     */
    public static boolean isAgentMode() {
        return !TextUtils.isEmpty(getAgentInfo());
    }

    /**
     * The agent environment (YooKassa payments): the boot-up data of the saved card's agent names
     * it a Mir agent. False while no boot-up data is stored for that agent.
     */
    public static boolean isAgent() {
        String bootUp = BootUpLoader.getBootUpData(getAgentInfo());
        return bootUp != null && JSON.parseObject(bootUp, BootUpEntity.class).isMirAgent();
    }

    /**
     * Opens the system settings of this app (permissions, notifications).
     */
    public static void openSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", activity.getPackageName(), null));
        ActivityNavigator.startIntent(activity, intent);
    }

    /**
     * The agent id of the saved card; null without one.
     */
    public static String getAgentInfo() {
        DragonCardEntity card = CardEntityHelper.getMembershipCard();
        return card == null ? null : card.getAgentId();
    }
}
