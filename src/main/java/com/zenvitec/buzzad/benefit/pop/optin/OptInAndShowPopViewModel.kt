package com.zenvitec.buzzad.benefit.pop.optin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The opt-in sheet's answer: the user either goes on to turn the pop on or closes the sheet.
 */
class OptInAndShowPopViewModel : ViewModel() {
    val shouldContinue = MutableLiveData<Boolean>()
    val shouldFinish = MutableLiveData<Boolean>()

    fun onContinueClick() {
        shouldContinue.value = true
    }

    fun onCancelClick() {
        shouldFinish.value = true
    }
}
