/*
 * Obtains YooKassa payment tokens by launching the SDK's tokenization screens and passing the
 * resulting token to a TokenCallback. A public key entity fetched from the server is cached in the
 * object and shared by both flows. createToken uses the cached key or fetches it first, appends
 * the order number to its return URL, and then opens the new-card screen. createSavedCardToken
 * relies on the key already being cached, either by fetchPublicKey or by an earlier createToken.
 * Both flows launch with request code 966 through ResultRequester and report only successful
 * results.
 */
package com.lantavo.en.activity.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.lantavo.en.activity.R
import com.example.dpnetword.callback.ResponseCallback
import com.lantavo.en.activity.api.ApiUrls
import com.lantavo.en.activity.net.entity.YandexPublicKeyEntity
import app.util.ResultRequester
import com.lantavo.intlapp.utils.LogUtils
import com.example.dpnetword.ApiRequest
import com.example.dpnetword.HttpClient
import com.example.dpnetword.entity.BaseResponseEntity
import java.math.BigDecimal
import java.util.Currency
import java.util.HashSet
import ru.yoomoney.sdk.kassa.payments.Checkout
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.Amount
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.MockConfiguration
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentMethodType
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentParameters
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.SavePaymentMethod
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.SavedBankCardPaymentParameters
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.TestParameters
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.UiParameters
import ru.yoomoney.sdk.kassa.payments.ui.color.ColorScheme

object YandexCheckoutKt {
    /**
     * Shared cache of the server-provided key. Each successful key request replaces it as a whole,
     * and nothing here clears it.
     */
    private var publicKeyEntity: YandexPublicKeyEntity? = null

    // returnUrl of returnUrlOwner as it was before any order number was appended
    private var returnUrlOwner: YandexPublicKeyEntity? = null
    private var baseReturnUrl: String? = null

    // 是否强制使用卢布结算，默认为true
    private val useRubCurrency = true

    // 是否使用回调URL，默认为false
    private val useReturnUrl = false

