/*
 * Shared helpers that style screens: they load logos into known ImageViews, create LoadMaster
 * instances and inflate title bars. The applyStyleTo* methods and initTitleLayoutIfNeeded call
 * requestLogo. requestLogo asks MembershipRepository for the app logo and passes the result,
 * through a LogoCallback holding the target view, to applyLogoEntity. onEvent applies the logo
 * again when a bus event reaches an activity or fragment. applyLogoEntity searches the given root
 * for two fixed ImageView ids and loads the profile and index logo URLs into whichever of them
 * exist.
 */
package com.lantavo.global.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout

import com.lantavo.en.activity.R
import com.lantavo.global.activity.biometric.BiometricLoginActivity
import com.lantavo.global.activity.common.LoginActivity
import com.lantavo.global.net.entity.AppLogoEntity
import com.lantavo.global.ui.titlebar.TitleBarProvider
import com.lantavo.intlapp.dpviews.LoadMaster
import com.lantavo.intlapp.dpviews.LoadMasterFactory
import com.lantavo.intlapp.utils.GlideUtils
import com.google.android.material.appbar.AppBarLayout

import airport.nearby.MembershipRepository

import app.ui.AutoRefreshFragmentActivity
import app.ui.BaseTitleFragment

import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent

object AppStyleHelper {


    @JvmStatic
    fun applyStyleToView(view: View?) {
        // A null view gives both a null context and a null target, and these are still passed to
        // the repository.
        requestLogo(view?.context, view)
    }

    @JvmStatic
    fun applyStyleToActivity(activity: AutoRefreshFragmentActivity?) {
        requestLogo(activity, activity?.getContentView())
    }

    @JvmStatic
    fun applyStyleToFragment(fragment: BaseTitleFragment?) {
        requestLogo(fragment?.context, fragment?.getRootView())
    }

    private fun loadLogoImage(ivLogo: ImageView?, url: String?) {
        // A root without the logo id yields null here, so that logo is skipped.
        if (ivLogo != null) {
            GlideUtils.loadImage(ivLogo.context, url, ivLogo, 0, false)
        }
    }

    private fun requestLogo(context: Context?, view: View?) {
        // The callback keeps the target view so that the loaded logo can be applied to it later.
        MembershipRepository.requestAppLogo(context, LogoCallback(view))
    }

    @JvmStatic
    @Keep
    fun initLoadMaster(context: Context, onRetryListener: LoadMaster.OnRetryListener): LoadMaster {

        // The master comes from the shared factory, with the caller's retry listener attached
        // before it is returned.
        val master = LoadMasterFactory.getInstance().create(context)
        master.setOnRetryListener(onRetryListener)

        return master
    }

    @JvmStatic
    @Keep
    fun initTitleLayoutIfNeeded(view: View, titleBarProvider: TitleBarProvider) {

        // When the id is not present in the view, this lookup is null and is passed on to
        // bindConstraintLayout unchanged.
        val constraintLayout = view.findViewById<ConstraintLayout>(R.id.constraint_title)
        // The back button gets a click handler only when the provider itself implements
        // View.OnClickListener.
        if (titleBarProvider is View.OnClickListener) {
            view.findViewById<View>(R.id.btn_back)?.setOnClickListener(titleBarProvider)
        }
        view.findViewById<View>(R.id.btn_back)?.visibility =
            if (titleBarProvider.isVisible()) View.VISIBLE else View.GONE
        // This starts a logo request, so a logo view in the title bar is filled once the
        // repository answers.
        AppStyleHelper.applyStyleToView(view)
        titleBarProvider.bindConstraintLayout(constraintLayout)
    }

    @JvmStatic
    @Keep
    fun initializeTitleBar(
        inflater: LayoutInflater,
        titleRootView: ViewGroup,
        titleBarProvider: TitleBarProvider
    ) {
        // Maps the provider's style code to a title bar layout; unknown codes give -1 and no title
        // bar is inflated.
        val layoutId: Int = when (titleBarProvider.getStyle()) {
            733 -> R.layout.layout_titlebar_back

            732 -> R.layout.layout_titlebar_title
            734 -> R.layout.layout_titlebar_logo_back
            731 -> R.layout.layout_titlebar_signup
            735 -> R.layout.layout_titlebar_logo
            else -> -1
        }
        if (layoutId != -1) {
            // Passing the parent without attaching gives the child layout params made by that
            // parent, so under an AppBarLayout the cast below holds.
            val rootView = inflater.inflate(layoutId, titleRootView, false)
            titleRootView.addView(rootView)
            when (titleRootView) {
                is AppBarLayout -> {
                    val childLayoutParams = rootView.layoutParams as AppBarLayout.LayoutParams
                    // With SCROLL set, the title bar scrolls out of view together with the content
                    // below it.
                    childLayoutParams.scrollFlags =
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                }
            }

            // The whole container is passed rather than the new child, so the back-button and
            // constraint lookups search everything inside titleRootView.
            AppStyleHelper.initTitleLayoutIfNeeded(
                titleRootView, titleBarProvider
            )
        }
    }


    /**
     * Bridges the repository's logo callback to applyLogoEntity for the view captured at request
     * time.
     */
    class LogoCallback(private val view: View?) : MembershipRepository.AppLogoCallback {
        override fun onAppLogoLoaded(agentLogoEntity: AppLogoEntity?) {
            AppStyleHelper.applyLogoEntity(agentLogoEntity, view)
        }
    }
    fun onEvent(any: Any, busEvent: BusEvent?) {
        var root: View? = null
        val isNeedApply: Boolean
        when(any) {
            is AutoRefreshFragmentActivity -> {
                // Login and biometric login screens are excluded, so these events do not change
                // their logos.
                isNeedApply = !(any is LoginActivity || any is BiometricLoginActivity)
                root = any.getContentView()
            }
            is BaseTitleFragment -> {
                isNeedApply = true
                root = any.getRootView()
            }
            else -> {
                // Other receivers leave root null, so the event is ignored.
                isNeedApply = false
            }
        }
        if (root != null) {
            if (busEvent?.getMessage() == "msg_logo_updated" && isNeedApply) {
                // For a logo update, the event's data must be an AppLogoEntity, or this cast
                // throws.
                val logoEntity = busEvent.getData() as AppLogoEntity
                applyLogoEntity(logoEntity, root)
            } else if (busEvent?.getMessage() ?: null == "msg_require_login_success" && isNeedApply) {
                // After a login success, the repository's current appLogo is applied instead of
                // event data.
                applyLogoEntity(MembershipRepository.appLogo, root)
            }
        }
    }
    fun applyLogoEntity(logoEntity: AppLogoEntity?, root: View?) {
        // A null entity leaves the existing images untouched.
        if (logoEntity != null) {
            val ivBankLogo = root?.findViewById<ImageView?>(R.id.iv_bank_logo)
            loadLogoImage(ivBankLogo, logoEntity.profileLogo)
            val ivLogo = root?.findViewById<ImageView?>(R.id.iv_home_bank_logo)
            loadLogoImage(ivLogo, logoEntity.indexLogo)
        }
    }
}
