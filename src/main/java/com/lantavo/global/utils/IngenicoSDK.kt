/*
 * Turns card details typed by the user into an encrypted, tokenizing payment request through the
 * Ingenico Connect SDK, and loads the user's default saved card from the backend. A token attempt
 * runs as a chain of asynchronous callbacks: a backend call fetches session data, initSdk
 * configures the ConnectSDK singleton, an IIN lookup on the card number yields a payment product
 * id, that product is fetched, and buildPaymentRequest validates and encrypts the card fields.
 * Each step's error branch ends the chain with TokenListener.onTokenError, and only the final
 * encryption success reaches onTokenReady. The ConnectSDK singleton is the shared state here, so
 * the public fetch methods only work after initSdk has run for the current session.
 */
package com.lantavo.global.utils

import com.lantavo.intlapp.utils.LogUtils
import android.content.Context
import app.http.HttpUtils
import app.http.RequestParams
import com.ingenico.connect.gateway.sdk.client.android.sdk.ConnectSDK
import app.ui.AutoRefreshFragmentActivity
import app.util.AppUtils
import com.lantavo.intlapp.utils.ListUtils
import com.lantavo.global.GlobalApp
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.IngenicoConfigEntity
import com.lantavo.global.net.entity.PaymentCardEntity
import com.lantavo.intlapp.utils.language.LocaleHelper
import com.example.dpnetword.entity.BaseResponseEntity
import com.ingenico.connect.gateway.sdk.client.android.sdk.configuration.ConnectSDKConfiguration
import com.ingenico.connect.gateway.sdk.client.android.sdk.configuration.PaymentConfiguration
import com.ingenico.connect.gateway.sdk.client.android.sdk.configuration.SessionConfiguration
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.AmountOfMoney
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.EncryptedPaymentRequest
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.PaymentContext
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.PaymentRequest
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.iin.IinDetailsResponse
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.iin.IinStatus
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.paymentproduct.PaymentProduct
import com.ingenico.connect.gateway.sdk.client.android.sdk.network.ApiErrorResponse
import language.LanguageManager

object IngenicoSDK {
    /**
     * Carries a user-facing message to TokenListener. The no-argument form falls back to the
     * localized generic server-error text, which is used for transport-level failures.
     */
    class CardException : Exception {
        /**
         * Stays null except on a local validation failure, where buildPaymentRequest sets it to
         * the first failing field among cvv, expiryDate, cardholderName and cardNumber.
         */
        var errorField: String? = null

        constructor() : this(LanguageManager.getString("error_net_500_503"))

        constructor(errorMsg: String?) : super(errorMsg)
    }

    /**
     * Receives the outcome of a token attempt. Success delivers the encrypted request together
     * with the PaymentProduct resolved from the card number. Every error branch in this object
     * reports through onTokenError.
     */
    interface TokenListener {
        fun onTokenReady(
            encryptedPaymentRequest: EncryptedPaymentRequest,
            paymentProduct: PaymentProduct,
        )

        fun onTokenError(cardException: CardException)
    }

    /**
     * defaultCard is null when the backend returns no cards or an empty list.
     */
    interface PaymentCardResultCallback {
        fun onResult(defaultCard: PaymentCardEntity?)
    }

    /**
     * cardNumber is lateinit, so it must be assigned before createPaymentToken; otherwise
     * String(card.cardNumber) throws UninitializedPropertyAccessException. The other fields may
     * stay null and are left to the product's validation rules.
     */
    class CardData {
        lateinit var cardNumber: CharArray

        var cardholderName: String? = null

        var expiryDate: String? = null

        var cvv: String? = null
    }

    /**
     * Each call fetches a new session and reinitializes ConnectSDK before tokenizing, so every
     * attempt runs against fresh session data. All results arrive asynchronously through
     * tokenListener.
     */
    @JvmStatic
    fun createPaymentToken(
        context: AutoRefreshFragmentActivity,
        card: CardData,
        tokenListener: TokenListener?,
    ) {
        requestCreateSession(context, card, tokenListener)
    }

