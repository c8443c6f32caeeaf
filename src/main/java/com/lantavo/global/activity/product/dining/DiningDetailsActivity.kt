/*
 * Shows one restaurant's details, keyed by the "code" intent extra that every request, cache
 * lookup and favourite call reads. onPageReady posts the detail request. It reads cached details
 * through parseAsync and saves new data through setDataListener, and its onSuccess fills the
 * views, business hours, banner, offers, tags and terms. Favourite toggling and offer redemption
 * reuse the same code, and the redeem flow either redeems the selected offer or sends the user to
 * login and reloads the page afterwards. The binders write through the nullable view fields set in
 * bindViews, so a view that was never found is silently skipped.
 */
package com.lantavo.global.activity.product.dining

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.banner.ProductBannerAdapter
import com.lantavo.en.activity.R
import com.lantavo.global.adapter.BusinessHoursAdapter
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.BusinessHourEntity
import com.lantavo.global.net.entity.DiningDetailsEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.RedeemVoucherEntity
import com.lantavo.global.net.entity.RestaurantDiscountEntity
import com.lantavo.global.ui.MySnackbar
import com.lantavo.global.utils.LoginUtils
import com.example.dpnetword.entity.BaseResponseEntity
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import app.dialogs.CommonDialogFragment
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import com.lantavo.intlapp.utils.event.EventBusHelper
import airport.nearby.CollectionRepository
import airport.nearby.FormUiHelper
import app.http.HttpUtils
import app.http.RequestParams
import language.LanguageManager
import offlinecache.OfflineCacheStore
import app.ui.AutoRefreshFragmentActivity

/**
 * 餐饮详情
 */
class DiningDetailsActivity : AutoRefreshFragmentActivity() {

    private var banner: Banner<String, ProductBannerAdapter>? = null
    private var headerTitleView: TextView? = null
    private var favourButton: View? = null
    private var productNameView: TextView? = null
    private var cuisineView: TextView? = null
    private var locationView: TextView? = null
    private var airportView: TextView? = null
    private var timesView: RecyclerView? = null
    private var directionsView: TextView? = null
    private var descriptionView: TextView? = null
    private var tagsContainer: ViewGroup? = null
    private var offersContainer: ViewGroup? = null
    private var termsContainer: ViewGroup? = null
    private var descriptionGroup: Group? = null
    private var directionsGroup: Group? = null
    private var termsGroup: Group? = null
    private var offersGroup: Group? = null
    /**
     * Lives on the activity rather than in the callback, so the setLastResult and getLastResult
     * overrides of each request share one value.
     */
    private var rawResult: String? = ""
    /**
     * Last successful details, kept so the login flow in redeemSelectedOffer can pass the
     * restaurant code.
     */
    private var detailsEntity: DiningDetailsEntity? = null
    /**
     * Mirrors the server's collection flag after each load and is flipped only when add or remove
     * succeeds, so the button state follows confirmed results.
     */
    private var collected = false
    private var businessHoursAdapter: BusinessHoursAdapter? = null
    /**
     * Cached details read for the current code inside parseAsync; whether it is null decides how
     * shouldHandleError answers.
     */
    private var response: BaseResponseEntity<DiningDetailsEntity>? = null

    /**
     * Handles the favourite button bound in bindViews: logged-in users toggle between add and
     * remove based on collected, others are sent to login without any change.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_favour -> {
                if (LoginUtils.isLogin()) {
                    if (collected) {
                        removeFavour()
                    } else {
                        addFavour()
                    }
                } else {
                    LoginUtils.launchLogin(this)
                }
            }
        }
    }

    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        // A login-success message whose data is false closes this screen; any other message only
        // goes to the base handler.
        if (event?.message == "msg_require_login_success" && event.data == false) {
            finish()
        }
    }

    /**
     * Retry reruns the full load, including the cache read and all binders.
     */
    override fun onRetry(v: View?) {
        super.onRetry(v)
        onPageReady()
    }

    /**
     * Adds the restaurant to favourites; returns quietly when the intent has no code.
     */
    private fun addFavour() {
        val code = intent.getStringExtra("code") ?: return
        CollectionRepository.addCollection(
            this,
            code,
            object : CollectionRepository.CollectionActionListener {
                override fun onSuccess() {
                    MySnackbar.showSuccess(
                        this@DiningDetailsActivity,
                        LanguageManager.format(
                            LanguageManager.getString("dev_favour_added_msg"),
                            LanguageManager.getString("favour_dinning")
                        )
                    )
                    // State, button and other listeners are updated only on success, so a failed
                    // call leaves the old favourite state showing.
                    collected = true
                    favourButton?.isSelected = collected
                    EventBusHelper.post("msg_favourites_refresh")
                }

                override fun onFailure() {

                }
            })
    }

