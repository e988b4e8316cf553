package callback

/**
 * Run when a guide tour, or one step of it, ends.
 */
fun interface ActionCallback {
    /**
     * Takes and returns nothing, so Kotlin callers can pass a plain lambda.
     */
    fun run()
}
