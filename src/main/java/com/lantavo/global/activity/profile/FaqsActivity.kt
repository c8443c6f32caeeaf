/*
 * Lists FAQs in two modes within one activity. With no "details" extra it fetches every category
 * from the server; with the extra it shows that one category's entries. Tapping a category label
 * starts a new instance of this activity for that category, and tapping an entry toggles whether
 * it is expanded. bindViews must create faqsAdapter before onPageReady fills it, because each
 * adapter access is a safe call that does nothing when the adapter is null.
 */
package com.lantavo.global.activity.profile

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.HttpUtils
import app.http.RequestParams
import app.ui.AutoRefreshFragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lantavo.en.activity.R
import com.lantavo.global.adapter.FaqsAdapter
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.FaqsEntity
import com.example.dpnetword.entity.BaseResponseEntity

/**
 * 常见问题
 */
class FaqsActivity : AutoRefreshFragmentActivity(),
    BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener {
    private var faqsAdapter: FaqsAdapter? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FaqsActivity::class.java))
        }

        /**
         * Every entry is reset to collapsed and copied into a fresh ArrayList before going into
         * the intent, so the new screen opens with all answers folded. This changes the caller's
         * entity in place, including an item still held by the calling adapter. If details is null
         * the extra is null. If only its list is null, the list becomes empty.
         */
        fun startWithDetails(context: Context, details: FaqsEntity?) {
            val arrayList: ArrayList<FaqsEntity.Details> = arrayListOf()
            details?.list?.forEach {
                it.isExpand = false
                arrayList.add(it)
            }
            details?.list = arrayList
            val intent =
                Intent(context, FaqsActivity::class.java).putExtra("details", details)
            context.startActivity(intent)
        }
    }

    private fun getDetailsFromIntent(): FaqsEntity? {
        return intent?.getParcelableExtra("details")
    }

    override fun getLayoutResId() = R.layout.activity_faqs_global

    override fun hasTitleBar() = true

    override fun getStyle() = 732

    override fun onPageReady() {
        super.onPageReady()

        // The extra takes priority. When it is present, the title becomes the category's type and
        // no request is made; the run branch fetches only when the extra is absent.
        getDetailsFromIntent()?.let {
            titleView?.text = it.type
            faqsAdapter?.replaceData(it.list)
        } ?: run {
            HttpUtils.get(
                RequestParams("https://api.example/globalapp/common/user/getFaqList"),
                object : GlobalHttpCallback<BaseResponseEntity<List<FaqsEntity?>?>?>(this, true) {
                    override fun shouldHandleError(
                        error: ErrorEntity?,
                        result: BaseResponseEntity<List<FaqsEntity?>?>?,
                    ): Boolean {
                        return super.shouldHandleError(error, result)
                    }

                    // A null result still replaces the data with an empty list, which clears any
                    // earlier rows. Null items inside the server list are kept as they are.
                    override fun onSuccess(result: BaseResponseEntity<List<FaqsEntity?>?>?) {
                        val list: MutableList<FaqsEntity?> = arrayListOf()
                        result?.result?.let { faqList ->
                            list.addAll(faqList)
                        }
                        faqsAdapter?.replaceData(list)
                    }
                }
            )
        }
    }

    override fun bindViews() {
        setTitle("faqs")

        val recyclerView = findViewById<RecyclerView>(R.id.rv_faqs)
        recyclerView?.layoutManager = LinearLayoutManager(this)

        faqsAdapter = FaqsAdapter()
        faqsAdapter?.setOnItemChildClickListener(this)
        faqsAdapter?.setOnItemClickListener(this)
        recyclerView?.adapter = faqsAdapter
    }

    /**
     * Only a FaqsEntity at that position opens a nested screen. tv_category clicks on any other
     * item type are ignored.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            R.id.tv_category -> {
                val data = faqsAdapter?.data?.get(position)
                if (data is FaqsEntity) {
                    startWithDetails(this, data)
                }
            }
        }
    }

    /**
     * The expanded state lives on the Details item itself. Flipping it and refreshing just that
     * position redraws one row, while other item types do nothing.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val data = faqsAdapter?.data?.get(position)

        when (data) {
            is FaqsEntity.Details -> {
                data.isExpand = !data.isExpand
                faqsAdapter?.refreshNotifyItemChanged(position)
            }
            else -> {
            }
        }
    }

    /**
     * Re-running onPageReady repeats whichever mode the intent selects, either showing the extra
     * again or sending the request again.
     */
    override fun onRetry(v: View?) {
        super.onRetry(v)
        onPageReady()
    }
}
