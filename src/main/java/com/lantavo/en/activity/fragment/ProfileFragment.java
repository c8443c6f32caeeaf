/*
 * Shows the user profile screen: login buttons or the user's name, email and avatar, then a card
 * of menu rows that mostly open other screens. On first display, initViews fills the header and
 * inflates the card layout off the main thread. The inflation callback wires the card's click
 * handlers, stores its views in fields and runs refreshProfile, which fills the voucher badge and
 * the login-dependent views. Picking an avatar starts the image picker with request code 173;
 * onActivityResult compresses the picked image and uploads it. Bus events on the main thread
 * re-run parts of this refresh after login, logout, startup or voucher changes.
 */
package com.lantavo.en.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.ImageCompressor;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.activity.WelcomeActivity;
import com.lantavo.en.activity.activity.card.DragonCardListActivity;
import com.lantavo.en.activity.activity.common.FeedbackActivity;
import com.lantavo.en.activity.activity.order.OrderHistoryActivity;
import com.lantavo.en.activity.activity.profile.AboutActivity;
import com.lantavo.en.activity.activity.profile.FavourActivity;
import com.lantavo.en.activity.activity.profile.LanguagesActivity;
import com.lantavo.en.activity.activity.profile.OfflineDownloadActivity;
import com.lantavo.en.activity.activity.profile.UsageActivity;
import com.lantavo.en.activity.activity.signup.AccountCreateActivity;
import com.lantavo.en.activity.activity.signup.MembershipActivateActivity;
import com.lantavo.en.activity.activity.user.LoginActivity;
import com.lantavo.en.activity.activity.user.PassChangeActivity;
import com.lantavo.en.activity.activity.voucher.VouchersActivity;
import com.lantavo.en.activity.activity.voucher.VoucherIcons;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseFragment;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.entity.UserInfo;
import com.lantavo.en.activity.data.AirportDataUpdater;
import com.lantavo.en.activity.startup.AppConfigurator;
import com.lantavo.en.activity.manager.HelpLauncher;
import com.lantavo.en.activity.net.entity.DragonImageEntity;
import com.lantavo.en.activity.storage.VoucherCache;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.en.activity.utils.AvatarUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.en.activity.utils.ResponseObserver;
import com.lantavo.en.activity.utils.RxSchedulers;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import app.util.ActivityNavigator;
import app.util.ActivityTracker;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;
import app.util.ThreadUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;

import com.bilibili.boxing.Boxing;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import ui.layout.async.AsyncInflater;

/**
 * The view fields stay null until the card layout has been inflated, so every method that uses
 * them either checks for null or runs only after inflation.
 */
public class ProfileFragment extends BaseFragment {

    private ImageView avatarView;
    private TextView voucherCountView;
    private ConstraintLayout contentLayout;
    private ConstraintLayout cardLayout;

    private View loggedInView;
    private View loggedOutView;

    private Group loggedInGroup;

    /**
     * A user who is not logged in stops at the login check. The picker is set to a single image
     * with a camera entry. Its request code 173 must match the case in onActivityResult, or the
     * picked image is never uploaded.
     */
    private void pickAvatar() {
        if (!LoginUtils.checkLogin(activity, true)) {
            return;
        }
        Boxing selector = Boxing.of(
                new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                        .needCamera(R.drawable.shape_icon_close)
                        .withMediaPlaceHolderRes(R.drawable.shape_done_button)
        ).withIntent(activity, BoxingActivity.class);
        selector.getIntent().putExtra("style", 53);
        selector.start(this, 173);
    }

    /**
     * Uses the iv_avatar view, which is separate from the profile_avatar header image set by
     * updateUserViews. If the current layout has no iv_avatar, nothing is loaded. Otherwise the
     * user logo is fetched through AvatarUtils and drawn by Glide, with default_avatar as the
     * placeholder.
     */
    private void loadAvatar() {
        ImageView avatar = (ImageView) findViewById(R.id.iv_avatar);
        if (avatar == null) {
            return;
        }
        AvatarUtils.loadUserLogo(activity, new AvatarUtils.Callback() {
            @Override
            public void onResult(DragonImageEntity forms) {
                GlideUtils.loadImage(activity, forms.getUserLogo(), avatar, R.drawable.default_avatar, false);
            }
        });
    }

