/*
 * A FrameLayout that stacks three full-size overlays: a no-internet view, an empty view and a
 * loading view, added in that order so loading is drawn on top. All start hidden, and the show
 * methods choose which one is visible. The retry button of the no-internet view calls back into
 * onRetryClick, which forwards to the OnRetryListener.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import com.lantavo.en.activity.R;

public class LoadMaster extends FrameLayout implements NoInternetView.ClickCallback {

    protected NoInternetView noInternetView;
    protected ViewGroup loadingView;
    protected NoDataFoundView emptyView;

    private OnRetryListener retryListener;

    public LoadMaster(@NonNull Context context) {
        this(context, null);
    }

    public LoadMaster(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMaster(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onRetryClick(View view) {
        // With no listener set, retry clicks are ignored.
        if (retryListener != null) {
            retryListener.onRetry(view);
        }
    }

    protected void init() {

        noInternetView = new NoInternetView(getContext());
        noInternetView.setClickCallback(this);
        addView(noInternetView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        emptyView = new NoDataFoundView(getContext());
        addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        // attachToRoot is false, so the loading view is added separately below with match-parent
        // size.
        loadingView = (ViewGroup) LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.view_loading,this,false);
        loadingView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_3c3c3c));
        LoadingManager.getInstance().init();
        addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        noInternetView.setVisibility(GONE);
        // Every overlay starts hidden, so the content shows until a show method is called.
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }

    public NoDataFoundView getEmptyView() {
        return emptyView;
    }

    public ViewGroup getLoadingView() {
        return loadingView;
    }

    public NoInternetView getNoInternetView() {
        return noInternetView;
    }

    public OnRetryListener getOnRetryListener() {
        return retryListener;
    }

    public void setEmptyImage(@DrawableRes int res) {
        emptyView.setNoDataImg(res);
    }

    public void setEmptyText(String text) {
        emptyView.setTipsContent(text);
    }

    /** Only the loading overlay shows. */
    public void showLoading() {
        noInternetView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    /** Hides the loading overlay; another overlay that shows stays. */
    public void dismiss() {
        // Unlike the other show methods, this changes only the loading overlay.
        loadingView.setVisibility(GONE);
    }

    /** No overlay shows, so the content under it does. */
    public void showContent() {
        noInternetView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    /** Only the empty view shows. */
    public void showEmpty() {
        noInternetView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    /** Only the no-internet view shows; its retry button goes to the listener. */
    public void showError() {
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        noInternetView.setVisibility(VISIBLE);
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.retryListener = onRetryListener;
    }

    /** 隐藏错误界面时，可使其不能点击 */
    public void setRetryVisible(boolean visibility) {
        // Only the retry button is toggled; the no-internet view's own visibility stays as it is.
        noInternetView.setTryButtonVisibility(visibility ? VISIBLE : GONE);
    }

    public interface OnRetryListener {
        void onRetry(View view);
    }

}