    /**
     * Same flow as addFavour but deletes the collection entry and clears the selected state.
     */
    private fun removeFavour() {
        val code = intent.getStringExtra("code") ?: return
        CollectionRepository.deleteCollection(
            this,
            code,
            object : CollectionRepository.CollectionActionListener {
                override fun onSuccess() {
                    MySnackbar.showSuccess(
                        this@DiningDetailsActivity,
                        LanguageManager.format(
                            LanguageManager.getString("dev_favour_removed_msg"),
                            LanguageManager.getString("favour_dinning")
                        )
                    )
                    collected = false
                    favourButton?.isSelected = collected
                    EventBusHelper.post("msg_favourites_refresh")
                }

                override fun onFailure() {

                }

            })
    }

    private fun openRedeemVoucher(redeemVoucherEntity: RedeemVoucherEntity) {
        RedeemVoucherActivity.start(this, redeemVoucherEntity)
    }

    /**
     * Rebuilds the offer list from scratch on every load so reloads do not duplicate rows; the
     * group hides for a null or empty list.
     */
    private fun bindOffers(list: List<RestaurantDiscountEntity>?) {
        offersGroup?.let {
            it.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        offersContainer?.removeAllViews()
        if (list != null) {
            list.forEach {
                val itemOfferView = layoutInflater.inflate(
                    R.layout.layout_dining_offer,
                    offersContainer,
                    false
                )
                val selectImageView = itemOfferView.findViewById<ImageView>(R.id.iv_select)
                val remarkTextView = itemOfferView.findViewById<TextView>(R.id.tv_remark)
                val contentTextView = itemOfferView.findViewById<TextView>(R.id.tv_content)
                // Each text line hides itself when its field is null or empty, so an offer with
                // only a remark shows one line.
                if (it.fixedContent.isNullOrEmpty()) {
                    contentTextView.visibility = View.GONE
                } else {
                    contentTextView.visibility = View.VISIBLE
                    contentTextView.text = it.fixedContent
                }
                if (it.discountRemark.isNullOrEmpty()) {
                    remarkTextView.visibility = View.GONE
                } else {
                    remarkTextView.visibility = View.VISIBLE
                    remarkTextView.text = it.discountRemark
                }
                itemOfferView.setOnClickListener { v ->
                    selectOffer(v)
                }
                // childCount is still zero only for the first row, which makes the first offer
                // selected by default; with three offers, row 0 starts selected and rows 1 and 2
                // do not.
                if (offersContainer?.childCount == 0) {
                    itemOfferView.isSelected = true
                }
                // The entity is stored as the tag so redeemSelectedOffer can recover which offer a
                // selected row stands for.
                itemOfferView.tag = it
                offersContainer?.addView(itemOfferView)
            }
            // The redeem button gets its listener only when a list exists, and it is reassigned on
            // each reload.
            findViewById<View>(R.id.btn_redeem_offer).setOnClickListener { v ->
                redeemSelectedOffer(v)
            }
        }
    }

    /**
     * Gives single choice: the tapped row becomes selected and every other row is deselected.
     */
    private fun selectOffer(view: View) {
        for (i in 0..offersContainer!!.childCount) {
            offersContainer?.getChildAt(i)?.isSelected =
                view == offersContainer?.getChildAt(i)
        }
    }

    /**
     * Logged-in users redeem the first selected row's offer, and nothing happens if no row is
     * selected; logged-out users go to login first.
     */
    private fun redeemSelectedOffer(view: View) {
        if (LoginUtils.isLogin()) {
            for (i in 0..offersContainer!!.childCount) {
                val childAt = offersContainer?.getChildAt(i)
                if (childAt?.isSelected == true) {
                    redeemVoucher(childAt.tag as RestaurantDiscountEntity)
                    break
                }
            }
        } else {
            // Passes the restaurant code with the login request and routes the result through
            // onLoginResult.
            LoginUtils.startLoginForResult(
                this,
                "2",
                detailsEntity?.code,
            ) { requestCode, resultCode, data ->
                onLoginResult(
                    requestCode,
                    resultCode,
                    data
                )
            }
        }

    }

    private fun onLoginResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Does nothing unless obtainLoginResult yields a non-null value; otherwise reloads so the
        // collection flag and other data reflect the logged-in user.
        LoginUtils.obtainLoginResult(requestCode, resultCode, data) ?: return
        onPageReady()
    }

    /**
     * Adds one tag view per discount entry; entries without a tag are still added but hidden, so
     * the row count equals the list size.
     */
    private fun bindTags(parent: ViewGroup?, list: List<RestaurantDiscountEntity>?) {
        parent?.removeAllViews()
        list?.forEach {
            val tagView = layoutInflater.inflate(
                R.layout.layout_dining_tagview,
                parent,
                false
            ) as TextView
            tagView?.visibility = if (it.discountTag.isNullOrEmpty()) View.GONE else View.VISIBLE
            tagView?.text = it.discountTag
            parent?.addView(tagView)
        }
    }

