/*
 * Shows the signed-in user's visit history as a vertical list and opens a detail screen for the
 * tapped row. launch starts the screen. bindViews builds the RecyclerView and its
 * VisitHistoryAdapter and registers this activity as the item click listener. onPageReady then
 * sends the list request, whose success callback hands the entries to setHistoryList. All of these
 * steps share the adapter field, so the request shows nothing if bindViews has not created the
 * adapter first.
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
import com.lantavo.global.adapter.VisitHistoryAdapter
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.VisitHistoryEntity
import com.lantavo.global.ui.EmptyView
import com.example.dpnetword.entity.BaseResponseEntity
import language.LanguageManager

class VisitHistoryActivity : AutoRefreshFragmentActivity(), BaseQuickAdapter.OnItemClickListener {

    private var recyclerView: RecyclerView? = null
    /**
     * Null until bindViews creates it. Every use goes through ?., so any call made before then is
     * skipped.
     */
    private var adapter: VisitHistoryAdapter? = null

    companion object Launcher {

        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, VisitHistoryActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Sends a GET with no parameters. The callback gets this activity and true, and only onSuccess
     * adds behaviour of its own.
     */
    private fun fetchVisitHistory() {
        val params = RequestParams("https://api.lounge.example/globalapp/record/getVisitHistoryList");
        HttpUtils.get(params, object : GlobalHttpCallback<BaseResponseEntity<MutableList<VisitHistoryEntity>>>(this, true) {
            override fun shouldHandleError(
                entity: ErrorEntity?,
                result: BaseResponseEntity<MutableList<VisitHistoryEntity>>?
            ): Boolean {
                return super.shouldHandleError(entity, result)
            }

            override fun onSuccess(result: BaseResponseEntity<MutableList<VisitHistoryEntity>>?) {
                // A missing response body passes null on to setHistoryList.
                setHistoryList(result?.result)
            }

        })
    }

    /**
     * Replaces the adapter's whole data set on every load rather than appending to it.
     */
    private fun setHistoryList(list: List<VisitHistoryEntity>?) {
        adapter?.setNewData(list)
        // The empty view is made only on the first call, so later loads reuse the same EmptyView
        // instead of building a new one each time.
        if (adapter?.emptyView == null) {
            adapter?.setEmptyView(
                EmptyView(
                    this,
                    LanguageManager.getString("no_visit_history"),
                    LanguageManager.getString("no_visit_history_des")
                )
            )
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_visit_history
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun onPageReady() {
        super.onPageReady()
        fetchVisitHistory()
    }

    override fun bindViews() {
        setTitle("visit_history");
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = VisitHistoryAdapter()
        recyclerView?.adapter = adapter
        adapter?.onItemClickListener = this
    }

    override fun isLoginRequired(): Boolean = true;

    override fun getStyle(): Int {
        return 732
    }

    /**
     * Reads the row from the adapter passed in, not from the field, and casts it to
     * VisitHistoryEntity. Its orderNo becomes the key that the detail screen requests.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        VisitHistoryDetailActivity.launch(
            this,
            (adapter!!.data[position] as VisitHistoryEntity).orderNo)

    }
}
