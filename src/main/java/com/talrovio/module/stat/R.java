package com.talrovio.module.stat;

public final class R {

    private R() {}

    public static final class anim {
        public static final int privacy_bottom_in = 2130772009;
        public static final int privacy_bottom_out = 2130772010;

        private anim() {}
    }

    public static final class color {
        public static final int color_0069FF = 2131034153;
        public static final int color_00ffffff = 2131034154;
        public static final int color_333333 = 2131034155;
        public static final int color_eaeaea = 2131034156;
        public static final int color_ffffff = 2131034157;

        private color() {}
    }

    public static final class dimen {
        public static final int common_dimen_dp1 = 2131099729;
        public static final int common_dimen_dp13 = 2131099730;
        public static final int common_dimen_dp150 = 2131099731;
        public static final int common_dimen_dp20 = 2131099732;
        public static final int common_dimen_dp35 = 2131099733;
        public static final int common_dimen_dp4 = 2131099734;
        public static final int common_dimen_dp57 = 2131099735;

        private dimen() {}
    }

    public static final class drawable {
        public static final int background_short = 2131165263;
        public static final int btn_reload = 2131165272;
        public static final int btn_short_dark = 2131165273;
        public static final int btn_short_light = 2131165274;
        public static final int love_guest_return = 2131165373;
        public static final int shape_agree = 2131165412;
        public static final int shape_cancel = 2131165413;
        public static final int shape_ensure_user_pri = 2131165414;
        public static final int shape_user_protocol = 2131165415;
        public static final int sv_bar_privacy = 2131165417;

        private drawable() {}
    }

    public static final class id {
        public static final int bcore_webAv_wv = 2131230796;
        public static final int bnt_exit = 2131230800;
        public static final int bnt_read = 2131230801;
        public static final int iv_back = 2131230880;
        public static final int iv_loading = 2131230881;
        public static final int ll_back = 2131230903;
        public static final int ll_content = 2131230904;
        public static final int sv_privacy = 2131231041;
        public static final int vv_loading = 2131231096;

        private id() {}
    }

    public static final class layout {
        public static final int dialog_ensure_user_privacy = 2131427358;
        public static final int dialog_loading = 2131427359;
        public static final int dialog_privacy_sv = 2131427360;
        public static final int onesdk_splashview = 2131427400;
        public static final int onesdk_webview_activity = 2131427401;

        private layout() {}
    }

    public static final class string {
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
        public static final int network_week_try_again = 2131558507;
        public static final int not_agree = 2131558508;
        public static final int pay_failed_not_real_name = 2131558509;
        public static final int quit = 2131558512;
        public static final int reload = 2131558520;
        public static final int sure_logout = 2131558523;
        public static final int sure_quit_game = 2131558524;
        public static final int user_privacy_policy = 2131558527;
        public static final int user_privacy_policy_content = 2131558528;

        private string() {}
    }

    public static final class style {
        public static final int privacy_dialog = 2131624298;
        public static final int update_privacy = 2131624299;

        private style() {}
    }
}
