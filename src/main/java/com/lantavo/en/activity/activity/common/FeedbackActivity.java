/*
 * Drives a cascading feedback form: a horizontal row of top-level categories, then a chain of
 * TypeSelectView pickers added one per level into a container, ending in a FeedbackFormView whose
 * data is posted on submit. selectedItems holds the chosen entity per level and selectType
 * accumulates their type flags. onItemClick (top row), onTypeSelected (pickers) and
 * selectChildItems (preselection from the intent's selectType) rewrite both of these together.
 * refreshSelection trims container children past a level, using each picker's tag, which holds its
 * level, and then addChildView appends the next picker or the form. At submit, fillRequestData
 * reads selectedItems, selectType and the asynchronously updated location string.
 */
package com.lantavo.en.activity.activity.common;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.user.SupportActivity;
import com.lantavo.en.activity.adapter.FeedbackTypeAdapter;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.manager.AirportManager;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.FeedbackEntity;
import com.lantavo.en.activity.net.entity.FeedbackInfoData;
import com.lantavo.en.activity.net.entity.ProductListEntity;
import com.lantavo.en.activity.ui.FeedbackFormView;
import com.lantavo.en.activity.ui.TypeSelectView;
import com.lantavo.en.activity.utils.BitUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.ActivityNavigator;
import app.util.LocationLogListener;
import app.util.PixelUtils;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.GeoUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.BaiduLocationUtil;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import progress.ProgressListener;
import com.example.dpnetword.callback.ResponseCallback;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Feedback: Feedback/Enquiry/Complaint
 */
public class FeedbackActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, TypeSelectView.TypeSelectListener {
    public static final String TAG = FeedbackActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private FeedbackTypeAdapter typeAdapter;
    /**
     * Category tree for the current supportType; its top-level items fill the horizontal row and
     * their children fill the pickers.
     */
    private FeedbackEntity feedbackEntity;//feedback信息
    /**
     * One chosen entity per level, in level order; onTypeSelected treats level n as index n-1
     * here.
     */
    private List<FeedbackEntity.FeedbackItemEntity> selectedItems = new LinkedList<>();//已选择的type

    /**
     * Holds the pickers and the form in level order; children are removed from the end when an
     * earlier level changes.
     */
    private LinearLayout container;//布局容器
    private View spacerView;
    private View tipView;
    /**
     * Null until the chain reaches an entity without children, and reset whenever views below a
     * level are rebuilt; submit does nothing while it is null.
     */
    private FeedbackFormView feedbackView;//Feedback View，动态加载
    private View loadingView;//提交时显示的加载View
    /**
     * Combined type flags of the selections, seeded from the intent extra and OR-ed with each
     * chosen entity's type; addChildView adds 0x4000 once the form is shown.
     */
    private int selectType;
    /**
     * When isCommonContact rejects it, the category row and tip are hidden and pickers get search
     * enabled.
     */
    private String supportType;
    private MyButton submitButton;
    /**
     * JSON of a product passed by the caller; parsed into a ProductEntity when preselection
     * reaches a product-list level.
     */
    private String productResult;//产品信息

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        // Uses recyclerView and tipView from initViews and selectType and productResult from init,
        // so both of those must have run first.
        super.initData();

        supportType = SupportActivity.getSupportType(getIntent());
        // Outside the common-contact mode the row and tip are hidden, yet the row is still filled
        // and the preselection below still runs.
        if (!SupportActivity.isCommonContact(supportType)) {
            recyclerView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }

