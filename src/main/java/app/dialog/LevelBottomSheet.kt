/*
 * Shows a bottom sheet that summarizes one level and lets the user start it. newInstance packs a
 * LevelInfo into the fragment arguments, and onCreate copies them into fields before any view
 * exists. onViewCreated uses those fields to fill the title and progress texts and wires the go
 * button to openLevel. openLevel starts the play screen on top of a built back stack, then
 * dismisses the sheet. Separately, onCreateDialog makes the sheet open fully expanded.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.app.TaskStackBuilder
import app.zenvadex.CategoryUtils
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.generator.GeneratorActivity
import com.belmelor.android.crossword.main.CategoryListActivity
import com.belmelor.android.crossword.main.MainActivity
import com.belmelor.android.crossword.play.PlayActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class LevelBottomSheet : BottomSheetDialogFragment() {

    /**
     * Every field starts empty, so a missing argument becomes an empty string and never null.
     */
    private var levelName = ""
    private var file = ""
    private var title = ""
    private var progress = ""
    private var category = ""

    companion object {
        private const val KEY_NAME = "ARGS_NAME"
        private const val KEY_FILE = "ARGS_FILE"
        private const val KEY_CATEGORY = "ARGS_CATEGORY"
        private const val KEY_PROGRESS = "ARGS_PROGRESS"

        val nameKey: String
            get() = KEY_NAME

        val fileKey: String
            get() = KEY_FILE

        val categoryKey: String
            get() = KEY_CATEGORY

        val progressKey: String
            get() = KEY_PROGRESS

        /**
         * Progress is stored already formatted, so 3 solved out of 10 words becomes "3/10".
         */
        fun newInstance(levelInfo: LevelInfo): LevelBottomSheet {
            val result = LevelBottomSheet()

            val bundle = Bundle()
            bundle.putString(fileKey, levelInfo.file)
            bundle.putString(nameKey, levelInfo.name)
            bundle.putString(categoryKey, levelInfo.category)
            bundle.putString(progressKey, "${levelInfo.solvedWords}/${levelInfo.totalWords}")

            result.arguments = bundle
            return result
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is left out here because onViewCreated builds it from the category lookup.
        levelName = arguments?.getString(KEY_NAME) ?: ""
        file = arguments?.getString(KEY_FILE) ?: ""
        progress = arguments?.getString(KEY_PROGRESS) ?: ""
        category = arguments?.getString(KEY_CATEGORY) ?: ""
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View =
            inflater.inflate(R.layout.bs_level, container, false)

    /**
     * Expands the bottom sheet fully once the dialog is shown.
     */
    private fun expandSheet(di: DialogInterface) {
        // The cast assumes the dialog created in onCreateDialog, and the id names the Material
        // sheet container inside it.
        val bottomSheetInternal =
                (di as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // If the container is not found, the sheet keeps its default state.
        if (bottomSheetInternal != null) {
            BottomSheetBehavior.from(bottomSheetInternal).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Because expansion runs in the show listener, it happens each time this dialog is shown.
        dialog.setOnShowListener { di -> expandSheet(di) }
        return dialog
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This local hides the field of the same name. Without a matching category, the title
        // falls back to the level name alone. A category named "Animals" with level "5" gives
        // "Animals 5".
        val category = CategoryUtils.findCategoryById(category)
        title = if (category != null) {
            "${category.name} ${levelName}"
        } else {
            levelName
        }

        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.bs_title, title)

        val tvProgress = view.findViewById<TextView>(R.id.tvProgress)
        tvProgress.text = getString(R.string.bs_progress, progress)

        val tvGo = view.findViewById<View>(R.id.tvGo)
        tvGo.setOnClickListener { openLevel(it) }
    }

    @Suppress("LongMethod")
    private fun openLevel(view: View) {
        val activity = requireActivity()

        // Only the non-generator branch below uses this intent and its resume flag.
        val upIntent = Intent(activity, MainActivity::class.java).apply {
            putExtra("bsResumeShown", true)
        }

        // Generator levels get the stack Main, then Generator with BY_CATEGORIES, then Play. Other
        // levels get Main, then the category list, then Play. Back then walks through those
        // screens in reverse.
        if (category == "generator") {
            val generatorIntent = Intent(activity, GeneratorActivity::class.java).apply {
                putExtra("BY_CATEGORIES", true)
            }

            TaskStackBuilder.create(activity)
                    .addNextIntent(Intent(activity, MainActivity::class.java))
                    .addNextIntent(generatorIntent)
                    .addNextIntent(PlayActivity.createIntent(activity, category, file, false))
                    .startActivities()
        } else {
            TaskStackBuilder.create(activity)
                    .addNextIntent(upIntent)
                    .addNextIntent(CategoryListActivity.newIntent(activity, category))
                    .addNextIntent(PlayActivity.createIntent(activity, category, file, false))
                    .startActivities()
        }

        // The sheet is dismissed only after the activities have been started.
        dismiss()
    }
}
