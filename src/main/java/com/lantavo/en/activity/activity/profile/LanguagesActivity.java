/*
 * Shows a server-provided list of languages and, when Done is tapped with a different language
 * chosen, switches the app to it. The switch runs on a ThreadUtils task: prepareLanguage checks
 * local bootUp, airport and language-pack data and seeds a default airport. It then either applies
 * the language at once through finishSyncSwitch or downloads the pack and leaves the outcome to
 * SwitchCallback and its nested SyncCallback. One LoadingDialog, the start timestamp and the value
 * read from ApiUrls.getLanguage() before the switch travel through these steps. Successful paths
 * dismiss the dialog and relaunch MainActivity, while cancel, exception and failed sync go through
 * dismissLoading, which also shows an error dialog.
 */
package com.lantavo.en.activity.activity.profile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.adapter.LanguagesAdapter;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.boot.BootUpLoader;
import com.lantavo.en.activity.db.DaoManager;
import com.lantavo.en.activity.manager.AirportManager;
import com.lantavo.en.activity.manager.CacheSyncManager;
import com.lantavo.en.activity.startup.AppConfigurator;
import com.lantavo.en.activity.manager.LanguagePackManager;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.LanguageSettingItemEntity;
import com.lantavo.en.activity.net.entity.LanguageSettingListEntity;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.NetWorkUtils;
import app.util.ThreadUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;

import java.io.File;
import java.util.List;

