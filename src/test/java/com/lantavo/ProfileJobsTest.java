package com.lantavo;

import static com.lantavo.ProductJobsTest.adapter;
import static com.lantavo.ProductJobsTest.until;
import static com.lantavo.ProductJobsTest.dialog;
import static com.lantavo.ProductJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dialogs.CommonDialogFragment;
import android.net.Uri;
import app.dialogs.DeleteAccountPasswordDialog;
import app.dialogs.EditContactDialog;
import app.dialogs.FilterDialogFragment;
import com.lantavo.global.ui.dialog.MessageDialog;
import app.dialogs.RemovePaymentCardDialog;
import app.support.TcListRepository;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import com.lantavo.global.activity.common.WebViewActivity;
import com.lantavo.en.activity.R;
import com.lantavo.global.activity.common.VerificationCodeActivity;
import com.lantavo.global.activity.profile.ContactActivity;
import com.lantavo.global.activity.profile.AddPaymentCardActivity;
import com.ingenico.connect.gateway.sdk.client.android.sdk.ConnectSDK;
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.EncryptedPaymentRequest;
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.PaymentRequest;
import com.lantavo.global.activity.profile.DeleteAccountActivity;
import com.lantavo.global.activity.profile.FaqsActivity;
import com.lantavo.global.activity.profile.MyProfileActivity;
import com.lantavo.global.activity.profile.PaymentCardsActivity;
import com.lantavo.global.activity.profile.UsageSummaryActivity;
import com.lantavo.global.activity.profile.VisitHistoryActivity;
import com.lantavo.global.activity.profile.VisitHistoryDetailActivity;
import com.lantavo.global.net.entity.UsageSummaryEntity;
import com.lantavo.global.net.entity.VisitHistoryEntity;
import com.lantavo.global.ui.EditTextLayout;
import com.lantavo.global.utils.LoginUtils;
import com.lantavo.global.ui.CodeView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import stubs.server.Store;
import java.net.URL;
import java.util.Arrays;
import stubs.server.ProfileApi;
import stubs.server.StubServer;

