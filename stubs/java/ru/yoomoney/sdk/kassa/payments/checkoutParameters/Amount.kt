// Stand-in for the YooKassa (YooMoney) payments SDK's ru.yoomoney.sdk.kassa.payments.checkoutParameters.Amount (not on Maven Central).
package ru.yoomoney.sdk.kassa.payments.checkoutParameters

import java.math.BigDecimal
import java.util.Currency

/** A sum of money in one currency. */
data class Amount(val value: BigDecimal, val currency: Currency)
