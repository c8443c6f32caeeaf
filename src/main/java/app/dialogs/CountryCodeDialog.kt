/*
 * Shows a bottom sheet listing country phone codes and hands the tapped entry back through a
 * listener. newInstance stores the current code in the arguments, and initView reads it into the
 * adapter and starts loading. onStart opens the sheet fully expanded. Loading first runs
 * CountryCodeTask; when that yields no entries, AirportListLoader is asked instead, and its
 * failure shows a message and closes the dialog. The running task is kept in a field so a reload
 * or onDestroyView can cancel it.
 */
package app.dialogs

import airport.nearby.FormUiHelper
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseBottomSheetFragment
import app.util.PixelUtils
import com.lantavo.en.activity.R
import com.lantavo.global.adapter.CountryCodeAdapter
import com.lantavo.global.net.entity.CountryPhoneEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.tasks.CountryCodeTask
import com.google.android.material.bottomsheet.BottomSheetBehavior
import offlinecache.AirportListLoader

class CountryCodeDialog : BaseBottomSheetFragment() {
    private var adapter: CountryCodeAdapter? = null
    private var selectListener: OnCountrySelectListener? = null
    private var task: CountryCodeTask? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_country_code
    }

    override fun initView(savedInstanceState: Bundle?) {
        val recyclerView = findView(R.id.recyclerView) as RecyclerView

        // The list height is fixed at 60% of the screen height whatever the number of entries, so
        // a 2000 px screen gives a 1200 px list.
        recyclerView.layoutParams.height = (PixelUtils.getScreenHeight(mContext) * 0.6).toInt()
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        adapter = CountryCodeAdapter(arguments?.getString(ARG_COUNTRY_CODE))
        // A tap is handled only when a select listener is set; without one the tap does nothing
        // and the sheet stays open.
        adapter!!.setOnItemClickListener { baseQuickAdapter, _, position ->
            selectListener?.let {
                val item = baseQuickAdapter.data[position] as CountryPhoneEntity
                it.onCountrySelected(item)
                dismiss()
            }
        }

        recyclerView.adapter = adapter
        loadCountryCodes()
    }

    override fun onDestroyView() {
        // The task is cancelled here because its callback writes into the adapter built for these
        // views.
        task?.cancel()
        super.onDestroyView()
    }

    override fun isDismissOnBackKey(): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()
        bottomSheetBehavior?.let {
            // Skipping the collapsed state means dragging down from expanded hides the sheet
            // instead of stopping at a half height.
            it.setSkipCollapsed(true)
            it.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    fun setOnSelectListener(onSelectListener: OnCountrySelectListener?): CountryCodeDialog {
        selectListener = onSelectListener

        return this
    }

    private fun loadCountryCodes() {
        // Any earlier task is cancelled first, so only the newest one is kept in the field.
        task?.cancel()
        task = CountryCodeTask("init", null, object : CountryCodeTask.PhoneCodeListener {
            override fun onPhoneCodesLoaded(
                taskType: String?,
                countryPhoneItems: List<CountryPhoneEntity>?,
                letters: List<String>?
            ) {
                if (countryPhoneItems.isNullOrEmpty()) {
                    // fallback to airport list loader
                    AirportListLoader.requestCountryCodes(mContext, object : AirportListLoader.CountryCodeListener {

                        override fun onCountryCodes(countryPhoneItems: List<CountryPhoneEntity>?) {
                            adapter?.setNewData(countryPhoneItems)
                        }

                        override fun onError(errorEntity: ErrorEntity?) {
                            // Only a dialog that is still attached shows the message and closes
                            // itself; an error arriving after detachment is ignored.
                            if (!isAdded) return
                            FormUiHelper.showMessage(mContext, errorEntity?.errMsg)
                            dismiss()
                        }
                    })
                } else {
                    adapter?.setNewData(countryPhoneItems)
                }
            }
        }).start()
    }

    fun interface OnCountrySelectListener {
        fun onCountrySelected(countryPhoneEntity: CountryPhoneEntity)
    }

    companion object {
        private const val ARG_COUNTRY_CODE = "country_code"
        @JvmStatic
        fun newInstance(countryCode: String?): CountryCodeDialog {
            val args = Bundle()
            val fragment = CountryCodeDialog()
            args.putString(ARG_COUNTRY_CODE, countryCode)
            fragment.arguments = args
            return fragment
        }
    }
}