/** Global program: the Account tab's screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
    }

    /** Alice's visits are listed; tapping one opens its detail with the same order number. */
    @Test
    public void visitHistoryOpensDetail() throws Exception {
        TestServer.login("alice@example.com", "Lounge#2024");
        Activity history = Robolectric.buildActivity(VisitHistoryActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        until(() -> !adapter(rows).getData().isEmpty() && rows.getChildCount() > 0);
        String orderNo = ((VisitHistoryEntity) adapter(rows).getData().get(0)).getOrderNo();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = Robolectric.buildActivity(VisitHistoryDetailActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        TextView order = detail.findViewById(R.id.tv_order_number);
        until(() -> orderNo.equals(order.getText().toString()));
    }

    /** The FAQ lists its categories; a category opens with its questions. */
    @Test
    public void faqCategoryOpensQuestions() throws Exception {
        Activity faqs = Robolectric.buildActivity(FaqsActivity.class).setup().get();
        RecyclerView rows = faqs.findViewById(R.id.rv_faqs);
        until(() -> !adapter(rows).getData().isEmpty() && rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.tv_category).performClick();
        Activity category = Robolectric.buildActivity(FaqsActivity.class,
                shadowOf(faqs).getNextStartedActivity()).setup().get();
        RecyclerView questions = category.findViewById(R.id.rv_faqs);
        until(() -> !adapter(questions).getData().isEmpty());
    }

    /** The contact screen shows the service's phone number and e-mail address. */
    @Test
    public void contactShowsPhoneAndEmail() throws Exception {
        Activity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        TextView email = contact.findViewById(R.id.tv_email);
        until(() -> email.getText().toString().contains("@"));
        assertTrue(((TextView) contact.findViewById(R.id.tv_phone)).getText().length() > 0);
        assertEquals("Call us", ((TextView) contact.findViewById(R.id.btn_call)).getText().toString());
    }

    /** Alice's used visits are listed; filtering on guest visits leaves her one guest visit. */
    @Test
    public void usageSummaryFiltersGuestVisits() throws Exception {
        TestServer.login("alice@example.com", "Lounge#2024");
        UsageSummaryActivity.start(RuntimeEnvironment.getApplication());
        Activity usage = next(UsageSummaryActivity.class);
        RecyclerView rows = usage.findViewById(R.id.recyclerView);
        until(() -> adapter(rows).getData().size() == 5);
        TextView used = usage.findViewById(R.id.tv_used);
        TextView purchased = usage.findViewById(R.id.tv_purchased);
        assertTrue(used.getText() + " / " + purchased.getText(), used.getText().toString().matches("Used \\(\\d+\\)")
                && purchased.getText().toString().matches("Purchased \\(\\d+\\)"));
        purchased.performClick();
        until(() -> adapter(rows).getData().size() == 1 && rows.getChildCount() == 1);
        assertEquals("Purchased", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_tag)).getText().toString());
        used.performClick();
        until(() -> adapter(rows).getData().size() == 5);
        usage.findViewById(R.id.iv_sort).performClick();
        until(() -> dialog(usage, FilterDialogFragment.class) != null && dialog(usage, FilterDialogFragment.class).getView() != null);
        View sheet = dialog(usage, FilterDialogFragment.class).requireView();
        RecyclerView groups = sheet.findViewById(R.id.rv_filters);
        for (int g = 0; g < groups.getChildCount(); g++) {
            ViewGroup tags = groups.getChildAt(g).findViewById(R.id.flow_layout);
            for (int i = 0; i < tags.getChildCount(); i++) {
                if ("Guest visits".equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                    tags.getChildAt(i).performClick();
                }
            }
        }
        sheet.findViewById(R.id.btn_positive).performClick();
        until(() -> adapter(rows).getData().size() == 1);
        assertEquals(3, ((UsageSummaryEntity) adapter(rows).getData().get(0)).getUsageType());
    }

    /** Alice's cards are listed; another card becomes the default, then the old default is removed. */
    @Test
    public void paymentCardsSetDefaultAndRemove() throws Exception {
        Store store = TestServer.start().store;
        JSONObject spare = (JSONObject) store.find("paymentCards", "id", "501").clone();
        spare.put("id", "503");
        spare.put("last4", "1111");
        spare.put("isDefaultCard", false);
        store.table("paymentCards").add(spare);
        TestServer.login("alice@example.com", "Lounge#2024");
        PaymentCardsActivity.Companion.start(RuntimeEnvironment.getApplication());
        Activity cards = next(PaymentCardsActivity.class);
        RecyclerView rows = cards.findViewById(R.id.rv_cards);
        until(() -> adapter(rows).getData().size() == 3 && rows.getChildCount() >= 3);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        TextView setDefault = cards.findViewById(R.id.btn_positive);
        assertEquals("Set as default payment method", setDefault.getText().toString());
        assertTrue(setDefault.isEnabled());
        setDefault.performClick();
        until(() -> !setDefault.isEnabled() && rows.findViewHolderForAdapterPosition(0) != null);
        assertTrue(store.find("paymentCards", "id", "503").getBooleanValue("isDefaultCard"));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_remove_card).performClick();
        until(() -> dialog(cards, RemovePaymentCardDialog.class) != null && dialog(cards, RemovePaymentCardDialog.class).getView() != null);
        dialog(cards, RemovePaymentCardDialog.class).requireView().findViewById(R.id.btn_positive).performClick();
        until(() -> adapter(rows).getData().size() == 2);
        assertNull(store.find("paymentCards", "id", "501"));
    }

    /** Bob confirms, gives his password, and the server no longer holds his account. */
    @Test
    public void deleteAccountWithPassword() throws Exception {
        Store store = TestServer.start().store;
        TestServer.login("bob@example.com", "Travel@2024");
        DeleteAccountActivity.Companion.start(RuntimeEnvironment.getApplication());
        Activity delete = next(DeleteAccountActivity.class);
        assertEquals(Arrays.asList("Delete account", "Cancel"), Arrays.asList(
                ((TextView) delete.findViewById(R.id.btn_positive)).getText().toString(),
                ((TextView) delete.findViewById(R.id.btn_negative)).getText().toString()));
        delete.findViewById(R.id.btn_positive).performClick();
        until(() -> dialog(delete, CommonDialogFragment.class) != null && dialog(delete, CommonDialogFragment.class).getView() != null);
        dialog(delete, CommonDialogFragment.class).requireView().findViewById(R.id.btn_positive).performClick();
        until(() -> dialog(delete, DeleteAccountPasswordDialog.class) != null && dialog(delete, DeleteAccountPasswordDialog.class).getView() != null);
        View sheet = dialog(delete, DeleteAccountPasswordDialog.class).requireView();
        ((EditTextLayout) sheet.findViewById(R.id.et_pwd)).getEditText().setText("Travel@2024");
        sheet.findViewById(R.id.btn_positive).performClick();
        until(() -> store.find("users", "email", "bob@example.com") == null);
        until(() -> dialog(delete, DeleteAccountPasswordDialog.class) == null && dialog(delete, CommonDialogFragment.class) != null
                && "Request sent".equals(((TextView) dialog(delete, CommonDialogFragment.class)
                        .requireView().findViewById(R.id.tv_title)).getText().toString()));
    }

    /** The Account tab's terms and conditions open in the web page screen at the server's page. */
    @Test
    public void termsOpenInWebView() throws Exception {
        Activity host = Robolectric.buildActivity(ContactActivity.class).setup().get();
        TcListRepository.INSTANCE.fetchTcList(host, "Terms-and-Conditions", null);
        Activity page = next(WebViewActivity.class);
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.fl_webview)).getChildAt(0);
        until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/pages/tc?type=Terms-and-Conditions"));
    }
    /** Alice changes her e-mail: a malformed address is refused, a new one is confirmed by the code sent to it. */
    @Test
    public void changeEmailWithCode() throws Exception {
        Store store = TestServer.start().store;
        TestServer.login("alice@example.com", "Lounge#2024");
        MyProfileActivity.start(RuntimeEnvironment.getApplication());
        Activity profile = next(MyProfileActivity.class);
        profile.findViewById(R.id.btn_edit_email).performClick();
        until(() -> dialog(profile, EditContactDialog.class) != null && dialog(profile, EditContactDialog.class).getView() != null);
        View sheet = dialog(profile, EditContactDialog.class).requireView();
        assertEquals("Edit e-mail", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Confirm", ((TextView) sheet.findViewById(R.id.btn_positive)).getText().toString());
        EditTextLayout input = sheet.findViewById(R.id.et_mobile);
        input.getEditText().setText("alice.new@");
        sheet.findViewById(R.id.btn_positive).performClick();
        until(() -> sheet.findViewById(R.id.tv_mobile_error).getVisibility() == View.VISIBLE);
        input.getEditText().setText("alice.new@example.com");
        sheet.findViewById(R.id.btn_positive).performClick();
        Activity code = next(VerificationCodeActivity.class);
        ((CodeView) code.findViewById(R.id.code_view)).setText(
                store.find("verificationCodes", "account", "alice.new@example.com").getString("verifyCode"));
        code.findViewById(R.id.btn_continue).performClick();
        until(() -> "alice.new@example.com".equals(LoginUtils.INSTANCE.getCurrentUser().getEmail()));
        JSONObject alice = store.find("users", "userId", "10001");
        assertEquals("alice.new@example.com", alice.getString("email"));
        alice.put("email", "alice@example.com");
    }
    /** A card is added through its bank's 3-D Secure page; a card number the server can't read is refused first. */
    @Test
    public void addCardWithThreeDSecure() throws Exception {
        StubServer server = TestServer.start();
        TestServer.login("alice@example.com", "Lounge#2024");
        ConnectSDK.encryptor = request -> new EncryptedPaymentRequest(clearCustomerInput(request), "");
        ProfileApi.requireThreeDs = true;
        PaymentCardsActivity.Companion.start(RuntimeEnvironment.getApplication());
        Activity cards = next(PaymentCardsActivity.class);
        until(() -> cards.findViewById(R.id.tv_add_card) != null);
        cards.findViewById(R.id.tv_add_card).performClick();
        Activity add = next(AddPaymentCardActivity.class);
        ((EditTextLayout) add.findViewById(R.id.et_card_number)).getEditText().setText("4111 1111 1111 1112");
        ((EditTextLayout) add.findViewById(R.id.et_name)).getEditText().setText("Alice Walker");
        ((EditTextLayout) add.findViewById(R.id.et_expiry_date)).getEditText().setText("12/39");
        ((EditTextLayout) add.findViewById(R.id.et_cvv)).getEditText().setText("123");
        add.findViewById(R.id.btn_positive).performClick();
        until(() -> dialog(add, MessageDialog.class) != null);
        dialog(add, MessageDialog.class).dismiss();
        ((EditTextLayout) add.findViewById(R.id.et_card_number)).getEditText().setText("4111 1111 1111 1111");
        add.findViewById(R.id.btn_positive).performClick();
        Activity page = next(WebViewActivity.class);
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.fl_webview)).getChildAt(0);
        until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/globalapp/payment/threeDs?ref="));
        String ref = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("ref");
        new URL(server.base() + "/globalapp/payment/threeDs/complete?outcome=confirm&ref=" + ref).openStream().close();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.base() + "/globalapp/payment/threeDs/return?paymentId=" + ref);
        shadowOf(add).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        until(add::isFinishing);
        shadowOf(cards).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        RecyclerView rows = cards.findViewById(R.id.rv_cards);
        until(() -> adapter(rows).getData().size() == 3);
        assertTrue(server.store.table("paymentCards").removeIf(card -> "1111".equals(((JSONObject) card).getString("last4"))));
        ProfileApi.requireThreeDs = false;
    }

    /** What the gateway would receive once the SDK encrypted it, in clear (the stand-in server reads it so). */
    private static String clearCustomerInput(PaymentRequest request) {
        JSONArray values = new JSONArray();
        request.getValues().forEach((key, value) -> values.add(new JSONObject().fluentPut("key", key).fluentPut("value", value)));
        return new JSONObject().fluentPut("paymentValues", values).toJSONString();
    }
}
