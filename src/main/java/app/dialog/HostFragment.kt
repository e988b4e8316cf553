/*
 * A dialog that acts on one crossword entry by saving the typed text, revealing the word, or
 * deleting it, and reports the chosen action to AnalyticsHub. newInstance packs the entry name,
 * answer and clue into the arguments, and onCreate unpacks them and loads the alert animation.
 * onViewCreated prefills the inputs and wires the buttons. The save button runs validateAndSave,
 * which trims the typed word and, based on the checked radio, calls saveClue, revealWord or
 * deleteWord. The binding exists only between onCreateView and onDestroyView, so every listener
 * and helper that uses it must run inside that window.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import app.analytics.AnalyticsHub
import app.zenvadex.AppUtils
import app.layout.ClueEditBinding
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.core.Word
import javax.inject.Inject

class HostFragment : DialogFragment() {

    @Inject
    lateinit var wrapper: AnalyticsHub

    /**
     * Falls back to "unknown" when no name was passed; word and clue stay null when newInstance
     * got no Word.
     */
    private lateinit var name: String
    private var word: String? = null
    private var clue: String? = null
    private var animation: Animation? = null
    /**
     * Non-null only while the view exists; every binding!! access below relies on running between
     * onCreateView and onDestroyView.
     */
    private var binding: ClueEditBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as App).appComponent.inject(this)

        // Requires creation through newInstance; a fragment with no arguments throws here.
        val args = arguments!!
        name = args.getString("name", "unknown")
        word = args.getString("word", null)
        clue = args.getString("clue", null)

        animation = AnimationUtils.loadAnimation(context, R.anim.edit_alert)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ClueEditBinding.inflate(inflater, container, false)
        this.binding = binding

        val view = binding.root
        // Removes the title bar, which must happen before the dialog gets its content view;
        // DialogFragment sets that after this method returns.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a known word and clue, the current clue is prefilled. Otherwise the option row is
        // hidden and save is forced, so a new entry can only be saved.
        if (!AppUtils.isNullOrEmpty(word) && !AppUtils.isNullOrEmpty(clue)) {
            binding!!.clueInput.setText(clue)
        } else {
            binding!!.optionRow.visibility = View.GONE
            binding!!.saveRadio.isChecked = true
        }

        // In the else branch above this always holds; in the first branch it depends on the
        // layout's default selection.
        if (binding!!.saveRadio.isChecked) {
            binding!!.saveRadio.requestFocus()
        }

        binding!!.saveButton.setOnClickListener {
            validateAndSave()
        }

        binding!!.cancelButton.setOnClickListener {
            dismiss()
        }

        binding!!.deleteRadio.setOnClickListener {
            // Each radio passes itself so updateFieldVisibility can branch on its id; the safe
            // cast ignores any view that is not a RadioButton.
            val rb = it as? RadioButton
            rb?.let { updateFieldVisibility(it) }
        }

        binding!!.revealRadio.setOnClickListener {
            val rb = it as? RadioButton
            rb?.let { updateFieldVisibility(it) }
        }

        binding!!.saveRadio.setOnClickListener {
            val rb = it as? RadioButton
            rb?.let { updateFieldVisibility(it) }
        }
    }

    private fun validateAndSave() {
        val raw = binding!!.wordInput.text.toString()
        // Strips leading and trailing characters up to and including the space
        var start = 0
        var end = raw.length - 1
        var pos = 0
        // Phase pos 0 advances start past characters at or below space, and the first visible one
        // switches to phase 1, which walks end back; e.g. "  hello \n" gives start 2, end 6,
        // cleaned "hello". Blank input leaves start past end, giving "".
        while (start <= end) {
            val index = if (pos == 0) start else end
            val c = raw[index]
            if (pos == 0) {
                if (c <= ' ') start++ else pos++
            } else {
                if (c > ' ') break else end--
            }
        }

        val cleaned = raw.subSequence(start, end + 1).toString()

        // At most one action runs; with no radio checked nothing happens and the dialog stays
        // open. A word under 4 characters, e.g. "cat", only plays the animation.
        if (binding!!.saveRadio.isChecked) {
            if (cleaned.length < 4) {
                binding!!.wordInput.startAnimation(animation)
            } else {
                saveClue(cleaned)
                dismiss()
            }
        } else if (binding!!.revealRadio.isChecked) {
            revealWord()
            dismiss()
        } else if (binding!!.deleteRadio.isChecked) {
            deleteWord()
            dismiss()
        }
    }

    private fun updateFieldVisibility(rb: RadioButton) {
        // Acts only on the button becoming checked, so unchecking never changes visibility;
        // radio_delete and radio_word hide the word input, radio_save shows it.
        val isChecked = rb.isChecked
        when (rb.id) {
            R.id.radio_delete, R.id.radio_word -> if (isChecked) {
                binding!!.wordInput.visibility = View.GONE
            }
            R.id.radio_save -> if (isChecked) {
                binding!!.wordInput.visibility = View.VISIBLE
            }
        }
    }

    private fun deleteWord() {
        // Without a known word nothing is reported and no toast appears, though the caller still
        // dismisses the dialog.
        if (AppUtils.isNotEmpty(word)) {
            wrapper.onBadClueReported(name, word)
            App.showToast(activity, getString(R.string.msg_item_deleted))
        }
    }

    private fun saveClue(cleaned: String) {
        if (AppUtils.isNotEmpty(word)) {
            // E.g. typed "tiger" with answer "LION" is reported as "tiger (LION)".
            val combined = String.format("%s (%s)", cleaned, word)
            wrapper.onError(name, combined)
        } else {
            wrapper.onError(name, cleaned)
        }
        App.showToast(activity, getString(R.string.msg_item_deleted))
    }

    private fun revealWord() {
        if (AppUtils.isNotEmpty(word)) {
            wrapper.onClueTooDifficult(name, word)
            App.showToast(activity, getString(R.string.msg_item_deleted))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference once the view is gone; any later binding!! access would throw.
        this.binding = null
    }

    companion object {
        fun newInstance(name: String, word: Word?, defaultName: String): DialogFragment {
            val fragment = HostFragment()
            val args = Bundle()
            args.putString("name", name)
            // A null word stores neither answer nor clue, which opens the dialog in save-only
            // mode; defaultName is passed to getClue.
            word?.run {
                args.putString("word", answer)
                args.putString("clue", getClue(defaultName))
            }
            fragment.arguments = args
            return fragment
        }
    }
}
