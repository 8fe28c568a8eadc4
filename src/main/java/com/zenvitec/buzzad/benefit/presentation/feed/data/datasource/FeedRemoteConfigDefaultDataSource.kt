/*
 * Supplies a fixed, built-in feed configuration through the read-only data source contract,
 * returning the same hard-coded tree on every load. The tree nests a FeedRemoteConfigRecord around
 * a FeedRemoteConfig that holds two FeedTabConfig tabs. Each tab has a list of FeedFilterConfig
 * entries, and each entry's FeedRequestData pairs ad query parameters with a content flag. The
 * unit id is the literal "DEFAULT_UNIT_ID" rather than an injected value, and no network or
 * storage is involved.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedAdQueryParamsConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedFilterConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRequestAdConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRequestContentConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRequestData
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedTabConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord

import io.reactivex.Single

import javax.inject.Inject

/**
 * Needs no dependencies, so the injected constructor takes no arguments; it implements the same
 * read-only contract as the network source, so either one can answer a load.
 */
class FeedRemoteConfigDefaultDataSource @Inject constructor() : FeedRemoteConfigReadOnlyDataSource {
    /**
     * Single.just takes an already-built value, so getDefaultConfig runs when load is called, not
     * when the Single is subscribed; each call builds a new tree, and the returned Single then
     * emits it without error.
     */
    override fun load(): Single<FeedRemoteConfigRecord> {
        return Single.just(getDefaultConfig())
    }

    /**
     * Only two arguments are passed to the record, so no expiry is set here, whereas the remote
     * source passes the response's expiresAt; the config's first argument is true and the next two
     * are null.
     */
    private fun getDefaultConfig(): FeedRemoteConfigRecord {
        // The first tab has five filters, and only its first filter passes true to
        // FeedRequestContentConfig; that filter's revenue-type list holds the single entry "-cps",
        // unlike the other filters, which list plain type names. The second tab has twelve
        // filters, all with revenue type "cps". Apart from its first filter, each one passes a
        // one-item list repeating its own label as the third FeedAdQueryParamsConfig argument, so
        // a label and its query value must be edited together.
        return FeedRemoteConfigRecord(
            "DEFAULT_UNIT_ID",
            FeedRemoteConfig(
                true, null, null, listOf(
                    FeedTabConfig(
                        "광고 적립",
                        filters = listOf(
                            FeedFilterConfig(
                                "전체",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("-cps"), null, null)), FeedRequestContentConfig(true))
                            ),
                            FeedFilterConfig(
                                "클릭하기",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cpm", "cpc"), null, null)), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "참여하기",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cpi", "cpa", "cpq", "cpe"), null, null)), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "시청하기",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cpy"), null, null)), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "SNS하기",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cpk", "cpl", "cpinsta", "cpyoutube"), null, null)), FeedRequestContentConfig(false))
                            )
                        )
                    ),
                    FeedTabConfig(
                        "쇼핑 적립",
                        filters = listOf(
                            FeedFilterConfig(
                                "전체",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cps"), null, null)), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "이벤트 / 기획전",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cps"), null, listOf("이벤트 / 기획전"))), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "뷰티 / 패션",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cps"), null, listOf("뷰티 / 패션"))), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "생활용품",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cps"), null, listOf("생활용품"))), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "식품",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cps"), null, listOf("식품"))), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "가전 / 디지털",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cps"), null, listOf("가전 / 디지털"))), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "주방용품",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cps"), null, listOf("주방용품"))), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "건강식품",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cps"), null, listOf("건강식품"))), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "가구 / 인테리어",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cps"), null, listOf("가구 / 인테리어"))), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "출산 / 유아동",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cps"), null, listOf("출산 / 유아동"))), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "스포츠 / 레저",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cps"), null, listOf("스포츠 / 레저"))), FeedRequestContentConfig(false))
                            ),
                            FeedFilterConfig(
                                "기타",
                                FeedRequestData(FeedRequestAdConfig(FeedAdQueryParamsConfig(listOf("cps"), null, listOf("기타"))), FeedRequestContentConfig(false))
                            )
                        )
                    )
                )
            )
        )
    }

    /**
     * Declares no members; the class keeps no state between loads.
     */
    companion object
}
