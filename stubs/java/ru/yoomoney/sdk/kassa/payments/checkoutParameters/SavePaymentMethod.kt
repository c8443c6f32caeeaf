// Stand-in for the YooKassa (YooMoney) payments SDK's ru.yoomoney.sdk.kassa.payments.checkoutParameters.SavePaymentMethod (not on Maven Central).
package ru.yoomoney.sdk.kassa.payments.checkoutParameters

/** Whether the payment method is saved for later payments: always, never, or as the user chooses. */
enum class SavePaymentMethod {
    ON,
    OFF,
    USER_SELECTS
}
