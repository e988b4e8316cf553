package com.belmelor.android.crossword.play

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.StringRes

/**
 * A text bubble shown in a popup window below its anchor view; a tap anywhere dismisses it.
 */
class Tooltip private constructor(builder: Builder) {
    private val mPopupWindow: PopupWindow

    init {
        val context = builder.anchor.context
        val textView = TextView(context)
        textView.setText(builder.textRes)
        textView.setTextColor(builder.textColor)
        // A value of 0 means no size was set, so the TextView keeps its default size.
        if (builder.textSizeRes != 0) {
            // getDimension already returns pixels, hence COMPLEX_UNIT_PX; a scaled unit here would
            // scale the size twice.
            textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(builder.textSizeRes))
        }
        // 8dp in pixels; at density 2.0 this is 16px on each side.
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        textView.setBackgroundColor(builder.backgroundColor)
        val container = FrameLayout(context)
        container.addView(textView)
        mPopupWindow = PopupWindow(container, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // A background drawable is set so that outside touches dismiss the popup on older Android
        // versions too.
        mPopupWindow.setBackgroundDrawable(ColorDrawable(0))
        mPopupWindow.isOutsideTouchable = true
        // The popup is not focusable, so the screen underneath keeps input focus and key events.
        mPopupWindow.isFocusable = false
        container.setOnClickListener { dismiss() }
        val listener = builder.dismissListener
        // The listener is read once here; changing the builder afterwards does not affect this
        // tooltip.
        mPopupWindow.setOnDismissListener { listener?.invoke(this) }
    }

    fun isShowing(): Boolean = mPopupWindow.isShowing

    /**
     * Calling this again after dismissal does nothing.
     */
    fun dismiss() {
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss()
        }
    }

    class Builder(val anchor: View) {
        @StringRes var textRes: Int = 0
        var backgroundColor: Int = 0
        var textColor: Int = 0
        @DimenRes var textSizeRes: Int = 0
        var dismissListener: ((Tooltip) -> Unit)? = null

        fun setText(@StringRes text: Int): Builder = apply { textRes = text }
        fun setBackgroundColor(color: Int): Builder = apply { backgroundColor = color }
        fun setTextColor(color: Int): Builder = apply { textColor = color }
        fun setTextSize(@DimenRes size: Int): Builder = apply { textSizeRes = size }
        fun setOnDismissListener(listener: (Tooltip) -> Unit): Builder = apply { dismissListener = listener }

        fun show(): Tooltip {
            val tooltip = Tooltip(this)
            // Every show() builds a new Tooltip, so a tooltip already showing stays until its own
            // dismiss.
            tooltip.mPopupWindow.showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL)
            return tooltip
        }
    }
}
