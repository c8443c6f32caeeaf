/*
 * Lets the user pick an airport, either by typing a keyword, by tapping a listed airport or by
 * using their current location. At startup an "init" AirportTask loads the first list. Each
 * non-blank change to the search text cancels the running task and starts a "search" task, and
 * both kinds of task report back through onAirportsLoaded, which tells them apart by task type.
 * When the init task reports an empty cache, the list loader is asked for airports and its
 * callback re-enters onAirportsLoaded. Picking an airport, from the list or from the locator, goes
 * through selectAirport. That method stores the airport as the default and as viewed, then either
 * returns it to the caller or opens the product list, depending on the "require_result" extra.
 */
package com.lantavo.global.activity.common

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import airport.nearby.AirportLocator
import airport.nearby.AirportSearchUtils
import airport.nearby.ViewedAirports
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator
import com.lantavo.intlapp.utils.ListUtils
import app.util.KeyboardUtils
import app.util.ResultRequester
import app.util.ThreadUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lantavo.en.activity.R
import com.lantavo.global.activity.product.ProductListActivity
import com.lantavo.global.adapter.SearchAirportAdapter
import com.lantavo.global.net.entity.AirportEntity
import com.lantavo.global.tasks.AirportTask
import com.lantavo.global.ui.EmptyView
import language.LanguageManager
import offlinecache.AirportListLoader
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import com.lantavo.intlapp.utils.event.EventBusHelper

