package com.renberio.huajunfpv;

public final class R {

    public static final class anim {
        public static final int animaircraft = 2130968576;
        public static final int bottom_to_top = 2130968577;
        public static final int bottom_to_top_r = 2130968578;
        public static final int rotate = 2130968579;
        public static final int top_to_bottom = 2130968580;
        public static final int top_to_bottom_r = 2130968581;
        public static final int translatebtot = 2130968582;
        public static final int translatelt = 2130968583;
        public static final int translatert = 2130968584;
        public static final int unchanged = 2130968585;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int black = 2131099648;
        public static final int blue = 2131099650;
        public static final int red = 2131099649;
    }

    public static final class drawable {
        public static final int actionlb = 2130837504;
        public static final int actionlt = 2130837505;
        public static final int actionrb = 2130837506;
        public static final int actionrt = 2130837507;
        public static final int backctrl_bg = 2130837508;
        public static final int backctrl_off = 2130837509;
        public static final int backctrl_press = 2130837510;
        public static final int backfiles_bg = 2130837511;
        public static final int backfiles_off = 2130837512;
        public static final int backfiles_press = 2130837513;
        public static final int backscan_bg = 2130837514;
        public static final int backscan_off = 2130837515;
        public static final int backscan_press = 2130837516;
        public static final int check = 2130837517;
        public static final int control_bg = 2130837518;
        public static final int control_point = 2130837519;
        public static final int delete_off = 2130837520;
        public static final int delete_press = 2130837521;
        public static final int deleteinvisible = 2130837522;
        public static final int files_bg = 2130837523;
        public static final int files_off = 2130837524;
        public static final int files_press = 2130837525;
        public static final int filesbg = 2130837526;
        public static final int filesphoto_bg = 2130837527;
        public static final int filesphoto_off = 2130837528;
        public static final int filesphoto_press = 2130837529;
        public static final int filesrecord_bg = 2130837530;
        public static final int filesrecord_off = 2130837531;
        public static final int filesrecord_press = 2130837532;
        public static final int gravity_off = 2130837533;
        public static final int gravity_press = 2130837534;
        public static final int head_off = 2130837535;
        public static final int head_press = 2130837536;
        public static final int hide_off = 2130837537;
        public static final int hide_on = 2130837538;
        public static final int ic_launcher = 2130837539;
        public static final int introduce1 = 2130837540;
        public static final int introduce2 = 2130837541;
        public static final int logo = 2130837542;
        public static final int mainaircraft = 2130837543;
        public static final int mainbg = 2130837544;
        public static final int maincircle = 2130837545;
        public static final int mainhelp_bg = 2130837546;
        public static final int mainhelp_off = 2130837547;
        public static final int mainhelp_press = 2130837548;
        public static final int mainicon = 2130837549;
        public static final int mainmusic_off = 2130837550;
        public static final int mainmusic_press = 2130837551;
        public static final int mainset_bg = 2130837552;
        public static final int mainset_off = 2130837553;
        public static final int mainset_press = 2130837554;
        public static final int mainstart_bg = 2130837555;
        public static final int mainstart_off = 2130837556;
        public static final int mainstart_press = 2130837557;
        public static final int mediacontroller_bg = 2130837558;
        public static final int mediacontroller_pause01 = 2130837559;
        public static final int mediacontroller_pause02 = 2130837560;
        public static final int mediacontroller_pause_button = 2130837561;
        public static final int mediacontroller_play01 = 2130837562;
        public static final int mediacontroller_play02 = 2130837563;
        public static final int mediacontroller_play_button = 2130837564;
        public static final int offbtn = 2130837565;
        public static final int onbtn = 2130837566;
        public static final int page_indicator_focused = 2130837567;
        public static final int page_indicator_unfocused = 2130837568;
        public static final int photo_off = 2130837569;
        public static final int photo_press = 2130837570;
        public static final int photolable = 2130837571;
        public static final int play_btn = 2130837572;
        public static final int record_off = 2130837573;
        public static final int record_press = 2130837574;
        public static final int s100btn = 2130837575;
        public static final int s30btn = 2130837576;
        public static final int s60btn = 2130837577;
        public static final int select_off = 2130837578;
        public static final int select_press = 2130837579;
        public static final int selectinvisible = 2130837580;
        public static final int setbg = 2130837581;
        public static final int setlable = 2130837582;
        public static final int setlable1 = 2130837583;
        public static final int slideradd_bg = 2130837584;
        public static final int slideradd_off = 2130837585;
        public static final int slideradd_press = 2130837586;
        public static final int sliderbg = 2130837587;
        public static final int slidersub_bg = 2130837588;
        public static final int slidersub_off = 2130837589;
        public static final int slidersub_press = 2130837590;
        public static final int sliderth = 2130837591;
        public static final int snapshot_bg = 2130837592;
        public static final int startbg = 2130837593;
        public static final int startbgdown = 2130837594;
        public static final int startbgup = 2130837595;
        public static final int videolable = 2130837596;
        public static final int wifi0 = 2130837597;
        public static final int wifi1 = 2130837598;
        public static final int wifi2 = 2130837599;
        public static final int wifi3 = 2130837600;
        public static final int wifi4 = 2130837601;
        public static final int wifistate = 2130837602;
    }

