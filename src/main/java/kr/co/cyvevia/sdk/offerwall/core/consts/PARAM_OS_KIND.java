package kr.co.cyvevia.sdk.offerwall.core.consts;

/**
 * The OS an ad list is asked for; ANY sends no OS type.
 */
public enum PARAM_OS_KIND {
    ANY(""), AOS("aos"), IOS("ios");

    private final String typeName;

    PARAM_OS_KIND(String typeName) { this.typeName = typeName; }

    public String getTypeName() { return typeName; }
}
