/*
 * Shows the screen that confirms an account was activated, with the e-mail from the launch extras
 * and, when one is available, a card view. If the user is not logged in yet, initData logs in with
 * the "email" and "password" extras. The isActivating flag records that this login has not yet
 * succeeded, and the continue button retries it before going further. Going further loads the
 * cards, saves the chosen card and opens the membership screen, or opens the main screen when the
 * list is empty.
 */
package com.lantavo.en.activity.activity.signup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.activity.MembershipActivity;
import com.lantavo.en.activity.activity.WelcomeActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.helper.CardEntityHelper;
import com.lantavo.en.activity.manager.LanguagePackManager;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.en.activity.utils.CardDataUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import app.util.ActivityTracker;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiCall;
import com.example.dpnetword.HttpClient;

import java.util.List;

public class ActivateSuccessActivity extends BaseActivity {

    private MyTextView tvTitle;
    private MyTextView tvDesc;
    private DragonCardView dragonCardView;
    /**
     * True while the login started by this screen has not succeeded. It is set again on login
     * error, so continue retries the login instead of loading cards.
     */
    private boolean isActivating;
    /**
     * Holds the call returned by the latest login, so that replaceActivationRequest can cancel it
     * before it starts another.
     */
    private ApiCall apiCall;

    /**
     * Overwritten in initData with the "from" extra, which is null when the launch passed an empty
     * value, because launchFull then omits the key.
     */
    private String doThat = "";

    /**
     * Launches with no "from" value and with the weak-password flag off.
     */
    public static void launch(Context context, String email, String password) {
        launchWithFrom(context, email, password, "");
    }

    public static void launchWithFrom(Context context, String email, String password, String doThat) {
        launchFull(context, email, password, doThat, false);
    }

