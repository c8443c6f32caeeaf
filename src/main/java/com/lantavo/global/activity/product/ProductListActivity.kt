/*
 * Shows the products of one airport (lounges, dining or spa, picked by a product-type code) in a
 * list whose header holds a row of type tabs, an airport search field and a sort/filter button.
 * onPageReady resets the filter state, loads the agent config into the tabs, fetches the filter
 * definitions and requests the product list. Switching tab, confirming the filter dialog, retrying
 * or picking another airport each run this path again with different parameters. The fields
 * productType and airport are shared state that pick the request URLs, the cache key and the
 * title. Refresh loads read and write an offline cache, and filter building runs on a worker
 * thread.
 */
package com.lantavo.global.activity.product

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.AutoRefreshFragmentActivity
import offlinecache.OfflineCacheStore
import app.dialogs.FilterDialog
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import app.http.Cancelable
import app.http.HttpUtils
import app.http.RequestParams
import com.lantavo.intlapp.utils.LogUtils
import airport.nearby.FilterBuilder
import airport.nearby.MembershipRepository
import app.util.ActivityNavigator
import com.lantavo.intlapp.utils.ListUtils
import app.util.ThreadUtils
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.SearchAirportActivity
import com.lantavo.global.activity.product.dining.DiningDetailsActivity
import com.lantavo.global.activity.product.lounge.LoungeDetailsActivity
import com.lantavo.global.adapter.ProductListAdapter
import com.lantavo.global.adapter.ProductTabAdapter
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.AgentConfigEntity
import com.lantavo.global.net.entity.AirportEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.FilterEntity
import com.lantavo.global.net.entity.ProductEntity
import com.lantavo.global.net.entity.ProductFiltersEntity
import com.lantavo.global.net.entity.ProductListParamEntity
import com.lantavo.global.net.entity.TagEntity
import com.lantavo.global.ui.EmptyView
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity
import language.LanguageManager
import java.util.ArrayList

/**
 * Product List Activity
 */
class ProductListActivity : AutoRefreshFragmentActivity(), BaseQuickAdapter.OnItemClickListener {

    // 忙碌状态
    private var loading = false
    /**
     * Prebooking choice returned by the filter dialog and passed back into it the next time it
     * opens; resetFilters clears it.
     */
    private var prebooking = false
    /**
     * Filter list built from the server definitions, holding the tag selection state; while it is
     * null or empty, tapping sort first fetches the definitions.
     */
    private var appliedFilters: ArrayList<FilterEntity>? = null
    /**
     * Only read from and written to the saved-instance bundle here.
     */
    private var location: IntArray? = null
    /**
     * Parameters of the latest product request, kept until a response succeeds so onRetry can
     * repeat the same query.
     */
    private var lastParams: ProductListParamEntity? = null

    /**
     * Clears the sort icon's selected state, prebooking and search text; with resetEntity true it
     * also puts every filter back to its first tag.
     */
    private fun resetFilters(resetEntity: Boolean) {
        sortIcon?.isSelected = false
        prebooking = false
        searchText = ""
        if (resetEntity) {
            FilterBuilder.selectFirstTagsOfFilters(appliedFilters)
        }
    }

