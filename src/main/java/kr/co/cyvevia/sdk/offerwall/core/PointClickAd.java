package kr.co.cyvevia.sdk.offerwall.core;

import android.app.Activity;
import android.content.Intent;

import kr.co.cyvevia.sdk.offerwall.core.consts.OFFERWALL_DISPLAY_KIND;
import kr.co.cyvevia.sdk.offerwall.core.models.UserInfo;
import internal.offerwall.sdk.core.impl.common.log.AppLogger;
import kr.co.cyvevia.sdk.offerwall.ui.activities.FloatingCpcActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.PointClickOfferwallMainActivity;

/**
 * 오퍼월 페이지 및 CPC 패널을 호출할 때 사용하는 클래스
 */
public class PointClickAd {
    /**
     * These statics are shared by every show method and stay at their defaults until init()
     * succeeds. A show call made before init() therefore fails validation.
     */
    private static boolean isTest = false;
    private static String pickerUid;
    private static String placementUid;

    private static UserInfo user;

    private PointClickAd() { }

    /**
     * Rejects a null Activity first, since it is both the Intent's context and the one that starts
     * the new screen.
     */
    private static void checkInputValidation(Activity activity) {
        if (activity == null) {
            AppLogger.log("Activity object is required.");
            throw new UnsupportedOperationException("Activity object is required.");
        }
    }

    /**
     * Checks pickerUid before placementUid, so when both are missing only the picker uid message
     * is raised. isInit only changes the advice added to the message: contact support when called
     * from init(), or call init() first when called from a show method.
     */
    private static void checkInputValidation(String pickerUid, String placementUid, boolean isInit) {
        StringBuffer buffer = new StringBuffer();

        if(pickerUid == null) {
            buffer.append("picker uid value is required. ");
            if(isInit) {
                buffer.append(
                        "To register picker uid, please contact with support@offerwall-sdk.example."
                );
            } else {
                buffer.append( "init() method should be called first." );
            }
            AppLogger.log(buffer.toString());
            // A null picker uid is the only case that throws NullPointerException. An empty picker
            // uid, or a null or empty placementUid, throws UnsupportedOperationException, so a
            // caller catching just one type will miss the other.
            throw new NullPointerException(buffer.toString());

        } else if(pickerUid.isEmpty()) {
            buffer.append("picker uid value should not be empty. ");
            if(isInit) {
                buffer.append(
                        "To register picker uid, please contact with support@offerwall-sdk.example."
                );
            } else {
                buffer.append("init() method should be called first.");
            }
            AppLogger.log(buffer.toString());
            // Example: init("p1", "") fails here with "picker uid value should not be empty. To
            // register picker uid, ..." and stores nothing.
            throw new UnsupportedOperationException(buffer.toString());
        }

        if(placementUid == null) {
            buffer.append("placementUid value is required.");
            if(isInit) {
                buffer.append(
                        "To register placementUid, please contact with support@offerwall-sdk.example."
                );
            } else {
                buffer.append("init() method should be called first.");
            }
            AppLogger.log(buffer.toString());
            throw new UnsupportedOperationException(buffer.toString());

        } else if(placementUid.isEmpty()) {
            buffer.append("placementUid value should not be empty.");
            if(isInit) {
                buffer.append(
                        "To register placementUid, please contact with support@offerwall-sdk.example."
                );
            } else {
                buffer.append("init() method should be called first.");
            }
            AppLogger.log(buffer.toString());
            throw new UnsupportedOperationException(buffer.toString());
        }
    }

    /**
     * Returns null until setUserInfo() is called; init() does not set it.
     */
    public static UserInfo getUserInfo() { return user; }

    /**
     * init() inform SDK of placement & picker uids.
     * @param placementUid placement UID
     * @param pickerUid picker UID
     */
    public static void init(String placementUid, String pickerUid) {
        // Shorthand for a non-test init.
        init(placementUid, pickerUid, false);
    }

