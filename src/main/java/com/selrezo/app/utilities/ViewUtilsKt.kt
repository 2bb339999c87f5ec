/*
 * Kotlin extensions for views. They set margins and padding in dp, make some click listeners
 * ignore clicks for a while, and give shorter checked and text-change callbacks. Margin and
 * padding values pass through resolveValue, so null sides count as 0 dp.
 */
@file:JvmName("ViewUtilsKt")

package com.selrezo.app.utilities

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton

/**
 * Null counts as 0 dp. If AppUtilities2 has no instance, the result is 0.
 */
fun Int?.resolveValue(): Int {
    return AppUtilities2.getInstance()?.dpToPx(this ?: 0) ?: 0
}

fun RadioButton.setOnCheckedListener(onChecked: (Boolean) -> Unit) {
    setOnCheckedChangeListener { _, isChecked ->
        onChecked.invoke(isChecked)
    }
}

// Disables the view after a click and enables it again once the delay has passed
fun View?.setOnSafeClickListener(
    delayInMillis: Long,
    block: (View) -> Unit
) {
    this?.let {
        // One runnable is made per listener and reused for every click.
        val reEnableRunnable = ReEnableRunnable(it)
        it.setOnClickListener { view ->
            if (it.isEnabled) {
                it.isEnabled = false
                it.postDelayed(reEnableRunnable, delayInMillis)
                block.invoke(view)
            }
        }
    }
}

/**
 * Only afterTextChanged forwards text. A null Editable becomes the string "null".
 */
fun EditText.setOnTextChangedListener(onText: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            onText.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}

/**
 * Sets all four margins to 0.
 */
fun View?.resetMargins() {
    this.setMargins()
}

/**
 * A null side is set to 0, not left as it was. For example, setMargins(top = 8) gives 8 dp on top
 * and 0 on the other sides.
 */
fun View?.setMargins(
    left: Int? = 0,
    top: Int? = 0,
    right: Int? = 0,
    bottom: Int? = 0
) {
    this ?: return
    ((this.layoutParams as? ViewGroup.MarginLayoutParams))?.let { layoutParams ->
        layoutParams.setMargins(
            left.resolveValue(),
            top.resolveValue(),
            right.resolveValue(),
            bottom.resolveValue()
        )
        // Assigning the params back makes the view request a new layout. Views whose params are
        // not MarginLayoutParams are left unchanged.
        this.layoutParams = layoutParams
    }
}

/**
 * Sets all four padding sides to 0.
 */
fun View?.resetPadding() {
    this.setPadding()
}

fun View?.setPadding(
    left: Int? = 0,
    top: Int? = 0,
    right: Int? = 0,
    bottom: Int? = 0
) {
    this ?: return
    // This calls View's own four-int setPadding, since a member wins over an extension. It does
    // not call this function again.
    this.setPadding(
        left.resolveValue(),
        top.resolveValue(),
        right.resolveValue(),
        bottom.resolveValue()
    )
}
