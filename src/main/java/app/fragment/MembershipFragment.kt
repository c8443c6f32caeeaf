/*
 * Shows the user's membership card, visit counts and a scannable QR code, and switches to an empty
 * layout when no membership comes back. The "type" argument set by newInstance picks the mode:
 * "type_offline" relies on the membership already stored in MembershipRepository and hides every
 * network action, while other types load through the repository and may ask the server for a fresh
 * QR code. Loaded data flows through bindMembership, which saves it back to the repository and
 * fills the views. QR bitmaps are built on a worker thread and posted to the main thread. Event
 * bus messages, retry and resume paths all re-enter the same load methods.
 */
package app.fragment

import airport.nearby.MembershipRepository
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import app.http.HttpUtils
import app.http.RequestParams
import app.ui.BaseTitleFragment
import app.util.QrCodeGenerator
import app.util.ThreadUtils
import com.lantavo.en.activity.R
import com.lantavo.global.activity.membership.MembershipPurchaseActivity
import com.lantavo.global.activity.membership.SwitchMembershipActivity
import com.lantavo.global.activity.signup.ActivateMembershipActivity
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.MembershipEntity
import com.lantavo.global.net.entity.RefreshQrCodeEntity
import com.lantavo.global.ui.MembershipCardView
import com.example.dpnetword.entity.BaseResponseEntity
import com.google.android.material.appbar.AppBarLayout

class MembershipFragment : BaseTitleFragment() {
    private var btnSwitch: Button? = null
    private var btnAdd: Button? = null
    private var ivQr: ImageView? = null
    private var tvRefresh: TextView? = null
    private var btnPurchase: Button? = null
    /**
     * Last membership passed to bindMembership; read later by the purchase click and by
     * showQrBitmap.
     */
    private var membership: MembershipEntity? = null

    private fun loadMembership(loadCache: Boolean) {
        MembershipRepository.fetchMembership(
            mContext,
            loadCache,
            object : MembershipRepository.MembershipCallback {
                // A null entity is ignored, so whatever is on screen stays.
                override fun onMembershipLoaded(membershipEntity: MembershipEntity?) {
                    if (membershipEntity != null) {
                        bindMembership(membershipEntity)
                    }
                }

                override fun onMembershipError(
                    entity: ErrorEntity?,
                    result: BaseResponseEntity<MembershipEntity?>?
                ) {
                    // Only error code "30010" switches to the empty layout; any other error leaves
                    // the current views untouched.
                    if ("30010" == entity?.errCode) bindMembership(null)
                }
            }
        )
    }

    private fun updateViewVisibility() {
        // The back button starts invisible rather than gone, so it keeps its space in the title
        // bar.
        val btnBack = findView<View>(R.id.btn_back)
        //默认不显示返回按钮
        btnBack?.visibility = View.INVISIBLE
        if (isOfflineType) {
            //从离线模式进入，显示返回按钮
            btnBack?.visibility = View.VISIBLE
            //初始都不显示
            tvRefresh?.visibility = View.GONE
            btnAdd?.visibility = View.GONE
            btnSwitch?.visibility = View.GONE
            btnPurchase?.visibility = View.GONE
        } else {
            val type = arguments?.getString("type")
            // Any type other than "type_offline" or "type_membership" returns here, leaving the
            // back button hidden and the scroll flags unchanged.
            if (type != "type_membership") return
            // Membership页面
            btnBack?.visibility = View.VISIBLE
        }
        disableScrollFlags()
    }

    private val isOfflineType: Boolean
        get() = "type_offline" == arguments?.getString("type")

    override fun getLayoutId(): Int = R.layout.fragment_membership

    override fun usesEventBus(): Boolean = true

    override fun initEvents() {
        super.initEvents()
        // In offline mode a membership already held by the repository is bound directly, with no
        // request; without one this falls through to a cached load.
        if (isOfflineType) {
            if (MembershipRepository.membership != null) {
                bindMembership(MembershipRepository.membership)
                return
            }
        }
        loadMembership(true)
    }

    override fun initData() {
        setTitle("membership")

        ivQr = findView(R.id.iv_qr)
        btnPurchase = findViewWithClick(R.id.btn_purchase, true)
        btnSwitch = findViewWithClick(R.id.btn_switch, true)
        btnAdd = findViewWithClick(R.id.btn_add, true)
        tvRefresh = findViewWithClick(R.id.btn_refresh, true)
        // These views are the ones onClick dispatches on; the empty-state add button needs no
        // field because nothing else touches it.
        findViewWithClick<View>(R.id.btn_empty_add, true)

        updateViewVisibility()
    }

    override fun initImmersion() {
        immersionBar.statusBarColor(R.color.theme_background)
            .statusBarDarkFont(true, titleAlpha)
            .init()
    }

