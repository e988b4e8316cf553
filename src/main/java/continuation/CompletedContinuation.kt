package continuation

import function.OneArgFunction

/**
 * Result of a completed continuation, together with the handlers to call when it is cancelled.
 */
private data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: OneArgFunction? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    /**
     * A result counts as cancelled exactly when a cancellation cause was recorded, so an exception
     * stored as the result does not count.
     */
    val isCancelled: Boolean get() = cancelCause != null

    /**
     * Runs the cancel handler before the onCancellation callback, skipping whichever is null.
     */
    fun invokeHandlers(continuation: CancellableContinuationImpl, cause: Throwable?) {
        cancelHandler?.let { continuation.callCancelHandler(it, cause) }
        onCancellation?.let { continuation.callOnCancellation(it, cause) }
    }
}
