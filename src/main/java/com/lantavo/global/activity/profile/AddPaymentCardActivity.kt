/*
 * Collects a card number, holder name, expiry and CVV, checks them locally, has IngenicoSDK turn
 * them into an encrypted payment request, and posts that with device and browser data to the
 * add-card endpoint. If the server answers with error code 30037, the 3-D Secure redirect URL from
 * the response opens in WebViewActivity. A non-empty payment id returned from that page is posted
 * to a second endpoint through PaymentCardCallback. Both paths end in navigateAfterAdd, which
 * either starts MainActivity (process_type 3, set by Launcher.start) or hands the new card back to
 * the caller as an OK result.
 */
package com.lantavo.global.activity.profile

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.http.HttpUtils
import app.http.RequestParams
import com.lantavo.intlapp.utils.LogUtils
import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator
import app.util.PixelUtils
import app.util.ResultRequester
import airport.nearby.FormUiHelper
import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.MainActivity
import com.lantavo.global.activity.common.WebViewActivity
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.AddPaymentCardEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.ui.EditTextLayout
import com.lantavo.global.ui.dialog.AppProgressDialog
import com.lantavo.global.ui.dialog.MessageDialog
import com.lantavo.global.utils.IngenicoSDK
import com.lantavo.intlapp.dpviews.WebViewPool
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.EncryptedPaymentRequest
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.paymentproduct.PaymentProduct
import language.LanguageManager
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone

/**
 * The activity is registered as a TextWatcher on all four fields, but only afterTextChanged does
 * any work; the other two callbacks are empty.
 */
class AddPaymentCardActivity : AutoRefreshFragmentActivity(), TextWatcher {
    private lateinit var cardNumberLayout: EditTextLayout
    private lateinit var nameLayout: EditTextLayout
    private lateinit var expiryDateLayout: EditTextLayout
    private lateinit var cvvLayout: EditTextLayout
    private lateinit var positiveButton: Button
    private lateinit var defaultTextView: TextView

    /**
     * Pooled WebView used only to read a user-agent string for the add-card request. It is taken
     * in bindViews, fetched again in uploadEncryptedCard if null, and destroyed in onDestroy.
     */
    private var webView: WebView? = null
    /**
     * Shown by submitCard. It is dismissed on a token error and in the success and error paths of
     * the add-card callback.
     */
    private var cardProgressDialog: AppProgressDialog? = null

    private fun getCvvText(): String? = cvvLayout.getTrimText()

    /**
     * Expiry digits without the slash, e.g. "08/27" gives "0827"; validateInputs needs at least
     * four characters here.
     */
    private fun getExpiryDigits(): String? = expiryDateLayout.getTrimText().replace("/", "")

    /**
     * Compares against the current local month (1-12) and the two-digit year (current year minus
     * 2000), so a card stays valid through its whole expiry month. If it is now month 5 of year
     * 25, then 05/25 passes, 04/25 fails and 01/26 passes.
     */
    private fun isExpiryValid(month: Int, year: Int): Boolean {
        val i = Calendar.getInstance().get(Calendar.MONTH) + 1
        val i1 = Calendar.getInstance().get(Calendar.YEAR) - 2000

        return month in 1..12 && (year > i1 || (year == i1 && month >= i))
    }

    /**
     * True only when the launch intent carries process_type 3, which Launcher.start sets;
     * startForResult sends no such extra, so the default -1 applies.
     */
    private fun isAddOnlyProcess(): Boolean {
        return intent.getIntExtra("process_type", -1) == 3
    }

    /**
     * Shown by PaymentCardCallback when the 3DS confirmation call fails with any code other than
     * app_error_code; only dialog action 407 is passed on to the handler.
     */
    internal fun showAuthenticationFailedDialog() {
        MessageDialog.newInstanceWithButtons(
            LanguageManager.getString("authentication_failed"),
            LanguageManager.getString("please_check_card_details"),
            false,
        ).setActionListener { dialog, i ->
            if (i == 407) onAuthenticationFailedDialogButton(dialog, i)
        }.show(supportFragmentManager, MessageDialog::class.java.simpleName)
    }