    override fun onRetry(v: View?) {
        super.onRetry(v)
        // A retry repeats the same entry path as the first load, including the offline shortcut.
        initEvents()
    }

    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        when (event?.message) {
            "msg_switch_success" -> {
                // After a membership switch the load passes loadCache as false, unlike the other
                // reload paths here.
                loadMembership(false)
            }

            "msg_refresh_membership" -> {
                initEvents()
            }

            "602" -> {
                loadMembership(true)
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        val viewId = v?.id
        if (viewId == R.id.btn_empty_add || viewId == R.id.btn_add) {
            ActivateMembershipActivity.startFromPrivacy(mContext)
        } else if (viewId == R.id.btn_purchase) {
            // The dpid is null if no membership has been bound yet.
            MembershipPurchaseActivity.start(mContext, membership?.dpid)
        } else if (viewId == R.id.btn_switch) {
            SwitchMembershipActivity.start(mContext)
        } else if (viewId == R.id.btn_refresh) {
            refreshQrCode(true)
        }
    }

    private fun refreshQrCode(showDialog: Boolean) {
        // Offline mode never asks the server for a code, even when this is called from
        // bindMembership.
        if (isOfflineType) {
            return
        }
        // Disabled so the refresh control can't start a second request while one is pending; both
        // the error and success paths re-enable it.
        tvRefresh?.isEnabled = false
        HttpUtils.postJson(
            RequestParams("https://app.example/globalapp/membership/qrcode"),
            object : GlobalHttpCallback<BaseResponseEntity<RefreshQrCodeEntity>>(mContext, showDialog) {
                override fun shouldHandleError(
                    entity: ErrorEntity?,
                    result: BaseResponseEntity<RefreshQrCodeEntity>?
                ): Boolean {
                    tvRefresh?.isEnabled = true
                    return super.shouldHandleError(entity, result)
                }

                override fun onSuccess(result: BaseResponseEntity<RefreshQrCodeEntity>?) {
                    val qrcode = result?.result?.qrcode
                    // A null code leaves the previous QR image in place, because generateQrCode
                    // skips null.
                    generateQrCode(qrcode)
                    tvRefresh?.isEnabled = true
                }
            }
        )
    }

    private fun bindMembership(membership: MembershipEntity?) {
        if (membership == null) {
            findView<View>(R.id.layout_main)?.visibility = View.GONE
            findView<View>(R.id.layout_empty)?.visibility = View.VISIBLE
            return
        }
        findView<View>(R.id.layout_main)?.visibility = View.VISIBLE
        findView<View>(R.id.layout_empty)?.visibility = View.GONE

        // Stored before the views are filled so showQrBitmap, running later, sees the new card
        // status.
        this.membership = membership
        MembershipRepository.saveMembership(membership)
        val cardView = findView<MembershipCardView>(R.id.membershipCardView)
        val tvRemainingVisits = findView<TextView>(R.id.tv_remaining_visits)
        val tvPurchasedVisits = findView<TextView>(R.id.tv_purchased_visits)
        val tvEquityDes = findView<TextView>(R.id.tv_equity_des)
        val tvPrompt = findView<TextView>(R.id.tv_present_prompt)
        val tvRemainingVisitsTips = findView<TextView>(R.id.tv_remaining_visits_tips)
        val tvRemainingGuestVisits = findView<TextView>(R.id.tv_remaining_guest_visits)
        val groupRemainingGuestVisits = findView<Group>(R.id.group_remaining_guest_visits)
        val current = this.membership
        if (current != null) {
            val cardStatus = current.cardStatus
            // Example: with cardStatus 10 and no offline type, the dpid QR is drawn at once, a
            // fresh code is requested without a dialog, and refresh and purchase show. In offline
            // mode only the dpid QR and prompt show. Any other status hides the QR, prompt,
            // refresh and purchase.
            if (cardStatus == 10) {
                generateQrCode(current.dpid)
                tvPrompt?.visibility = View.VISIBLE
                if (!isOfflineType) {
                    refreshQrCode(false)
                    tvRefresh?.visibility = View.VISIBLE
                    btnPurchase?.visibility = View.VISIBLE
                } else {
                    tvRefresh?.visibility = View.GONE
                    btnPurchase?.visibility = View.GONE
                }
            } else {
                ivQr?.visibility = View.GONE
                tvPrompt?.visibility = View.GONE
                tvRefresh?.visibility = View.GONE
                btnPurchase?.visibility = View.GONE
            }
            tvEquityDes.text = current.equityDescription
            tvRemainingVisits.text = current.remainingPoint
            tvPurchasedVisits.text = current.purchasedPoint
            tvRemainingGuestVisits.text = current.guestPoints
            tvRemainingVisitsTips.visibility = if (current.isPartnerFlag) View.VISIBLE else View.GONE
            // An empty or null guestPoints hides the whole guest-visits group, not just its text.
            val show = !current.guestPoints.isNullOrEmpty()
            groupRemainingGuestVisits.visibility = if (show) View.VISIBLE else View.GONE
            cardView?.bind(current)
        }
    }

    private fun generateQrCode(qrCode: String?) {
        if (qrCode != null) {
            // Encoding runs on a worker thread; the result comes back through createQrBitmap.
            ThreadUtils.submitTask { createQrBitmap(qrCode) }
        }
    }

    private fun createQrBitmap(qrCode: String) {
        // The bitmap is 500 by 500 pixels; it is handed to the main thread because Android views
        // may only be changed there.
        val bitmap = QrCodeGenerator.generateQrCode(qrCode, 500, 500)
        ThreadUtils.runOnMainThread {
            showQrBitmap(
                bitmap
            )
        }
    }

    private fun showQrBitmap(bitmap: Bitmap?) {
        // Rechecked at delivery time because the membership may have changed while the bitmap was
        // being built, so a code is only shown for a card still in status 10.
        if (membership?.cardStatus == 10) {
            ivQr?.visibility = View.VISIBLE
            ivQr?.setImageBitmap(bitmap)
        }
    }

    // Keeps the title bar from scrolling with the AppBarLayout
    private fun disableScrollFlags() {
        val v = findView<View>(R.id.view_title)
        val layoutParams = v?.layoutParams
        // Only parameters that belong to an AppBarLayout carry scroll flags; any other layout is
        // left alone.
        if (layoutParams is AppBarLayout.LayoutParams) {
            layoutParams.scrollFlags = 0
        }
    }

    companion object {
        fun newInstance(type: String): MembershipFragment {
            val bundle = Bundle()
            // The argument key read by isOfflineType and updateViewVisibility.
            bundle.putString("type", type)
            val fragment = MembershipFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
