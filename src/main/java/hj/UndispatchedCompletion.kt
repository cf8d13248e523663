package hj

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * The continuation that a block started without dispatch resumes: it runs in [context] and passes
 * the result on to [uCont].
 */
class UndispatchedCompletion<T>(private val uCont: Continuation<T>, override val context: CoroutineContext) : Continuation<T> {
    override fun resumeWith(result: Result<T>) {
        uCont.resumeWith(result)
    }
}
