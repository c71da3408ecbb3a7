package com.valtavo.lib.feature.paywall

/**
 * The store's prices as the paywall shows them. Per-month figures divide a plan's price by its
 * months; the save percents compare them with the monthly plan; the winback prices are the first
 * period of each plan's winback offer, null where the store offers none.
 */
data class PaywallPrices(
    val monthPrice: String,
    val yearPrice: String,
    val halfYearPrice: String?,
    val yearMonthlyPrice: String,
    val halfYearMonthlyPrice: String?,
    val yearSavings: String?,
    val yearSavePercent: Int?,
    val halfYearSavePercent: Int?,
    val winbackMonthPrice: String? = null,
    val winbackHalfYearPrice: String? = null,
    val winbackYearPrice: String? = null,
    val winbackHalfYearMonthlyPrice: String? = null,
    val winbackYearMonthlyPrice: String? = null,
    val winbackDiscountPercent: Int? = null,
    val pending: Boolean = false,
) {
    companion object {
        /** Sample prices for the preview screens, which buy nothing. */
        fun preview() = PaywallPrices(
            "$4.99", "$29.99", "$19.99", "$2.50", "$3.33", "$29.89", 50, 33,
            "$2.49", "$15.99", "$23.99", "$2.67", "$2.00", 20,
        )
    }
}