    /**
     * 调用接口获取会话参数并初始化sdk
     */
    private fun requestCreateSession(
        context: Context,
        card: CardData,
        tokenListener: TokenListener?,
    ) {
        val params = RequestParams("https://payments.example/globalapp/payment/getCreateSession")
        params.readTimeout = 601000
        params.connectTimeout = 601000
        HttpUtils.get<BaseResponseEntity<IngenicoConfigEntity?>>(
            params,
            object : GlobalHttpCallback<BaseResponseEntity<IngenicoConfigEntity?>?>(
                context,
                false,
            ) {
                public override fun onSuccess(
                    result: BaseResponseEntity<IngenicoConfigEntity?>?,
                ) {
                    // A response whose result is null counts as a failure and produces the generic
                    // server-error CardException.
                    if (result?.result != null) {
                        // initSdk must run before fetchIinDetails, because the IIN lookup and
                        // every later step go through ConnectSDK, which is configured here with
                        // this session.
                        initSdk(result.result!!, context)
                        fetchIinDetails(card, tokenListener)
                        LogUtils.info("Ingenico SDK initialize successful")
                    } else {
                        tokenListener?.onTokenError(CardException())
                        LogUtils.error("Ingenico SDK initialize unsuccessful")
                    }
                }

                // Passes the server's errMsg on to the listener and returns false, whereas
                // loadDefaultCard defers this decision to the superclass.
                override fun shouldHandleError(
                    entity: ErrorEntity,
                    result: BaseResponseEntity<IngenicoConfigEntity?>?,
                ): Boolean {
                    tokenListener?.onTokenError(CardException(entity.errMsg))
                    return false
                }
            },
        )
    }

    /**
     * Builds the session from the four backend fields and sets the payment context to a zero
     * amount in the backend's currency, the backend's country code and the context's current
     * locale. Calling ConnectSDK.initialize replaces any earlier configuration.
     */
    private fun initSdk(config: IngenicoConfigEntity, context: Context) {
        val sessionConfig =
            SessionConfiguration(
                config.clientSessionId,
                config.customerId,
                config.clientApiUrl,
                config.assetUrl,
            )

        // The application id is the app version name plus "/Android"; for example, version name
        // 5.0 gives "5.0/Android".
        val configuration =
            ConnectSDKConfiguration.Builder(sessionConfig, context.applicationContext)
                .enableNetworkLogs(false)
                .preLoadImages(false)
                .applicationId(
                    String.format("%s/%s", AppUtils.getVersionName(GlobalApp.getInstance()), "Android"),
                )
                .build()

        // Setup payment context
        val totalAmount = AmountOfMoney(0, config.currencyCode)
        val locale = LocaleHelper.getCurrentLocale(context)
        val paymentContext =
            PaymentContext(totalAmount, config.countryIso2Code, false, locale)

        // Setup payment configuration
        val paymentConfiguration =
            PaymentConfiguration.Builder(paymentContext)
                .groupPaymentProducts(false)
                .build()

        // Configure the ConnectSDK to provide access to the API
        ConnectSDK.initialize(configuration, paymentConfiguration)
    }

    /**
     * 获取iinDetails
     */
    fun fetchIinDetails(card: CardData, onTokenListener: TokenListener?) {
        // Sends the full card number to the IIN lookup. The three lambdas split the outcomes into
        // a parsed response, an API error response and a thrown failure, and each lambda delegates
        // to its own handler below.
        ConnectSDK.getClientApi().getIINDetails(
            String(card.cardNumber),
            { response: IinDetailsResponse ->
                handleIinDetails(
                    card,
                    onTokenListener,
                    response,
                )
            },
            { response: ApiErrorResponse ->
                handleIinApiError(
                    onTokenListener,
                    response,
                )
            },
            { failure: Throwable ->
                handleIinFailure(
                    onTokenListener,
                    failure,
                )
            },
        )
    }

