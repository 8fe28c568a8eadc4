/*
 * Maps an ad's sub type string to a reward condition with its display text; the lookup ignores
 * case and falls back to NONE.
 */
package kr.co.cyvevia.sdk.offerwall.core.consts;

/**
 * What a user does to earn an ad's reward, by the ad's sub type.
 */
public enum JOIN_CONDITION_KIND {
    NONE("", "참여 후 적립"),
    INSTALL("install", "설치 후 실행"),
    EXECUTE("execute", "실행 후 적립"),
    SIGNUP("signup", "회원가입 후 적립"),
    PURCHASE("purchase", "구매 후 적립"),
    CLICK("click", "클릭 후 적립"),
    SNS("sns", "구독 후 적립");

    private final String adTypeSub;
    private final String joinCondition;

    JOIN_CONDITION_KIND(String adTypeSub, String joinCondition) {
        this.adTypeSub = adTypeSub;
        this.joinCondition = joinCondition;
    }

    public String getJoinCondition() { return joinCondition; }

    public static JOIN_CONDITION_KIND getJoinCondition(String adTypeSub) {
        for (JOIN_CONDITION_KIND kind : values()) {
            // NONE's empty sub type catches an empty input; a null input matches nothing, since
            // equalsIgnoreCase(null) is false, and so also yields NONE.
            if (kind.adTypeSub.equalsIgnoreCase(adTypeSub)) return kind;
        }
        return NONE;
    }
}
