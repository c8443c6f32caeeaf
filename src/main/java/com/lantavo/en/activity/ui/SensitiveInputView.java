/*
 * Password-entry widget: it inflates a layout with an input field, four rule hints, a strength
 * label and space and illegal-character warnings, and re-evaluates all of them on every text
 * change. afterTextChanged drives the work: it runs the length check and the ValidationUtils
 * checks, colors each rule hint through updateRuleView, then lets updateStrengthView set state to
 * 618 only when every rule passes, the text has no space and DateUtils.isLegalText accepts it,
 * otherwise 617. The resulting state is pushed to the registered listener after each change and
 * can also be read with getState. Tapping the field's compound drawable clears the text, which
 * runs the same update with empty input.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.ValidationUtils;
import com.lantavo.intlapp.dpviews.listener.OnCompoundDrawableTouchListener;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import common.ui.text.font.FontUtils;

/**
 * 密码输入自定义view
 *
 */
public class SensitiveInputView extends ConstraintLayout implements TextWatcher, OnCompoundDrawableTouchListener.DrawableTouchCallback {

	private EditText etSensitive;


	private TextView tvStrength; // 密码强度
	private TextView tvLengthRule; // 密码规则提示点： 长度
	private TextView tvCombinationRule; // 密码规则提示点： 字母、数字
	private TextView tvLetterRule; // 密码规则提示点： 字母Aa
	private TextView tvCaseRule; // 密码规则提示点： 大小写
	private TextView tvSpaceWarning; // 密码空格提示
	private TextView tvIllegalWarning; // 密码非法提示

	@Retention(RetentionPolicy.SOURCE)
	public @interface State {}

	/**
	 * 密码状态: 不安全(617)/安全(618)
	 */
	private @State int state;
	/**
	 * Only one listener is kept; setting a new one replaces the old one, and null turns
	 * notifications off because afterTextChanged checks for it.
	 */
	private OnSensitiveInputStateListener stateListener;

	public interface OnSensitiveInputStateListener {
		void onStateChanged(@State int state);
	}

	public SensitiveInputView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SensitiveInputView(Context context, AttributeSet attrs,
							  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Starts at the unsafe value so getState reports 617 before anything has been typed.
		state = 617;

		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_sensitive_input_rules, this);

		etSensitive = view.findViewById(R.id.et_sensitive);
		// This view is the field's TextWatcher, so every edit ends in afterTextChanged.
		etSensitive.addTextChangedListener(this);
		// Touches on the field's compound drawable are routed back to onDrawableTouch, which
		// clears the input.
		etSensitive.setOnTouchListener(new OnCompoundDrawableTouchListener(etSensitive, 195, this));

		tvStrength = view.findViewById(R.id.tv_strength);

		tvLengthRule = view.findViewById(R.id.tv_length_rule);
		tvCombinationRule = view.findViewById(R.id.tv_combination_rule);
		tvLetterRule = view.findViewById(R.id.tv_letter_rule);
		tvCaseRule = view.findViewById(R.id.tv_case_rule);

		tvSpaceWarning = view.findViewById(R.id.tv_space_warning);
		tvIllegalWarning = view.findViewById(R.id.tv_illegal_warning);

