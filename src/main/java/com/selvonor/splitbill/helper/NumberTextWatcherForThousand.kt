/*
 * Reformats an EditText after every edit: it strips the commas, groups the digits before the point
 * and writes the result back only when it differs.
 */
package com.selvonor.splitbill.helper

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.util.Locale

/**
 * Shows the typed price with comma thousands separators ("12500" reads "12,500"), the cursor at
 * its end. Digits after a decimal point are left as typed.
 */
class NumberTextWatcherForThousand(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val plain = trimCommaOfString(s.toString())
        val point = plain.indexOf('.').let { if (it < 0) plain.length else it }
        // Text whose whole part is not a Long, such as "", ".5" or "1-2", is left alone. For
        // "1234.5" the whole part is 1234 and the tail is ".5".
        val whole = plain.substring(0, point).toLongOrNull() ?: return
        // Locale.US makes the separator a comma whatever the device language, so trimCommaOfString
        // can strip it off again.
        val text = String.format(Locale.US, "%,d", whole) + plain.substring(point)
        // Text that is already grouped is not touched, so the cursor stays where the user put it.
        if (text != s.toString()) {
            // Removed while it rewrites the field, so the new text does not call it again.
            editText.removeTextChangedListener(this)
            editText.setText(text)
            editText.setSelection(text.length)
            editText.addTextChangedListener(this)
        }
    }

    companion object {
        fun trimCommaOfString(string: String): String {
            return string.replace(",", "")
        }
    }
}