public class LanguagesActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private LanguagesAdapter languagesAdapter;
    /**
     * Created in onTitleBarCreated and kept GONE until a non-empty list arrives, so Done can only
     * be tapped once the adapter holds data.
     */
    private TextView doneView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_languages;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        titleView.setText(LanguageUtils.getString("ChooseLanguage"));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // One divider in pixels, used both as the reserved gap between rows and as the
            // thickness of the painted bars.
            private int dividerHeight = DensityUtils.dp2px(LanguagesActivity.this, 1.f);
            private Paint paint = new Paint();

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // Row 0 gets a 15dp top gap; rows 1, 2 and so on get a gap of one divider height.
                outRect.top = (position == 0) ? DensityUtils.dp2px(view.getContext(), 15f) : dividerHeight;

                // Only the row at index getItemCount() - 1 reserves a bottom gap. That spacing depends on the
                // item count, so it must be recomputed whenever the data changes.
                if (position == state.getItemCount() - 1) {
                    outRect.bottom = dividerHeight;
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.cdb2a22));
                paint.setAntiAlias(true);
                // Draws a divider-high bar along the top edge of each attached child, plus one
                // along the bottom edge of the last attached child, so five visible rows give six
                // bars. The last attached child is the last row in the current layout, not
                // necessarily the last data item.
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = parent.getChildAt(i);
                    if (childAt == null) continue;
                    c.drawRect(childAt.getLeft(), childAt.getTop(), childAt.getRight(), childAt.getTop() + dividerHeight, paint);
                    if (i == childCount - 1) {
                        c.drawRect(childAt.getLeft(), childAt.getBottom() - dividerHeight, childAt.getRight(), childAt.getBottom(), paint);
                    }
                }
            }
        });
        languagesAdapter = new LanguagesAdapter();
        languagesAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(languagesAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The loading view covers the list until the request returns; only onSuccess moves it to
        // the empty or content state.
        loadingView.showLoading();
        HttpClient.execute(new ApiRequest(ApiUrls.LANGUAGE_LIST), new ResponseCallback<LanguageSettingListEntity>(this,false) {
            @Override
            public void onSuccess(LanguageSettingListEntity entity) {
                List<LanguageSettingItemEntity> list = entity.getList();
                // An empty result shows the empty state and returns before Done is revealed, so no
                // switch can be confirmed.
                if (ListUtils.isEmpty(list)) {
                    loadingView.showEmpty();
                    return;
                }
                languagesAdapter.updateLanguages(list);
                // Needed because getItemOffsets reserves the bottom gap based on the item count,
                // which has just changed.
                recyclerView.invalidateItemDecorations();
                doneView.setVisibility(View.VISIBLE);
                loadingView.showContent();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.done) {
            int selectedPosition = languagesAdapter.getSelectedPosition();
            // A value of -1 means nothing was picked. Like picking the current language, this
            // falls through to finishLanguageSwitch and the screen simply closes.
            if (selectedPosition != -1) {
                LanguageSettingItemEntity selectedItem = languagesAdapter.getData().get(selectedPosition);
                // A switch starts only when the item's param differs from the current language
                // code.
                if (!LanguageUtils.getLanguage().equals(selectedItem.getParam())) {
                    startLanguageSwitch(selectedItem);
                    return;
                }
            }
            finishLanguageSwitch();
        }
    }

    private void finishLanguageSwitch() {
        // Closes without changing the language, after calling LanguagePackManager.update with no
        // callback.
        LanguagePackManager.update(MyApplication.getInstance(), false, null);
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only records the choice; nothing is applied until Done is tapped.
        languagesAdapter.setSelectedPosition(position);
    }

    /**
     * Reached from a failed cache sync: it sets the language to the given code, then closes the
     * dialog and shows the error dialog.
     */
    final void afterLanguagePackReady(final String language, final LoadingDialog loadingDialog) {
        LanguageUtils.getInstance().setLanguage(language);
        dismissLoading(loadingDialog);
    }

    /**
     * Any exception in the checks, the airport setup or the hand-off is printed and ends in
     * dismissLoading, which closes the dialog and reports an error.
     */
    private void prepareLanguage(String language, LoadingDialog loadingDialog, long lastSystemTime, LanguageSettingItemEntity selectedItem, String url) {
        try {
            // bootUp data counts as present if the product-limit table has rows for this language
            // and agent, or if BootUpLoader returns data for the agent.
            boolean hasAgent = DaoManager.getAirportProductLimitDao().queryCountByAgent(language, AgentUtils.getAgentInfo()) > 0
                    || BootUpLoader.getBootUpData(AgentUtils.getAgentInfo()) != null;
            LogUtils.info(tag, "本地" + (hasAgent ? "已" : "不") + "存在 [ " + AgentUtils.getAgentInfo() + " ] 的bootUp数据, " + (hasAgent ? "异步更新" : "需要更新bootUp"));
            if (hasAgent) {
                // The flag is reused, so it stays true only if airport rows also exist for the
                // language.
                hasAgent = DaoManager.getAirportDao().getAirportCountByLang(language) > 0;
                LogUtils.info(tag, "本地" + (hasAgent ? "已" : "不") + "存在 [ " + language + " ] 机场数据, " + (hasAgent ? "异步更新" : "需要更新机场数据"));
            }
            // 即使存在机场和bootUp数据，语言包可能不存在，此时需要语言包更新
            boolean hasLanguagePack = false;
            // The pack is looked for only when both bootUp and airport data exist. Otherwise
            // hasLanguagePack stays false and the download path is taken even if a pack file is on
            // disk.
            if (hasAgent) {
                hasLanguagePack = logIfPackDownloaded("已经下载了 [ ", language, LanguagePackManager.getDownloadedPackFile(language));
                if (!hasLanguagePack) {
                    // Falls back to the file from LanguageUtils.getLocalPackFile. For example,
                    // with no downloaded file but a local one present, the result is true and the
                    // switch completes without a download.
                    hasLanguagePack |= logIfPackDownloaded("本地存在 [ ", language, LanguageUtils.getInstance().getLocalPackFile(this, language));
                }
                if (!hasLanguagePack) {
                    LogUtils.info(tag, "本地语言包不存在，需要更新语言包");
                }
            }
            AirportEntity defaultAirport = AirportManager.getDefaultAirport(language);
            LogUtils.info(tag, String.format("%s 语种下%s默认机场，%s初始化", language, defaultAirport == null ? "不存在" : "存在", defaultAirport == null ? "需要" : "不需要"));
            // With no stored default airport, the built-in default for the language is saved; if
            // there is none, nothing is stored.
            if (defaultAirport == null) {
                AirportEntity defaultBuiltInAirport = AirportManager.getBuiltInDefaultAirport(language);
                if (defaultBuiltInAirport != null) {
                    AirportManager.saveDefaultAirport(defaultBuiltInAirport, language);
                } else {
                    LogUtils.debug(tag, String.format("不存在%s语种下内置的默认机场，放弃初始化，使用机场列表中的第一个", language));
                }
            }
            // A pack on disk means the language is applied now and MainActivity is relaunched with
            // true. Otherwise the download runs and SwitchCallback finishes the switch.
            if (hasLanguagePack) {
                finishSyncSwitch(language, loadingDialog, lastSystemTime);
            } else {
                downloadLanguagePack(language, selectedItem.getPath(), loadingDialog, lastSystemTime, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading(loadingDialog);
        }
    }

    /**
     * @param language       当前即将切换语种
     * @param loadingDialog  用于显示加载进度
     * @param lastSystemTime 记录切换开始的时间，用于统计切换耗时
     */
    public void finishSyncSwitch(final String language, final LoadingDialog loadingDialog, final long lastSystemTime) {
        // 保存并生效新的语言
        LanguageUtils.getInstance().setLanguage(language);
        LanguageUtils.load();
        // Fills the airport cache from the database for the language ApiUrls.getLanguage() now
        // reports, with a limit argument of 1. It then starts an asynchronous cache update with no
        // listener.
        CacheSyncManager.setAirports(DaoManager.getAirportDao().getAirportListByLangLimit(ApiUrls.getLanguage(), 1));
        CacheSyncManager.updateAsync(MyApplication.getInstance(), null);

        // The configuration reload is attempted only while the network is available; offline it is
        // skipped.
        if (NetWorkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            AppConfigurator.load(MyApplication.getInstance());
        }

        loadingDialog.dismiss();
        // The nanoTime difference divided by 1e9 gives seconds, so 2,500,000,000 ns is logged as
        // 2.5.
        LogUtils.debug(tag, "切换语言[ 异步 ]，耗时: " + (System.nanoTime() - lastSystemTime) / 1000000000.0);
        // This path passes true, while the download path in onSyncComplete passes false.
        MainActivity.launchWithBootUp(this, true);
    }

    /**
     * Shared failure exit; it always pairs closing the dialog with the error dialog, so it suits
     * only a switch that did not complete.
     */
    final void dismissLoading(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        DialogUtils.showErrorDialog(getSupportFragmentManager());
    }

    private void startLanguageSwitch(LanguageSettingItemEntity selectedItem) {
        // Both completion paths subtract this start time to log how long the switch took.
        final long lastSystemTime = System.nanoTime();
        final LoadingDialog loadingDialog = LoadingDialog.create(this);
        // A 15000 ms timeout is set on the dialog before it is shown.
        loadingDialog.setTimeout(15000L);
        loadingDialog.show();
        // Read before any language change. onSyncFailed hands this value to
        // afterLanguagePackReady, so a failed sync sets the language to what ApiUrls reported at
        // this moment.
        final String url = ApiUrls.getLanguage();
        final String language = selectedItem.getParam();
        // The database and file checks run on a ThreadUtils task rather than inside the click
        // handler.
        ThreadUtils.submitTask(() -> prepareLanguage(language, loadingDialog, lastSystemTime, selectedItem, url));
    }

    /**
     * Returns whether the file exists, and logs only when it does.
     */
    private boolean logIfPackDownloaded(String messageSuffix, String language, File existLanguagePackAt) {
        if (existLanguagePackAt.exists()) {
            LogUtils.info(tag, "已经下载了 [ " + language + " ] 的语言包，异步更新语言包");
            return true;
        } else {
            return false;
        }
    }

    public void downloadLanguagePack(String language, String path, LoadingDialog loadingDialog, long lastSystemTime, String url) {
        // The callback carries the dialog, the start time and the pre-switch value, so the outcome
        // can be handled after the download step.
        LanguagePackManager.download(this, language, path, false, new SwitchCallback(this, loadingDialog, lastSystemTime, url));
    }

    @Override
    protected void onTitleBarCreated(@NonNull ConstraintLayout actionBar) {
        super.onTitleBarCreated(actionBar);

        int paddingSize = DensityUtils.dp2px(this, 15.f);

        doneView = new TextView(this);
        doneView.setOnClickListener(this);
        doneView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        doneView.setId(R.id.done);
        doneView.setTextSize(14);
        doneView.setTextColor(ContextCompat.getColor(this, R.color.cf74f5b));
        doneView.setText(LanguageUtils.getString("Done"));
        // Stays hidden until initData's request returns a non-empty list.
        doneView.setVisibility(View.GONE);
        actionBar.addView(doneView, getActionLayoutParams());
    }

    /**
     * Holds the activity, dialog, start time and captured value as explicit fields, which
     * SyncCallback reads through its reference to this object.
     */
    static class SwitchCallback implements LanguagePackManager.Callback {
        @Override
        public void onCancel() {
            // A cancelled download closes the dialog and shows the error dialog; no language is
            // set here.
            activity.dismissLoading(loadingDialog);
        }

        @Override
        public void onConfirm() {
            // The cache sync reports back through SyncCallback, which either relaunches
            // MainActivity or sets the language back to the captured value.
            CacheSyncManager.updateSync(MyApplication.getInstance(), new SyncCallback(this));
            if (NetWorkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                AppConfigurator.load(MyApplication.getInstance());
            }
        }

        final LanguagesActivity activity;
        final LoadingDialog loadingDialog;
        final long startTime;
        final String url;

        SwitchCallback(LanguagesActivity activity, LoadingDialog loadingDialog, long startTime, String url) {
            this.activity = activity;
            this.loadingDialog = loadingDialog;
            this.startTime = startTime;
            this.url = url;
        }

        /**
         * Turns the cache sync result into the end of the switch, reaching the activity, dialog,
         * start time and captured value through the enclosing SwitchCallback.
         */
        static class SyncCallback implements CacheSyncManager.Listener {
            final SwitchCallback switchCallback;

            SyncCallback(SwitchCallback switchCallback) {
                this.switchCallback = switchCallback;
            }

            @Override
            public void onSyncFailed() {
                switchCallback.activity.afterLanguagePackReady(switchCallback.url, switchCallback.loadingDialog);
            }

            @Override
            public void onSyncComplete() {
                switchCallback.loadingDialog.dismiss();
                LogUtils.debug(switchCallback.activity.getClass().getSimpleName(), "切换语言[ 同步 ]，耗时: " + (System.nanoTime() - switchCallback.startTime) / 1000000000.0);
                // The "msg_relocate" event is posted before MainActivity is relaunched.
                EventBusHelper.post("msg_relocate");
                MainActivity.launchWithBootUp(switchCallback.activity, false);
            }

            @Override
            public void onSyncSkipped() {
            }
        }
    }
}