    /**
     * 오퍼월 초기화 메서드
     * init() inform SDK of placement & picker uids.
     * @param placementUid placement UID
     * @param pickerUid picker UID
     * @param isTest 테스트 여부
     */
    public static void init(String placementUid, String pickerUid, boolean isTest) {
        // Validation runs before any field is written, so a rejected call keeps the previous uids
        // and test flag unchanged.
        checkInputValidation(pickerUid, placementUid, true);

        PointClickAd.placementUid = placementUid;
        PointClickAd.pickerUid = pickerUid;
        PointClickAd.isTest = isTest;
    }

    /**
     * 회원 정보 설정
     * @param user 회원 정보
     */
    public static void setUserInfo(UserInfo user) {
        // Stored as given, with no validation, so passing null clears it.
        PointClickAd.user = user;
    }

    /**
     *  CPC 광고 오퍼월을 표시 (플로팅 버튼 형태)
     * @param activity The Activity context.
     * @param mainTitle The main title of the offerwall.
     */
    public static void showFloatingCPC(Activity activity, String mainTitle){
        // Button template 0 is used when the caller gives none.
        showFloatingCPC(activity, mainTitle, 0);
    }

    /**
     *  CPC 광고 오퍼월을 표시 (플로팅 버튼 형태)
     * @param activity The Activity context.
     * @param mainTitle The main title of the offerwall.
     * @param btnTemplate The floating button template value.
     */
    public static void showFloatingCPC(Activity activity, String mainTitle, int btnTemplate) {
        /*
         * validations
         */
        checkInputValidation(activity);
        // Reads the uids stored by init(). Before init(), this throws with the "init() method
        // should be called first." advice.
        checkInputValidation(pickerUid, placementUid, false);

        /*
         * show floatingCPC
         */
        Intent intent = new Intent(activity, FloatingCpcActivity.class);
        intent.putExtra("placement_uid", placementUid);
        intent.putExtra("main_title", mainTitle);
        intent.putExtra("picker_uid", pickerUid);
        intent.putExtra("btn_template", btnTemplate);
        // The test flag is read at launch time, so it reflects the last successful init().
        intent.putExtra("is_test", isTest);
        // The floating CPC screen always gets card mode with the splash screen and ad type tab
        // shown; only the title and button template vary.
        intent.putExtra("offerwall_display_type", OFFERWALL_DISPLAY_KIND.CARD_MODE);
        intent.putExtra("is_splash_screen_visible", true);
        intent.putExtra("is_ad_type_tab_visible", true);
        activity.startActivity(intent);
    }

    /**
     * 기본 오퍼월 페이지를 사용하기 위한 메소드
     * @param activity The Activity context.
     */
    public static void showOfferwall(Activity activity) {
        /*
         * validations
         */
        checkInputValidation(activity);
        checkInputValidation(pickerUid, placementUid, false);

        /*
         * show offerwall
         */
        Intent intent = new Intent(activity, PointClickOfferwallMainActivity.class);
        intent.putExtra("placement_uid", placementUid);
        // This overload fixes the title to "Offerwall". Each longer overload exposes one more of
        // the extras that the shorter ones fix: display kind CARD_MODE, splash screen visible, ad
        // type tab visible.
        intent.putExtra("main_title", "Offerwall");
        intent.putExtra("picker_uid", pickerUid);
        intent.putExtra("is_test", isTest);
        intent.putExtra("offerwall_display_type", OFFERWALL_DISPLAY_KIND.CARD_MODE);
        intent.putExtra("is_splash_screen_visible", true);
        intent.putExtra("is_ad_type_tab_visible", true);
        activity.startActivity(intent);
    }

    /**
     * 기본 오퍼월 페이지를 사용하기 위한 메소드
     * @param activity The Activity context.
     * @param mainTitle The main title of the offerwall.
     */
    public static void showOfferwall(Activity activity, String mainTitle) {
        /*
         * validations
         */
        checkInputValidation(activity);
        checkInputValidation(pickerUid, placementUid, false);

        /*
         * show offerwall
         */
        Intent intent = new Intent(activity, PointClickOfferwallMainActivity.class);
        intent.putExtra("placement_uid", placementUid);
        intent.putExtra("main_title", mainTitle);
        intent.putExtra("picker_uid", pickerUid);
        intent.putExtra("is_test", isTest);
        intent.putExtra("offerwall_display_type", OFFERWALL_DISPLAY_KIND.CARD_MODE);
        intent.putExtra("is_splash_screen_visible", true);
        intent.putExtra("is_ad_type_tab_visible", true);
        activity.startActivity(intent);
    }

