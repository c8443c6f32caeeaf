/*
 * Card view for a single voucher: it inflates its layout once at construction, and bindVoucher
 * fills its text and image views from a VoucherEntity.Voucher, prefixing labels with strings from
 * MyApplication.translate. It keeps no state of its own, so it can be bound again to another
 * voucher at any time.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.voucher.VoucherIcons;
import com.lantavo.en.activity.net.entity.VoucherEntity;

public class VoucherView extends FrameLayout {

	public VoucherView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoucherView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_voucher, this, true);
	}

	/**
	 * Example: currency "EUR" and face value 20 give an amount line "EUR 20 " followed by the
	 * translated voucher word. The expired badge shows only when the status is exactly "expired".
	 * The check mark is shown when useVoucher is false and hidden when it is true.
	 */
	public void bindVoucher(VoucherEntity.Voucher voucher, boolean useVoucher) {
		// Labels are fetched on every bind, so a language change appears on the next bindVoucher
		// call.
		String translatedIssuer = MyApplication.translate("V4.0_Voucher_Issuer");
		String translatedVoucher = MyApplication.translate("V4.0_Voucher_voucher");
		String translatedValidTill = MyApplication.translate("V4.0_Voucher_validTill");
		((TextView) findViewById(R.id.tv_voucher_type_desc)).setText(voucher.getVouchertypeDesc());
		((TextView) findViewById(R.id.tv_voucher_amount)).setText(voucher.getCurrency() + " " + voucher.getFaceValue() + " " + translatedVoucher);
		((TextView) findViewById(R.id.tv_voucher_currency)).setText(voucher.getCurrency());
		((TextView) findViewById(R.id.tv_voucher_face_value)).setText(voucher.getFaceValue() + "");
		((TextView) findViewById(R.id.tv_voucher_issuer)).setText(translatedIssuer + voucher.getIssuer());
		((TextView) findViewById(R.id.tv_voucher_valid_till)).setText(translatedValidTill + voucher.getExpiryDate());

		// 此处设置每个卡片的VoucherType信息
		((ImageView) findViewById(R.id.iv_voucher_icon)).setImageResource(VoucherIcons.getVoucherIcon(voucher.getVoucherType()));
		((ImageView) findViewById(R.id.iv_voucher_expired)).setVisibility("expired".equals(voucher.getStatus()) ? VISIBLE : GONE);
		((ImageView) findViewById(R.id.iv_checked)).setVisibility(useVoucher ? GONE : VISIBLE);
	}
}
