// Stand-in for the YooKassa (YooMoney) payments SDK's ru.yoomoney.sdk.kassa.payments.checkoutParameters.UiParameters (not on Maven Central).
package ru.yoomoney.sdk.kassa.payments.checkoutParameters

import ru.yoomoney.sdk.kassa.payments.ui.color.ColorScheme

/** How the checkout looks: whether it shows the logo, and its colours. */
data class UiParameters(val showLogo: Boolean, val colorScheme: ColorScheme)
