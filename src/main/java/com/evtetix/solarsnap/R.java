package com.evtetix.solarsnap;

public final class R {

    public static final class color {
        private color() {
        }

        public static final int accent = 2131034137;
        public static final int accent_less_less_transparent = 2131034138;
        public static final int accent_less_transparent = 2131034139;
        public static final int accent_transparent = 2131034142;
        public static final int alertRed = 2131034143;
        public static final int backgroundBlack = 2131034146;
        public static final int backgroundWhite = 2131034147;
        public static final int black = 2131034152;
        public static final int dialogOverlay = 2131034204;
        public static final int html_link = 2131034215;
        public static final int ic_launcher_background = 2131034216;
        public static final int outline = 2131034692;
        public static final int seekbar_background = 2131034708;
        public static final int selector_ic = 2131034709;
        public static final int textColor = 2131034719;
        public static final int white = 2131034722;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int buttonCornerRadius = 2131099731;
        public static final int cornerRadius = 2131099743;
        public static final int cornerRadiusSmall = 2131099744;
        public static final int margin_large = 2131099969;
        public static final int margin_medium = 2131099970;
        public static final int margin_small = 2131099971;
        public static final int margin_xlarge = 2131099972;
        public static final int margin_xsmall = 2131099973;
        public static final int onboarding_slide_margin = 2131100223;
        public static final int onboarding_slide_margin_negative = 2131100224;
        public static final int rect_button_height = 2131100225;
        public static final int rect_button_margin = 2131100226;
        public static final int rect_button_width = 2131100227;
        public static final int round_button_large = 2131100228;
        public static final int round_button_medium = 2131100229;
        public static final int round_button_small = 2131100230;
        public static final int seekBarThickness = 2131100231;
        public static final int shutter_button_margin = 2131100232;
        public static final int sliderHeight = 2131100233;
        public static final int spacing_large = 2131100235;
        public static final int spacing_medium = 2131100236;
        public static final int spacing_small = 2131100237;
        public static final int stroke_large = 2131100238;
        public static final int stroke_medium = 2131100239;
        public static final int stroke_small = 2131100240;
        public static final int stroke_xsmall = 2131100241;
        public static final int stroke_xxsmall = 2131100242;
        public static final int textSize = 2131100256;
        public static final int textSizeLarge = 2131100257;
        public static final int textSizeMedium = 2131100258;
        public static final int textSizeSmaller = 2131100259;
        public static final int textSizeSmallest = 2131100260;
        public static final int textSizeVeryLarge = 2131100261;
        public static final int textSizeXLarge = 2131100262;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int background_circle_button = 2131165271;
        public static final int background_circle_button_outline = 2131165272;
        public static final int background_circle_button_partial_themed_outline = 2131165273;
        public static final int background_circle_button_selected = 2131165274;
        public static final int background_circle_button_themed_outline = 2131165275;
        public static final int background_circle_transparent = 2131165276;
        public static final int background_rounded_button_partial_themed_outline = 2131165277;
        public static final int background_rounded_button_themed_outline = 2131165278;
        public static final int background_rounded_rect = 2131165279;
        public static final int background_rounded_rect_black_fill_outline = 2131165280;
        public static final int background_rounded_rect_outline = 2131165281;
        public static final int background_rounded_rect_partial_themed_outline = 2131165282;
        public static final int background_rounded_rect_selected = 2131165283;
        public static final int background_rounded_rect_transparent = 2131165284;
        public static final int background_selected_button = 2131165285;
        public static final int background_slider_container = 2131165286;
        public static final int background_themed_rounded_rect = 2131165287;
        public static final int burst = 2131165296;
        public static final int check_mark = 2131165297;
        public static final int circle_accent = 2131165298;
        public static final int circle_black = 2131165299;
        public static final int eclipse_map = 2131165305;
        public static final int focus_circle_focused = 2131165306;
        public static final int focus_circle_neutral = 2131165307;
        public static final int focus_circle_searching = 2131165308;
        public static final int ic_back = 2131165309;
        public static final int ic_delete = 2131165311;
        public static final int ic_outer_circle = 2131165320;
        public static final int ic_photo = 2131165321;
        public static final int ic_share = 2131165322;
        public static final int ic_shutter = 2131165323;
        public static final int ic_shutter_focused = 2131165324;
        public static final int ic_shutter_normal = 2131165325;
        public static final int ic_shutter_pressed = 2131165326;
        public static final int ic_switch = 2131165327;
        public static final int instructions_assembly = 2131165328;
        public static final int instructions_focus = 2131165329;
        public static final int instructions_normal_exposed = 2131165330;
        public static final int instructions_over_exposed = 2131165331;
        public static final int instructions_point_phone = 2131165332;
        public static final int instructions_under_exposed = 2131165333;
        public static final int instructions_zoom = 2131165334;
        public static final int linear_layout_divider = 2131165335;
        public static final int lock = 2131165336;
        public static final int moon = 2131165355;
        public static final int non_selected_item_dot = 2131165367;
        public static final int seekbar_style = 2131165380;
        public static final int seekbar_thumb = 2131165381;
        public static final int selected_item_dot = 2131165382;
        public static final int single_capture = 2131165383;
        public static final int total_icon = 2131165388;
        public static final int unlocked = 2131165389;
        public static final int x_mark = 2131165390;
    }