    /**
     * 표시 방식을 지정하여 오퍼월 페이지를 사용하기 위한 메소드
     * @param activity The Activity context.
     * @param mainTitle The main title of the offerwall.
     * @param displayKind The display kind of the offerwall.
     */
    public static void showOfferwall(Activity activity, String mainTitle, OFFERWALL_DISPLAY_KIND displayKind) {
        /*
         * validations
         */
        checkInputValidation(activity);
        checkInputValidation(pickerUid, placementUid, false);

        /*
         * show offerwall
         */
        Intent intent = new Intent(activity, PointClickOfferwallMainActivity.class);
        intent.putExtra("placement_uid", placementUid);
        intent.putExtra("main_title", mainTitle);
        intent.putExtra("picker_uid", pickerUid);
        intent.putExtra("is_test", isTest);
        intent.putExtra("offerwall_display_type", displayKind);
        intent.putExtra("is_splash_screen_visible", true);
        intent.putExtra("is_ad_type_tab_visible", true);
        activity.startActivity(intent);
    }

    /**
     * 표시 방식과 스플래시 화면 사용 여부를 지정하여 오퍼월 페이지를 사용하기 위한 메소드
     * @param activity The Activity context.
     * @param mainTitle The main title of the offerwall.
     * @param displayKind The display kind of the offerwall.
     * @param isSplashScreenVisible 스플래시 화면 사용 여부
     */
    public static void showOfferwall(
            Activity activity, String mainTitle, OFFERWALL_DISPLAY_KIND displayKind, boolean isSplashScreenVisible
    ) {
        /*
         * validations
         */
        checkInputValidation(activity);
        checkInputValidation(pickerUid, placementUid, false);

        /*
         * show offerwall
         */
        Intent intent = new Intent(activity, PointClickOfferwallMainActivity.class);
        intent.putExtra("placement_uid", placementUid);
        intent.putExtra("main_title", mainTitle);
        intent.putExtra("picker_uid", pickerUid);
        intent.putExtra("is_test", isTest);
        intent.putExtra("offerwall_display_type", displayKind);
        intent.putExtra("is_splash_screen_visible", isSplashScreenVisible);
        intent.putExtra("is_ad_type_tab_visible", true);
        activity.startActivity(intent);
    }

    /**
     * 표시 방식, 스플래시 화면 및 광고 타입 탭 사용 여부를 지정하여 오퍼월 페이지를 사용하기 위한 메소드
     * @param activity The Activity context.
     * @param mainTitle The main title of the offerwall.
     * @param displayKind The display kind of the offerwall.
     * @param isSplashScreenVisible 스플래시 화면 사용 여부
     * @param isAdTypeTabVisible 광고 타입 탭 사용 여부
     */
    public static void showOfferwall(
            Activity activity, String mainTitle, OFFERWALL_DISPLAY_KIND displayKind, boolean isSplashScreenVisible,
            boolean isAdTypeTabVisible
    ) {
        /*
         * validations
         */
        checkInputValidation(activity);
        checkInputValidation(pickerUid, placementUid, false);

        /*
         * show offerwall
         */
        Intent intent = new Intent(activity, PointClickOfferwallMainActivity.class);
        intent.putExtra("placement_uid", placementUid);
        intent.putExtra("main_title", mainTitle);
        intent.putExtra("picker_uid", pickerUid);
        intent.putExtra("is_test", isTest);
        intent.putExtra("offerwall_display_type", displayKind);
        intent.putExtra("is_splash_screen_visible", isSplashScreenVisible);
        intent.putExtra("is_ad_type_tab_visible", isAdTypeTabVisible);
        activity.startActivity(intent);
    }
}
