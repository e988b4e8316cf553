/*
 * Converts level progress between database rows, an in-memory SaveData and a UTF-8 JSON snapshot,
 * and merges a loaded snapshot back into local rows. collectSave groups rows by the category
 * prefix of their level name. toJson and serializeSave write the snapshot, parseSave reads it
 * back, and mergeSave combines it with local DbLevel rows. Every SaveData, whether collected or
 * parsed, renames old ids in its figure category as it is built. JSON failures are caught: parsing
 * then yields null and serializing yields an empty array.
 */
package app.zenvadex

import logging.Logger
import com.belmelor.android.crossword.db.DbLevel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

object SaveCodec {

    class LevelRecord(
        var id:String,
        val score: Int,
        val hints: Int,
        val time: Long
        ) {

        /**
         * Any missing key or value of the wrong type throws JSONException, which parseSave catches
         * and turns into a null result.
         */
        constructor(json: JSONObject): this(json.getString(idKey), json.getInt(scoreKey),  json.getInt(hintsKey), json.getLong(timeKey) )

        fun toJson() = JSONObject().apply {
            put(idKey, id)
            put(scoreKey, score)
            put(timeKey, time)
            put(hintsKey, hints)

        }

    }

/**
 * LevelRecord.id is mutable so that init can rewrite it in place, which also changes the same
 * record objects in the lists the caller passed in.
 */
class SaveData(val solvedLevels: Map<String, List<LevelRecord>> , val timestamp: Long, val promos: String?) {
    // old level ids of the "figure" category mapped to their current ids
    private val renames = mapOf<String, String>(
        "butterfly" to "00_butterfly",
        "tower" to "00_tower",
        "bobik" to "01_bobik",
        "whirligig" to "01_whirligig",
        "lets_drink" to "03_lets_drink",
        "mushroom" to "03_mushroom",
        "firtree" to "04_firtree",
        "crown" to "07_crown",
        "crane" to "08_crane",
        "crown" to "07_crown",
        "horse" to "06_horse",
        "key" to "05_key",
        "kangaroo" to "05_kangaroo",
        "castle" to "05_castle",
        "crane" to "08_crane",
        "rabbit" to "08_rabbit",
        "rose" to "08_rose",
        "elephant" to "09_elephant",
        "owl" to "09_owl",
        "phone" to "09_phone",
        "maelstrom" to "10_maelstrom",
        "duck" to "10_duck"

    )

