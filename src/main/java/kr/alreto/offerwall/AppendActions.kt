package kr.alreto.offerwall

/**
 * Run after offerwallOut's answer when the timer completed a cycle (the reward): a new session
 * starts the next cycle.
 */
class AppendProgressFinishAction(private val callback: AppendProgressCallback) : () -> Unit {
    override fun invoke() {
        callback.article.offerwallIn()
    }
}

/**
 * Run after offerwallOut's answer when the timer ran out (the reader went idle): the dispatch
 * target is spent, so the next session, started by scrolling, sets its own.
 */
class AppendFinishAction(private val callback: AppendProgressCallback) : () -> Unit {
    override fun invoke() {
        callback.article.dispatchAppendProgress = -1L
    }
}

/**
 * Run after offerwallOut's answer when the timer reached the dispatch target (the end of the
 * article's time or of the idle time after the last scroll): the target is spent, as in
 * AppendFinishAction.
 */
class AppendDispatchAction(private val callback: AppendProgressCallback) : () -> Unit {
    override fun invoke() {
        callback.article.dispatchAppendProgress = -1L
    }
}
