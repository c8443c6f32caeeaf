/*
 * Banner adapter showing one image per page from a list of strings. Each page inflates
 * item_product_banner, and its string is loaded into the iv_product ImageView through GlideUtils,
 * with empty_img_large as the placeholder image.
 */
package ui.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lantavo.en.activity.R
import com.lantavo.intlapp.utils.GlideUtils
import com.youth.banner.adapter.BannerAdapter

internal class ProductBannerAdapter(datas: List<String>?,private val productType:String) :
        BannerAdapter<String, ProductBannerAdapter.BannerViewHolder>(datas) {

    override fun onBindView(
            holder: BannerViewHolder?, data: String?,
            position: Int, size: Int
    ) {
        // The nullable chain means a missing holder or view hands null on to GlideUtils instead of
        // throwing here.
        val iv_product: ImageView? = holder?.itemView?.findViewById<ImageView>(R.id.iv_product)
        GlideUtils.loadImage(iv_product?.context,data,iv_product, R.drawable.empty_img_large,false)
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        // Inflated with attachToRoot false because the pager attaches the view itself. A null
        // parent makes !! throw.
        val inflate = LayoutInflater.from(parent!!.context).inflate(R.layout.item_product_banner, parent, false)

        return BannerViewHolder(inflate)
    }

    class BannerViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView)
}
