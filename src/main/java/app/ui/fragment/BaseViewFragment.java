package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import language.LanguageManager;

/**
 * Fragment counterpart of app.base.ui.BaseActivity: inflates getLayoutId() (below a title bar
 * when hasTitleBar()), then runs initView, initData and initEvents once the view exists.
 */
public abstract class BaseViewFragment extends Fragment implements LoadMaster.OnRetryListener, View.OnClickListener {
    protected final String logTag = getClass().getSimpleName();
    /** The host activity, set when the fragment is attached. */
    protected FragmentActivity mContext;
    protected View mRootView;
    protected TextView titleView;
    protected LoadMaster loadMaster;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = requireActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (usesEventBus()) {
            EventBusHelper.register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflateContent(inflater, container);
        if (hasTitleBar()) {
            // The title bar is stacked above the content in a vertical layout.
            LinearLayout outerLayout = new LinearLayout(inflater.getContext());
            outerLayout.setOrientation(LinearLayout.VERTICAL);
            inflateTitleBar(inflater, outerLayout);
            outerLayout.addView(content);
            content = outerLayout;
        }
        mRootView = content;
        return content;
    }

    private View inflateContent(LayoutInflater inflater, @Nullable ViewGroup container) {
        if (usesLoadMaster()) {
            // LoadMaster is added after the layout, so it draws on top of it.
            FrameLayout fl = new FrameLayout(inflater.getContext());
            fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inflater.inflate(getLayoutId(), fl, true);
            loadMaster = createLoadMaster(inflater.getContext());
            fl.addView(loadMaster);
            return fl;
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && isTitleBarEnabled()) {
            initImmersion();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tabs share the activity's status bar, so a tab shown again sets it up again.
        if (!hidden && isTitleBarEnabled()) {
            initImmersion();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
        titleView = null;
        loadMaster = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // usesEventBus must return the same value here as in onCreate.
        if (usesEventBus()) {
            EventBusHelper.unregister(this);
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvents() {
    }

    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * True when this fragment sets up the status bar itself (initImmersion) whenever it shows.
     */
    protected boolean isTitleBarEnabled() {
        return false;
    }

    protected void initImmersion() {
        getImmersionBar().statusBarDarkFont(true, getTitleAlpha()).init();
    }

    protected ImmersionBar getImmersionBar() {
        return ImmersionBar.with(this);
    }

    /**
     * Status bar alpha used with dark status bar text.
     */
    protected float getTitleAlpha() {
        return 0.3f;
    }

    protected void inflateTitleBar(LayoutInflater inflater, LinearLayout parent) {
        inflater.inflate(R.layout.view_titlebar, parent, true);
        titleView = parent.findViewById(R.id.tv_title);
        onTitleLayoutCreated(parent.findViewById(R.id.constraint_title));
    }

    protected void onTitleLayoutCreated(ConstraintLayout title) {
    }

    protected boolean usesEventBus() {
        return false;
    }

    protected boolean usesLoadMaster() {
        return false;
    }

    protected LoadMaster createLoadMaster(Context context) {
        LoadMaster master = new LoadMaster(context);
        master.setOnRetryListener(this);
        return master;
    }

    protected void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(LanguageManager.getString(title));
        }
    }

    /**
     * Null before the view is created, after it is destroyed, or when the id is not in it.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int id) {
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    protected <T extends View> T findViewWithClick(@IdRes int id, boolean withClickListener) {
        T view = findView(id);
        if (view != null && withClickListener) {
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getId() == R.id.btn_back && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onRetry(View v) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        Log.d(logTag, "receive msg: " + event);
    }
}
