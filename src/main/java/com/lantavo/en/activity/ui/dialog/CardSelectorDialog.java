package com.lantavo.en.activity.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dpnetword.entity.BaseResponseEntity;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.DragonCardListAdapter;
import com.lantavo.en.activity.fragment.CardsFragment;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.utils.CardDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cards, the one in use marked. Tapping another card makes it the card in use
 * (SET_CARD_IN_USE); then the dialog closes and the cards page it was opened from reloads.
 */
public class CardSelectorDialog extends DialogFragment {

    private static final String ARG_CARDS = "cards";
    private static final String ARG_INDEX = "index";

    public static CardSelectorDialog newInstance(List<DragonCardEntity> cards, int index) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARDS, new ArrayList<>(cards));
        args.putInt(ARG_INDEX, index);
        CardSelectorDialog dialog = new CardSelectorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        List<DragonCardEntity> cards = new ArrayList<>();
        for (DragonCardEntity card : (ArrayList<DragonCardEntity>) args.getSerializable(ARG_CARDS)) {
            // Copies, so the list mark set here stays out of the caller's cards.
            cards.add(com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(card), DragonCardEntity.class));
        }
        int index = args.getInt(ARG_INDEX);

        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        DragonCardListAdapter adapter = new DragonCardListAdapter(R.layout.layout_dragon_card_item_2);
        adapter.replaceWithSelected(cards, index);
        adapter.setOnItemClickListener((a, view, position) -> {
            if (position != adapter.getDefaultPosition()) {
                adapter.setSelectedPosition(position);
                switchCard(cards.get(position));
            }
        });
        list.setAdapter(adapter);
        return list;
    }

    private void switchCard(DragonCardEntity card) {
        CardDataUtils.switchCard(card, new CardDataUtils.CardOperationCallback(requireContext()) {
            @Override
            public void onSuccess(BaseResponseEntity<?> entity) {
                super.onSuccess(entity);
                Fragment parent = getParentFragment();
                dismissAllowingStateLoss();
                if (parent instanceof CardsFragment) {
                    ((CardsFragment) parent).refreshCards();
                }
            }
        });
    }
}
