/*
 * Builds an on-screen keyboard from rows of characters and turns each character into a button that
 * reports its character to the LetterInputListener. Every button is placed by hand in onLayout,
 * not by FrameLayout's own layout. initKeyboard or setCustomKeyboard fills keyLayout and the
 * matching keyRows of views. computeKeySize derives one key width and height from the view size
 * and the widest row. layoutKeyRows centres the letter rows, pins the function or Enter key to the
 * left edge and pins the space key to the right. setupMenu switches to a menu mode that removes
 * the letter keys, adds close and clear buttons and places rows with layoutFixedKeys, while
 * findRect and getAbsoluteMenuCoordinates let callers locate keys through CellRectProvider.
 */
package com.belmelor.android.crossword.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import app.zenvadex.AppUtils
import app.zenvadex.GridColors
import app.zenvadex.KeyboardLetters
import app.zenvadex.PrefsGameSettings
import com.belmelor.android.crossword.R
import logging.Logger
import crossword.draw.CellRectProvider
import crossword.draw.LetterInputListener
import java.util.Locale

// Key codes stored as view tags
private const val keyCodeFunction = '\u03e7'
/**
 * Tag characters that mark special keys in a row: the enter code becomes a button labelled Enter
 * and, like the function code, is drawn at the left edge outside the centred letter flow.
 */
private const val keyCodeEnter = '$'
/**
 * Integer codes for the menu buttons; createFunctionButton turns them into Char tags with toChar,
 * so a click on them reaches the listener as that character.
 */
private const val keyCodeClose = 992
private const val keyCodeClear = 991

