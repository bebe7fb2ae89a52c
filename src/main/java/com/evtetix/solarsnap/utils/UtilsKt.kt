/*
 * Turns off link underlining in a TextView by adding, over each URL span's range, a URL span with
 * the same address whose drawing clears the underline.
 */
@file:JvmName("UtilsKt")

package com.evtetix.solarsnap.utils

import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.widget.TextView

fun TextView.removeLinksUnderline() {
    val spannable = SpannableString(this.text)
    for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
        spannable.setSpan(object : URLSpan(span.url) {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0)
    }
    // The edited copy is separate from the view, so the change shows only once it is assigned
    // back.
    this.text = spannable
}