class SearchAirportActivity : AutoRefreshFragmentActivity(), TextWatcher, BaseQuickAdapter.OnItemClickListener,
    AirportTask.AirportResultListener,
    AirportListLoader.AirportListListener {
    /**
     * Created once in bindViews. Its selection callback feeds selectAirport.
     */
    private var locationHelper: AirportLocator? = null
    private var items: ArrayList<MultiItemEntity> = ArrayList()
    private var searchEditText: EditText? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: SearchAirportAdapter? = null
    /**
     * Holds at most one running task. Every place that starts a task cancels the previous one
     * first, so a slow earlier query cannot overwrite newer results.
     */
    private var airportTask: AirportTask? = null
    private var cachedAirports: List<AirportEntity>? = null
    /**
     * Set after every selection attempt, including one whose airport is null.
     */
    private var resultSelected = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_airport
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    /**
     * Starts the "init" task with a null keyword after the page is ready, cancelling any task
     * still running.
     */
    override fun onPageReady() {
        super.onPageReady()
        if (airportTask != null) {
            airportTask!!.cancel()
        }

        airportTask = AirportTask(null, "init", this)
        airportTask!!.start(null)
    }

    override fun bindViews() {
        setTitle("airport_search")
        findAndBind<View>(R.id.tv_my_location, true)
        searchEditText = findViewById<EditText?>(R.id.et_search)
        if (searchEditText != null) {
            searchEditText!!.addTextChangedListener(this)
        }
        recyclerView = findViewById<RecyclerView?>(R.id.rv_airports)
        if (recyclerView != null) {
            recyclerView!!.setLayoutManager(LinearLayoutManager(this))
        }
        val groups: MutableList<MultiItemEntity> =
            ArrayList<MultiItemEntity>()
        adapter = SearchAirportAdapter(groups)
        adapter!!.setOnItemClickListener(this)
        if (recyclerView != null) {
            recyclerView!!.adapter = adapter
        }
        ensureLocationHelper()
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun getExcludedViewIds(): MutableList<Int> {
        return arrayListOf(R.id.et_search)
    }

    /**
     * Whitespace-only text counts as empty. For example, "  " cancels the running task and shows
     * an empty list with the empty view hidden, while " pek " searches for "pek".
     */
    override fun afterTextChanged(s: Editable?) {
        items.clear()
        val hasKeyword = s != null && s.toString().trim().length > 0
        if (hasKeyword) {
            searchAirports(s)
        } else {
            if (airportTask != null) airportTask!!.cancel()
            showResults(items, true)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    private fun ensureLocationHelper() {
        if (locationHelper == null) {
            locationHelper = AirportLocator(this, object : AirportLocator.LocationResultListener {
                override fun onAirportSelected(airport: AirportEntity) = selectAirport(airport)
            })
        }
    }

    /**
     * The loader answers through onAirports or onError on this activity.
     */
    private fun loadCachedAirports() {
        AirportListLoader.requestAirports(this)
    }

    override fun onAirports(airports: List<AirportEntity>) {
        // Re-enters with the flag set to false, so the init branch shows the list and focuses the
        // box instead of asking the loader again.
        onAirportsLoaded(cachedAirports, "init", false)
    }

    override fun onError(e: Exception) {
    }

    private fun searchAirports(s: Editable?) {
        if (airportTask != null) {
            airportTask!!.cancel()
        }

        airportTask = AirportTask(null, "search", this)
        // The trimmed text is the keyword. Calling toString on a null Editable gives "null", but
        // afterTextChanged only calls this for non-blank text.
        airportTask!!.start(s.toString().trim())
    }

    override fun onAirportsLoaded(
        entities: List<AirportEntity>?,
        taskType: String?,
        cacheAirportsEmpty: Boolean
    ) {
        // For "init", an empty cache asks the loader to fetch the list. Otherwise the viewed
        // airports handed in are appended and the search box gets focus.
        if ("init" == taskType) {
            if (cacheAirportsEmpty) {
                loadCachedAirports()
            } else {
                if (!ListUtils.isEmpty(entities)) {
                    // The start index is taken before appending, so the insert notification covers
                    // exactly the new rows. For example, with 3 rows and 5 entities, rows 3 to 7
                    // are reported as inserted.
                    val start = adapter!!.data.size
                    if (adapter != null && adapter!!.data != null) {
                        adapter!!.data.addAll(entities!!)
                    }
                    if (adapter != null) {
                        adapter!!.notifyItemRangeInserted(start, entities!!.size)
                    }
                }
                // Focus is requested even when no entities arrived.
                focusSearchBox()
            }
        } else if ("search" == taskType) {
            // A null result is shown as an empty list, which makes the empty view visible because
            // the keyword is non-blank.
            showResults(entities ?: ArrayList(), false)
        }
    }

    override fun getStyle(): Int {
        return 732
    }

    private fun selectAirport(airport: AirportEntity?) {
        if (airport is AirportEntity) {
            // Stores and returns a copy made by newAirportEntity, not the list or locator
            // instance. A null airport fails the type check and skips everything up to the flag.
            val selected = AirportEntity.newAirportEntity(airport)
            AirportSearchUtils.setDefaultAirport(selected)
            // Under the source the "init" task loads (null), so the next search lists it first.
            ViewedAirports.saveViewedAirport(null, selected)
            // Set to true only by startForResult. In that case the airport and product type go
            // back to the caller and the screen finishes, otherwise the product list opens for the
            // same product type.
            if (intent.getBooleanExtra("require_result", false)) {
                val result = Bundle()
                result.putParcelable("airport", selected)
                result.putString("product_type", intent?.getStringExtra("product_type"))
                ActivityNavigator.finishWithOkResult(this, result)
            } else {
                openProductList(this, selected)
            }
            EventBusHelper.post("msg_refresh_airport")
        }
        resultSelected = true
    }

    private fun focusSearchBox() {
        if (searchEditText != null) {
            searchEditText!!.setEnabled(true)
        }
        // Enables the box now and shows the keyboard 100 ms later on the main thread.
        ThreadUtils.postToMainDelayed(Runnable { showKeyboard(this) }, 100)
    }

    private fun showKeyboard(activity: SearchAirportActivity) {
        KeyboardUtils.showKeyboard(activity.findViewById<View>(R.id.et_search))
    }

    private fun openProductList(context: Context, airport: AirportEntity) {
        ProductListActivity.start(
            context,
            intent?.getStringExtra("product_type"),
            airport
        )
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Looks the row up in this activity's own adapter rather than the one passed in. Rows that
        // are not AirportEntity are ignored.
        val entity = this.adapter!!.getData().get(position)
        if (entity is AirportEntity) {
            selectAirport(entity)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Resumes locating. A found airport arrives through the locator's onAirportSelected and
        // goes through selectAirport like a tapped row.
        if (v.id == R.id.tv_my_location && locationHelper != null) {
            locationHelper!!.resumeLocation()
        }
    }

    override fun onRetry(v: View?) {
        super.onRetry(v)
        // A retry asks the list loader again instead of restarting the init task.
        loadCachedAirports()
    }

    private fun releaseLocationHelper() {
        if (locationHelper != null) {
            locationHelper!!.stopLocating()
        }
    }

    /**
     * Stops the locator and cancels any running task before the base teardown.
     */
    override fun onDestroy() {
        releaseLocationHelper()
        if (airportTask != null) {
            airportTask!!.cancel()
        }
        super.onDestroy()
    }

    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        // Closes the screen only when a login-required-success message carries data equal to
        // false.
        if ("msg_require_login_success" == event?.message && event?.data == false) {
            finish()
        }
    }

    /**
     * Replaces the whole adapter data. The empty view is created on the first call and reused
     * after that.
     */
    private fun showResults(items: List<MultiItemEntity>?, keywordEmpty: Boolean) {
        if (adapter != null) {
            adapter!!.setNewData(items)
        }

        // 确保存在空数据视图
        if (adapter?.getEmptyView() == null && adapter != null) {
            adapter!!.setEmptyView(
                EmptyView(
                    this,
                    LanguageManager.getString("no_results_found"),
                    LanguageManager.getString("no_airport_des")
                )
            )
        }

        // Blank keyword hides the empty view. Non-blank with no results shows it. Non-empty
        // results leave its visibility as it was.
        if (keywordEmpty) {
            val emptyView = adapter?.getEmptyView()
            emptyView?.setVisibility(View.GONE)
        } else if (items == null || items.isEmpty()) {
            val emptyView = adapter?.getEmptyView()
            emptyView?.setVisibility(View.VISIBLE)
        }
    }

    companion object SearchAirportStarter {
        @JvmStatic
        fun start(context: FragmentActivity, productType: String?) {
            val bundle = Bundle()
            bundle.putBoolean("require_result", false)
            bundle.putString("product_type", productType)
            ActivityNavigator
                .startClassWithExtras(context, SearchAirportActivity::class.java, bundle)
        }

        /**
         * Opens the screen so that picking an airport returns it to the caller with request code
         * 111. The source value travels as "product_type" and comes back in the result.
         */
        fun startForResult(
            context: FragmentActivity,
            source: String?,
            requestCallBack: ResultRequester.ActivityResultCallback
        ) {
            val bundle = Bundle()
            bundle.putBoolean("require_result", true)
            bundle.putString("product_type", source)
            ActivityNavigator.startClassForResultWithExtras(
                context,
                SearchAirportActivity::class.java,
                bundle,
                111,
                requestCallBack
            )
        }
    }
}
