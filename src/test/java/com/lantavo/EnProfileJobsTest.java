package com.lantavo;

import static com.lantavo.ProductJobsTest.dialog;
import static com.lantavo.ProductJobsTest.idle;
import static com.lantavo.ProductJobsTest.next;
import static com.lantavo.ProductJobsTest.text;
import static com.lantavo.ProductJobsTest.until;
import static com.lantavo.ProgramStartTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.LoadingActivity;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.activity.MembershipActivity;
import com.lantavo.en.activity.activity.common.FeedbackActivity;
import com.lantavo.en.activity.activity.profile.LanguagesActivity;
import com.lantavo.en.activity.activity.profile.UsageActivity;
import com.lantavo.en.activity.activity.profile.OfflineDownloadActivity;
import com.lantavo.en.activity.activity.review.AllPhotosActivity;
import com.lantavo.en.activity.activity.review.PhotoDetailActivity;
import com.lantavo.en.activity.activity.review.ReportPhotoActivity;
import com.lantavo.en.activity.activity.review.ReviewDetailActivity;
import com.lantavo.en.activity.activity.review.ReviewListActivity;
import com.lantavo.en.activity.activity.review.WriteReviewActivity;
import com.lantavo.en.activity.activity.user.LoginActivity;
import com.lantavo.en.activity.activity.user.SupportActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.boot.BootUpLoader;
import com.lantavo.en.activity.config.AppPaths;
import com.lantavo.en.activity.manager.LanguagePackManager;
import com.lantavo.en.activity.ui.FeedbackFormView;
import com.lantavo.en.activity.ui.VerificationTextView;
import com.lantavo.en.activity.ui.dialog.DialogDebug;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.tabhost.DpFragmentTabHost;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import storage.KeyValueStore;
import stubs.server.Store;
import stubs.server.StubServer;

