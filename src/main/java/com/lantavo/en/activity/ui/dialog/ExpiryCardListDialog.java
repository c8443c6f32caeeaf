package com.lantavo.en.activity.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.DialogCardListAdapter;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.ExpiryCardEntity;

import java.util.ArrayList;
import java.util.List;

import language.LanguageManager;

/**
 * The cards whose documents expire, one of them selected (the first at the start). "Renew" sends
 * the selected card to CARD_RENEW; the server answers with a web action that opens the renewal
 * page, and that page's success closes this dialog through the "CLOSE_EXPIRYCARD_DIALOG" event.
 */
public class ExpiryCardListDialog extends DialogFragment {

    private static final String ARG_CARDS = "cards";

    private ArrayList<ExpiryCardEntity.ListBean> cards = new ArrayList<>();
    private DialogCardListAdapter adapter;

    /**
     * The cards are kept in the arguments, so a recreated dialog shows the same list.
     */
    public ExpiryCardListDialog setCards(List<ExpiryCardEntity.ListBean> list) {
        cards = list == null ? new ArrayList<>() : new ArrayList<>(list);
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).setSelect(i == 0);
        }
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARDS, cards);
        setArguments(args);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getSerializable(ARG_CARDS) != null) {
            cards = (ArrayList<ExpiryCardEntity.ListBean>) args.getSerializable(ARG_CARDS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_expiry_card_list, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(LanguageManager.getString("expiry_card_list_title"));
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        RecyclerView list = view.findViewById(R.id.rv_expiry_cards);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new DialogCardListAdapter(inflater.getContext(), cards);
        adapter.setOnItemClickListener((a, v, position) -> selectCard(position));
        list.setAdapter(adapter);

        Button renewButton = view.findViewById(R.id.btn_positive);
        renewButton.setText(LanguageManager.getString("expiry_card_renew"));
        renewButton.setOnClickListener(v -> renewSelectedCard());
        return view;
    }

    private void selectCard(int position) {
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).setSelect(i == position);
        }
        adapter.notifyDataSetChanged();
    }

    private void renewSelectedCard() {
        ExpiryCardEntity.ListBean selected = null;
        for (ExpiryCardEntity.ListBean card : cards) {
            if (card.isSelect()) {
                selected = card;
                break;
            }
        }
        if (selected == null) {
            return;
        }
        ApiRequest request = new ApiRequest(ApiUrls.CARD_RENEW);
        request.addParam("dragonCode", selected.getId());
        HttpClient.execute(request, new ResponseCallback<String>(requireContext(), true) {
            @Override
            public void onSuccess(String body) {
            }
        });
    }
}
