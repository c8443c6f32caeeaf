/*
 * Shows the details of one lounge, picked by the "code" intent extra. onPageReady posts a detail
 * request, and its onSuccess fills the banner, text views, business-hours row, amenities list and
 * terms rows, then shows the content and the membership button. The request's parseAsync block
 * loads a cached response for the same code into detailsResponse, and the data listener saves each
 * fetched entity back under that code. The favourite field is set from the response and flipped by
 * the add and remove calls, and both buttons ask the user to log in first.
 */
package com.lantavo.global.activity.product.lounge

import airport.nearby.CollectionRepository
import airport.nearby.CollectionRepository.CollectionActionListener
import airport.nearby.FormUiHelper
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.HttpUtils
import app.http.RequestParams
import app.ui.AutoRefreshFragmentActivity
import com.lantavo.en.activity.R
import com.lantavo.global.activity.membership.MembershipActivity
import com.lantavo.global.adapter.BusinessHoursAdapter
import com.lantavo.global.adapter.FacilitiesAdapter
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.BusinessHourEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.FacilitiesEntity
import com.lantavo.global.net.entity.LoungeDetailsEntity
import com.lantavo.global.net.entity.RuleEntity
import com.lantavo.global.ui.MySnackbar
import com.lantavo.global.utils.LoginUtils
import com.example.dpnetword.entity.BaseResponseEntity
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import com.lantavo.intlapp.utils.event.EventBusHelper
import language.LanguageManager
import offlinecache.OfflineCacheStore
import styling.TextViewStyler
import ui.banner.ProductBannerAdapter

/**
 * View fields are nullable and filled in bindViews, so every access goes through a safe call and
 * does nothing if an id is absent from the layout.
 */
