/*
 * Shows a clue's text in a dialog and, for generated clues, lets the player toggle the clue's
 * disabled flag in the database. newInstance packs the word, clue text and generated flag into
 * arguments; onCreate reads them back, injects the database and analytics, and for generated clues
 * loads the matching DbGenClue row in the background. The deactivate button writes the new flag
 * through that loaded row, and onDestroy disposes the one subscription field that both paths
 * share.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.analytics.AnalyticsHub
import app.zenvadex.AppUtils
import app.zenvadex.RxSchedulers
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbGenClue
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class PreferenceFragment : DialogFragment() {
    private var word: String? = null

    private var text: String? = null

    private var generated: Boolean = false

    private var deactivateButton: View? = null

    private var clue: DbGenClue? = null

    @Inject
    public lateinit var database: CrossDatabase

    @Inject
    public lateinit var analytics: AnalyticsHub

    /**
     * Holds only the latest Rx work: a later deactivate replaces the clue-loading subscription, so
     * onDestroy disposes just the most recent one.
     */
    private var subscription: Disposable = Disposables.empty()

    companion object Companion {
        fun newInstance(word: String, clue: String, generated: Boolean): PreferenceFragment {
            val args = Bundle()
            args.putString("key_text", clue)
            args.putString("key_word", word)
            args.putBoolean("key_generated", generated)
            val fragment = PreferenceFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    private fun onCancelClicked(fragment: PreferenceFragment, view: View) {
        fragment.dismiss()
    }

    /**
     * The button's activated state is the toggle: each tap flips it, and the new state is written
     * as the clue's disabled flag.
     */
    private fun onDeactivateClicked(fragment: PreferenceFragment, view: View) {
        view.setActivated(!view.isActivated)
        fragment.setClueDisabled(view.isActivated)
    }

    private fun setClueDisabled(flag: Boolean) {
        // Until the background load in onCreate delivers a row, clue is null and a tap only
        // changes the button state, with no event or write.
        val state = clue
        if (null !== state) {
            analytics.onEventWithValue("deactivate_clue", state.clue)
            this.subscription = Completable.fromAction {
                updateClueDisabled(state, flag, this@PreferenceFragment)
            }.compose(RxSchedulers.getCompletableTransformer()).subscribe()
        }
    }

    private fun updateClueDisabled(clue: DbGenClue, flag: Boolean, fragment: PreferenceFragment) {
        // The flag is set on the row object first so that updateGenClue persists the changed row.
        clue.setDisabled(flag)
        fragment.database.updateGenClue(clue)
    }

    public override fun onDestroyView() {
        // Drop the view reference once the view hierarchy is gone.
        super.onDestroyView()
        deactivateButton = null
    }

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val dialogLayout = requireActivity().getLayoutInflater().inflate(R.layout.clue_settings_dialog, null)
        builder.setView(dialogLayout)
        val args = getArguments()
        if (null !== args) {
            val tv = dialogLayout.findViewById<TextView>(R.id.title)
            tv.setText(args.getString("key_text"))
        }
        val button = dialogLayout.findViewById<View>(R.id.button_ok)
        button.setOnClickListener { onCancelClicked(this, it) }
        // generated is already set here because onCreate runs before onCreateDialog.
        if (generated) {
            deactivateButton = dialogLayout.findViewById(R.id.button_deactivate)
            val btnDeactivate = deactivateButton
            if (null !== btnDeactivate) {
                btnDeactivate.setOnClickListener { onDeactivateClicked(this, it) }
            }
            deactivateButton?.setVisibility(View.VISIBLE)
        }
        val dialog = builder.create()
        AppUtils.setMessageTextSize(dialog, getResources())
        return dialog
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required; a fragment made without newInstance fails here.
        val bundleExtras = getArguments()!!
        word = bundleExtras.getString("key_word")
        text = bundleExtras.getString("key_text")
        generated = bundleExtras.getBoolean("key_generated")
        val context = getContext()!!
        val applicationContext = context.applicationContext
        (applicationContext as App).appComponent.inject(this)
        if (generated) {
            // The clue's row is read off the main thread; the generator keeps its clues under "en".
            subscription = Maybe.fromCallable<DbGenClue> { database.getGeneratorClue(word, text, "en") }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { clue = it }
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        subscription.dispose()
    }
}
