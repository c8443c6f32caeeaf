/*
 * Lists the user's memberships and lets the user pick which one is in use, or open activation for
 * a new one. When the page is ready, a JSON request for the list is posted, and its result
 * replaces the adapter's data. Tapping a row's check button posts a switch request with that row's
 * dpid. On success, the in-use flags are recomputed and the entity is saved and broadcast, then
 * offline packets and agent config are refreshed. The adapter field is shared by binding, loading
 * and switching, so bindViews must set it before any callback reads it.
 */
package com.lantavo.global.activity.membership

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lantavo.en.activity.R
import com.lantavo.global.activity.signup.ActivateMembershipActivity
import com.lantavo.global.adapter.MembershipAdapter
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.AgentConfigEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.MembershipEntity
import com.lantavo.global.ui.MySnackbar
import com.lantavo.global.ui.dialog.AppProgressDialog
import com.lantavo.intlapp.dpviews.switchbutton.SwitchButton
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity
import app.http.HttpUtils
import app.http.RequestParams
import language.LanguageManager
import com.lantavo.intlapp.utils.event.EventBusHelper
import app.support.OfflinePacketManager
import airport.nearby.MembershipRepository
import app.ui.AutoRefreshFragmentActivity

class SwitchMembershipActivity : AutoRefreshFragmentActivity(),
    BaseQuickAdapter.OnItemChildClickListener {

    private var recyclerView: RecyclerView? = null
    /**
     * Assigned in bindViews. onItemChildClick and the switch callback dereference it with !!, so
     * it must exist before any row can be tapped.
     */
    private var membershipAdapter: MembershipAdapter? = null

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SwitchMembershipActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_switch_membership
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun onPageReady() {
        super.onPageReady()
        // Fetches the list once the page is ready; the true argument becomes the callback's
        // forceLoading flag.
        loadMemberships(true, false)
    }

    override fun bindViews() {
        setTitle("switch_membership_title")
        recyclerView = findViewById(R.id.rv_membership)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        val adapter = MembershipAdapter()
        membershipAdapter = adapter
        // Taps on row children, such as the check switch, are routed to onItemChildClick.
        adapter.onItemChildClickListener = this
        // The footer carries the add-membership entry and is added before the adapter is attached
        // to the list.
        membershipAdapter?.addFooterView(createFooterView())
        recyclerView?.adapter = membershipAdapter
    }

    private fun createFooterView(): View {
        val footer =
            layoutInflater.inflate(R.layout.layout_switch_membership_footer, recyclerView, false)
        // The activity is the listener, so this tap reaches onClick, which matches
        // tv_add_membership.
        footer.findViewById<View>(R.id.tv_add_membership).setOnClickListener(this)
        return footer
    }

    override fun isSecureWindow(): Boolean {
        return true
    }

    override fun createDialog(): Dialog {
        return AppProgressDialog.getInstanceWithoutMessage(this)
    }

    override fun getStyle(): Int {
        return 732
    }

    /**
     * Posts a request with no body fields. On success the result list, which may be null, replaces
     * the adapter's data through setNewData. Errors pass to the base callback's shouldHandleError
     * unchanged.
     */
    private fun loadMemberships(forceLoading: Boolean, loadCache: Boolean) {
        val params = RequestParams("https://api.example/globalapp/membership/userMembershipList")
        val callback: GlobalHttpCallback<BaseResponseEntity<List<MembershipEntity>>> =
            object : GlobalHttpCallback<BaseResponseEntity<List<MembershipEntity>>>(
                this@SwitchMembershipActivity,
                forceLoading
            ) {
                override fun shouldHandleError(
                    entity: ErrorEntity?,
                    result: BaseResponseEntity<List<MembershipEntity>>?
                ): Boolean {
                    return super.shouldHandleError(entity, result)
                }

                override fun onSuccess(result: BaseResponseEntity<List<MembershipEntity>>?) {
                    val data: List<MembershipEntity>? = result?.result
                    membershipAdapter?.setNewData(data)
                }
            }
        HttpUtils.postJson(params, callback)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tv_add_membership) {
            ActivateMembershipActivity.startFromPrivacy(this@SwitchMembershipActivity)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val id = view?.id
        // Only the btn_check child reacts; a null view or any other child id returns early.
        if (id == null || id != R.id.btn_check) {
            return
        }
        (view as SwitchButton).isChecked = false
        // position is used directly as an index into the adapter's data list.
        switchMembership(membershipAdapter!!.data[position])
    }

    /**
     * Sends the chosen entry's dpid as targetDpid; the callback is built with true as its second
     * argument, as the list request is when forced.
     */
    private fun switchMembership(entity: MembershipEntity) {
        val params = RequestParams("https://api.example/globalapp/membership/switchMembership")
        params.putJson("targetDpid", entity.dpid)
        val callback: GlobalHttpCallback<BaseResponseEntity<*>> =
            object : GlobalHttpCallback<BaseResponseEntity<*>>(this@SwitchMembershipActivity, true) {
                override fun onSuccess(result: BaseResponseEntity<*>?) {
                    MySnackbar.showSuccess(
                        this@SwitchMembershipActivity,
                        LanguageManager.getString("membership_switched")
                    )
                    // Example: with entries A, B and C, and B chosen, B becomes in use while A and
                    // C are cleared. Every entry whose dpid matches is flagged.
                    for (membershipEntity in membershipAdapter!!.data) {
                        membershipEntity.isInUsed = membershipEntity.dpid == entity.dpid
                    }
                    membershipAdapter?.notifyDataSetChanged()
                    // Runs only after the list is updated: the chosen entity is saved, posted as
                    // msg_switch_success, and then offline packet info and agent config are
                    // requested.
                    val repository = MembershipRepository
                    repository.saveMembership(entity)
                    EventBusHelper.post("msg_switch_success", entity)
                    OfflinePacketManager.fetchPacketInfo(this@SwitchMembershipActivity.applicationContext)
                    // The agent config request is built without a dialog, and its outcome goes to
                    // a callback that ignores it.
                    val httpCallback = HttpCallBack.Builder.of(this@SwitchMembershipActivity)
                        .setShowDialog(false)
                    repository.fetchAgentConfig(
                        httpCallback,
                        NoOpAgentConfigCallback()
                    )
                }
            }
        HttpUtils.postJson(params, callback)
    }

    /**
     * Both methods are empty, so loading or failing agent config has no effect on this screen.
     */
    private class NoOpAgentConfigCallback : MembershipRepository.AgentConfigCallback {
        override fun onAgentConfigLoaded(result: BaseResponseEntity<AgentConfigEntity?>?) {
        }

        override fun onAgentConfigError(
            error: ErrorEntity?,
            result: BaseResponseEntity<AgentConfigEntity?>?
        ) {
        }
    }
}