    public static final class id {
        public static final int action_settings = 2131361869;
        public static final int actionlb = 2131361807;
        public static final int actionlt = 2131361803;
        public static final int actionrb = 2131361809;
        public static final int actionrt = 2131361805;
        public static final int autolayout = 2131361830;
        public static final int back = 2131361839;
        public static final int button11 = 2131361815;
        public static final int button12 = 2131361818;
        public static final int check_image = 2131361861;
        public static final int delete = 2131361858;
        public static final int files = 2131361833;
        public static final int files_back_btn = 2131361797;
        public static final int files_photo = 2131361794;
        public static final int files_record = 2131361793;
        public static final int fine_tuning = 2131361847;
        public static final int flag_image = 2131361862;
        public static final int framelayout = 2131361826;
        public static final int gravity = 2131361834;
        public static final int head = 2131361835;
        public static final int help_back_btn = 2131361802;
        public static final int hide = 2131361837;
        public static final int imageview1 = 2131361816;
        public static final int imageview2 = 2131361817;
        public static final int leftl = 2131361843;
        public static final int leftr = 2131361846;
        public static final int mainaircraft = 2131361813;
        public static final int maincircle = 2131361811;
        public static final int mainhelp = 2131361810;
        public static final int mainicon = 2131361812;
        public static final int mainmusic = 2131361806;
        public static final int mainset = 2131361808;
        public static final int mainstart = 2131361804;
        public static final int mediacontroller_file_name = 2131361867;
        public static final int mediacontroller_play_pause = 2131361863;
        public static final int mediacontroller_seekbar = 2131361866;
        public static final int mediacontroller_time_current = 2131361864;
        public static final int mediacontroller_time_total = 2131361865;
        public static final int mid_view = 2131361792;
        public static final int modeset = 2131361824;
        public static final int package1 = 2131361848;
        public static final int package2 = 2131361849;
        public static final int package3 = 2131361850;
        public static final int package4 = 2131361851;
        public static final int paramset = 2131361822;
        public static final int photo_files_grid_view = 2131361859;
        public static final int photoicon = 2131361856;
        public static final int photolable = 2131361796;
        public static final int poto_file_count = 2131361799;
        public static final int poto_files_layout = 2131361854;
        public static final int record = 2131361831;
        public static final int record_file_count = 2131361798;
        public static final int record_time = 2131361840;
        public static final int resetset = 2131361823;
        public static final int sView = 2131361827;
        public static final int scanback = 2131361855;
        public static final int scanbgdown = 2131361853;
        public static final int scanbgup = 2131361852;
        public static final int seekbarlayout = 2131361814;
        public static final int select = 2131361857;
        public static final int setback = 2131361821;
        public static final int setlable = 2131361820;
        public static final int show = 2131361841;
        public static final int show1 = 2131361844;
        public static final int slidertext = 2131361819;
        public static final int snapshot_image = 2131361860;
        public static final int speed = 2131361836;
        public static final int startbgdown = 2131361829;
        public static final int startbgup = 2131361828;
        public static final int surface_view = 2131361868;
        public static final int take_photo = 2131361832;
        public static final int turnscreen = 2131361825;
        public static final int upl = 2131361842;
        public static final int upr = 2131361845;
        public static final int videolable = 2131361795;
        public static final int viewGroup = 2131361801;
        public static final int viewPager = 2131361800;
        public static final int wifi = 2131361838;
    }

    public static final class layout {
        public static final int activity_files = 2130903040;
        public static final int activity_help = 2130903041;
        public static final int activity_main = 2130903042;
        public static final int activity_seekbar = 2130903043;
        public static final int activity_set = 2130903044;
        public static final int activity_start = 2130903045;
        public static final int filesphoto = 2130903046;
        public static final int imagelayout = 2130903047;
        public static final int vitamio_mediacontroller = 2130903048;
        public static final int vitamio_videoview = 2130903049;
    }

    public static final class menu {
        public static final int main = 2131296256;
    }

    public static final class raw {
        public static final int key_sound = 2131034112;
        public static final int libarm = 2131034113;
        public static final int metalsound = 2131034114;
        public static final int tt = 2131034115;
    }

    public static final class string {
        public static final int action_settings = 2131165186;
        public static final int app_name = 2131165184;
        public static final int baudreset = 2131165196;
        public static final int fb = 2131165193;
        public static final int lr = 2131165194;
        public static final int lrside = 2131165192;
        public static final int snapshot = 2131165195;
        public static final int throttle = 2131165191;
        public static final int time = 2131165185;
        public static final int vitamio_videoview_error_button = 2131165188;
        public static final int vitamio_videoview_error_text_invalid_progressive_playback = 2131165190;
        public static final int vitamio_videoview_error_text_unknown = 2131165187;
        public static final int vitamio_videoview_error_title = 2131165189;
    }

    public static final class style {
        public static final int AnimationActivityl = 2131230724;
        public static final int AnimationActivityr = 2131230726;
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int MediaController_Text = 2131230722;
        public static final int theme_fullScreen_left = 2131230723;
        public static final int theme_fullScreen_right = 2131230725;
    }
}
