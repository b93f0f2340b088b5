/*
 * Central table of fixed values shared by the SDK: keys for bundles and shared preferences,
 * identifiers for API calls, screens and dialog tags, server error codes, input-validation
 * regexes, and two lookup maps. Everything sits on one singleton object. The compiler inlines each
 * const val into every caller, so changing one means recompiling the code that reads it. Two
 * entries are var and a few are plain val computed when the object is first loaded; those are read
 * at runtime rather than inlined.
 */
package com.valraren.gamesdk.utils

import android.os.Build

object Constants {
    const val ID = "id"
    const val ORDER_ID = "order_id"
    const val SERVER_ID = "server_id"
    const val ROLE_ID = "role_id"
    const val ROLE_NAME = "role_name"
    const val CALL_BACK = "call_back"
    const val DATE_TIME_UPDATE = "date_time_update"
    const val LAST_DIGITS = "com.valraren.last.digits"
    const val OTP = "com.valraren.otp"
    const val ERROR_SUGGESTION_EMPTY = "suggestion_names_empty"

    /** SplayID **/
    const val SPLAY_USER_ID = "com.valraren.gamesdk.user_id"
    const val SPLAY_USER_PHONE_CCP = "com.valraren.gamesdk.user_phone.cpp"
    const val SPLAY_USER_NAME_LIST = "com.valraren.gamesdk.user_name.list"
    const val SPLAY_TRANSACTION_RESULT = "com.valraren.gamesdk.transaction.result"
    const val SPLAY_TRANSACTION_ERROR = "com.valraren.gamesdk.transaction.error"
    const val SPLAY_LOGIN_METHODS = "com.valraren.gamesdk.login.methods"
    /**
     * Declared var rather than const, so these two keys can be reassigned at runtime, and every
     * reader sees the current value instead of an inlined copy.
     */
    var SPLAY_PROFILE_UPDATE = "com.valraren.gamesdk.create.fast_login"
    var SPLAY_VIEW_GUEST_LOGIN_PROFILE = "com.valraren.gamesdk.view.fast.login.profile"

    // Share Preferences
    const val CLICK_FLOAT_BUTTON = "float_button"
    const val SPLAY_USER_SESSION = "com.valraren.gamesdk.user"
    const val SPLAY_USER_NAME = "com.valraren.gamesdk.user_name"
    const val SPLAY_USER_PW = "com.valraren.gamesdk.user_pw"
    const val OPEN_TYPE_WEBVIEW = "web-view"
    const val OPEN_TYPE_BROWSER = "browser"
    /**
     * KEY_PHONE through KEY_EMAIL below each begin with this same underscore.
     */
    const val KEY_ = "_"
    const val KEY_PHONE = "_phone"
    const val KEY_TIME = "_time"
    const val KEY_NUMBER = "_number"
    const val KEY_EMAIL = "_email"
    const val KEY_TIMER = "KEY_TIMER"
    const val KEY_RETENTION = "KEY_RETENTION"
    const val KEY_THINKING_DATA = "thinkingdata"
    /**
     * Typed Long (0L) rather than Int, so it can be passed where a Long default is expected
     * without conversion.
     */
    const val DEFAULT_VALUE = 0L
    const val API_GET_CONFIG = "api_get_config"
    const val API_DELETE_USER = "api_delete_user"
    const val API_GET_WEB_PURCHASES = "api_get_w_purchases"
    const val API_SAVE_WEB_PURCHASES = "api_save_w_purchases"
    const val API_GET_INVITED_FB_LIST = "api_get_invited_fb"
    const val API_SAVE_INVITED_LIST = "api_save_invited_list"
    const val API_DELETE_USER_BY_MOBILE = "api_delete_user_by_mobile"
    const val API_DELETE_USER_BY_EMAIL = "api_delete_user_by_email"
    const val API_GET_SUPPORT_INFO = "api_support_info"
    const val API_GET_USER_INFO = "api_user_info"
    const val API_GET_ANNOUNCEMENT = "api_announcement"
    const val API_CHECK_DEVICE = "api_check_device"
    const val API_CHECK_LAST_DIGIT = "api_check_last_digit"
    const val API_RESET_PASS_EMAIL = "api_reset_pass_email"
    const val API_RESET_PASS_MOBILE = "api_reset_pass_mobile"
    const val API_GET_BALANCE = "api_get_balance"
    const val API_CONFIRM_MOBILE = "api_confirm_mobile"
    const val API_VERIFY_OTP = "api_verify_otp"
    const val API_REGISTER_MOBILE = "api_register_mobile"
    const val API_LOG_OUT = "api_log_out"
    const val API_GUEST_LOGIN = "api_guest_login"
    const val API_REGISTER_GUEST_LOGIN = "api_register_guest_login"
    const val API_SUBMIT_ISSUE = "api_submit_issue"
    const val API_SPLAY_PAYMENT = "api_pay_splay"
    const val WEBSITE_URL = "websiteUrl"
    const val SDK_REVIEW_URL = "sdkReviewUrl"
    const val FANPAGE_URL = "fanpageUrl"
    const val TOS = "tos"
    const val ERROR = "error"
    const val URL_LINK_KOL = "url_link_kol"
    const val PRIVACY = "privacy"
    const val GROUP_URL = "groupUrl"
    const val HAS_RANKING = "hasRanking"
    const val RANK_LEVEL = "rankLevel"
    const val RANK_POWER = "rankPower"
    const val RANK_GROUP = "rankGroup"
    const val WEB_LINK = "link"
    const val MESSAGER_URL = "messagerUrl"
    const val TYPE = "type"
    const val TYPE_DIALOG_FRAG = "type_dialog_frag"
    const val EMPTY_STRING = ""
    const val STRING_DOT = "."
    /**
     * Evaluates to 3600, the number of seconds in an hour; ONE_DAY builds on it as 24 * 3600 =
     * 86400.
     */
    const val ONE_HOUR = 60 * 60
    const val ONE_DAY = 24 * ONE_HOUR
    const val USER_NAME_UPDATE = "user_name_update"
    const val PHONE_NUMBER_UPDATE = "phone_number_update"
    const val TIME_DATE = "time_date"
    const val SUCCESS = "success"
    const val CONNECTION_ERROR = "connection_error"
    const val ERROR_STRING = "com.splay.gamesdk.error"
    const val QUERY_IAP = "query_iap"
    const val PRODUCT_ID = "product_id"
    const val CONSUME_IAP = "consume_iap"
    const val API_REGISTER_ACCOUNT = "api_register_account"
    const val API_FB_LOGIN = "api_facebook_login"
    const val API_GG_LOGIN = "api_google_login"
    const val API_LOG_IAP = "api_log_iap"
    const val API_UPLOAD_IMAGE = "api_upload_image"
    const val FACEBOOK_ACCOUNT = "facebook"
    const val GUEST_ACCOUNT = "guest_account"
    const val LOCAL = "local"
    const val GOOGLE_ACCOUNT = "google"
    const val JSON_EXCEPTION = "json_exception"
    const val ACCOUNT_ID = "account_id"
    const val FRAGMENT_NAME = "fragment_name"
    const val KEY_TRACKING_DATA = "KEY_TRACKING_DATA"
    const val MOBILE = "mobile"
    const val WEBVIEW_LINK = "WEBVIEW_LINK"
    const val SPLAY_ACCOUNT = "splay_account"
    const val SPLAY_MOBILE = "splay_mobile"
    const val PLAYER_USERNAME = "player_username"
    const val PLAYER_DATETIME = "player_datetime"
    const val VTC_COMPLETE_DELETE_ACCOUNT = "vtc_complete_delete_account"
    const val VTC_COMPLETE_SUGGEST_NAME = "vtc_complete_suggest_name"
    const val VTC_SUGGEST_CANCEL = "vtc_suggest_cancel"