    /**
     * Skips null or empty terms, so the container's child count equals the number of visible
     * terms, which onSuccess relies on.
     */
    private fun bindTerms(parent: ViewGroup?, list: MutableList<String>?) {
        parent?.removeAllViews()
        list?.forEach {
            if (!it.isNullOrEmpty()) {
                val itemTermsView = layoutInflater.inflate(
                    R.layout.item_product_terms,
                    parent,
                    false
                )
                itemTermsView.findViewById<TextView>(R.id.tv_value).text = it
                parent?.addView(itemTermsView)
            }
        }
    }

    /**
     * Asks the server to redeem the chosen offer type for this restaurant's code.
     */
    private fun redeemVoucher(discountEntity: RestaurantDiscountEntity) {
        val requestParams = RequestParams("https://app.diningservice.example/globalapp/dining/redeemVoucher")
        requestParams.putJson("code", intent.getStringExtra("code"))
        requestParams.putJson("type", discountEntity.discountTagType)

        HttpUtils.post(requestParams, object : GlobalHttpCallback<BaseResponseEntity<RedeemVoucherEntity>>(
            this@DiningDetailsActivity, true
        ) {
            override fun onSuccess(result: BaseResponseEntity<RedeemVoucherEntity>?) {
                val redeemVoucherEntity = result?.result
                // The response entity gets the offer's tag type copied in before
                // RedeemVoucherActivity opens with it.
                redeemVoucherEntity?.type = discountEntity.discountTagType
                redeemVoucherEntity?.let { openRedeemVoucher(it) }
            }

            override fun shouldHandleError(
                entity: ErrorEntity?,
                result: BaseResponseEntity<RedeemVoucherEntity>?,
            ): Boolean {
                // For the single error code checked here, the no-visits dialog is shown and the
                // method returns false whatever the base says; any other code returns the base's
                // answer.
                var isHandled = false
                if (entity?.errCode == "30033") {
                    showNoVisitsDialog()
                    isHandled = true
                }
                return super.shouldHandleError(entity, result) && !isHandled
            }
        })
    }

    /**
     * Creates the adapter and horizontal layout manager once, then only swaps data on later loads
     * such as retry or a login reload.
     */
    private fun bindBusinessHours(list: List<BusinessHourEntity>?) {
        if (businessHoursAdapter == null) {
            businessHoursAdapter = BusinessHoursAdapter()
            timesView?.adapter = businessHoursAdapter
            timesView?.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        }
        businessHoursAdapter?.setNewData(list)
    }

    /**
     * Informational dialog with a single OK button and no second action.
     */
    private fun showNoVisitsDialog() {
        CommonDialogFragment.newInstance(
            R.drawable.icon_states_info,
            LanguageManager.getString("no_visits_available_title"),
            LanguageManager.getString("no_visits_available_prompt"),
            false,
            LanguageManager.getString("ok"), null
        ).show(supportFragmentManager, CommonDialogFragment::class.simpleName)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_dining_details
    }

