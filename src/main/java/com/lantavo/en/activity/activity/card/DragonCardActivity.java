/*
 * Hosts CardsFragment in a full-screen container titled with the "v3_userCenter_myCard" key. init
 * reads the "back_to_main" extra. When that extra is set, back relaunches MainActivity through
 * launchWithBootUp instead of closing this screen, and the back icon takes the same path. A new
 * intent delivered to the running activity asks the existing fragment to refresh its cards.
 */
package com.lantavo.en.activity.activity.card;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.fragment.CardsFragment;
import app.util.FragmentLoader;

public class DragonCardActivity extends BaseActivity {

    private CardsFragment cardsFragment;

    private boolean backToMain;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    protected void initContentView(ConstraintLayout root) {
        // nothing.
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void initViews() {
        setTitle("v3_userCenter_myCard");

        cardsFragment = CardsFragment.newInstance(true);
        FragmentLoader.loadFragment(getSupportFragmentManager(), R.id.flayoutContainer, cardsFragment, false);
    }

    @Override
    protected void init() {
        super.init();
        backToMain = getIntent().getBooleanExtra("back_to_main", false);
    }

    @Override
    public void onBackPressed() {
        if (backToMain) {
            MainActivity.launchWithBootUp(this, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // This relies on initViews having already created cardsFragment for this instance.
        cardsFragment.refreshCards();
    }
}
