/*
 * Shows the profile menu: the user's name and email when logged in, login and register entries
 * otherwise, and links to account, history, legal and help screens. initData caches the name and
 * email views and the two visibility groups, and lists every tappable entry. updateLoginState
 * reads LoginUtils on every onResume, so coming back from the login or profile screens shows the
 * current state. onClick maps each entry id either to starting an activity or to a
 * TcListRepository fetch for a document list.
 */
package app.fragment

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.support.TcListRepository
import app.ui.BaseTitleFragment
import app.util.ActivityNavigator
import com.lantavo.en.activity.R
import com.lantavo.global.activity.profile.ContactActivity
import com.lantavo.global.activity.profile.FaqsActivity
import com.lantavo.global.activity.profile.MyFavouritesActivity
import com.lantavo.global.activity.profile.MyProfileActivity
import com.lantavo.global.activity.profile.PaymentCardsActivity
import com.lantavo.global.activity.profile.SettingsActivity
import com.lantavo.global.activity.profile.UsageSummaryActivity
import com.lantavo.global.activity.profile.VisitHistoryActivity
import com.lantavo.global.activity.signup.ActivateMembershipActivity
import com.lantavo.global.utils.LoginUtils

class ProfileFragment : BaseTitleFragment() {
    private var tvName: TextView? = null
    private var tvEmail: TextView? = null
    private var groupLogin: Group? = null
    private var groupLogout: Group? = null

    /**
     * Login state is read at call time and not cached, so each resume reflects the latest login or
     * logout.
     */
    private fun updateLoginState() {
        if (LoginUtils.isLogin()) {
            tvEmail?.apply { text = LoginUtils.getCurrentUser()?.email }

            // A missing first or last name becomes an empty string. A null first name therefore
            // gives a leading space before the last name, and both null give a single space.
            val firstname =
                if (LoginUtils.getCurrentUser()?.firstName != null) LoginUtils.getCurrentUser()?.firstName else ""
            val lastName =
                if (LoginUtils.getCurrentUser()?.lastName != null) LoginUtils.getCurrentUser()?.lastName else ""
            tvName?.text = firstname + " " + lastName

            groupLogin?.visibility = View.VISIBLE
            // The logout group is made invisible, not gone, so it still takes its space in the
            // layout. When logged out, the login group is fully removed.
            groupLogout?.visibility = View.INVISIBLE
        } else {
            groupLogin?.visibility = View.GONE
            groupLogout?.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_profile

    override fun initData() {
        groupLogin = findView(R.id.group_login)
        groupLogout = findView(R.id.group_logout)
        tvName = findView(R.id.tv_name)
        tvEmail = findView(R.id.tv_email)

        // Every id listed here has a matching branch in onClick.
        findViewWithClick<View>(R.id.btn_login, true)
        findViewWithClick<View>(R.id.btn_register, true)
        findViewWithClick<View>(R.id.tv_logout, true)
        findViewWithClick<View>(R.id.tv_my_profile, true)
        findViewWithClick<View>(R.id.tv_cards, true)
        findViewWithClick<View>(R.id.tv_settings, true)
        findViewWithClick<View>(R.id.tv_my_favourites, true)
        findViewWithClick<View>(R.id.tv_visit_history, true)
        findViewWithClick<View>(R.id.tv_usage_summary, true)
        findViewWithClick<View>(R.id.tv_terms_conditions, true)
        findViewWithClick<View>(R.id.tv_terms_us, true)
        findViewWithClick<View>(R.id.tv_faqs, true)
        findViewWithClick<View>(R.id.tv_contact_us, true)
    }

    override fun initEvents() {
        super.initEvents()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Both the login button and the logout entry call launchLogin.
            R.id.btn_login, R.id.tv_logout -> {
                LoginUtils.launchLogin(mContext)
            }

            R.id.btn_register -> {
                ActivateMembershipActivity.startForSignup(mContext)
            }

            R.id.tv_my_profile -> {
                MyProfileActivity.start(mContext)
            }
            R.id.tv_cards -> {
                PaymentCardsActivity.start(mContext)
            }

            R.id.tv_settings -> {
                ActivityNavigator.startClass(mContext, SettingsActivity::class.java)
            }

            R.id.tv_my_favourites -> {
                MyFavouritesActivity.start(mContext)
            }

            R.id.tv_visit_history -> {
                VisitHistoryActivity.launch(mContext)
            }

            R.id.tv_usage_summary -> {
                UsageSummaryActivity.start(mContext)
            }

            R.id.tv_terms_conditions -> {
                // The two terms entries differ only in the document key passed to fetchTcList; the
                // third argument is null for both.
                TcListRepository.fetchTcList(mContext, "Terms-and-Conditions", null)
            }

            R.id.tv_terms_us -> {
                TcListRepository.fetchTcList(mContext, "Term-Of-Use", null)
            }

            R.id.tv_faqs -> {
                FaqsActivity.start(mContext)
            }

            R.id.tv_contact_us -> {
                ContactActivity.start(mContext)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed here rather than in initData, so changes made in other activities appear when
        // this fragment is shown again.
        updateLoginState()
    }
}
