package kr.co.cyvevia.sdk.offerwall.core.models;

import java.util.List;
import java.util.Map;

/**
 * The API's answer: a result code and message and, by request, an ad list, the media info, a
 * landing url or the reward state.
 */
public class JsonResult {
    private String resultCode;
    private String resultMessage;
    private List<AdItem> adList;
    private Map<String, Object> mediaInfo;
    private String landingUrl;
    private boolean rewarded;

    public JsonResult() { }

    public JsonResult(String resultCode, String resultMessage) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public String getResultCode() { return resultCode; }
    public String getResultMessage() { return resultMessage; }
    public List<AdItem> getAdList() { return adList; }
    public Map<String, Object> getMediaInfo() { return mediaInfo; }
    public String getLandingUrl() { return landingUrl; }
    public boolean isRewarded() { return rewarded; }
}