    private fun onAuthenticationFailedDialogButton(dialog: DialogFragment, i: Int) {
    }

    /**
     * Falls back to the generic check-details text when message is null or empty. The token error
     * path passes the SDK message, while the add-card error path passes null.
     */
    private fun showCardNotRecognisedDialog(message: String?) {
        MessageDialog.newInstanceWithButtons(
            LanguageManager.getString("card_not_recognised"),
            if (!message.isNullOrEmpty()) message else LanguageManager.getString("please_check_card_details"),
            false,
        ).setActionListener { dialog, i ->
            if (i == 407) onCardNotRecognisedDialogButton(dialog, i)
        }.show(supportFragmentManager, MessageDialog::class.java.simpleName)
    }

    private fun onCardNotRecognisedDialogButton(dialog: DialogFragment, i: Int) {
    }

    /**
     * The redirect URL is null when the failed response carried no result. The page's outcome
     * comes back through onThreeDsResult.
     */
    private fun start3dsWebView(result: AddPaymentCardEntity?) {
        WebViewActivity.startForResult(this, result?.threeDSRedirectUrl) { requestCode, resultCode, data ->
            onThreeDsResult(requestCode, resultCode, data)
        }
    }

    private fun onThreeDsResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An empty or null payment id sends nothing and leaves the user on the form. Otherwise,
        // success and errors go through PaymentCardCallback rather than the inline callback used
        // for the first request.
        WebViewActivity.getPaymentIdFromResult(requestCode, resultCode, data).let { paymentId ->
            if (!TextUtils.isEmpty(paymentId)) {
                RequestParams("https://app.example/globalapp/payment/checkThreeDsAndAddCard").apply {
                    putJson("paymentId", paymentId)
                    putJson("cardRemark", getCardHolderName())
                    putJson("setDefaultPayCard", isDefaultSelected())
                }.let { params -> HttpUtils.postJson(params, PaymentCardCallback(this)) }
            }
        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so each invalid field shows its
     * error at once, and returns true only if none failed. Holder name is not checked here; the
     * submit button stays disabled while the name is empty.
     */
    private fun validateInputs(): Boolean {
        var isInputValid = true

        // Validate card number
        if (16 > getCardNumberDigits().size) {
            // Fewer than 16 non-space characters fails. Longer input passes, and non-digit
            // characters are not rejected at this step.
            cardNumberLayout.setError(true, LanguageManager.getString("payment_card_number_incorrect"))
            isInputValid = false
        }

        // Validate expiry date
        try {
            // "08/27" splits into "08" and "27". Text with no slash makes dateParts[1] throw, and
            // a non-numeric part makes toInt throw; both cases land in the catch and are reported
            // as invalid.
            val dateParts = expiryDateLayout.getTrimText().split("/")
            val month = dateParts[0].toInt()
            val year = dateParts[1].toInt()
            val digits = getExpiryDigits()

            // Format is checked before expiry, so "13/30" reports an invalid date rather than an
            // expired card.
            if (4 > (digits?.length ?: 0) || month !in (1..12)) {
                expiryDateLayout.setError(true, LanguageManager.getString("expiry_date_is_invalid"))
                isInputValid = false
            } else if (!isExpiryValid(month, year)) {
                expiryDateLayout.setError(true, LanguageManager.getString("card_is_expired"))
                isInputValid = false
            }
        } catch (error: Exception) {
            error.printStackTrace()
            expiryDateLayout.setError(true, LanguageManager.getString("expiry_date_is_invalid"))
            isInputValid = false
        }

        // CVV needs at least three characters; there is no upper bound here.
        if (3 > (getCvvText()?.length ?: 0)) {
            cvvLayout.setError(true, LanguageManager.getString("cvv_is_invalid"))
            isInputValid = false
        }

        return isInputValid
    }

    private fun isDefaultSelected(): Boolean {
        return defaultTextView.isSelected
    }

    // Method to handle navigation after adding cards
    internal fun navigateAfterAdd(card: AddPaymentCardEntity?) {
        // With process_type 3 the user goes to MainActivity. Otherwise the new card is put in the
        // result bundle under default_card for the caller of startForResult.
        isAddOnlyProcess().let { isAddOnlyProcess ->
            if (isAddOnlyProcess) {
                MainActivity.start(this, true, 3)
            } else {
                val bundle = Bundle()
                bundle.putParcelable("default_card", card?.paymentCard)
                ActivityNavigator.finishWithOkResult(this, bundle)
            }
        }
    }

    // Submit the form after validation
    private fun submitCard() {
        if (!validateInputs()) {
            return
        }

        // The dialog cannot be dismissed, so the user cannot leave it while tokenising and
        // uploading.
        cardProgressDialog = createDialog() as AppProgressDialog
        cardProgressDialog?.setDismissible(false)
        cardProgressDialog?.show()

        val cardData = IngenicoSDK.CardData()
        // The card number goes in as a CharArray of its non-space characters and the expiry as
        // MMYY digits.
        cardData.cardNumber = getCardNumberDigits()
        cardData.cardholderName = getCardHolderName()
        cardData.expiryDate = getExpiryDigits()
        cardData.cvv = getCvvText()

        // On success the progress dialog stays up through the upload, which dismisses it.
        IngenicoSDK.createPaymentToken(this, cardData, object : IngenicoSDK.TokenListener {
            override fun onTokenReady(encryptedPaymentRequest: EncryptedPaymentRequest, paymentProduct: PaymentProduct) {
                uploadEncryptedCard(encryptedPaymentRequest, paymentProduct)
            }

            override fun onTokenError(cardException: IngenicoSDK.CardException) {
                cardProgressDialog?.dismiss()
                handleCardError(cardException)
            }
        })
    }

    // Handle token creation errors
    private fun handleCardError(cardException: IngenicoSDK.CardException) {
        cardException.errorField
        // Every token error shows the same dialog with the exception's message.
        showCardNotRecognisedDialog(cardException.message)
    }

    /**
     * Copies the field text minus spaces, e.g. "4111 1111 1111 1111" becomes 16 characters,
     * returned as a CharArray rather than a String.
     */
    private fun getCardNumberDigits(): CharArray {
        val digits: MutableList<Char> = ArrayList()
        val editableText = cardNumberLayout.getEditText().editableText
        for (i in 0 until editableText.length) {
            val c = editableText[i]
            if (c != ' ') {
                digits.add(c)
            }
        }
        return digits.toCharArray()
    }

    // Get cardholder name
    private fun getCardHolderName(): String? {
        return nameLayout.getTrimText()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_add_payment_card
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    // Bind views and set listeners
    @SuppressLint("ClickableViewAccessibility")
    override fun bindViews() {
        setTitle("add_a_new_card")

        cardNumberLayout = findViewById(R.id.et_card_number)
        nameLayout = findViewById(R.id.et_name)
        cvvLayout = findViewById(R.id.et_cvv)
        expiryDateLayout = findViewById(R.id.et_expiry_date)
        // Its selected state, toggled in onClick, is the default-card flag sent with both
        // requests.
        defaultTextView = findAndBind(R.id.tv_save_default, true)

        FormUiHelper.apply {
            attachGroupingWatcher(cardNumberLayout.getEditText())
            // Formats the expiry date as MM/YY while typing and deleting
            expiryDateLayout.addTextChangedListener(object : TextWatcher {

                // Scratch buffer reused for each reformat.
                private val buffer: StringBuilder = StringBuilder()
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // On deletion (after == 0) from text at least three long, the text is cut back
                    // before the edit applies. "12/" (length 3) becomes "1", dropping the slash
                    // together with the digit before it, and "12/3" becomes "12/".
                    if (after == 0 && s.length >= 3) {
                        expiryDateLayout.setText(
                            s.subSequence(
                                0,
                                if (s.length == 3) s.length - 2 else s.length - 1
                            )
                        )
                    }
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Acts only on insertion (before == 0) with at least two characters. With no
                    // slash, indexOf moves to the end, so the replace removes nothing and a slash
                    // goes in at index 2: "12" becomes "12/" and "123" becomes "12/3". A slash
                    // already at index 0-2 leaves the text alone, and a slash further right is
                    // removed and put back at index 2.
                    if (before == 0 && s.length >= 2) {
                        buffer.delete(0, buffer.length)
                        buffer.append(s)
                        var indexOf = buffer.indexOf("/")
                        when (indexOf) {
                            -1 -> {
                                indexOf = buffer.length
                            }
                            in 0..2 -> {
                                return
                            }
                        }
                        buffer.replace(indexOf, indexOf + 1, "").let {
                            it.insert(2, "/")
                            // setText re-enters this watcher; if that pass sees before == 0, the
                            // slash now at index 2 makes it return, which ends the loop.
                            expiryDateLayout.setText(buffer)
                        }
                    }
                }

                override fun afterTextChanged(s: Editable) {
                    // Moves the cursor to the end, since the rewrites above replace the whole
                    // text.
                    Selection.setSelection(s, s.length)
                    expiryDateLayout.clearError()
                }
            })
        }

        // The activity also watches expiry, so the button state covers all four fields.
        expiryDateLayout.addTextChangedListener(this)

        cardNumberLayout.addTextChangedListener(this)
        nameLayout.addTextChangedListener(this)
        cvvLayout.addTextChangedListener(this)

        positiveButton = findAndBind(R.id.btn_positive, true)

        // Taken now so uploadEncryptedCard can read its user agent.
        webView = WebViewPool.getInstance().getWebView(this)
        val updateTipsView = findViewById<View>(R.id.tv_update_tips)
        val skipButton = findAndBind<View>(R.id.btn_skip, true)

        // Add-only flow: hides back, shows step 2 of 2 with tips and skip, and sends back presses
        // to MainActivity instead of finishing.
        if (isAddOnlyProcess()) {
            backButton?.visibility = View.GONE
            FormUiHelper.updateProgress(2, 2, this, true)
            updateTipsView.visibility = View.VISIBLE
            skipButton.visibility = View.VISIBLE
            onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    MainActivity.start(this@AddPaymentCardActivity, true, 3)
                }
            })
        } else {
            FormUiHelper.hideStepView(this)
            updateTipsView.visibility = View.GONE
            skipButton.visibility = View.GONE
        }
    }

    override fun isSecureWindow(): Boolean {
        return true
    }

    override fun getExcludedViewIds(): MutableList<Int> {
        return arrayListOf(R.id.et_name)
    }

    /**
     * Enables submit only when no field is empty; raw text is used, so spaces count. It then
     * clears the error of whichever field has focus, and returns without clearing if none has
     * focus.
     */
    override fun afterTextChanged(s: Editable?) {
        positiveButton.isEnabled = cardNumberLayout.let {
            it.getEditText().editableText.length > 0 &&
                nameLayout.getEditText().editableText.length > 0 &&
                expiryDateLayout.getEditText().editableText.length > 0 &&
                cvvLayout.getEditText().editableText.length > 0
        }

        val layout = if (cardNumberLayout.hasFocus()) cardNumberLayout
        else if (nameLayout.hasFocus()) nameLayout
        else if (expiryDateLayout.hasFocus()) expiryDateLayout
        else if (cvvLayout.hasFocus()) cvvLayout
        else return

        layout.clearError()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun isLoginRequired(): Boolean {
        return true
    }

    override fun getStyle(): Int {
        return 731
    }

    // Handle button clicks
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Leads where the add-only back press does; the button is only visible in that flow.
            R.id.btn_skip -> {
                MainActivity.start(this, true, 3)
            }
            R.id.btn_positive -> {
                // Submit form when button clicked
                submitCard()
            }
            R.id.tv_save_default -> {
                // Toggles the flag, which isDefaultSelected reads whenever a request is built.
                val selected = !v.isSelected
                v.isSelected = selected
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // runCatching swallows any exception from destroying the pooled WebView.
        runCatching { webView?.destroy() }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    // Upload encrypted card details
    fun uploadEncryptedCard(encryptedPaymentRequest: EncryptedPaymentRequest, paymentProduct: PaymentProduct) {
        val encodedClientMetaInfo = encryptedPaymentRequest.encodedClientMetaInfo
        val encryptedFields = encryptedPaymentRequest.encryptedFields
        LogUtils.debug("encodedClientMetaInfo==$encodedClientMetaInfo")
        // Besides the encrypted fields and product id, the request carries device and browser data
        // read at call time.
        val params = RequestParams("https://app.example/globalapp/payment/addPaymentCard").apply {
            setReadTimeout(601000L)
            setConnectTimeout(601000L)
            putJson("encryptCustomerInput", encryptedFields)
            putJson("tokenizeCard", true)
            putJson("setDefaultPayCard", isDefaultSelected())
            putJson("cardRemark", getCardHolderName())
            putJson("paymentProductId", paymentProduct.id)
            // Fetched again from the pool if null; the user agent is sent as an empty string if
            // the view is still null.
            if (webView == null) {
                webView = WebViewPool.getInstance().getWebView(this@AddPaymentCardActivity)
            }
            putJson("deviceUserAgent", webView?.settings?.userAgentString ?: "")
            // getOffset gives milliseconds east of UTC; negated and converted to minutes, UTC+2
            // gives -120 and UTC-5 gives 300.
            putJson("deviceTimezoneOffsetUtcMinutes", -TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000L / 60)
            putJson("deviceLocale", LanguageManager.selectedLanguage)
            putJson("browserDataColorDepth", "24")
            putJson("browserDataScreenHeight", PixelUtils.getScreenHeight(this@AddPaymentCardActivity))
            putJson("browserDataScreenWidth", PixelUtils.getScreenWidth(this@AddPaymentCardActivity))
        }
        val builder = HttpCallBack.Builder.of(this)
            .setShowDialog(true)
            .setRequestType(4098)
        HttpUtils.postJson(params, object : GlobalHttpCallback<BaseResponseEntity<AddPaymentCardEntity>?>(builder) {
            override fun onSuccess(result: BaseResponseEntity<AddPaymentCardEntity>?) {
                // Navigates first, then dismisses the progress dialog.
                navigateAfterAdd(result?.result)
                cardProgressDialog?.dismiss()
            }

            // Always dismisses first. Code 30037 opens the 3DS page with the response's result,
            // and returning false skips default handling. Any other code except app_error_code,
            // including a null entity, shows the card-not-recognised dialog; only app_error_code
            // falls through to GlobalHttpCallback.
            override fun shouldHandleError(entity: ErrorEntity?, result: BaseResponseEntity<AddPaymentCardEntity>?): Boolean {
                cardProgressDialog?.dismiss()
                when (entity?.errCode) {
                    "30037" -> {
                        start3dsWebView(result?.result)
                        return false
                    }
                }

                if ("app_error_code" != entity?.errCode) {
                    showCardNotRecognisedDialog(null)
                    return false
                }

                return super.shouldHandleError(entity, result)
            }

            // Runs submitCard again, so validation and tokenising repeat with the current field
            // values instead of resending this request.
            override fun retry() {
                submitCard()
            }
        })
    }

    companion object Launcher {
        /**
         * Sets process_type 3, which makes isAddOnlyProcess true in the started activity.
         */
        fun start(context: FragmentActivity) {
            val bundle = Bundle()
            bundle.putInt("process_type", 3)
            ActivityNavigator.startClassWithExtras(
                context,
                AddPaymentCardActivity::class.java,
                bundle
            )
        }

        @JvmStatic
        fun startForResult(context: FragmentActivity, reqCallBack: ResultRequester.ActivityResultCallback?) {
            // Uses request code 111 and no process_type, so completion returns the card through
            // navigateAfterAdd's OK result.
            ActivityNavigator.startClassForResult(context, AddPaymentCardActivity::class.java, 111, reqCallBack)
        }
    }
}