    /**
     * Runs on first display, on retry and after a login result, each time refetching details for
     * the current code.
     */
    override fun onPageReady() {
        super.onPageReady()
        val requestParams = RequestParams("https://app.diningservice.example/globalapp/dining/getRestaurantDetail")
        requestParams.putJson("code", intent.getStringExtra("code"))
        HttpUtils.post(requestParams, object :
            GlobalHttpCallback<BaseResponseEntity<DiningDetailsEntity>>(
                this@DiningDetailsActivity, true
            ) {
            // The value passed in as preResult is kept in rawResult, and getLastResult returns it later.
            override fun setLastResult(preResult: String) {
                rawResult = preResult
            }

            override fun onSuccess(result: BaseResponseEntity<DiningDetailsEntity>?) {
                // A missing result body leaves the page unchanged, and the content container stays
                // in its prior visibility.
                val diningDetailsEntity = result?.result ?: return
                detailsEntity = diningDetailsEntity
                collected = diningDetailsEntity.isCollectionFlag
                favourButton?.isSelected = collected
                productNameView?.text = diningDetailsEntity.name
                headerTitleView?.text = diningDetailsEntity.name
                airportView?.text = diningDetailsEntity.airportName
                locationView?.text = FormUiHelper.joinNonEmpty(
                    diningDetailsEntity.terminal,
                    diningDetailsEntity.departureTypeName,
                    diningDetailsEntity.region,
                )
                cuisineView?.text = diningDetailsEntity.cuisine
                directionsView?.text = diningDetailsEntity.position
                descriptionView?.text = diningDetailsEntity.description
                // Falls back to one entry built from the single businessHours value when the
                // detailed list is null or empty; a businessHours of "09:00-21:00" becomes one
                // entity whose timeScope is that one string.
                var businessHourList = mutableListOf<BusinessHourEntity>()
                if (diningDetailsEntity.newBusinessHourList.isNullOrEmpty()) {
                    val businessHourEntity = BusinessHourEntity()
                    businessHourEntity.timeScope = mutableListOf(diningDetailsEntity.businessHours)
                    businessHourList.add(businessHourEntity)
                } else {
                    businessHourList = diningDetailsEntity.newBusinessHourList
                }
                bindBusinessHours(businessHourList)
                // Only a null image list is replaced by a one-item list built from imgUrl; an
                // empty list is passed to the banner as is.
                var imagesList = diningDetailsEntity.imagesList
                if (imagesList == null) {
                    imagesList = mutableListOf(diningDetailsEntity.imgUrl ?: "")
                }
                banner?.setAdapter(ProductBannerAdapter(imagesList, "2"))
                // The same discount list drives both the offer rows and the tag chips.
                bindOffers(diningDetailsEntity.restaurantDiscountList)
                bindTags(tagsContainer, diningDetailsEntity.restaurantDiscountList)
                bindTerms(termsContainer, diningDetailsEntity.terms)

                cuisineView?.visibility =
                    if (diningDetailsEntity.cuisine.isNullOrEmpty()) View.GONE else View.VISIBLE
                directionsGroup?.visibility =
                    if (diningDetailsEntity.position.isNullOrEmpty()) View.GONE else View.VISIBLE
                descriptionGroup?.visibility =
                    if (diningDetailsEntity.description.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Must run after bindTerms, since visibility comes from how many non-empty terms
                // were actually added; terms of an empty string and "No refunds" give one child,
                // so the group shows.
                termsGroup?.visibility =
                    if (termsContainer?.childCount == 0) View.GONE else View.VISIBLE
                // Content becomes visible only after every field above is bound, so a partly
                // filled page is not shown.
                findViewById<View>(R.id.cl_content)?.visibility = View.VISIBLE
            }

            override fun shouldHandleError(
                entity: ErrorEntity?,
                result: BaseResponseEntity<DiningDetailsEntity>?,
            ): Boolean {
                // While cached details are held, errors return false here; without a cache hit,
                // the base decides.
                return if (response == null) {
                    super.shouldHandleError(entity, result)
                } else {
                    false
                }
            }

            override fun getLastResult(): String? {
                return rawResult
            }

        }.parseAsync {
            // Response is cleared and then refilled from the offline cache for this code, and the
            // lambda's value is that cached entity or null.
            response = null
            response = OfflineCacheStore.getDiningDetails(intent.getStringExtra("code"))
            response
        }.setDataListener { result, entity ->
            OfflineCacheStore.saveDiningDetails(intent.getStringExtra("code"), entity)
        })
    }

    /**
     * Keeps the base immersion setup, then switches the navigation bar to light icons.
     */
    override fun setupImmersionBar() {
        super.setupImmersionBar()
        immersionBar.navigationBarDarkIcon(false).init()
    }

    /**
     * The favourite button is bound with findAndBind so its clicks reach onClick; the banner shows
     * a circle indicator and has auto-looping turned off.
     */
    override fun bindViews() {
        favourButton = findAndBind(R.id.btn_favour, true)
        banner = findViewById(R.id.banner)
        banner?.setIndicator(CircleIndicator(this))
        banner?.setScrollTime(500)
        banner?.setLoopTime(5000L)
        banner?.isAutoLoop(false)
        headerTitleView = findViewById(R.id.tv_title)
        productNameView = findViewById(R.id.tv_product_name)
        cuisineView = findViewById(R.id.tv_cuisine)
        locationView = findViewById(R.id.tv_location)
        airportView = findViewById(R.id.tv_airport)
        timesView = findViewById(R.id.rv_times)
        directionsView = findViewById(R.id.tv_directions)
        termsContainer = findViewById(R.id.layout_terms)
        tagsContainer = findViewById(R.id.layout_tags)
        descriptionView = findViewById(R.id.tv_description)
        offersContainer = findViewById(R.id.layout_exclusive_offers)
        descriptionGroup = findViewById(R.id.group_description)
        directionsGroup = findViewById(R.id.group_directions)
        termsGroup = findViewById(R.id.group_terms)
        offersGroup = findViewById(R.id.group_exclusive_offers)
    }

    /**
     * Opts in to the event bus so onEventMainThread receives the login message.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    companion object {
        /**
         * The code may be null; then the detail request sends a null code and the favourite
         * actions return early.
         */
        fun start(context: Context, code: String?) {
            context.startActivity(
                Intent(
                    context,
                    DiningDetailsActivity::class.java
                ).putExtra("code", code)
            )
        }
    }
}
