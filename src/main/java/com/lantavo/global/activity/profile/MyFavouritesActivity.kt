/*
 * Shows the logged-in user's saved products and opens the matching detail screen when one is
 * tapped. onPageReady loads the list through CollectionRepository. The same load runs again
 * whenever a "msg_favourites_refresh" event arrives on the event bus, replacing the adapter data
 * each time. The empty view is attached only after the first successful load, so it cannot appear
 * before any data has arrived.
 */
package com.lantavo.global.activity.profile

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.AutoRefreshFragmentActivity
import airport.nearby.CollectionRepository
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import com.lantavo.en.activity.R
import com.lantavo.global.activity.product.dining.DiningDetailsActivity
import com.lantavo.global.activity.product.lounge.LoungeDetailsActivity
import com.lantavo.global.adapter.ProductListAdapter
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.ProductEntity
import com.lantavo.global.ui.EmptyView
import language.LanguageManager

/**
 * My Favourites
 */
class MyFavouritesActivity : AutoRefreshFragmentActivity() {

    private var recyclerView: RecyclerView? = null
    private var productAdapter: ProductListAdapter? = null

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MyFavouritesActivity::class.java))
        }
    }

    override fun getLayoutResId() = R.layout.activity_my_favourites

    override fun hasTitleBar() = true

    override fun onPageReady() {
        super.onPageReady()
        loadFavourites()
    }

    override fun bindViews() {
        setTitle("my_favourites")

        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(this)

        productAdapter = ProductListAdapter()
        recyclerView?.adapter = productAdapter

        // Dispatches on collectionType: "N" opens lounge details and "R" opens dining details,
        // both keyed by the product code. Any other type is ignored. The cast assumes the adapter
        // holds only ProductEntity items.
        productAdapter?.setOnItemClickListener { _, _, position ->
            val product = productAdapter!!.data[position] as ProductEntity
            when (product.collectionType) {
                "N" -> {
                    LoungeDetailsActivity.start(this, product.code)
                }

                "R" -> {
                    DiningDetailsActivity.start(this, product.code)
                }

                else -> {
                }
            }
        }
    }

    private fun loadFavourites() {
        CollectionRepository.loadCollectionList(this, object : CollectionRepository.CollectionListListener {
            override fun onSuccess(list: List<ProductEntity>?) {
                // Each successful load replaces the whole list rather than appending to it.
                productAdapter?.setNewData(list)

                // The null check keeps the empty view from being rebuilt on every refresh.
                if (productAdapter?.emptyView == null) {
                    productAdapter?.emptyView = EmptyView(
                        this@MyFavouritesActivity,
                        LanguageManager.getString("no_favourites"),
                        LanguageManager.getString("no_favourites_des")
                    )
                }
            }

            override fun onFailure(entity: ErrorEntity?) {
            }
        })
    }

    override fun isLoginRequired() = true

    override fun usesEventBus() = true

    /**
     * The reload goes through onPageReady, so the base class's page-ready handling runs again as
     * well as loadFavourites.
     */
    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        if (event?.getMessage() == "msg_favourites_refresh") {
            onPageReady()
        }
    }

    override fun getStyle() = 732
}
