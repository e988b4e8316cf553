package numbers

object NumberUtils {

    /** Keeps a percentage within 0..100. */
    @JvmStatic
    fun toPercentage(value: Int): Int = value.coerceIn(0, 100)
}