    /**
     * Finishes the tracked MainActivity if it is still open, so the welcome screen is not stacked
     * on top of it. The "from" extra set to "logout" tells the welcome screen how it was reached.
     */
    private void goToWelcome() {
        Activity main = ActivityTracker.getInstance().findActivity(MainActivity.class);
        if (main != null) {
            main.finish();
        }
        Bundle bundle = new Bundle();
        bundle.putString("from", "logout");
        ActivityNavigator.startClassWithExtras(getActivity(), WelcomeActivity.class, bundle);
    }

    /**
     * Runs once the AsyncInflater has built c_activity_profile. The card is added under
     * tv_membership with MATCH_PARENT width (-1) and WRAP_CONTENT height (-2). The voucher badge,
     * the feedback row, the tv_logout_new_user text and the logged group are kept in fields.
     * refreshProfile runs last, because it needs these views to exist.
     */
    private void onCardLayoutInflated(View view, int layoutResId, ViewGroup parent) {
        cardLayout = (ConstraintLayout) view;
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-1, -2);
        params.topToBottom = R.id.tv_membership;
        contentLayout.addView(view, params);
        findViewById(R.id.row_dragon_card).setOnClickListener(this);
        findViewById(R.id.row_privacy_policy).setOnClickListener(this);
        findViewById(R.id.voucher_view).setOnClickListener(this);
        findViewById(R.id.favour).setOnClickListener(this);
        findViewById(R.id.order_history).setOnClickListener(this);
        findViewById(R.id.row_usage).setOnClickListener(this);
        findViewById(R.id.row_pass_change).setOnClickListener(this);
        findViewById(R.id.row_rate_app).setOnClickListener(this);
        // The feedback row is both a click target and one of the views toggled by
        // updateLoginViews.
        loggedInView = findViewById(R.id.feedback);
        loggedInView.setOnClickListener(this);
        // This view gets no click listener here; only its visibility is managed.
        loggedOutView = findViewById(R.id.tv_logout_new_user);
        findViewById(R.id.row_about).setOnClickListener(this);
        findViewById(R.id.row_account_settings).setOnClickListener(this);
        findViewById(R.id.row_upgrade_membership).setOnClickListener(this);
        findViewById(R.id.row_offline_mode).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.row_languages).setOnClickListener(this);
        voucherCountView = (TextView) findViewById(R.id.voucher_count);
        loggedInGroup = (Group) findViewById(R.id.group_logged);
        refreshProfile();
    }

    /**
     * Takes the value from AgentUtils.isAgentMode, not the login state. When true, the feedback
     * row and the logged group are hidden and tv_logout_new_user is shown; when false, the
     * reverse. Each view is null-checked because this can run before the card is inflated.
     */
    private void updateLoginViews(boolean isLoggedIn) {
        if (loggedInView != null) {
            loggedInView.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        }
        if (loggedOutView != null) {
            loggedOutView.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        }
        if (loggedInGroup != null) {
            loggedInGroup.setVisibility(!isLoggedIn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called on a worker thread by refreshUserInfo. The mode is read there, and only the view
     * changes are posted to the main thread.
     */
    private void refreshLoginState() {
        boolean isLoggedIn = AgentUtils.isAgentMode();
        ThreadUtils.runOnMainThread(() -> updateLoginViews(isLoggedIn));
    }

    /**
     * Emits one value: the cached voucher count if the user is logged in and the badge flag is
     * still set, else 0. For example, a cached count that parses to 4 with the flag on emits 4;
     * after the user opens the vouchers screen the flag is off, so 0 is emitted and the badge
     * stays hidden.
     */
    private void fetchVoucherCount(ObservableEmitter emitter) {
        int cachedCount = 0;
        if (LoginUtils.isLoggedIn() && VoucherCache.isShowCount()) {
            // 缓存的现金券数量
            cachedCount = VoucherIcons.parseCount(VoucherCache.getCount());
            LogUtils.debug(TAG, "缓存现金券数量 -->" + cachedCount);
        }
        emitter.onNext(cachedCount);
    }

    /**
     * Returns true only when the login check passes and the screen was started. The voucher row
     * relies on this value to know whether to clear its badge.
     */
    private boolean startActivityIfLoggedIn(Class<?> pageName) {
        if (LoginUtils.checkLogin(activity, true)) {
            ActivityNavigator.startClass(activity, pageName);
            return true;
        }
        return false;
    }

    /**
     * Shows a loading dialog, then runs LoginUtils.logout on a worker thread. Dismissing the
     * dialog, the airport data update and the move to the welcome screen happen back on the UI
     * thread, in that order.
     */
    private void performLogout() {
        LoadingDialog dialog = new LoadingDialog(activity, null);
        dialog.show();
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                LoginUtils.logout();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        AirportDataUpdater.update(activity, false, null);
                        goToWelcome();
                    }
                });
            }
        });
    }
    private void openAccountSettings() {
        AgentUtils.openSettings(activity);
    }

    /**
     * Moves the agent-mode check off the main thread; refreshLoginState posts the result back.
     */
    private void refreshUserInfo() {
        ThreadUtils.submitTask(() -> refreshLoginState());
    }

    /**
     * Finds the header views each time it runs and stores profile_avatar in avatarView, which
     * uploadAvatar later draws into. Logged-out users see the register and login buttons;
     * logged-in users see their name, their email if one is set, and their avatar.
     */
    private void updateUserViews() {
        Button btnReg = (Button) findViewById(R.id.btn_reg);
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        avatarView = (ImageView) findViewById(R.id.profile_avatar);
        avatarView.setOnClickListener(this);
        btnReg.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        TextView userName = (TextView) findViewById(R.id.profile_username);
        TextView userEmail = (TextView) findViewById(R.id.profile_useremail);

        if (LoginUtils.isLoggedIn()) {
            btnReg.setVisibility(View.GONE);
            btnLogin.setVisibility(View.GONE);
            userName.setVisibility(View.VISIBLE);
            UserInfo userInfo = MyApplication.getUserInfo();
            String firstName = userInfo.getFirstName();
            String lastName = userInfo.getLastName();
            // The full name is used only when both parts are present. For example, first "Ana" and
            // last "" leaves name null, so getRealName is shown instead.
            String name = null;
            if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                name = firstName + " " + lastName;
            }
            userName.setText(TextUtils.isEmpty(name) ? userInfo.getRealName() : name);
            String email = userInfo.getEmail();
            if (TextUtils.isEmpty(email)) {
                userEmail.setVisibility(View.GONE);
            } else {
                userEmail.setText(email);
                userEmail.setVisibility(View.VISIBLE);
            }
            GlideUtils.loadImage(getContext(), userInfo.getHead(), avatarView, R.drawable.avatar_default, true);
        } else {
            btnReg.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.VISIBLE);
            userName.setVisibility(View.GONE);
            userEmail.setVisibility(View.GONE);
        }
    }

    /**
     * Both membership texts are shown when logged in and hidden otherwise, because the second
     * expression negates twice. The voucher count is read on the io scheduler and written on the
     * main thread.
     */
    private void refreshProfile() {
        findViewById(R.id.tv_service_membership).setVisibility(LoginUtils.isLoggedIn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_membership_new_user).setVisibility(!LoginUtils.isLoggedIn() ? View.GONE : View.VISIBLE);
        loadAvatar();
        Observable.<Integer>create(emitter -> fetchVoucherCount(emitter))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Integer>() {
                    @Override
                    public void onNext(Integer t) {
                        setVoucherCount(voucherCountView, t);
                    }
                });
        refreshUserInfo();
    }

    /**
     * The confirm dialog has no title and uses localized message and button texts. Every action
     * closes it, but only action type 407 starts performLogout.
     */
    private void showLogoutDialog() {
        DialogCommon.newInstance()
                .setViewCreateListener(new GlobalViewCreateListener() {
                    @Override
                    public void onViewCreated(@Nullable Window window, @NotNull View
                            convertView, TextView titleView, TextView messageView, Button
                                                      cancelButton, Button confirmButton, ConstraintLayout layoutButton) {
                        super.onViewCreated(window, convertView, titleView, messageView, cancelButton, confirmButton, layoutButton);
                        applyNoTitleStyle(convertView.getContext(), titleView, messageView, layoutButton);
                        // 您确定要注销帐户?
                        messageView.setText(LanguageUtils.getString("UserCenter_Logout_question"));
                        cancelButton.setText(LanguageUtils.getString("UserCenter_Logout_Cancel_BtnV3.0"));
                        confirmButton.setText(LanguageUtils.getString("UserCenter_Logout_Confirm_BtnV3.0"));
                    }
                })
                .setActionListener(new BaseDialogFragment.OnActionListener() {
                    @Override
                    public void onAction(DialogFragment fragment, int type) {
                        fragment.dismiss();
                        if (type == 407) {
                            performLogout();
                        }
                    }
                })
                .show(getChildFragmentManager(), DialogCommon.class.getSimpleName());
    }

    /**
     * A count of zero or less hides the badge; the text is still set. For example, 3 shows "3" and
     * 0 hides it. The null check covers calls made before the card is inflated.
     */
    private void setVoucherCount(TextView view, int count) {
        if (view == null) {
            return;
        }
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.setText(String.valueOf(count));
    }

    /**
     * Sends the compressed image as a multipart upload in the "imgFile" field. On success the
     * reply JSON gives the new image URL for avatarView, and AppConfigurator is refreshed. A
     * non-empty "note" is shown in a dialog with only a confirm button. If the reply cannot be
     * parsed, the error view is shown.
     */
    private void uploadAvatar(String imagePath) {
        LogUtils.debug(TAG, "-------->path = " + imagePath);
        File file = new File(imagePath);

        ApiRequest request = new ApiRequest(ApiUrls.UPLOAD_AVATAR);
        request.addFile("imgFile", file);
        request.setMultipart(true);

        ResponseCallback<String> callback = new ResponseCallback<String>(activity) {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    GlideUtils.loadImage(getContext(), json.optString("imgUrl"), avatarView, R.drawable.avatar_default, true);

                    AppConfigurator.refresh();

                    String msg = json.optString("note");
                    if (!TextUtils.isEmpty(msg)) {
                        DialogCommon.newInstance()
                                .setViewCreateListener(new GlobalViewCreateListener() {
                                    @Override
                                    public void onViewCreated(@Nullable Window window, @NotNull View
                                            convertView, TextView titleView, TextView messageView, Button
                                                                      cancelButton, Button confirmButton, ConstraintLayout layoutButton) {
                                        super.onViewCreated(window, convertView, titleView, messageView, cancelButton, confirmButton, layoutButton);
                                        applyNoTitleStyle(convertView.getContext(), titleView, messageView, layoutButton);
                                        // The cancel button is styled out and also hidden below,
                                        // so the note dialog can only be closed with confirm.
                                        applyOnlyPositiveButtonStyle(cancelButton, confirmButton, convertView);
                                        messageView.setText(msg);
                                        cancelButton.setVisibility(View.GONE);
                                    }
                                })
                                .setActionListener(new BaseDialogFragment.OnActionListener() {
                                    @Override
                                    public void onAction(DialogFragment fragment, int type) {
                                        fragment.dismiss();
                                    }
                                })
                                .show(getChildFragmentManager(), DialogCommon.class.getSimpleName());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorView();
                }
            }
        };
        HttpClient.execute(request, callback);
    }


    private void openRateApp() {
        HelpLauncher.launch(activity);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_profile;
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    /**
     * The first time, cardLayout is null, so the card is inflated and onCardLayoutInflated does
     * the refresh. Later calls reuse the stored card and only refresh.
     */
    @Override
    protected void initViews() {
        contentLayout = (ConstraintLayout) findViewById(R.id.content_layout);
        updateUserViews();
        if (cardLayout == null) {
            // The card section is inflated asynchronously on first load
            new AsyncInflater(activity)
                    .inflate(R.layout.c_activity_profile, contentLayout, (view, resId, viewGroup) -> onCardLayoutInflated(view, resId, viewGroup));
        } else {
            refreshProfile();
        }

    }

    @Override
    protected boolean isImmersive() {
        return true;
    }

    @Override
    public void setupImmersionBar() {
        super.setupImmersionBar();
        setImmersionBar(ImmersionBar.with(this));
    }

    /**
     * Any result that is not RESULT_OK is ignored, including a cancelled picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Only the first picked item is used, and only if it is an ImageMedia. Upload happens
            // only when compression reports success, and EXIF data is removed before the
            // compressed path is sent. Any exception here is printed and dropped, so the avatar
            // simply stays as it was.
            case 173:
                try {
                    ArrayList<BaseMedia> mediaList = Boxing.getResult(data);
                    if (ListUtils.isEmpty(mediaList)) {
                        return;
                    }
                    BaseMedia med = mediaList.get(0);
                    if (med instanceof ImageMedia) {
                        ImageMedia media = ((ImageMedia) med);
                        ImageCompressor imager = new ImageCompressor(activity);
                        if (media.compress(imager)) {
                            media.removeExif();
                            uploadAvatar(media.getCompressPath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Some rows go through startActivityIfLoggedIn: card list, favourites, order history,
        // usage and password change. Others open their screen whatever the login state.
        switch (view.getId()) {
            case R.id.row_dragon_card:
                startActivityIfLoggedIn(DragonCardListActivity.class);
                break;
            case R.id.btn_login:
                ActivityNavigator.startClass(activity, LoginActivity.class);
                break;
            case R.id.favour:
                startActivityIfLoggedIn(FavourActivity.class);
                break;
            case R.id.order_history:
                startActivityIfLoggedIn(OrderHistoryActivity.class);
                break;
            case R.id.row_usage:
                startActivityIfLoggedIn(UsageActivity.class);
                break;
            case R.id.profile_avatar:
                pickAvatar();
                break;
            case R.id.row_offline_mode:
                ActivityNavigator.startClass(getActivity(), OfflineDownloadActivity.class);
                break;
            case R.id.row_upgrade_membership:
                ActivityNavigator.startClass(activity, MembershipActivateActivity.class);
                break;
            case R.id.row_pass_change:
                startActivityIfLoggedIn(PassChangeActivity.class);
                break;
            case R.id.btn_reg:
                ActivityNavigator.startClass(getActivity(), AccountCreateActivity.class);
                break;
            case R.id.row_languages:
                ActivityNavigator.startClass(activity, LanguagesActivity.class);
                break;
            case R.id.row_account_settings:
                openAccountSettings();
                break;
            case R.id.tv_logout:
                showLogoutDialog();
                break;
            case R.id.row_about:
                ActivityNavigator.startClass(getActivity(), AboutActivity.class);
                break;
            // The badge is hidden and its cache flag cleared only if the vouchers screen actually
            // opened, so a refused login leaves the count visible.
            case R.id.voucher_view:
                if (startActivityIfLoggedIn(VouchersActivity.class)) {
                    voucherCountView.setVisibility(View.GONE);
                    VoucherCache.setShowCount(false);
                }
                break;
            case R.id.row_privacy_policy:
                DialogUtils.show(activity);
                break;
            case R.id.row_rate_app:
                openRateApp();
                break;
            case R.id.feedback:
                // Opens feedback with a type of 1, an empty string and the "commonContact" key.
                FeedbackActivity.startWithContact(activity, 1, "", "commonContact");
                break;
        }
    }

    /**
     * Events are handled on the main thread. The start-up and logout events only re-check agent
     * mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            case "MSG_LOGOUT_REFRESH":
            case "msg_boot_up_refresh":
                refreshUserInfo();
                break;
            case "msg_voucher_updated":
                // Expects the event data to be an Integer count; other data types would fail the
                // cast.
                setVoucherCount(voucherCountView, (int) event.getData());
                break;
            // Before the card is inflated nothing is refreshed here, because the inflation
            // callback will run refreshProfile itself. After that, the avatar, the header and the
            // card are all reloaded.
            case "require_login_success":
                if (cardLayout == null) {
                    return;
                }
                loadAvatar();
                updateUserViews();
                refreshProfile();
                break;
            case "msg_delete_membership_refresh":
                loadAvatar();
                break;
        }
    }

}
