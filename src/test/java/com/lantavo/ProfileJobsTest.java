package com.lantavo;

import static com.lantavo.ProductJobsTest.adapter;
import static com.lantavo.ProductJobsTest.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lantavo.en.activity.R;
import com.lantavo.global.activity.profile.ContactActivity;
import com.lantavo.global.activity.profile.FaqsActivity;
import com.lantavo.global.activity.profile.VisitHistoryActivity;
import com.lantavo.global.activity.profile.VisitHistoryDetailActivity;
import com.lantavo.global.net.entity.VisitHistoryEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Global program: visit history, FAQ and contact screens of the Account tab (J23, J30, J31). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

    @Before
    public void startServer() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        TestServer.start();
    }

    /** J23: alice's visits are listed; tapping one opens its detail with the same order number. */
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

    /** J30: the FAQ lists its categories; a category opens with its questions. */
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

    /** J31: the contact screen shows the service's phone number and e-mail address. */
    @Test
    public void contactShowsPhoneAndEmail() throws Exception {
        Activity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        TextView email = contact.findViewById(R.id.tv_email);
        until(() -> email.getText().toString().contains("@"));
        assertTrue(((TextView) contact.findViewById(R.id.tv_phone)).getText().length() > 0);
    }
}
