/*
 * Labelled input row made of a hint text, an edit field, a status icon and a divider whose color
 * signals state. setIsVerification sets the verified flag, shows or hides the icon according to
 * iconVisible and hiddenVisibility, and clears the hint. setVerificationText and setHintText show
 * a message and switch the divider between the highlight and default colors. iconVisible and
 * hiddenVisibility are read only inside setIsVerification(true), so they must be set before that
 * call to take effect.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;

public class VerificationTextView extends LinearLayout {

	private MyTextView tvHint;
	private MyEditText etVerification;
	private ImageView ivStatus;
	private View viewDivider;

	private boolean verification = false;
	private boolean iconVisible = false;
	/**
	 * Visibility the status icon gets in the verified state when iconVisible is false; defaults to
	 * INVISIBLE, so the icon keeps its layout space.
	 */
	private int hiddenVisibility = View.INVISIBLE;
	private Context context;

	public VerificationTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerificationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		initViews(context);
	}

	private void initViews(Context context) {
		View.inflate(context, R.layout.view_verification_text, this);
		tvHint = findViewById(R.id.tv_verification_hint);
		etVerification = findViewById(R.id.et_verification);
		ivStatus = findViewById(R.id.iv_verification_status);
		viewDivider = findViewById(R.id.view_verification_divider);
	}

	public void setIconVisible(boolean iconVisible) {
		this.iconVisible = iconVisible;
	}

	public void setHiddenVisibility(int hiddenVisibility) {
		this.hiddenVisibility = hiddenVisibility;
	}

	public boolean isVerification() {
		return verification;
	}

	public void setHintText(String hint, boolean isHighLight) {
		tvHint.setText(hint);
		// An empty or null hint hides the hint view, but the divider color still follows
		// isHighLight.
		tvHint.setVisibility(TextUtils.isEmpty(hint) ? GONE : VISIBLE);
		viewDivider.setBackgroundColor(isHighLight ? context.getResources().getColor(R.color.color_divider_highlight)
				: context.getResources().getColor(R.color.color_divider_default));
	}

	public MyEditText getEtVerification() {
		return etVerification;
	}

	public String getText() {
		// Leading and trailing whitespace is dropped, so "  1234 " comes back as "1234".
		return etVerification.getText().toString().trim();
	}

	public void setFilters(int length) {
		// Replaces every filter on the field with one length cap; with 6, a seventh character is
		// rejected.
		etVerification.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
	}

	public void setInputType(int type) {
		etVerification.setInputType(type);
		etVerification.invalidate();
	}

	public void setIsVerification(boolean isVerification) {
		this.verification = isVerification;
		if (this.verification) {
			ivStatus.setVisibility(iconVisible ? VISIBLE : hiddenVisibility);
			tvHint.setVisibility(GONE);
			tvHint.setText("");
			viewDivider.setBackgroundColor(context.getResources().getColor(R.color.color_divider_highlight));
		} else {
			// When not verified, the icon is INVISIBLE regardless of hiddenVisibility, and the
			// hint and divider are left as they were.
			ivStatus.setVisibility(INVISIBLE);
		}
	}

	public void setVerificationText(String str) {
		// Empty text means no message: the hint is hidden and the divider highlighted; a message
		// shows the hint and switches the divider to the default color.
		if (TextUtils.isEmpty(str)) {
			tvHint.setVisibility(View.GONE);
			tvHint.setText("");
			viewDivider
					.setBackgroundColor(context.getResources().getColor(R.color.color_divider_highlight));
		} else {
			tvHint.setVisibility(View.VISIBLE);
			tvHint.setText(str);
			viewDivider
					.setBackgroundColor(context.getResources().getColor(R.color.color_divider_default));
		}
	}

}
