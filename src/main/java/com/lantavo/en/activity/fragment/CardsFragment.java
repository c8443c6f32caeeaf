/*
 * Shows the user's membership cards in a scroll view and lets them switch, view, top up, renew and
 * delete a card. The outer layout holds only a scroll view and an empty-state view. The card
 * layout is inflated asynchronously on the first main-queue idle pass after a list arrives, and is
 * inserted into the scroll view. Until that inflation ends, cardView stays null and setCards and
 * showEmptyState do nothing. Card lists come from CardDataUtils, local first and then as
 * refreshes, and are copied into cardList. currentIndex selects the card whose QR code and action
 * buttons are shown.
 */
package com.lantavo.en.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.card.CardAddVisitActivity;
import com.lantavo.en.activity.activity.card.CardDetailsActivity;
import com.lantavo.en.activity.activity.signup.MembershipActivateActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.ui.NoCardFoundView;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.en.activity.ui.dialog.MessageDialogFragment;
import com.lantavo.en.activity.ui.dialog.ConfirmDialog;
import com.lantavo.en.activity.ui.dialog.CardSelectorDialog;
import com.lantavo.en.activity.utils.CardDataUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.en.activity.helper.CardEntityHelper;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseFragment;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.utils.LogUtils;
import app.util.QrCodeGenerator;
import app.util.ThreadUtils;
import com.lantavo.intlapp.utils.ListUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;
import app.util.PixelUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.callback.HttpCallBack;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Hosts the card list and its action buttons; it is its own click listener for every card button,
 * and it receives EventBus messages on the main thread between initView and onDestroy.
 */
public class CardsFragment extends BaseFragment {
    private FrameLayout topUpLayout;
    private FrameLayout removeCardLayout;
    private FrameLayout renewLayout;
    private ImageView qrCodeImage;
    private ImageView topUpImage;
    private ConstraintLayout cardContainer;
    private ConstraintLayout cardView;
    /**
     * Card last bound by updateCardDetails, or null before the first bind; the details and
     * add-visit screens receive this card, not a fresh lookup of cardList.
     */
    private DragonCardEntity currentCard;
    private DragonCardView cardTitleBar;
    private NestedScrollView scrollView;

    /**
     * Holds this fragment's own copy of the loaded cards; setCards clears and refills it, and
     * removeCurrentCard removes from it in place.
     */
    private final List<DragonCardEntity> cardList = new ArrayList<>();
    /**
     * Index into cardList of the shown card; it comes from the loader's callback and resets to 0
     * after a removal that leaves cards behind.
     */
    private int currentIndex = 0;

    // 卡片布局尚未加载时为true
    private boolean needsLoad = true;
    private NoCardFoundView noCardView;
    /**
     * When set, it is told true once a non-cached, non-empty list has reached the inflation
     * callback.
     */
    private OnStateChangeListener stateListener;

    /**
     * Read from the arguments in initView; when true, loading starts in onViewCreated and the
     * custom enter animation and status-bar view are skipped.
     */
    private boolean hostInCardActivity;

