/*
 * A RecyclerView for clues that keeps focus on itself and hands key input to a
 * CrossInputConnection, telling the keyboard there is no editable text.
 */
package com.belmelor.android.crossword.play

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.recyclerview.widget.RecyclerView
import app.zenvadex.CrossInputConnection

class CluesRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    init {
        // Blocking descendant focus keeps this view as the focused one, so the input connection is
        // requested here and not from a clue row.
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS)
    }


    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val inputConnection = CrossInputConnection(this, false)
        outAttrs.actionLabel = null
        // TYPE_NULL with IME_NULL makes the keyboard send plain key events with no text field or
        // action button.
        outAttrs.inputType = InputType.TYPE_NULL
        outAttrs.imeOptions = EditorInfo.IME_NULL
        return inputConnection
    }

}