    init {
        solvedLevels["figure"]?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    val newName = renames[it.id]
                    // Ids without an entry keep their value: "owl" becomes "09_owl", while
                    // "00_butterfly" stays as it is.
                    if (!newName.isNullOrEmpty())
                        it.id = newName
                }
            }
        }
    }
    }

    private val idKey = "id"
    private val scoreKey = "score"
    private val timeKey = "time"
    private val hintsKey = "hints"

    private val versionKey = "version"
    private val categoriesKey = "categories"
    private val levelsKey = "levels"
    private val timestampKey = "timestamp"
    private val promosKey = "promos"

    /**
     * Written into every snapshot under versionKey; parseSave does not read it.
     */
    private val version = 1

    private fun toJson(save: SaveData): String? {
        try {
            val saveObj = JSONObject()
            saveObj.put(versionKey, version)
            saveObj.put(timestampKey, save.timestamp)

            val catArray = JSONArray()
            save.solvedLevels.forEach { (key, value) ->
                val catObj = JSONObject()
                val levelsArray = JSONArray()
                value.forEach {
                    levelsArray.put(it.toJson())
                }
                catObj.put(idKey, key)
                catObj.put(levelsKey, levelsArray)
                catArray.put(catObj)
            }
            saveObj.put(categoriesKey, catArray)
            // With Android's org.json, putting a null value removes the key, so a null promos
            // leaves the key out and parseSave then returns an empty string for it.
            saveObj.put(promosKey, save.promos)
            val jsonString = saveObj.toString()
            Logger.log(jsonString)
            return jsonString
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    fun collectSave(allLocalScores: List<DbLevel>, usedPromos: String): SaveData {
        val map = mutableMapOf<String, MutableList<LevelRecord>>()

        // Only rows with a score, a positive time or an old score are saved.
        allLocalScores.filter {
            !it.score.isNullOrEmpty() || it.time>0 || !it.oldScore.isNullOrEmpty()
        }.forEach {
            // The name is split at the first underscore, so "figure_00_butterfly" gives category
            // "figure" and id "00_butterfly"; names without an underscore are skipped.
            val dashIndex = it.levelName.indexOf("_")
            if (dashIndex != -1) {
                val cat = it.levelName.substring(0, dashIndex)
                val levelName = it.levelName.substring(
                    dashIndex + 1,
                    it.levelName.length
                )
                if (!map.containsKey(cat)) {
                    map[cat] = mutableListOf()
                }
                // The saved score is realScore, and a null realScore, hints or time is stored as
                // 0.
                val saveLevel = LevelRecord(levelName, it.realScore?.toInt()?:0, it.hints?:0, it.time?:0)
                map[cat]?.add(saveLevel)
            }
        }
        return SaveData(map, System.currentTimeMillis(), usedPromos)
    }

    fun parseSave(snapshot: ByteArray): SaveData? {
        val snapshotString = snapshot.toString(Charsets.UTF_8)
        Logger.log(snapshotString)
        val saveTimestamp: Long
        val solvedLevels = HashMap<String,List<LevelRecord>>()
        try {
            val saveObj = JSONObject(snapshotString)
            // timestamp and categories are required; if either is missing, the whole snapshot is
            // rejected and null is returned.
            saveTimestamp = saveObj.getLong(timestampKey)
            val categories = saveObj.getJSONArray(categoriesKey)
            for (c in 0..<categories.length()) {
                val category = categories.getJSONObject(c)
                val catId = category.getString(idKey)
                val levels = category.getJSONArray(levelsKey)
                val localLevels = mutableListOf<LevelRecord>()
                for (l in 0 until levels.length()) {
                    val level = levels.getJSONObject(l)
                    val localLevelData = LevelRecord(level)
                    localLevels.add(localLevelData)
                }
                // A category id that appears twice keeps only its last list of levels.
                solvedLevels[catId] = localLevels
            }
            return SaveData(
                solvedLevels, saveTimestamp,saveObj.optString(promosKey)
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns every local row in its original order, followed by rows that exist only remotely.
     * For a level present on both sides, only the score is merged: the local row is raised to the
     * remote realScore when that is higher. For example, local 5 and remote 8 gives 8, while local
     * 9 stays 9. Hints and time are kept from the local row, and local rows are changed in place.
     */
    fun mergeSave(save: SaveData, dbInfos: List<DbLevel>): List<DbLevel> {

        val remoteLevelsList = save.solvedLevels
        val remoteLevels = HashMap<String, DbLevel>()
        for (category in remoteLevelsList.keys) {
            val levelDatas = remoteLevelsList[category]
            levelDatas?.forEach { levelData ->
                val name = String.format(Locale.ENGLISH, "%s_%s", category, levelData.id)
                //Здесь считаю что на старом устройстве не ноль а отсутсвует вообще запись
                if (levelData.score == 0 && levelData.time <= 0) {
                    // Such a remote level becomes an unlocked row with a null score.
                    val record = DbLevel(name, null, levelData.hints, levelData.time)
                    record.unlocked = true
                    remoteLevels[name] = record
                } else {
                    remoteLevels[name] = DbLevel(
                        name,
                        levelData.score.toLong(),
                        levelData.hints,
                        levelData.time
                    )
                }
            }
        }
        val resultList = mutableListOf<DbLevel>()
        dbInfos.forEach { localLevel ->
            val remoteLevel = remoteLevels[localLevel.levelName]
            if (remoteLevel != null) {
                val realScore = remoteLevel.realScore?.toInt()?:0
                if (localLevel.realScore?.toInt()?:0 < realScore) {
                    localLevel.setScore(realScore.toLong())
                }
                // Removing matched names leaves only remote-only levels in the map for the final
                // addAll.
                remoteLevels.remove(localLevel.levelName)
            }
            resultList.add(localLevel)
        }
        resultList.addAll(remoteLevels.values)
        return resultList
    }

    fun toBytes(gameSave: String): ByteArray {
        return gameSave.toByteArray(Charsets.UTF_8)
    }

    /**
     * Both a null save and a failed JSON build give an empty array rather than null.
     */
    fun serializeSave(save: SaveData?): ByteArray {
        if (save == null)
            return ByteArray(0)
        val asJson = toJson(save)
        if (asJson != null)
            return toBytes(asJson)
        else
            return ByteArray(0)
    }

    /**
     * These getters expose the JSON field names used by LevelRecord.
     */
    fun getIdKey(): String {
        return idKey
    }

    fun getScoreKey(): String {
        return scoreKey
    }

    fun getHintsKey(): String {
        return hintsKey
    }

    fun getTimeKey(): String {
        return timeKey
    }
}
