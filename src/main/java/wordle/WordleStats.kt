package wordle

/** Wordle results: games played, games won, the current and the longest win streak, and the wins per number of tries. */
class WordleStats(
    val games: Int,
    val wins: Int,
    val streak: Int,
    val maxStreak: Int,
    val distribution: IntArray
)