    private fun handleIinDetails(
        card: CardData,
        onTokenListener: TokenListener?,
        iinDetailsResponse: IinDetailsResponse,
    ) {
        // Both conditions are required. For example, status SUPPORTED with a null or empty
        // paymentProductId still takes the error branch, because no product could be fetched.
        if (iinDetailsResponse.status == IinStatus.SUPPORTED && !iinDetailsResponse.paymentProductId.isNullOrEmpty()) {
            LogUtils.info(
                "getIinDetails successful, status=%s, paymentProductId=%s, countryCode=%s, coBrands=%s",
                iinDetailsResponse.status ?: "",
                iinDetailsResponse.paymentProductId ?: "",
                iinDetailsResponse.countryCode ?: "",
                iinDetailsResponse.coBrands ?: "",
            )
            fetchProductAndTokenize(card, iinDetailsResponse.paymentProductId, onTokenListener)
        } else {
            LogUtils.error(
                "getIinDetails unsuccessful, status=%s, paymentProductId=%s, countryCode=%s, coBrands=%s",
                iinDetailsResponse.status ?: "",
                iinDetailsResponse.paymentProductId ?: "",
                iinDetailsResponse.countryCode ?: "",
                iinDetailsResponse.coBrands ?: "",
            )
            onTokenListener?.onTokenError(CardException(LanguageManager.getString("please_check_card_details")))
        }
    }

    /**
     * The API's own rejection is shown to the user as a card-details problem, while
     * handleIinFailure below treats a transport failure as a generic server error.
     */
    private fun handleIinApiError(
        onTokenListener: TokenListener?,
        it: ApiErrorResponse,
    ) {
        LogUtils.error("getIinDetails|error:%s", it)
        onTokenListener?.onTokenError(CardException(LanguageManager.getString("please_check_card_details")))
    }

    private fun handleIinFailure(
        onTokenListener: TokenListener?,
        failure: Throwable,
    ) {
        LogUtils.error("getIinDetails|failure:%s", failure)
        onTokenListener?.onTokenError(CardException())
    }

    /**
     * 获取支付产品详情
     */
    @JvmStatic
    fun fetchProductAndTokenize(
        card: CardData,
        paymentProductId: String,
        onTokenListener: TokenListener?,
    ) {
        ConnectSDK.getClientApi().getPaymentProduct(
            paymentProductId,
            { paymentProduct: PaymentProduct ->
                onPaymentProductLoaded(
                    card,
                    onTokenListener,
                    paymentProduct,
                )
            },
            { apiError: ApiErrorResponse ->
                onPaymentProductApiError(
                    onTokenListener,
                    apiError,
                )
            },
            { failure: Throwable ->
                onPaymentProductFailure(
                    onTokenListener,
                    failure,
                )
            },
        )
    }

    /**
     * 获取支付产品详情成功
     */
    private fun onPaymentProductLoaded(
        card: CardData,
        onTokenListener: TokenListener?,
        paymentProduct: PaymentProduct,
    ) {
        LogUtils.info("getPaymentProduct successful:$paymentProduct")
        buildPaymentRequest(card, paymentProduct, onTokenListener)
    }

    /**
     * 获取支付产品详情apiError
     */
    private fun onPaymentProductApiError(onTokenListener: TokenListener?, apiError: ApiErrorResponse) {
        // Logs every reported error message, but the user always gets the single card-details
        // message.
        if (apiError.errors?.isNotEmpty() == true) {
            for (error in apiError.errors!!) {
                LogUtils.error("getPaymentProduct unsuccessful:" + error?.message)
            }
        }
        onTokenListener?.onTokenError(CardException(LanguageManager.getString("please_check_card_details")))
    }

    /**
     * 获取支付产品详情failure
     */
    private fun onPaymentProductFailure(onTokenListener: TokenListener?, failure: Throwable) {
        LogUtils.error("getPaymentProduct unsuccessful:" + failure.message)
        // A transport failure falls back to the generic server-error message rather than a
        // card-related one.
        onTokenListener?.onTokenError(CardException())
    }