    /**
     * Passed into the filter dialog; resetFilters and a confirmed dialog both set it back to an
     * empty string.
     */
    private var searchText: String? = null
    /**
     * Raw filter response behind appliedFilters, kept with it and saved in instance state.
     */
    private var filters: ProductFiltersEntity? = null
    /**
     * Becomes true after the first successful product response; onRetry uses it to choose between
     * a full page reset and repeating the last request.
     */
    private var loaded = false
    /**
     * Cached response returned by the async parse step of a refresh load; while it is non-null,
     * shouldHandleError returns false.
     */
    private var lastResponse: BaseResponseEntity<List<ProductEntity>>? = null
    private var tabAdapter: ProductTabAdapter? = null
    private var productAdapter: ProductListAdapter? = null
    private var searchInput: EditText? = null
    private var recyclerView: RecyclerView? = null
    private var sortIcon: ImageView? = null
    private var headerLayout: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var airport: AirportEntity? = null
    private var productType: String? = null
    /**
     * Handle of the running product request, cancelled before each new one so an older response
     * cannot overwrite a newer query.
     */
    private var productCall: Cancelable? = null
    /**
     * Handle of the running filter-definition request, cancelled the same way in loadFilters.
     */
    private var filterCall: Cancelable? = null
    override fun getStyle(): Int {
        return 732
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Builds "name (IATA)", e.g. name "Changi" and code "SIN" give "Changi (SIN)"; a null airport
     * gives an empty string.
     */
    private fun formatAirport(airportEntity: AirportEntity?): String {
        return if (null != airportEntity) {
            val sb = StringBuilder(airportEntity.name)
            sb.append(" (").append(airportEntity.iataCode).append(")")
            sb.toString()
        } else {
            ""
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_product_list
    }

    /**
     * Restores the fields saved by onSaveInstanceState, then logs every key of the bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreState(savedInstanceState)
        logBundle("onCreate", savedInstanceState)
    }

    override fun onPageReady() {
        super.onPageReady()
        // Sort stays disabled until the refresh load below reports whether it returned any
        // products.
        sortIcon?.isEnabled = false
        resetFilters(true)
        loadAgentConfig()
        loadFilters(false)
        // A full reset loads with empty parameters (but the terminal the list was opened for) and
        // refresh on, so the cached list can show while the request runs.
        val params = ProductListParamEntity()
        // The single terminal passed to startWithTerminal becomes a one-element list, so the first
        // load is already limited to that terminal.
        intent.getStringExtra("terminal")?.let { params.terminal = listOf(it) }
        loadProducts(params, true, true)
    }

    /**
     * The header is added before the adapter is attached, so the tabs, search field and sort
     * button scroll as the list's first row.
     */
    override fun bindViews() {
        setTitle("airport_benefits")
        recyclerView = findViewById<RecyclerView>(R.id.rv_product)
        recyclerView?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        productAdapter = ProductListAdapter()
        val header = createHeaderView()
        productAdapter!!.addHeaderView(header)
        recyclerView?.adapter = productAdapter
        productAdapter?.onItemClickListener = this
    }

    /**
     * Fetches without a progress dialog; on success the tabs are replaced by the supported
     * products, keeping productType selected, and a null result leaves the tab row empty.
     */
    private fun loadAgentConfig() {
        val config = HttpCallBack.Builder.of(this).setShowDialog(false)
        MembershipRepository.fetchAgentConfig(
            config,
            object : MembershipRepository.AgentConfigCallback {
                override fun onAgentConfigLoaded(result: BaseResponseEntity<AgentConfigEntity?>?) {
                    if (tabAdapter != null) {
                        tabAdapter!!.replaceWithSelection(
                            result?.result?.supportProduct ?: ArrayList(),
                            productType
                        )
                    }
                }

                override fun onAgentConfigError(
                    entity: ErrorEntity?,
                    result: BaseResponseEntity<AgentConfigEntity?>?
                ) {
                    ListUtils.isEmpty(productAdapter?.data)
                }
            }
        )
    }

    /**
     * Fetches filter definitions for the current type and airport, cancelling any earlier filter
     * request first; openFilters also controls the progress dialog.
     */
    private fun loadFilters(openFilters: Boolean) {
        HttpUtils.cancelRequest(filterCall, tag)
        val url: String
        url = when (productType) {
            "2" -> "https://api.travelservice.example/app/dining/filter"
            "3" -> "https://api.travelservice.example/app/spa/filter"
            else -> "https://api.travelservice.example/app/lounge/filter"
        }
        val params = RequestParams(url)
        params.putParam("trafficSiteCode", airport?.code)
        filterCall = HttpUtils.postJson(
            params,
            object : GlobalHttpCallback<BaseResponseEntity<ProductFiltersEntity?>?>(
                this,
                openFilters
            ) {
                override fun onSuccess(result: BaseResponseEntity<ProductFiltersEntity?>?) {
                    val filtersResult = result?.result
                    if (null != filtersResult) {
                        // Blocks onBackPressed while the filter list is being built off the UI
                        // thread.
                        loading = true
                        // Type and airport are captured now so the built result can be checked
                        // against the state at the time it finishes.
                        val requestType = productType
                        val requestAirportCode = airport?.code
                        ThreadUtils.submitTask {
                            val built = FilterBuilder.buildProductFilters(filtersResult)
                            runOnUiThread {
                                loading = false
                                // A result built for a type or airport the user has since left is
                                // dropped; loading is still cleared above, so back works again.
                                if (requestType == productType && requestAirportCode == airport?.code) {
                                    appliedFilters = built
                                    filters = filtersResult
                                    // openFilters is true only when the user tapped sort before
                                    // the definitions existed, so the dialog opens once they are
                                    // ready.
                                    if (openFilters) {
                                        showFilterDialog()
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * @param showLoading 是否清空当前列表并显示加载状态
     * @param refresh     是否读写缓存, 并在加载完成后按结果启用排序按钮
     */
    private fun loadProducts(
        paramsEntity: ProductListParamEntity,
        showLoading: Boolean,
        refresh: Boolean
    ) {
        // The airport code always overwrites whatever the caller set, so every request targets the
        // current airport.
        paramsEntity.trafficSiteCode = airport?.code
        // Non-refresh loads enable sort at once; refresh loads keep it off until onSuccess checks
        // whether the result has any products.
        sortIcon?.isEnabled = !refresh
        lastParams = paramsEntity
        if (showLoading) {
            // Hides the empty view and clears the list so "no results" is not shown while the
            // request runs.
            productAdapter?.emptyView?.visibility = View.GONE
            productAdapter?.replaceData(ArrayList())
        }
        val params = RequestParams(productUrl)
        params.setBodyContent(JSON.toJSONString(paramsEntity))

        // Cancel previous request
        HttpUtils.cancelRequest(productCall, tag)
        productCall = HttpUtils.postJson(
            params,
            object :
                GlobalHttpCallback<BaseResponseEntity<List<ProductEntity>>?>(this, showLoading) {
                override fun onSuccess(result: BaseResponseEntity<List<ProductEntity>>?) {
                    loaded = true
                    updateProductList(result?.result)
                    if (refresh) {
                        sortIcon?.isEnabled = !ListUtils.isEmpty(result?.result)
                    }
                }

                // Once a cached response exists for this load, errors are not passed to the base
                // handling.
                override fun shouldHandleError(entity: ErrorEntity?, result: BaseResponseEntity<List<ProductEntity>>?): Boolean {
                    return if (null == lastResponse) {
                        super.shouldHandleError(entity, result)
                    } else false
                }
            }.parseAsync { back ->
                lastResponse = null
                // lastResponse is cleared on every load and refilled from the cache only for
                // refresh loads; the lambda returns it, which is null when not refreshing or when
                // nothing is cached.
                if (refresh) {
                    lastResponse =
                        OfflineCacheStore.getProducts(airport?.code, productType)
                }
                lastResponse
            }.setDataListener { method, result ->
                if (refresh) {
                    // Only refresh loads write the cache, so filtered lists from the dialog
                    // (refresh false) never replace the cached list for this airport and type.
                    OfflineCacheStore.saveProducts(airport?.code, productType, result)
                }
            }
        )
    }

    /**
     * List endpoint for productType: "2" dining, "3" spa, any other value (including the default
     * "1") lounges; the same mapping as loadFilters and updateTitle.
     */
    private val productUrl: String
        private get() = when (productType) {
            "2" -> "https://api.travelservice.example/app/dining/getRestaurantList"
            "3" -> "https://api.travelservice.example/app/spa/list"
            else -> "https://api.travelservice.example/app/lounge/lounges"
        }

    /**
     * Collects the value of each selected tag in list order, e.g. tags a(selected), b, c(selected)
     * give [a, c]; no selection gives an empty list.
     */
    private fun selectedTagValues(tagEntities: List<TagEntity>): List<String?> {
        val list: MutableList<String?> = ArrayList()
        val size = tagEntities.size
        for (i in 0 until size) {
            val entity = tagEntities[i]
            if (entity.isSelected) {
                list.add(entity.value)
            }
        }
        return list
    }

    override fun onBackPressed() {
        // Back is ignored while filter definitions are being built.
        if (loading) {
            return
        }
        super.onBackPressed()
    }

    /**
     * 创建AdapterView的head view (公共布局)
     */
    private fun createHeaderView(): View {
        // Inflated with the list as parent but not attached, so the root's layout params are
        // resolved against the RecyclerView.
        val header = layoutInflater.inflate(R.layout.layout_product_list_header, recyclerView, false)
        titleView = header.findViewById<TextView>(R.id.tv_product_title)
        searchInput = header.findViewById<EditText>(R.id.et_search)
        sortIcon = header.findViewById<ImageView>(R.id.iv_sort)
        sortIcon?.setOnClickListener(this)
        searchInput?.setOnClickListener(this)
        // The search field shows the airport the screen was opened with; tapping it opens the
        // airport search.
        searchInput?.setText(formatAirport(intent.getParcelableExtra<AirportEntity>("airport")))
        headerLayout = header.findViewById<ConstraintLayout>(R.id.cl_header)
        val recyclerView = header.findViewById<RecyclerView>(R.id.rv_product_tab)
        recyclerView?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tabAdapter = ProductTabAdapter()
        // A tab switch changes productType, shows the title without a count, drops all filter
        // state and reloads both filters and products for the new type.
        tabAdapter!!.setOnItemClickListener { adapter, _, position ->
            tabAdapter?.setSelectedPosition(position)
            productType = (tabAdapter!!.data[position] as AgentConfigEntity.SupportProductEntity).type
            updateTitle(0)
            resetFilters(true)
            //切换产品时置空筛选条件
            appliedFilters = null
            filters = null
            loadFilters(false)
            loadProducts(ProductListParamEntity(), true, true)
        }
        recyclerView?.adapter = tabAdapter
        return header
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // With no filter list yet, the definitions are fetched first and the dialog opens once
            // they are built; otherwise the dialog opens at once.
            R.id.iv_sort -> if (ListUtils.isEmpty(appliedFilters)) {
                loadFilters(true)
            } else {
                showFilterDialog()
            }
            // The chosen airport and type are written into the intent and init plus onPageReady
            // rerun, because both read their state from the intent; the terminal extra already in
            // the intent is read again by onPageReady.
            R.id.et_search -> SearchAirportActivity.startForResult(this, null) { _, _, data ->
                val selectAirport: AirportEntity? =
                    data?.getParcelableExtra("airport")
                val productType: String? =
                    data?.getStringExtra("product_type")
                if (null != selectAirport) {
                    // A null product type here leaves init to fall back to "1".
                    intent?.putExtra("airport", selectAirport)
                    intent?.putExtra("product_type", productType)
                    productAdapter?.replaceData(ArrayList())
                    init()
                    onPageReady()
                    searchInput?.setText(formatAirport(intent.getParcelableExtra("airport")))
                }
            }
            else -> {
            }
        }
    }

    /**
     * Stamps the current productType onto each item, shows the list (a null list counts as empty)
     * and sets the title count.
     */
    private fun updateProductList(list: List<ProductEntity>?) {
        list?.forEach {
            it.productType = productType
        }
        if (null == productAdapter?.emptyView) {
            // The empty view is created only once, on the first result; setHeaderAndEmpty keeps
            // the header visible above it.
            productAdapter?.setEmptyView(
                EmptyView(
                    this,
                    LanguageManager.getString("no_results_found"),
                    LanguageManager.getString("no_service_des")
                )
            )
            productAdapter?.setHeaderAndEmpty(true)
        }
        productAdapter?.emptyView?.visibility = View.VISIBLE
        productAdapter?.replaceData(list ?: ArrayList())
        updateTitle(list?.size ?: 0)
        // A successful response clears lastParams, so a later retry builds on the parameters of
        // the next request.
        lastParams = null
    }

    /**
     * Opens the dialog with the current filters; on confirm, the selected tags are turned into
     * request parameters and the list reloads without the cache.
     */
    private fun showFilterDialog() {
        FilterDialog.newInstance(appliedFilters, productType, prebooking, searchText)
            .setOnFilterActionListener(object : FilterDialog.OnFilterActionListener {
                override fun onConfirm(
                    prebooking: Boolean,
                    appliedFilters: ArrayList<FilterEntity>,
                    hasFilter: Boolean,
                ) {
                    this@ProductListActivity.prebooking = prebooking
                    val params = ProductListParamEntity()
                    // Starts true only when prebooking is off and stays true only while every
                    // non-empty filter has exactly its first tag selected, e.g. terminal [All
                    // selected, T1] and area [All selected] keep it true, terminal [All, T1
                    // selected] makes it false.
                    var defaultFilters = false
                    if (!this@ProductListActivity.prebooking) {
                        defaultFilters = true
                    }
                    for (filter in appliedFilters) {
                        if (ListUtils.isEmpty(filter.valueList)) {
                            continue
                        }
                        val values = selectedTagValues(filter.valueList)
                        if (defaultFilters) {
                            defaultFilters = (filter.valueList[0].isSelected
                                    && values.size == 1)
                        }
                        if (ListUtils.isEmpty(values)) {
                            continue
                        }
                        // Selected values go into the field matching the filter's tag; the first
                        // tag's value is also sent when it is selected; other tags are ignored.
                        when (filter.tag) {
                            "terminal" -> {
                                params.terminal = values
                            }
                            "area" -> {
                                params.area = values
                            }
                            "type" -> {
                                params.type = values
                            }
                            "security" -> params.security = values
                        }
                    }

                    // Apply default filter if all filters set first value
                    if (defaultFilters) {
                        // All filters are on their first tag, so only prebooking and search text
                        // are cleared; the tag selection stays as confirmed.
                        resetFilters(false)
                    }
                    searchText = ""
                    this@ProductListActivity.appliedFilters = appliedFilters
                    // The sort icon shows as selected when the dialog reports an active filter.
                    sortIcon?.isSelected = hasFilter
                    // refresh false means the cache is neither read nor written, and sort stays
                    // enabled during the load.
                    loadProducts(params, true, false)
                }

                override fun onReset() {}
            })
            .show(supportFragmentManager, FilterDialog::class.simpleName)
    }

    /**
     * Title is the localized name for the type plus the count in parentheses when above zero, e.g.
     * 5 lounges give the "lounges" string followed by "(5)"; nothing happens before the header
     * exists.
     */
    private fun updateTitle(size: Int) {
        val nameCode: String
        nameCode = when (productType) {
            "2" -> "dining"
            "3" -> "spa"
            else -> "lounges"
        }
        val sb = StringBuilder(LanguageManager.getString(nameCode))
        if (null != titleView) {
            if (size > 0) {
                sb.append("(")
                sb.append(size.toString())
                sb.append(")")
            }
            titleView!!.text = sb
        }
    }

    /**
     * Reads airport and product type from the intent, falling back to type "1" when none is given.
     */
    override fun init() {
        super.init()
        window?.setBackgroundDrawableResource(R.color.color_f9fafb)
        airport = intent.getParcelableExtra("airport")
        productType = intent.getStringExtra("product_type")
        if (TextUtils.isEmpty(productType)) {
            productType = "1"
        }
    }

    override fun onRetry(v: View?) {
        super.onRetry(v)
        // Before any successful load, retry reruns the whole page setup; afterwards it repeats the
        // last query with loading shown and without the cache.
        if (!loaded) {
            onPageReady()
            return
        }
        loadProducts(lastParams ?: ProductListParamEntity(), true, false)
    }

    /**
     * Restores the same keys that onSaveInstanceState writes.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (null != savedInstanceState) {
            airport = savedInstanceState.getParcelable("airport")
            filters = savedInstanceState.getParcelable("filters")
            productType = savedInstanceState.getString("product_type")
            appliedFilters = savedInstanceState.getSerializable("applied_filters") as ArrayList<FilterEntity>?
            location = savedInstanceState.getIntArray("location")
        }
    }

    /**
     * Saves airport, type, filters and location before calling super, and logs the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("airport", airport)
        outState.putParcelable("filters", filters)
        outState.putString("product_type", productType)
        outState.putSerializable("applied_filters", appliedFilters)
        outState.putIntArray("location", location)
        logBundle("onSaveInstanceState", outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Logs one line per key and value, or a single line when the bundle is null.
     */
    private fun logBundle(tag: String, bundle: Bundle?) {
        if (null != bundle) {
            val iterator: Iterator<*> = bundle.keySet().iterator()
            while (iterator.hasNext()) {
                val key = iterator.next() as String
                LogUtils.log("$tag, key=$key,value=" + bundle[key])
            }
        }
        if (null == bundle) {
            LogUtils.log("$tag is null")
        }
    }

    /**
     * After the login-result message, the page reloads when data is true and the screen closes
     * otherwise.
     */
    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        if (event?.message == "msg_require_login_success") {
            if (event?.data == true) {
                onPageReady()
            } else {
                finish()
            }
        }
    }

    /**
     * A null item is ignored; type "2" opens dining details, and every other type, including spa,
     * opens lounge details.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
        val product = productAdapter!!.data[position] ?: return
        if (productType == "2") {
            DiningDetailsActivity.start(this, product.code)
        } else {
            LoungeDetailsActivity.start(this, product.code)
        }
    }

    /**
     * Both starters fill the extras that init and onPageReady read.
     */
    companion object {
        /**
         * 启动 ProductListActivity
         *
         * @param airportEntity 机场
         * @param productType   产品类型
         */
        fun start(context: Context, productType: String?, airportEntity: AirportEntity?) {
            // Starts without a terminal, so the first load is not limited to one terminal.
            startWithTerminal(context, productType, null, airportEntity)
        }

        /**
         * 启动 ProductListActivity
         *
         * @param terminal    航站楼
         * @param productType 产品类型
         */
        fun startWithTerminal(
            context: Context,
            productType: String?,
            terminal: String?,
            airportEntity: AirportEntity?
        ) {
            val bundle = Bundle()
            bundle.putParcelable("airport", airportEntity)
            bundle.putString("product_type", productType)
            bundle.putString("terminal", terminal)
            // The keys match those read by init and onPageReady: airport, product_type and
            // terminal.
            ActivityNavigator.startClassWithExtras(context, ProductListActivity::class.java, bundle)
        }
    }
}
