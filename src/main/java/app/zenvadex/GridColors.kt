/*
 * Holds the crossword grid's colors and its background choice. Cell colors come from the "colors"
 * SharedPreferences when the custom theme is on, or from theme attributes otherwise. All other
 * themed colors always come from theme attributes. reloadColors must run with a themed context
 * before the cell getters return real colors, because those fields start at 0. The setters change
 * only memory; saveCellColors writes the six cell colors under the keys reloadColors reads, so
 * set, save and reload round-trip. The background is either a saved color or an image path kept in
 * the same preferences.
 */
package app.zenvadex

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.graphics.toColorInt
import app.billing.RemoteConfigManager
import com.belmelor.android.crossword.R
import logging.Logger
import kotlin.math.max
import kotlin.math.min

class GridColors(
    context: Context,
    private val remoteConfigManager: RemoteConfigManager,
    private val prefs: PrefsGameSettings
) {
    /**
     * Read once at construction; later preference changes are seen only through setRoundedCells.
     */
    private var roundedCells = prefs.isRoundedCellsDefault()
    /**
     * Read once at construction; it picks the reloadColors branch and the createGradient colors
     * until setCustomTheme changes it.
     */
    private var customTheme = prefs.isCustomTheme
    private var altColorsEnabled: Boolean = false
    /**
     * One preferences file holds both the cell color keys and the two background keys.
     */
    private val colorPrefs: SharedPreferences = context.getSharedPreferences("colors", Context.MODE_PRIVATE)
    /**
     * The six cell colors stay 0 until reloadColors assigns them.
     */
    private var solvedCellColor: Int = 0
    private var selectedCellColor: Int = 0
    private var normalCellColor: Int = 0
    private var highlightedCellColor: Int = 0
    /**
     * Replaced by a theme attribute in reloadColors; createGradient uses it only when the custom
     * theme is off.
     */
    private var gradientStartColor: Int = Color.YELLOW
    private var gradientEndColor: Int = Color.rgb(255, 143, 0)
    private var strokeColor = 0
    /**
     * Neither reloadColors nor any setter changes this value.
     */
    private var gridLineColor: Int = "#757575".toColorInt()
    private var textColor: Int = 0
    private val outlineColor: Int = "#FF222222".toColorInt()
    private val borderColor: Int = "#D0D0D0".toColorInt()
    private val darkTextColor: Int = "#656770".toColorInt()
    private val panelColor: Int = "#3D4054".toColorInt()
    private val lightColor: Int = Color.WHITE
    private var accentColor: Int = "#414A5E".toColorInt()
    /**
     * Kept until reloadColors reads the theme value.
     */
    private var correctColor: Int = Color.GREEN
    private var warningColor: Int = "#FBC02D".toColorInt()
    private var inactiveColor: Int = "#A4AEC4".toColorInt()

    /**
     * Changes the value (brightness) of the provided color in the HSV
     * (Hue, Saturation, Value) color space.
     *
     * This method converts the color to HSV, adds the factor to the Value component,
     * clamps it to the valid range [0, 1], and then converts it back to an RGB color.
     *
     * @param color The original color (in Android's packed int format).
     * @param factor The amount to add to the brightness.
     * @return The adjusted color as a packed int.
     */
    private fun adjustBrightness(color: Int, factor: Float): Int {
        // Create a float array to hold the HSV values.
        val hsv = FloatArray(3)

        // Convert the source RGB color to HSV.
        Color.colorToHSV(color, hsv)

        // Array index 2 corresponds to the Value (brightness) component of HSV.
        // We change it and keep it within the range [0, 1].
        hsv[2] = max(min(1f, hsv[2] + factor), 0f)

        // Convert the modified HSV values back to a standard Android color int.
        return Color.HSVToColor(hsv)
    }

    /**
     * Reads the theme statically rather than through prefs, and is true only when that value is 0;
     * backgroundImage uses it to decide whether a remote-config paper may be applied.
     */
    private fun isDefaultTheme(): Boolean = PrefsGameSettings.getThemeStatic() == 0

    /**
     * Reloads the cell colors from the saved preferences if the custom theme
     * is used, or from the theme attributes otherwise. The remaining colors
     * are always taken from the theme attributes.
     */
    fun reloadColors(ctx: Context) {
        Logger.log("reloadColors, customTheme = $customTheme")
        // Each key falls back to its theme attribute, so a color that was never saved still
        // resolves.
        if (customTheme) { //use colors from prefs
            solvedCellColor = colorPrefs.getInt(
                "cell_color_solved",
                ctx.getColorFromAttr(R.attr.cellSolved)
            )
            selectedCellColor = colorPrefs.getInt(
                "cell_color_selected",
                ctx.getColorFromAttr(R.attr.cellSelected)
            )
            normalCellColor = colorPrefs.getInt(
                "cell_color_normal",
                ctx.getColorFromAttr(R.attr.cellNormal)
            )
            highlightedCellColor = colorPrefs.getInt(
                "cell_color_hlighted",
                ctx.getColorFromAttr(R.attr.cellHlighted)
            )
            textColor = colorPrefs.getInt(
                "cell_color_text",
                ctx.getColorFromAttr(R.attr.cellText)
            )
            strokeColor = colorPrefs.getInt(
                "cell_color_stroke",
                ctx.getColorFromAttr(R.attr.cellStroke)
            )
        } else { //use colors from resources
            solvedCellColor = ctx.getColorFromAttr(R.attr.cellSolved)
            selectedCellColor = ctx.getColorFromAttr(R.attr.cellSelected)
            normalCellColor = ctx.getColorFromAttr(R.attr.cellNormal)
            highlightedCellColor = ctx.getColorFromAttr(R.attr.cellHlighted)
            textColor = ctx.getColorFromAttr(R.attr.cellText)
            strokeColor =  ctx.getColorFromAttr(R.attr.cellStroke)
        }
        // These six colors ignore customTheme and always follow the context's theme.
        gradientStartColor = ctx.getColorFromAttr(R.attr.circleGradientStart)
        gradientEndColor = ctx.getColorFromAttr(R.attr.circleGradientEnd)
        correctColor = ctx.getColorFromAttr(R.attr.colorCorrect)
        warningColor = ctx.getColorFromAttr(R.attr.colorWarning)
        inactiveColor = ctx.getColorFromAttr(R.attr.textColorInactive)
        accentColor = ctx.getColorFromAttr(R.attr.colorTextAccent)
    }

    fun saveBgImagePath(path: String?) {
        // The core-ktx edit block applies asynchronously by default.
        colorPrefs.edit {
            putString("KEY_GRID_BG_IMAGE", path)
        }
    }

    /**
     * Keys must match reloadColors exactly, including the "cell_color_hlighted" spelling, or saved
     * colors will not be read back.
     */
    fun saveCellColors() {
        colorPrefs.edit {
            putInt("cell_color_normal", normalCellColor)
            putInt("cell_color_hlighted", highlightedCellColor)
            putInt("cell_color_selected", selectedCellColor)
            putInt("cell_color_solved", solvedCellColor)
            putInt("cell_color_text", textColor)
            putInt("cell_color_stroke", strokeColor)
        }
    }

    fun getHighlightedCellColor(): Int = this.highlightedCellColor

    fun getNormalCellColor(): Int = this.normalCellColor

    fun getSelectedCellColor(): Int = selectedCellColor

    fun getSolvedCellColor(): Int = solvedCellColor

    fun getStrokeColor(): Int = this.strokeColor


    fun getGridLineColor(): Int = this.gridLineColor

    fun getTextColor(): Int = this.textColor

    fun getOutlineColor(): Int = this.outlineColor


    fun isCustomTheme(): Boolean = customTheme

    fun isAltColorsEnabled(): Boolean = altColorsEnabled

    fun saveBgColor(color: Int) {
        colorPrefs.edit {
            putInt("KEY_GRID_BG_COLOR", color)
        }
    }

    fun clearBgImage() {
        colorPrefs.edit { remove("KEY_GRID_BG_IMAGE") }
    }

    /**
     * Returns color that will be used for the background of the crossword grid view only
     */
    fun getGridBackgroundColor(activity: Activity): Int {
        // A saved background color takes precedence over the theme's cellBackground attribute.
        val savedColor = getSavedBackgroundColor()
        return if (savedColor != null) {
            savedColor
        } else {
            activity.getColorFromAttr(R.attr.cellBackground)
        }
    }

    fun clearBgColor() {
        colorPrefs.edit {
            remove("KEY_GRID_BG_COLOR")
        }
    }

    fun createGradient(x: Float, y: Float, size: Float): LinearGradient {
        // With the custom theme, the gradient goes from the solved color lightened by 0.2 HSV
        // value to the solved color itself. For example, a solved color with value 0.5 starts at
        // 0.7.
        val gradientStartColor = if (customTheme) {
            lightenColor(solvedCellColor)
        } else {
            gradientStartColor
        }
        val gradientEndColor = if (customTheme) {
            solvedCellColor
        } else {
            gradientEndColor
        }
        // The gradient runs diagonally from (x, y) to (x + size, y + size); CLAMP repeats the end
        // colors outside that square.
        return LinearGradient(
            x, y, x + size, y + size,
            gradientStartColor, gradientEndColor,
            Shader.TileMode.CLAMP
        )
    }

    fun setHighlightedCellColor(color: Int) {
        this.highlightedCellColor = color
    }

    fun setNormalCellColor(color: Int) {
        this.normalCellColor = color
    }

    fun setSelectedCellColor(color: Int) {
        this.selectedCellColor = color
    }

    fun setSolvedCellColor(color: Int) {
        this.solvedCellColor = color
    }

    fun setStrokeColor(color: Int) {
        this.strokeColor = color
    }

    fun setTextColor(color: Int) {
        this.textColor = color
    }

    /**
     * Takes effect only on the next reloadColors or createGradient call.
     */
    fun setCustomTheme(customTheme: Boolean) {
        this.customTheme = customTheme
    }

    fun setAltColorsEnabled(altColorsEnabled: Boolean) {
        this.altColorsEnabled = altColorsEnabled
    }

    fun setRoundedCells(rounded: Boolean) {
        this.roundedCells = rounded
    }

    fun getPalette(activity: Activity): IntArray {
        // linkedSetOf keeps insertion order and drops duplicates. The theme background is always
        // the first entry, and a palette color equal to an earlier one is omitted, so the array
        // holds at most 15 colors.
        val list = linkedSetOf(activity.getColorFromAttr(R.attr.cellBackground))
        PALETTE_COLORS.mapTo(list) { ContextCompat.getColor(activity, it) }
        return list.toIntArray()
    }

    val isRoundedCells: Boolean get() = roundedCells

    fun getInactiveColor(): Int = inactiveColor

    fun getCorrectColor(): Int = correctColor

    fun getWarningColor(): Int = warningColor

    fun usesLightTheme(): Boolean = prefs.theme == 1

    fun isLargeFont(): Boolean = prefs.isLargeFont

    val backgroundImage: String? get() {
        // A stored path is returned as is. Only when none is stored, the theme is the default one
        // and no background color is saved is the remote-config index consulted.
        var bgImagePath = colorPrefs.getString("KEY_GRID_BG_IMAGE", null)
        if (bgImagePath.isNullOrEmpty() && isDefaultTheme() && getSavedBackgroundColor() == null) {
            val bgIndex = remoteConfigManager.customBg
            if (bgIndex in 1..7) {
                bgImagePath = "file:///android_asset/paper$bgIndex.jpg"
                // Persisting the chosen path means later reads return it without consulting remote
                // config again, until clearBgImage removes it.
                colorPrefs.edit().putString("KEY_GRID_BG_IMAGE", bgImagePath).apply()
            }
        }
        return bgImagePath
    }

    fun getSavedBackgroundColor(): Int? {
        // The contains check is what tells "no color saved" from a saved 0, because getInt would
        // otherwise return its 0 default in both cases.
        return if (colorPrefs.contains("KEY_GRID_BG_COLOR"))
            colorPrefs.getInt("KEY_GRID_BG_COLOR", 0)
        else null
    }

    fun lightenColor(color: Int): Int {
        // The brightness is clamped to 1, so a color with value 0.9 becomes 1.0 rather than 1.1.
        return adjustBrightness(color, 0.2f)
    }

    /**
     * Resolves the attribute through AppUtils against this context's theme, so the result depends
     * on which context is passed.
     */
    private fun Context.getColorFromAttr(attr: Int): Int = AppUtils.resolveThemeAttrData(this, attr)

    companion object {
        // This order sets the swatch order in getPalette after the background entry.
        private val PALETTE_COLORS = intArrayOf(
            R.color.cat_blue, R.color.cat_yellow, R.color.cat_orange, R.color.cat_violet,
            R.color.cat_green, R.color.cat_lime, R.color.cat_amber, R.color.cat_teal,
            R.color.cat_toffee, R.color.cat_cyan, R.color.cat_salad, R.color.cat_indigo,
            R.color.cat_purple, R.color.cat_lavender,
        )

    }


}
