package app.zenvadex

/**
 * Completion statistics for the generator: the number of solved clues and, per category id, the
 * number of solved levels.
 */
data class LevelProvider(
    val totalCount: Int,
    val solvedCategories: Map<String, Int>
)
