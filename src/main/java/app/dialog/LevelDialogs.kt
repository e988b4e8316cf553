/*
 * Holds two level-screen helpers: one trims and copies a category's level list against stored
 * scores before handing it to LevelRepository for cloud score syncing, and the other shows a
 * locked-level dialog whose buy button dismisses it and then runs the caller's unlock action.
 */
package app.dialog

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.zenvadex.CategoryUtils
import app.zenvadex.LevelRepository
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.db.DbLevel

object LevelDialogs {
    private fun onUnlockClicked(dialog: AlertDialog, unlock: () -> Unit, view: View) {
        dialog.dismiss()
        unlock()
    }

    private fun onDismissClicked(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    fun mergeLevels(id: String, local: List<LevelInfo>, dbScores: List<DbLevel>): List<LevelInfo> {
        var slice = 0
        val result: List<LevelInfo>
        // For a locked category, slice counts the leading levels that have a score row; for
        // example, five levels with scores for the first two give slice 2 and three levels
        // returned, the last being the first unscored one.
        if (CategoryUtils.isCategoryLocked(id)) {
            // Keep the levels up to and including the first one without a stored score.
            down@ for (level in local) {
                val fullName = Level.getFullName(id, level.file)
                val score = dbScores.firstOrNull { it.levelName == fullName }
                if (null === score) {
                    break@down
                }
                slice = (slice + 1)
            }
            // When every level is scored, slice equals the size, so it is clamped to keep subList
            // in bounds; an empty list gives slice -1 and an empty result.
            if (slice >= local.size) {
                slice = local.size - 1
            }
            result = local.subList(0, slice + 1).map { it.copy() }.toMutableList()
        }
        else
            result = local.map { it.copy() }.toMutableList()

        LevelRepository.syncCloudScores(id, result, dbScores)
        return result
    }

    fun showUnlockDialog(context: Activity, msg: String, color: Int, unlock: () -> Unit): AlertDialog {
        val builder = AlertDialog.Builder(context).setCancelable(true)
        val dialogLayout = context.getLayoutInflater().inflate(R.layout.level_is_locked_dialog, null)
        val textView = dialogLayout.findViewById<View>(R.id.textview)
        if (textView is TextView) {
            textView.setText(msg)
        }
        builder.setView(dialogLayout)
        val dialog = builder.create()
        val colorView = dialogLayout.findViewById<View>(R.id.textview_bg)
        if (null !== colorView) {
            (colorView.getBackground() as GradientDrawable).setColor(color)
        }
        val button_buy = dialogLayout.findViewById<View>(R.id.button_buy)
        if (null !== button_buy) {
            button_buy.setOnClickListener { onUnlockClicked(dialog, unlock, it) }
        }
        val button_cancel = dialogLayout.findViewById<View>(R.id.button_cancel)
        if (null !== button_cancel) {
            button_cancel.setOnClickListener { onDismissClicked(dialog, it) }
        }
        // A transparent window background means only the inflated layout's own background shows.
        val window = dialog.getWindow()
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        return dialog
    }
}
