// Stand-in for the YooKassa (YooMoney) payments SDK's ru.yoomoney.sdk.kassa.payments.checkoutParameters.TestParameters (not on Maven Central).
package ru.yoomoney.sdk.kassa.payments.checkoutParameters

/** Debug switches of the checkout: logs, Google Pay's test environment, and an optional mock mode. */
data class TestParameters(
    val showLogs: Boolean = false,
    val googlePayTestEnvironment: Boolean = false,
    val mockConfiguration: MockConfiguration? = null
)
