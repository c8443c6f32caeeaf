/*
 * Builds a multi-type home feed: view type 4 is a looping deals carousel, 7 a titled horizontal
 * section, 8 a product card, 9 a no-network state with a retry button, and 16 an empty state.
 * Types 4 and 7 each host a nested horizontal RecyclerView fed by a HomePagerAdapter.
 * AutoScrollers are kept per section type string in autoScrollers. A scroller is started when its
 * section binds or is reattached, and on detach its snapped position is saved and it is stopped.
 * attachChildren and detachChildren let the host replay those callbacks for the rows currently
 * laid out, and refreshAndStopScrolls stops and forgets every scroller before a full rebind.
 */
package com.lantavo.en.activity.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.DealsEntity;
import com.lantavo.en.activity.net.entity.HomeIndexEntity;
import com.lantavo.en.activity.net.entity.HomeMultipleEntity;
import com.lantavo.en.activity.ui.AutoScroller;
import com.lantavo.en.activity.utils.RecyclerViewScrollListener;
import com.lantavo.intlapp.dpviews.IndicatorView;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.ListUtils;

import app.tint.DrawableTinter;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.intlapp.utils.language.LocaleHelper;

import java.util.List;
import java.util.Map;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeMultipleEntity, BaseViewHolder> {

    /**
     * Shared by the nested lists of every non-deals section, so card views recycled by one section
     * can be reused by another.
     */
    private final RecyclerView.RecycledViewPool viewPool;
    private final int smallSpacing;
    private final int largeSpacing;
    /**
     * Keyed by the pager type string, with "0" for the deals carousel, so sections that report the
     * same type share one scroller and its saved position.
     */
    private ArrayMap<String, AutoScroller> autoScrollers = new ArrayMap<>();

    public HomeAdapter() {
        this(null);
    }

    public HomeAdapter(List<HomeMultipleEntity> data) {
        super(data);
        addItemType(4, R.layout.item_home_deals);
        addItemType(7, R.layout.item_home_index_list);
        addItemType(8, R.layout.item_home_product);
        addItemType(9, R.layout.item_home_no_network);
        addItemType(16, R.layout.item_home_empty);
        // Pixel values of 10dp and 20dp, computed once and reused by the item decoration, the
        // restore offset and the card width.
        smallSpacing = DensityUtils.dp2px(MyApplication.getInstance(), 10);
        largeSpacing = DensityUtils.dp2px(MyApplication.getInstance(), 20);

        viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(7, 20);
    }

    /**
     * Clearing the map after stopping means the next bind creates fresh scrollers, so deals
     * restart from their computed middle index instead of a saved one.
     */
    private void stopAllScrollers() {
        if (autoScrollers.size() > 0) {
            for (Map.Entry<String, AutoScroller> next : autoScrollers.entrySet()) {
                stopScroller(next.getValue());
            }
            autoScrollers.clear();
        }
    }

    /**
     * A PagerSnapHelper is attached only when the list has no fling listener yet, because
     * attaching a SnapHelper to a list that already has one throws IllegalStateException. The
     * helper is then read back from the fling listener and handed to the scroller only once.
     */
    private void attachSnapHelper(RecyclerView recyclerView, String type) {
        if (recyclerView.getOnFlingListener() == null) {
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
        }
        AutoScroller scroller = autoScrollers.get(type);
        if (scroller != null && scroller.getSnapHelper() == null) {
            scroller.setSnapHelper((PagerSnapHelper) recyclerView.getOnFlingListener());
        }
    }

    /**
     * Keeps the deals indicator in step with the looping carousel. The list reports thousands of
     * virtual positions, so the first fully visible position is taken modulo the real item count.
     * For example, with 5 deals, position 502 lights dot 2.
     */
    static class IndicatorScrollListener extends RecyclerView.OnScrollListener {
        private IndicatorView indicatorView;

        private List<HomeIndexEntity.InnerData> items;

        public IndicatorScrollListener(IndicatorView indicatorView, List<HomeIndexEntity.InnerData> items) {
            this.indicatorView = indicatorView;
            this.items = items;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            // NO_POSITION occurs mid-swipe when no card is fully visible; the indicator then keeps
            // its current dot.
            if (firstCompletelyVisibleItemPosition != RecyclerView.NO_POSITION) {
                indicatorView.setCurrSelect(firstCompletelyVisibleItemPosition % items.size());
            }
        }
    }

    private boolean isDealsType(BaseViewHolder holder) {
        return holder.getItemViewType() == 4;
    }

    /**
     * Both of these types contain rv_home_section, so both can save and restore a pager position.
     */
    private boolean isPagerType(@NonNull BaseViewHolder holder) {
        return holder.getItemViewType() == 4
                || holder.getItemViewType() == 7;
    }

    /**
     * Walks the children the layout manager currently holds and feeds each BaseViewHolder to this
     * adapter's own attach or detach callback. This resumes or pauses the carousels without the
     * rows actually leaving the window.
     */
    private void dispatchAttachState(RecyclerView recyclerView, boolean isAttach) {
        if (null != recyclerView && null != recyclerView.getLayoutManager()) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View child = layoutManager.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                    if (viewHolder instanceof BaseViewHolder) {
                        BaseViewHolder holder = (BaseViewHolder) viewHolder;
                        if (isAttach) {
                            onViewAttachedToWindow(holder);
                        } else {
                            onViewDetachedFromWindow(holder);
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls back to the scroller's saved index using the same offset the decoration gives that
     * position: odd indexes get smallSpacing, even indexes largeSpacing, and the last index
     * smallSpacing. For example, with 6 cards, index 4 is offset by largeSpacing and index 5 by
     * smallSpacing. The scroller is restarted afterwards.
     */
    private void restorePagerPosition(BaseViewHolder holder) {
        if (isPagerType(holder)) {
            // 横向 推荐列表
            RecyclerView recyclerView = holder.getView(R.id.rv_home_section);
            // A row can attach before bindInnerList has given its list an adapter and layout
            // manager; there is nothing to restore then.
            if (recyclerView.getAdapter() == null || recyclerView.getLayoutManager() == null) {
                return;
            }
            HomePagerAdapter pagerAdapter = (HomePagerAdapter) recyclerView.getAdapter();
            AutoScroller scroller = autoScrollers.get(pagerAdapter.getType());
            if (scroller != null) {
                int index = scroller.getPosition();
                int spacing = (index % 2 == 1) ? smallSpacing : largeSpacing;
                spacing = (index == pagerAdapter.getData().size() - 1) ? smallSpacing : spacing;
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, spacing);
                startScroller(scroller);
            }
        }
    }

    /**
     * Saves the layout position of the card the snap helper currently centres, so
     * restorePagerPosition can return to it on reattach, then stops the scroller. Without a snap
     * helper, or with no snap view, the previous position is kept.
     */
    private void pausePagerScroll(@NonNull BaseViewHolder holder) {
        if (isPagerType(holder)) {
            RecyclerView recyclerView = holder.getView(R.id.rv_home_section);
            if (recyclerView.getAdapter() == null || recyclerView.getLayoutManager() == null)
                return;
            HomePagerAdapter pagerAdapter = (HomePagerAdapter) recyclerView.getAdapter();
            AutoScroller scroller = autoScrollers.get(pagerAdapter.getType());
            if (scroller != null) {
                if (scroller.getSnapHelper() != null) {
                    View snapView = scroller.getSnapHelper().findSnapView(recyclerView.getLayoutManager());
                    if (snapView != null) {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) snapView.getLayoutParams();
                        if (layoutParams != null) {
                            scroller.setPosition(layoutParams.getViewLayoutPosition());
                        }
                    }
                }
                stopScroller(scroller);
            }
        }
    }

    private void showEmptyState(BaseViewHolder holder) {
        holder.setText(R.id.tv_home_state_content, LanguageUtils.getString("v3_index_nodata"))
                .setImageResource(R.id.iv_home_empty, R.drawable.img_home_empty);
    }

    private void bindDeals(BaseViewHolder holder, DealsEntity entity) {
        // Deals always bind with type "0", which selects the looping pager, the page indicator and
        // no section title.
        bindInnerList(holder, entity.getDeals(), "0", null);
    }

    private void showNoNetwork(BaseViewHolder holder) {
        holder.setText(R.id.tv_home_state_content, LanguageUtils.getString("no_network_connection_content"))
                .setText(R.id.tv_no_network_title, LanguageUtils.getString("no_network_connection_title"))
                .setText(R.id.btn_home_retry, LanguageUtils.getString("Gobal_alert_unavailableTryAgainBtn"))
                .addOnClickListener(R.id.btn_home_retry);
    }

    /**
     * Type "0" gets the dot indicator and its own view pool. Every other type gets a title, a
     * clickable "more" button and the shared viewPool. Each call gives the list a new layout
     * manager and a new HomePagerAdapter, but it adds the decoration and the snap helper only the
     * first time.
     */
    private void bindInnerList(BaseViewHolder holder, List<HomeIndexEntity.InnerData> innerData, String type, String titleString) {
        RecyclerView recyclerView = holder.getView(R.id.rv_home_section);
        if (!"0".equals(type)) {
            holder
                    // title
                    .setText(R.id.tv_home_section_title, titleString)

                    // "更多"
                    .addOnClickListener(R.id.btn_home_section_more);

            recyclerView.setRecycledViewPool(viewPool);
        } else {
            IndicatorView indicatorView = holder.getView(R.id.indicator_home_deals);
            // With zero or one card there is nothing to page through, so the indicator is hidden.
            if (innerData.size() <= 1) {
                indicatorView.setVisibility(View.GONE);
            } else {
                indicatorView.setSize(innerData.size());
                indicatorView.setVisibility(View.VISIBLE);

                // 保证有且只有一个 OnScrollListener
                Object tag = recyclerView.getTag(R.id.tag_indicator_scroll_listener);
                if (tag instanceof IndicatorScrollListener) {
                    recyclerView.removeOnScrollListener((IndicatorScrollListener) tag);
                }
                // The new listener captures the current innerData, so the modulo in onScrolled
                // uses this bind's item count.
                IndicatorScrollListener listener = new IndicatorScrollListener(indicatorView, innerData);
                recyclerView.addOnScrollListener(listener);
                recyclerView.setTag(R.id.tag_indicator_scroll_listener, listener);
            }
        }

        // Runs before the new adapter is set, so a single-item or empty section stops any scroller
        // left running for its type.
        prepareAutoScroll(holder, recyclerView, type, innerData);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // Detached child views go back to the pool when the list leaves the window, and 4 cards
        // are prefetched while the outer list scrolls.
        layoutManager.setRecycleChildrenOnDetach(true);
        layoutManager.setInitialPrefetchItemCount(4);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        HomePagerAdapter adapter = new HomePagerAdapter(innerData, type);
        adapter.setOnItemClickListener(getOnItemClickListener());
        adapter.setHorizontalPadding(largeSpacing);
        // The decoration is added only once per RecyclerView. It reads state.getItemCount() on
        // each layout, so it stays correct for later adapters; with 3000 virtual deals, the end
        // offset lands on position 2999.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                //列表左右间距
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Offsets depend on params.getViewLayoutPosition(): 0 gets largeSpacing on the start side and odd
                    // values get smallSpacing on both sides. totalCount - 1 gets largeSpacing on
                    // the end side. Sides swap under RTL.
                    int totalCount = state.getItemCount();
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    if (params.getViewLayoutPosition() == 0) {
                        if (!LocaleHelper.isRtlLocale(mContext))
                            outRect.left = largeSpacing;// ltr
                        else
                            outRect.right = largeSpacing;// rtl
                    } else {
                        if (params.getViewLayoutPosition() % 2 == 1) {
                            outRect.left = smallSpacing;
                            outRect.right = smallSpacing;
                        }
                    }

                    if (params.getViewLayoutPosition() == totalCount - 1) {// 最后一个 item
                        if (LocaleHelper.isRtlLocale(mContext)) {// 在 rtl 下增加 left
                            outRect.left = largeSpacing;
                        } else {
                            outRect.right = largeSpacing;
                        }
                    }
                }
            });
        }
        // 设置横向 SnapHelper
        attachSnapHelper(recyclerView, type);

        // The adapter is set last, after the layout manager, decoration and snap helper are in
        // place.
        recyclerView.setAdapter(adapter);
    }

    private void bindIndexInfo(BaseViewHolder holder, HomeIndexEntity.IndexInfo entity) {
        String type = entity.getType();
        String titleString = entity.getTitle();
        List<HomeIndexEntity.InnerData> innerData = entity.getInnerArray();

        bindInnerList(holder, innerData, type, titleString);
    }

    private void bindProduct(BaseViewHolder holder, HomeIndexEntity.Product product) {
        TextView mTvRecommendTitle = holder.getView(R.id.tv_home_product_title);
        TextView mTvDesc = holder.getView(R.id.tv_home_product_desc);
        ImageView mIvRecommend = holder.getView(R.id.iv_home_product);
        TextView mTvButton = holder.getView(R.id.tv_home_product_button);
        TextView mTvTop = holder.getView(R.id.tv_home_product_top);

        // The product colour arrives without a leading '#'; for example "FF6600" becomes
        // "#FF6600", which Color.parseColor reads at the tint step.
        String colorString = "#" + product.getColor();
        String cover = product.getCover();
        String desc = product.getDescription();
        String script = product.getScript();
        String slogan = product.getSlogan();
        mTvRecommendTitle.setText(product.getTitle());
        mTvDesc.setText(desc);
        mTvButton.setText(slogan);
        mTvTop.setText(script);

        // Products whose type is "limousine" get their own placeholder while the cover loads; all
        // others share the generic one.
        int placeHolder = "limousine".equals(product.getType()) ? R.drawable.img_placeholder_limousine : R.drawable.img_placeholder_product;
        GlideUtils.loadImage(
                mContext,
                cover,
                mIvRecommend, placeHolder
        );

        // Tints the button's existing background drawable with the product colour instead of
        // replacing it.
        mTvButton.setBackground(DrawableTinter.tint(mTvButton.getBackground(), Color.parseColor(colorString)));
    }

    /**
     * An empty or single-item list stops any scroller already kept for this type. Otherwise the
     * scroller is created once per type and started. Only the deals scroller gets a scroll
     * listener and a start index of 500 - 500 % n, a multiple of n so the first card shows. For
     * example, n = 3 gives 498, and 498 % 3 = 0. Scrollers for other types have no listener, so
     * starting them does nothing, but they still hold saved positions.
     */
    private void prepareAutoScroll(BaseViewHolder holder, RecyclerView recyclerView, String type, List innerArray) {
        if (ListUtils.isEmpty(innerArray) || innerArray.size() == 1)
            stopAutoScroll(type);
        else {
            AutoScroller autoScroller = autoScrollers.get(type);
            if (autoScroller == null) {
                autoScroller = new AutoScroller(type);
                if (isDealsType(holder)) {
                    // recyclerView 自动滚动支持
                    autoScroller.setScrollListener(new RecyclerViewScrollListener(recyclerView));
                    // 指定初始 index
                    autoScroller.setPosition(500 - (500 % innerArray.size()));
                }
                autoScrollers.put(type, autoScroller);
            }
            startScroller(autoScroller);
        }
    }

    /**
     * Stops nothing if no scroller exists for the type, since stopScroller ignores null.
     */
    public void stopAutoScroll(String type) {
        if (autoScrollers.size() > 0) {
            stopScroller(autoScrollers.get(type));
        }
    }

    /**
     * Stops and forgets every scroller first, so the rebind that follows starts each section from
     * scratch.
     */
    public void refreshAndStopScrolls() {
        stopAllScrollers();
        notifyDataSetChanged();
    }

    public void attachChildren(RecyclerView recyclerView) {
        dispatchAttachState(recyclerView, true);
    }

    public void detachChildren(RecyclerView recyclerView) {
        dispatchAttachState(recyclerView, false);
    }

    /**
     * Only scrollers with a scroll listener move; in this adapter that means the deals carousel.
     */
    public void startScroller(AutoScroller scroller) {
        if (null != scroller && scroller.getScrollListener() != null) {
            scroller.getScrollListener().start();
        }
    }

    public void stopScroller(AutoScroller scroller) {
        if (null != scroller && scroller.getScrollListener() != null) {
            scroller.getScrollListener().stop();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMultipleEntity entity) {
        // The view type picks the entity subclass to cast to, so an item's type must match its
        // class. Unknown types are left unbound.
        switch (helper.getItemViewType()) {
            case 4:
                bindDeals(helper, (DealsEntity) entity);
                break;
            case 7:
                bindIndexInfo(helper, (HomeIndexEntity.IndexInfo) entity);
                break;
            case 8:
                bindProduct(helper, (HomeIndexEntity.Product) entity);
                break;
            case 9:
                showNoNetwork(helper);
                break;
            case 16:
                showEmptyState(helper);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // The super call runs first, then the saved pager position is restored and the scroller
        // restarted.
        super.onViewAttachedToWindow(holder);
        restorePagerPosition(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        // The position is saved and the scroller stopped whenever the row leaves the window,
        // including through detachChildren.
        super.onViewDetachedFromWindow(holder);
        pausePagerScroll(holder);
    }
}
