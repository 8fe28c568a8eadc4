/*
 * Backs the potto screen: it fetches the lottery as a Potto, runs draws, loads a native ad and
 * exposes each result or error through LiveData for the view to observe. fetchLotteryTicket must
 * fill potto before draw does anything, because draw reads potto.value and stops on null. After
 * each fetch, the drawn count is written to PottoStateUseCase. savePottoOpen records today's day
 * and week there, and together these drive the daily draw rule and the dot rule.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator
import com.zenvitec.buzzad.benefit.pop.potto.customization.PottoPlaceHolder
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoAdLoader
import com.zenvitec.buzzad.benefit.pop.potto.model.Potto
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lottery.LotteryUseCase
import io.reactivex.Single
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PottoViewModel @Inject constructor(
        private val pottoConfig: PottoConfig,
        private val lotteryUseCase: LotteryUseCase,
        private var pottoStateUseCase: PottoStateUseCase,
        private val pottoMapper: PottoMapper,
        @PottoAdLoader private val adsLoader: NativeAdLoader,
        @PopUnitId private val popUnitId: String) : ViewModel() {

    private val logTag = "PottoViewModel"

    val nativeAd: MutableLiveData<NativeAd> = MutableLiveData()
    val potto: MutableLiveData<Potto> = MutableLiveData()
    private val drawnNumber: MutableLiveData<Int?> = MutableLiveData()
    val nativeAdError: MutableLiveData<AdError> = MutableLiveData()
    val pottoError: MutableLiveData<Throwable> = MutableLiveData()
    val drawPottoError: MutableLiveData<Throwable> = MutableLiveData()

    // Hands out the live data only while it holds no drawn number yet.
    fun getDrawnNumber(): MutableLiveData<Int?>? {
        // draw posts the number asynchronously, so this method keeps handing out the live data
        // until that post is applied.
        if(drawnNumber.value == null) return drawnNumber
        return null
    }

    val titleResId: Int
        get() = pottoConfig.titleResId

    val placeHolderClass: Class<out PottoPlaceHolder>
        get() = pottoConfig.placeHolderClass

    val noticeDescriptionResId: Int
        get() = pottoConfig.noticeDescriptionResId

    val drawOneMoreDescriptionResId: Int
        get() = pottoConfig.drawOneMoreDescriptionResId

    /**
     * delay is in milliseconds and postpones the mapped result before it is posted. A potto whose
     * drawable flag is false is only logged.
     */
    fun draw(delay: Long = 0) {
        potto.value?.let { potto ->
            if (potto.drawable) {
                lotteryUseCase.draw(potto.lotteryId)
                        .delay(delay, TimeUnit.MILLISECONDS)
                        .map { pottoMapper.transform(it) }
                        .doOnSuccess {
                            // postValue is needed because the result arrives after delay, which by
                            // default runs on a computation thread rather than the main thread.
                            this.potto.postValue(it)
                            // The newest number is taken from the last item with a non-null
                            // number. If no item has one, last throws and the chain takes the
                            // error path below.
                            drawnNumber.postValue(it.items.last { it.number != null }.number)
                        }
                        .doOnError {
                            // On failure the error is posted, and onErrorReturnItem then swaps in
                            // the previous potto. The subscriber sees success and potto keeps its
                            // current value.
                            drawPottoError.postValue(it)
                            BuzzLog.e(logTag, "Fail to draw lottery: ${it.localizedMessage}")
                        }
                        .onErrorReturnItem(potto)
                        .subscribe({

                        }, { BuzzLog.e(logTag, it) })
            } else {
                BuzzLog.d(logTag, "Fail to draw lottery: All drawable numbers are drawn", )
            }
        }
    }

    fun fetchLotteryTicket() {
        lotteryUseCase.getLottery()
                .map { pottoMapper.transform(it) }
                .doOnSuccess {
                    potto.value = it
                    // The count of drawn numbers feeds PottoStateUseCase.isTodayPottoDrawable.
                    pottoStateUseCase.savePottoDrawCount(it.drawnNumberSize())
                }
                .doOnError {
                    pottoError.value = it
                    BuzzLog.e(logTag, "Fail to fetch lottery: ${it.localizedMessage}")
                }
                .onErrorResumeNext {
                    // This fallback comes after doOnSuccess, so it only ends the stream without an
                    // error and never reaches potto.
                    Single.just(Potto.empty())
                }
                .subscribe({}, { BuzzLog.e(logTag, it) })
    }

    fun load() {
        adsLoader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                this@PottoViewModel.nativeAd.value = nativeAd
            }

            override fun onLoadError(error: AdError) {
                nativeAdError.value = error
                BuzzLog.e(logTag, "Fail to load potto ad: ${error.localizedMessage}")
            }
        })
    }

    fun navigateToTutorial(context: Context, popEventSession: PopEventSession?) {
        val navigator = PopNavigator()
        val uri = Uri.parse(pottoConfig.tutorialUrl)
        navigator.launchUri(context, uri, popUnitId, popEventSession)
    }

    fun savePottoOpen() {
        // Calendar.DAY_OF_WEEK runs from Sunday 1 to Saturday 7. WEEK_OF_YEAR depends on the
        // default locale's first day of the week.
        pottoStateUseCase.savePottoOpen(Calendar.getInstance().get(Calendar.DAY_OF_WEEK),
                Calendar.getInstance().get(Calendar.WEEK_OF_YEAR))
    }
}
