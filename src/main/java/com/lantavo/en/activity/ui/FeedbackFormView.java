package com.lantavo.en.activity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.entity.UserInfo;
import com.lantavo.en.activity.net.entity.FeedbackEntity;
import com.lantavo.en.activity.net.entity.FeedbackInfoData;
import com.lantavo.en.activity.utils.BitUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import app.util.EmailUtils;

/**
 * The form at the end of a feedback path: name, email, phone and the message, filled in from the
 * logged-in user; a star score too when the path reviews a service.
 */
public class FeedbackFormView extends LinearLayout {

    private final EditText firstNameView;
    private final EditText lastNameView;
    private final EditText emailView;
    private final EditText phoneView;
    private final EditText commentView;
    private final RatingBar scoreView;

    public FeedbackFormView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_feedback_form, this, true);
        firstNameView = findViewById(R.id.et_feedback_first_name);
        lastNameView = findViewById(R.id.et_feedback_last_name);
        emailView = findViewById(R.id.et_feedback_email);
        phoneView = findViewById(R.id.et_feedback_phone);
        commentView = findViewById(R.id.et_feedback_comment);
        scoreView = findViewById(R.id.rb_feedback_score);
        firstNameView.setHint(LanguageUtils.getString("first_name"));
        lastNameView.setHint(LanguageUtils.getString("last_name"));
        emailView.setHint(LanguageUtils.getString("email_address"));
        phoneView.setHint(LanguageUtils.getString("sendMessage_phone"));

        UserInfo user = LoginUtils.getUserInfo();
        if (user != null) {
            firstNameView.setText(user.getFirstName());
            lastNameView.setText(user.getLastName());
            emailView.setText(user.getEmail());
            phoneView.setText(user.getMobilePhone());
        }
    }

    /**
     * The message hint follows the chosen type: feedback, enquiry or complaint.
     */
    public void setup(int selectType, String supportType) {
        String hintKey = "sendMessage_comment_feedback";
        if (BitUtils.hasFlag(selectType, FeedbackEntity.TYPE_FEEDBACK)) {
            hintKey = "sendMessage_comment_feedback";
        } else if (BitUtils.hasFlag(selectType, FeedbackEntity.TYPE_ENQULRY)) {
            hintKey = "sendMessage_comment_enquiry";
        } else if (BitUtils.hasFlag(selectType, FeedbackEntity.TYPE_COMPLAINT)) {
            hintKey = "sendMessage_comment_complaint";
        }
        commentView.setHint(LanguageUtils.getString(hintKey));
    }

    /**
     * The path's type bits: the score shows for a service review.
     */
    public void setCurrType(int type) {
        boolean review = BitUtils.hasFlag(type, FeedbackEntity.TYPE_FEEDBACK)
                && BitUtils.hasFlag(type, FeedbackEntity.TYPE_REVIEWSERVICE);
        scoreView.setVisibility(review ? VISIBLE : GONE);
    }

    /**
     * False, with a message, when a field is missing or wrong. Also false once the form has left
     * the screen (a choice above it changed the path).
     */
    public boolean checkInput() {
        if (getParent() == null) {
            return false;
        }
        if (scoreView.getVisibility() == VISIBLE && scoreView.getRating() < 1) {
            ToastUtils.show(LanguageUtils.getString("sendMessage_error_score"));
            return false;
        }
        if (TextUtils.isEmpty(text(firstNameView)) || TextUtils.isEmpty(text(lastNameView))) {
            ToastUtils.show(LanguageUtils.getString("sendMessage_error_name"));
            return false;
        }
        if (!EmailUtils.isEmailValid(text(emailView))) {
            ToastUtils.show(LanguageUtils.getString("please_enter_a_valid_email_address"));
            return false;
        }
        if (TextUtils.isEmpty(text(commentView))) {
            ToastUtils.show(LanguageUtils.getString("sendMessage_error_comment"));
            return false;
        }
        return true;
    }

    /**
     * The form's fields, plus the user's membership number and country code when logged in.
     */
    public FeedbackInfoData getData() {
        FeedbackInfoData data = new FeedbackInfoData();
        data.setFirstName(text(firstNameView));
        data.setLastName(text(lastNameView));
        data.setEmail(text(emailView));
        data.setPhone(text(phoneView));
        data.setComment(text(commentView));
        if (scoreView.getVisibility() == VISIBLE) {
            data.setScore(String.valueOf((int) scoreView.getRating()));
        }
        UserInfo user = LoginUtils.getUserInfo();
        if (user != null) {
            data.setDragonCode(user.getDragoncode());
            data.setCountryCode(user.getAreaCode());
        }
        return data;
    }

    private static String text(EditText view) {
        return view.getText().toString().trim();
    }
}
