/*
 * Ensures the user is logged in, shows their card if they have one, and sends the Continue button
 * to either the membership screen or the home screen. If no session exists, initData logs in with
 * the email and password stored in the launch intent. pendingRegister stays true until that login
 * succeeds, and continueAfterRegister uses it to decide whether to log in again before loading the
 * card list. When the card list comes back, a card opens MembershipActivity; an empty list or a
 * null card opens MainActivity with a boot-up flag.
 */
package com.lantavo.en.activity.activity.membership;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.activity.MembershipActivity;
import com.lantavo.en.activity.activity.WelcomeActivity;
import com.lantavo.en.activity.activity.signup.AccountCreateActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.helper.CardEntityHelper;
import com.lantavo.en.activity.manager.LanguagePackManager;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.en.activity.utils.CardDataUtils;
import com.lantavo.en.activity.utils.DialogUtils;

import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.DragonCardView;
import app.util.ActivityTracker;
import com.lantavo.intlapp.utils.ListUtils;
import com.example.dpnetword.ApiCall;
import com.example.dpnetword.HttpClient;

import java.util.List;

public class MemberAccessSuccessActivity extends BaseActivity {

    /**
     * Hidden when the user has no card; otherwise shown with the loaded card's data.
     */
    private DragonCardView cardView;
    /**
     * True from the first login attempt until one succeeds. It is set before the attempt, set
     * again on failure and cleared only on success.
     */
    private boolean pendingRegister;
    /**
     * The most recent login call, kept so registerAccount can cancel it before starting the next
     * one.
     */
    private ApiCall registerRequest;

    /**
     * Both outcomes change only the card view and the app languages. The card's supported
     * languages are applied as soon as it loads. This runs only when a login is confirmed or has
     * just succeeded.
     */
    private void fetchDragonCard() {
        AgentUtils.loadDragonCard(this, new AgentUtils.CardStatusListener() {

            @Override
            public void onNoCard() {
                cardView.setVisibility(View.GONE);
            }

            @Override
            public void onCardLoaded(DragonCardEntity cardEntity) {
                cardView.setVisibility(View.VISIBLE);
                CardDataUtils.bindCardView(cardView, cardEntity);
                LanguagePackManager.applyLanguages(MemberAccessSuccessActivity.this, cardEntity.getSupportLangs());
            }
        });
    }

    private void loadCardList() {
        // Results arrive in handleCardList, which gets the list, an index into it and a cache
        // flag.
        CardDataUtils.loadCards(this, true, this::handleCardList);
    }

    /*
        If purchased a membership card, redirect to membership detail page.
        Otherwise go to home page with initializing boot up flag
     */
    private void onCardLoaded(DragonCardEntity card) {
        if (card != null) {
            CardEntityHelper.saveCard(card);
            LanguagePackManager.applyLanguages(this, card.getSupportLangs());
            // A running WelcomeActivity found by the tracker supplies the login type; if none is
            // found, 1 is passed.
            Activity activity = ActivityTracker.getInstance().findActivity(WelcomeActivity.class);
            MembershipActivity.launch(this, activity != null ? ((WelcomeActivity) activity).getLoginType() : 1, false);
            // Only this card branch closes the screen; the else branch launches MainActivity
            // without finishing this activity.
            finish();
        } else {
            MainActivity.launchWithBootUp(this, false);
        }
    }

    /**
     * sp is the index of the card to use. For a list [a, b] with sp = 1, b is passed to
     * onCardLoaded. An empty list launches MainActivity with true, whereas a null card in
     * onCardLoaded launches it with false.
     */
    private void handleCardList(List cardList, int sp, boolean fromCache) {
        if (!ListUtils.isEmpty(cardList)) {
            onCardLoaded((DragonCardEntity) cardList.get(sp));
        } else {
            MainActivity.launchWithBootUp(this, true);
        }
    }

    // cancels the previous request and logs in with the credentials of the created account
    private ApiCall registerAccount(boolean canShowDialog, LoginUtils.UserCallback callback) {
        // Credentials are read back from the RegisterInfoEntity in this activity's launch intent,
        // through AccountCreateActivity's helper.
        RegisterInfoEntity entity = AccountCreateActivity.getRegisterInfoExtra(getIntent());
        String email = entity.getEmail();
        String password = entity.getPassword();
        HttpClient.cancel(registerRequest, requestTag);
        // The new call is stored so the next registerAccount can cancel it.
        return registerRequest = LoginUtils.login(this, email, password, canShowDialog, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_access_success;
    }

    @Override
    protected void initData() {
        super.initData();
        // If already logged in, the card is shown at once. Otherwise the login is marked pending
        // and attempted here; on failure the flag stays true, so Continue retries the login.
        if (LoginUtils.isLoggedIn()) {
            fetchDragonCard();
        } else {
            pendingRegister = true;
            this.registerAccount(true, new LoginUtils.UserCallback() {
                @Override
                public void onSuccess() {
                    pendingRegister = false;
                    fetchDragonCard();
                }

                @Override
                public void onError(Throwable e, boolean callback) {
                    super.onError(e, callback);
                    pendingRegister = true;
                }
            });
        }
    }

    @Override
    protected void initView() {
        // The page is shown full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // onClick below handles this Continue button's id.
        findView(R.id.bt_continue, true);

        cardView = findViewById(R.id.card_dargon_card);
    }

    // back navigation is disabled on this page
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_continue) {
            continueAfterRegister();
        }
    }

    public void continueAfterRegister(){
        // If the earlier login never succeeded, the login is retried and the card list loads only
        // after success. A failure shows an error dialog and leaves pendingRegister true, so the
        // next tap tries again.
        if (pendingRegister) {
            registerAccount(true, new LoginUtils.UserCallback() {
                @Override
                public void onSuccess() {
                    pendingRegister = false;
                    loadCardList();
                }

                @Override
                public void onError(Throwable e, boolean callback) {
                    super.onError(e, callback);
                    DialogUtils.showErrorDialog(getSupportFragmentManager());
                }
            });
        } else {
            loadCardList();
        }
    }
}
