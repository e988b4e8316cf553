/*
 * Lets the player enter a promo code and, when it matches an unused entry in the remote promo
 * list, adds that entry's hints to the balance. onCreate injects the stores and loads the shake
 * animation, onCreateView inflates the layout and wires the submit and cancel buttons, and
 * onViewCreated sizes the window. The submit handler checks the trimmed text in this order: empty,
 * blocked, already used, then a match among remoteConfig.promoCodes. Every failure except a
 * blocked code shakes the field, and all but the empty case show a toast. onStop dismisses the
 * dialog, so it never outlasts its host's visibility.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import app.ads.PromoStore
import app.analytics.AnalyticsHub
import app.billing.RemoteConfigManager
import app.zenvadex.ZenvaDexManager
import app.zenvadex.PrefsGameSettings
import app.zenvadex.SyncPreferences
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.R
import javax.inject.Inject

class WordHost : DialogFragment() {
    /**
     * All injected fields are set in onCreate, before the submit handler can read them.
     */
    @Inject
    lateinit var preferences: PrefsGameSettings

    @Inject
    lateinit var gameProgress: SyncPreferences

    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    @Inject
    lateinit var analyticsWrapper: AnalyticsHub

    @Inject
    lateinit var promoPrefs: PromoStore

    @Inject
    lateinit var gamesHelper: ZenvaDexManager

    // Сейчас ни один код не блокируется
    private fun isCodeBlocked(code: String): Boolean = false

    private var shakeAnimation: Animation? = null

    /**
     * Инфлейтим вьюху диалога ввода промокода
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_code, container, false)
        val dialog = this.dialog
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // Подключение слушателей на кнопки
        val codeView = view.findViewById<View>(R.id.code) as EditText
        view.findViewById<View>(R.id.cancelButton).setOnClickListener { v: View? -> dismiss() }
        view.findViewById<View>(R.id.submit).setOnClickListener { v: View ->
            val trimmed = codeView.text.toString().trim()
            // Игнорим пустые, когда нет кода
            if (trimmed.isEmpty()) {
                codeView.startAnimation(shakeAnimation)
                return@setOnClickListener
            }

            // Заблокированные коды тихо игнорим
            if (isCodeBlocked(trimmed)) {
                return@setOnClickListener
            }

            // Код уже использован
            if (promoPrefs.isUsed(trimmed)) {
                codeView.startAnimation(shakeAnimation)
                App.showToast(activity, getString(R.string.bad_multi_code))
                return@setOnClickListener
            }

            // Ищем код среди промокодов
            for (code in remoteConfig.promoCodes) {
                if (code.code == trimmed) {
                    preferences.addHints(code.value)
                    // Marking the code as used makes the isUsed check above reject it on any later
                    // submit.
                    promoPrefs.markUsed(trimmed)
                    analyticsWrapper.onPromoCodeApplied(code)
                    App.showToast(activity, getString(R.string.good_code))
                    dismiss()

                    // Сохранение в игры
                    if (activity != null) {
                        gamesHelper.close()
                    }
                    return@setOnClickListener
                }
            }
            // Reached only when no entry matched.
            codeView.startAnimation(shakeAnimation)
            App.showToast(activity, getString(R.string.bad_code))
        }
        return view
    }

    /** The window is sized once the dialog holds the view, as PreferenceHost does: 0.8 of the screen's width. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Example: a screen 1080 pixels wide gives a window of 864 pixels, and the height follows
        // the content.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Dismissing in onStop closes the dialog whenever the host stops, so a half-typed code is not
     * kept.
     */
    override fun onStop() {
        super.onStop()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the application object to be App, whose component injects the fields above.
        val appComponent = (context?.applicationContext as App)
            .appComponent
        appComponent.inject(this)
        shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake)
    }
}