        feedbackEntity = BitUtils.getFeedbackEntity(supportType);
        int spacing = DensityUtils.dp2px(this, 10.0F);
        // The left gap goes only on items whose layout position is nonzero, so n items get n-1 gaps, which
        // matches the width formula below.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() != 0) {
                    outRect.left = spacing;
                }
            }
        });
        // itemWidth=(容器宽-两边边距-间隔总和)/item个数
        int horizontalMargin = DensityUtils.dp2px(this, 15.0F) * 2;
        List<FeedbackEntity.FeedbackItemEntity> items = feedbackEntity.getFeedbackItemEntities();
        // With a 1080 px screen, 90 px of margins, 30 px spacing and 3 items: (1080 - 90 - 60) / 3
        // = 310 px each; the list must hold at least one item since its size is the divisor.
        int itemWidth = (PixelUtils.getScreenWidth(this) - horizontalMargin - spacing * (items.size() - 1)) / items.size();
        typeAdapter = new FeedbackTypeAdapter();
        typeAdapter.setItemWidth(itemWidth);
        typeAdapter.replaceData(items);
        recyclerView.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(this);

        selectedItems.clear();
        // Preselection walks the tree from the root using the intent's selectType; the top level
        // gets no name callback because the row itself shows the choice.
        selectChildItems(feedbackEntity, 0, null);
        // Requested early so an address can arrive before the user submits.
        requestLocation();//定位
    }

    @Override
    protected void initViews() {
        setTitleByKey("helpAndSupport_send_message");
        loadingView = findViewById(R.id.loadingView);
        spacerView = findViewById(R.id.spacerView);
        submitButton = (MyButton) findView(R.id.tvSubmit, true);
        spacerView.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.rvType);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        container = findViewById(R.id.container);
        tipView = findViewById(R.id.tip);
    }

    @Override
    protected void init() {
        super.init();
        // Falls back to the field's current value, 0 at this point, when the extra is absent.
        selectType = getIntent().getIntExtra("bundle_selecttype", selectType);
        productResult = getIntent().getStringExtra("bundle_productresult");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvSubmit) {
            // A null form means the chain has not reached a leaf yet; otherwise the form's own
            // validation gates the request.
            if (feedbackView == null || !feedbackView.checkInput()) {
                return;
            }
            FeedbackInfoData requestData = feedbackView.getData();
            if (requestData == null) {
                return;
            }
            ApiRequest request = new ApiRequest(ApiUrls.SUBMIT_FEEDBACK);
            fillRequestData(request, requestData);
            // The progress listener only blanks the button and shows the spinner; each of the
            // three outcome callbacks restores the label and hides the spinner, and only success
            // opens the dialog.
            HttpClient.execute(request, new ResponseCallback<String>(ResponseCallback.Builder.of(this).setShowDialog(true).setProgressListener(new ProgressListener() {
                @Override
                public void dismissProgress() {

                }

                @Override
                public void showProgress() {
                    submitButton.setText("");
                    loadingView.setVisibility(View.VISIBLE);
                }
            })) {
                @Override
                public void onError(String body, String message) {
                    super.onError(body, message);
                    submitButton.setText(LanguageUtils.getString("NONAME_summitButton"));
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String response) {
                    submitButton.setText(LanguageUtils.getString("NONAME_summitButton"));
                    loadingView.setVisibility(View.GONE);
                    // The dialog's button finishes the activity.
                    showSuccessDialog();
                }

                @Override
                public void onError(Throwable t, boolean isOnFailure) {
                    super.onError(t, isOnFailure);
                    submitButton.setText(LanguageUtils.getString("NONAME_summitButton"));
                    loadingView.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * 拼装请求参数
     */
    private void fillRequestData(ApiRequest request, FeedbackInfoData requestData) {
        // location stays empty until the first fix arrives, so an early submit sends an empty
        // location.
        requestData.setLocation(location);
        // 1: feedback, 2: enquiry, 4: complaint
        int feedbackType = -1;
        // Checked in order, so the first matching flag wins; flag 4 is sent as type 3 and no match
        // sends -1.
        if (BitUtils.hasFlag(selectType, 1)) {
            feedbackType = 1;
        } else if (BitUtils.hasFlag(selectType, 2)) {
            feedbackType = 2;
        } else if (BitUtils.hasFlag(selectType, 4)) {
            feedbackType = 3;
        }
        requestData.setFeedBackType(feedbackType + "");

        String productType = "";
        // Dining is tested before Lounge, Limousine and VVIP, and the product type is set only
        // when one of them matches.
        if (BitUtils.hasFlag(selectType, 256)) {
            productType = "Dining";
        } else if (BitUtils.hasFlag(selectType, 128)) {
            productType = "Lounge";
        } else if (BitUtils.hasFlag(selectType, 512)) {
            productType = "Limousine";
        } else if (BitUtils.hasFlag(selectType, 1024)) {
            productType = "VVIP";
        }
        if (!TextUtils.isEmpty(productType)) {
            requestData.setProductType(productType);
        }

        // Level-2 entries give the subject; other entries add airport fields when flagged 4096
        // with an airport attached, or product fields when flagged 8192 with a product attached. A
        // later entry of the same kind overwrites an earlier one.
        for (FeedbackEntity.FeedbackItemEntity itemEntity : selectedItems) {
            if (itemEntity.getLevel() == 2) {
                requestData.setSubject(itemEntity.getName());
            } else {
                int type = itemEntity.getType();
                // 4096: airport, 8192: product list
                if (BitUtils.hasFlag(type, 4096)
                        && itemEntity.getAirportEntity() != null) {
                    requestData.setAirportName(itemEntity.getAirportEntity().getName());
                    requestData.setAirportId(itemEntity.getAirportEntity().getId() + "");
                } else if (BitUtils.hasFlag(type, 8192)
                        && itemEntity.getProductEntity() != null) {
                    requestData.setProductCode(itemEntity.getProductEntity().getCode());
                    requestData.setProductName(itemEntity.getProductEntity().getName());
                }
            }
        }
        // fastjson serializes the whole data object as the request body.
        request.setJsonBody(JSON.toJSONString(requestData));
    }

    /**
     * Picks the message key with the same precedence as the feedback type: flag 1, then 2, then 4.
     */
    private void showSuccessDialog() {
        String contentKey = "";
        if (BitUtils.hasFlag(selectType, 1)) {
            contentKey = "sendMessage_success_feedback";
        } else if (BitUtils.hasFlag(selectType, 2)) {
            contentKey = "sendMessage_success_enquiry";
        } else if (BitUtils.hasFlag(selectType, 4)) {
            contentKey = "sendMessage_success_complaint";
        }
        String content = LanguageUtils.getString(contentKey);

        DialogUtils.showCloseDialog(new CloseDialogConfig.Builder().title(LanguageUtils.getString("sendMessage_success_thanks"))
                        .style(0)
                        .content(content)
                        .button(LanguageUtils.getString("SaveNewPassWord_SummitButton"))
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, getSupportFragmentManager(), "");
    }

    /**
     * Uses the common-contact support type, which keeps the category row visible.
     */
    public static void start(Context context, int selectType, String productResult) {
        startWithContact(context, selectType, productResult, "commonContact");
    }

    public static void startWithContact(Context context, int selectType, String productResult, String supportType) {
        Bundle bundle = new Bundle();
        // bundle_selecttype and bundle_productresult are the keys init reads back.
        bundle.putInt("bundle_selecttype", selectType);
        bundle.putString("support_type", supportType);
        bundle.putString("bundle_productresult", productResult);
        ActivityNavigator.startClassWithExtras(context, FeedbackActivity.class, bundle);
    }

    /**
     * 增加viewType
     *
     * @param parentEntity 父类目
     * @param parentType   父类目type
     */
    private void addChildView(FeedbackEntity.FeedbackItemEntity parentEntity, int parentType) {
        FeedbackEntity childEntity = parentEntity.getChildeItemEntity();
        if (childEntity != null) {
            TypeSelectView selectView = new TypeSelectView(this);
            // The tag holds the child's level; refreshSelection cuts the container at the view
            // carrying the matching level.
            selectView.setTag(childEntity.getLevel());

            boolean lounge = BitUtils.hasFlag(parentType, 128);
            boolean dining = BitUtils.hasFlag(parentType, 256);
            boolean limousine = BitUtils.hasFlag(parentType, 512);
            boolean vvip = BitUtils.hasFlag(parentType, 1024);
            // For product parents, the picker type combines the first sub-item's type with one
            // product flag, chosen as Limousine, then VVIP, then Lounge, then Dining; e.g.
            // parentType with 128 and 512 and a first sub-item of type 8192 gives 8192 | 0x200 =
            // 8704.
            if (lounge || dining || limousine || vvip) {
                int subType = 0;
                List<FeedbackEntity.FeedbackItemEntity> subEntities = childEntity.getFeedbackItemEntities();
                if (!ListUtils.isEmpty(subEntities)) {
                    subType |= subEntities.get(0).getType();
                }
                if (limousine) {
                    subType |= 0x200;
                } else if (vvip) {
                    subType |= 0x400;
                } else if (lounge) {
                    subType |= 0x80;
                } else if (dining) {
                    subType |= 0x100;
                }
                selectView.setType(subType);
            }
            // Set only when the parent carries an airport, such as after an airport was chosen at
            // that level.
            if (parentEntity.getAirportEntity() != null) {
                selectView.setAirportId(parentEntity.getAirportEntity().getId() + "");
            }
            selectView.setSelectName(childEntity.getSelectName());
            selectView.bindTitle(childEntity.getTitle(), this.supportType);
            selectView.setOnTypeSelectAction(FeedbackActivity.this);
            // Search is on only outside the common-contact mode.
            boolean searchEnabled = !SupportActivity.isCommonContact(supportType);
            selectView.bindData(childEntity, searchEnabled);
            container.addView(selectView);
            spacerView.setVisibility(View.GONE);
        } else {// FeedbackView
            feedbackView = new FeedbackFormView(this);
            feedbackView.setup(selectType, supportType);
            container.addView(feedbackView);
            // 0x4000: 选择完成
            selectType = selectType | 0x4000;
            spacerView.setVisibility(View.VISIBLE);
        }
        // Runs after either branch, so an existing form also gets the latest parent type whenever
        // a picker is added.
        if (feedbackView != null) {
            feedbackView.setCurrType(parentType);
        }
    }

    /**
     * 刷新view
     *
     * @param currentEntity 当前选中类目
     * @param reSelect      是否重新选择
     * @param currentType   选择后的type
     */
    private void refreshSelection(FeedbackEntity.FeedbackItemEntity currentEntity, boolean reSelect, int currentType) {
        if (reSelect) {
            // The form is always the last child, so the trim below always removes it.
            feedbackView = null;
            // Children are removed from the end until one tagged with currentEntity's level is
            // found, and that one is kept; if none matches, every child is removed.
            for (int index = container.getChildCount() - 1; index >= 0; index--) {
                View view = container.getChildAt(index);
                Object tag = view.getTag();
                if (tag != null && tag instanceof Integer && (int) tag == currentEntity.getLevel()) {
                    break;
                }
                container.removeViewAt(index);
            }
        }
        // The new picker or form always lands after whatever survived the trim.
        addChildView(currentEntity, currentType);

        // Debug trail of the selected names, e.g. A-->B-->finish once the form is shown.
        StringBuilder sb = new StringBuilder();
        for (FeedbackEntity.FeedbackItemEntity itemEntity : selectedItems) {
            sb.append(itemEntity.getName() + "-->");
        }
        if (BitUtils.hasFlag(selectType, 16384)) {
            sb.append("finish");
        }
        LogUtils.debug(TAG, sb.toString());
    }

    /**
     * 自动选择子类目
     *
     * @param rootEntity    root类目
     * @param parentType    父类目type
     * @param nameCallback  名字回调
     */
    private void selectChildItems(FeedbackEntity rootEntity, int parentType, NameCallback nameCallback) {
        int type;
        // The return below means only the first item matching selectType is taken, so each level
        // adds at most one entry to selectedItems.
        for (FeedbackEntity.FeedbackItemEntity currentEntity : rootEntity.getFeedbackItemEntities()) {
            type = currentEntity.getType();
            if (BitUtils.hasFlag(type, selectType)) {//相同child默认选择
                selectedItems.add(currentEntity);
                // Items passing the check against 7 are highlighted in the row and get their child
                // view right away.
                if (BitUtils.hasFlag(type, 7)) {
                    currentEntity.setSelect(true);
                    typeAdapter.notifyDataSetChanged();
                    refreshSelection(currentEntity, false, type);
                }

                if (nameCallback != null) {
                    String name;
                    // Airport levels take the current airport from AirportManager and product
                    // levels parse productResult, so the parent's picker can show the preselected
                    // value; an empty name leaves its title as it was.
                    if (BitUtils.hasFlag(type, 4096)) {
                        AirportEntity airportEntity = AirportManager.getCurrentAirport();
                        currentEntity.setAirportEntity(airportEntity);
                        name = airportEntity.getName();
                    } else if (BitUtils.hasFlag(type, 8192)) {
                        if (!TextUtils.isEmpty(productResult)) {
                            ProductListEntity.ProductEntity productEntity = JSON.parseObject(productResult, ProductListEntity.ProductEntity.class);
                            currentEntity.setProductEntity(productEntity);
                            name = productEntity.getName();
                        } else {
                            name = "";
                        }
                    } else {
                        name = currentEntity.getName();
                    }
                    if (!TextUtils.isEmpty(name)) {
                        nameCallback.onNameSelected(name);
                    }
                }
                // ORs this item's type onto its ancestors' flags, e.g. 1 | 4096 = 4097, so deeper
                // pickers see every flag chosen above.
                final int subParentType = currentEntity.getType() | parentType;
                if (currentEntity.getChildeItemEntity() != null) {
                    // The child's callback runs before this item's own refresh: it stores the
                    // resolved name on the child level and rebuilds the views from this item down,
                    // so the picker shows that name.
                    selectChildItems(currentEntity.getChildeItemEntity(), subParentType, new NameCallback() {
                        @Override
                        public void onNameSelected(String name) {
                            currentEntity.getChildeItemEntity().setSelectName(name);
                            refreshSelection(currentEntity, true, subParentType);
                        }
                    });
                } else {
                    // A leaf rebuilds below its own level, which appends the form.
                    refreshSelection(currentEntity, true, subParentType);
                }
                return;
            }
        }
    }

    /**
     * Address text written by the location listener and read at submit.
     */
    private String location = "";
    private BaiduLocationUtil locationHelper;
    private LocationLogListener locationCallback = new LocationLogListener() {
        @Override
        public void onLocationReceived(BDLocation location) {
            super.onLocationReceived(location);
            // GeoUtils turns the fix into an address string; each later fix overwrites it.
            FeedbackActivity.this.location = GeoUtils.getAddress(FeedbackActivity.this, location.getLongitude(), location.getLatitude());
        }
    };

    /**
     * 请求定位，用于提交信息
     */
    private void requestLocation() {
        ResultRequester.from(this).request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new ResultRequester.PermissionListener() {
                    @Override
                    public void onDenied(List<String> deniedList) {

                    }

                    @Override
                    public void onGranted(List<String> grantedList) {
                        if (grantedList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // The helper is created and registered once and then reused, so later
                            // grants only start it again.
                            if (locationHelper == null) {
                                locationHelper = new BaiduLocationUtil(getApplicationContext());
                                locationHelper.setLocationOption(locationHelper.getDefaultOption());
                                locationHelper.registerListener(locationCallback);
                            }
                            locationHelper.start();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates that would otherwise keep arriving after the screen is gone.
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int index = 0;
        for (FeedbackEntity.FeedbackItemEntity entity : feedbackEntity.getFeedbackItemEntities()) {
            boolean selected = index == position;
            if (selected) {
                // Tapping the category already in selectType returns before anything changes; any
                // other tap resets the chain to that category alone.
                if (BitUtils.hasFlag(selectType, entity.getType())) {
                    return;
                }
                selectedItems.clear();
                // The tapped category must have a child level, since its select name is cleared
                // here without a null check.
                entity.getChildeItemEntity().setSelectName("");
                // Replaced, not OR-ed, so every earlier flag, including 0x4000, is dropped.
                selectType = entity.getType();
                selectedItems.add(entity);
                container.removeAllViews();
                feedbackView = null;
                LogUtils.debug(TAG, "currSelect:" + entity.getName());

                // The container is already empty, so no trim is needed and the category's first
                // picker is appended.
                refreshSelection(entity, false, selectType);
            }
            // Every item's flag is set, so only the tapped one stays highlighted.
            entity.setSelect(selected);
            index++;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 条目选择
     *
     * @param currEntity 当前选中条目
     * @param level      level
     */
    @Override
    public synchronized void onTypeSelected(FeedbackEntity.FeedbackItemEntity currEntity, int level) {
        StringBuilder temp = new StringBuilder();
        temp.append("currSelect:" + currEntity.getName());
        if (currEntity.getChildeItemEntity() != null) {
            temp.append("    next currSelect:" + currEntity.getChildeItemEntity().getSelectName());
        }
        LogUtils.debug(TAG, temp.toString());

        boolean sameSub = false;//当前选择类目和已选择类目相同
        boolean needReInflateView = false;
        int type;
        // Editing rebuilds selectType from scratch by OR-ing the types of the entries kept, so
        // flags of dropped levels and 0x4000 disappear.
        if (level <= selectedItems.size()) {
            selectType = 0;
            int index = 1;
            Iterator<FeedbackEntity.FeedbackItemEntity> iterator = selectedItems.iterator();
            while (iterator.hasNext()) {
                FeedbackEntity.FeedbackItemEntity itemEntity = iterator.next();
                // After a change, every entry after it is dropped.
                // selectType then holds bits only up to the changed level.
                if (needReInflateView) {
                    iterator.remove();
                    continue;
                }
                type = itemEntity.getType();
                if (index == level && !sameSub) {//选择位置一致，子菜单选择相同则默认覆盖选择
                    FeedbackEntity childEntity = null;
                    // For the same type at that level, airport and product levels compare ids and
                    // swap in the new object on change; any other level counts as unchanged, which
                    // skips the refresh.
                    if (currEntity.getType() == itemEntity.getType()) {
                        if (BitUtils.hasFlag(itemEntity.getType(), 4096)) {
                            AirportEntity oldEntity = itemEntity.getAirportEntity();
                            AirportEntity currentAirport = currEntity.getAirportEntity();
                            // Both entities must hold an airport here, since their ids are read
                            // unchecked. E.g. with [A type 1, B type 4096 airport 5], picking
                            // airport 7 at level 2 swaps B's airport, sets needReInflateView and
                            // gives selectType 1 | 4096 = 4097.
                            if (oldEntity.getId() != currentAirport.getId()) {
                                itemEntity.setAirportEntity(currentAirport);
                                childEntity = itemEntity.getChildeItemEntity();
                                needReInflateView = true;
                            } else {
                                sameSub = true;
                            }
                        } else if (BitUtils.hasFlag(itemEntity.getType(), 8192)) {
                            ProductListEntity.ProductEntity oldEntity = itemEntity.getProductEntity();
                            ProductListEntity.ProductEntity currentProduct = currEntity.getProductEntity();
                            if (oldEntity.getId() != currentProduct.getId()) {
                                itemEntity.setProductEntity(currentProduct);
                                childEntity = itemEntity.getChildeItemEntity();
                                needReInflateView = true;
                            } else {
                                sameSub = true;
                            }
                        } else {
                            sameSub = true;
                        }
                    } else {
                        // For a different type, the entry is replaced and the new entity's type is
                        // the one OR-ed in.
                        selectedItems.set(index - 1, currEntity);
                        type = currEntity.getType();
                        needReInflateView = true;
                        childEntity = currEntity.getChildeItemEntity();
                    }
                    // Clearing the child's name makes the next picker start untitled instead of
                    // showing the old choice.
                    if (needReInflateView && childEntity != null) {
                        childEntity.setSelectName("");//清除下一级选择标题
                    }
                }
                index++;
                selectType |= type;
            }
        } else {
            //向下查询时，清除下一级别选择标题
            if (currEntity.getChildeItemEntity() != null) {
                currEntity.getChildeItemEntity().setSelectName("");
            }
            // Appending ORs onto selectType without resetting it, so earlier flags, including
            // 0x4000, stay.
            selectedItems.add(currEntity);
            selectType |= currEntity.getType();
        }

        // An unchanged choice leaves the views as they are; otherwise the container is trimmed
        // only when an existing entry changed.
        if (!sameSub) {
            refreshSelection(currEntity, needReInflateView, selectType);
        }
    }

    /**
     * Lets a child level pass its resolved name up to the parent during preselection.
     */
    interface NameCallback {
        void onNameSelected(String name);
    }
}
