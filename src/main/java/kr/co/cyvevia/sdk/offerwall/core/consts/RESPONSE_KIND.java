/*
 * Pairs the API's result code strings with display messages, and builds UI text by prefixing that
 * message with a label for the request that produced it. History codes repeat the list codes with
 * a leading 1, for example 1204 for an empty history against 204.
 */
package kr.co.cyvevia.sdk.offerwall.core.consts;

/**
 * The API's result codes. Ordinal 0 is success; ordinal 4 is an ad the user has already joined.
 */
public enum RESPONSE_KIND {
    AD_LIST_RESP_OK("200", "정상 처리되었습니다."),
    AD_LIST_RESP_EMPTY("204", "결과가 없습니다."),
    AD_LIST_RESP_NO_APPKEY("401", "매체 정보가 올바르지 않습니다."),
    AD_LIST_RESP_NO_USERKEY("402", "사용자 정보가 올바르지 않습니다."),
    AD_JOIN_RESP_ALREADY_JOINED("409", "이미 참여한 광고입니다."),
    AD_LIST_RESP_ERROR("500", "서버 오류가 발생했습니다."),
    AD_HISTORY_LIST_RESP_EMPTY("1204", "참여 내역이 없습니다."),
    AD_HISTORY_LIST_RESP_NO_APPKEY("1401", "매체 정보가 올바르지 않습니다."),
    AD_HISTORY_LIST_RESP_NO_USERKEY("1402", "사용자 정보가 올바르지 않습니다."),
    AD_HISTORY_LIST_RESP_ERROR("1500", "서버 오류가 발생했습니다.");

    private final String responseCode;
    private final String message;

    RESPONSE_KIND(String responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    /** null for a code the SDK does not know. */
    public static RESPONSE_KIND getResponseKindByResponseCode(String responseCode) {
        for (RESPONSE_KIND kind : values()) {
            // The comparison is exact and case-sensitive, and a null code matches no constant.
            // AdInfoRepository's failure result "500" maps to AD_LIST_RESP_ERROR.
            if (kind.responseCode.equals(responseCode)) return kind;
        }
        return null;
    }

    /**
     * These getters differ only in their prefix, so one code, such as 500, reads as the same
     * server error under whichever request label the caller picks.
     */
    public String getAdListResponseUIMessage() { return "광고 목록: " + message; }

    public String getMediaInfoResponseUIMessage() { return "매체 정보: " + message; }

    public String getCheckResponseUIMessage() { return "참여 확인: " + message; }

    public String getConfirmResponseUIMessage() { return "참여 완료: " + message; }

    public String getRewardCheckResponseUIMessage() { return "적립 확인: " + message; }

    public String getCountViewHitsResponseUIMessage() { return "조회수: " + message; }

    public String getQnaAvailableAdsResponseUIMessage() { return "문의 가능 광고: " + message; }

    public String getRegisterQnaResponseUIMessage() { return "문의 등록: " + message; }

    public String getJoinAdHistoryListResponseUIMessage() { return "참여 내역: " + message; }
}
