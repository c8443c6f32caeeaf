// Stand-in for the YooKassa (YooMoney) payments SDK's ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentParameters (not on Maven Central).
package ru.yoomoney.sdk.kassa.payments.checkoutParameters

/** What a checkout with a new payment method charges, for which shop, and how it may be paid. */
data class PaymentParameters(
    val amount: Amount,
    val title: String,
    val subtitle: String,
    val clientApplicationKey: String,
    val shopId: String,
    val savePaymentMethod: SavePaymentMethod,
    val paymentMethodTypes: Set<PaymentMethodType>,
    val gatewayId: String? = null,
    val customReturnUrl: String? = null,
    val userPhoneNumber: String? = null
)
