package com.symelor;

public final class R {
    private R() {
    }

    public static final class id {
        public static int action_settings = 2131361930;
        public static int approveCellular = 2131361943;
        public static int bt_change_local = 2131361967;
        public static int bt_change_server = 2131361968;
        public static int bt_user_info = 2131361969;
        public static int btnBack = 2131361970;
        public static int btnUpdate = 2131361975;
        public static int btn_complete_over_tutorial = 2131361981;
        public static int btn_complete_tutorial = 2131361982;
        public static int btn_deviceid = 2131361986;
        public static int btn_first_complete_level = 2131361989;
        public static int btn_invite_fb = 2131361994;
        public static int btn_login = 2131361995;
        public static int btn_logout = 2131361996;
        public static int btn_share_fb = 2131362004;
        public static int btn_track_event = 2131362006;
        public static int btn_upload = 2131362008;
        public static int btn_userinfo = 2131362009;
        public static int button = 2131362011;
        public static int button2 = 2131362012;
        public static int button3 = 2131362013;
        public static int buttonRow = 2131362015;
        public static int cancelButton = 2131362016;
        public static int cb_autoLogin = 2131362020;
        public static int cb_googleplay = 2131362022;
        public static int cb_homepage = 2131362023;
        public static int cb_permit = 2131362024;
        public static int downloadInfos = 2131362095;
        public static int downloaderDashboard = 2131362096;
        public static int ed_amount = 2131362107;
        public static int ed_deviceID = 2131362109;
        public static int ed_order = 2131362112;
        public static int edt_order_id = 2131362117;
        public static int edt_product_id = 2131362126;
        public static int et_code = 2131362136;
        public static int linearLayout = 2131362285;
        public static int panel_access_token = 2131362405;
        public static int pauseButton = 2131362416;
        public static int progressAsFraction = 2131362424;
        public static int progressAsPercentage = 2131362425;
        public static int progressAverageSpeed = 2131362426;
        public static int progressBar = 2131362427;
        public static int progressTimeRemaining = 2131362428;
        public static int resumeOverCellular = 2131362441;
        public static int screen_name = 2131362462;
        public static int spinner = 2131362510;
        public static int splashImage = 2131362511;
        public static int statusText = 2131362527;
        public static int tb_user1 = 2131362548;
        public static int textPausedParagraph1 = 2131362552;
        public static int textPausedParagraph2 = 2131362553;
        public static int textProgress = 2131362554;
        public static int textView = 2131362559;
        public static int textView1 = 2131362560;
        public static int tv_access_token = 2131362605;
        public static int tv_expires_in = 2131362611;
        public static int tv_server_name = 2131362618;
        public static int tv_user_info_id = 2131362623;
        public static int tv_user_info_sdkuserid = 2131362624;
        public static int tv_user_info_username = 2131362625;
        public static int txt_accesstoken = 2131362648;
        public static int txt_user = 2131362655;
        public static int txt_userid = 2131362656;
        public static int unitySurfaceView = 2131362659;
        public static int update_progress = 2131362663;
        public static int vk_friends = 2131362682;
        public static int vk_users = 2131362683;
        public static int vk_wall = 2131362684;
        public static int wifiSettingsButton = 2131362688;

        private id() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131099711;
        public static int colorPrimary = 2131099712;
        public static int colorPrimaryDark = 2131099713;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int app_icon = 2131230839;
        public static int app_iconl = 2131230840;
        public static int background = 2131230844;
        public static int ic_launcher = 2131231230;
        public static int icon_game1 = 2131231254;
        public static int lebian_main_background_normal = 2131231267;
        public static int notify_panel_notification_icon_bg = 2131231341;
        public static int shape_dialog_style_bg = 2131231351;
        public static int tw_notifition_icon = 2131231363;

        private drawable() {
        }
    }

    public static final class integer {
        public static int google_play_services_version = 2131427336;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_demo = 2131558429;
        public static int activity_main = 2131558431;
        public static int entry = 2131558461;
        public static int game_activity = 2131558499;
        public static int iap_test = 2131558503;
        public static int main = 2131558521;
        public static int obb_main = 2131558585;
        public static int softupdate_progress = 2131558592;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131755008;
        public static int app_icon_round = 2131755009;
        public static int ic_launcher = 2131755013;
        public static int ic_stat_onesignal_default = 2131755014;

