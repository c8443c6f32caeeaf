// Stand-in for the YooKassa (YooMoney) payments SDK's ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentMethodType (not on Maven Central).
package ru.yoomoney.sdk.kassa.payments.checkoutParameters

/** The ways of paying the checkout may offer. */
enum class PaymentMethodType {
    BANK_CARD,
    SBERBANK
}
