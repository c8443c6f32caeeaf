package com.lantavo.en.activity.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseFragment;
import com.lantavo.intlapp.dpviews.CodeView;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * 邮箱验证码输入: title, prompt with the address the code went to, the code boxes, a resend link
 * that counts down 60 s after each sending, and Next (enabled once every box is filled).
 */
public class VerifyFragment extends BaseFragment implements CodeView.OnTextChangedListener {

    /**
     * A new code can be asked for once a minute.
     */
    private static final long RESEND_INTERVAL = 60_000L;

    private OnVerifyActionListener onVerifyActionListener;
    private CodeView codeView;
    private TextView resendView;
    private Button nextButton;
    /**
     * SystemClock.elapsedRealtime() of the last sending.
     */
    private long sentAt;

    private final Runnable countdown = this::updateResend;

    /**
     * @param sentAt    elapsedRealtime of the sending that brought the user here; 0 for now
     * @param showTopBar whether the fragment shows its own bar with a back button (when the host
     *                   has none)
     */
    public static VerifyFragment newInstance(String title, String desc, String email, long sentAt, boolean showTopBar) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        args.putString("email", email);
        args.putLong("sent_at", sentAt);
        args.putBoolean("show_top_bar", showTopBar);
        VerifyFragment fragment = new VerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnVerifyActionListener(OnVerifyActionListener onVerifyActionListener) {
        this.onVerifyActionListener = onVerifyActionListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify;
    }

    @Override
    protected void initView() {
        findView(R.id.cl_top_bar).setVisibility(args.getBoolean("show_top_bar") ? View.VISIBLE : View.GONE);
        findView(R.id.iv_verify_back).setOnClickListener(this);
        ((TextView) findView(R.id.tv_verify_title)).setText(args.getString("title"));
        ((TextView) findView(R.id.tv_verify_desc)).setText(args.getString("desc"));
        ((TextView) findView(R.id.tv_verify_email)).setText(args.getString("email"));
        codeView = findView(R.id.cv_verify_code);
        codeView.setOnTextChangedListener(this);
        resendView = findView(R.id.tv_verify_resend);
        resendView.setOnClickListener(this);
        nextButton = findView(R.id.btn_verify_next);
        nextButton.setText(LanguageUtils.translate("continue"));
        nextButton.setOnClickListener(this);
        long given = args.getLong("sent_at");
        sentAt = given > 0 ? given : SystemClock.elapsedRealtime();
        updateResend();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resendView.removeCallbacks(countdown);
    }

    /**
     * The code typed so far.
     */
    public String getVerificationCode() {
        return codeView.getText();
    }

    /**
     * A new code was sent: the resend link waits another minute.
     */
    public void startCountdown() {
        sentAt = SystemClock.elapsedRealtime();
        updateResend();
    }

    private void updateResend() {
        resendView.removeCallbacks(countdown);
        long left = RESEND_INTERVAL - (SystemClock.elapsedRealtime() - sentAt);
        if (left > 0) {
            long seconds = (left + 999) / 1000;
            resendView.setText(LanguageUtils.translate("dev_resend_in").replace("%@", String.valueOf(seconds)));
            resendView.setEnabled(false);
            resendView.postDelayed(countdown, left - (seconds - 1) * 1000);
        } else {
            resendView.setText(LanguageUtils.translate("resend"));
            resendView.setEnabled(true);
        }
    }

    @Override
    public void onCodeChanged(boolean complete, String text) {
        nextButton.setEnabled(complete);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_verify_back) {
            activity.onBackPressed();
        } else if (id == R.id.tv_verify_resend) {
            if (onVerifyActionListener != null) {
                onVerifyActionListener.onResend(view);
            }
        } else if (id == R.id.btn_verify_next) {
            if (onVerifyActionListener != null) {
                onVerifyActionListener.onNext(view);
            }
        }
    }

    public interface OnVerifyActionListener {

        void onNext(View v);

        void onResend(View v);
    }
}
