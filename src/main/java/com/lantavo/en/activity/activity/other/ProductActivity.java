/*
 * Hosts either the lounge list or the dining list for an airport, picked by the type passed to
 * start, and hands that fragment every intent extra. It subscribes to the event bus and closes
 * itself when a fast-pay or lounge purchase success message arrives.
 */
package com.lantavo.en.activity.activity.other;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.fragment.DiningListFragment;
import com.lantavo.en.activity.fragment.LoungeListFragment;
import com.lantavo.en.activity.net.entity.AirportEntity;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.event.MessageEvent;

public class ProductActivity extends BaseActivity {
    /**
     * initViews overwrites this with the intent's type extra; any value other than type_lounge
     * selects the dining list.
     */
    public String productType = "type_lounge";//是lounge 还是 dining

    /**
     * The type key is spelled bunlde_type and must match the read in initViews. The airport id is
     * only added, as a string, when an airport is given.
     */
    public static void start(Context context, AirportEntity airport, String type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("airport", airport);
        bundle.putString("bunlde_type", type);
        if (airport != null) {
            bundle.putString("id", "" + airport.getId());
        }
        ActivityNavigator.startClassWithExtras(context, ProductActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_combined_list_show;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected void initViews() {
        productType = getIntent().getStringExtra("bunlde_type");
        String id = getIntent().getStringExtra("id");
        Fragment requiredFragment;
        String title;
        if (productType.equals("type_lounge")) {
            requiredFragment = new LoungeListFragment();
            title = "Lounge_an_more";
        } else {
            requiredFragment = new DiningListFragment();
            title = "Dining_title";
        }
        setTitleByKey(title);
        // The fragment gets the airport, type and id extras exactly as start stored them.
        requiredFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the swap go through even after state has been saved, where
        // commit would throw.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.combined_frag_container, requiredFragment).commitAllowingStateLoss();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        String msg = event.getMessage();
        // PaymentMethodActivity posts these two messages after a fast dining or lounge payment, so
        // this list closes behind the success screen.
        switch (msg) {
            case "fast_pay_success":
            case "lounge_purchase_success":
                finish();
                break;
        }
    }
}
