/*
 * Shows the details of one membership order, fetched by its order number. initData reads the
 * "orderNo" extra, shows the loading state and requests the details. A response without an order
 * or without its detail list switches to the error state. Otherwise the content state is shown,
 * and the detail rows and tips are rebuilt into the two containers found in initViews. Retrying
 * from the error state runs the same request again through initData.
 */
package com.lantavo.en.activity.activity.order

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.lantavo.en.activity.R
import com.lantavo.en.activity.base.BaseActivity
import com.example.dpnetword.callback.ResponseCallback
import com.lantavo.en.activity.api.ApiUrls
import com.lantavo.en.activity.net.entity.OrderDetailEntity
import com.lantavo.en.activity.utils.LinearLayoutUtils
import com.lantavo.intlapp.dpviews.LoadMaster
import com.lantavo.intlapp.dpviews.utils.DensityUtils
import com.lantavo.intlapp.utils.language.LanguageUtils
import com.example.dpnetword.ApiRequest
import com.example.dpnetword.HttpClient

class MembershipOrderDetailsActivity : BaseActivity() {
    private var detailsContainer // 详情的容器视图
            : LinearLayout? = null
    private var tipsContainer // 提示的容器视图
            : LinearLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_order_membership
    }

    override fun needTitleBar(): Boolean {
        return true
    }

    override fun isLoadingEnabled(): Boolean {
        return true
    }

    override fun isToolbarVisible(): Boolean {
        return true
    }

    override fun initData() {
        super.initData()

        // getStringExtra returns null when the extra is absent; the request is still built and
        // sent with that value.
        val orderNo = intent.getStringExtra("orderNo")
        loadingView.showLoading()
        val request = ApiRequest(ApiUrls.MEMBERSHIP_ORDER_DETAILS)
        request.addParam("orderNo", orderNo)
        HttpClient.execute(request, object : ResponseCallback<OrderDetailEntity?>(this, false) {
            override fun onError(body: String?, message: String?) {
                super.onError(body, message)
                loadingView.showError()
            }

            override fun onSuccess(entity: OrderDetailEntity?) {
                val order: OrderDetailEntity.OrderBean? = entity?.order
                val orderDetails = order?.orderDetails
                val tip = order?.tip

                // Only the order and its detail list are required, and tip may be null. An empty
                // detail list still counts as success and leaves the details container empty.
                if (order == null || orderDetails == null) {
                    loadingView.showError()
                    return
                }

                loadingView.showContent()
                updateOrderDetailsFrom(orderDetails)
                updateTipsFrom(tip)
            }

            override fun onError(error: Throwable?, flag: Boolean) {
                super.onError(error, flag)
                loadingView.showError()
            }
        })
    }

    override fun initViews() {
        titleView.text = LanguageUtils.getString("Membership")
        detailsContainer = findViewById(R.id.detailsContainer)
        tipsContainer = findViewById(R.id.tipsContainer)
    }


    /**
     * Because the detail rows are cleared before being rebuilt, repeated retries do not stack
     * duplicate rows.
     */
    override fun onRetry(v: View?) {
        super.onRetry(v)
        initData()
    }

    // 更新订单提示信息
    private fun updateTipsFrom(tip: String?) {
        // The group is hidden for a null or empty tip, but addTips is called in both cases.
        findViewById<Group>(R.id.groupTips).visibility = if (TextUtils.isEmpty(tip)) View.GONE else View.VISIBLE
        LinearLayoutUtils.addTips(this, tip, tipsContainer, null)
    }

    // 更新订单详情信息
    private fun updateOrderDetailsFrom(orderDetails: List<OrderDetailEntity.OrderBean.CommonBean?>) {
        // Clearing first keeps rows from an earlier load, for example after onRetry, from being
        // doubled; an empty list therefore leaves the container empty.
        detailsContainer?.removeAllViews()
        if (orderDetails.isEmpty()) return
        val inflater = LayoutInflater.from(this)
        val size = orderDetails.size

        for (i in 0 until size) {
            val commonBean = orderDetails[i]
            val itemView = inflater.inflate(R.layout.item_order_detail, detailsContainer, false)
            // Zeroing the padding overrides any padding in the item layout, so the spacing between
            // rows comes only from the margins set below.
            itemView.setPadding(0, 0, 0, 0)

            val tvLabel = itemView.findViewById<TextView>(R.id.tv_item_order_detail_label)
            val tvValue = itemView.findViewById<TextView>(R.id.tv_item_order_detial_detailValue)

            // The non-null assertion means a null element throws here and aborts the remaining
            // rows.
            tvLabel.text = commonBean!!.label
            tvValue.text = commonBean.value

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The 10dp top margin is skipped for the
            // first row, so three rows get 0, 10 and 10 dp above them: gaps between rows but none
            // at the top.
            val viewParams = LinearLayout.LayoutParams(-1, -2)
            if (i != 0) viewParams.topMargin = DensityUtils.dp2px(this, 10f)

            detailsContainer?.addView(itemView, viewParams)
        }
    }
}
