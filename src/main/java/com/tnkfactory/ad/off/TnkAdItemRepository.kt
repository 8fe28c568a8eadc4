/*
 * Keeps process-wide ad state (list, loading flag, banners, publisher info, filter, curation) as
 * StateFlows, each first wrapping its underscore-prefixed backing field.
 */
package com.tnkfactory.ad.off

import com.tnkfactory.ad.TnkRwdFilter
import com.tnkfactory.ad.off.data.AdListVo
import com.tnkfactory.ad.rwd.BannerItem
import com.tnkfactory.ad.rwd.PubInfo
import com.tnkfactory.ad.rwd.data.view.AdListCuration

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal object TnkAdItemRepository {

    val _stateUpdate = MutableStateFlow(false)
    val stateUpdate: StateFlow<Boolean> = _stateUpdate

    val _adList = ArrayList<AdListVo>()
    val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading
    /**
     * Wraps the same ArrayList as _adList; changing it in place emits nothing, since StateFlow
     * skips values equal to the current one.
     */
    val adList: StateFlow<ArrayList<AdListVo>> = MutableStateFlow(_adList)


    /**
     * 배너 광고 데이터
     */
    val _bannerList = ArrayList<BannerItem>()
    val bannerList = MutableStateFlow(_bannerList)

    /**
     * PubInfo 데이터
     */
    var _pubInfo: PubInfo = PubInfo()
    /**
     * Reassigning _pubInfo does not update this flow; rwdFilter and curation behave alike.
     */
    var pubInfo = MutableStateFlow(_pubInfo)

    /**
     * Filter 데이터
     */
    var _rwdFilter = TnkRwdFilter()
    var rwdFilter = MutableStateFlow(_rwdFilter)

    /**
     * 큐레이션 데이터
     */
    var _curation = ArrayList<AdListCuration>()
    var curation = MutableStateFlow(_curation)

}
