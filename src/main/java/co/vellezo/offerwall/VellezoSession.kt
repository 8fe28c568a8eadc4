package co.vellezo.offerwall

import co.vellezo.offerwall.data.Ad
import java.util.UUID

/**
 * requestId is fixed when the session is created. openRequest replaces actionId each time.
 */
class VellezoSession {

    /**
     * 앱 Request ID
     */
    var requestId: String? = generateId()
    /**
     * Action ID
     */
    var actionId: String? = null
    /**
     * 오퍼월 탭과 태그. 사용자(퍼블리셔) 입력값
     */
    var tabSlug: String? = null
    /**
     * 오퍼월 탭과 태그. 사용자(퍼블리셔) 입력값
     */
    var tagSlug: String? = null
    
    /**
     * 사용자(퍼블리셔) 입력값을 기본값으로 초기화시키는 함수.
     */
    fun clear() {
        // requestId is left alone, and only the values from the last openRequest are reset.
        actionId = null
        tabSlug = null
        tagSlug = null
    }

    /**
     * 사용자(퍼블리셔)에서 오퍼월을 열 때 호출
     */
    fun openRequest(tabSlug: String?, tagSlug: String?) {
        actionId = generateId()
        this.tabSlug = tabSlug
        this.tagSlug = tagSlug
    }

    /**
     * 사용자가 목록에서 광고를 눌렀을 때 호출
     */
    fun clickAdRequest(tabSlug: String?, tagSlug: String?, ad: Ad) {
        openRequest(tabSlug, tagSlug)
    }

    /**
     * Example: at 1,700,000,000 seconds the result is "t1700000000-" followed by a random UUID.
     */
    fun generateId(): String? {
        val currentTimeSec= (System.currentTimeMillis() / 1000)
        return "t" + currentTimeSec + "-" + UUID.randomUUID().toString()
    }

    override fun toString() : String {
        return "\nrequestId: $requestId" +
                "\nactionId: $actionId" +
                "\ntabSlug: $tabSlug" +
                "\ntagSlug: $tagSlug"
    }

    /**
     * Unset fields stay null in the map instead of becoming empty strings.
     */
    fun toHash(): HashMap<String, String?> {
        return hashMapOf (
            "request_id" to requestId,
            "action_id" to actionId,
            "tab_slug" to tabSlug,
            "tag_slug" to tagSlug
        )
    }

    companion object {

    }
}
