package com.lantavo.en.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the en fragments. The layout (getLayoutId, or getLayoutResId) is inflated once under a
 * loading overlay (loadingView) and kept while the fragment lives, so a fragment that is detached
 * and attached again (tab switches) shows the same views. onInit and initView run once, when the
 * layout is first built; initViews runs every time the view is shown again.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, LoadMaster.OnRetryListener {

    protected final String tag = getClass().getSimpleName();

    protected final String TAG = tag;

    protected final String logTag = tag;

    /**
     * The host activity, set when the fragment is attached.
     */
    protected FragmentActivity activity;

    /**
     * The arguments the fragment was created with.
     */
    protected Bundle args;

    /**
     * The overlay over the content: loading, no-internet and empty states. Hidden at first.
     */
    protected LoadMaster loadingView;

    private View rootView;

    private boolean layoutBuilt;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = requireActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
        if (isEventBusEnabled()) {
            EventBusHelper.register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // The overlay is added after the layout, so it draws on top of it.
            FrameLayout root = new FrameLayout(inflater.getContext());
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inflater.inflate(getLayoutId(), root, true);
            loadingView = new LoadMaster(inflater.getContext());
            loadingView.setOnRetryListener(this);
            root.addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView = root;
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!layoutBuilt) {
            layoutBuilt = true;
            onInit();
            initView();
        }
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isEventBusEnabled must return the same value here as in onCreate.
        if (isEventBusEnabled()) {
            EventBusHelper.unregister(this);
        }
        rootView = null;
    }

    /**
     * The fragment's layout; by default the one getLayoutResId names.
     */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Runs once, first, when the layout has been built.
     */
    protected void onInit() {
    }

    /**
     * Runs once, after onInit, when the layout has been built.
     */
    protected void initView() {
    }

    /**
     * Runs every time the view is shown after being built or attached again.
     */
    protected void initViews() {
    }

    /**
     * The fragment shows (resumed and not hidden): the bars are set up when isImmersive().
     */
    public void onVisible() {
        if (isImmersive()) {
            setupImmersionBar();
        }
    }

    //-------------------------------- bars --------------------------------

    /**
     * Whether this fragment sets up the status bar itself whenever it shows.
     */
    protected boolean isImmersive() {
        return false;
    }

    /**
     * Sets up the bars of an immersive fragment; the host's bars stay as they are by default.
     */
    protected void setupImmersionBar() {
    }

    /**
     * Applies a bar configuration of this fragment.
     */
    protected void applyImmersionBar(ImmersionBar immersionBar) {
        immersionBar.init();
    }

    protected void setImmersionBar(ImmersionBar immersionBar) {
        applyImmersionBar(immersionBar);
    }

    //-------------------------------- views --------------------------------

    /**
     * Null before the layout is built or when the id is not in it.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    protected View findViewById(@IdRes int id) {
        return findView(id);
    }

    /**
     * Shows the no-internet view with its retry button over the content.
     */
    protected void showErrorView() {
        if (loadingView != null) {
            loadingView.showError();
        }
    }

    @Override
    public void onRetry(View view) {
    }

    @Override
    public void onClick(View view) {
    }

    //-------------------------------- event bus --------------------------------

    /**
     * Whether the fragment receives bus events (onEventMainThread) from onCreate to onDestroy.
     */
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        Log.d(tag, "receive msg: " + event);
    }
}
