package kr.co.cyvevia.sdk.offerwall.core.consts;

/**
 * The API page (first path segment) of a request.
 */
public enum PARAM_PAGE_KIND {
    AD("ad"), MEDIA("media"), JOIN("join"), QNA("qna");

    private final String pageName;

    PARAM_PAGE_KIND(String pageName) { this.pageName = pageName; }

    public String getPageName() { return pageName; }
}
