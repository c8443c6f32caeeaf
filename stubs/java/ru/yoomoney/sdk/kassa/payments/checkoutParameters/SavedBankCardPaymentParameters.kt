// Stand-in for the YooKassa (YooMoney) payments SDK's ru.yoomoney.sdk.kassa.payments.checkoutParameters.SavedBankCardPaymentParameters (not on Maven Central).
package ru.yoomoney.sdk.kassa.payments.checkoutParameters

/** What a checkout with a card saved before (savedPaymentMethodId) charges, and for which shop. */
data class SavedBankCardPaymentParameters(
    val amount: Amount,
    val title: String,
    val subtitle: String,
    val clientApplicationKey: String,
    val shopId: String,
    val savedPaymentMethodId: String,
    val savePaymentMethod: SavePaymentMethod
)
