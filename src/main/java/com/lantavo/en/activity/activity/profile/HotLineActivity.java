/*
 * Shows service hot lines, phone numbers and an e-mail address, that open the dialer or a mail app
 * when tapped. On start a loading dialog appears while the cached list is read on a background
 * thread and shown on the main thread. A translated three-entry default list is shown instead when
 * the cache is empty. The server list is then requested. It replaces the display and the cache
 * only when it differs from the cached list, and the defaults appear if both the cache read and
 * the request fail. The list is centred for three entries or fewer and placed below the title bar
 * otherwise.
 */
package com.lantavo.en.activity.activity.profile;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.cache.DiningCache;
import com.lantavo.en.activity.net.entity.HotLineEntity;
import com.lantavo.en.activity.ui.SpaceItemDecoration;
import com.lantavo.en.activity.utils.ResponseObserver;
import com.lantavo.en.activity.utils.RxSchedulers;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.IntentUtils;
import com.lantavo.intlapp.utils.LogUtils;
import app.util.ThreadUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.google.android.gms.common.util.CollectionUtils;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class HotLineActivity extends BaseActivity {
    private RecyclerView hotLineList;
    /**
     * The adapter is built on this list object, so showHotLines refills it in place instead of
     * replacing it.
     */
    private List<HotLineEntity.HotLine> hotLines = new ArrayList<>();
    private HotLineAdapter hotLineAdapter;
    private LoadingDialog loadingDialog;

    /**
     * A null list or one with up to three entries counts as short. For example, the three default
     * entries give true and four server entries give false.
     */
    private boolean isListShort(List<HotLineEntity.HotLine> hotLines) {
        return (hotLines == null
                || hotLines.size() <= 3);
    }

    // Shows the cached hot lines first, then refreshes them from the server
    private void loadHotLines() {
        // The dialog is created once and reused, because the request callback dismisses the same
        // instance later.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, null);
        }
        loadingDialog.show();
        Observable.create(new ObservableOnSubscribe<List<HotLineEntity.HotLine>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HotLineEntity.HotLine>> emitter) {
                // Runs on a background thread through RxSchedulers.ioToMain. The cached string is
                // the raw server response saved by fetchRemoteHotLines, so it parses with the same
                // entity type.
                String hotLineData = DiningCache.getHotLines();
                HotLineEntity entity = JSON.parseObject(hotLineData, HotLineEntity.class);
                emitter.onNext(entity.getList());
            }
        }).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<HotLineEntity.HotLine>>() {
                    @Override
                    public void onNext(List<HotLineEntity.HotLine> hotLines) {
                        loadingDialog.dismiss();
                        if (!CollectionUtils.isEmpty(hotLines)) {
                            showHotLines(hotLines);
                        } else {
                            showDefaultHotLines();
                        }
                        // The cached list, possibly empty, is passed on so the server result can
                        // be compared with what is already shown.
                        fetchRemoteHotLines(hotLines);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Passing null tells fetchRemoteHotLines that nothing from the cache is
                        // shown, so a failed request falls back to the defaults. The loading
                        // dialog stays up until that request finishes.
                        fetchRemoteHotLines(null);
                    }
                });
    }

    private void sendEmail(String email) {
        String subject = "Send mail...";
        IntentUtils.sendEmail(this, email, subject);
    }

    private void showHotLines(List<HotLineEntity.HotLine> hotLines) {
        // The layout rule is set from the new entries before they are copied in, so the list's
        // position matches the entry count it is about to show.
        updateListLayout(hotLines);
        this.hotLines.clear();
        this.hotLines.addAll(hotLines);
        hotLineAdapter.notifyDataSetChanged();
    }

    private void showDefaultHotLines() {
        List<HotLineEntity.HotLine> hotLines = new ArrayList<>();
        // Type 1 marks the two phone entries and type 0 the e-mail entry, and the type decides the
        // tap action in the adapter.
        hotLines.add(new HotLineEntity.HotLine(
                MyApplication.translate("HOTLINE_DialNumber_Worldwide_title"),
                MyApplication.translate("hotline_worldwide_phone"),
                MyApplication.translate("hotline_worldwide_phone_call"), 1));
        hotLines.add(new HotLineEntity.HotLine(
                MyApplication.translate("HOTLINE_DialNumber_China_title"),
                MyApplication.translate("hotline_china_phone"),
                MyApplication.translate("hotline_china_phone_call"), 1));
        hotLines.add(new HotLineEntity.HotLine(
                MyApplication.translate("HOTLINE_Email_title"),
                MyApplication.translate("HOTLINE_Email_address"),
                MyApplication.translate("HOTLINE_Email_address"), 0));
        showHotLines(hotLines);
    }

    private void dial(String phone) {
        IntentUtils.dialPhone(this, phone);
    }

    private void updateListLayout(List<HotLineEntity.HotLine> hotLines) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hotLineList.getLayoutParams();
        if (isListShort(hotLines)) {
            // Passing 0 as the anchor turns a rule off, so after each call exactly one of BELOW
            // and CENTER_IN_PARENT is active.
            params.addRule(RelativeLayout.BELOW, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            params.addRule(RelativeLayout.BELOW, R.id.rl_title);
        }
        hotLineList.setLayoutParams(params);
    }

    private void fetchRemoteHotLines(final List<HotLineEntity.HotLine> hotLines) {
        ApiRequest apiRequest = new ApiRequest(ApiUrls.HOTLINE_URL);
        HttpClient.execute(apiRequest, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(final String response) {
                HotLineEntity entity = JSON.parseObject(response, HotLineEntity.class);
                // An empty or missing server list leaves the current display and the cache
                // untouched.
                if (!CollectionUtils.isEmpty(entity.getList())) {
                    // Only refresh and re-cache when the remote list differs from the cached one
                    if (hotLines != null && hotLines.equals(entity.getList())) {
                        LogUtils.logInfo(HotLineActivity.this.tag, "热线数据一致");
                    } else {
                        showHotLines(entity.getList());
                        // The raw response string is saved on a worker thread, so the next visit
                        // can show it before the request returns.
                        ThreadUtils.submitTask(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.logInfo(HotLineActivity.this.tag, "保存热线数据");
                                DiningCache.saveHotLines(response);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Dismisses the dialog when the request finishes. This covers the path where the
                // cache read failed and onNext never dismissed it.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(String respMsg) {
                super.onFailure(respMsg);
                // The defaults are shown only when the cache read failed. If cached or default
                // entries are already visible, they stay.
                if (hotLines == null) {
                    showDefaultHotLines();
                }
            }

            @Override
            public void onError(Throwable t, boolean isHidden) {
                super.onError(t, isHidden);
                if (hotLines == null) {
                    showDefaultHotLines();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotline;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with(this)
                .titleBar(R.id.rl_title)
                .init();
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(LanguageUtils.translate("HOTLINE_title"));

        hotLineList = (RecyclerView) findViewById(R.id.hotline_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        hotLineList.setLayoutManager(layoutManager);

        final int space = DensityUtils.dpToPx(this, 30.0F);
        hotLineList.addItemDecoration(new SpaceItemDecoration(space, space, space));
        hotLineAdapter = new HotLineAdapter(hotLines);
        hotLineList.setAdapter(hotLineAdapter);
        loadHotLines();
    }

    class HotLineAdapter extends BaseQuickAdapter<HotLineEntity.HotLine, BaseViewHolder> {
        public HotLineAdapter(List<HotLineEntity.HotLine> data) {
            super(R.layout.item_hotline, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final HotLineEntity.HotLine item) {
            // The desc is shown in the number view while a tap acts on the content, so the
            // displayed text and the dialled or mailed value can differ.
            helper.setText(R.id.service_item, item.getTitle())
                    .setText(R.id.service_number, item.getDesc())
                    .setOnClickListener(R.id.service_number, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type 0 is an e-mail address, type 1 a phone number
                            int type = item.getType();
                            // Any type other than 0 or 1 makes the tap do nothing.
                            switch (type) {
                                case 0:
                                    sendEmail(item.getContent());
                                    break;
                                case 1:
                                    dial(item.getContent());
                                    break;
                            }
                        }
                    });
        }
    }
}