		// setFilters replaces any filters declared in the layout with this single one.
		etSensitive.setFilters(new InputFilter[]{this::filterSpace});
	}

	/**
	 * 过滤空格
	 */
	private CharSequence filterSpace(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Only a source that is exactly one space matches; pasting "a b" is not caught here, but
		// the contains(" ") check in updateStrengthView still flags it.
		if (" ".equals(source.toString())) {
			tvSpaceWarning.setVisibility(VISIBLE);
			state = 617;
		}
		// Returning null tells the InputFilter framework to keep the source as typed, so the space
		// still enters the text; this step only shows the warning and marks the state unsafe, and
		// afterTextChanged then recomputes state from the full text.
		return null;
	}

	/**
	 * 清除输入
	 */
	private void clearInput() {
		DateUtils.clearText(etSensitive);
	}

	/**
	 * 设置密码规则提示view的显示状态：灰色不勾选/绿色勾选
	 */
	private boolean updateRuleView(TextView tv, boolean isOK) {
		int color;
		int drawable;
		Typeface typeface;
		if (isOK) {
			color = R.color.color_text_ok;
			drawable = R.drawable.ic_password_ok;
			typeface = FontUtils.getBoldTypeface();
		} else {
			color = R.color.color_d1d2d6;
			// A drawable id of 0 removes the end drawable, so a failing rule shows no check mark.
			drawable = 0;
			typeface = FontUtils.getRegularTypeface();
		}

		tv.setTypeface(typeface);
		tv.setTextColor(ContextCompat.getColor(getContext(), color));
		tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
				drawable, 0);

		// Returns the flag it was given so afterTextChanged can color a hint and keep its result
		// in one call.
		return isOK;
	}

	/**
	 * 设置密码强度
	 * <br>- 从未输入密码时，隐藏密码强度提示view
	 * <br>- 输入过密码后，常驻强度提示view
	 *
	 * @param safe 密码安全标识，表示密码规则检测全部依次通过
	 */
	private void updateStrengthView(boolean safe, Editable s) {
		// The checks further down can only lower the state back to 617, never raise it, so 618
		// survives only if all rules passed and neither a space nor an illegal character is found.
		state = safe ? 618 : 617;

		// 显示强度提示view
		tvStrength.setVisibility(VISIBLE);

		// 强度文字描述
		String key = safe ? "pwd_Strength_good" : "pwd_Strength_weak";
		String strengthValue = LanguageUtils.getString(key);
		tvStrength.setText(strengthValue);

		// 强度颜色、图标
		int color;
		int drawable;
		if (safe) {
			color = R.color.color_b9bcc2;
			drawable = R.drawable.ic_password_ok;
		} else {
			color = R.color.color_error_state;
			drawable = R.drawable.ic_password_weak;
		}
		tvStrength.setTextColor(ContextCompat.getColor(getContext(), color));
		tvStrength.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
				drawable, 0);

		// 是否包含空格
		boolean hasSpace = s.toString().contains(" ");
		if (hasSpace) {
			state = 617;
		}
		tvSpaceWarning.setVisibility(hasSpace ? VISIBLE : GONE);

		// 是否含非法字符
		boolean regular = DateUtils.isLegalText(s.toString());
		if (!regular) {
			state = 617;
		}
		tvIllegalWarning.setVisibility(regular ? GONE : VISIBLE);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// Empty text, including after clearInput, hides the strength label and both warnings and
		// resets every rule hint to gray, so the view looks as it did before any input.
		if (TextUtils.isEmpty(s)) {
			tvStrength.setVisibility(GONE);

			updateRuleView(tvLengthRule, false);
			updateRuleView(tvCombinationRule, false);
			updateRuleView(tvLetterRule, false);
			updateRuleView(tvCaseRule, false);

			state = 617;
			tvIllegalWarning.setVisibility(GONE);
			tvSpaceWarning.setVisibility(GONE);
		} else {
			// Example: "Abc12" has length 5, below 8, so the length hint stays gray and
			// isPasswordOK is false whatever the other three rules return.
			boolean isLengthOK = updateRuleView(tvLengthRule, s.length() >= 8);
			boolean isCombinationOK = updateRuleView(tvCombinationRule, ValidationUtils.matchesCombinationRule(s.toString()));
			boolean isLetterOK = updateRuleView(tvLetterRule, ValidationUtils.matchesLetterRule(s.toString()));
			boolean isCaseOK = updateRuleView(tvCaseRule, ValidationUtils.matchesCaseRule(s.toString()));

			boolean isPasswordOK = isLengthOK & isCombinationOK & isLetterOK & isCaseOK;
			updateStrengthView(isPasswordOK, s);
		}

		// Runs on every change even when the state value is unchanged, so a listener can receive
		// the same value repeatedly.
		if (getOnSensitiveInputStateListener() != null) {
			getOnSensitiveInputStateListener().onStateChanged(state);
		}
	}

	/**
	 * Behaves like the filter installed in initView: it shows the space warning for a lone space
	 * and returns null, leaving the input as typed.
	 */
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		filterSpace(source, start, end, dest, dstart, dend);
		return null;
	}

	@Override
	public void onDrawableTouch(int action) {
		// The action value is ignored; any reported drawable touch clears the text.
		clearInput();
	}

	public EditText getEtSensitive() {
		return etSensitive;
	}

	public OnSensitiveInputStateListener getOnSensitiveInputStateListener() {
		return stateListener;
	}

	public void setOnSensitiveInputStateListener(OnSensitiveInputStateListener stateListener) {
		this.stateListener = stateListener;
	}

	public @State
	int getState() {
		return state;
	}

	/**
	 * 密码安全性检测（长度、字符及组合、大小等）
	 */
	public static boolean isPasswordValid(String password) {
		// rule 1: 长度至少 8 位
		return password.length() >= 8
				// rule 2: 由字母和数字组成
				&& ValidationUtils.matchesCombinationRule(password)
				// rule 3: 字母大小写限制
				&& ValidationUtils.matchesLetterRule(password)
				&& ValidationUtils.matchesCaseRule(password);
	}
}
