/*
 * Shows a restaurant discount together with a member card whose QR code and barcode are shown to
 * redeem it. initView fills the discount text from the DiningInfo passed as "data". loadCards uses
 * the cached membership card from CardEntityHelper when one exists; otherwise it loads the list
 * through CardDataUtils and shows a closing dialog if the list is empty. setupPager puts a card
 * into the pager, draws its codes after a short delay and reports the use with the card's
 * dragoncode and the discount code. cards, pager and discountCode are shared by these steps, and
 * reportUsage reads the discountCode that initDiscountInfo sets.
 */
package com.lantavo.en.activity.activity.dining;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.ViewPagerAdapter;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.helper.CardEntityHelper;
import com.lantavo.en.activity.net.entity.DiningDetailEntity;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.ui.dialog.CloseDialogFragment;
import com.lantavo.en.activity.utils.CardDataUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.utils.ListUtils;
import app.util.QrCodeGenerator;
import com.lantavo.intlapp.utils.BarCodeUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class DiningDiscountActivity extends BaseActivity {

    private ImageView qrImage;
    private ImageView barcodeImage;
    private DiningDetailEntity.DiningInfo diningInfo;
    /**
     * Positions in the pager are used as indices here. When several cards load and one has
     * isSelected "1", setupPager cuts the list down to that card, so position 0 refers to it.
     */
    private List<DragonCardEntity> cards = new ArrayList<>();
    private String discountCode;
    private ArrayList<View> pageViews = new ArrayList<>();
    private View animatedView;
    private ViewPager pager;
    /**
     * Added in setupPager after the first draw; each page change redraws the codes for the newly
     * selected card.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(final int position) {
            showCodesAt(position);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dining_discount;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initData() {
        // getSerializableExtra returns null when "data" is absent. initDiscountInfo dereferences
        // the value without a check, so this extra is a precondition.
        diningInfo = (DiningDetailEntity.DiningInfo) getIntent()
                .getSerializableExtra("data");

        loadCards();
    }

    @Override
    protected void initView() {
        initDiscountInfo();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadCards();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animatedView != null) {
            animatedView = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any animation still running on the discount view once the screen is no longer
        // visible.
        if (animatedView != null) {
            animatedView.clearAnimation();
        }
    }

    private void loadCards() {
        // Cleared first so that a retry through onRetry does not add the same cards twice.
        cards.clear();
        // A cached membership card skips the network and the loading view, and setupPager runs at
        // once.
        DragonCardEntity card = CardEntityHelper.getMembershipCard();
        if (null != card) {
            cards.add(card);
            setupPager();
        } else {
            loadingView.showLoading();
            CardDataUtils.loadCards(this, false, new CardDataUtils.CardLoadListener() {
                @Override
                public void onCardsLoaded(List<DragonCardEntity> list, int totalCount, boolean isCache) {
                    loadingView.showContent();

                    if (ListUtils.isEmpty(list)) {
                        // The dialog cannot be cancelled, so only its button leaves, and that
                        // finishes the activity. The return means the pager is never built.
                        DialogUtils.showCloseDialog(new CloseDialogConfig.Builder()
                                        .content(LanguageUtils.getString("ServerNetWork_UseCoupons_error_NoBinding"))
                                        .cancellable(false),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                },
                                getSupportFragmentManager(), CloseDialogFragment.class.getSimpleName());
                        return;
                    }

                    cards.addAll(list);
                    setupPager();
                }
            });
        }
    }

    private void setupPager() {
        try {
            pager = findViewById(R.id.view_group_vp);
            LinearLayout pagerLayout = findViewById(R.id.view_group);
            // Touches on the container are passed on to the pager
            pagerLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns whatever the pager's dispatch returns, so the container reports the
                    // touch as handled exactly when the pager does.
                    return pager.dispatchTouchEvent(event);
                }
            });

            LayoutInflater inflater = getLayoutInflater();
            // A fresh list each time, so a repeated setupPager does not keep pages from an earlier
            // call.
            pageViews = new ArrayList<>();

            // With exactly one card it is shown whatever its isSelected value. With several, only
            // the first one marked "1" gets a page; if none is marked, pageViews stays empty and
            // cards keeps every entry.
            if (cards.size() == 1) {
                DragonCardView cardView = new DragonCardView(this);
                DragonCardEntity card = cards.get(0);
                CardDataUtils.bindCard(cardView, card);
                pageViews.add(cardView);
            } else {
                // Only the selected card is shown
                for (int i = 0; i < cards.size(); i++) {
                    DragonCardEntity card = cards.get(i);
                    if ("1".equals(card.getIsSelected())) {
                        DragonCardView cardView = new DragonCardView(this);
                        CardDataUtils.bindCard(cardView, card);
                        pageViews.add(cardView);
                        // Cuts cards down to the page's card, so indices in cards match pager
                        // positions.
                        cards.clear();
                        cards.add(card);
                        break;
                    }
                }
            }

            pager.setAdapter(new ViewPagerAdapter(pageViews));
            // Keeps up to three pages on each side alive. With a single page this has no visible
            // effect.
            pager.setOffscreenPageLimit(3);
            pager.setPageMargin(0);
            pager.setCurrentItem(0);

            // The page listener is added only after this point, so the first card's codes are
            // drawn here directly.
            showCodesAt(0);

            // Reports once per setupPager call, so each retry that rebuilds the pager reports
            // again.
            reportUsage();
            pager.addOnPageChangeListener(pageListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDiscountInfo() {
        String discount = diningInfo.getName();
        String desc = diningInfo.getDiscount();
        discountCode = diningInfo.getCode();

        animatedView = findViewById(R.id.discount_animate_view);
        setTitleByKey("ProductList_tag_discount");

        TextView descView = findViewById(R.id.discount_desc_view);
        descView.setText(MyApplication.translate("RestaurantDiscount_prompt"));

        barcodeImage = findViewById(R.id.discount_barcode_image);
        qrImage = findViewById(R.id.discount_qr_image);

        MyTextView discountView = findViewById(R.id.discount_view);
        MyTextView conditionView = findViewById(R.id.condition_view);

        discountView.setText(discount);
        conditionView.setText(desc);
    }

    private void showCodesAt(final int position) {
        try {

            // Waits 100 ms before drawing. The card is looked up when the delay ends, not when it
            // is posted. This try covers only the posting, so an exception inside the delayed
            // code, such as an index outside cards, is not caught here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DragonCardEntity card = cards.get(position);
                            setQrCode(card.getQrcode(), qrImage);
                            // Both images are built from the same card value, getQrcode.
                            setBarcode(card.getQrcode(), barcodeImage);
                        }
                    });

                }
            }, 100);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportUsage() {
        try {

            // Right after setupPager this is 0, the card just drawn.
            int currentIndex = pager.getCurrentItem();
            DragonCardEntity card = (DragonCardEntity) cards.get(currentIndex);

            ApiRequest request = new ApiRequest(ApiUrls.DINING_DISCOUNT_REPORT);
            request.addParam("dragoncode", card.getDragoncode());
            request.addParam("code", discountCode);

            // The response is ignored; a failure has no effect on the screen beyond what the base
            // callback does.
            HttpClient.execute(request, new ResponseCallback<String>(this, false) {
                @Override
                public void onSuccess(String data) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBarcode(String value, ImageView ivBarcode) {
        try {
            // A null or empty value returns early and leaves the image view with whatever it
            // showed before.
            if (value == null || "".equals(value) || value.length() < 1) {
                return;
            }

            // FIT_XY stretches the 600x120 bitmap to fill the view's bounds, whatever its aspect
            // ratio.
            ivBarcode.setScaleType(ImageView.ScaleType.FIT_XY);

            Bitmap bitmap = BarCodeUtils.createBarCode(value, 600, 120);
            ivBarcode.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setQrCode(String value, ImageView ivQr) {
        try {
            if (value == null || "".equals(value) || value.length() < 1) {
                return;
            }
            // The QR code is drawn at 500x500 pixels and then scaled by the image view.
            Bitmap bitmap = QrCodeGenerator.generateQrCode(value, 500, 500);
            ivQr.setImageBitmap(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