    /**
     * The "extra_show_pass_weak" flag is read back in loadCardsAndProceed and passed to whichever
     * screen opens next.
     */
    public static void launchFull(Context context, String email, String password, String doThat, boolean isShowDialog) {
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("password", password);
        if (!TextUtils.isEmpty(doThat))
            bundle.putString("from", doThat);
        bundle.putBoolean("extra_show_pass_weak", isShowDialog);
        ActivityNavigator.startClassWithExtras(context, ActivateSuccessActivity.class, bundle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_activate_success;
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewWithClick(R.id.btn_continue, true);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        dragonCardView = findViewById(R.id.dragon_card_view);
    }

    @Override
    protected void initData() {
        tvTitle.setText(MyApplication.translate("Activate_Done_mainTitle"));
        String email = getIntent().getStringExtra("email");
        String desTitle = LoginUtils.isLoggedIn() ? LanguageUtils.translate("Congratulations_desc_confrimWay") : LanguageUtils.translate("Congratulations_desc_top");
        tvDesc.setText(String.format("%s %s", desTitle, email));

        doThat = getIntent().getStringExtra("from");
        // A user who is not logged in sees the card only after the login succeeds. A logged-in
        // user gets the card lookup right away.
        if (!LoginUtils.isLoggedIn()) {
            isActivating = true;
            apiCall = replaceActivationRequest(true, new LoginUtils.UserCallback() {
                @Override
                public void onLoginSuccess() {
                    isActivating = false;
                    loadDragonCard();
                }

                @Override
                public void onLoginError(Throwable t, boolean logout) {
                    super.onLoginError(t, logout);
                    // Keeps the flag set so a later continue tap logs in again rather than loading
                    // cards.
                    isActivating = true;

                }
            });
        } else {
            loadDragonCard();
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_continue:
                onContinueClicked();
                break;
            default:
                break;
        }
    }

    public void onContinueClicked() {


        // While the login is still pending, continue first logs in again and loads the cards only
        // on success. A failure goes to the inherited onRequestError.
        if (isActivating) {
            apiCall = replaceActivationRequest(true, new LoginUtils.UserCallback() {
                @Override
                public void onLoginSuccess() {
                    isActivating = false;
                    loadCardsAndProceed();
                }

                @Override
                public void onLoginError(Throwable t, boolean logout) {
                    super.onLoginError(t, logout);
                    onRequestError();
                }
            });
        } else {
            loadCardsAndProceed();
        }

    }


    /**
     * The empty override swallows back presses, so continue is the way off this screen.
     */
    @Override
    public void onBackPressed() {
        //disable back button
    }

    /**
     * Loads the cards and, on the result, opens membership with the card at index
     * showSkipContinuePage when the list is not empty. Otherwise it opens the main screen. Both
     * paths carry the weak-password flag from the intent.
     */
    private void loadCardsAndProceed() {
        CardDataUtils.loadCards(this, true, new CardDataUtils.CardLoadListener() {
            @Override
            public void onCardsLoaded(List<DragonCardEntity> cards, int showSkipContinuePage, boolean isSignIn) {
                boolean showDialog = getIntent().getBooleanExtra("extra_show_pass_weak", false);
                if (!ListUtils.isEmpty(cards)) {
                    openMembership(cards.get(showSkipContinuePage), showDialog);
                } else {
                    MainActivity.launchWithOptions(ActivateSuccessActivity.this, true, false, showDialog);
                }

            }
        });
    }

    /**
     * Hides the card view when no card is available. Otherwise it shows the view, binds the card
     * to it and applies the card's supported languages.
     */
    private void loadDragonCard() {
        AgentUtils.checkCardStatus(this, new AgentUtils.CardStatusListener() {
            @Override
            public void onCardUnavailable() {
                dragonCardView.setVisibility(View.GONE);
            }

            @Override
            public void onCardAvailable(DragonCardEntity card) {
                dragonCardView.setVisibility(View.VISIBLE);
                CardDataUtils.bindCardView(dragonCardView, card);

                LanguagePackManager.applyLanguages(ActivateSuccessActivity.this, card.getSupportLangs());
            }
        });
    }

    /**
     * A null card sends the user to the welcome screen instead. A card is saved and its languages
     * applied before membership opens, and finish removes this screen from the stack.
     */
    private void openMembership(DragonCardEntity cardEntity, boolean showDialog) {
        if (cardEntity != null) {
            CardEntityHelper.saveCard(cardEntity);

            LanguagePackManager.applyLanguages(ActivateSuccessActivity.this, cardEntity.getSupportLangs());

            Activity findActivity = ActivityTracker.getInstance().findActivity(WelcomeActivity.class);
            // The login type defaults to 1 and is replaced by WelcomeActivity's getLoginType only
            // when the tracker still finds a WelcomeActivity.
            int des = 1;
            if (findActivity != null) {
                WelcomeActivity welcomeActivity = (WelcomeActivity) findActivity;
                des = welcomeActivity.getLoginType();
            }
            MembershipActivity.launch(ActivateSuccessActivity.this, des, showDialog);
            finish();
        } else {
            openWelcome();
        }
    }

    /**
     * Cancels the pending request and logs in with the e-mail and password passed in the intent.
     *
     * @param login        passed on to the login call
     * @param userCallback callback of the login
     * @return ApiCall
     */
    private ApiCall replaceActivationRequest(boolean login, LoginUtils.UserCallback userCallback) {
        String email = getIntent().getStringExtra("email");
        String password = getIntent().getStringExtra("password");
        // Cancels the call kept in apiCall (with requestTag) before a new login starts. Callers
        // store the returned call back into apiCall.
        HttpClient.cancel(apiCall, requestTag);
        // Both branches pass the login argument through as the fourth parameter, e.g. login=true
        // calls LoginUtils.login(this, email, password, true, userCallback).
        return login ? LoginUtils.login(this, email, password, true, userCallback) : LoginUtils.login(this, email, password, false, userCallback);

    }


    private void openWelcome() {
        ActivityNavigator.startClass(this, WelcomeActivity.class);
    }

}
