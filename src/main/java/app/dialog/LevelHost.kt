/*
 * An in-game menu dialog whose rows mostly forward to an ActionListener implemented by the host
 * activity. The listener is captured in onAttach and cleared in onDetach, so calls made while
 * detached do nothing. The optional color argument tints a swatch, and the mini flag hides most
 * rows. The sound row writes the saved setting and ad volume directly. The options row either
 * opens a nested AlertDialog or asks to play again, depending on a remote config flag. The nested
 * dialog reference is kept so onStop can close it, and onCreateDialog makes the window background
 * transparent.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.analytics.AnalyticsHub
import app.billing.RemoteConfigManager
import app.zenvadex.AdsManager
import app.zenvadex.AppUtils
import app.zenvadex.GridColors
import app.zenvadex.PrefsGameSettings
import app.zenvadex.ViewAnimations
import app.layout.CheckableItemBinding
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import javax.inject.Inject

class LevelHost : DialogFragment() {

    @Inject
    lateinit var adHelper: AdsManager

    @Inject
    lateinit var prefs: PrefsGameSettings

    @Inject
    lateinit var colorOptions: GridColors

    @Inject
    lateinit var remoteConfigManager: RemoteConfigManager

    @Inject
    lateinit var wrapper: AnalyticsHub

    /**
     * Callbacks that take a LevelHost receive this menu instance rather than being dismissed by
     * it.
     */
    interface ActionListener {
        fun onPickBackgroundPhoto()
        fun onOpenGamesAccount(host: LevelHost)
        fun onPlayAgain(host: LevelHost)
        fun onOpenSettings(host: LevelHost)
        fun onReportClue()
        fun onOpenColorsEditor()
        fun onClearLevel(host: LevelHost)
        fun onExitWhenSolved()
    }

    /**
     * Read from the "mini" argument in onCreate, then used in onCreateView to hide most rows.
     */
    private var miniMode = false
    private var listener: ActionListener? = null
    private var alertDialog: AlertDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host activity does not implement the interface, listener stays null and every
        // listener call is a no-op, while rows that also dismiss still close the menu.
        if (context is ActionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as App).appComponent.inject(this)
        val args = arguments
        // A missing argument bundle means full mode.
        miniMode = args?.getBoolean("mini") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CheckableItemBinding.inflate(inflater, container, false)
        val view = binding.root
        val d = dialog
        val window = d?.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding.textContainer.visibility = View.GONE

        // Looked up by id and made visible; it asks the host to pick a background photo, then
        // closes the menu.
        val skipButton = view.findViewById<View>(R.id.tv_load_more)
        skipButton.visibility = View.VISIBLE
        skipButton.setOnClickListener {
            listener?.onPickBackgroundPhoto()
            dismiss()
        }

        // Set swatch color
        val swatch = view.findViewById<View>(R.id.tv_block_number)
        // Bundle.getInt yields 0 when no color was stored, so this is null only when arguments is
        // null. The cast below requires the swatch background to be a GradientDrawable.
        val color = arguments?.getInt("color")

        if (swatch != null && color != null) {
            val bg = swatch.background as GradientDrawable
            bg.setColor(color)
        }

        // The checkbox opens showing the saved sound setting.
        binding.selectBox.isChecked = prefs.isSound

        // Toggles the sound setting and the ad volume along with it
        binding.actionBar.setOnClickListener {
            binding.selectBox.isChecked = !binding.selectBox.isChecked
            val isChecked = binding.selectBox.isChecked
            prefs.isSound = isChecked
            // Sound on sets ad volume 0.5 and unmutes; sound off sets volume 0.0 and mutes.
            adHelper.setVolume(if (isChecked) 0.5f else 0.0f)
            adHelper.setMuted(!isChecked)
        }

        binding.avatarImage.setOnClickListener {
            dismiss()
        }

        binding.subtitleText.setOnClickListener {
            listener?.onClearLevel(this)
        }

        binding.moreButton.setOnClickListener {
            listener?.onOpenColorsEditor()
        }

        binding.dateText.setOnClickListener {
            showOptionsDialog()
        }
        // Without the FAQ flag the options dialog is skipped and the row asks to play again (its layout label).
        if (remoteConfigManager.isShowFaq) binding.dateText.setText(R.string.menu_options)

        binding.likesText.setOnClickListener {
            listener?.onReportClue()
            dismiss()
        }

        binding.commentText.setOnClickListener {
            listener?.onOpenSettings(this)
        }

        binding.titleText.setOnClickListener {
            // The menu is dismissed before the host is told to exit.
            dismiss()
            listener?.onExitWhenSolved()
        }

        binding.shareButton.setOnClickListener {
            showColorPicker()
        }

        // Mini mode keeps only the sound, close, colors editor, report, color picker and photo
        // rows.
        if (miniMode) {
            ViewAnimations.setVisible(binding.textContainer, false)
            ViewAnimations.setVisible(binding.nameText, false)
            ViewAnimations.setVisible(binding.dateText, false)
            ViewAnimations.setVisible(binding.subtitleText, false)
            ViewAnimations.setVisible(binding.commentText, false)
            ViewAnimations.setVisible(binding.titleText, false)
        }

        return view
    }

    private fun showColorPicker() {
        // The picker opens preselected with the current grid background and offers the grid
        // palette as presets. It is shown on the activity, so the menu can dismiss itself right
        // afterwards.
        val color = colorOptions.getGridBackgroundColor(requireActivity())

        ColorPickerDialog.newBuilder()
            .setDialogType(1)
            .setAllowPresets(true)
            .setPresets(colorOptions.getPalette(requireActivity()))
            .setColor(color)
            .setShowAlphaSlider(false)
            .setShowColorShades(false)
            .setPresetsButtonText(R.string.color_picker_title_background)
            .setCustomButtonText(R.string.color_picker_title_palette)
            .setSelectedButtonText(R.string.color_picker_title_grid)
            .setDialogTitle(R.string.color_picker_title_text)
            .show(activity)

        dismiss()
    }

    override fun onStop() {
        super.onStop()
        // The nested options dialog is built on the activity, not this fragment, so it is closed
        // here when the menu stops.
        alertDialog?.dismiss()
    }

    companion object {
        fun newInstance(color: Int?, mini: Boolean = false): LevelHost {
            val fragment = LevelHost()
            val args = Bundle()
            // A null color leaves the key absent; mini defaults to false.
            color?.let { args.putInt("color", it) }
            args.putBoolean("mini", mini)
            fragment.arguments = args
            return fragment
        }
    }

    private fun showOptionsDialog() {
        val ctx = activity

        // With no activity, or with the FAQ flag off, the options dialog is skipped and the host
        // asks to play again directly.
        if (ctx != null && remoteConfigManager.isShowFaq) {
            val dialogBuilder = AlertDialog.Builder(ctx)
            val inflater = ctx.layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_options, null)
            dialogBuilder.setView(dialogView)

            // The returned dialog is stored so its buttons and onStop can close it.
            alertDialog = dialogBuilder.show()

            dialogView.findViewById<View>(R.id.image_view_close).setOnClickListener {
                alertDialog?.dismiss()
            }

            dialogView.findViewById<View>(R.id.button_exit).setOnClickListener {
                alertDialog?.dismiss()
                listener?.onPlayAgain(this)
            }

            dialogView.findViewById<View>(R.id.button_info).setOnClickListener {
                alertDialog?.dismiss()
                listener?.onOpenGamesAccount(this)
            }

            // This button and button_info lead to the same callback.
            dialogView.findViewById<View>(R.id.button_2048).setOnClickListener {
                alertDialog?.dismiss()
                listener?.onOpenGamesAccount(this)
            }

            dialogView.findViewById<View>(R.id.button_feedback).setOnClickListener {
                alertDialog?.dismiss()
                // Uses the activity captured when the options dialog was built.
                AppUtils.sendFeedbackEmail(ctx)
            }
        } else {
            listener?.onPlayAgain(this)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // Clears the default window background so only the layout's own background shows.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }
}
