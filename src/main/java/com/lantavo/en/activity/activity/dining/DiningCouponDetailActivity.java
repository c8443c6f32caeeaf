/*
 * Shows one dining coupon's details, with a QR code and a barcode drawn from its code. initData
 * reads "couponCode" and "resCode" from the extras (the keys DiningCouponActivity writes) and
 * calls loadDetail; onRetry calls it again. On success loadDetail parses the response and passes
 * it to showDetail, which fills the text views, rebuilds the notice rows, draws both codes and
 * shows or hides the exchange row. initView looks up the view fields, and showDetail and the error
 * callback use them, so they must be set before a response arrives.
 */
package com.lantavo.en.activity.activity.dining;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.DiningCouponDetailEntity;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.BarCodeUtils;
import app.util.QrCodeGenerator;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

public class DiningCouponDetailActivity extends BaseActivity {

    private final String TAG = "DiningCouponDetailActivity";
    /**
     * Restaurant code from the "resCode" extra, sent along with the coupon code on every detail
     * request.
     */
    private String auroraeleFId;
    /**
     * Starts as the intent's coupon code and is replaced in showDetail by the server's value.
     * Later retries and both drawn codes use that replacement.
     */
    private String couponCode;
    private MyTextView topInfoView;
    private LinearLayout contentLayout;
    private MyTextView couponCodeView;
    private MyTextView valueView;
    private MyTextView faceValueView;
    private MyTextView exchangeView;
    private MyTextView foreignValueView;
    private MyTextView issuerView;
    private MyTextView agentView;
    private MyTextView expiresView;
    private MyTextView expiryView;
    private MyTextView airportView;
    private LinearLayout noticeLayout;
    private MyTextView noticeTitleView;
    private ImageView qrImage;
    private ImageView barcodeImage;
    private RelativeLayout exchangeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dining_coupon_detail;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        // getExtras returns null when the intent has no extras. bundle.getString then throws, the
        // catch prints it, and loadDetail never runs.
        try {
            Bundle bundle = getIntent().getExtras();
            couponCode = bundle.getString("couponCode");
            auroraeleFId = bundle.getString("resCode");
            loadDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setTitle("RestaurantDetail_couponList_title");
        setBackIcon(R.drawable.btn_dialog_close);
        exchangeLayout = findViewById(R.id.content_2_layout);
        noticeLayout = findViewById(R.id.notice_list_layout);
        topInfoView = findViewById(R.id.top_info_view);
        couponCodeView = findViewById(R.id.coupon_code_view);
        valueView = findViewById(R.id.title_value_view);
        faceValueView = findViewById(R.id.face_value_view);
        exchangeView = findViewById(R.id.exchange_view);
        foreignValueView = findViewById(R.id.foreign_face_value_view);
        issuerView = findViewById(R.id.issuer_text_view);
        agentView = findViewById(R.id.agent_view);
        expiresView = findViewById(R.id.title_expires_view);
        expiryView = findViewById(R.id.expiry_view);
        airportView = findViewById(R.id.airport_view);
        noticeTitleView = findViewById(R.id.notice_title_view);
        barcodeImage = findViewById(R.id.barcode_image);
        contentLayout = findViewById(R.id.content_layout);
        qrImage = findViewById(R.id.qr_image);

        // Each view sits at the same position as its key in the second array, so a new label has
        // to be added to both arrays in the same order.
        LanguageUtils.setTexts(new TextView[] {
                valueView,
                issuerView,
                expiresView
        }, new String[] {
                "cashcoupon_value",
                "cashcoupon_Issuer",
                "cashcoupon_Expires"
        });
        topInfoView.setText(MyApplication.translate("RestaurantDetail_topInfoView_prompt"));
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadDetail();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    private void loadDetail() {
        loadingView.showLoading();
        ApiRequest request = new ApiRequest(ApiUrls.DINING_COUPON_DETAIL);
        request.addParam("couponCode", couponCode);
        request.addParam("resCode", auroraeleFId);
        HttpClient.execute(request, new ResponseCallback<String>(this, false) {

            @Override
            public void onSuccess(String data) {
                // Content is shown before parsing. If the parsed entity is null, nothing is filled
                // in and contentLayout keeps its earlier visibility.
                loadingView.showContent();
                DiningCouponDetailEntity entity = JSON.parseObject(data, DiningCouponDetailEntity.class);
                if (entity != null) {
                    showDetail(entity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingView.showError();
                // Hides the details on failure. A later successful showDetail makes them visible
                // again.
                contentLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showDetail(DiningCouponDetailEntity entity) {
        // Every step runs inside one try. An exception skips all later steps, including the
        // codes and the exchange row.
        try {
            contentLayout.setVisibility(View.VISIBLE);
            String couponFaceValue = entity.getFaceValueDesc();
            // The server's coupon code replaces the one from the intent. It feeds the QR code and
            // barcode below and any later loadDetail call.
            couponCode = entity.getCouponCode();
            String couponCodeDesc = entity.getCouponCodeDesc();

            String agentNameDesc = entity.getAgentName();
            String expiryDate = entity.getExpiryDate();
            // Concatenation turns the count into text. A count of 3 is shown as the translated
            // ShowAirport label followed by "(3)".
            String resCount = entity.getResCount() + "";
            String noticeEN = entity.getEnNotice();
            String notice = entity.getNotice();
            String noticeTitleEN = entity.getEnNoticeTitle();
            String foreignValue = entity.getForeignFaceValueDesc();
            String exchangeRate = entity.getExchangeRate();
            String cointype = entity.getCointype();

            couponCodeView.setText(couponCodeDesc);
            faceValueView.setText(couponFaceValue);

            agentView.setText(agentNameDesc);
            expiryView.setText(DateUtils.formatDate(expiryDate, this));
            airportView.setText(MyApplication.translate("cashcoupon_ShowAirport") + "(" + resCount + ")");

            noticeTitleView.setText(noticeTitleEN);

            // Removes rows from an earlier showDetail call, so a retry does not stack duplicate
            // notice rows.
            if (noticeLayout != null) {
                noticeLayout.removeAllViews();
            }

            // One row per line of the notice text
            String[] descs = noticeEN == null ? new String[0] : noticeEN.split("\n");
            // split drops trailing empty strings, so "A\nB" gives two rows, while null, or text
            // made only of newlines such as "\n", gives length 0. In that case the else branch
            // adds one row showing noticeEN itself.
            if (descs.length != 0) {

                for (int i = 0; i < descs.length; i++) {
                    // Inflating with a null parent means the layout params of the item's root view
                    // are ignored; the row takes the defaults of noticeLayout.
                    View view = getLayoutInflater().inflate(R.layout.simple_list_desc_item_2, null);
                    TextView descView = view.findViewById(R.id.item_desc_view);
                    descView.setTextColor(getResources().getColor(R.color.app_gray));
                    descView.setText(descs[i]);

                    noticeLayout.addView(view);
                }

            } else {
                View view = getLayoutInflater().inflate(R.layout.simple_list_desc_item_2, null);
                TextView descView = view.findViewById(R.id.item_desc_view);
                descView.setTextColor(getResources().getColor(R.color.app_gray));
                descView.setText(noticeEN);
                noticeLayout.addView(view);
            }

            // Both images come from the server's coupon code: the QR code at 460x460 and the
            // barcode at 600x120 pixels.
            Bitmap qrBitmap = QrCodeGenerator.generateQrCode(couponCode, 460, 460);
            qrImage.setImageBitmap(qrBitmap);

            Bitmap barcodeBitmap = BarCodeUtils.createBarCode(couponCode, 600, 120);
            barcodeImage.setImageBitmap(barcodeBitmap);

            // The exchange row shows only when both the foreign value and the rate are non-empty.
            // For a cointype "USD" and a rate "7.8", the text is "USD", then the translated
            // Exchange label, then ": 7.8".
            if (TextUtils.isEmpty(foreignValue) || TextUtils.isEmpty(exchangeRate)) {
                exchangeLayout.setVisibility(View.GONE);
            } else {
                exchangeLayout.setVisibility(View.VISIBLE);

                exchangeView.setText(cointype + " " + MyApplication.translate("cashcoupon_Exchange") + ": " + exchangeRate);
                foreignValueView.setText(foreignValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