    public static final class id {
        private id() {
        }

        public static final int action_camera_to_gallery_fragment = 2131230778;
        public static final int action_camera_to_information_fragment = 2131230779;
        public static final int action_camera_to_instructions_fragment = 2131230780;
        public static final int action_information_to_camera_fragment = 2131230785;
        public static final int action_information_to_instructions_fragment = 2131230786;
        public static final int action_instructions_to_camera_fragment = 2131230787;
        public static final int action_permission_to_user_agreement = 2131230793;
        public static final int action_user_agreement_fragment_to_instructions_fragment = 2131230795;
        public static final int action_user_agreement_to_camera_fragment = 2131230796;
        public static final int agreement_button = 2131230800;
        public static final int agreement_checkbox = 2131230801;
        public static final int apo_text = 2131230812;
        public static final int back_button = 2131230820;
        public static final int bottomContainer = 2131230828;
        public static final int camera_bracket_button = 2131230836;
        public static final int camera_bracket_icon = 2131230837;
        public static final int camera_bracket_label = 2131230838;
        public static final int camera_button_eclipse_decoration = 2131230839;
        public static final int camera_button_eclipse_timer = 2131230840;
        public static final int camera_capture_button = 2131230841;
        public static final int camera_container = 2131230842;
        public static final int camera_fragment = 2131230843;
        public static final int camera_permission_button = 2131230844;
        public static final int camera_ui_container = 2131230845;
        public static final int close_button = 2131230869;
        public static final int copyrightText = 2131230882;
        public static final int cutout_safe_area = 2131230889;
        public static final int debug_text = 2131230891;
        public static final int delete_button = 2131230896;
        public static final int dialogContainer = 2131230904;
        public static final int expLabel = 2131230937;
        public static final int expSeekBar = 2131230938;
        public static final int expSeekBarContainer = 2131230939;
        public static final int focusCircle = 2131230958;
        public static final int focusLabel = 2131230959;
        public static final int focusSeekBar = 2131230960;
        public static final int focusSeekBarContainer = 2131230961;
        public static final int focus_box = 2131230962;
        public static final int focus_lock_button = 2131230963;
        public static final int fragment_container = 2131230965;
        public static final int gallery_fragment = 2131230969;
        public static final int helpButton = 2131230981;
        public static final int informationFragment = 2131230996;
        public static final int instructions_fragment = 2131230997;
        public static final int more_information_link = 2131231048;
        public static final int navOrHomeBarPadding = 2131231074;
        public static final int nav_graph = 2131231076;
        public static final int next_done_button = 2131231088;
        public static final int onBoardingImageView = 2131231099;
        public static final int onBoardingItemDesc = 2131231100;
        public static final int onBoardingItemDesc2 = 2131231101;
        public static final int on_boarding_count_dots = 2131231103;
        public static final int on_boarding_pager = 2131231104;
        public static final int partial_mode_button = 2131231114;
        public static final int permissions_fragment = 2131231121;
        public static final int photo_mode_button = 2131231122;
        public static final int photo_view_button = 2131231123;
        public static final int photo_view_pager = 2131231124;
        public static final int resetButton = 2131231133;
        public static final int share_button = 2131231165;
        public static final int shutter_closed_view = 2131231172;
        public static final int sliderContainer = 2131231177;
        public static final int support_button = 2131231208;
        public static final int topBarContainer = 2131231249;
        public static final int totalityPopup = 2131231251;
        public static final int totalityPopupContainer = 2131231252;
        public static final int totalityPopupOkButton = 2131231253;
        public static final int totality_mode_button = 2131231254;
        public static final int tutorial_button = 2131231264;
        public static final int user_agreement_fragment = 2131231270;
        public static final int version_number = 2131231271;
        public static final int video_button = 2131231273;
        public static final int view_finder = 2131231274;
        public static final int viewfinderContainer = 2131231281;
        public static final int watch_video_link = 2131231284;
        public static final int zoomLabel = 2131231294;
        public static final int zoomSeekBar = 2131231295;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_main = 2131427356;
        public static final int camera_ui = 2131427357;
        public static final int fragment_camera = 2131427374;
        public static final int fragment_gallery = 2131427375;
        public static final int fragment_information = 2131427376;
        public static final int fragment_instructions = 2131427377;
        public static final int fragment_permission = 2131427378;
        public static final int fragment_user_agreement = 2131427379;
        public static final int onboard_screen_1 = 2131427434;
        public static final int onboard_screen_2 = 2131427435;
        public static final int onboard_screen_3 = 2131427436;
        public static final int onboard_screen_4 = 2131427437;
        public static final int onboard_screen_5 = 2131427438;
        public static final int onboard_screen_6 = 2131427439;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131492864;
        public static final int ic_launcher_foreground = 2131492865;
        public static final int ic_launcher_round = 2131492866;
    }

