package com.tnkfactory.ad.rwd

/** AdWebView가 닫힐 때 호출된다. */
fun interface TnkAdOnCompleteListener {
    fun onComplete()
}
