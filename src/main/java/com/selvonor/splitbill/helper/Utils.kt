/*
 * Display formatting for amounts.
 */
package com.selvonor.splitbill.helper

import android.content.Context
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object Utils {
    /**
     * The text of a price or total with comma thousands separators and at most two decimals:
     * 28000.0 shows as 28,000.
     */
    fun numberSeparator(context: Context, value: Double): String {
        // The US symbols make the grouping a comma and the point a dot on any device, so 1234.567
        // shows as 1,234.57 and 12.5 as 12.5.
        return DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.US)).format(value)
    }
}