    /**
     * 创建一次性Token
     *
     * title           支付标题
     * content         支付描述
     * currencyType   货币类型，如"USD"、“RUB”等
     * totalAmount     支付总额
     * orderNo         订单号，追加到回调URL中
     * onTokenCallback Token回调接口，返回生成的支付Token
     */
    @JvmStatic
    @Keep
    fun createToken(
        context: FragmentActivity, title: String,
        content: String, currencyType: String, totalAmount: String,
        orderNo: String,
        onTokenCallback: TokenCallback) {
        // The amount is parsed before any network call. A malformed amount such as "12,50" throws
        // NumberFormatException here; it is printed and no callback ever fires.
        try {
            val amount = totalAmount.toDouble()
            // A cached entity with an empty key is treated as absent and triggers a new fetch.
            if (publicKeyEntity != null && !TextUtils.isEmpty(publicKeyEntity!!.pubKey)) {
                appendOrderNoToReturnUrl(orderNo)

                // 直接进行令牌化操作
                tokenize(context, title, content, currencyType, amount, publicKeyEntity!!, onTokenCallback)
                return
            }

            // 如果未获取过公钥，先获取公钥
            val request = ApiRequest(ApiUrls.YANDEX_PUBLIC_KEY)
            // This callback runs later, when the response arrives, so exceptions thrown inside it
            // are outside the surrounding try. No error handler is overridden here, so a failed
            // key request never reaches onTokenCallback.
            HttpClient.execute(request, object : ResponseCallback<BaseResponseEntity<YandexPublicKeyEntity>>(context, true) {
                override fun onSuccess(entity: BaseResponseEntity<YandexPublicKeyEntity>?) {
                    // 公钥请求成功后存储公钥信息
                    publicKeyEntity = entity?.data
                    appendOrderNoToReturnUrl(orderNo)

                    // 使用获取到的公钥进行支付令牌化
                    tokenize(context, title, content, currencyType, amount, publicKeyEntity!!, onTokenCallback)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 将订单号添加到支付回调URL中
    private fun appendOrderNoToReturnUrl(orderNo: String) {
        // With no cached entity nothing is changed, and only the log line runs.
        if (publicKeyEntity != null) {
            // Reference identity, not equality, decides whether the stored base still belongs to
            // the current entity. After fetchPublicKey installs a new object, that object's
            // untouched returnUrl becomes the new base.
            if (returnUrlOwner !== publicKeyEntity) {
                returnUrlOwner = publicKeyEntity
                baseReturnUrl = publicKeyEntity!!.returnUrl
            }
            // The URL is rebuilt from the base every time: base R with order A gives RA, and a
            // later order B gives RB rather than RAB. A null base produces the text "null"
            // followed by the order number.
            publicKeyEntity!!.returnUrl = baseReturnUrl + orderNo
        }
        LogUtils.log("YandexCheckoutKt", "yandex public key: $publicKeyEntity")
    }

    // 执行支付令牌化操作
    private fun tokenize(
        context: FragmentActivity, title: String, content: String,
        currencyType: String, totalAmount: Double, yandexPublicKeyEntity: YandexPublicKeyEntity,
        onTokenCallback: TokenCallback?) {
        // 验证货币类型
        val currency = Currency.getInstance(if (useRubCurrency) "RUB" else currencyType)
        val shopId = context.getString(R.string.yandex_shop_id)
        LogUtils.d("YandexCheckoutKt", "currency: $currency, publicKey: ${yandexPublicKeyEntity.pubKey}, shopId: $shopId")

        // 创建支付金额对象
        val amountObj = Amount(totalAmount.toBigDecimal(), currency)
        // The new-card screen offers bank card and Sberbank with saving of the method switched on,
        // and it is coloured with the app's accent colour.
        val intent = Checkout.createTokenizeIntent(context, PaymentParameters(
            amount = amountObj,
            title = title,
            subtitle = content,
            clientApplicationKey = yandexPublicKeyEntity.pubKey,
            shopId = shopId,
            savePaymentMethod = getDefaultSavePaymentMethod(),
            paymentMethodTypes = getPaymentMethodTypes(),
            gatewayId = null, customReturnUrl = if (useReturnUrl) yandexPublicKeyEntity.returnUrl else null,
            userPhoneNumber = null),
            createTestParameters(),
            UiParameters(true, ColorScheme(ContextCompat.getColor(context, R.color.colorAccent)))
        )

        // 启动支付Intent
        ResultRequester.from(context).launch(intent, 966) { requestCode, resultCode, data ->
            onTokenizeResult(onTokenCallback, requestCode, resultCode, data)
        }
    }

    /**
     * 处理支付令牌化的结果
     * 当成功获取到支付Token时调用onToken回调
     */
    private fun onTokenizeResult(onTokenCallback: TokenCallback?, requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled screen, a failed screen or any other request code is ignored silently, so
        // the caller receives nothing.
        if (requestCode == 966 && resultCode == Activity.RESULT_OK) {
            val tokenizationResult = Checkout.createTokenizationResult(data!!)
            // The first component of the tokenization result is the payment token; the second is
            // discarded.
            val (paymentToken, _) = tokenizationResult
            LogUtils.d("YandexCheckoutKt", "paymentToken: $paymentToken")
            onTokenCallback?.onToken(paymentToken)
        }
    }

    /**
     * 创建一次性Token, 用于捆绑卡支付
     *
     * title            支付标题
     * content          支付描述
     * currencyType    货币类型
     * totalAmount      支付总额
     * paymentMethodId 支付方式ID，用于标识已保存的支付方法
     * onTokenCallback  Token回调接口，返回生成的支付Token
     */
    @JvmStatic
    @Keep
    fun createSavedCardToken(
        context: FragmentActivity, title: String, content: String,
        currencyType: String, totalAmount: String, paymentMethodId: String,
        onTokenCallback: TokenCallback) {
        try {
            // Unlike createToken, this flow never fetches the key, never changes the return URL
            // and sends no order number.
            val amount = totalAmount.toDouble()

            // 验证货币类型
            val currency = Currency.getInstance(if (useRubCurrency) "RUB" else currencyType)
            val shopId = context.getString(R.string.yandex_shop_id)
            LogUtils.d("YandexCheckoutKt", "currency: $currency, publicKey: ${publicKeyEntity?.pubKey}, shopId: $shopId")

            // 创建金额对象
            val amountObj = Amount(amount.toBigDecimal(), currency)

            val intent = Checkout.createSavedCardTokenizeIntent(context, SavedBankCardPaymentParameters(
                amount = amountObj,
                title = title,
                subtitle = content,
                clientApplicationKey = publicKeyEntity!!.pubKey,
                shopId = shopId,
                savedPaymentMethodId = paymentMethodId,
                savePaymentMethod = getSavePaymentMethod(2)
            ),
                createTestParameters(),
                UiParameters(true, ColorScheme(ContextCompat.getColor(context, R.color.colorAccent))))

            // 启动支付流程
            ResultRequester.from(context).launch(intent, 966) { requestCode, resultCode, data ->
                onSavedCardResult(onTokenCallback, requestCode, resultCode, data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 将绑定卡支付的结果返回给调用者
    private fun onSavedCardResult(onTokenCallback: TokenCallback?, requestCode: Int, resultCode: Int, data: Intent?) {
        // This applies the same filter as onTokenizeResult: only a successful result with code 966
        // reaches the callback.
        if (requestCode == 966 && resultCode == Activity.RESULT_OK) {
            val tokenizationResult = Checkout.createTokenizationResult(data!!)
            val (paymentToken, _) = tokenizationResult
            LogUtils.d("YandexCheckoutKt", "paymentToken: $paymentToken")
            onTokenCallback!!.onToken(paymentToken)
        }
    }

    /**
     * 提前获取Yandex公钥
     */
    @JvmStatic
    @Keep
    fun fetchPublicKey(context: Context?) {
        // Fetching early lets createToken skip its own key request and gives createSavedCardToken
        // the key it requires.
        val request = ApiRequest(ApiUrls.YANDEX_PUBLIC_KEY)
        HttpClient.execute(request, object : ResponseCallback<BaseResponseEntity<YandexPublicKeyEntity>>(context, false) {
            override fun onSuccess(result: BaseResponseEntity<YandexPublicKeyEntity>) {
                // This overwrites the shared cache, and a response without data sets it to null.
                // The next appendOrderNoToReturnUrl sees a different object and takes this
                // entity's returnUrl as its new base.
                publicKeyEntity = result.data
                LogUtils.log("YandexCheckoutKt", "yandex public key raw: $publicKeyEntity")
            }
        })
    }

    /**
     * 支付令牌化操作回调接口
     */
    interface TokenCallback {
        /**
         * 回调方法，返回生成的支付Token
         *
         * @param token 生成的支付Token
         */
        fun onToken(token: String)
    }

    // 获取默认的支付方式保存选项
    private fun getDefaultSavePaymentMethod(): SavePaymentMethod {
        return getSavePaymentMethod(1)
    }

    // 根据code获取支付方式保存选项
    private fun getSavePaymentMethod(code: Int): SavePaymentMethod {
        // Codes outside 0..2 fall back to USER_SELECTS, the same as 0; for example,
        // getSavePaymentMethod(5) returns USER_SELECTS.
        return when (code) {
            0 -> SavePaymentMethod.USER_SELECTS
            1 -> SavePaymentMethod.ON
            2 -> SavePaymentMethod.OFF
            else -> SavePaymentMethod.USER_SELECTS
        }
    }

    // 获取支持的支付方式类型
    private fun getPaymentMethodTypes(): Set<PaymentMethodType> {
        // A new set holding only these two types is built on each call and passed to the new-card
        // screen.
        val result: MutableSet<PaymentMethodType> = HashSet()
        result.add(PaymentMethodType.BANK_CARD)
        result.add(PaymentMethodType.SBERBANK)
        return result
    }

    // 是否使用模拟支付模式（默认为不使用）
    private val isMockPayment: Boolean
        get() = false

    private fun createTestParameters(): TestParameters {
        var mockConfiguration: MockConfiguration? = null
        // isMockPayment always returns false, so mockConfiguration stays null and no mock setup is
        // passed to the SDK.
        if (isMockPayment) {
            val paymentAuthPassed = true
            val linkedCardsCount = 1
            // This block runs only when mock mode is on: the mock is set up with a zero-rouble
            // amount, passed authentication and one linked card.
            val servicesAvailable = BigDecimal.valueOf((0).toLong()).let { it ->
                val currency = Currency.getInstance("RUB")
                Amount(it, currency)
            }
            mockConfiguration = MockConfiguration(
                completeWithError = false,
                paymentAuthPassed = paymentAuthPassed, linkedCardsCount, servicesAvailable)
        }
        return TestParameters(true, true, mockConfiguration)
    }
}