class LoungeDetailsActivity : AutoRefreshFragmentActivity() {
    private var viewLessView: TextView? = null
    private var facilitiesGroup: Group? = null
    private var directionsGroup: Group? = null
    private var termsGroup: Group? = null
    private var membershipButton: Button? = null
    /**
     * Written by setLastResult and read back by getLastResult on the request callback, so it holds
     * the raw text of the latest response.
     */
    private var rawResult: String? = ""
    /**
     * Last successful payload; the amenities toggle reads its facilities and the membership login
     * flow reads its code.
     */
    private var details: LoungeDetailsEntity? = null
    /**
     * Decides in onClick whether a tap on the favourite button removes or adds the lounge.
     */
    private var favourite: Boolean = false
    private var businessHoursAdapter: BusinessHoursAdapter? = null
    /**
     * Non-null once parseAsync finds a cached response, which makes shouldHandleError return
     * false.
     */
    private var detailsResponse: BaseResponseEntity<LoungeDetailsEntity>? = null
    private var banner: Banner<String, ProductBannerAdapter>? = null
    private var rootLayout: ConstraintLayout? = null
    private var titleView: TextView? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_lounge_details
    }

    /**
     * Returns without any request when the "code" extra is missing. On success it sets the flag,
     * updates the button's selected state and posts a refresh message on the event bus. On failure
     * the flag and button stay as they were and nothing is shown.
     */
    private fun addFavourite() {
        CollectionRepository.addCollection(this,
            intent.getStringExtra("code") ?: return,
            object : CollectionActionListener {
                override fun onSuccess() {
                    MySnackbar.showSuccess(
                        this@LoungeDetailsActivity,
                        LanguageManager.format(
                            LanguageManager.getString("dev_favour_added_msg"),
                            LanguageManager.getString("favour_lounge")
                        )
                    )
                    favourite = true
                    favourView?.isSelected = favourite
                    EventBusHelper.post("msg_favourites_refresh")
                }

                override fun onFailure() {
                }
            })
    }

    /**
     * Same flow as addFavourite, but it deletes the entry and clears the flag.
     */
    private fun removeFavourite() {
        CollectionRepository.deleteCollection(this,

            intent.getStringExtra("code") ?: return,
            object : CollectionActionListener {
                override fun onSuccess() {
                    MySnackbar.showSuccess(
                        this@LoungeDetailsActivity,
                        LanguageManager.format(
                            LanguageManager.getString("dev_favour_removed_msg"),
                            LanguageManager.getString("favour_lounge")
                        )
                    )
                    favourite = false
                    favourView?.isSelected = favourite
                    EventBusHelper.post("msg_favourites_refresh")
                }

                override fun onFailure() {
                }
            })
    }

    /**
     * Also runs again from onRetry, so it must reset what a failed or earlier load may have shown;
     * the membership button stays hidden until a payload arrives.
     */
    override fun onPageReady() {
        super.onPageReady()
        membershipButton?.visibility = View.GONE
        val params = RequestParams("https://api.example/globalapp/lounge/detail")
        params.putParam("loungeCode", intent.getStringExtra("code"))
        HttpUtils
            .postJson(params,
                object :
                    GlobalHttpCallback<BaseResponseEntity<LoungeDetailsEntity>>(this, true) {
                    // The pre-parse response string is kept so getLastResult can return it to the
                    // callback later.
                    override fun setLastResult(preResult: String) {
                        rawResult = preResult
                    }

                    override fun onSuccess(result: BaseResponseEntity<LoungeDetailsEntity>?) {
                        // A null response or a null payload returns early, so cl_content and the
                        // membership button keep their earlier visibility.
                        if (result == null) return
                        val details = result.result ?: return
                        this@LoungeDetailsActivity.details = details
                        banner?.run {
                            // Without an image list the banner gets a one-item list built from
                            // imgUrl.
                            val imageList = details.imagesList
                                ?: arrayListOf(details.imgUrl ?: "")
                            setAdapter(ProductBannerAdapter(imageList, "1"))
                        }
                        this@LoungeDetailsActivity.favourite =
                            details.isCollectionFlag

                        favourView?.isSelected = favourite

                        productNameView?.text = details.name
                        titleView?.text = details.name
                        airportView?.text = details.airportName
                        // Terminal, departure type name and region are combined into one location
                        // line.
                        locationView?.text = FormUiHelper.joinNonEmpty(
                            details.terminal,
                            details.departureTypeName,
                            details.region
                        )
                        directionsView?.text = details.getLocation()
                        // When the newer hour list is null or empty, the single legacy
                        // businessHours string becomes the only time scope of one entity. For
                        // example, "08:00-22:00" gives one entity with timeScope ["08:00-22:00"],
                        // so the row always has at least one item.
                        val businessHours: MutableList<BusinessHourEntity?> =
                            if (details.getNewBusinessHourList() == null || details.getNewBusinessHourList().isEmpty()
                            ) {
                                arrayListOf(BusinessHourEntity().apply {
                                    setTimeScope(ArrayList<String?>().apply {
                                        add(details.businessHours)
                                    })
                                })
                            } else {
                                details.getNewBusinessHourList()
                            }

                        showBusinessHours(businessHours)
                        // Action type 0 starts the amenities list collapsed.
                        showFacilities(details.facilities, 0)
                        showTerms(termsLayout, details.rule)
                        facilitiesGroup?.run {
                            visibility = if (details.facilities == null || details.facilities.isEmpty()) View.GONE else View.VISIBLE
                        }
                        directionsGroup?.run {
                            visibility = if (details.getLocation() == null || details.getLocation().length == 0) View.GONE else View.VISIBLE
                        }
                        // This must run after showTerms, because it reads how many rows showTerms
                        // added.
                        termsGroup?.run {
                            visibility = if (termsLayout?.childCount == 0) View.GONE else View.VISIBLE
                        }

                        // The membership button appears only after details is set, so the login
                        // callback in onClick has a lounge code to pass.
                        membershipButton?.visibility = View.VISIBLE
                        findViewById<View?>(R.id.cl_content)?.visibility = View.VISIBLE
                    }

                    override fun shouldHandleError(
                        error: ErrorEntity?,
                        entity: BaseResponseEntity<LoungeDetailsEntity>?
                    ): Boolean {
                        // 存在缓存结果时，失败不展示错误页
                        if (detailsResponse != null) {
                            return false
                        }
                        return super.shouldHandleError(error, entity)
                    }

                    override fun getLastResult(): String? {
                        return rawResult
                    }
                }
                    .parseAsync {
                    detailsResponse = null
                    // The lambda returns the cached response, and detailsResponse keeps it for
                    // shouldHandleError.
                    detailsResponse = OfflineCacheStore.getLoungeDetails(intent.getStringExtra("code"))
                    detailsResponse
                        }
                    .setDataListener { result, entity ->
                    OfflineCacheStore.saveLoungeDetails(intent.getStringExtra("code"), entity)
                    }
            )
    }

    private var facilitiesView: RecyclerView? = null

    /**
     * The adapter and its horizontal layout manager are created once; later calls only replace the
     * data.
     */
    private fun showBusinessHours(businessHours: MutableList<BusinessHourEntity?>?) {
        if (businessHoursAdapter == null) {
            businessHoursAdapter = BusinessHoursAdapter()
            businessHoursView?.adapter = businessHoursAdapter
            businessHoursView?.layoutManager = LinearLayoutManager(
                this@LoungeDetailsActivity, RecyclerView.HORIZONTAL, false
            )
        }
        businessHoursAdapter?.setNewData(businessHours)
    }

    /**
     * Action type 0 shows at most the first five entries, and any other value shows all. For
     * example, with 8 facilities, type 0 shows 5 and the "show_all_amenities" link. Tapping it
     * calls type 1, which shows all 8 with "show_less_amenities", and tapping again goes back.
     * With 5 or fewer entries the link is hidden.
     */
    private fun showFacilities(facilities: MutableList<FacilitiesEntity?>?, actionType: Int) {

        // A null list returns before the link's visibility or listener is touched.
        if (facilities == null) return
        // A new adapter and layout manager are set on every call, including each toggle.
        val adapter = FacilitiesAdapter(facilities)
        val list = ArrayList<FacilitiesEntity?>()
        if (actionType == 0 && facilities.size > 5) {
            list.addAll(facilities.subList(0, 5))
        } else {
            list.addAll(facilities)
        }
        facilitiesView?.layoutManager = LinearLayoutManager(this)
        facilitiesView?.adapter = adapter
        adapter.setNewData(list)
        viewLessView?.visibility = if (facilities.size > 5) View.VISIBLE else View.GONE
        viewLessView?.text = LanguageManager
            .getString(if (actionType == 0) "show_all_amenities" else "show_less_amenities")
        viewLessView?.setOnClickListener {
            // The toggle reads details rather than the parameter, so it always uses the latest
            // payload.
            showFacilities(details?.facilities, if (actionType == 0) 1 else 0)
        }
    }

    /**
     * Clears the container, then adds one row for each non-empty field, in the order service time,
     * children's fee, special rule; with none, termsGroup is hidden.
     */
    private fun showTerms(parent: ViewGroup?, rule: RuleEntity?) {
        parent?.removeAllViews()
        val list = ArrayList<CharSequence?>().apply {
            add(rule?.standardServiceTime)
            add(rule?.childrenFee)
            add(rule?.specialRule)
        }
        list.forEach {
            if (it != null && it.isNotEmpty()) {
                // Inflating with the parent but not attaching gives the layout params, and addView
                // then attaches the row once.
                val view = layoutInflater.inflate(R.layout.item_product_terms, parent, false)
                view.findViewById<TextView>(R.id.tv_value).text = it
                parent?.addView(view)
            }
        }

    }


    // 设置状态栏样式
    override fun setupImmersionBar() {
        super.setupImmersionBar()
        // navigationBarDarkIcon(false) sets light navigation bar icons on top of the base setup.
        immersionBar.navigationBarDarkIcon(false).init()
    }


    // 收藏按钮
    private var favourView: View? = null
    private var productNameView: TextView? = null
    private var airportView: TextView? = null
    private var locationView: TextView? = null
    private var businessHoursView: RecyclerView? = null
    private var directionsView: TextView? = null
    private var termsLayout: ViewGroup? = null

    override fun bindViews() {
        // Only these two buttons go through findAndBind with true, and they are the two ids
        // onClick handles.
        favourView = findAndBind(R.id.btn_favour, true)
        membershipButton = findAndBind(R.id.btn_membership_access, true)


        banner = findViewById(R.id.banner)
        rootLayout = findViewById(R.id.cl_root)
        banner?.run {
            setIndicator(CircleIndicator(this@LoungeDetailsActivity))
            setScrollTime(500)
            setLoopTime(5000)
            // Auto loop is off, so the banner changes image only when swiped.
            isAutoLoop(false)
        }

        airportView = findViewById(R.id.tv_airport)
        titleView = findViewById(R.id.tv_title)
        productNameView = findViewById(R.id.tv_product_name)
        locationView = findViewById(R.id.tv_location)
        businessHoursView = findViewById(R.id.rv_times)
        directionsView = findViewById(R.id.tv_directions)
        termsLayout = findViewById(R.id.layout_terms)
        facilitiesView = findViewById(R.id.rv_facilities)
        viewLessView = findViewById(R.id.tv_view_less)
        facilitiesGroup = findViewById(R.id.group_facilities)
        directionsGroup = findViewById(R.id.group_directions)
        termsGroup = findViewById(R.id.group_terms)
        // The styling runs after the lookups, because it needs the bound views.
        TextViewStyler.styleAction(viewLessView)
        TextViewStyler.styleTitle(titleView)
    }

    /**
     * 是否接收事件总线消息
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_favour -> {
                // A logged-out tap on the favourite button only opens login; the user taps again
                // after logging in.
                if (LoginUtils.isLogin()) {
                    if (favourite) {
                        removeFavourite()
                    } else {
                        addFavourite()
                    }
                } else {
                    LoginUtils.launchLogin(this)
                }
            }

            R.id.btn_membership_access -> {
                if (LoginUtils.isLogin()) {
                    openMembership()
                } else {
                    // Here the login result is awaited, and openMembership runs only when
                    // obtainLoginResult returns non-null.
                    LoginUtils.startLoginForResult(
                        this, "1", details?.getCode()
                    ) { requestCode, resultCode, data ->
                        if (LoginUtils.obtainLoginResult(requestCode, resultCode, data) != null) {
                            openMembership()
                        }
                    }
                }
            }
        }
    }

    private fun openMembership() {
        MembershipActivity.start(this)
    }

    /////// 事件总线 /////////////////////// 事件总线 /////////////////////// 事件总线 ///////
    ///////                            EventBus                           ///////

    /////// 事件总线 /////////////////////// 事件总线 /////////////////////// 事件总线 ///////

    /**
     * 登录未成功时关闭页面
     */
    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        // Only an explicit false in data closes the page; null data or any other message is
        // ignored.
        if ("msg_require_login_success" == event?.message && event?.data == false) {
            finish()
        }
    }

    override fun onRetry(v: View?) {
        super.onRetry(v)
        // A retry sends the whole detail request again.
        onPageReady()
    }

    companion object Launcher {
        /**
         * 详情页
         *
         *
         * 展示Lounge的详情信息
         *
         * @param context
         * @param code    loungeCode
         */
        fun start(
            context: Context,
            code: String?,
        ) {
            // A null code is passed through as is, so the request sends a null loungeCode and both
            // favourite actions return without a request.
            context.startActivity(
                Intent(context, LoungeDetailsActivity::class.java)
                    .putExtra("code", code)
            )
        }

    }
}
