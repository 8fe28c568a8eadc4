package kr.co.cyvevia.sdk.offerwall.core.consts;

/**
 * How the offerwall and its lists are shown. The media info's "mediaOfferwallType" names one by
 * its description; the list rows take the kind number as their view type.
 */
public enum OFFERWALL_DISPLAY_KIND {
    NONE(0, "none", "미지정"),
    CARD_MODE(1, "card", "카드형"),
    LIST_MODE(2, "list", "리스트형"),
    INTERSTITIAL_MODE(3, "interstitial", "전면형"),
    HISTORY_MODE(4, "history", "참여내역"),
    ACTION_MORE_TAB1(5, "tab1", "카드형 탭"),
    ACTION_MORE_TAB2(6, "tab2", "리스트형 탭"),
    ACTION_MORE_TAB3(7, "tab3", "참여내역 탭");

    private final int kindNum;
    private final String description;
    private final String uiMsg;

    OFFERWALL_DISPLAY_KIND(int kindNum, String description, String uiMsg) {
        this.kindNum = kindNum;
        this.description = description;
        this.uiMsg = uiMsg;
    }

    public int getKindNum() { return kindNum; }

    public String getUiMsg() { return uiMsg; }

    public static OFFERWALL_DISPLAY_KIND getOfferwallLayoutDisplayKindByDescription(String description) {
        for (OFFERWALL_DISPLAY_KIND kind : values()) {
            if (kind.description.equalsIgnoreCase(description)) return kind;
        }
        return NONE;
    }

    public static OFFERWALL_DISPLAY_KIND getOfferwallLayoutModeKindByKindNum(int kindNum) {
        for (OFFERWALL_DISPLAY_KIND kind : values()) {
            if (kind.kindNum == kindNum) return kind;
        }
        return NONE;
    }
}