        private mipmap() {
        }
    }

    public static final class menu {
        public static int demo = 2131689472;

        private menu() {
        }
    }

    public static final class raw {
        public static int agency = 2131886081;

        private raw() {
        }
    }

    public static final class string {
        public static int action_settings = 2131951644;
        public static int app_name = 2131951646;
        public static int button_test_pay = 2131951666;
        public static int com_crashlytics_android_build_id = 2131951679;
        public static int com_zzsdk2_card_hint_number = 2131951703;
        public static int com_zzsdk2_card_hint_password = 2131951704;
        public static int com_zzsdk2_card_label_number = 2131951705;
        public static int com_zzsdk2_card_tip_password = 2131951706;
        public static int com_zzsdk2_err_account_bad = 2131951707;
        public static int com_zzsdk2_err_account_bad_char = 2131951708;
        public static int com_zzsdk2_err_account_bad_long = 2131951709;
        public static int com_zzsdk2_err_account_bad_short = 2131951710;
        public static int com_zzsdk2_err_account_empty = 2131951711;
        public static int com_zzsdk2_err_connect = 2131951712;
        public static int com_zzsdk2_err_password_bad = 2131951713;
        public static int com_zzsdk2_err_password_bad_char = 2131951714;
        public static int com_zzsdk2_err_password_bad_long = 2131951715;
        public static int com_zzsdk2_err_password_bad_short = 2131951716;
        public static int com_zzsdk2_err_password_confirm = 2131951717;
        public static int com_zzsdk2_err_password_empty = 2131951718;
        public static int com_zzsdk2_err_unknown = 2131951719;
        public static int com_zzsdk2_find_commit = 2131951720;
        public static int com_zzsdk2_find_error = 2131951721;
        public static int com_zzsdk2_find_input_hint_email = 2131951722;
        public static int com_zzsdk2_find_input_label_email = 2131951723;
        public static int com_zzsdk2_find_label_email = 2131951724;
        public static int com_zzsdk2_find_label_hotline = 2131951725;
        public static int com_zzsdk2_find_label_tip = 2131951726;
        public static int com_zzsdk2_find_tip_01 = 2131951727;
        public static int com_zzsdk2_find_tip_02 = 2131951728;
        public static int com_zzsdk2_find_tip_email = 2131951729;
        public static int com_zzsdk2_find_tip_hotline = 2131951730;
        public static int com_zzsdk2_login_bt_commlogin = 2131951731;
        public static int com_zzsdk2_login_bt_find_pw = 2131951732;
        public static int com_zzsdk2_login_bt_homepage = 2131951733;
        public static int com_zzsdk2_login_bt_login = 2131951734;
        public static int com_zzsdk2_login_bt_login_facebook = 2131951735;
        public static int com_zzsdk2_login_bt_login_vk = 2131951736;
        public static int com_zzsdk2_login_bt_login_vk_02 = 2131951737;
        public static int com_zzsdk2_login_bt_modify_pw = 2131951738;
        public static int com_zzsdk2_login_bt_reg = 2131951739;
        public static int com_zzsdk2_login_bt_reg_auto = 2131951740;
        public static int com_zzsdk2_login_copyright = 2131951741;
        public static int com_zzsdk2_login_dismiss_tip = 2131951742;
        public static int com_zzsdk2_login_err = 2131951743;
        public static int com_zzsdk2_login_err_desc = 2131951744;
        public static int com_zzsdk2_login_err_not_exit = 2131951745;
        public static int com_zzsdk2_login_err_password = 2131951746;
        public static int com_zzsdk2_login_forgetpsw = 2131951747;
        public static int com_zzsdk2_login_hint_account = 2131951748;
        public static int com_zzsdk2_login_hint_account_list = 2131951749;
        public static int com_zzsdk2_login_hint_password = 2131951750;
        public static int com_zzsdk2_login_homepage = 2131951751;
        public static int com_zzsdk2_login_msg_wait_autologin = 2131951752;
        public static int com_zzsdk2_login_show_tip = 2131951753;
        public static int com_zzsdk2_login_tip_otherlogin = 2131951754;
        public static int com_zzsdk2_login_title = 2131951755;
        public static int com_zzsdk2_mod_commit = 2131951756;
        public static int com_zzsdk2_mod_err = 2131951757;
        public static int com_zzsdk2_mod_hint_account = 2131951758;
        public static int com_zzsdk2_mod_hint_passwd = 2131951759;
        public static int com_zzsdk2_mod_hint_passwd_confirm = 2131951760;
        public static int com_zzsdk2_mod_hint_passwd_new = 2131951761;
        public static int com_zzsdk2_mod_label_account = 2131951762;
        public static int com_zzsdk2_mod_label_confirm_passwd = 2131951763;
        public static int com_zzsdk2_mod_label_new_passwd = 2131951764;
        public static int com_zzsdk2_mod_label_old_passwd = 2131951765;
        public static int com_zzsdk2_recharge_ask_cancel = 2131951766;
        public static int com_zzsdk2_recharge_commit_summary = 2131951767;
        public static int com_zzsdk2_recharge_copy = 2131951768;
        public static int com_zzsdk2_recharge_detail = 2131951769;
        public static int com_zzsdk2_recharge_err_amount = 2131951770;
        public static int com_zzsdk2_recharge_err_charge = 2131951771;
        public static int com_zzsdk2_recharge_err_feedback = 2131951772;
        public static int com_zzsdk2_recharge_err_google_00 = 2131951773;
        public static int com_zzsdk2_recharge_err_not_found = 2131951774;
        public static int com_zzsdk2_recharge_err_pay = 2131951775;
        public static int com_zzsdk2_recharge_err_paytype = 2131951776;
        public static int com_zzsdk2_recharge_gg_err_login = 2131951777;
        public static int com_zzsdk2_recharge_gg_err_pay = 2131951778;
        public static int com_zzsdk2_recharge_gg_err_pay_start = 2131951779;
        public static int com_zzsdk2_recharge_gg_err_query = 2131951780;
        public static int com_zzsdk2_recharge_giveup = 2131951781;
        public static int com_zzsdk2_recharge_label_amount = 2131951782;
        public static int com_zzsdk2_recharge_label_commit = 2131951783;
        public static int com_zzsdk2_recharge_label_cost = 2131951784;
        public static int com_zzsdk2_recharge_label_hello = 2131951785;
        public static int com_zzsdk2_recharge_label_paylist = 2131951786;
        public static int com_zzsdk2_recharge_msg_detail = 2131951787;
        public static int com_zzsdk2_recharge_msg_paying = 2131951788;
        public static int com_zzsdk2_recharge_msg_paying_desc = 2131951789;
        public static int com_zzsdk2_recharge_retry = 2131951790;
        public static int com_zzsdk2_recharge_tip = 2131951791;
        public static int com_zzsdk2_recharge_tip_charge = 2131951792;
        public static int com_zzsdk2_recharge_tip_copy_success = 2131951793;
        public static int com_zzsdk2_recharge_tip_feedback = 2131951794;
        public static int com_zzsdk2_recharge_tip_paylist = 2131951795;
        public static int com_zzsdk2_recharge_tip_paytype = 2131951796;
        public static int com_zzsdk2_recharge_tip_success = 2131951797;
        public static int com_zzsdk2_recharge_twmobile_err_aa = 2131951798;
        public static int com_zzsdk2_recharge_twmobile_err_bill = 2131951799;
        public static int com_zzsdk2_recharge_twmobile_err_login = 2131951800;
        public static int com_zzsdk2_reg_commit = 2131951801;
        public static int com_zzsdk2_reg_consent_cb = 2131951802;
        public static int com_zzsdk2_reg_consent_protocol = 2131951803;
        public static int com_zzsdk2_reg_err = 2131951804;
        public static int com_zzsdk2_reg_err_account_exist = 2131951805;
        public static int com_zzsdk2_reg_err_consent = 2131951806;
        public static int com_zzsdk2_reg_err_desc = 2131951807;
        public static int com_zzsdk2_reg_goreg = 2131951808;
        public static int com_zzsdk2_reg_hint_account = 2131951809;
        public static int com_zzsdk2_reg_hint_passwd = 2131951810;
        public static int com_zzsdk2_reg_hint_passwd_confirm = 2131951811;
        public static int com_zzsdk2_reg_label_account = 2131951812;
        public static int com_zzsdk2_reg_label_passwd = 2131951813;
        public static int com_zzsdk2_reg_label_passwd_confirm = 2131951814;
        public static int com_zzsdk2_tip_loading = 2131951815;
        public static int com_zzsdk2_title_find = 2131951816;
        public static int com_zzsdk2_title_modify = 2131951817;
        public static int com_zzsdk2_title_recharge = 2131951818;
        public static int com_zzsdk2_title_reg = 2131951819;
        public static int default_notification_channel_id = 2131951844;
        public static int default_web_client_id = 2131951845;
        public static int fb_app_id = 2131951856;
        public static int fb_login_protocol_scheme = 2131951857;
        public static int game_view_content_description = 2131951861;
        public static int gcm_defaultSenderId = 2131951862;
        public static int gg_key = 2131951863;
        public static int google_api_key = 2131951865;
        public static int google_app_id = 2131951866;
        public static int google_crash_reporting_api_key = 2131951867;
        public static int google_storage_bucket = 2131951868;
        public static int hello_world = 2131951870;
        public static int input_app_key = 2131951881;
        public static int input_goods_key = 2131951882;
        public static int kilobytes_per_second = 2131951886;
        public static int notification_download_complete = 2131952036;
        public static int notification_download_failed = 2131952037;
        public static int onesignal_app_id = 2131952041;
        public static int project_id = 2131952053;
        public static int protocolprivacyint = 2131952054;
        public static int protocolprivacyintm = 2131952055;
        public static int protocolprivacyintv = 2131952056;
        public static int soft_merge_title = 2131952074;
        public static int soft_update_cancel = 2131952075;
        public static int soft_update_failed = 2131952076;
        public static int soft_update_info = 2131952077;
        public static int soft_update_no = 2131952078;
        public static int soft_update_retry = 2131952079;
        public static int soft_update_title = 2131952080;
        public static int soft_update_updatebtn = 2131952081;
        public static int soft_updating = 2131952082;
        public static int state_completed = 2131952084;
        public static int state_connecting = 2131952085;
        public static int state_downloading = 2131952086;
        public static int state_failed = 2131952087;
        public static int state_failed_cancelled = 2131952088;
        public static int state_failed_fetching_url = 2131952089;
        public static int state_failed_sdcard_full = 2131952090;
        public static int state_failed_unlicensed = 2131952091;
        public static int state_fetching_url = 2131952092;
        public static int state_idle = 2131952093;
        public static int state_paused_by_request = 2131952094;
        public static int state_paused_network_setup_failure = 2131952095;
        public static int state_paused_network_unavailable = 2131952096;
        public static int state_paused_roaming = 2131952097;
        public static int state_paused_sdcard_unavailable = 2131952098;
        public static int state_paused_wifi_disabled = 2131952099;
        public static int state_paused_wifi_unavailable = 2131952100;
        public static int state_unknown = 2131952101;
        public static int text_button_cancel = 2131952109;
        public static int text_button_cancel_verify = 2131952110;
        public static int text_button_pause = 2131952111;
        public static int text_button_resume = 2131952112;
        public static int text_button_resume_cellular = 2131952113;
        public static int text_button_wifi_settings = 2131952114;
        public static int text_paused_cellular = 2131952117;
        public static int text_paused_cellular_2 = 2131952118;
        public static int text_validation_complete = 2131952121;
        public static int text_validation_failed = 2131952122;
        public static int text_verifying_download = 2131952123;
        public static int time_remaining = 2131952124;
        public static int time_remaining_notification = 2131952125;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 2132017162;
        public static int AppTheme = 2132017167;
        public static int AppThemeSplay = 2132017169;
        public static int AppTheme_Full = 2132017168;
        public static int BaseUnityTheme = 2132017442;
        public static int Theme_UPPay = 2132017799;
        public static int UnityThemeSelector = 2132017911;
        public static int UnityThemeSelector_Translucent = 2132017912;
        public static int UnityThemeSeletor = 2132017913;

        private style() {
        }
    }

    public static final class xml {
        public static int filepaths = 2132148226;

        private xml() {
        }
    }
}