    /*Dialog fragment show */
    const val FRAGMENT_DIALOG = "frag_dialog"
    const val FRAGMENT_PAYMENT = "frag_payment"
    const val FRAGMENT_GUEST_REGISTER = "frag_guest_register"
    const val DIALOG_LOCKED_ACC = "locked_account_dialog"
    const val DIALOG_GUEST_ACC = "guest_account_dialog"
    const val DIALOG_GUEST_ACC_PAYMENT = "guest_account_payment_dialog"
    const val DIALOG_UDPATE_ACC = "update_account_dialog"
    const val FRAGMENT_UPDATE_INFORMATION = "frag_update_information"
    const val FRAGMENT_DELETE_USER_INFO = "frag_delete_user_info"
    const val FRAGMENT_DELETE_USER_INPUT_PASSWORD = "frag_delete_user_input_password"
    const val TYPE_HTTP = "http"
    /*Error code*/
    const val ERROR_CODE_SESSION_EXPIRED = -2
    const val ERROR_CODE_WRONG_PASSWORD = -53
    const val ERROR_CODE_LOCKED_ACCOUNT = -48
    const val ERROR_CODE_ACCOUNT_NOT_ACTIVE = -49
    const val ERROR_CODE_DUPLICATED_ACCOUNT = -30
    const val ERROR_CODE_LIMITED_SERVICE = -102
    /**
     * Shares the value -48 with ERROR_CODE_LOCKED_ACCOUNT, so an equality check or when branch on
     * the code cannot tell these two cases apart; in a when, whichever branch is listed first
     * matches.
     */
    const val ERROR_CODE_EMAIL_NOT_ACTIVE = -48
    const val ERROR_CODE_MOBILE_EXISTED = -700
    const val ERROR_CODE_MOBILE_NOT_ACTIVE = -701
    const val ERROR_CODE_PRE_RELEASE = -303
    const val ERROR_CODE_UPDATE_INFO_ACCOUNT = 234

