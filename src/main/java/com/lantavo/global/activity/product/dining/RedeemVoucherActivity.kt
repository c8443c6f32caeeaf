/*
 * Shows a dining redemption voucher that arrives as a parcelable extra. start puts the entity in
 * the intent under the "data" key, and the bindViews override reads it back under that key.
 * bindViews then fills in the restaurant, remark, member name, expiry and code text. A flag in the
 * entity picks one of two view groups. The QR group gets a bitmap built in the background by
 * loadQrCode and set on the main thread by setQrBitmap; the offer group shows offer text and its
 * own tip string.
 */
package com.lantavo.global.activity.product.dining

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.RedeemVoucherEntity
import language.LanguageManager
import app.ui.AutoRefreshFragmentActivity
import app.util.QrCodeGenerator
import app.util.ThreadUtils

class RedeemVoucherActivity : AutoRefreshFragmentActivity() {

    private fun loadQrCode(code: String?) {
        val imageView = findViewById<ImageView>(R.id.iv_qr)
        // A null code starts no task, so the QR image keeps whatever the layout gives it.
        if (code != null) {
            // Generate the QR bitmap off the main thread, then show it on the main thread
            ThreadUtils.submitTask {
                // The bitmap is requested at 500 by 500 pixels.
                val bitmap = QrCodeGenerator.generateQrCode(code, 500, 500)
                ThreadUtils.runOnMainThread { setQrBitmap(imageView, bitmap) }
            }
        }
    }

    private fun setQrBitmap(imageView: ImageView?, bmp: Bitmap?) {
        imageView?.setImageBitmap(bmp)
    }

    override fun getLayoutResId(): Int = R.layout.activity_redeem_voucher

    override fun hasTitleBar(): Boolean = true

    override fun bindViews() {
        window?.setBackgroundDrawableResource(R.color.color_f9fafb)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val tvRemark = findViewById<TextView>(R.id.tv_remark)
        val tvContent = findViewById<TextView>(R.id.tv_content)
        val tvCode = findViewById<TextView>(R.id.tv_code)
        val tvUserName = findViewById<TextView>(R.id.tv_user_name)
        val tvExpiry = findViewById<TextView>(R.id.tv_expiry)
        val tvTips = findViewById<TextView>(R.id.tv_tips)
        val ivIconpon = findViewById<View>(R.id.iv_icoupon)
        val tvOffer = findViewById<TextView>(R.id.tv_offer)
        val tvOfferPrompt = findViewById<TextView>(R.id.tv_offer_prompt)
        val groupQr = findViewById<Group>(R.id.group_qr)
        val groupOffer = findViewById<Group>(R.id.group_offer)

        // If the extra is missing, data is null, the whole apply block is skipped and every view
        // keeps its layout defaults.
        val data = intent?.getParcelableExtra<RedeemVoucherEntity>("data")
        data?.apply {
            tvTitle.text = restaurantName
            tvRemark.text = discountRemark
            tvContent.text = fixedContent
            // A null value gives null != false, which is true, so null and empty content both hide
            // the view; only non-empty text shows it.
            tvContent.visibility =
                if (fixedContent?.isEmpty() != false) View.GONE else View.VISIBLE
            // The space is always inserted, so firstName "Ann" with a null lastName gives "Ann ",
            // and both missing gives a single space.
            tvUserName.text =
                "${if (firstName.isNullOrEmpty()) "" else firstName} ${if (lastName.isNullOrEmpty()) "" else lastName}"
            ivIconpon.visibility = if (isIconponFlag) View.VISIBLE else View.GONE
            if (membershipExpireDate.isNullOrEmpty()) {
                tvExpiry?.visibility = View.GONE
            } else {
                tvExpiry.text = LanguageManager.format(
                    LanguageManager.getString("dev_membership_expires"),
                    membershipExpireDate
                )
            }

            tvCode.text = qrCode

            // tvCode is set above in both branches, so the code text shows even when the QR image
            // is hidden.
            if (isShowQrCodeFlag) {
                loadQrCode(qrCode)
                groupQr.visibility = View.VISIBLE
                groupOffer.visibility = View.GONE
                tvTips.text = LanguageManager.getString("dining_redeem_qr_tips")
            } else {
                groupQr.visibility = View.GONE
                groupOffer.visibility = View.VISIBLE
                tvOffer.text = offerDetail
                tvOfferPrompt.text = offerDetailFixContent
                tvTips.text = LanguageManager.getString("dining_redeem_tips")
            }
        }
    }

    override fun getStyle(): Int = 734

    companion object {
        fun start(context: Context, redeemVoucherEntity: RedeemVoucherEntity) {
            val starter = Intent(context, RedeemVoucherActivity::class.java)
                .putExtra("data", redeemVoucherEntity)
            context.startActivity(starter)
        }
    }
}
