/*
 * Binds a dining product row. A placeholder entity (isNull true) shows only the placeholder view.
 * A real product shows image, name, class, terminal, an access line and a single promo label whose
 * style depends on the entity's support flags. An exception while binding is caught and printed,
 * which leaves the row partly bound.
 */
package com.lantavo.en.activity.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.ProductListEntity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.GlideUtils;

import java.util.List;

public class DiningListAdapter extends BaseQuickAdapter<ProductListEntity.ProductEntity, BaseViewHolder> {

    public DiningListAdapter() {
        this(null);
    }

    public DiningListAdapter(@Nullable List<ProductListEntity.ProductEntity> data) {
        super(R.layout.dining_list_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProductListEntity.ProductEntity item) {
        try {
            // The services container is shown only for real products.
            helper.setGone(R.id.ll_assistance, !item.isNull());
            if (item.isNull()) {

                helper.getView(R.id.view_dining_placeholder).setVisibility(View.VISIBLE);
            } else {

                helper.getView(R.id.view_dining_placeholder).setVisibility(View.GONE);

                ImageView iv = helper.getView(R.id.img_lounge);
                GlideUtils.loadImage(mContext, item.getImgUrl(), iv, R.drawable.preview_img2);

                helper.setText(R.id.tv_product, item.getName());
                helper.setText(R.id.tv_class, item.getClazz());
                helper.setText(R.id.tv_terminal, item.getTerminal());
                StringBuffer access = new StringBuffer();
                String security = item.getInspection();
                String boarding = item.getBoardinggate();
                // Joins security and boarding with a comma, then trims a comma left at either end
                // by an empty part. "" and "Gate 3" give ",Gate 3" and then "Gate 3"; two empty
                // parts give "," and then "".
                access.append(security).append(",").append(boarding);
                String airport = access.toString();
                if (airport.startsWith(",")) {
                    airport = airport.substring(1, airport.length());
                }
                if (airport.endsWith(",")) {
                    airport = airport.substring(0, airport.length() - 1);
                }
                helper.setText(R.id.tv_access, airport);
                String freesupport = item.getFreesupport();
                String flashdeal = item.getFlashsupport();
                String couponsupport = item.getCouponsupport();
                String discount = item.getFlashdiscount();
                String free = item.getFreediscount();

                MyTextView couponView = helper.getView(R.id.tv_coupon_btn);
                LinearLayout mServicesLayout = helper.getView(R.id.ll_assistance);

                mServicesLayout.removeAllViews();//清空 动态显示服务项

                // The flags are compared as the strings "0" and "1", and all three "0" hides the
                // label. Otherwise the checks run in order and later ones override earlier ones:
                // free support shows a yellow label with the free text, coupon support hides it,
                // and flash deal shows a pink label with the discount. An empty text for the
                // chosen kind hides the label, and a null flag makes equals throw into the catch.
                if (flashdeal.equals("0") && couponsupport.equals("0") && freesupport.equals("0")) {
                    couponView.setVisibility(View.GONE);
                } else {
                    if (freesupport.equals("1")) {
                        if (!TextUtils.isEmpty(free)) {
                            couponView.setVisibility(View.VISIBLE);
                            couponView.setBackgroundResource(R.drawable.shape_btn_heyyellow);
                            couponView.setText(free);
                        } else {
                            couponView.setVisibility(View.GONE);

                        }
                    }
                    if (couponsupport.equals("1")) {
                        couponView.setVisibility(View.GONE);
                    }
                    if (flashdeal.equals("1")) {
                        if (!TextUtils.isEmpty(discount)) {
                            couponView.setVisibility(View.VISIBLE);
                            couponView.setBackgroundResource(R.drawable.shape_btn_lightpink);
                            couponView.setText(discount);
                        } else {
                            couponView.setVisibility(View.GONE);
                        }
                    }

                    if (flashdeal.equals("1")) {
                    }
                    if (couponsupport.equals("1")) {
                    }
                    if (freesupport.equals("1")) {
                    }


                }


            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


}
