package com.talrovio.platform.forcmge;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int privacy_bottom_in = 2130772009;
        public static final int privacy_bottom_out = 2130772010;
    }

    public static final class color {
        private color() {}

        public static final int color_0069FF = 2131034153;
        public static final int color_00ffffff = 2131034154;
        public static final int color_333333 = 2131034155;
        public static final int color_eaeaea = 2131034156;
        public static final int color_ffffff = 2131034157;
        public static final int ly_background_gray = 2131034189;
        public static final int ly_btn = 2131034190;
        public static final int ly_btn_blue = 2131034191;
        public static final int ly_btn_blue_pressed = 2131034192;
        public static final int ly_btn_gray = 2131034193;
        public static final int ly_btn_lianyun = 2131034194;
        public static final int ly_btn_lianyun_pressed = 2131034195;
        public static final int ly_btn_pressed = 2131034196;
        public static final int ly_btn_toufan = 2131034197;
        public static final int ly_btn_toufan_pressed = 2131034198;
        public static final int ly_color_login = 2131034199;
        public static final int ly_color_login_s = 2131034200;
        public static final int ly_dark = 2131034201;
        public static final int ly_title_blue = 2131034202;
    }

    public static final class dimen {
        private dimen() {}

        public static final int common_dimen_dp1 = 2131099729;
        public static final int common_dimen_dp13 = 2131099730;
        public static final int common_dimen_dp150 = 2131099731;
        public static final int common_dimen_dp20 = 2131099732;
        public static final int common_dimen_dp35 = 2131099733;
        public static final int common_dimen_dp4 = 2131099734;
        public static final int common_dimen_dp57 = 2131099735;
        public static final int ly_autologin_textsize = 2131099755;
        public static final int ly_common_textsize_l = 2131099756;
        public static final int ly_common_textsize_m = 2131099757;
        public static final int ly_common_textsize_s = 2131099758;
        public static final int ly_common_title_height = 2131099759;
    }

    public static final class drawable {
        private drawable() {}

        public static final int background_short = 2131165263;
        public static final int btn_reload = 2131165272;
        public static final int btn_short_dark = 2131165273;
        public static final int btn_short_light = 2131165274;
        public static final int love_guest_return = 2131165373;
        public static final int ly_corner_button = 2131165374;
        public static final int ly_corner_button_focused = 2131165375;
        public static final int ly_corner_button_normal = 2131165376;
        public static final int ly_corner_button_pressed = 2131165377;
        public static final int ly_corner_gray = 2131165378;
        public static final int ly_corner_title = 2131165379;
        public static final int ly_dialog_corner_bg = 2131165380;
        public static final int ly_login_bt_l = 2131165381;
        public static final int ly_login_bt_shape = 2131165382;
        public static final int ly_login_bt_shape_s = 2131165383;
        public static final int ly_pay_dailog_shape = 2131165384;
        public static final int ly_pbar_draw = 2131165385;
        public static final int ly_title_back = 2131165386;
        public static final int ly_title_left_bg = 2131165387;
        public static final int onesdk_web_close = 2131165400;
        public static final int rating_corner_button = 2131165402;
        public static final int rating_corner_button_lianyun = 2131165403;
        public static final int rating_corner_button_normal = 2131165404;
        public static final int rating_corner_button_normal_lianyun = 2131165405;
        public static final int rating_corner_button_normal_toufan = 2131165406;
        public static final int rating_corner_button_pressed = 2131165407;
        public static final int rating_corner_button_pressed_lianyun = 2131165408;
        public static final int rating_corner_button_pressed_toufan = 2131165409;
        public static final int rating_corner_button_toufan = 2131165410;
        public static final int rating_pay_dailog_shape = 2131165411;
        public static final int shape_agree = 2131165412;
        public static final int shape_cancel = 2131165413;
        public static final int shape_ensure_user_pri = 2131165414;
        public static final int shape_user_protocol = 2131165415;
        public static final int sv_bar_privacy = 2131165417;
        public static final int tip_loginning = 2131165418;
    }

    public static final class id {
        private id() {}

        public static final int bcore_webAv_wv = 2131230796;
        public static final int bnt_exit = 2131230800;
        public static final int bnt_read = 2131230801;
        public static final int iv_back = 2131230880;
        public static final int iv_loading = 2131230881;
        public static final int ll_back = 2131230903;
        public static final int ll_content = 2131230904;
        public static final int ll_verify = 2131230905;
        public static final int ly_agree = 2131230907;
        public static final int ly_agreement_and_title = 2131230908;
        public static final int ly_bbs_pbar = 2131230909;
        public static final int ly_bbs_webview = 2131230910;
        public static final int ly_child_rule = 2131230911;
        public static final int ly_close = 2131230912;
        public static final int ly_logingame_bt = 2131230913;
        public static final int ly_logingame_to_realname = 2131230914;
        public static final int ly_no_agree = 2131230915;
        public static final int ly_p_back = 2131230916;
        public static final int ly_p_title = 2131230917;
        public static final int ly_p_titlebar = 2131230918;
        public static final int ly_p_webprotocol = 2131230919;
        public static final int ly_pay_dialog_tv = 2131230920;
        public static final int ly_private_agreement_protocal = 2131230921;
        public static final int ly_protocol_cancel = 2131230922;
        public static final int ly_protocol_ok = 2131230923;
        public static final int ly_reg_txt = 2131230924;
        public static final int ly_tip = 2131230925;
        public static final int ly_warn_dialog_view_cancel = 2131230926;
        public static final int ly_warn_dialog_view_content = 2131230927;
        public static final int ly_warn_dialog_view_ok = 2131230928;
        public static final int ly_warn_dialog_view_title = 2131230929;
        public static final int ly_webview_protocol = 2131230930;
        public static final int rating_warn_dialog_view_cancel = 2131231002;
        public static final int rating_warn_dialog_view_content = 2131231003;
        public static final int rating_warn_dialog_view_ok = 2131231004;
        public static final int rating_warn_dialog_view_title = 2131231005;
        public static final int sv_privacy = 2131231041;
        public static final int tv_verify_content = 2131231077;
        public static final int u8_protocol_webview = 2131231079;
        public static final int view_top = 2131231089;
        public static final int vv_loading = 2131231096;
    }

    public static final class layout {
        private layout() {}

        public static final int dialog_ensure_user_privacy = 2131427358;
        public static final int dialog_loading = 2131427359;
        public static final int dialog_privacy_sv = 2131427360;
        public static final int lovesdk_verify_view = 2131427385;
        public static final int ly_bbs_view = 2131427386;
        public static final int ly_pay_dialog_realname = 2131427387;
        public static final int ly_pay_dialog_tips = 2131427388;
        public static final int ly_protocol_confirm_layout = 2131427389;
        public static final int ly_protocol_dialog_layout = 2131427390;
        public static final int ly_protocol_webview = 2131427391;
        public static final int ly_protocol_webview_content = 2131427392;
        public static final int ly_warning_dialog_view = 2131427393;
        public static final int onesdk_splashview = 2131427400;
        public static final int onesdk_webview_activity = 2131427401;
        public static final int rating_warning_dialog_view = 2131427414;
    }

    public static final class string {
        private string() {}

        public static final int agree_enter = 2131558432;
        public static final int cancel = 2131558434;
        public static final int certify_btn = 2131558435;
        public static final int certify_id_tip = 2131558436;
        public static final int certify_name_tip = 2131558437;
        public static final int certify_success = 2131558438;
        public static final int certify_tip = 2131558439;
        public static final int certify_title = 2131558440;
        public static final int com_failed_try_again = 2131558441;
        public static final int conf_certify = 2131558442;
        public static final int confirm = 2131558443;
        public static final int exit_certify = 2131558444;
        public static final int login_failed_contact_customer = 2131558478;
        public static final int logout = 2131558479;
        public static final int ly_and = 2131558480;
        public static final int ly_childrule = 2131558481;
        public static final int ly_close = 2131558482;
        public static final int ly_contiue_game = 2131558483;
        public static final int ly_login_limit = 2131558484;
        public static final int ly_logingame = 2131558485;
        public static final int ly_pay_dialog_tips_title = 2131558486;
        public static final int ly_permission_confirm_cancel = 2131558487;
        public static final int ly_permission_confirm_ok = 2131558488;
        public static final int ly_permission_confirm_title = 2131558489;
        public static final int ly_permission_confirm_txt1 = 2131558490;
        public static final int ly_permission_confirm_txt2 = 2131558491;
        public static final int ly_permission_exit_tip = 2131558492;
        public static final int ly_point = 2131558493;
        public static final int ly_privacy_agreement = 2131558494;
        public static final int ly_privacy_guide = 2131558495;
        public static final int ly_warn_btn_text = 2131558496;
        public static final int ly_warn_btn_text_logingame = 2131558497;
        public static final int ly_warn_btn_text_logoutgame = 2131558498;
        public static final int ly_warn_content = 2131558499;
        public static final int ly_warn_content_nonage = 2131558500;
        public static final int ly_warn_content_nonage_timelimit = 2131558501;
        public static final int ly_warn_exit_game_channel = 2131558502;
        public static final int ly_warn_exit_game_realname_page = 2131558503;
        public static final int ly_warn_exittip_game_channel = 2131558504;
        public static final int ly_warn_exittip_game_realname_page = 2131558505;
        public static final int ly_warn_title = 2131558506;
        public static final int network_week_try_again = 2131558507;
        public static final int not_agree = 2131558508;
        public static final int pay_failed_not_real_name = 2131558509;
        public static final int quit = 2131558512;
        public static final int rating_contiue_game = 2131558513;
        public static final int rating_login_limit = 2131558514;
        public static final int rating_logingame = 2131558515;
        public static final int rating_warn_btn_text = 2131558516;
        public static final int rating_warn_btn_text_logingame = 2131558517;
        public static final int rating_warn_btn_text_logoutgame = 2131558518;
        public static final int rating_warn_title = 2131558519;
        public static final int reload = 2131558520;
        public static final int sure_logout = 2131558523;
        public static final int sure_quit_game = 2131558524;
        public static final int user_privacy_policy = 2131558527;
        public static final int user_privacy_policy_content = 2131558528;
    }

    public static final class style {
        private style() {}

        public static final int ly_common_divide = 2131624294;
        public static final int ly_common_title = 2131624295;
        public static final int ly_permission_dialog = 2131624296;
        public static final int privacy_dialog = 2131624298;
        public static final int update_privacy = 2131624299;
    }
}
