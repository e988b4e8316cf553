package com.belmelor.android.crossword.generator

import android.content.Context
import app.billing.RemoteConfigManager
import app.zenvadex.PrefsGameSettings
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbGenClue
import logging.Logger
import org.json.JSONException
import org.json.JSONObject
import java.io.InputStream
import java.util.zip.ZipInputStream

sealed class ClueCatalog {

    /**
     * Imports/updates clues from assets into the database.
     */
    companion object ClueImporter {
        private val defaultCategory = "Other"
        private val puzzleCategory = "puzzle"

        /**
         * Decodes an encoded line into the word and its clue.
         *
         * The first character holds the word length in hex, followed by the encoded word
         * and then the encoded clue.
         *
         * @param line The encoded line containing the encoded word and its clue.
         * @param lineBuffer A reusable StringBuilder for building the decoded string.
         * @return A decoded string with the word and clue separated by ` - `.
         */
        private fun decodeClueLine(line: String, lineBuffer: StringBuilder): String {

            // The buffer is shared across calls, so it is cleared first; the returned String is a
            // copy and stays valid after the next call.
            lineBuffer.setLength(0)

            // The first character, shifted down by 5, is one hex digit giving the word length, so
            // a word holds at most 15 characters; a character outside that range makes toInt throw
            // NumberFormatException.
            val wordLength = (line[0] - 5).toString().toInt(16)

            for (i in 0..<wordLength) {
                // Each character was shifted up by a position-based offset; positions 0 to 10 use
                // the index itself, later ones use index mod 10, so position 11 subtracts 1 and
                // position 10 subtracts 10.
                val wordOffset = if (i > 10) i % 10 else i
                lineBuffer.append(line[i + 1] - wordOffset)
            }
            lineBuffer.append(" - ")

            // Everything after the length character and the word is the clue, decoded with the
            // same offset rule restarting at zero.
            val clueLength = line.length - wordLength - 1
            for (i in 0..<clueLength) {
                val off = if (i > 10) (i % 10) else i
                lineBuffer.append((line[i + wordLength + 1] - off))
            }
            return lineBuffer.toString()
        }

        /**
         * Reads exactly `buf.size` bytes from the [input] stream into [buf].
         *
         * Continuously calls `read()` until the entire [buf] is filled or the end of stream is reached.
         * If the stream ends before any data is read, returns `-1`.
         * If the stream ends after partially filling the buffer, returns the number of bytes read.
         *
         * @param input the [InputStream] to read from.
         * @param buf the [ByteArray] to fill with data.
         * @return the total number of bytes read, or `-1` if no data could be read.
         */
        private fun readFully(input: InputStream, buf: ByteArray): Int {
            // Zip streams may return fewer bytes than asked per read, so this loops until the
            // buffer is full or the stream ends.
            val len = buf.size
            var n = 0
            while (n < len) {
                val count = input.read(buf, n, len - n)
                if (count == -1) {
                    if (n == 0) return -1 else return n
                }
                n += count
            }
            return len
        }

        private fun mergeClues(
            clues: List<DbGenClue>, oldMap: HashMap<String, ArrayList<DbGenClue>>,
            db: CrossDatabase
        ) {

            for (clue in clues) {
                val oldClues = oldMap[clue.word]
                // A word with no stored clues is new and is inserted; an empty list left behind
                // from earlier batches is dropped from the map.
                if (oldClues == null || oldClues.isEmpty()) {
                    db.saveClueForGenerator(clue)
                    Logger.log("insert clue %s", clue.clue)
                    if (oldClues != null)
                        oldMap.remove(clue.word)
                    continue
                }

                // Matching is by exact clue text, so a reworded clue counts as a new clue here and
                // the old text stays in the map to be deleted later.
                val oldClue = oldClues.firstOrNull { it.clue == clue.clue }
                if (oldClue == null) {
                    db.saveClueForGenerator(clue)
                    Logger.log("insert clue %s", clue.clue)
                    continue
                }
                // Whatever remains in oldMap after all batches is treated as obsolete, so each
                // matched clue must be removed from it.
                oldClues.remove(oldClue)
                if (oldClues.isEmpty()) {
                    oldMap.remove(clue.word)
                }
            }
        }

        fun getDefaultCategory() = defaultCategory

        fun syncRemoteClues(
            remoteConfig: RemoteConfigManager, prefs: PrefsGameSettings,
            db: CrossDatabase
        ) {
            val json = remoteConfig.excludeList
            // No exclude list configured means nothing to remove.
            if (json == null || json.isEmpty()) {
                return
            }
            try {
                val jo = JSONObject(json)
                val version = jo.getInt("v")
                val cluesCount = db.getCluesCount("en")
                // Skips when this version was already applied, or when no English clues exist yet,
                // so the version is not recorded before an import has happened.
                if (prefs.kfExcValue == version || cluesCount <= 0) {
                    return
                }
                val ja = jo.getJSONArray("values")
                val size = ja.length()
                for (i in 0..<size) {
                    val line = ja.getString(i)
                    val split = line.indexOf(" - ")
                    // A line without " - " names no clue and is skipped, as importClues skips one.
                    if (split < 0) continue
                    val word = line.substring(0, split)
                    val clue = line.substring(split + 3)
                    val gclue = db.getGeneratorClue(word, clue, "en")
                    if (gclue != null && db.deleteGenClue(gclue)) {
                        Logger.log("removed: %s - %s", gclue.word, gclue.clue)
                    }
                }
                // The version is stored only after every line is processed; a JSON error leaves it
                // unset so the whole list is retried next time.
                prefs.kfExcValue = version
            } catch (e: JSONException) {
                Logger.logException(e)
            }
        }

        /**
         * Imports clues from an assets resource into the database.
         *
         * @param context The application context.
         * @param db Database instance to store clues.
         * @param fileName Asset file name containing ZIP-compressed clue data.
         * @param category Category to assign to imported clues.
         */
        fun importClues(context: Context, db: CrossDatabase, fileName: String, category: String?) {

            val assets = context.assets
            val `is` = assets.open(fileName)
            val zis = ZipInputStream(`is`)
            // Only the first zip entry is read.
            zis.nextEntry
            var i: Int
            val lineBuffer = StringBuilder()
            val pendingClues = ArrayList<DbGenClue>()
            // Each record is one length byte (0 to 255) followed by that many encoded UTF-8 bytes;
            // -1 marks the end of the stream.
            while ((zis.read().also { i = it }) != -1) {
                val bytes = ByteArray(i)
                // A truncated final record stops the import rather than decoding partial data.
                if (readFully(zis, bytes) != i) {
                    break
                }
                val line = decodeClueLine(String(bytes, Charsets.UTF_8), lineBuffer)
                val parts = line.split(" - ")
                if (parts.size > 1) {
                    val clue = DbGenClue(
                        parts[0],
                        line.substring(parts[0].length + 3),
                        "en"
                    )
                    clue.category = category
                    pendingClues.add(clue)
                }
                // Clues are written in batches of 31 to limit memory and the number of database
                // calls.
                if (pendingClues.size > 30) {
                    db.saveCluesForGenerator(pendingClues)
                    pendingClues.clear()
                }
            }
            zis.closeEntry()
            zis.close()
            if (pendingClues.size > 0) {
                db.saveCluesForGenerator(pendingClues)
            }
        }

        /**
         * Refreshes the database clues from an asset resource list.
         *
         * Merges new clues with existing ones, adds missing entries, and removes obsolete ones.
         *
         * @param context The context to access the assets.
         * @param db The crossword database.
         * @param fileName The name of the asset file to read.
         */
        fun refreshClues(context: Context, db: CrossDatabase, fileName: String) {

            val lineBuffer = StringBuilder()
            val pendingClues = ArrayList<DbGenClue>()
            val oldMap = HashMap<String, ArrayList<DbGenClue>>()
            val oldClues = db.getAllGenClues()
            // With an empty database there is nothing to merge against; importClues is expected to
            // fill it instead.
            if (oldClues.size == 0) {
                return
            }
            // Groups the stored clues by word so each new clue only searches the clues of its own
            // word.
            for (clue in oldClues) {
                var clues = oldMap[clue.word]
                if (clues == null) {
                    clues = ArrayList()
                }
                clues.add(clue)
                oldMap[clue.word] = clues
            }


            val `is` = context.assets.open(fileName)
            val zis = ZipInputStream(`is`)
            zis.nextEntry

            var i: Int
            while ((zis.read().also { i = it }) != -1) {

                val bytes = ByteArray(i)
                if (readFully(zis, bytes) != i) {
                    break
                }
                val line = decodeClueLine(String(bytes, Charsets.UTF_8), lineBuffer)

                val parts = line.split(" - ")
                if (parts.size > 1) {
                    pendingClues.add(
                        DbGenClue(
                            parts[0],
                            line.substring(parts[0].length + 3),
                            "en"
                        )
                    )
                }
                if (pendingClues.size > 30) {
                    mergeClues(pendingClues, oldMap, db)
                    pendingClues.clear()
                }
            }
            zis.closeEntry()
            zis.close()

            if (pendingClues.size > 0) {
                mergeClues(pendingClues, oldMap, db)
            }

            // delete the old clues that are no longer in the file
            Logger.log("old clues keys size ${oldMap.keys.size}")
            // Iterates over a copy of the keys because entries are removed from oldMap inside the
            // loop.
            for (key in oldMap.keys.toList()) {
                val clues = oldMap[key]
                if (clues != null && clues.isNotEmpty()) {
                    for (clue in clues) {
                        db.deleteGenClue(clue)
                        Logger.log("clue removed: ${clue.word} - ${clue.clue}")
                    }
                    oldMap.remove(key)
                }
                else
                    Logger.log("empty $key")
            }
        }
    }
}
