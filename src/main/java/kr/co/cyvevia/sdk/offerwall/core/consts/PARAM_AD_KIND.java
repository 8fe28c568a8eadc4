package kr.co.cyvevia.sdk.offerwall.core.consts;

/**
 * Ad kinds: the name is the API's ad type (and the tab text); the action kind is the install
 * check type kept in the local "pointclick" table. ALL to CPA keep ordinals 1 to 6.
 */
public enum PARAM_AD_KIND {
    NONE("", ""),
    ALL("ALL", ""),
    PARTICIPATE("PARTICIPATE", ""),
    SHOPPING("SHOPPING", ""),
    CPE("CPE", "TYPE_CHECK_APP_EXECUTE"),
    CPI("CPI", "TYPE_CHECK_APP_INSTALL"),
    CPA("CPA", "TYPE_CHECK_ACTION"),
    CPS("CPS", "TYPE_CHECK_SHOPPING"),
    CPC("CPC", "TYPE_CHECK_CLICK"),
    CPSNS("CPSNS", "TYPE_CHECK_SNS");

    private final String kindName;
    private final String actionKind;

    PARAM_AD_KIND(String kindName, String actionKind) {
        this.kindName = kindName;
        this.actionKind = actionKind;
    }

    public String getKindName() { return kindName; }

    public String getActionKind() { return actionKind; }

    /** The ad type the shopping lists ask for. */
    public static String getShoppingAdType() { return CPS.kindName; }

    /** The kind of an ad's type name; NONE for an unknown one. */
    public static PARAM_AD_KIND getAdKindByKindNameResId(String kindName) {
        for (PARAM_AD_KIND kind : values()) {
            if (kind != NONE && kind.kindName.equals(kindName)) return kind;
        }
        return NONE;
    }
}
