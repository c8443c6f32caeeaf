package com.lantavo.en.activity.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves a horizontal RecyclerView on by one item at a fixed interval while started. A drag by
 * the user holds the timer back until the list is idle again.
 */
public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener implements Runnable {

    private static final long INTERVAL = 3000L;

    private final RecyclerView recyclerView;
    private boolean running;

    public RecyclerViewScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(this);
    }

    /**
     * Restarts the interval; calling it while already running does not scroll twice as often.
     */
    public void start() {
        running = true;
        recyclerView.removeCallbacks(this);
        recyclerView.postDelayed(this, INTERVAL);
    }

    public void stop() {
        running = false;
        recyclerView.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (layoutManager instanceof LinearLayoutManager && adapter != null && recyclerView.isAttachedToWindow()) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int position = manager.findFirstCompletelyVisibleItemPosition();
            if (position == RecyclerView.NO_POSITION) {
                position = manager.findFirstVisibleItemPosition();
            }
            if (position != RecyclerView.NO_POSITION && position + 1 < adapter.getItemCount()) {
                recyclerView.smoothScrollToPosition(position + 1);
            }
        }
        recyclerView.postDelayed(this, INTERVAL);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (!running) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            recyclerView.removeCallbacks(this);
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.removeCallbacks(this);
            recyclerView.postDelayed(this, INTERVAL);
        }
    }
}
