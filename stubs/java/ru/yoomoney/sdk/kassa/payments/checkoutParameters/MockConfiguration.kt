// Stand-in for the YooKassa (YooMoney) payments SDK's ru.yoomoney.sdk.kassa.payments.checkoutParameters.MockConfiguration (not on Maven Central).
package ru.yoomoney.sdk.kassa.payments.checkoutParameters

/** How the SDK's mock mode answers: with an error or not, signed in or not, its linked cards and fee. */
data class MockConfiguration(
    val completeWithError: Boolean,
    val paymentAuthPassed: Boolean,
    val linkedCardsCount: Int,
    val serviceFee: Amount
)
