/*
 * Keeps the used promo codes in private shared preferences as one string joined by semicolons.
 * isUsed splits that string to look up a code. markUsed and addUsedCodes merge new codes into a
 * set, which drops duplicates, and then write the result back asynchronously with apply.
 */
package app.ads

import android.content.Context

class PromoStore(ctx: Context) {
    private val prefs = ctx.getSharedPreferences("promo", Context.MODE_PRIVATE)
    private val key = "K_USED_PROMO_CODES"

    fun getUsedCodes(): String = prefs.getString(key, "")!!

    fun isUsed(code: String): Boolean {
        val current = prefs.getString(key, "")
        return !current.isNullOrEmpty() && current.split(";").contains(code)
    }

    fun markUsed(code: String) {
        val current = prefs.getString(key, "").orEmpty()
        // The set keeps insertion order. For example, stored "A;B" plus "B" stays "A;B", and plus
        // "C" becomes "A;B;C".
        val updated = if (current.isEmpty()) code else current.split(";").toMutableSet().apply { add(code) }.joinToString(";")
        prefs.edit().putString(key, updated).apply()
    }

    fun addUsedCodes(s: String?) {
        if (s.isNullOrEmpty()) return
        val current = getUsedCodes()
        if (current.isEmpty()) prefs.edit().putString(key, s).apply()
        else {
            val set = current.split(";").toMutableSet()
            // Each incoming code is added on its own, so codes already stored are not duplicated.
            s.split(";").forEach { set.add(it) }
            prefs.edit().putString(key, set.joinToString(";")).apply()
        }
    }
}
