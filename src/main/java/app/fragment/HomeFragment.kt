/*
 * Drives a home screen that shows banners, product tabs and explore items for one selected
 * airport. The airport comes from a stored default, from AirportLocator, or from a bus message,
 * and applyAirport writes its name into the search field before reloadAll reissues the three
 * requests. reloadAll cancels earlier calls, and when refreshing it hides all three sections and
 * zeroes pendingRequests; every success and error path calls onRequestFinished, which ends the
 * swipe-refresh spinner after the third completion. Each show method hides its section when its
 * list is empty. Taps on the three adapters lead to product, airport search, lounge or dining
 * screens, and a network listener keeps an offline view in step with connectivity.
 */
package app.fragment

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.SearchAirportActivity
import com.lantavo.global.activity.product.ProductListActivity
import com.lantavo.global.activity.product.dining.DiningDetailsActivity
import com.lantavo.global.activity.product.lounge.LoungeDetailsActivity
import com.lantavo.global.adapter.ExploreAdapter
import com.lantavo.global.adapter.HomeBannerAdapter
import com.lantavo.global.adapter.ProductTabAdapter
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.AgentConfigEntity
import com.lantavo.global.net.entity.AgentConfigEntity.SupportProductEntity
import com.lantavo.global.net.entity.AirportEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.ExploreEntity
import com.lantavo.global.net.entity.HomeBannerEntity
import com.lantavo.global.net.entity.HomeNoticeEntity
import com.lantavo.global.ui.OfflineView
import com.lantavo.global.ui.dialog.MessageDialog
import com.lantavo.global.utils.LoginUtils
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity
import airport.nearby.AirportLocator
import airport.nearby.AirportSearchUtils
import airport.nearby.FormUiHelper
import airport.nearby.MembershipRepository
import airport.nearby.OfflineAccessStore
import app.http.Cancelable
import app.http.HttpUtils
import app.http.RequestParams
import net.melsatia.HttpLogger
import app.dialogs.OfflineAskDialog
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import app.support.AppConnectivityManager
import app.ui.BaseTitleFragment
import app.util.ThreadUtils
import language.LanguageManager
import offlinecache.OfflineCacheStore
import java.util.ArrayList

class HomeFragment : BaseTitleFragment(), BaseQuickAdapter.OnItemClickListener {

    private var bannerGroup: Group? = null
    private var benefitsGroup: Group? = null
    private var exploreGroup: Group? = null

    private var searchField: EditText? = null
    private var bannerRecycler: RecyclerView? = null
    private var benefitsRecycler: RecyclerView? = null
    private var exploreRecycler: RecyclerView? = null
    private var activityObserver: AppConnectivityManager? = null
    private var airportLocator: AirportLocator? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    /**
     * Airport whose code is sent with the banner and explore requests; it stays null until a
     * default, located or messaged airport is applied, and until then the requests carry a null
     * code.
     */
    private var airport: AirportEntity? = null
    /**
     * Count of finished requests since the last refreshing reload; only reloadAll(true) puts it
     * back to zero, so with three requests it reaches 3 when one round completes.
     */
    private var pendingRequests = 0

    private var productTabAdapter: ProductTabAdapter? = null
    private var exploreAdapter: ExploreAdapter? = null
    private var bannerAdapter: HomeBannerAdapter? = null
    private var firstLoad = true

    /**
     * Handles of the in-flight calls, kept so that reloadAll can cancel them before requesting
     * again.
     */
    private var bannerCall: Cancelable? = null
    private var agentConfigCall: Cancelable? = null
    private var exploreCall: Cancelable? = null
    private var offlineView: OfflineView? = null

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun hasTitleBar(): Boolean = false

    override fun initEvents() {
        super.initEvents()
        airport = AirportSearchUtils.getDefaultAirport()
        // With no stored default the screen loads without an airport code; otherwise applyAirport
        // fills the search field and triggers the same refreshing reload.
        if (airport == null) reloadAll(true) else applyAirport(airport)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.et_search -> SearchAirportActivity.startForResult(mContext, null) { _, _, _ -> }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates and drops the network listener registered in
        // startActivityObserver, so neither keeps calling into this fragment after it is
        // destroyed.
        stopAirportLocating()
        activityObserver?.unregister()
    }

