/*
 * Shows one membership card. Every constructor inflates the card layout and looks up its views
 * once; bind then fills them from a MembershipEntity, covering text colour, card number, holder,
 * expiry, background image, a status banner and a list of service points. It also asks
 * MembershipRepository for a logo, which is drawn only if the callback delivers one. A null entity
 * leaves the previous contents in place.
 */
package com.lantavo.global.ui

import airport.nearby.MembershipRepository
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.util.StringGroupUtils
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.AppLogoEntity
import com.lantavo.global.net.entity.MembershipEntity
import com.lantavo.intlapp.utils.GlideUtils
import language.LanguageManager

class MembershipCardView : FrameLayout {

    /**
     * All view references are set only by initViews and stay null if the layout lacks the id, in
     * which case the ?. calls below skip that view.
     */
    private var tvMembershipNo: TextView? = null
    private var tvMembershipDate: TextView? = null
    private var tvMembershipName: TextView? = null
    private var tvMembershipDateLabel: TextView? = null
    private var tvMembershipVisits: TextView? = null
    private var ivCardBg: ImageView? = null
    private var ivCardBank: ImageView? = null
    private var layoutCard: View? = null

    private var statusView: TextView? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defAttr: Int) : super(
        context,
        attr,
        defAttr
    ) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Inflates into this FrameLayout itself, so the lookups below search the inflated card
        // content.
        LayoutInflater.from(context).inflate(R.layout.layout_membership_card, this)
        tvMembershipNo = findViewById(R.id.tv_membership_no)
        tvMembershipName = findViewById(R.id.tv_membership_name)
        tvMembershipDate = findViewById(R.id.tv_membership_date)
        tvMembershipDateLabel = findViewById(R.id.tv_membership_date_label)
        ivCardBg = findViewById(R.id.iv_card_bg)
        layoutCard = findViewById(R.id.layout_card)
        statusView = findViewById(R.id.tv_membership_status)
        ivCardBank = findViewById(R.id.iv_card_bank)
        tvMembershipVisits = findViewById(R.id.tv_membership_visits)
    }

    private fun setTextColor(color: String) {
        // Color.parseColor throws on a string it cannot parse. Every view gets the same string, so
        // the first call fails and none of the colours change; the exception is only printed.
        try {
            tvMembershipNo?.setTextColor(Color.parseColor(color))
            tvMembershipName?.setTextColor(Color.parseColor(color))
            tvMembershipDate?.setTextColor(Color.parseColor(color))
            tvMembershipDateLabel?.setTextColor(Color.parseColor(color))
            tvMembershipVisits?.setTextColor(Color.parseColor(color))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bind(membershipEntity: MembershipEntity?) {
        if (membershipEntity == null) return

        setTextColor(membershipEntity.fontColor)

        // dpid goes through StringGroupUtils with group size 4 and a space separator before
        // display.
        tvMembershipNo?.text =
            StringGroupUtils.insertSeparatorEvery(membershipEntity.dpid, 4, " ")
        tvMembershipName?.text = membershipEntity.cardholder
        tvMembershipDate?.text = membershipEntity.expireDate
        // The background comes from cardSamplePic, with the bg_membership_card resource also
        // passed to GlideUtils.
        GlideUtils.loadImage(
            context,
            membershipEntity.cardSamplePic,
            ivCardBg,
            R.drawable.bg_membership_card,
            false
        )
        // The logo arrives through a callback, and a null entity leaves ivCardBank as it was.
        MembershipRepository.requestAppLogo(
            context,
            object : MembershipRepository.AppLogoCallback {
                override fun onAppLogoLoaded(agentLogoEntity: AppLogoEntity?) {
                    agentLogoEntity?.apply {
                        GlideUtils.loadImage(context, agentLogoEntity.membershipLogo, ivCardBank, R.color.transparent, false)
                    }
                }
            }
        )

        // Codes 20, 0 and 30 each show the banner with their localized warning string; any other
        // code hides it, so rebinding a normal card clears an earlier banner.
        when (membershipEntity.cardStatus) {
            20 -> {
                statusView?.visibility = View.VISIBLE
                statusView?.text = LanguageManager.getString("membership_waning_cancelled")
            }

            0 -> {
                statusView?.visibility = View.VISIBLE
                statusView?.text = LanguageManager.getString("membership_waning_suspended")
            }

            30 -> {
                statusView?.visibility = View.VISIBLE
                statusView?.text = LanguageManager.getString("membership_waning_expired")
            }

            else -> {
                statusView?.visibility = View.GONE
            }
        }
        //服务点显示
        val cardPointVoList = membershipEntity.cardPointVoList
        // A null or empty list hides the row instead of showing empty text.
        if (cardPointVoList.isNullOrEmpty()) {
            tvMembershipVisits?.visibility = View.GONE
        } else {
            // Each entry becomes one line: its description, then two spaces and the points when
            // points is non-empty. For example (Lounge, 3) and (Fast track, null) give "Lounge  3"
            // then "Fast track".
            val stringBuilder = StringBuilder()
            for (cardPointVo in cardPointVoList) {
                // A newline goes in only when text is already present, so the result has no
                // leading or trailing line break.
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append("\n")
                }
                stringBuilder.append(cardPointVo.pointDescription)
                if (cardPointVo.points.isNullOrEmpty()) {
                    stringBuilder.append("")
                } else {
                    stringBuilder.append(String.format("  %s", cardPointVo.points))
                }
            }
            tvMembershipVisits?.text = stringBuilder.toString()
            tvMembershipVisits?.visibility = View.VISIBLE
        }
    }

}