    /*Popup*/
    const val API_SPLAY_LOGIN = "api_splay_login"
    const val TYPE_POPUP = "popup"
    const val TYPE_POPUP_WHEN_CALL = "trigger-banner"
    const val TYPE_BUTTON_IN_GAME = "button-in-game"
    const val FRAGMENT_SHOW_IMAGE_LOGIN = "frag_show_image_login"
    const val FRAGMENT_SHOW_IMAGE_CALL = "frag_show_image_call"
    const val FRAGMENT_SHOW_INGAME_BUTTON = "frag_show_ingame_button"
    const val SUPPORT_FOOTER = "support_footer"
    const val SCREEN_LOGIN = "login"
    const val SCREEN_ACCOUNT_REGISTER = "account_register"
    const val SCREEN_MOBILE_REGISTER = "mobile_register"
    const val SCREEN_FORGOT_PASSWORD = "forgot_password"
    const val SCREEN_FORGOT_PASSWORD1 = "forgot_password_1"
    const val SCREEN_FORGOT_PASSWORD2 = "forgot_password_2"
    const val SCREEN_FORGOT_PASSWORD3 = "forgot_password_3"
    const val SCREEN_MISSING_INFO = "missing_info_account"
    const val SCREEN_REGISTER_SUCCESS = "register_success"
    const val SCREEN_GUEST_LOGIN_REGISTER = "guest_login_register"
    const val SCREEN_GUEST_LOGIN_INFO = "guest_account_info"
    const val SCREEN_USER_INGAMEBUTTON = "user_ingame_button"
    const val SCREEN_SUPPORT_DIALOG = "support_dialog"
    const val SCREEN_DUPLICATE_USERNAME = "duplicate_username"
    const val SCREEN_CONFIRM_MOBILE = "confirm_mobile"
    const val SCREEN_IAP = "iap"

    const val DATA_FORCE_UPDATE = "data_force_update"

    const val COUNT_TINTUC = "count_tintuc"
    const val COUNT_SUKIEN = "count_sukien"

    const val TAG_DETAIL_DIALOG = "TAG_DETAIL_DIALOG"
    const val TAG_DIALOG = "TAG_DIALOG"
    /**
     * The two request codes are distinct (10001 and 10024), so a handler comparing a returned
     * request code matches at most one of them.
     */
    const val RC_REQUEST_IAP = 10001
    const val RC_REQUEST_LOGIN = 10024

    /*re regex*/
    const val REGEX_USERNAME = "^[A-Za-z0-9]{4,30}$"
    /**
     * Two lookaheads require at least one ASCII letter and one digit anywhere in the input. The
     * anchored class then allows 6 to 32 characters drawn from letters, digits and the listed
     * symbols: "abc123" passes, "abcdef" fails because it has no digit, and "a1b2" fails on
     * length. Kotlin escaping doubles each backslash, and \$ yields a literal dollar sign. The
     * unescaped +-: inside the class forms a range from + to :, which also admits characters such
     * as / and the digits.
     */
    const val REGEX_PW =
        "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d\\|!#\$%&/()=?@{}.;,'<>_~`+-:\"*\\[\\]^\\\\]{6,32}\$"


    /**connection retention **/
    const val CHECK_USER_RETENTION = "check_user_retention"
    const val RETENTION_DAY = "retention_day"
    const val VTC_USER_RETENTION = "vtc_user_retention"
    const val VTC_USER_RETENTION_R1 = "vtc_user_retention_r1"
    const val VTC_USER_RETENTION_R3 = "vtc_user_retention_r3"
    const val VTC_USER_RETENTION_R7 = "vtc_user_retention_r7"
    const val VTC_USER_RETENTION_R30 = "vtc_user_retention_r30"

    /**account joined**/
    const val KEY_ACCOUNT_JOINED = "account_joined"

    /**guardian**/
    const val GUARDIAN_USER_NAME = "guardian_user_name"
    const val GUARDIAN_PHONE_NUMBER = "guardian_phone_number"
    const val GUARDIAN_DATE_TIME = "guardian_date_time"

    /**Show dialog kol**/
    const val FRAGMENT_DIALOG_KOL = "frag_dialog_kol"
    const val TAG_DETAIL_DIALOG_KOL = "TAG_DETAIL_DIALOG_KOL"

    /** OS SDK Version **/
    val OS_VERSION = "${Build.MANUFACTURER} ${Build.MODEL} ${Build.VERSION.RELEASE}"


    /**
     * Each value is a distinct single bit (1, 2, 4, 8, 16, 32), so several can be OR-ed into one
     * mask without overlap; for example, start | click = 0x0005. The entries are listed out of
     * numeric order (view 0x0008 comes before click 0x0004), and mapOf keeps this insertion order
     * when iterated.
     */
    val ta_map =
        mapOf(
            "ta_app_start" to 0x0001,
            "ta_app_end" to 0x0002,
            "ta_app_view" to 0x0008,
            "ta_app_click" to 0x0004,
            "ta_app_crash" to 0x0010,
            "ta_app_install" to 0x0020,
        )

    /** Language names **/
    val languageMap = mapOf(
        "km" to "\u1797\u17b6\u179f\u17b6\u1781\u17d2\u1798\u17c2\u179a",
        "vi" to "Tiếng Việt",
        "en" to "English"
    )

}
