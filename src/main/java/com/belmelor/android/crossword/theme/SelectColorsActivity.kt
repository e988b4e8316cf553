package com.belmelor.android.crossword.theme

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.analytics.AnalyticsHub
import app.base.BaseActivity
import app.billing.RemoteConfigManager
import app.zenvadex.GridColors
import app.zenvadex.PrefsGameSettings
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import javax.inject.Inject

/**
 * The colour editor the settings open: the six cell colours of the grid, each picked with the
 * colour picker. A picked colour is saved and switches the grid to the custom colours; unticking
 * "custom colours" goes back to the theme's own.
 */
class SelectColorsActivity : BaseActivity(), ColorPickerDialogListener {
    @Inject lateinit var themeManager: GridColors
    @Inject lateinit var remoteConfigManager: RemoteConfigManager
    @Inject lateinit var prefs: PrefsGameSettings
    @Inject lateinit var analyticsHub: AnalyticsHub

    private lateinit var customCheck: CheckBox
    private lateinit var swatches: Array<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_colors)
        (applicationContext as App).appComponent.inject(this)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.colors_title)
        // Colours are reloaded before the swatches are painted, so the swatches match the current
        // custom-or-theme choice.
        themeManager.reloadColors(this)

        customCheck = findViewById(R.id.custom_colors_check)
        customCheck.isChecked = prefs.isCustomTheme
        // A tap anywhere on the row toggles the box, not only a tap on the box itself.
        findViewById<View>(R.id.custom_colors_row).setOnClickListener {
            setCustomColors(!customCheck.isChecked)
        }
        val list = findViewById<ViewGroup>(R.id.colors_list)
        // One row per colour name; swatches[index] and the dialog id both follow COLOR_NAMES
        // order.
        swatches = Array(COLOR_NAMES.size) { index ->
            val row = layoutInflater.inflate(R.layout.item_color_row, list, false)
            row.findViewById<TextView>(R.id.color_name).setText(COLOR_NAMES[index])
            row.setOnClickListener { pickColor(index) }
            list.addView(row)
            row.findViewById<View>(R.id.color_swatch)
        }
        showColors()
    }

    private fun pickColor(index: Int) {
        // The dialog id is the colour index, which onColorSelected maps back to the matching
        // setter.
        ColorPickerDialog.newBuilder()
            .setDialogId(index)
            .setColor(colorAt(index))
            .setShowAlphaSlider(false)
            .setDialogTitle(COLOR_NAMES[index])
            .show(this)
    }

    override fun onColorSelected(dialogId: Int, color: Int) {
        // An id outside 0..5 sets no colour but still saves the colours and switches to custom
        // colours.
        when (dialogId) {
            0 -> themeManager.setNormalCellColor(color)
            1 -> themeManager.setSelectedCellColor(color)
            2 -> themeManager.setHighlightedCellColor(color)
            3 -> themeManager.setSolvedCellColor(color)
            4 -> themeManager.setTextColor(color)
            5 -> themeManager.setStrokeColor(color)
        }
        // All six colours are saved, so the ones not changed keep what the grid shows now.
        themeManager.saveCellColors()
        // Picking any colour turns custom colours on, even when the box was unticked.
        setCustomColors(true)
    }

    override fun onDialogDismissed(dialogId: Int) {}

    /**
     * The pref and the manager get the new value before the colours are reloaded and the box and
     * swatches repainted.
     */
    private fun setCustomColors(custom: Boolean) {
        prefs.setCustomTheme(custom)
        themeManager.setCustomTheme(custom)
        themeManager.reloadColors(this)
        customCheck.isChecked = custom
        showColors()
    }

    private fun showColors() {
        swatches.forEachIndexed { index, swatch -> swatch.setBackgroundColor(colorAt(index)) }
    }

    /**
     * Index 5 and any higher index give the stroke colour.
     */
    private fun colorAt(index: Int): Int = when (index) {
        0 -> themeManager.getNormalCellColor()
        1 -> themeManager.getSelectedCellColor()
        2 -> themeManager.getHighlightedCellColor()
        3 -> themeManager.getSolvedCellColor()
        4 -> themeManager.getTextColor()
        else -> themeManager.getStrokeColor()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    companion object {
        /** Names of the colours in the order of the dialog ids. */
        private val COLOR_NAMES = intArrayOf(
            R.string.color_cell_normal,
            R.string.color_cell_selected,
            R.string.color_cell_highlighted,
            R.string.color_cell_solved,
            R.string.color_cell_text,
            R.string.color_cell_stroke
        )
    }
}
