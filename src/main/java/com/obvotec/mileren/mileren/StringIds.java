/*
 * Gives each string resource id from R.string a name in this class, so code can refer to strings
 * through StringIds rather than through R. Each field is set to the R.string id of the same name,
 * so renaming or removing a string resource stops this class from compiling. Field names copy the
 * resource names as they stand: camelCase, snake_case and upper case alike.
 */
package com.obvotec.mileren.mileren;

/** String resource ids (R.string). */
public final class StringIds {
    /**
     * Unlike MenuIds and TransitionIds, no field here maps a camelCase name onto a snake_case
     * resource; every field name equals its resource name.
     */
    public static final int actionBarTitle = R.string.actionBarTitle;
    public static final int app_id = R.string.app_id;
    public static final int cancel_enroll = R.string.cancel_enroll;
    public static final int confirm_cancel = R.string.confirm_cancel;
    public static final int confirm_enroll = R.string.confirm_enroll;
    public static final int content_title = R.string.content_title;
    public static final int emailHint = R.string.emailHint;
    public static final int emptyMessage = R.string.emptyMessage;
    public static final int enroll = R.string.enroll;
    public static final int event_home_interest_button_label = R.string.event_home_interest_button_label;
    public static final int finished_reset_text = R.string.finished_reset_text;
    public static final int footerLabel = R.string.footerLabel;
    public static final int homeTitle = R.string.homeTitle;
    public static final int interest_already_registered = R.string.interest_already_registered;
    public static final int locale = R.string.locale;
    public static final int passwordError = R.string.passwordError;
    public static final int passwordPattern = R.string.passwordPattern;
    public static final int platform_name = R.string.platform_name;
    public static final int session_attended = R.string.session_attended;
    public static final int session_attending = R.string.session_attending;
    public static final int session_cancellation_deadline = R.string.session_cancellation_deadline;
    public static final int session_enrolment_deadline = R.string.session_enrolment_deadline;
    public static final int session_pending_approval = R.string.session_pending_approval;
    public static final int session_pending_user_approval = R.string.session_pending_user_approval;
    /**
     * The upper-case field name matches the resource, which is itself named SIGN_IN_REQUIRED.
     */
    public static final int SIGN_IN_REQUIRED = R.string.SIGN_IN_REQUIRED;
}
