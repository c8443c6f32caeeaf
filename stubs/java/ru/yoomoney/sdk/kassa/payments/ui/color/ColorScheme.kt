// Stand-in for the YooKassa (YooMoney) payments SDK's ru.yoomoney.sdk.kassa.payments.ui.color.ColorScheme (not on Maven Central).
package ru.yoomoney.sdk.kassa.payments.ui.color

/** The checkout's main colour (an ARGB int). */
data class ColorScheme(val primaryColor: Int)
