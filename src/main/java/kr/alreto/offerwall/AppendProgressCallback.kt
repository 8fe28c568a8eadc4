/*
 * Handles elapsed-time ticks from the article countdown. A repeated value is ignored; a new value
 * either leads to one action object being passed to the activity's offerwallOut, or the method
 * returns without output. Three cases stop the coin drop and progress timer animations before
 * their action is built: a multiple of the timer's max, appendTo with no further dispatch target,
 * and a match with the activity's dispatchAppendProgress. The shared LongRef keeps the last
 * handled value between calls.
 */
package kr.alreto.offerwall

import kotlin.jvm.internal.Ref

import kr.alreto.offerwall.widget.CircularProgressView
import kr.alreto.offerwall.widget.CoinDropView

class AppendProgressCallback(
    val article: NewspicOfferwallArticleActivity,
    val lastProgress: Ref.LongRef,
    val appendTo: Long
) : (Int) -> Unit {

    override fun invoke(elapsed: Int) {
        val progress = elapsed.toLong()
        // Duplicate ticks are skipped, so one value never yields two actions; the LongRef is
        // shared by reference, so its creator sees each update.
        if (lastProgress.element != progress) {
            lastProgress.element = progress


            article.offerwallOut(
                when (progress % article.findViewById<CircularProgressView>(R.id.progress_timer).max.toLong()) {
                    0L -> {
                        article.findViewById<CoinDropView>(R.id.coin_drop_view).animToGo = false
                        article.findViewById<CircularProgressView>(R.id.progress_timer).stopAnimation()
                        AppendProgressFinishAction(
                            this
                        )
                    }
                    else -> when (progress) {
                        appendTo -> {
                            // When the target lies beyond appendTo, the gap is appended and
                            // nothing goes to offerwallOut. For example, target 40 at progress 25
                            // appends 15.
                            if (progress < article.dispatchAppendProgress) {
                                article.appendProgress(article.dispatchAppendProgress - progress)
                                return
                            } else {
                                article.findViewById<CoinDropView>(R.id.coin_drop_view).animToGo = false
                                article.findViewById<CircularProgressView>(R.id.progress_timer).stopAnimation()
                                AppendFinishAction(this)

                            }
                        }
                        else -> when {
                            // Only a positive dispatch target is compared; any other case returns
                            // without output.
                            article.dispatchAppendProgress > 0 -> when (article.dispatchAppendProgress) {
                                progress -> {
                                    article.findViewById<CoinDropView>(R.id.coin_drop_view).animToGo = false
                                    article.findViewById<CircularProgressView>(R.id.progress_timer).stopAnimation()
                                    AppendDispatchAction(
                                        this
                                    )
                                }
                                else -> {
                                    return
                                }
                            }
                            else -> return
                        }
                    }
                }
            )


        }
    }
}
