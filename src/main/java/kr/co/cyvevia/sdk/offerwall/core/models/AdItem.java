/*
 * Fields without setters are filled by Gson reflection from a JsonResult's ad list, using the
 * converter that ServiceLocator installs; any field added later must itself be serializable.
 */
package kr.co.cyvevia.sdk.offerwall.core.models;

import java.io.Serializable;

import kr.co.cyvevia.sdk.offerwall.core.consts.PARAM_AD_KIND;

/**
 * One ad of the API's lists, handed between screens as a Serializable extra.
 */
public class AdItem implements Serializable {
    private String adKey;
    private String adName;
    private String adSubName;
    private String adType;
    private String adTypeSub;
    private String adParticipation;
    private String adDescription;
    private String creativeIcon;
    private String creativeListImg;
    private String creativeDetailImg;
    private String installChecker;
    private String rewardUnit;
    private String rewardView;
    /**
     * A per-ad flag, separate from the rewarded flag on JsonResult.
     */
    private boolean rewarded;
    /**
     * Not read from the API answer: only setCardTemplateKind sets it, to 0, 1 or 2 for
     * non-negative positions, and it stays 0 until then.
     */
    private int cardTemplateKind;

    public String getAdKey() { return adKey; }
    public void setAdKey(String adKey) { this.adKey = adKey; }
    public String getAdName() { return adName; }
    public void setAdName(String adName) { this.adName = adName; }
    public String getAdSubName() { return adSubName; }
    public String getAdType() { return adType; }
    public String getAdTypeSub() { return adTypeSub; }
    public String getAdParticipation() { return adParticipation; }
    public String getAdDescription() { return adDescription; }
    public String getCreativeIcon() { return creativeIcon; }
    public String getCreativeListImg() { return creativeListImg; }
    public String getCreativeDetailImg() { return creativeDetailImg; }
    public String getInstallChecker() { return installChecker; }
    public String getRewardUnit() { return rewardUnit; }
    public String getRewardView() { return rewardView; }
    public boolean isRewarded() { return rewarded; }
    public int getCardTemplateKind() { return cardTemplateKind; }

    /** Shopping ads get the shopping card, the others alternate between two cards by position. */
    public void setCardTemplateKind(int position, PARAM_AD_KIND adKind) {
        // Java's % keeps the dividend's sign, so for a non-CPS ad position 4 gives 0, position 5
        // gives 1 and a negative odd position gives -1; a CPS ad gives 2 at any position.
        this.cardTemplateKind = adKind == PARAM_AD_KIND.CPS ? 2 : position % 2;
    }
}
