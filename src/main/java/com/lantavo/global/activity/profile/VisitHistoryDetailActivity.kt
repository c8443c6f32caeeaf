/*
 * Loads one visit record by order number and fills a fixed detail layout with it. launch puts the
 * order number into the intent under "orderNo". onPageReady calls loadVisitDetail, which reads
 * that same extra into the request. The success callback then copies the returned entity's fields
 * into the views found in bindViews. The allocated and purchased counts sit in Group views, so
 * each can be hidden as a unit when its count is zero.
 */
package com.lantavo.global.activity.profile

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.http.HttpUtils
import app.http.RequestParams
import app.ui.AutoRefreshFragmentActivity
import com.lantavo.en.activity.R
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.VisitHistoryEntity
import com.lantavo.intlapp.utils.GlideUtils
import com.example.dpnetword.entity.BaseResponseEntity
import language.LanguageManager

class VisitHistoryDetailActivity : AutoRefreshFragmentActivity() {
    private var productImage: ImageView? = null
    private var nameText: TextView? = null
    private var airportText: TextView? = null
    private var countryText: TextView? = null
    private var dateText: TextView? = null
    private var locationText: TextView? = null
    private var membershipNoText: TextView? = null
    private var orderNumberText: TextView? = null
    private var timeText: TextView? = null
    private var totalVisitsText: TextView? = null
    private var purchasedVisitsText: TextView? = null
    private var allocatedVisitsText: TextView? = null
    /**
     * A Group applies its visibility to every view it references, so one assignment in onSuccess
     * hides all of them.
     */
    private var purchasedVisitsGroup: Group? = null
    private var allocatedVisitsGroup: Group? = null

    companion object Launcher {
        @JvmStatic
        fun launch(context: Context, orderNo: String) {
            val intent = Intent(context, VisitHistoryDetailActivity::class.java)
            intent.putExtra("orderNo", orderNo)
            context.startActivity(intent)
        }
    }

    private fun loadVisitDetail() {
        val params = RequestParams("https://api.lounge.example/globalapp/record/getVisitHistoryDetail");
        // If the screen was started without the extra, getStringExtra yields null and that null
        // goes to putParam unchanged.
        params.putParam("orderNo", intent.getStringExtra("orderNo"))
        HttpUtils.get(params, object : GlobalHttpCallback<BaseResponseEntity<VisitHistoryEntity>>(this, true) {
            override fun onSuccess(result: BaseResponseEntity<VisitHistoryEntity>?) {
                // A null response or body leaves every view as inflated from the layout, with no
                // placeholder text.
                result?.result?.let {
                    nameText?.text = it.visitName
                    // Each pattern has two %@ slots filled by the two values that follow: airport
                    // name with IATA code here, and city with country on the next line.
                    airportText?.text = LanguageManager.format("%@(%@)", it.airportName, it.iataCode)
                    countryText?.text = LanguageManager.format("%@, %@", it.cityName, it.countryName)
                    dateText?.text = it.visitTime
                    locationText?.text = it.location
                    membershipNoText?.text = it.dpId
                    orderNumberText?.text = it.orderNo
                    timeText?.text = it.visitDateTime
                    // The counts arrive as strings and are shown exactly as received.
                    allocatedVisitsText?.text = it.allocatedVisits
                    purchasedVisitsText?.text = it.purchasedVisits
                    totalVisitsText?.text = it.totalVisits

                    // A group is hidden only when the text parses to exactly zero. "0" hides it,
                    // while "3" parses to a non-zero number and "" or "n/a" give null, so those
                    // rows stay shown.
                    if (it.allocatedVisits.toIntOrNull() == 0) {
                        allocatedVisitsGroup?.visibility = View.GONE
                    }
                    if (it.purchasedVisits.toIntOrNull() == 0) {
                        purchasedVisitsGroup?.visibility = View.GONE
                    }
                    GlideUtils.loadImage(this@VisitHistoryDetailActivity, it.image, productImage)
                }
            }

            override fun shouldHandleError(
                entity: ErrorEntity?,
                result: BaseResponseEntity<VisitHistoryEntity>?
            ): Boolean {
                return super.shouldHandleError(entity, result)
            }

        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_visit_history_detail
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun onPageReady() {
        super.onPageReady()
        loadVisitDetail()
    }

    /**
     * Looks up every view by id in activity_visit_history_detail. An id missing from that layout
     * leaves its field null, and the ?. writes in onSuccess then skip that view. Unlike the list
     * screen, this one sets no title here.
     */
    override fun bindViews() {
        productImage = findViewById(R.id.iv_product)
        nameText = findViewById(R.id.tv_name)
        airportText = findViewById(R.id.tv_airport)
        countryText = findViewById(R.id.tv_country)
        dateText = findViewById(R.id.tv_date)
        locationText = findViewById(R.id.tv_location)
        membershipNoText = findViewById(R.id.tv_membership_no)
        orderNumberText = findViewById(R.id.tv_order_number)
        timeText = findViewById(R.id.tv_time)
        allocatedVisitsText = findViewById(R.id.tv_allocated_visits)
        purchasedVisitsText = findViewById(R.id.tv_purchased_visits)
        totalVisitsText = findViewById(R.id.tv_total_visits)
        purchasedVisitsGroup = findViewById(R.id.group_purchased_visits)
        allocatedVisitsGroup = findViewById(R.id.group_allocated_visits)
    }

    override fun isLoginRequired(): Boolean = true;

    override fun getStyle(): Int {
        return 733
    }
}
