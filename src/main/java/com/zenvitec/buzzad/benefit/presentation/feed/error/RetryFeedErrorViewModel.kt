package com.zenvitec.buzzad.benefit.presentation.feed.error

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenvitec.buzzad.benefit.core.ad.AdError

/**
 * What the feed's error view offers: a tab with nothing to show sends the user to the next tab
 * (none on the last tab), a failed load can be retried MAX_RETRY_COUNT times.
 */
class RetryFeedErrorViewModel {
    enum class DefaultFeedErrorAction {
        RETRY,
        MOVE_TO_NEXT_TAB,
        NONE,
    }

    private val mutableErrorTextSet = MutableLiveData(ErrorTextSetMapper.emptyErrorTextSet)
    val errorTextSet: LiveData<ErrorTextSet> = mutableErrorTextSet

    var errorAction = DefaultFeedErrorAction.NONE
        private set

    fun updateErrorActionAndErrorTextSet(adErrorType: AdError.AdErrorType?, retryCount: Int, isLastTab: Boolean) {
        errorAction = when {
            adErrorType == AdError.AdErrorType.EMPTY_RESPONSE ->
                if (isLastTab) DefaultFeedErrorAction.NONE else DefaultFeedErrorAction.MOVE_TO_NEXT_TAB
            retryCount < MAX_RETRY_COUNT -> DefaultFeedErrorAction.RETRY
            isLastTab -> DefaultFeedErrorAction.NONE
            else -> DefaultFeedErrorAction.MOVE_TO_NEXT_TAB
        }
        mutableErrorTextSet.value = ErrorTextSetMapper.map(errorAction, adErrorType)
    }

    /**
     * Another tab starts without an error.
     */
    fun onTabSelected() {
        errorAction = DefaultFeedErrorAction.NONE
        mutableErrorTextSet.value = ErrorTextSetMapper.emptyErrorTextSet
    }

    companion object {
        const val MAX_RETRY_COUNT = 3
    }
}