    override fun onEventMainThread(bean: BusEvent?) {
        super.onEventMainThread(bean)
        // A login-success message reloads with the spinner only when its data is exactly false;
        // null or true data reloads without it. A refresh-airport message re-reads the stored
        // default, and applyAirport ignores it if that is null.
        when (bean?.message) {
            "msg_require_login_success" -> reloadAll(bean?.data == false)
            "msg_refresh_airport" -> applyAirport(AirportSearchUtils.getDefaultAirport())
            "601" -> reloadAll(false)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (adapter) {
            is HomeBannerAdapter -> {
                val bannerEntity = adapter.data[position]
                FormUiHelper.handleAction(mContext, bannerEntity.action)
            }

            is ProductTabAdapter -> {
                val product = adapter.data[position]
                // Tabs without a type are ignored; with no airport chosen yet, the user is sent to
                // airport search carrying the product type instead of to the product list.
                val type = product?.type
                if (type != null) {
                    if (airport != null) {
                        ProductListActivity.start(mContext, type, airport)
                    } else {
                        SearchAirportActivity.start(mContext, type)
                    }
                }
            }

            is ExploreAdapter -> {
                val explore = adapter.data[position] ?: return
                // Explore types "1" and "3" both open lounge details and "2" opens dining details,
                // each with the item's code; any other type, or a null item, does nothing.
                when (explore.type) {
                    "1", "3" -> LoungeDetailsActivity.start(mContext, explore.code)
                    "2" -> DiningDetailsActivity.start(mContext, explore.code)
                    else -> Unit
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecks the offline view on every resume, since connectivity may have changed while the
        // fragment was paused.
        updateOfflineView()
    }

    override fun onRetry(view: View?) {
        super.onRetry(view)
        // Retry runs the same airport selection and reload as the first start.
        initEvents()
    }

    override fun usesEventBus(): Boolean = true

    override fun initImmersion() {
        immersionBar.statusBarDarkFont(false, titleAlpha).init()
    }

    override fun initData() {
        searchField = findView(R.id.et_search)
        searchField?.setOnClickListener(this)
        bannerRecycler = findView(R.id.rv_banner)
        benefitsRecycler = findView(R.id.rv_benefits)
        exploreRecycler = findView(R.id.rv_explore)
        bannerGroup = findView(R.id.group_banner)
        benefitsGroup = findView(R.id.group_benefits)
        exploreGroup = findView(R.id.group_explore)

        // init tabs
        benefitsRecycler?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // All three adapters report taps to this fragment, where onItemClick picks the branch by
        // adapter class.
        productTabAdapter = ProductTabAdapter().apply { setOnItemClickListener(this@HomeFragment) }
        benefitsRecycler?.adapter = productTabAdapter

        // init banners
        val bannerLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        bannerRecycler?.layoutManager = bannerLayoutManager
        // Number of banner items the layout manager prefetches ahead of time when this horizontal
        // list sits inside another scrolling RecyclerView.
        bannerLayoutManager.initialPrefetchItemCount = 3
        bannerAdapter = HomeBannerAdapter().apply { setOnItemClickListener(this@HomeFragment) }
        bannerRecycler?.adapter = bannerAdapter
        // PagerSnapHelper makes banners snap one page at a time; it is attached only when no fling
        // listener is set, because attaching a SnapHelper to a RecyclerView that already has one
        // throws IllegalStateException.
        if (bannerRecycler?.onFlingListener == null) {
            androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(bannerRecycler)
        }

        // init explore
        exploreRecycler?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        exploreAdapter  = ExploreAdapter().apply { setOnItemClickListener(this@HomeFragment) }
        exploreRecycler?.adapter = exploreAdapter

        // init others
        initAirportLocator()
        handleLaunchAction()
        initRefreshLayout()
        startActivityObserver()
    }

    private fun handleLaunchAction() {
        // Only a logged-in launch whose intent carries action ACTION_OFFLINE_SWITCH also fetches
        // the membership notice; every other launch just starts locating. If the offline-access
        // question is still pending, the dialog is shown first, and locating and the notice wait
        // for any of its actions.
        if (LoginUtils.isLogin()
            && mContext?.intent?.getIntExtra("action", 0) == ACTION_OFFLINE_SWITCH
        ) {
            if (OfflineAccessStore.isAskRequired && OfflineAccessStore.isOfflineAccessAllowed.not()) {
                OfflineAskDialog.newInstance().setActionListener { _, _ ->
                    startAirportLocating()
                    showMembershipNotice()
                }.show(childFragmentManager, OfflineAskDialog::class.simpleName)
                return
            }
            startAirportLocating()
            showMembershipNotice()
            return
        }
        startAirportLocating()
    }

    private fun initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout)
        // A pull-to-refresh cancels and reissues all three requests with the spinner shown.
        refreshLayout?.setOnRefreshListener { reloadAll(true) }
    }

    private fun startActivityObserver() {
        activityObserver = AppConnectivityManager().also {
            it.register(activity, object : AppConnectivityManager.NetworkListener {
                // Connectivity callbacks are posted to the main thread because updateOfflineView
                // touches views.
                override fun onChange(isAvailable: Boolean) = ThreadUtils.runOnMainThread { updateOfflineView() }
            })
        }
    }

    private fun initAirportLocator() {
        // Created once; an airport chosen by the locator goes through applyAirport, which reloads
        // the page for it.
        if (airportLocator == null) {
            airportLocator = AirportLocator(this, object : AirportLocator.LocationResultListener {
                override fun onAirportSelected(airport: AirportEntity) = applyAirport(airport)
            })
        }
    }

    private fun applyAirport(airport: AirportEntity?) {
        // A null airport is ignored, so the current airport and page contents stay as they were.
        airport?.also {
            this.airport = it
            // Shows the name with the IATA code in parentheses when one is present: name "Central"
            // with code "CEN" becomes "Central (CEN)", and an empty code leaves just "Central".
            searchField?.setText(
                String.format(
                    "%s%s",
                    it.name,
                    if (TextUtils.isEmpty(it.iataCode)) "" else String.format(" (%s)", it.iataCode)
                )
            )
            reloadAll(true)
        }
    }

    private fun reloadAll(refresh: Boolean) {
        // Cancels the previous round's calls before issuing new ones with the current airport
        // code.
        HttpLogger.cancelRequest(agentConfigCall, logTag)
        HttpLogger.cancelRequest(exploreCall, logTag)
        HttpLogger.cancelRequest(bannerCall, logTag)
        // A refreshing reload zeroes the completion counter that onRequestFinished checks, shows
        // the spinner and hides every section until each show method sets its own visibility; a
        // non-refreshing reload leaves the counter and sections untouched.
        if (refresh) {
            pendingRequests = 0
            refreshLayout?.isRefreshing = true
            bannerGroup?.visibility = View.GONE
            benefitsGroup?.visibility = View.GONE
            exploreGroup?.visibility = View.GONE
        }
        loadBanners(refresh)
        loadAgentConfig(refresh)
        loadExplores(refresh)
    }

    private fun updateOfflineView() {
        // Looked up once and cached; showOrDismiss is given the host activity on every call.
        if (offlineView == null) {
            offlineView = findView(R.id.offline_view)
        }
        offlineView?.showOrDismiss(activity as FragmentActivity, false)
    }

    private fun startAirportLocating() {
        airportLocator?.startLocating()
    }

    private fun stopAirportLocating() {
        airportLocator?.stopLocating()
    }

    private fun showMembershipNotice() {
        // The call handle is not stored, so reloadAll does not cancel this request.
        val request = RequestParams(URL_NOTICE)
        object : GlobalHttpCallback<BaseResponseEntity<HomeNoticeEntity?>?>(mContext, false) {
            override fun onSuccess(response: BaseResponseEntity<HomeNoticeEntity?>?) {
                response?.getResult()?.let { notice ->
                    // show if needed
                    if (notice.content.isNullOrEmpty().not()) {
                        MessageDialog.newInstanceWithButtons(
                            notice.getTitle(),
                            notice.getContent(),
                            false,
                            LanguageManager.getString(KEY_ACKNOWLEDGED),
                            null
                        ).show(childFragmentManager, MessageDialog::class.simpleName)
                    }
                }
            }
        }.also {
            HttpUtils.get(request, it)
        }
    }

    //region Home banners
    private fun loadBanners(forceLoading: Boolean) {
        val params = RequestParams(URL_BANNER)
        params.putParam(AIRPORT_CODE, airport?.code)

        val callback = object : GlobalHttpCallback<BaseResponseEntity<List<HomeBannerEntity>>?>(mContext, false) {
            override fun onSuccess(response: BaseResponseEntity<List<HomeBannerEntity>>?) {
                // A null result shows as an empty list, which hides the banner section.
                showBanners(response?.getResult() ?: ArrayList())
                onRequestFinished()
            }

            // Errors also count toward onRequestFinished, so the spinner still stops after a
            // failed request; whether the error is handled is left to the base callback.
            override fun shouldHandleError(
                error: ErrorEntity?,
                response: BaseResponseEntity<List<HomeBannerEntity>>?,
            ): Boolean {
                onRequestFinished()
                return super.shouldHandleError(error, response)
            }
        }
        // parseAsync is given a reader for cached banners, and setDataListener writes received
        // banners back to OfflineCacheStore; unlike explores, the banner cache is not keyed by
        // airport code.
        bannerCall = HttpUtils.get(
            params,
            callback.parseAsync { OfflineCacheStore.getHomeBanners() }
                .setDataListener { _, data -> OfflineCacheStore.saveHomeBanners(data) }
        )
    }

    private fun showBanners(items: List<HomeBannerEntity?>?) {
        val banners = items ?: ArrayList()
        bannerGroup?.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
        bannerAdapter?.setNewData(banners)
    }
    //endregion

    //region Home explore
    private fun loadExplores(forceLoading: Boolean) {
        val params = RequestParams(URL_EXPLORES)
        params.putParam(AIRPORT_CODE, airport?.code)

        val callback = object : GlobalHttpCallback<BaseResponseEntity<List<ExploreEntity>>?>(mContext, false) {
            override fun onSuccess(response: BaseResponseEntity<List<ExploreEntity>>?) {
                showExplores(response?.getResult())
                onRequestFinished()
            }

            override fun shouldHandleError(
                error: ErrorEntity?,
                response: BaseResponseEntity<List<ExploreEntity>>?,
            ): Boolean {
                onRequestFinished()
                return super.shouldHandleError(error, response)
            }
        }
        // Explore data is cached per airport code, and each lambda reads the code from the airport
        // field at the moment it runs.
        exploreCall = HttpUtils.get(
            params,
            callback.parseAsync { OfflineCacheStore.getExplore(airport?.code) }
                .setDataListener { _, data -> OfflineCacheStore.saveExplore(airport?.code, data) }
        )
    }

    private fun showExplores(items: List<ExploreEntity?>?) {
        val explores = items ?: ArrayList()
        exploreGroup?.visibility = if (explores.isEmpty()) View.GONE else View.VISIBLE
        exploreAdapter?.setNewData(explores)
    }
    //endregion

    //region Agent config
    private fun loadAgentConfig(forceLoading: Boolean) {
        // Agent config is fetched through MembershipRepository with no loading dialog and without
        // the airport code.
        val dialogBuilder = HttpCallBack.Builder.of(mContext).setShowDialog(false)
        agentConfigCall = MembershipRepository.fetchAgentConfig(
            dialogBuilder,
            object : MembershipRepository.AgentConfigCallback {
                // Both outcomes count toward onRequestFinished, so a failed config load still lets
                // the spinner stop.
                override fun onAgentConfigError(error: ErrorEntity?,
                                                response: BaseResponseEntity<AgentConfigEntity?>?,
                ) {
                    onRequestFinished()
                }

                override fun onAgentConfigLoaded(response: BaseResponseEntity<AgentConfigEntity?>?) {
                    // The benefit tabs come from the config's supportProduct list; a missing
                    // result leaves the tabs empty and their section hidden.
                    showBenefits(response?.getResult()?.supportProduct)
                    onRequestFinished()
                }
            },
        )
    }

    private fun showBenefits(items: List<SupportProductEntity?>?) {
        val products = items ?: ArrayList()
        benefitsGroup?.visibility = if (products.isEmpty()) View.GONE else View.VISIBLE
        productTabAdapter?.setNewData(products)
    }
    //endregion

    // Refreshing stops once banners, agent config and explores have all finished
    private fun onRequestFinished() {
        // After reloadAll(true) the counter goes 1, 2, 3, and only the third completion, where 3 >
        // 2, turns the spinner off.
        pendingRequests++
        if (pendingRequests > 2) refreshLayout?.isRefreshing = false
    }

    private companion object {
        private const val URL_NOTICE =
            "https://app.airport-services.example/globalapp/membership/membershipLevelNotice"
        private const val URL_BANNER = "https://app.airport-services.example/globalapp/homepage/getBanners"
        private const val URL_EXPLORES = "https://app.airport-services.example/globalapp/homepage/getExplores"
        /**
         * Query parameter name under which the airport code is sent.
         */
        private const val AIRPORT_CODE = "trafficSiteCode"
        private const val KEY_ACKNOWLEDGED = "acknowledged"
        /**
         * Value of the intent's "action" extra that sends handleLaunchAction down the
         * offline-switch path.
         */
        private const val ACTION_OFFLINE_SWITCH = 3
    }
}
