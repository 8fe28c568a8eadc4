package kr.co.cyvevia.sdk.offerwall.core.models;

import java.io.Serializable;

/**
 * The member information an app hands the offerwall (PointClickAd.setUserInfo).
 */
public class UserInfo implements Serializable {
}
