/*
 * Lists the user's cards, loaded through CardDataUtils.loadCards, and lets one be switched into
 * use. initViews builds the adapter and click handling, and initData then starts the first load.
 * The results go through formatCardList(list, 2) and are shown with the returned position
 * selected. Choosing a real card other than the default enables confirm, which calls switchCard
 * and finishes on success; with no selection, confirm only finishes. The list reloads on a new
 * intent and on retry.
 */
package com.lantavo.en.activity.activity.card;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.DragonCardListAdapter;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.ui.dialog.ConfirmDialog;
import com.lantavo.en.activity.utils.CardDataUtils;
import com.lantavo.en.activity.ui.SpaceItemDecoration;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.example.dpnetword.entity.BaseResponseEntity;

public class DragonCardListActivity extends BaseActivity {

    private Button confirmButton;

    private DragonCardListAdapter cardAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_content;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();

        loadingView.showLoading();
        // On the first load an empty list shows the empty state only when selected is false;
        // otherwise the loading view is left unchanged.
        CardDataUtils.loadCards(this, false, (list, position, selected) -> {
            if (!ListUtils.isEmpty(list)) {
                cardAdapter.replaceWithSelected(CardDataUtils.formatCardList(list, 2), position);

                loadingView.showContent();
            } else if (!selected) {
                loadingView.showEmpty();
            }
        });
    }

    @Override
    protected void initViews() {
        setTitle("Memberships");

        confirmButton = (Button) findClickableView(R.id.btn_confirm, true);

        findClickableView(R.id.tvAddRedeemCode, true);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardAdapter = new DragonCardListAdapter(R.layout.layout_dragon_card_item_2);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 12)));
        cardAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Placeholder items are ignored. Confirm is enabled only when the tapped card differs
            // from the default position, so picking the current card again disables it.
            if (!cardAdapter.getData().get(position).getNullItem()) {
                cardAdapter.setSelectedPosition(position);

                confirmButton.setEnabled(cardAdapter.getDefaultPosition() != position);
            }
        });
        recyclerView.setAdapter(cardAdapter);
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.btn_confirm) {
            int position = cardAdapter.getSelectedPosition();
            // NO_POSITION means nothing is selected, so confirm just closes the screen without
            // switching.
            if (position != RecyclerView.NO_POSITION) {
                DragonCardEntity selectedCard = cardAdapter.getData().get(position);
                CardDataUtils.switchCard(selectedCard, new CardDataUtils.CardOperationCallback(DragonCardListActivity.this) {
                    @Override
                    public void onSuccess(BaseResponseEntity<?> entity) {
                        super.onSuccess(entity);
                        DragonCardListActivity.this.finish();
                    }
                });
            } else {
                finish();
            }
        } else if (vId == R.id.tvAddRedeemCode) {
            // The "tvAddRedeemCode" view opens ConfirmDialog, tagged with its simple class name.
            ConfirmDialog.create().show(getSupportFragmentManager(), ConfirmDialog.class.getSimpleName());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        loadCards();
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);

        loadCards();
    }

    private void loadCards() {
        loadingView.showLoading();

        // Unlike the first load, later loads show the error state for any empty list, whatever the
        // selected flag is.
        CardDataUtils.loadCards(this, false, (list, position, selected) -> {
            if (!ListUtils.isEmpty(list)) {
                cardAdapter.replaceWithSelected(CardDataUtils.formatCardList(list, 2), position);

                loadingView.showContent();
            } else {
                loadingView.showError();
            }
        });
    }
}
