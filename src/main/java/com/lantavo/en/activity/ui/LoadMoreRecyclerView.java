/*
 * Adds two behaviours to a RecyclerView. When scrolling comes to rest with the last adapter item
 * on screen, it reveals a loading footer and asks the registered LoadMoreListener for more data.
 * While scrolling, it hides or shows an optional floating button according to scroll direction.
 * The footer list holds a single view, which setFooterView replaces.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lantavo.en.activity.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class LoadMoreRecyclerView extends RecyclerView {
    // 是否有底部、并作为底部view
    private ArrayList<View> mFooterViews;
    private LoadMoreListener loadMoreListener;
    // 是否向下滑动
    private boolean scrollingDown = true;
    // 悬浮按钮
    private FloatingActionButton floatingButton;

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mFooterViews = new ArrayList<>();
        init(context);

    }

    /**
     * Returns the largest entry, e.g. 11 for {9, 11}. The array needs at least one element, which
     * a span count of one or more provides.
     */
    private int getMaxElem(int[] arr) {
        int size = arr.length;
        int maxVal = arr[0];
        for (int i = 0; i < size; i++) {
            if (arr[i] > maxVal)
                maxVal = arr[i];
        }
        return maxVal;
    }

    private void init(Context context) {
        // Built from the loading-progress layout and hidden until a load is triggered.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_loading_progress, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setFooterView(v);
        mFooterViews.get(0).setVisibility(View.GONE);
    }

    public void setFooterView(View view) {
        // Clearing first keeps exactly one footer, the one read back at index 0.
        mFooterViews.clear();
        mFooterViews.add(view);
    }

    @Override
    public void onScrollStateChanged(int state) {
        int lastItem;
        if (state == RecyclerView.SCROLL_STATE_IDLE && loadMoreListener != null) {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                lastItem = gridManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridManager = (StaggeredGridLayoutManager) layoutManager;
                int[] lastPositions = new int[staggeredGridManager.getSpanCount()];
                staggeredGridManager.findLastVisibleItemPositions(lastPositions);
                // Staggered spans end at different positions, so the largest per-span last
                // position is the furthest item on screen.
                lastItem = getMaxElem(lastPositions);
            } else {
                // Any manager that is neither grid nor staggered must be a LinearLayoutManager, or
                // this cast fails.
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                lastItem = linearManager.findLastVisibleItemPosition();
            }

            // With 20 items, 8 laid-out children and last visible 19, this fires. Five items all
            // on screen (5 children) do not, because 5 > 5 is false, so a list that fits one
            // screen never asks for more.
            if (layoutManager.getChildCount() > 0
                    && lastItem >= layoutManager.getItemCount() - 1
                    && layoutManager.getItemCount() > layoutManager.getChildCount()) {

                mFooterViews.get(0).setVisibility(View.VISIBLE);
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Positive dy hides the button, and zero or negative dy shows it; the isShown checks skip
        // a hide or show that is already in effect.
        scrollingDown = dy > 0;
        if (floatingButton != null) {
            if (scrollingDown) {
                if (floatingButton.isShown()) {
                    floatingButton.hide();
                }
            } else {
                if (!floatingButton.isShown()) {
                    floatingButton.show();
                }
            }
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

}