    /**
     * 创建支付请求
     */
    @JvmStatic
    private fun buildPaymentRequest(
        card: CardData,
        product: PaymentProduct,
        onTokenListener: TokenListener?,
    ) {
        // tokenize asks the gateway to store the card as a token. The setValue keys must match the
        // product's field ids, because validate checks each value against the rules of the product
        // returned by getPaymentProduct.
        val paymentRequest = PaymentRequest()
        paymentRequest.tokenize = true
        paymentRequest.paymentProduct = product

        paymentRequest.setValue("cardNumber", String(card.cardNumber))
        paymentRequest.setValue("cardholderName", card.cardholderName)
        paymentRequest.setValue("expiryDate", card.expiryDate)
        paymentRequest.setValue("cvv", card.cvv)
        val errors = paymentRequest.validate()

        // Only a non-null, empty error list goes on to encryption, which happens inside the SDK
        // using the initialized session.
        if (errors?.isEmpty() == true) {
            ConnectSDK.encryptPaymentRequest(
                paymentRequest,
                { request: EncryptedPaymentRequest ->
                    onPreparePaymentSuccess(
                        onTokenListener,
                        product,
                        request,
                    )
                },
                { failure: Throwable ->
                    onPreparePaymentFailure(
                        onTokenListener,
                        failure,
                    )
                },
            )
        } else {
            // key keeps the first error whose field id is one of the four known ids, and later
            // errors are only logged. For example, errors on [expiryDate, cvv] give "expiryDate".
            // For [otherField, cvv], the first pass sets key to "otherField" and the when resets
            // it to null, so the second pass sets "cvv".
            var key: String? = null
            for (error in errors) {
                if (key == null) {
                    key = error?.paymentProductFieldId
                    when (key) {
                        "cvv", "expiryDate", "cardholderName", "cardNumber" -> {}
                        else -> key = null
                    }
                }
                val errorMsg =
                    String.format(
                        "errorMsg={paymentProductFieldId=%s, errorMessage=%s}",
                        error?.paymentProductFieldId,
                        error?.errorMessage,
                    )
                LogUtils.error(errorMsg)
            }
            // With no listener, the validation errors are only logged.
            if (onTokenListener != null) {
                val cardException = CardException(LanguageManager.getString("please_check_card_details"))
                cardException.errorField = key
                onTokenListener.onTokenError(cardException)
            }
        }
    }

    /**
     * 获取支付令牌失败
     */
    private fun onPreparePaymentFailure(onTokenListener: TokenListener?, failure: Throwable) {
        LogUtils.error("preparePaymentRequest unSuccessful:" + failure.message)
        // Unlike the other transport failures, an encryption failure is shown as a card-details
        // problem rather than a generic server error.
        onTokenListener?.onTokenError(CardException(LanguageManager.getString("please_check_card_details")))
    }

    /**
     * 获取支付令牌成功
     */
    private fun onPreparePaymentSuccess(
        onTokenListener: TokenListener?,
        product: PaymentProduct,
        encryptedPaymentRequest: EncryptedPaymentRequest,
    ) {
        LogUtils.info("preparePaymentRequest successful:$encryptedPaymentRequest")
        onTokenListener?.onTokenReady(encryptedPaymentRequest, product)
    }

    /**
     * 获取默认卡
     */
    fun loadDefaultCard(
        showDialog: Boolean,
        context: Context,
        onPaymentCardResultCallback: PaymentCardResultCallback?,
    ) {
        val params = RequestParams("https://payments.example/globalapp/payment/getCardList")
        params.readTimeout = 601000
        params.connectTimeout = 601000
        HttpUtils.get<BaseResponseEntity<List<PaymentCardEntity?>?>?>(
            params,
            object : GlobalHttpCallback<BaseResponseEntity<List<PaymentCardEntity?>?>?>(
                context,
                showDialog,
            ) {
                public override fun onSuccess(
                    result: BaseResponseEntity<List<PaymentCardEntity?>?>?,
                ) {
                    var defaultCard: PaymentCardEntity? = null
                    val cardList = result?.result
                    // Picks the first card flagged isDefaultCard, or the first card in the list if
                    // none is flagged. For example, [A(no), B(yes), C(yes)] gives B, and [A(no),
                    // B(no)] gives A.
                    if (!ListUtils.isEmpty(cardList)) {
                        val count = cardList!!.size
                        for (i in 0 until count) {
                            val card = cardList[i]!!
                            if (card.isDefaultCard) {
                                defaultCard = card
                                break
                            }
                        }
                        if (defaultCard == null) {
                            defaultCard = cardList[0]
                        }
                    }
                    // onResult is called only from onSuccess, so on an error path this method's
                    // code never invokes the callback.
                    onPaymentCardResultCallback?.onResult(defaultCard)
                }

                override fun shouldHandleError(
                    entity: ErrorEntity?,
                    result: BaseResponseEntity<List<PaymentCardEntity?>?>?,
                ): Boolean {
                    return super.shouldHandleError(entity, result)
                }
            },
        )
    }
}
