/*
 * Wraps a blocking job so it runs on a worker thread, with its result or error handed to onResult
 * on the main thread; TaskRunner.submit hands callable to the executor.
 */
package task

import android.os.Handler
import android.os.Looper
import exception.ApiError
import java.util.concurrent.CountDownLatch

abstract class Task2<T> {
    abstract fun execute(): T

    abstract fun onResult(result: T, error: ApiError?)

    // Runs execute() in the background, then delivers the result on the main thread and waits for it.
    @JvmField
    val callable: BackgroundTask<T> = object : BackgroundTask<T>() {
        override fun compute(): T {
            var result: T?
            var exception: ApiError? = null
            try {
                result = execute()
            } catch (e: ApiError) {
                result = null
                exception = e
            } catch (e: Exception) {
                result = null
                // Any other Exception is wrapped as an ApiError with the exception's message and
                // the fixed code 800220, so onResult sees an ApiError for every caught exception.
                exception = ApiError(e.message, 800220)
            }
            val errorCopy: ApiError? = exception
            val resultCopy: T? = result
            // The worker thread blocks until the posted Runnable has run onResult on the main
            // looper, so the returned Future completes only after the callback.
            val countDownLatch = CountDownLatch(1)
            mainHandler.post(object : Runnable {
                public override fun run() {
                    onResult(resultCopy as T, errorCopy)
                    countDownLatch.countDown()
                }
            })
            countDownLatch.await()
            // On failure resultCopy is null, so the unchecked cast hands null to the caller as
            // well as to onResult.
            return resultCopy as T
        }
    }

    companion object {
        /**
         * Shared by all instances and bound to the main looper, so posted callbacks run on the UI
         * thread.
         */
        @JvmField
        val mainHandler: Handler = Handler(Looper.getMainLooper())
    }
}
