// Stand-in for the YooKassa (YooMoney) payments SDK's ru.yoomoney.sdk.kassa.payments.TokenizationResult (not on Maven Central).
package ru.yoomoney.sdk.kassa.payments

import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentMethodType

/** What a successful checkout hands back: the one-time payment token and the way it was paid. */
data class TokenizationResult(val paymentToken: String, val paymentMethodType: PaymentMethodType)