    /**
     * The boolean is stored under the same key that initView reads back, defaulting to false if it
     * is absent.
     */
    public static CardsFragment newInstance(boolean inCard) {
        CardsFragment fragment = new CardsFragment();
        Bundle args = new Bundle();
        args.putBoolean("host_in_card_activity",inCard);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 绑定数据到对应的成员变量上
     *
     * @param index 当前卡片的index
     */
    private void bindCard(int index) {
        // The index must be valid here, because get throws on an out-of-range value before
        // updateCardDetails' own try block can catch it.
        CardDataUtils.bindCardView(cardTitleBar,cardList.get(index));
        updateCardDetails(index);
    }

    // 切换空状态页面
    private void showEmptyState(boolean changeVisible) {
        // cardContainer and noCardView are both usable once cardView is set, because initCardViews
        // runs right after cardView is assigned. Before inflation, a logout event has no visible
        // effect.
        if (cardView == null) {
            return;
        }
        cardContainer.setVisibility(changeVisible ? View.GONE : View.VISIBLE);
        noCardView.setVisibility(changeVisible ? View.VISIBLE : View.GONE);
    }

    private void updateCardDetails(int index) {
        try {
            // Exceptions from a bad index or a missing view are printed and swallowed, so the
            // previous card's top-up state and QR code can stay on screen.
            currentCard = cardList.get(index);
            // TopUp
            if ("1".equals(currentCard.getIsTopUp())) {
                topUpLayout.setVisibility(View.VISIBLE);
                topUpImage.setVisibility(View.VISIBLE);

            } else {
                topUpLayout.setVisibility(View.GONE);
                topUpImage.setVisibility(View.GONE);
            }

            // QR Code
            loadQrCode(currentCard.getQrcode(), qrCodeImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQrCodeDialog() {
        ConfirmDialog.newInstance()
                .show(getChildFragmentManager(),ConfirmDialog.class.getSimpleName());
    }

    /**
     * 加载QrCode
     *
     * @param qrCodeUrl QR Code内容
     */
    private void loadQrCode(String qrCodeUrl, ImageView qrCodeImage) {
        try {
            // On a null or empty value the method returns early, so the view keeps whatever image
            // it already had. The length check adds nothing beyond the empty-string test.
            if (qrCodeUrl == null || "".equals(qrCodeUrl) || qrCodeUrl.length() < 1) {
                return;
            }
            // Building the bitmap is moved to a worker thread; decodeQrCode posts the result back
            // to the UI thread.
            ThreadUtils.submitTask(() -> decodeQrCode(qrCodeUrl,qrCodeImage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除当前的龙腾卡
     */
    private void deleteCard() {
        ApiRequest request = new ApiRequest(ApiUrls.DELETE_MEMBERSHIP);
        // Requires a non-empty cardList. The remove button is only made visible by updateCardViews
        // when a card is shown.
        request.addParam("dragonCode", cardList.get(currentIndex).getDragoncode());
        // The card is removed locally only after the server reports success and the user confirms
        // the result dialog. Dismissing the dialog any other way leaves the card in the list.
        HttpClient.execute(request, new ResponseCallback<String>(getActivity(), true,true) {
            @Override
            public void onSuccess(String response) {
                String text = MyApplication.translate("membership_delect_successfully");
                MessageDialogFragment dialog = new MessageDialogFragment();
                dialog.setMessage(text);
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        removeCurrentCard();
                    }
                });
                dialog.show(getChildFragmentManager(),MessageDialogFragment.class.getSimpleName());
            }
        });
    }

    private void removeCurrentCard() {
        if (cardList.size() > 0) {
            // Uses the index of the card that was shown when deletion was confirmed.
            cardList.remove(currentIndex);
            if (cardList.size() == 0) {
                // The last card is gone, so the local store is cleared, other screens are notified
                // to refresh, and navigation leaves this screen.
                LoginUtils.clearLocalCards();
                EventBusHelper.post("msg_delete_membership_refresh");
                AgentUtils.navigateTo(getActivity(), 16);
            } else {
                // With cards remaining, the first one becomes current and is saved, and the
                // selector dialog opens so the user can pick a different one.
                currentIndex = 0;
                showCardSelector(true);
                CardEntityHelper.saveCard(cardList.get(currentIndex));
            }
            // Runs on both branches, so an emptied list switches to the empty-state view.
            updateCardViews();
        }
    }
    private void loadCards() {
        // needsLoad stays true until the first inflation finishes, so calls made before then go
        // through the local load and inflation path. Later calls only refresh from the network.
        if (needsLoad) {
            loadLocalCards();
        } else {
            refreshCards();
        }
    }

    /**
     * 打开卡详情页面
     */
    private void openCardDetails() {
        if (currentCard != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("cardInfo", currentCard);
            bundle.putSerializable("from", activity.getClass().getSimpleName());
            ActivityNavigator.startClassWithExtras(getActivity(), CardDetailsActivity.class, bundle);
        }
    }

    /**
     * 展示卡片选择的Dialog
     *
     * @param notify 未使用
     */
    private void showCardSelector(boolean notify) {
        if (ListUtils.isEmpty(cardList)) {
            return;
        }
        CardSelectorDialog.newInstance(cardList,currentIndex)
                .show(getChildFragmentManager(),CardSelectorDialog.class.getSimpleName());
    }

    /**
     * 打开AddVisit
     */
    private void openAddVisit() {
        if (currentCard != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("cardInfo", currentCard);
            bundle.putString("from", activity.getClass().getSimpleName());
            ActivityNavigator.startClassWithExtras(getActivity(), CardAddVisitActivity.class, bundle);
        }
    }

    /**
     * Looper.myQueue returns the queue of the calling thread, so the loader callback must arrive
     * on a thread that has a Looper. The idle handler defers inflation until that queue has no
     * pending messages.
     */
    private synchronized void postCardsUpdate(List<DragonCardEntity> newList, int index, boolean isCache) {
        Looper.myQueue().addIdleHandler(() -> inflateCardView(newList, index, isCache));
    }

    /**
     * 刷新卡片界面，列表为空时显示空状态。
     */
    private void updateCardViews() {
        // currentIndex is not range-checked here, so callers must set an index that is valid for a
        // non-empty list.
        if (cardList.size() == 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
            DragonCardEntity card = cardList.get(currentIndex);
            // Remove and renew buttons follow per-card flags and are re-evaluated on every update,
            // not only at inflation.
            if (card.isCanRemoved()) {
                removeCardLayout.setVisibility(View.VISIBLE);
            } else {
                removeCardLayout.setVisibility(View.GONE);
            }
            if (card.isRenew()) {
                renewLayout.setVisibility(View.VISIBLE);
            } else {
                renewLayout.setVisibility(View.GONE);
            }
            bindCard(currentIndex);
        }
    }

    /**
     * Runs once, right after the card layout is attached; every view lookup below resolves against
     * that layout.
     */
    private void initCardViews() {
        cardTitleBar = findView(R.id.cardView);

        qrCodeImage = findView(R.id.cardQC);

        MyTextView title = findView(R.id.title);
        MyTextView cardDetails = findView(R.id.cardDetails);
        MyTextView addVisit= findView(R.id.cards_add_visit_text);
        MyTextView cardChangeMembership = findView(R.id.cards_change_membership___);

        // 跳转详情按钮
        View cardDetailsButton = findView(R.id.cardDetailsButton);
        cardDetailsButton.setOnClickListener(this);
        // 添加Visit按钮
        topUpLayout = findView(R.id.topUpButton);
        topUpLayout.setOnClickListener(this);
        topUpImage = findView(R.id.topUpImage);
        // 显示列表按钮
        View cardChangeMembership1 = findView(R.id.cardChangeMembership____);
        cardChangeMembership1.setOnClickListener(this);

        // 二维码按钮
        View qrButton = findView(R.id.qrButton);
        qrButton.setOnClickListener(this);

        MyTextView removeCardText = findView(R.id.removeCardText);
        // 移除卡按钮
        removeCardLayout = findView(R.id.removeCardLayout);
        removeCardLayout.setOnClickListener(this);

        // 续卡按钮
        renewLayout = findView(R.id.cardRenewLayout);
        renewLayout.setOnClickListener(this);

        cardContainer = findView(R.id.card_container);

        // 国际化
        title.setText(LanguageUtils.getString("UserCenter_ACCOUNT_QRCODE_title_v3"));
        cardChangeMembership.setText(LanguageUtils.getString("V4.0_MemberShips_Change My membership"));
        removeCardText.setText(LanguageUtils.getString("V4.0_MemberShips_deleteMemberShipCard_deleteBtn_title"));
        LanguageUtils.setTexts(new TextView[]{cardDetails,addVisit},new String[]{"card_cardDetials","card_addvisit"});

        ImmersionBar immersionBar = ImmersionBar.with(this);
        // When the fragment is not inside the card activity, the status-bar spacer view is set up
        // here before the bar settings are applied.
        if (!hostInCardActivity) {
            immersionBar.statusBarView(R.id.layout).init();
        }
        applyImmersionBar(immersionBar);
    }

    /**
     * 生成二维码Bitmap图片
     *
     * @param qrCodeUrl Qr内容
     */
    private void decodeQrCode(String qrCodeUrl,ImageView qrCodeImage) {
        // Runs on a worker thread; the 500×500 pixel bitmap is only handed to the ImageView on the
        // UI thread.
        Bitmap bitmap = QrCodeGenerator.generateQrCode(qrCodeUrl, 500, 500);
        activity.runOnUiThread(() -> qrCodeImage.setImageBitmap(bitmap));
    }

    private void onCardViewInflated(List<DragonCardEntity> newList, int index, boolean isCache, View view, int resid, ViewGroup parent) {
        // Only the first inflation is attached. A later one that finishes after cardView is set is
        // dropped without applying its list, and only the listener below can still fire.
        if (cardView == null) {
            // Cleared before setCards so that later loadCards calls take the refresh path.
            needsLoad = false;
            this.cardView = (ConstraintLayout) view;
            // Inserting at position 0 places the card layout before any existing child of the
            // scroll view.
            scrollView.addView(view, 0);
            loadingView.dismiss();
            initCardViews();
            setCards(newList, index);
        }
        // Evaluated even when the view was already attached, so a cached list or an empty list
        // never reports cards to the listener.
        if (!isCache && stateListener != null && !ListUtils.isEmpty(newList)) {
            stateListener.onStateChanged(true);
        }
    }

    /**
     * 当Layout初始化完成后，才去设置数据。
     *
     * @param newList 龙腾卡列表
     * @param index 当前卡片的index
     * @param isCache 是否是缓存数据
     * @return 是否保留队列中的IdleHandler
     */
    private boolean inflateCardView(List<DragonCardEntity> newList, int index, boolean isCache) {
        if (cardView == null) {
            // Inflation runs off the UI thread with the scroll view as parent for layout params.
            // The view is only attached in onCardViewInflated.
            new AsyncLayoutInflater(activity).inflate(R.layout.fragment_cards_internal, scrollView, (view, resid, parent) -> onCardViewInflated(newList,index,isCache,view,resid,parent));
        } else {
            setCards(newList, index);
        }
        // 执行一次后将该Handler从队列中移除。
        return false;
    }

    private void onRemoveDialogResult(DialogFragment fragment,int which) {
        fragment.dismiss();
        // Deletion starts only for action code 407. Every result dismisses the dialog first.
        if (which == 407) {
            deleteCard();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cards;
    }

    @Override
    protected void initView() {
        EventBusHelper.register(this);
        scrollView = findView(R.id.cardsScroll);
        noCardView = findView(R.id.no_card_view);

        noCardView.setClickCallback(new NoCardFoundView.ActionListener() {
            @Override
            public void onActivateClick(View view) {
                openActivateCard();
            }

            @Override
            public void onPurchaseClick(View view) {
                showMembershipTip();
            }
        });
        // The loading indicator stays until the first card layout is attached in
        // onCardViewInflated.
        loadingView.showLoading();
        if (null != args) {
            // Without arguments the flag keeps its default of false, which means standalone
            // behaviour.
            hostInCardActivity = args.getBoolean("host_in_card_activity", false);
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * 加载卡列表
     */
    public void loadLocalCards() {
        CardDataUtils.loadCards(activity,new CardDataUtils.CardLoadListener(){
            @Override
            public void onCardsLoaded(List<DragonCardEntity> newList, int index, boolean isCache) {
                postCardsUpdate(newList, index, isCache);
            }
        });
    }

    /**
     * 打开会员激活页面
     */
    public void openActivateCard() {
        Bundle bundle = new Bundle();
        bundle.putString("from", tag);
        ActivityNavigator.startClassWithExtras(getActivity(), MembershipActivateActivity.class, bundle);
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    public void showMembershipTip() {
        AgentUtils.openPurchase(activity);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cardDetailsButton:
                openCardDetails();
                break;
            case R.id.topUpButton:// topup is added visit
                // Adding a visit requires login; a logged-out user goes to the login flow instead.
                if (MyApplication.isLoggedIn()) {
                    openAddVisit();
                } else {
                    LoginUtils.toLogin(getActivity());
                }
                break;
            case R.id.cardChangeMembership____:
                showCardSelector(false);
                break;
            case R.id.qrButton:
                showQrCodeDialog();
                break;
            case R.id.removeCardLayout:
                DialogCommon.newInstance()
                        .setViewCreateListener(new GlobalViewCreateListener() {
                            @Override
                            public void onViewCreated(@Nullable Window window, @NotNull View layoutView, TextView title, TextView content, Button cancelButton, Button confirmButton, ConstraintLayout containerLayout) {
                                super.onViewCreated(window,layoutView,title,content,cancelButton,confirmButton,containerLayout);
                                if (window != null) {
                                    // The dialog width is 85% of the screen width, truncated to
                                    // int; for example, 1080 px gives 918 px. The height wraps the
                                    // content.
                                    window.setLayout((int) (PixelUtils.getScreenWidth(MyApplication.getInstance()) * 0.85),ViewGroup.LayoutParams.WRAP_CONTENT);
                                }
                                applyNoTitleStyle(layoutView.getContext(), title, content, containerLayout);
                                content.setText(LanguageUtils.getString("membership_delect_tip"));
                                confirmButton.setText(LanguageUtils.getString("Gobal_alert_OK"));
                            }
                        })
                        .setActionListener((fragment,which) -> onRemoveDialogResult(fragment,which))
                        .show(getChildFragmentManager(),DialogCommon.class.getSimpleName());
                break;
            case R.id.cardRenewLayout:// 续卡
                requestCardStatus();
                break;
        }
    }

    /**
     * @param transit 标识
     * @param enter 是否是进入动画
     * @param nextAnim 进入、退出动画
     * @return 动画
     */
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // The framework default is used when there is no animation resource or when the fragment
        // is inside the card activity. In that case loading is started by onViewCreated, not by
        // the animation.
        if (nextAnim == 0 || hostInCardActivity) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            Animation animation = AnimationUtils.loadAnimation(activity, nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // 进入动画结束后加载卡列表
                    if (enter) {
                        LogUtils.debug(tag, "onCreateAnimation ");
                        loadCards();
                    }

                }
            });
            return animation;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registration made in initView.
        EventBusHelper.unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case "MSG_LOGOUT_REFRESH":
                // Logout only swaps in the empty-state view; cardList and currentIndex are left as
                // they were.
                showEmptyState(true);
                break;
            case "add_visit_pay_success":
                refreshCards();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inside the card activity there is no custom enter animation, so loading starts as soon
        // as the view exists.
        if (hostInCardActivity) {
            LogUtils.debug(tag, "onViewCreated ");
            loadCards();
        }
    }

    /**
     * 刷新DragonCard列表
     */
    public void refreshCards() {
        // Passes false to the loader, unlike loadLocalCards, and skips the idle-handler path. It
        // calls setCards directly, which ignores the result until the card layout exists.
        CardDataUtils.loadCards(activity, false,new CardDataUtils.CardLoadListener(){
            @Override
            public void onCardsLoaded(List<DragonCardEntity> newList, int index, boolean isCache) {
                if (!ListUtils.isEmpty(newList)) {
                    // List equality depends on DragonCardEntity.equals; an equal list leaves the
                    // UI, including the current index, untouched.
                    if (Objects.equals(cardList, newList)) {
                        LogUtils.info(tag, "龙腾卡列表无变化...");
                    } else {
                        LogUtils.info(tag, "龙腾卡列表发生变化，更新UI");
                        setCards(newList, index);
                    }
                } else {
                    LogUtils.info(tag, "龙腾卡列表无变化...");
                }
            }
        });
    }

    private void setCards(List<DragonCardEntity> list, int index) {
        if (cardView == null) {
            // 还没初始化
            return;
        }
        // Copies the items into cardList so it is not tied to the caller's list. A null or empty
        // input leaves it empty, and updateCardViews then shows the empty state.
        cardList.clear();
        if (!ListUtils.isEmpty(list)) {
            cardList.addAll(list);
        }
        currentIndex = index;
        updateCardViews();
    }

    /**
     * 续卡请求
     * dragonCode	卡编码
     */
    private void requestCardStatus() {
        // Sends the renewal request for the current card, which needs a non-empty list. The
        // success handler does nothing, so the card views are not refreshed afterwards.
        ApiRequest request = new ApiRequest(ApiUrls.CARD_RENEW);
        request.addParam("dragonCode", cardList.get(currentIndex).getDragoncode());
        HttpClient.execute(request, new HttpCallBack<String>(getContext(), true) {
            @Override
            public void onSuccess(String t) {

            }
        });
    }

    public interface OnStateChangeListener {
        /**
         * Receives true only; this class never reports false.
         */
        void onStateChanged(boolean hasCards);
    }
}