    public static final class navigation {
        private navigation() {
        }

        public static final int nav_graph = 2131558400;
    }

    public static final class string {
        private string() {
        }

        public static final int additional_features = 2131689499;
        public static final int app_name = 2131689501;
        public static final int april2024EclipseText_Line1 = 2131689503;
        public static final int april2024EclipseText_Line2 = 2131689504;
        public static final int back_button_alt = 2131689505;
        public static final int bracketing_mode_description = 2131689508;
        public static final int camera = 2131689509;
        public static final int capture_button_alt = 2131689510;
        public static final int capture_mode_camera = 2131689511;
        public static final int capture_mode_hdr = 2131689512;
        public static final int capture_mode_night = 2131689513;
        public static final int close = 2131689519;
        public static final int continue_string = 2131689520;
        public static final int delete_button_alt = 2131689521;
        public static final int delete_dialog = 2131689522;
        public static final int delete_title = 2131689523;
        public static final int done = 2131689524;
        public static final int exp = 2131689526;
        public static final int focus = 2131689530;
        public static final int gallery_button_alt = 2131689531;
        public static final int go_to_camera = 2131689532;
        public static final int more_information_link = 2131689572;
        public static final int next = 2131689611;
        public static final int onboarding_screen_1_text = 2131689612;
        public static final int onboarding_screen_2_text = 2131689613;
        public static final int onboarding_screen_3_text = 2131689614;
        public static final int onboarding_screen_4_text = 2131689615;
        public static final int onboarding_screen_4_text_line_2 = 2131689616;
        public static final int onboarding_screen_6_text = 2131689617;
        public static final int partial = 2131689618;
        public static final int partial_mode_description = 2131689619;
        public static final int permissions_message = 2131689625;
        public static final int photo = 2131689626;
        public static final int share_button_alt = 2131689628;
        public static final int share_hint = 2131689629;
        public static final int solar_snap_apo_note = 2131689630;
        public static final int start_capture = 2131689631;
        public static final int stop_capture = 2131689633;
        public static final int support = 2131689634;
        public static final int switch_camera_button_alt = 2131689635;
        public static final int take_photo = 2131689636;
        public static final int totality = 2131689637;
        public static final int totality_message_p1 = 2131689638;
        public static final int totality_message_p2 = 2131689639;
        public static final int totality_message_p3 = 2131689640;
        public static final int totality_message_p4 = 2131689641;
        public static final int totality_mode_description = 2131689642;
        public static final int totality_underlined = 2131689643;
        public static final int tutorial = 2131689644;
        public static final int user_agreement = 2131689645;
        public static final int user_agreement_checkbox_message = 2131689646;
        public static final int video = 2131689647;
        public static final int warning = 2131689648;
        public static final int watch_video_link = 2131689649;
        public static final int zoom = 2131689650;
    }

    public static final class style {
        private style() {
        }

        public static final int DialogTheme_SolarSnap = 2131755280;
        public static final int NegativeButtonStyle = 2131755301;
        public static final int PositiveButtonStyle = 2131755316;
        public static final int Theme_SolarSnap = 2131755616;
    }

    public static final class xml {
        private xml() {
        }

        public static final int provider_paths = 2131886080;
    }

    private R() {
    }
}
