/*
 * A consent dialog that the user cannot cancel, holding scrollable policy text, two links and one
 * button that closes it. Each link goes through openUrl, which uses an external viewer when one
 * matches and otherwise starts WebViewActivity with the same URL as intent data. The closing
 * button saves consent as false, dismisses, and asks the activity to refresh when it is a
 * StatsWidget. onCreateDialog blocks outside touches, cancellation and the back key, so that
 * button is the only way to close the dialog. onViewCreated sizes the window to 80% of the screen
 * width.
 */
package app.dialog

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.zenvadex.PrefsGameSettings
import app.resources.StatsWidget
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.activities.WebViewActivity
import javax.inject.Inject

class PreferenceHost : DialogFragment() {

    @Inject
    lateinit var prefs: PrefsGameSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as App).appComponent.inject(this)
    }

    /**
     * Returns false when the fragment is detached, since the package manager is then null, or when
     * no activity matches under the default category.
     */
    private fun canHandleIntent(intent: Intent): Boolean {
        val packageManager = activity?.packageManager
        val list = packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list != null && list.size > 0
    }

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        if (canHandleIntent(intent)) {
            startActivity(intent)
        } else {
            // Keeps the URL in the intent data and targets WebViewActivity explicitly.
            intent.setClass(requireActivity(), WebViewActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.tv_remove_ads).setOnClickListener {
            openUrl("https://app.example/privacy_policy.html")
        }

        view.findViewById<View>(R.id.tv_skip_ad).setOnClickListener {
            openUrl("https://app.example/terms_and_conditions.html")
        }

        view.findViewById<View>(R.id.tv_ignore_once).setOnClickListener {
            // Consent is written before the dialog closes and the activity refreshes.
            prefs.setConsent(false)
            dismiss()
            val activity = activity
            if (activity is StatsWidget) {
                activity.refresh()
            }
        }

        val privacyPolicyText = view.findViewById<TextView>(R.id.text_view_user_message)
        privacyPolicyText?.movementMethod = ScrollingMovementMethod()

        // The system display metrics give the full screen size regardless of this window. For
        // example, 1080 px wide gives an 864 px dialog, with height wrapping the content.
        val metrics = Resources.getSystem().displayMetrics
        val bounds = Rect(0, 0, metrics.widthPixels, metrics.heightPixels)

        dialog?.window?.setLayout((bounds.width() * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_settings, container, false)
        val window = dialog?.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
        return dialog
    }
}
