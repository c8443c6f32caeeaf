/*
 * Shows a discount's redemption details from a DiningInfo and a DiscountEntity that start passes
 * as extras. initView sets the title, starts loading the logo in the background, binds both extras
 * and the discount's card to a DiscountView, then passes a fixed alpha value to
 * DateUtils.setWindowAlpha. start writes the two extras under the keys that showDiscountView
 * reads, so those keys must match.
 */
package com.lantavo.en.activity.activity.dining;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.DiningDetailEntity;
import com.lantavo.en.activity.net.entity.DiscountEntity;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.net.entity.DragonImageEntity;
import com.lantavo.en.activity.ui.DiscountView;
import com.lantavo.en.activity.utils.AvatarUtils;
import com.lantavo.en.activity.utils.DateUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.GlideUtils;

public class DiningDiscountDetailsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dining_discount_details;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initView() {
        setTitle("ServerNetWork_redeemdiscount_btn");

        loadLogo();
        showDiscountView();
        DateUtils.setWindowAlpha(this, 0.9019608f);
    }

    private void showDiscountView() {
        DiningDetailEntity.DiningInfo diningInfo = (DiningDetailEntity.DiningInfo) getIntent().getSerializableExtra("dining_info");
        // discount_entity has to be present, because getDragonCard is called on it without a null
        // check. dining_info goes to bind as is.
        DiscountEntity discountEntity = (DiscountEntity) getIntent().getSerializableExtra("discount_entity");
        DragonCardEntity dragonCardEntity = discountEntity.getDragonCard();
        DiscountView discountView = findViewById(R.id.discount_info_view);
        discountView.bind(discountEntity, diningInfo, dragonCardEntity);
    }

    /**
     * The logo loads in the background and may arrive after the rest of the screen has been bound.
     */
    private void loadLogo() {
        final ImageView avatarView = findViewById(R.id.airport_headimg_view);
        AvatarUtils.getDragonImage(this, new AvatarUtils.AvatarCallback() {
            @Override
            public void onImageLoaded(DragonImageEntity imageEntity) {
                // Runs only once AvatarUtils returns the image entity. The default airport image
                // shows while loading and when the load fails.
                GlideUtils.loadImage(DiningDiscountDetailsActivity.this, imageEntity.getCouponLogo(),
                        avatarView,
                        R.drawable.bg_default_airport_image,
                        false);
            }
        });
    }

    /**
     * Entry point for this screen. It stores both objects as Serializable extras under
     * "dining_info" and "discount_entity", the keys showDiscountView reads back.
     */
    public static void start(Context context, DiningDetailEntity.DiningInfo diningInfo, DiscountEntity discountEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dining_info", diningInfo);
        bundle.putSerializable("discount_entity", discountEntity);
        ActivityNavigator.startClassWithExtras(context, DiningDiscountDetailsActivity.class, bundle);
    }
}
