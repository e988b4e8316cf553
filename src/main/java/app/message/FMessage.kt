/*
 * Parses a JSON string into an FMessage, rejecting any without an id, title or text, then reads
 * integer settings from its key:value data map through computed properties.
 */
package app.message

import logging.Logger
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedHashMap

data class FMessage (
    val id: Int,
    val title: String,
    val msg: String,
    val btn: String,
    val data: Map<String, String>?
) {

    companion object FMessageParser {

        private val minLevelsKey = "minl"
        private val hintsKey = "hints"
        private val maxHintsKey = "maxh"

        /**
         * Returns null instead of throwing when the JSON is malformed or a required field is
         * missing or blank.
         */
        fun parse(data: String): FMessage? {
            try {
                val obj = JSONObject(data)
                //Non data
                val id = obj.optInt("id", -1)
                // Since -1 is the missing marker, an explicit id of -1 is rejected too.
                if (id == -1) return null
                val title = obj.optString("title", "")
                if (title.trim().isEmpty()) return null
                val msg = obj.optString("text", "")
                if (msg.trim().isEmpty()) return null
                val btn = obj.optString("btn", "OK")
                //data custom parser for hashmap
                val dataString = obj.optString("data")
                val data: Map<String, String>? = dataString?.let {
                    val map = LinkedHashMap<String, String>()
                    // For example "hints:3,minl:5" yields {hints=3, minl=5}; pieces without
                    // exactly one colon are skipped, and a repeated key keeps its last value.
                    for (spl in it.split(",")) {
                        val innerSpl = spl.split(":")
                        if (innerSpl.size == 2) map[innerSpl[0]] = innerSpl[1]
                    }
                    map
                }
                return FMessage(id, title, msg, btn, data)
            } catch (ex: JSONException) {
                Logger.d("Parsing f messages", ex)
            }
            return null
        }

    }

    val hints: Int get() = data?.let {
        if (it.containsKey(hintsKey)) it[hintsKey]?.toIntOrNull() ?: 0 else 0
    } ?: 0

    val minLevels: Int get() = data?.let {
        if (it.containsKey(minLevelsKey)) it[minLevelsKey]?.toIntOrNull() ?: 0 else 0
    } ?: 0

    /**
     * Unlike hints and minLevels, a missing key means no limit (Int.MAX_VALUE), while a present
     * but non-numeric value gives 0.
     */
    val maxHints: Int get() = data.let {
        if (it?.containsKey(maxHintsKey) == true) it[maxHintsKey]?.toIntOrNull() ?: 0 else Int.MAX_VALUE
    }
}
