/*
 * Edits a free-text note held in Analytics: initView sets up the title, the save button and the
 * hint, then fills the input with any note stored earlier. Saving trims the text, stores it, posts
 * "EVENT_WRITE_NOTES_SUCCESS" on the default EventBus and closes the page.
 */
package com.lantavo.en.activity.activity.meetgreet;

import android.text.TextUtils;
import android.view.View;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.manager.Analytics;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

public class MeetGreetWriteNotesActivity extends BaseActivity {

    private MyButton saveButton;
    private MyEditText noteInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meet_greet_getnotes_needy;
    }

    @Override
    protected boolean needTitleBar() {
        return true;
    }

    /**
     * Sets light status bar icons on top of the base status bar setup.
     */
    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    protected void initView() {
        setupViews();
        loadSavedNotes();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_save) {
            // The note is stored before the event is posted, so it is already in Analytics when
            // the message goes out.
            saveNotes();
            postNotesEvent();
            finish();
        }
    }

    private void setupViews() {
        setBackIcon(R.drawable.icon_dp_finish_gray);
        setTitle("MeetGreet_getnotes");
        saveButton = (MyButton) findClickableView(R.id.btn_save, true);
        saveButton.setText(MyApplication.translate("MeetGreet_Passenger_doen"));
        noteInput = findViewById(R.id.et_note_input);
        noteInput.setHint(MyApplication.translate("MeetGreet_getnote_placeholder"));
    }


    private void postNotesEvent() {
        MessageEvent messageEvent = new MessageEvent("EVENT_WRITE_NOTES_SUCCESS");
        EventBus.getDefault().post(messageEvent);
    }

    private void saveNotes() {
        // Trimming means a note of only spaces is stored as an empty string.
        Analytics.setNotes(noteInput.getText().toString().trim());
    }

    private void loadSavedNotes() {
        String notes = Analytics.getNotes();
        // An empty or missing stored note leaves the input blank, so the placeholder hint shows.
        if (!TextUtils.isEmpty(notes)) {
            noteInput.setText(notes);
        }
    }
}
