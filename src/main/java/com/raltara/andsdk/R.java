package com.raltara.andsdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int slide_up_out = 2130771993;

        private anim() {
        }
    }

    public static final class color {
        public static int agreementHighlightTextColor = 2131034138;
        public static int agreementNormalTextColor = 2131034139;
        public static int loginButtonTextColor = 2131034204;
        public static int placeholderTextColor = 2131034220;
        public static int primaryButtonTextColor = 2131034221;
        public static int primaryTextColor = 2131034222;
        public static int quickLoginTextColor = 2131034231;
        public static int secondaryButtonTextColor = 2131034234;
        public static int secondaryTextColor = 2131034235;
        public static int tipsTextColor = 2131034246;
        public static int webviewNavBarColor = 2131034276;

        private color() {
        }
    }

    public static final class dimen {
        public static int login_button_margin = 2131099763;
        public static int message_dialog_single_button_width = 2131099764;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int checkbox_selector = 2131165279;
        public static int checkbox_style = 2131165280;
        public static int floating_button_bg = 2131165324;
        public static int floating_menu_bg = 2131165325;
        public static int hy_load = 2131165328;
        public static int js_ic_chevron_left = 2131165333;
        public static int js_ic_chevron_right = 2131165334;
        public static int js_ic_float_btn = 2131165335;
        public static int js_ic_trash = 2131165336;
        public static int js_loading_anim = 2131165337;
        public static int js_loading_bg = 2131165338;
        public static int js_sdk_bg = 2131165339;
        public static int js_sdk_bg2 = 2131165340;
        public static int js_sdk_btn_account_bg = 2131165341;
        public static int js_sdk_btn_accountcenter_bg = 2131165342;
        public static int js_sdk_check_bg = 2131165343;
        public static int js_sdk_edit_text_bg = 2131165344;
        public static int js_sdk_edit_text_bg2 = 2131165345;
        public static int js_sdk_enter_game_bg = 2131165346;
        public static int js_sdk_ic_apple = 2131165347;
        public static int js_sdk_ic_check = 2131165348;
        public static int js_sdk_ic_close = 2131165349;
        public static int js_sdk_ic_email = 2131165350;
        public static int js_sdk_ic_email2 = 2131165351;
        public static int js_sdk_ic_facebook = 2131165352;
        public static int js_sdk_ic_google = 2131165353;
        public static int js_sdk_ic_guest = 2131165354;
        public static int js_sdk_ic_hide = 2131165355;
        public static int js_sdk_ic_huawei = 2131165356;
        public static int js_sdk_ic_naver = 2131165357;
        public static int js_sdk_ic_password = 2131165358;
        public static int js_sdk_ic_show = 2131165359;
        public static int js_sdk_ic_vk = 2131165360;
        public static int js_sdk_ic_x = 2131165361;
        public static int js_sdk_line = 2131165362;
        public static int vilogo = 2131165402;

        private drawable() {
        }
    }

    public static final class id {
        public static int account_bg_view = 2131230759;
        public static int account_selector = 2131230760;
        public static int bar_bind_facebook = 2131230790;
        public static int bar_bind_google = 2131230791;
        public static int bar_bind_huawei = 2131230792;
        public static int bar_bind_vk = 2131230793;
        public static int bind_options_container = 2131230795;
        public static int btn_account_center = 2131230804;
        public static int btn_back = 2131230805;
        public static int btn_back_container = 2131230806;
        public static int btn_bind = 2131230807;
        public static int btn_bind_account = 2131230808;
        public static int btn_cancel = 2131230809;
        public static int btn_close = 2131230810;
        public static int btn_confirm = 2131230811;
        public static int btn_continue_game = 2131230812;
        public static int btn_dropdown_menu = 2131230813;
        public static int btn_email_login = 2131230814;
        public static int btn_email_option = 2131230815;
        public static int btn_facebook_login = 2131230816;
        public static int btn_google_login = 2131230817;
        public static int btn_guest_login = 2131230818;
        public static int btn_huawei_login = 2131230819;
        public static int btn_login = 2131230820;
        public static int btn_logout = 2131230821;
        public static int btn_register = 2131230823;
        public static int btn_switch_account = 2131230824;
        public static int btn_vk_login = 2131230825;
        public static int button_container = 2131230828;
        public static int buttons_container = 2131230829;
        public static int cb_agreement = 2131230833;
        public static int content_view = 2131230856;
        public static int decoration_line = 2131230862;
        public static int email_container = 2131230868;
        public static int email_input_container = 2131230869;
        public static int et_confirm_password = 2131230872;
        public static int et_email = 2131230873;
        public static int et_password = 2131230874;
        public static int fragment_container = 2131230881;
        public static int header_container = 2131230886;
        public static int iv_account_icon = 2131230903;
        public static int iv_email = 2131230904;
        public static int iv_email_icon = 2131230905;
        public static int iv_facebook = 2131230906;
        public static int iv_google = 2131230907;
        public static int iv_guest = 2131230908;
        public static int iv_huawei = 2131230909;
        public static int iv_loading = 2131230910;
        public static int iv_password_icon = 2131230911;
        public static int iv_user_icon = 2131230912;
        public static int iv_vk = 2131230913;
        public static int loading_bar = 2131230928;
        public static int loading_progressBar = 2131230929;
        public static int loading_state_tv = 2131230930;
        public static int login_buttons_container = 2131230931;
        public static int login_scroll_view = 2131230932;
        public static int login_title = 2131230933;
        public static int logo = 2131230934;
        public static int message_dialog = 2131230939;
        public static int password_container = 2131230955;
        public static int scroll_view = 2131230971;
        public static int title = 2131231032;
        public static int title_text = 2131231035;
        public static int toolbar = 2131231036;
        public static int tv_account = 2131231045;
        public static int tv_account_id = 2131231046;
        public static int tv_agreement_text = 2131231047;
        public static int tv_bind_hint = 2131231048;
        public static int tv_bind_status = 2131231049;
        public static int tv_current_account = 2131231050;
        public static int tv_forgot_password = 2131231053;
        public static int tv_login_type = 2131231054;
        public static int tv_message = 2131231055;
        public static int tv_register = 2131231056;
        public static int tv_tip = 2131231057;
        public static int tv_title = 2131231058;
        public static int tv_to_login = 2131231059;
        public static int tv_welcome = 2131231060;
        public static int user_info_container = 2131231073;
        public static int webview = 2131231080;

        private id() {
        }
    }

    public static final class layout {
        public static int dialog_login_container = 2131427364;
        public static int fragment_account_center = 2131427365;
        public static int fragment_bind_account = 2131427366;
        public static int fragment_bind_email = 2131427367;
        public static int fragment_email_login = 2131427368;
        public static int fragment_forgot_password = 2131427369;
        public static int fragment_main_login = 2131427370;
        public static int fragment_message_dialog = 2131427371;
        public static int fragment_quick_login = 2131427372;
        public static int fragment_register = 2131427373;
        public static int fragment_webview = 2131427374;
        public static int js_loading_layout = 2131427375;

        private layout() {
        }
    }

    public static final class string {
        public static int account_center_title = 2131689499;
        public static int apple_text = 2131689503;
        public static int bind_account_continue_game = 2131689504;
        public static int bind_account_hint = 2131689505;
        public static int bind_account_title = 2131689506;
        public static int bind_account_welcome_text = 2131689507;
        public static int bind_email = 2131689508;
        public static int bind_email_title = 2131689509;
        public static int bind_facebook = 2131689510;
        public static int bind_failed = 2131689511;
        public static int bind_google = 2131689512;
        public static int bind_huawei = 2131689513;
        public static int bind_logined_now_id = 2131689514;
        public static int bind_logined_way = 2131689515;
        public static int bind_success = 2131689516;
        public static int bind_type_bound_text = 2131689517;
        public static int bind_type_not_bound_text = 2131689518;
        public static int bind_vk = 2131689519;
        public static int btn_back_to_login = 2131689520;
        public static int btn_bind = 2131689521;
        public static int btn_bind_account = 2131689522;
        public static int btn_bind_confirm = 2131689523;
        public static int btn_cancel = 2131689524;
        public static int btn_confirm = 2131689525;
        public static int btn_enter_game = 2131689526;
        public static int btn_i_know = 2131689527;
        public static int btn_login = 2131689528;
        public static int btn_logout = 2131689529;
        public static int btn_register = 2131689530;
        public static int btn_switch_account = 2131689531;
        public static int confirm_password_hint = 2131689576;
        public static int dialog_title = 2131689589;
        public static int dismiss_zone_hint_active = 2131689590;
        public static int dismiss_zone_hint_default = 2131689591;
        public static int email_hint = 2131689592;
        public static int email_login_title = 2131689593;
        public static int email_text = 2131689594;
        public static int email_tip = 2131689595;
        public static int error_agree_protocol = 2131689596;
        public static int error_empty_email = 2131689597;
        public static int error_empty_password = 2131689598;
        public static int error_iap_create_order_failed = 2131689599;
        public static int error_iap_duplicate_transaction = 2131689600;
        public static int error_iap_invalid_product = 2131689601;
        public static int error_iap_no_products = 2131689602;
        public static int error_iap_not_connected = 2131689603;
        public static int error_iap_not_initialized = 2131689604;
        public static int error_iap_payment_cancelled = 2131689605;
        public static int error_iap_payment_pending = 2131689606;
        public static int error_iap_purchasing = 2131689607;
        public static int error_iap_query_products = 2131689608;
        public static int error_iap_transaction_not_found = 2131689609;
        public static int error_invalid_email = 2131689610;
        public static int error_network = 2131689611;
        public static int error_password_length = 2131689612;
        public static int error_password_not_match = 2131689613;
        public static int error_server = 2131689614;
        public static int error_unknown = 2131689615;
        public static int error_user_not_login = 2131689616;
        public static int facebook_text = 2131689621;
        public static int forgot_password = 2131689624;
        public static int forgot_password_title = 2131689625;
        public static int google_text = 2131689632;
        public static int guest_text = 2131689633;
        public static int huawei_text = 2131689634;
        public static int loading_bind = 2131689636;
        public static int loading_login = 2131689637;
        public static int loading_register = 2131689638;
        public static int login_agreement = 2131689639;
        public static int login_divider_text = 2131689640;
        public static int login_email = 2131689641;
        public static int login_guest = 2131689642;
        public static int login_title = 2131689643;
        public static int login_with_apple = 2131689644;
        public static int login_with_facebook = 2131689645;
        public static int login_with_google = 2131689646;
        public static int login_with_huawei = 2131689647;
        public static int login_with_vk = 2131689648;
        public static int naver_text = 2131689649;
        public static int password_hint = 2131689651;
        public static int payment_browser_text = 2131689652;
        public static int payment_options_title_text = 2131689653;
        public static int payment_store_text = 2131689654;
        public static int privacy_policy = 2131689655;
        public static int quick_login_guest_title = 2131689657;
        public static int quick_login_guest_welcome = 2131689658;
        public static int quick_login_title = 2131689659;
        public static int quick_login_welcome = 2131689660;
        public static int register_account = 2131689661;
        public static int register_title = 2131689662;
        public static int reset_password_success = 2131689663;
        public static int to_login = 2131689675;
        public static int token_text = 2131689676;
        public static int twitter_text = 2131689677;
        public static int user_agreement = 2131689686;
        public static int vk_text = 2131689687;

        private string() {
        }
    }
}
