/*
 * Supplies the action string, the second segment of ApiService's "{page}/{action}" path;
 * getActionName returns the value a caller passes as the action argument.
 */
package kr.co.cyvevia.sdk.offerwall.core.consts;

/**
 * The API action (second path segment) of a request.
 */
public enum PARAM_ACTION_KIND {
    CHECK_ACTION("check"), CONFIRM_ACTION("confirm"), LIST_ACTION("list"), LIST_BY_OS_ACTION("list_by_os"),
    INFO_ACTION("info"), HITS_ACTION("hits"), REWARDED_ACTION("rewarded"), HISTORY_ACTION("history"),
    REGISTER_ACTION("register");

    private final String actionName;

    PARAM_ACTION_KIND(String actionName) { this.actionName = actionName; }

    public String getActionName() { return actionName; }
}
