package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Waits for this task to complete in a cancellable manner.
 *
 * @throws CancellationException if the [Job] of the current coroutine is cancelled or completed while
 * the suspending function is waiting, or if the task was canceled.
 * @throws Throwable if the task failed with an exception.
 */
public suspend fun <T> Task<T>.await(): T {
  // With no token source, cancelling the caller does not cancel the task.
  return awaitTask(this, null)
}

private suspend fun <T> awaitTask(task: Task<T>, cancellationTokenSource: CancellationTokenSource?): T {
  // Fast path
  if (task.isComplete) {
    val e = task.exception
    return if (e == null) {
      // A cancelled task carries no exception, so cancellation is checked only after the null
      // check.
      if (task.isCanceled) {
        throw CancellationException("Task $task was cancelled normally.")
      } else {
        @Suppress("UNCHECKED_CAST")
        task.result as T
      }
    } else {
      throw e
    }
  }

  return suspendCancellableCoroutine { cont ->
    task.addOnCompleteListener(DirectExecutor, {
      val e = it.exception
      if (e == null) {
        // Cancelling the continuation makes the awaiting caller throw CancellationException.
        if (it.isCanceled) cont.cancel() else cont.resume(it.result)
      } else {
        cont.resumeWithException(e)
      }
    })

    // Propagates coroutine cancellation to the task only when a token source was supplied.
    if (cancellationTokenSource != null) {
      cont.invokeOnCancellation {
        cancellationTokenSource.cancel()
      }
    }
  }
}