/** The old line's reviews, photos and Me-tab jobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EnProfileJobsTest {

    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
    }

    /** A member writes a review (not with blank text), it heads the list, and likes it on its details. */
    @Test
    public void writeReviewThenLikeIt() throws Exception {
        signIn("bob@example.com", "Travel@2024");
        Store store = TestServer.start().store;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewListActivity.class)
                .putExtra("resName", "Plaza Premium Lounge").putExtra("code", "N1001").putExtra("codeType", "1");
        Activity list = Robolectric.buildActivity(ReviewListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.mListView);
        until(() -> rows.getAdapter().getCount() == 2);
        ((View) ReflectionHelpers.getField(list, "writeButton")).performClick();
        Activity write = next(WriteReviewActivity.class);
        EditText content = write.findViewById(R.id.et_content);
        content.setText("   ");
        assertFalse(write.findViewById(R.id.btn_post).isEnabled());
        content.setText("Friendly staff and a quiet corner to work.");
        write.findViewById(R.id.btn_post).performClick();
        until(write::isFinishing);
        JSONArray reviews = store.table("enReviews");
        JSONObject mine = (JSONObject) reviews.get(reviews.size() - 1);
        try {
            assertEquals("10002", mine.getString("userId"));
            shadowOf(list).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
            until(() -> rows.getAdapter().getCount() == 3);
            rows.performItemClick(null, 0, 0);
            Activity details = next(ReviewDetailActivity.class);
            until(() -> ReflectionHelpers.getField(details, "shareJson") != null);
            details.findViewById(2131362700).performClick();
            until(() -> mine.getJSONArray("likes").contains("10002"));
            until(() -> "1".equals(((TextView) details.findViewById(2131363862)).getText().toString()));
        } finally {
            reviews.remove(mine);
        }
    }

    /** A review photo opens from all photos; its like switches off and on; a report needs a reason. */
    @Test
    public void photoLikeAndReport() throws Exception {
        signIn("alice@example.com", "Lounge#2024");
        Store store = TestServer.start().store;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllPhotosActivity.class)
                .putExtra("code", "N1001").putExtra("codeType", "1");
        Activity photos = Robolectric.buildActivity(AllPhotosActivity.class, intent).setup().get();
        RecyclerView grid = photos.findViewById(R.id.recyclerView);
        until(() -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        Activity photo = next(PhotoDetailActivity.class);
        View like = photo.findViewById(R.id.likeView);
        JSONArray likes = store.find("enReviews", "id", 9001).getJSONArray("likes");
        until(like::isSelected);
        like.performClick();
        until(() -> !like.isSelected() && !likes.contains("10001"));
        like.performClick();
        until(() -> like.isSelected() && likes.contains("10001"));

        photo.findViewById(R.id.moreView).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.share_popup_report).performClick();
        Activity report = next(ReportPhotoActivity.class);
        View send = find(report.getWindow().getDecorView(),
                v -> v instanceof TextView && LanguageUtils.translate("ReportShare_Send").equals(((TextView) v).getText().toString()));
        int before = store.rows("enPhotoReports").size();
        send.performClick();
        idle();
        assertEquals(LanguageUtils.translate("share_commit_noValue"), ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.inputText)).setText("Shows a person's face.");
        send.performClick();
        until(() -> store.rows("enPhotoReports").size() == before + 1);
        assertEquals(900100L, store.rows("enPhotoReports").get(before).getLongValue("picId"));
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Thank you. We will review this picture.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertText)).getText().toString());
    }

    /**
     * Languages lists the server's packs; Done without a choice keeps the language; choosing one
     * switches to it. The server has one pack (en-US), so the device starts in the program's default
     * language ru_RU, which has none.
     */
    @Test
    public void switchLanguageFromMeTab() throws Exception {
        LanguageUtils.getInstance().setLanguage("ru_RU");
        try {
            chooseEnglish();
        } finally {
            LanguageUtils.getInstance().setLanguage("en_US");
        }
    }

    private void chooseEnglish() throws Exception {
        Activity main = meTab("alice@example.com", "Lounge#2024");
        main.findViewById(R.id.row_languages).performClick();
        Activity languages = next(LanguagesActivity.class);
        RecyclerView rows = languages.findViewById(R.id.recyclerView);
        until(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        languages.findViewById(R.id.done).performClick();
        assertTrue(languages.isFinishing());
        assertEquals("ru_RU", LanguageUtils.getLanguage());

        Activity again = Robolectric.buildActivity(LanguagesActivity.class, languages.getIntent()).setup().get();
        RecyclerView list = again.findViewById(R.id.recyclerView);
        until(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        again.findViewById(R.id.done).performClick();
        next(MainActivity.class);
        assertEquals("en_US", LanguageUtils.getLanguage());
        assertTrue(LanguagePackManager.getDownloadedPackFile("en_US").length() > 0);
    }

    /** On mobile data the offline pack waits for a yes; then it downloads, passes its MD5 and unzips. */
    @Test
    public void downloadOfflinePack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = meTab("alice@example.com", "Lounge#2024");
        main.findViewById(R.id.row_offline_mode).performClick();
        Activity offline = next(OfflineDownloadActivity.class);
        until(() -> !"".equals(ReflectionHelpers.getField(offline, "md5")));
        File zip = new File(AppPaths.OFFLINE_DIR + ApiUrls.getOfflineKey() + ".zip");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.downloadButton).getVisibility());
        offline.findViewById(R.id.downloadButton).performClick();
        until(() -> dialog(offline, com.lantavo.intlapp.dpviews.dialogs.DialogCommon.class) != null);
        dialog(offline, com.lantavo.intlapp.dpviews.dialogs.DialogCommon.class).dismiss();
        idle();
        assertFalse(zip.exists());

        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        offline.findViewById(R.id.downloadButton).performClick();
        File unzipped = new File(AppPaths.OFFLINE_DIR + ApiUrls.getOfflineKey(), "airport.json");
        until(() -> unzipped.length() > 0);
        assertEquals(ReflectionHelpers.getField(offline, "md5"), KeyValueStore.getString("md5", ""));
    }

    /** Me tab, help and support, send an enquiry: refused without a message, then kept by the server. */
    @Test
    public void sendEnquiryFromSupport() throws Exception {
        Activity main = meTab("alice@example.com", "Lounge#2024");
        main.findViewById(R.id.row_rate_app).performClick();
        Activity support = next(SupportActivity.class);
        support.findViewById(R.id.tv_feedback).performClick();
        Activity feedback = next(FeedbackActivity.class);
        LinearLayout container = feedback.findViewById(R.id.container);
        container.getChildAt(0).findViewById(R.id.tv_type_value).performClick();
        idle();
        ListView subjects = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        subjects.performItemClick(null, 0, 0);
        idle();
        FeedbackFormView form = (FeedbackFormView) container.getChildAt(1);
        ((EditText) form.findViewById(R.id.et_feedback_first_name)).setText("Alice");
        ((EditText) form.findViewById(R.id.et_feedback_last_name)).setText("Walker");
        ((EditText) form.findViewById(R.id.et_feedback_email)).setText("alice@example.com");
        Store store = TestServer.start().store;
        int before = store.rows("enFeedback").size();
        feedback.findViewById(R.id.tvSubmit).performClick();
        idle();
        assertEquals(before, store.rows("enFeedback").size());
        ((EditText) form.findViewById(R.id.et_feedback_comment)).setText("Can I bring a guest?");
        feedback.findViewById(R.id.tvSubmit).performClick();
        until(() -> store.rows("enFeedback").size() == before + 1);
        JSONObject sent = store.rows("enFeedback").get(before);
        assertEquals("2", sent.getString("feedBackType"));
        assertEquals("Can I bring a guest?", sent.getString("comment"));
    }

    /** Visited places, page by page: a later page that fails shows "Try again" at the list's end, and a tap asks for it again. */
    @Test
    public void visitedPlacesRetryALaterPage() throws Exception {
        Activity main = meTab("alice@example.com", "Lounge#2024");
        AtomicBoolean busy = new AtomicBoolean(true);
        try (AutoCloseable laterPages = TestServer.answer("/en/usage_list", usage -> call -> {
            if (busy.get() && !"0".equals(call.param("endId"))) {
                throw new StubServer.ApiError("err_busy", "The server is busy.");
            }
            return usage.handle(call);
        })) {
            main.findViewById(R.id.row_usage).performClick();
            Activity visited = next(UsageActivity.class);
            RecyclerView rows = visited.findViewById(R.id.recyclerView);
            until(() -> rows.getAdapter().getItemCount() == 7);
            rows.scrollToPosition(6);
            until(() -> visited.findViewById(R.id.load_more_load_fail_view) != null
                    && visited.findViewById(R.id.load_more_load_fail_view).isShown());
            assertEquals("Try again", text(visited, R.id.load_more_load_fail_view));
            busy.set(false);
            rows.findContainingItemView(visited.findViewById(R.id.load_more_load_fail_view)).performClick();
            until(() -> rows.getAdapter().getItemCount() == 6);
        }
    }

    /** The avatar: a cancelled pick uploads nothing; a picked image becomes the member's head. */
    @Test
    public void changeAvatar() throws Exception {
        Activity main = meTab("bob@example.com", "Travel@2024");
        main.findViewById(R.id.profile_avatar).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(BoxingActivity.class.getName(), picker.getComponent().getClassName());
        JSONObject bob = TestServer.start().store.find("users", "userId", "10002");
        shadowOf(main).receiveResult(picker, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(bob.getString("head"));

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<BaseMedia> picked = new ArrayList<>();
        picked.add(new ImageMedia("1", image.getAbsolutePath(), image.length()));
        try {
            shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, picked));
            until(() -> bob.getString("head") != null);
        } finally {
            bob.remove("head");
        }
    }

    /** The debug dialog switches all endpoints to the test host (still the stand-in server) and signs out; an empty address switches nothing. */
    @Test
    public void switchDebugEnvironment() throws Exception {
        Activity main = meTab("alice@example.com", "Lounge#2024");
        String base = ApiUrls.BASE_URL;
        DialogDebug debug = new DialogDebug();
        debug.show(((FragmentActivity) main).getSupportFragmentManager(), "DialogDebug");
        idle();
        debug.requireDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(base, ApiUrls.BASE_URL);
        debug.requireDialog().findViewById(R.id.test).performClick();
        try {
            assertEquals("https://api-dev.example/", ApiUrls.BASE_URL);
            assertEquals("https://api-dev.example/en/review_list", ApiUrls.REVIEW_LIST);
            assertFalse(LoginUtils.isLoggedIn());
            next(LoadingActivity.class);
            signIn("alice@example.com", "Lounge#2024");
        } finally {
            DialogDebug back = new DialogDebug();
            back.show(((FragmentActivity) main).getSupportFragmentManager(), "DialogDebug");
            idle();
            ((EditText) back.requireDialog().findViewById(R.id.urlInput)).setText(base);
            back.requireDialog().findViewById(R.id.tvConfirm).performClick();
        }
        assertEquals(base + "en/review_list", ApiUrls.REVIEW_LIST);
    }

    /** Signs in as the en log-in screen does and waits for the answer. */
    static void signIn(String email, String password) throws Exception {
        // the session and saved card of a sign-in before go first, as a sign-out would
        LoginUtils.logout();
        AtomicBoolean signedIn = new AtomicBoolean();
        LoginUtils.login(RuntimeEnvironment.getApplication(), email, password, false, new LoginUtils.UserCallback() {
            @Override
            public void onLoginSuccess() {
                signedIn.set(true);
            }
        });
        until(signedIn::get);
    }

    /**
     * The en program's first start for a member, from its start: Welcome, Log in (which keeps the member's card), the
     * card screen on to the main screen, which ends at the signature dialog (the stand-in refuses every copy); its OK
     * closes the main screen.
     */
    static void firstSignedInStart(String email, String password) throws Exception {
        LoginUtils.logout();
        KeyValueStore.put("IS_NEED_GUIDE", null);
        route(Robolectric.buildActivity(LoadingActivity.class).setup().get()).findViewById(R.id.text_login).performClick();
        logIn(next(LoginActivity.class), email, password);
        endsAtSignatureDialog(route(next(MembershipActivity.class)));
    }

    /** The main screen shows the signature dialog, whose OK closes it. */
    private static void endsAtSignatureDialog(Activity main) throws Exception {
        assertEquals(MainActivity.class, main.getClass());
        DialogCommon[] check = new DialogCommon[1];
        until(() -> (check[0] = signatureDialog(main)) != null);
        check[0].requireDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(main.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The shown dialog that says this copy could not be verified, or null. */
    static DialogCommon signatureDialog(Activity main) {
        return shownMessage(main, R.id.tv_content, LanguageUtils.t("Security_Signature_error_dialog_tips"));
    }

    /** The shown message dialog whose view of this id holds this text, or null. */
    static DialogCommon shownMessage(Activity activity, int id, String text) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogCommon && ((DialogCommon) fragment).getDialog() != null
                    && text.equals(ProductJobsTest.text(((DialogCommon) fragment).requireDialog().getWindow().getDecorView(), id))) {
                return (DialogCommon) fragment;
            }
        }
        return null;
    }

    /**
     * The main screen behind the first signed-in start: signing in again from the log-in screen opens it through the
     * card screen, unchecked (a start through the launcher arms the check again).
     */
    static Activity mainScreen(String email, String password) throws Exception {
        firstSignedInStart(email, password);
        return logInAgain(email, password);
    }

    /**
     * As {@link #mainScreen}, behind a later start through the launcher too, which loads the boot-up data of the
     * card's agent and also ends at the signature dialog.
     */
    static Activity agentMainScreen(String email, String password) throws Exception {
        firstSignedInStart(email, password);
        Activity later = route(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        until(() -> BootUpLoader.getBootUpData(AgentUtils.getAgentInfo()) != null);
        endsAtSignatureDialog(later);
        return logInAgain(email, password);
    }

    private static Activity logInAgain(String email, String password) throws Exception {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
        next(MembershipActivity.class);
        Activity main = next(MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    private static void logIn(Activity login, String email, String password) {
        ((VerificationTextView) login.findViewById(R.id.edemail)).getEtVerification().setText(email);
        ((VerificationTextView) login.findViewById(R.id.vg_verify_password)).getEtVerification().setText(password);
        login.findViewById(R.id.helpus_button).performClick();
    }

    /** The en main screen after a sign-in, on its Me tab once the tab's rows are in. */
    static Activity meTab(String email, String password) throws Exception {
        Activity main = mainScreen(email, password);
        ((DpFragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("606");
        until(() -> main.findViewById(R.id.row_languages) != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