class NewCustomKeyboardView(
    context: Context, attrs: AttributeSet
) : FrameLayout(context, attrs), CellRectProvider {

    /**
     * Horizontal gap in pixels between neighbouring keys; it is counted both in the key width
     * formula and in the row centring.
     */
    private val keySpacing: Int = if (AppUtils.isTablet(context)) 2 else 0

    /**
     * Vertical gap between key rows
     */
    private var rowSpacing: Int = if (AppUtils.isTablet(context)) 1 else 0


    private lateinit var colorOptions: GridColors
    var prefs: PrefsGameSettings? = null

    /**
     * Key size in pixels, set by computeKeySize; while either value is still 1, createKeyViews
     * gives new keys WRAP_CONTENT instead of a fixed size.
     */
    private var keyWidth = 1
    private var keyHeight = 1

    /**
     * Keyboard keys layout: 2D-array of Chars
     */
    private var keyLayout: List<CharArray> = KeyboardLetters.KB_GRID

    /**
     * Row -> Column -> Key View
     */
    private var keyRows: MutableList<MutableList<View>> = ArrayList()

    /**
     * Keys string last passed to initKeyboard; computeKeySize uses it only to pick a row count
     * when no key rows exist yet, 3 for a blank string and 2 otherwise.
     */
    private var currentKeys:String? = null

    private var backgroundColor: Int = Color.WHITE

    private var textColor = 0xFFEEEEEE.toInt()

    private var disabledColor = Color.parseColor("#999999")

    var listener: LetterInputListener? = null

    private var isDarkMode = false

    /**
     * Shared by every key: the view's tag is forwarded to the listener only when it is a Char, and
     * nothing happens while no listener is set.
     */
    private val keyClickListener = OnClickListener { v ->
        val key = v.tag
        if (key is Char) {
            listener?.onLetterEntered(key)
        }
    }

    /**
     * Takes effect only for keys created afterwards, because createKeyViews reads the flag when it
     * builds the function key; call it before initKeyboard or setCustomKeyboard.
     */
    fun enableHideSpecialKeys() {
        hideSpecialKeys = true
    }

    private var hideSpecialKeys = false

    /**
     * Set by setupMenu, and nothing in this class sets it back to false; while true, onLayout
     * places keys with layoutFixedKeys instead of layoutKeyRows.
     */
    private var dialogMode = false

    init {

        // Colors are resolved before any key is built, since each button copies textColor when it
        // is created.
        applyThemeColors()
    }


    /**
     * Builds one view per character, adds each as a child at once and returns the views in the
     * same row and column shape as rows, which layoutKeyRows relies on when it indexes keyLayout
     * at the same positions. Space and the function code become icon buttons with id R.id.key;
     * every other character becomes a letter button whose text is that character.
     */
    private fun createKeyViews(context: Context?, rows: List<CharArray>): MutableList<MutableList<View>> {

        val rowsViews = mutableListOf<MutableList<View>>()

        for (rowCodes in rows) {
            val columnViews = mutableListOf<View>()

            for (code in rowCodes) {

                val createFunctionKey = (code == keyCodeFunction)
                val createEnterKey = (code == keyCodeEnter)

                val createFunctionButton = (code == ' ' || createFunctionKey)
                val keyView = if (createFunctionButton) Button(context).apply {

                    setCompoundDrawablesWithIntrinsicBounds(0, when {
                        code == ' ' -> if (isDarkMode) R.drawable.ic_space_bar_white_24dp else R.drawable.ic_space_bar_black_24dp
                        else -> R.drawable.ic_backspace_white_24dp
                    }, 0, 0)
                    // The word says what the key does: the space code erases, the function key opens the menu.
                    text = resources.getString(if (code == ' ') R.string.key_erase else R.string.key_menu)
                    setTextColor(textColor)
                    isAllCaps = false

                    id = R.id.key
                    // The hidden key stays INVISIBLE rather than GONE, so it keeps its place in
                    // the row.
                    if (hideSpecialKeys && createFunctionKey) {
                        visibility = View.INVISIBLE
                    }

                } else Button(context).apply {
                    id = R.id.view_letter_key
                    text = if (createEnterKey) "Enter" else "$code"
                    tag = code
                    setTextColor(textColor)
                    gravity = Gravity.CENTER
                    isAllCaps = false
                }

                if (isDarkMode) {
                    keyView.setBackgroundResource(if (colorOptions.usesLightTheme()) R.drawable.backgrounds_dark else R.drawable.backgrounds_simple_dark)
                } else {
                    keyView.setBackgroundResource(R.drawable.backgrounds)
                }

                keyView.setPadding(0, 0, 0, 0)

                if (keyWidth > 1 && keyHeight > 1) {
                    keyView.layoutParams = LayoutParams(keyWidth, keyHeight)
                } else {
                    keyView.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                // Overwrites any tag set above, so every key, space and function keys included,
                // carries its character into keyClickListener.
                keyView.tag = code
                this.addView(keyView)

                keyView.setOnClickListener(keyClickListener)

                // A long press on space sends '_' instead of the space key's normal character.
                if (code == ' ') {
                    keyView.setOnLongClickListener {
                        listener?.onLetterEntered('_')
                        true
                    }
                }
                keyView.isSaveEnabled = false
                columnViews.add(keyView)
            }
            rowsViews.add(columnViews)
        }

        return rowsViews
    }

    /**
     * Builds a menu button whose tag is code.toChar(), so keyClickListener passes that character
     * on. Its text size starts at the smaller key side divided by 1.75, but updateTextSizes later
     * gives it the shared letter size, because these buttons have no R.id.key id.
     */
    private fun createFunctionButton(label: String, code: Int): Button {
        return Button(context).apply {
            text = label
            setTextColor(textColor)
            gravity = Gravity.CENTER
            isAllCaps = false

            setBackgroundResource(R.drawable.backgrounds)
            setPadding(0, 0, 0, 0)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setOnClickListener(keyClickListener)
            isSaveEnabled = false
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (minOf(keyWidth, keyHeight) / 1.75).toFloat())
            tag = code.toChar()
        }
    }

    private var keyViews: MutableList<View> = ArrayList()

    /**
     * Places each key by absolute coordinates. A row's width counts only its flowing keys: a space
     * key and a function or Enter key are each subtracted because they are pinned to the edges.
     * With width 1000, no padding or spacing and keyWidth 100, the function and space row gets
     * requiredWidth 0 and startX 500; the function key is drawn 120 wide at 0, startX returns to
     * 500, and the space key is drawn 150 wide from 850.
     */
    @SuppressLint("DrawAllocation")
    private fun layoutKeyRows() {

        var startY = this.paddingTop
        var startX = 0
        var savedX = 0

        for ((index, keysInRow) in keyRows.withIndex()) {

            var requiredWidth = keysInRow.size * keyWidth

            if (keyLayout[index].contains(' ')) {
                requiredWidth -= keyWidth + keySpacing
            }
            if (keyLayout[index].contains(keyCodeFunction) || keyLayout[index].contains(keyCodeEnter)) {
                requiredWidth -= keyWidth + keySpacing
            }

            // pad horizontal coordinates
            val totalKeyPadding = keySpacing * (keysInRow.size - 1)

            var displayWidth = this.width - this.paddingLeft - this.paddingRight
            // Half the leftover width goes to each side, which centres the flowing keys; the gap
            // turns negative when the row is wider than the view.
            val horizontalGap = displayWidth - requiredWidth - totalKeyPadding
            startX = this.paddingLeft + horizontalGap / 2

            if (index > 0) {
                startY += rowSpacing + keyHeight
            }

            for ((keyIndex, keyView) in keysInRow.withIndex()) {

                // No step after a function or Enter key, since that key was drawn at the left edge
                // and used no slot in the flow.
                if (keyIndex > 0) {
                    val prevCode = keyLayout[index][keyIndex - 1]
                    if (prevCode != keyCodeFunction && prevCode != keyCodeEnter) {
                        startX += keySpacing + keyWidth
                    }
                }

                val code = keyLayout[index][keyIndex]

                if (code == ' ') {
                    startX = width - paddingRight - (1.5 * keyWidth).toInt()
                } else if (code == keyCodeFunction || code == keyCodeEnter) {
                    // function and enter keys start at the left edge; remember the row position
                    savedX = startX
                    startX = paddingLeft
                }

                val keyViewWidth = when {
                    code == ' ' -> (keyWidth * 1.5).toInt()
                    code == keyCodeFunction -> (keyWidth * 1.2).toInt()
                    code == keyCodeEnter -> (keyWidth * 1.5).toInt()
                    else -> keyWidth
                }

                if (!isDarkMode) {
                    // skip padding for classic theme
                    keyView.measure(
                        MeasureSpec.makeMeasureSpec(keyViewWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(keyHeight, MeasureSpec.EXACTLY)
                    )
                    keyView.layout(startX, startY, startX + keyViewWidth, startY + keyHeight)
                } else {
                    // Dark mode shrinks each key by a twentieth of its size on every side: a 100
                    // by 80 key gets insets of 5 and 4 and is drawn 90 by 72.
                    val toScaleX = keyViewWidth / 20
                    val toScaleY = keyHeight / 20
                    keyView.measure(
                        MeasureSpec.makeMeasureSpec(keyViewWidth - toScaleX * 2, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(keyHeight - toScaleY * 2, MeasureSpec.EXACTLY)
                    )
                    keyView.layout(
                        startX + toScaleX,
                        startY + toScaleY,
                        startX + keyViewWidth - toScaleX,
                        startY + keyHeight - toScaleY
                    )
                }

                // Restores the centred flow position saved before the jump to the left edge.
                if (code == keyCodeFunction || code == keyCodeEnter) startX = savedX
                // Layout params go back to the plain key size even for wider keys; the drawn
                // bounds come only from the layout call above.
                keyView.layoutParams.width = keyWidth
                keyView.layoutParams.height = keyHeight
                keyView.invalidate()
            }
        }
    }

    /**
     * To create static layout
     */
    private fun layoutFixedKeys() {

        var startY = this.paddingTop
        var startX: Int

        // Gap between keys in row 0. Row 1 replaces it, and since the variable lives outside the
        // loop, row 2 keeps row 1's value.
        var horizontalPadding = (keySpacing + 10) * 2

        for ((index, keysInRow) in keyRows.withIndex()) {

            var keyViewWidth = (keyWidth * 1.2).toInt()
            startX = this.paddingLeft

            // menu buttons row: wide keys centered horizontally
            if (index == 1) {
                // setupMenu appends the close and clear buttons to row 1, and each is drawn four
                // keys wide. With 1000 pixels free, keyWidth 100 and two buttons,
                // horizontalPadding is 100, the first button starts at 50 and the second at 550,
                // leaving 50 on each side. The count includes a clear button hidden as GONE.
                keyViewWidth = keyWidth * 4
                horizontalPadding = (this.width - this.paddingRight - this.paddingLeft - keysInRow.size * keyViewWidth) / 2
                startX = this.paddingLeft + horizontalPadding / 2
            }

            // move layout by Y
            if (index > 0) {
                startY += rowSpacing + keyHeight
            }

            for ((keyIndex, keyView) in keysInRow.withIndex()) {


                if (keyIndex > 0) {
                    startX += horizontalPadding + keyViewWidth
                }

                keyView.measure(
                    MeasureSpec.makeMeasureSpec(keyViewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(keyHeight, MeasureSpec.EXACTLY)
                )

                keyView.layout(
                    startX,
                    startY,
                    startX + keyViewWidth,
                    startY + keyHeight
                )

                keyView.layoutParams.width = keyViewWidth
                keyView.layoutParams.height = keyHeight
                keyView.invalidate()
            }
        }
    }

    /**
     * Reads the background and text colors from the current theme; only keys built afterwards pick
     * up the new textColor.
     */
    private fun applyThemeColors() {
        backgroundColor = AppUtils.resolveThemeAttrData(context, R.attr.inputColorBackground)
        setBackgroundColor(backgroundColor)
        textColor = AppUtils.resolveThemeAttrData(context, R.attr.cursiveTextColor)
    }

    /**
     * Sets every key's layout params to the shared size and refreshes text sizes; the actual
     * bounds are still set later in onLayout.
     */
    private fun resizeKeys() {

        for (views in keyRows) {
            for (view in views) {
                view.layoutParams.height = keyHeight
                view.layoutParams.width = keyWidth
            }
        }
        updateTextSizes()
    }

    private fun computeKeySize() {

        // The widest of the default rows and the rows shown sets the key width, so a long level
        // keyboard still fits.
        val layout = KeyboardLetters.KB_GRID + keyLayout

        val availableWidth = this.width - this.paddingLeft - this.paddingRight
        val availableHeight = this.height - this.paddingTop - this.paddingBottom

        var rowsCount = if (keyRows.isNotEmpty()) keyRows.size
        else {
            if (currentKeys.isNullOrBlank())3 else 2
        }
        // Two row gaps are taken off before dividing: 300 pixels tall, rowSpacing 1 and 3 rows
        // give (300 - 2) / 3 = 99.
        keyHeight = (availableHeight - (rowSpacing * 2)) / rowsCount

        // A row holding a space or function key counts one extra slot for the wider keys, and
        // maxOrNull()!! throws if the combined list has no rows. With 1000 pixels, 10 slots and
        // keySpacing 2, keyWidth is floor(982 / 10) = 98.
        val maxKeysInRow = layout.map { row -> row.size + if (row.contains(' ') || row.contains(
                keyCodeFunction)) 1 else 0 }.maxOrNull()!!
        keyWidth = Math.floor(
                (availableWidth - ((maxKeysInRow - 1) * keySpacing)).toDouble() / maxKeysInRow
            ).toInt()

        resizeKeys()
    }

    /**
     * Returns the first button, in row order, whose text equals letter ignoring case, so key
     * labels can match as well as letters; a single space is never looked up. The Rect holds the
     * button's x and y relative to this view in left and top, and its width and height in right
     * and bottom.
     */
    override fun findRect(letter: String): Rect? {

        if (AppUtils.isNotEmpty(letter) && letter != " ") {
            for (row in keyRows) {
                for (button in row) if (button is Button) {
                    if (letter.equals(button.text.toString(), ignoreCase = true)) {
                        return Rect(button.x.toInt(), button.y.toInt(), button.width, button.height)
                    }
                }
            }
        }
        return null
    }

    /**
     * Switches to menu mode. A keyboard with fewer than three rows is discarded and rebuilt as
     * three empty rows with a new function key in the last row. Otherwise every key not tagged
     * with the function code is removed, which also clears close and clear buttons left by an
     * earlier call. The close and clear buttons are then appended to row 1, and clear is hidden
     * when pagesExists is false.
     */
    fun setupMenu(pagesExists: Boolean) {
        dialogMode = true
        var reInit = keyRows.size<3

        if (reInit) {
            removeAllViews()
            for (row in keyRows) {
                row.clear()
            }
            keyRows.clear()
        }

        if (keyRows.isNotEmpty()) {
            // clear keys not same as function key
            for (row in keyRows) {
                for (key in row) {
                    if (key.tag != keyCodeFunction) {
                        this.removeView(key)
                    }
                }
            }
            for (row in keyRows) {
                row.removeAll {
                    it.tag != keyCodeFunction
                }
            }
        } else {
            for (i in 0 until 3) {
                keyRows.add(mutableListOf())
            }
            // Sizes must exist before the buttons below are made, because createFunctionButton
            // derives its text size from them.
            computeKeySize()
            val oldFunctionKey = ImageButton(context).apply {

                setImageResource(R.drawable.ic_backspace_white_24dp)

                setBackgroundResource(R.drawable.backgrounds)
                setPadding(0, 0, 0, 0)
                setOnClickListener(keyClickListener)
                isSaveEnabled = false
                tag = keyCodeFunction
            }
            this.addView(oldFunctionKey)
            keyRows[2].add(oldFunctionKey)
        }

        val backBtn = createFunctionButton(context.resources.getString(if (isDarkMode) R.string.close else R.string.close_clear),
            keyCodeClose)
        this.addView(backBtn)
        keyRows[1].add(backBtn)

        val clearBtn = createFunctionButton(
            context.resources.getString(R.string.clear_textbox),
            keyCodeClear)
        this.addView(clearBtn)
        keyRows[1].add(clearBtn)
        if (!pagesExists) {
            clearBtn.visibility = View.GONE
        }
        this.requestLayout()
    }

    /**
     * Uses the first key of the last row, which is the function key whenever the keyboard was
     * built from a keys string. This view's position is added to the key's, so the Rect is in the
     * parent's coordinates. first() and last() throw if keyRows or its last row is empty.
     */
    override fun getAbsoluteMenuCoordinates(): Rect {
        return (keyRows.last().first()).run {
            val xAbs = this@NewCustomKeyboardView.x + this.x
            val yAbs = this@NewCustomKeyboardView.y + this.y
            Rect(
                xAbs.toInt(),
                yAbs.toInt(),
                xAbs.toInt() + this.width,
                yAbs.toInt() + this.height
            )
        }
    }

    /**
     * Rebuilds all key views. A non-empty keys string becomes one upper-cased row followed by a
     * function and space row, while a null or empty string keeps the current keyLayout, which is
     * the default grid at first. Sizes are recomputed from the current view size before the layout
     * request.
     */
    fun initKeyboard(keys: String?) {
        Logger.log("initKeyboard $keys")
        this.removeAllViews()
        currentKeys = keys
        if (!keys.isNullOrEmpty()) {
            keyLayout = listOf(keys.uppercase(Locale.getDefault()).toCharArray(), charArrayOf(keyCodeFunction, ' '))
        }

        keyRows = createKeyViews(context, keyLayout)
        computeKeySize()

        this.requestLayout()
    }

    /**
     * Scales text to the smaller key side, divided by 1.2 with large font and 1.55 otherwise;
     * Enter gets 0.8 of that and the space and function keys 0.35. With 100 by 120 keys and normal
     * font, letters get about 64.5 pixels, Enter about 51.6 and the icon keys about 22.6.
     */
    fun updateTextSizes() {
        val largeFontToChar = if (prefs?.isLargeFont() == true) 1.2 else 1.55
        val size = (minOf(keyWidth, keyHeight) / largeFontToChar).toFloat()
        for (row in keyRows) {
            for (button in row) {
                if (button is Button) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
                }
                if (button is Button && button.text == "Enter") {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size * 0.8).toFloat())
                }
                if (button is Button && button.id == R.id.key) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size * 0.35).toFloat())
                }
            }
        }
    }

    /**
     * Does not call the FrameLayout layout, so these two methods alone position the children.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        Logger.log("onLayout %s %s", keyWidth, keyHeight)
        if (dialogMode) {
            layoutFixedKeys()
        } else {
            layoutKeyRows()
        }
    }

    /**
     * Key sizes depend on the view size, so they are recomputed on every size change, and the next
     * layout pass applies them.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.log("onSizeChanged")

        computeKeySize()
    }

    /**
     * Splits keys into two upper-cased rows with the first half rounded down, so 7 characters give
     * rows of 3 and 4; five or fewer stay in one row followed by an empty row. A function and
     * space row is always appended. Unlike initKeyboard, this leaves currentKeys unchanged and
     * runs only resizeKeys, so keys keep the sizes from the last computeKeySize call.
     */
    fun setCustomKeyboard(keys: String) {
        removeAllViews()
        invalidate()

        val keysArray = ArrayList<CharArray>()
        if (keys.length > 5) {

            keysArray.add(
                keys.substring(
                    0, keys.length / 2
                ).uppercase(Locale.getDefault())
                    .toCharArray()
            )
            keysArray.add(
                keys.substring(
                    keys.length / 2
                ).uppercase(Locale.getDefault())
                    .toCharArray()
            )
        } else {
            keysArray.add(keys.uppercase(Locale.getDefault()).toCharArray())
            keysArray.add(CharArray(0))
        }
        keysArray.add(charArrayOf(keyCodeFunction, ' '))

        keyLayout = keysArray

        keyRows = createKeyViews(context, keysArray)
        resizeKeys()
        this.requestLayout()
    }
}
