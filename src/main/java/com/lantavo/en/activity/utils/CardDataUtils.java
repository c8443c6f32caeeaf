package com.lantavo.en.activity.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.helper.CardEntityHelper;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.intlapp.dpviews.DragonCardView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import storage.KeyValueStore;

/**
 * The signed-in user's membership cards.
 */
public class CardDataUtils {

    private static final String KEY_CARDS = "en_card_list";

    private CardDataUtils() {
    }

    public interface CardLoadListener {

        /**
         * @param cards    the user's cards, empty when none could be loaded
         * @param index    the position of the card in use
         * @param fromCache false: the list comes from the server
         */
        void onCardsLoaded(List<DragonCardEntity> cards, int index, boolean fromCache);
    }

    /**
     * Shows the card on the card view: plan, number in groups of four, holder, valid date and,
     * unless the card is unlimited, the visits left.
     */
    public static void bindCard(DragonCardView cardView, DragonCardEntity card) {
        setText(cardView.getCardPlan(), card.getCardPlan());
        setText(cardView.findViewById(R.id.tv_card_account), groupDigits(card.getDragoncode()));
        setText(cardView.findViewById(R.id.tv_card_holder), card.getEnglishName());
        setText(cardView.getValidDate(), card.getValidDate());
        boolean unlimited = "1".equals(card.getLimitCard());
        cardView.getUnlimitedVisit().setVisibility(unlimited ? android.view.View.VISIBLE : android.view.View.GONE);
        TextView visits = cardView.findViewById(R.id.tv_available_visit);
        if (visits != null) {
            visits.setVisibility(unlimited ? android.view.View.GONE : android.view.View.VISIBLE);
            visits.setText(card.getPointnum());
        }
        cardView.applyCardType(card.getLimitCard(), card.getPointnum());
    }


    public static void bindCardView(DragonCardView cardView, DragonCardEntity card) {
        bindCard(cardView, card);
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    private static String groupDigits(String number) {
        return com.lantavo.intlapp.utils.CardNoUtils.formatCardNo(number);
    }

    /**
     * Fetches the card list; the card in use (isSelected "1") gives the index, else the first.
     */
    public static void loadCards(Context context, boolean showLoading, final CardLoadListener listener) {
        HttpClient.execute(new ApiRequest(ApiUrls.BASE_URL + "en/card_list"), new ResponseCallback<String>(context, showLoading) {
            @Override
            public void onSuccess(String body) {
                JSONObject json = JSON.parseObject(body);
                JSONArray array = json == null ? null : json.getJSONArray("list");
                List<DragonCardEntity> cards = array == null ? new ArrayList<>() : array.toJavaList(DragonCardEntity.class);
                KeyValueStore.put(KEY_CARDS, JSON.toJSONString(cards));
                listener.onCardsLoaded(cards, indexInUse(cards), false);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                listener.onCardsLoaded(new ArrayList<>(), 0, false);
            }

            @Override
            public void onNetworkError(String message) {
                super.onNetworkError(message);
                listener.onCardsLoaded(new ArrayList<>(), 0, false);
            }
        });
    }

    /**
     * The card in use (isSelected "1"), else the first.
     */
    private static int indexInUse(List<DragonCardEntity> cards) {
        for (int i = 0; i < cards.size(); i++) {
            if ("1".equals(cards.get(i).getIsSelected())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The cards of the last load from the server (kept until logout), else loaded from the server
     * without a progress dialog.
     */
    public static void loadCards(Context context, CardLoadListener listener) {
        String kept = KeyValueStore.getString(KEY_CARDS);
        List<DragonCardEntity> cards = TextUtils.isEmpty(kept) ? null : JSON.parseArray(kept, DragonCardEntity.class);
        if (cards == null || cards.isEmpty()) {
            loadCards(context, false, listener);
        } else {
            listener.onCardsLoaded(cards, indexInUse(cards), true);
        }
    }

    /**
     * Forgets the kept cards, so the next load asks the server.
     */
    public static void clearLocalCards() {
        KeyValueStore.remove(KEY_CARDS);
    }

    /**
     * The cards followed by the given number of blank rows (nullItem), which keep their place in
     * the list without showing a card, so the last card can scroll clear of the button below.
     */
    public static List<DragonCardEntity> formatCardList(List<DragonCardEntity> cards, int blankRows) {
        List<DragonCardEntity> rows = new ArrayList<>(cards);
        for (int i = 0; i < blankRows; i++) {
            DragonCardEntity blank = new DragonCardEntity();
            blank.setNullItem(true);
            rows.add(blank);
        }
        return rows;
    }

    /**
     * Makes the card the one in use (SET_CARD_IN_USE).
     */
    public static void switchCard(DragonCardEntity card, CardOperationCallback callback) {
        callback.card = card;
        ApiRequest request = new ApiRequest(ApiUrls.SET_CARD_IN_USE);
        request.addParam("dragonCode", card.getDragoncode());
        HttpClient.execute(request, callback);
    }

    /**
     * Answer of a card operation; on success the card becomes the saved card in use and the kept
     * list is dropped, as its in-use mark is out of date.
     */
    public static class CardOperationCallback extends ResponseCallback<BaseResponseEntity<?>> {

        private DragonCardEntity card;

        public CardOperationCallback(Context context) {
            super(context, true);
        }

        @Override
        public Type resolveResultType(Class<?> clazz) {
            return BaseResponseEntity.class;
        }

        @Override
        public void onSuccess(BaseResponseEntity<?> entity) {
            clearLocalCards();
            if (card != null) {
                CardEntityHelper.saveCard(card);
            }
        }
    }
}
