package com.norsano.freecallrecorder;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int shake = 2130772003;
    }


    public static final class array {
        private array() {}

        public static int filename = 2130903040;

        public static int number_of_records_entries = 2130903041;

        public static int number_of_records_values = 2130903042;

        public static int preferred_audio_encoder_entries = 2130903043;

        public static int preferred_audio_encoder_entry_values = 2130903044;

        public static int preferred_audio_source_entries = 2130903045;

        public static int preferred_audio_source_entry_values = 2130903046;

        public static int preferred_output_format_entries = 2130903047;

        public static int preferred_output_format_entry_values = 2130903048;

        public static int themeArray = 2130903049;

        public static int themeValues = 2130903050;
    }


    public static final class attr {
        private attr() {}

        public static int btnColor = 2130968708;

        public static int btnSelectedColor = 2130968709;

        public static int cardColor = 2130968725;

        public static int cardStyle = 2130968731;

        public static int colorAccent = 2130968801;

        public static int colorPrimary = 2130968814;

        public static int dialogBackgroundColor = 2130968890;

        public static int dividerColor = 2130968902;

        public static int iconColor = 2130969040;

        public static int itemSelectedColor = 2130969078;

        public static int menuDeleteIcon = 2130969224;

        public static int menuSelectAllIcon = 2130969225;

        public static int menuShareIcon = 2130969226;

        public static int selected_app_check = 2130969371;

        public static int tabBarStyle = 2130969450;

        public static int tabLayoutColor = 2130969462;

        public static int textColorPrimary = 2130969511;

        public static int textColorSecondary = 2130969513;

        public static int toolbarStyle = 2130969552;

        public static int windowsBackgroundColor = 2130969605;
    }


    public static final class color {
        private color() {}

        public static int actionBarStyle_dark = 2131099675;

        public static int blackText = 2131099682;

        public static int btnSelectedColor = 2131099693;

        public static int cardColor_dark = 2131099698;

        public static int colorAccent = 2131099704;

        public static int colorAccent_dark = 2131099705;

        public static int colorPrimary = 2131099706;

        public static int colorPrimaryDark = 2131099707;

        public static int colorPrimaryDark_dark = 2131099708;

        public static int colorPrimary_dark = 2131099709;

        public static int colorSecondaryText = 2131099710;

        public static int dialogBackground_dark = 2131099760;

        public static int dialogBackground_light = 2131099761;

        public static int dividerDark = 2131099766;

        public static int dividerLight = 2131099767;

        public static int drawer_item_color = 2131099768;

        public static int drawer_text_color = 2131099769;

        public static int green = 2131099784;

        public static int iconColor_dark = 2131099787;

        public static int iconColor_light = 2131099788;

        public static int itemSelectedColor_dark = 2131099789;

        public static int itemSelectedColor_light = 2131099790;

        public static int mColorD = 2131099791;

        public static int material_color_grey_50 = 2131099795;

        public static int md_blue_400 = 2131099814;

        public static int md_blue_500 = 2131099815;

        public static int navigationBarColor_dark = 2131099868;

        public static int selected_color = 2131099887;

        public static int selected_color_dark0 = 2131099888;

        public static int textColorPrimaryDark = 2131099897;

        public static int textColorPrimaryLight = 2131099898;

        public static int textColorPrimary_dark = 2131099899;

        public static int textColorSecondaryDark = 2131099900;

        public static int textColorSecondaryLight = 2131099901;

        public static int white = 2131099904;

        public static int windowBackground_dark = 2131099905;

        public static int windowsBackground = 2131099906;
    }


    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 2131166026;

        public static int activity_vertical_margin = 2131166027;

        public static int btn_margin = 2131166031;

        public static int icon_size = 2131166119;
    }


    public static final class drawable {
        private drawable() {}

        public static int a = 2131230727;

        public static int ab_details_bg = 2131230728;

        public static int abc_blank_dialog_bg = 2131230731;

        public static int abc_btn_bg = 2131230732;

        public static int abc_btn_exit = 2131230740;

        public static int abc_btn_exit_activated = 2131230741;

        public static int abc_btn_exit_focused = 2131230742;

        public static int abc_btn_exit_normal = 2131230743;

        public static int abc_btn_remove = 2131230748;

        public static int abc_btn_state_normal = 2131230749;

        public static int abc_btn_state_pressed = 2131230750;

        public static int abc_dialog_bg = 2131230757;

        public static int abc_empty = 2131230760;

        public static int abc_filling = 2131230761;

        public static int abc_green = 2131230762;

        public static int abc_ic_microphone = 2131230774;

        public static int abc_ic_profile_front_image = 2131230775;

        public static int abc_ic_repeat_is_disable = 2131230776;

        public static int abc_ic_repeat_is_enable = 2131230777;

        public static int abc_ic_search = 2131230778;

        public static int abc_loading_animation = 2131230795;

        public static int abc_okay = 2131230797;

        public static int abc_play_btn = 2131230798;

        public static int abc_red = 2131230803;

        public static int abc_search_back = 2131230809;

        public static int abc_selactable_view_state_pressed = 2131230813;

        public static int abc_selectable_view_background = 2131230814;

        public static int abc_service_cancel_btn_bg = 2131230815;

        public static int abc_service_confirm_btn_bg = 2131230816;

        public static int abc_service_focus_btn = 2131230817;

        public static int abc_service_normal_btn = 2131230818;

        public static int abc_stork = 2131230823;

        public static int add_contact = 2131230838;

        public static int add_contact_white = 2131230839;

        public static int b = 2131230845;

        public static int c = 2131230854;

        public static int d = 2131230874;

        public static int e = 2131230881;

        public static int f = 2131230882;

        public static int ic__rewind_btn = 2131230887;

        public static int ic_audio = 2131230890;

        public static int ic_back_arrow = 2131230891;

        public static int ic_backspace = 2131230892;

        public static int ic_call = 2131230894;

        public static int ic_checked = 2131230901;

        public static int ic_control_shuffle_dark = 2131230903;

        public static int ic_control_shuffle_light = 2131230904;

        public static int ic_dashboard_black_24dp = 2131230905;

        public static int ic_delete = 2131230906;

        public static int ic_delete_2 = 2131230907;

        public static int ic_delete_blue = 2131230908;

        public static int ic_forward_btn = 2131230910;

        public static int ic_front_arrow = 2131230911;

        public static int ic_home_black_24dp = 2131230912;

        public static int ic_in = 2131230913;

        public static int ic_launcher_background = 2131230916;

        public static int ic_launcher_foreground = 2131230917;

        public static int ic_no_records = 2131230924;

        public static int ic_notifications_black_24dp = 2131230925;

        public static int ic_out = 2131230926;

        public static int ic_pause_btn = 2131230927;

        public static int ic_phone = 2131230928;

        public static int ic_play_btn = 2131230929;

        public static int ic_preference_audio_encoder = 2131230930;

        public static int ic_preference_audio_source = 2131230931;

        public static int ic_preference_display_record = 2131230932;

        public static int ic_preference_file_format = 2131230933;

        public static int ic_preference_format = 2131230934;

        public static int ic_preference_in_box = 2131230935;

        public static int ic_preference_info = 2131230936;

        public static int ic_preference_lock = 2131230937;

        public static int ic_preference_out_box = 2131230938;

        public static int ic_preference_privacy = 2131230939;

        public static int ic_preference_service = 2131230940;

        public static int ic_preference_shake = 2131230941;

        public static int ic_preference_speaker = 2131230942;

        public static int ic_preference_swipe = 2131230943;

        public static int ic_preference_theme = 2131230944;

        public static int ic_preference_vibrate = 2131230945;

        public static int ic_preference_volume = 2131230946;

        public static int ic_profle = 2131230947;

        public static int ic_recorder_icon = 2131230948;

        public static int ic_repeat = 2131230949;

        public static int ic_search = 2131230950;

        public static int ic_service_backward_btn = 2131230951;

        public static int ic_service_close_circle = 2131230952;

        public static int ic_service_forward_btn = 2131230953;

        public static int ic_service_pause_btn = 2131230954;

        public static int ic_service_play_btn = 2131230955;

        public static int ic_service_share = 2131230956;

        public static int ic_skip_next_btn = 2131230957;

        public static int ic_skip_previous_previous = 2131230958;

        public static int ic_whats = 2131230959;

        public static int menu_back = 2131230960;

        public static int menu_back_state = 2131230961;

        public static int menu_more_apps = 2131230962;

        public static int menu_padding = 2131230963;

        public static int menu_privacy = 2131230964;

        public static int menu_rate = 2131230965;

        public static int menu_settings = 2131230966;

        public static int menu_share = 2131230967;

        public static int menu_support_team = 2131230968;

        public static int play_butt = 2131230994;

        public static int shape = 2131230996;

        public static int shape_dash_line = 2131230997;

        public static int time = 2131231000;

        public static int timer = 2131231001;
    }


    public static final class id {
        private id() {}

        public static int a = 2131296270;

        public static int a1 = 2131296271;

        public static int a2 = 2131296272;

        public static int a3 = 2131296273;

        public static int a4 = 2131296274;

        public static int action_apps = 2131296313;

        public static int action_mode_check = 2131296329;

        public static int action_mode_count = 2131296331;

        public static int action_mode_delete = 2131296332;

        public static int action_mode_share = 2131296333;

        public static int action_privacy = 2131296334;

        public static int action_rate = 2131296335;

        public static int action_search = 2131296336;

        public static int action_settings = 2131296337;

        public static int action_share = 2131296338;

        public static int action_support = 2131296339;

        public static int adView2 = 2131296343;

        public static int adapter_view_header_title = 2131296345;

        public static int add_contact = 2131296347;

        public static int anim = 2131296356;

        public static int app_bar = 2131296361;

        public static int audio_tv = 2131296364;

        public static int b = 2131296369;

        public static int bottom_all = 2131296379;

        public static int bottom_incoming = 2131296380;

        public static int bottom_outgoing = 2131296381;

        public static int btn_no = 2131296391;

        public static int btn_yes = 2131296392;

        public static int button1 = 2131296393;

        public static int button2 = 2131296394;

        public static int c = 2131296396;

        public static int call = 2131296398;

        public static int call_details_profile = 2131296400;

        public static int call_icon_state = 2131296401;

        public static int call_number = 2131296402;

        public static int call_state = 2131296403;

        public static int cancel = 2131296404;

        public static int card = 2131296407;

        public static int card_layout = 2131296408;

        public static int contact_name = 2131296430;

        public static int contact_phone_number = 2131296431;

        public static int content = 2131296433;

        public static int content_call_begin_time_date_text_view = 2131296435;

        public static int content_call_duration_text_view = 2131296436;

        public static int content_call_end_time_date_text_view = 2131296437;

        public static int country_iso = 2131296441;

        public static int country_iso_net = 2131296442;

        public static int d = 2131296448;

        public static int delete_layout = 2131296455;

        public static int drawer_layout = 2131296478;

        public static int e = 2131296480;

        public static int edit1 = 2131296485;

        public static int empty_layout = 2131296488;

        public static int encoder_tv = 2131296489;

        public static int f = 2131296497;

        public static int fab = 2131296498;

        public static int forward_btn = 2131296510;

        public static int fragment_layout = 2131296512;

        public static int frame = 2131296513;

        public static int h = 2131296527;

        public static int i = 2131296536;

        public static int im_1 = 2131296544;

        public static int im_2 = 2131296545;

        public static int im_3 = 2131296546;

        public static int im_4 = 2131296547;

        public static int im_5 = 2131296548;

        public static int image1 = 2131296550;

        public static int imageView = 2131296551;

        public static int item_flag = 2131296560;

        public static int item_name = 2131296561;

        public static int item_number = 2131296562;

        public static int item_root = 2131296563;

        public static int iv = 2131296565;

        public static int iv_call = 2131296566;

        public static int j = 2131296567;

        public static int l = 2131296570;

        public static int l_1 = 2131296571;

        public static int l_2 = 2131296572;

        public static int l_3 = 2131296573;

        public static int l_4 = 2131296574;

        public static int layout_root = 2131296579;

        public static int ll_0 = 2131296589;

        public static int ll_1 = 2131296590;

        public static int ll_2 = 2131296591;

        public static int ll_3 = 2131296592;

        public static int ll_4 = 2131296593;

        public static int ll_5 = 2131296594;

        public static int ll_6 = 2131296595;

        public static int ll_7 = 2131296596;

        public static int ll_8 = 2131296597;

        public static int ll_9 = 2131296598;

        public static int ll_buttons = 2131296599;

        public static int ll_title = 2131296600;

        public static int mLayout = 2131296603;

        public static int mText = 2131296604;

        public static int mTv = 2131296605;

        public static int mTv1 = 2131296606;

        public static int mTv2 = 2131296607;

        public static int mTv3 = 2131296608;

        public static int main_content = 2131296609;

        public static int make_phone_call = 2131296610;

        public static int menu_cardView = 2131296616;

        public static int menu_contact = 2131296617;

        public static int menu_home = 2131296618;

        public static int my_template = 2131296650;

        public static int nav_view = 2131296652;

        public static int operator = 2131296671;

        public static int operator_name = 2131296672;

        public static int operator_name_net = 2131296673;

        public static int operator_net = 2131296674;

        public static int output_tv = 2131296676;

        public static int play_btn = 2131296690;

        public static int play_button = 2131296691;

        public static int prl_contact_data = 2131296699;

        public static int profile_name = 2131296700;

        public static int r2 = 2131296703;

        public static int recycle_view = 2131296708;

        public static int recyclerview = 2131296710;

        public static int repeat_btn = 2131296711;

        public static int rewind_btn = 2131296713;

        public static int rlCenter = 2131296717;

        public static int rlTopCenter = 2131296718;

        public static int rl_play_dashboard = 2131296719;

        public static int search_view = 2131296742;

        public static int seekBar = 2131296745;

        public static int serial_number = 2131296750;

        public static int service_backward_btn = 2131296883;

        public static int service_btn_no = 2131296751;

        public static int service_btn_yes = 2131296752;

        public static int service_current_duration = 2131296885;

        public static int service_delete = 2131296888;

        public static int service_finish_btn = 2131296887;

        public static int service_forward_btn = 2131296882;

        public static int service_play_btn = 2131296881;

        public static int service_record_length = 2131296886;

        public static int service_seekBar = 2131296884;

        public static int service_wave_view = 2131296889;

        public static int setting_activity = 2131296753;

        public static int share_layout = 2131296754;

        public static int shuffle_btn = 2131296761;

        public static int skip_next_btn = 2131296764;

        public static int skip_previous_btn = 2131296765;

        public static int snackbar_layout = 2131296771;

        public static int tabs = 2131296802;

        public static int text = 2131296818;

        public static int text_dashboard = 2131296824;

        public static int text_home = 2131296825;

        public static int text_notifications = 2131296828;

        public static int time = 2131296832;

        public static int timeCurrent = 2131296833;

        public static int toolbar = 2131296838;

        public static int tv = 2131296850;

        public static int tv12 = 2131296851;

        public static int tv2 = 2131296852;

        public static int tv5 = 2131296853;

        public static int tv_recording_length = 2131296854;

        public static int view_pager = 2131296862;

        public static int wave_view = 2131296870;

        public static int whats = 2131296872;

        public static int yp_wave = 2131296880;
    }


    public static final class layout {
        private layout() {}

        public static int abc_action_mode_item = 2131492870;

        public static int abc_confirm_delete = 2131492877;

        public static int abc_display_record = 2131492988;

        public static int activity_call_details = 2131492894;

        public static int activity_contacts = 2131492895;

        public static int activity_create_password = 2131492896;

        public static int activity_lock_screen = 2131492897;

        public static int activity_main = 2131492898;

        public static int activity_play_record = 2131492899;

        public static int activity_settings = 2131492900;

        public static int activity_splash = 2131492901;

        public static int adapter_item_view = 2131492902;

        public static int adapter_view_header = 2131492903;

        public static int app_bar_main = 2131492905;

        public static int contact_item = 2131492908;

        public static int dialog_exit = 2131492925;

        public static int empty_layout = 2131492927;

        public static int fragment_dashboard = 2131492931;

        public static int fragment_home = 2131492932;

        public static int fragment_notifications = 2131492933;

        public static int fragment_record = 2131492934;

        public static int layout_call_details_content = 2131492940;

        public static int layout_content_main = 2131492941;

        public static int nav_header_main = 2131492970;

        public static int password_window = 2131492987;
    }


    public static final class menu {
        private menu() {}

        public static int activity_main_drawer = 2131558400;

        public static int bottom_nav_menu = 2131558401;

        public static int menu_add_contact = 2131558402;

        public static int menu_item = 2131558403;
    }


    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;

        public static int ic_launcher_background = 2131623937;

        public static int ic_launcher_foreground = 2131623938;

        public static int ic_launcher_round = 2131623939;
    }


    public static final class string {
        private string() {}

        public static int Cancel = 2131755008;

        public static int Remove = 2131755009;

        public static int abc = 2131755010;

        public static int action__support = 2131755038;

        public static int action_settings = 2131755039;

        public static int active = 2131755040;

        public static int add_to_contacts = 2131755041;

        public static int all_record = 2131755042;

        public static int app_name = 2131755044;

        public static int app_version = 2131755045;

        public static int at_progress = 2131755047;

        public static int audio_encoder = 2131755048;

        public static int audio_source = 2131755049;

        public static int backup_title = 2131755050;

        public static int banner_unit_id = 2131755051;

        public static int begin_time = 2131755052;

        public static int call_details = 2131755054;

        public static int call_in = 2131755055;

        public static int call_out = 2131755063;

        public static int caller_time_details = 2131755064;

        public static int cancel_recorder = 2131755065;

        public static int choose_theme = 2131755070;

        public static int confirm = 2131755090;

        public static int confirm_delete_text = 2131755091;

        public static int confirm_delete_title = 2131755092;

        public static int confirm_delete_yes = 2131755093;

        public static int country_iso = 2131755096;

        public static int dark_theme = 2131755097;

        public static int def = 2131755098;

        public static int default_web_client_id = 2131755099;

        public static int dialog_privacy = 2131755100;

        public static int dialog_privacy_terms = 2131755101;

        public static int duration_param = 2131755102;

        public static int eight = 2131755103;

        public static int end_time = 2131755104;

        public static int enter_pass = 2131755105;

        public static int extra = 2131755109;

        public static int filename_key = 2131755115;

        public static int fileprefix_key = 2131755116;

        public static int five = 2131755117;

        public static int forget_pass = 2131755118;

        public static int four = 2131755119;

        public static int gcm_defaultSenderId = 2131755120;

        public static int ghi = 2131755121;

        public static int google_api_key = 2131755122;

        public static int google_app_id = 2131755123;

        public static int google_crash_reporting_api_key = 2131755124;

        public static int google_storage_bucket = 2131755125;

        public static int has_new_call = 2131755126;

        public static int incoming_calls_description = 2131755129;

        public static int jkl = 2131755130;

        public static int light = 2131755131;

        public static int main = 2131755132;

        public static int make_phone_call = 2131755133;

        public static int market_details_uri = 2131755311;

        public static int max_up_volume = 2131755134;

        public static int max_up_volume_description = 2131755135;

        public static int memory = 2131755136;

        public static int memory2 = 2131755137;

        public static int menu_main_page = 2131755138;

        public static int menu_privacy_policy = 2131755139;

        public static int mno = 2131755140;

        public static int more = 2131755141;

        public static int more_apps = 2131755142;

        public static int navigation_drawer_close = 2131755180;

        public static int navigation_drawer_open = 2131755181;

        public static int network_info = 2131755182;

        public static int night = 2131755183;

        public static int no_records_message = 2131755184;

        public static int older = 2131755197;

        public static int one = 2131755198;

        public static int open_in_whats = 2131755199;

        public static int operator = 2131755200;

        public static int operator_name = 2131755201;

        public static int outgoing_calls = 2131755202;

        public static int outgoing_calls_description = 2131755203;

        public static int output_format = 2131755204;

        public static int pass_no_matches = 2131755205;

        public static int pattern_continue = 2131755211;

        public static int phone_number = 2131755212;

        public static int pin_description = 2131755213;

        public static int pleasepressexit = 2131755214;

        public static int pqr = 2131755215;

        public static int preference_audio_encoder_key = 2131755216;

        public static int preference_audio_source_key = 2131755217;

        public static int preference_display_record_key = 2131755219;

        public static int preference_display_record_summary = 2131755220;

        public static int preference_display_record_title = 2131755221;

        public static int preference_filename_format_title = 2131755222;

        public static int preference_in_box_key = 2131755223;

        public static int preference_in_box_title = 2131755224;

        public static int preference_incoming_call_key = 2131755225;

        public static int preference_max_up_volume_key = 2131755226;

        public static int preference_out_box_key = 2131755227;

        public static int preference_out_box_title = 2131755228;

        public static int preference_outgoing_call_key = 2131755229;

        public static int preference_output_format_key = 2131755230;

        public static int preference_password_value = 2131755231;

        public static int preference_pattern_key = 2131755232;

        public static int preference_pattern_value = 2131755233;

        public static int preference_pin_key = 2131755234;

        public static int preference_pin_title = 2131755235;

        public static int preference_pin_value = 2131755236;

        public static int preference_privacy_key = 2131755237;

        public static int preference_record_box_title = 2131755238;

        public static int preference_running_in_back_key = 2131755239;

        public static int preference_shake_gesture_key = 2131755240;

        public static int preference_shake_gesture_summary = 2131755241;

        public static int preference_shake_gesture_title = 2131755242;

        public static int preference_speaker_key = 2131755243;

        public static int preference_theme_key = 2131755244;

        public static int preference_vibrate_key = 2131755245;

        public static int preferred_audio_encoder = 2131755246;

        public static int preferred_audio_source = 2131755247;

        public static int preferred_output_format = 2131755248;

        public static int preferred_swipe_key = 2131755249;

        public static int prefs_category_audio_settings_title = 2131755250;

        public static int prefs_category_experimental_title = 2131755251;

        public static int prefs_category_recording_settings_title = 2131755252;

        public static int prefs_category_save_options_title = 2131755253;

        public static int privacy_policy_url = 2131755312;

        public static int project_id = 2131755254;

        public static int publisher_store_url = 2131755313;

        public static int rate = 2131755255;

        public static int recoding_is_finished = 2131755256;

        public static int record_incoming_calls = 2131755257;

        public static int recorder_info = 2131755258;

        public static int recording = 2131755259;

        public static int running = 2131755260;

        public static int running_description = 2131755261;

        public static int running_in_background = 2131755262;

        public static int runtime_permissions_not_granted_message = 2131755263;

        public static int runtime_permissions_not_granted_title = 2131755264;

        public static int screenrecording_waiting_for_gesture_toast = 2131755272;

        public static int search_hint = 2131755273;

        public static int security = 2131755275;

        public static int select_contact = 2131755276;

        public static int selected = 2131755277;

        public static int serial_number = 2131755278;

        public static int service = 2131755279;

        public static int seven = 2131755280;

        public static int sex = 2131755281;

        public static int share = 2131755282;

        public static int sim_info = 2131755283;

        public static int store_details_url = 2131755314;

        public static int support_email = 2131755315;

        public static int swipe = 2131755286;

        public static int swipe_description = 2131755287;

        public static int text_empty = 2131755288;

        public static int theme = 2131755289;

        public static int three = 2131755290;

        public static int title_activity_main2 = 2131755291;

        public static int title_dashboard = 2131755292;

        public static int title_home = 2131755293;

        public static int title_notifications = 2131755294;

        public static int today = 2131755295;

        public static int tow = 2131755296;

        public static int turn_on_speaker = 2131755297;

        public static int turn_on_speaker_description = 2131755298;

        public static int tuv = 2131755299;

        public static int unknown = 2131755300;

        public static int unknown_serial_number = 2131755301;

        public static int unlimited = 2131755302;

        public static int vibrate = 2131755305;

        public static int vibrate_description = 2131755306;

        public static int wxy = 2131755308;

        public static int yesterday = 2131755309;

        public static int zero = 2131755310;
    }


    public static final class style {
        private style() {}

        public static int AppTheme_AppBarOverlay = 2131820551;

        public static int AppTheme_Base_ToolBar = 2131820552;

        public static int AppTheme_Dark = 2131820553;

        public static int AppTheme_Dark_Base = 2131820554;

        public static int AppTheme_Dark_NoActionBar = 2131820555;

        public static int AppTheme_Light = 2131820556;

        public static int AppTheme_Light_NoActionBar = 2131820557;

        public static int AppTheme_PopupOverlay_Dark = 2131820558;

        public static int AppTheme_TabBar_Base = 2131820559;

        public static int AppTheme_TabText_Base = 2131820560;

        public static int CustomTextAppearanceTab = 2131820774;

        public static int MyDialogAnimationPop = 2131820787;

        public static int MyDialogPop = 2131820788;

        public static int Theme_AppCompat_Light_NoActionBar_FullScreen = 2131820987;
    }


    public static final class xml {
        private xml() {}

        public static int provider_paths = 2131951618;

        public static int root_preferences = 2131951619;
    }

}
