package com.telmevik.notification;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] CoordinatorLayout = new int[]{R.attr.keylines, R.attr.statusBarBackground};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755330;
        public static final int TextAppearance_Compat_Notification_Info = 2131755331;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755332;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755333;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755334;
        public static final int TextAppearance_Compat_Notification_Media = 2131755335;
        public static final int TextAppearance_Compat_Notification_Time = 2131755336;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755337;
        public static final int TextAppearance_Compat_Notification_Title = 2131755338;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755339;
        public static final int Widget_Compat_NotificationActionContainer = 2131755482;
        public static final int Widget_Compat_NotificationActionText = 2131755483;
        public static final int Widget_Support_CoordinatorLayout = 2131755495;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689533;
        public static final int status_bar_notification_info_overflow = 2131690190;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427662;
        public static final int notification_action_tombstone = 2131427663;
        public static final int notification_media_action = 2131427664;
        public static final int notification_media_cancel_action = 2131427665;
        public static final int notification_template_big_media = 2131427666;
        public static final int notification_template_big_media_custom = 2131427667;
        public static final int notification_template_big_media_narrow = 2131427668;
        public static final int notification_template_big_media_narrow_custom = 2131427669;
        public static final int notification_template_custom_big = 2131427670;
        public static final int notification_template_icon_group = 2131427671;
        public static final int notification_template_lines_media = 2131427672;
        public static final int notification_template_media = 2131427673;
        public static final int notification_template_media_custom = 2131427674;
        public static final int notification_template_part_chronometer = 2131427675;
        public static final int notification_template_part_time = 2131427676;

        private layout() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361797;
        public static final int status_bar_notification_info_maxnum = 2131361806;

        private integer() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296345;
        public static final int action_container = 2131296353;
        public static final int action_divider = 2131296355;
        public static final int action_image = 2131296356;
        public static final int action_text = 2131296363;
        public static final int actions = 2131296365;
        public static final int async = 2131296382;
        public static final int blocking = 2131296401;
        public static final int bottom = 2131296403;
        public static final int cancel_action = 2131296529;
        public static final int chronometer = 2131296545;
        public static final int end = 2131296624;
        public static final int end_padder = 2131296625;
        public static final int forever = 2131296673;
        public static final int icon = 2131296729;
        public static final int icon_group = 2131296737;
        public static final int info = 2131296785;
        public static final int italic = 2131296789;
        public static final int left = 2131297011;
        public static final int line1 = 2131297015;
        public static final int line3 = 2131297016;
        public static final int media_actions = 2131297176;
        public static final int none = 2131297203;
        public static final int normal = 2131297204;
        public static final int notification_background = 2131297207;
        public static final int notification_main_column = 2131297208;
        public static final int notification_main_column_container = 2131297209;
        public static final int right = 2131297281;
        public static final int right_icon = 2131297282;
        public static final int right_side = 2131297283;
        public static final int start = 2131297732;
        public static final int status_bar_latest_event_content = 2131297737;
        public static final int tag_transition_group = 2131297800;
        public static final int text = 2131297801;
        public static final int text2 = 2131297802;
        public static final int time = 2131297828;
        public static final int title = 2131297835;
        public static final int top = 2131297845;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231888;
        public static final int notification_bg = 2131231889;
        public static final int notification_bg_low = 2131231890;
        public static final int notification_bg_low_normal = 2131231891;
        public static final int notification_bg_low_pressed = 2131231892;
        public static final int notification_bg_normal = 2131231893;
        public static final int notification_bg_normal_pressed = 2131231894;
        public static final int notification_icon_background = 2131231895;
        public static final int notification_template_icon_bg = 2131231896;
        public static final int notification_template_icon_low_bg = 2131231897;
        public static final int notification_tile_bg = 2131231898;
        public static final int notify_panel_notification_icon_bg = 2131231899;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165262;
        public static final int compat_button_inset_vertical_material = 2131165263;
        public static final int compat_button_padding_horizontal_material = 2131165264;
        public static final int compat_button_padding_vertical_material = 2131165265;
        public static final int compat_control_corner_material = 2131165266;
        public static final int notification_action_icon_size = 2131165382;
        public static final int notification_action_text_size = 2131165383;
        public static final int notification_big_circle_margin = 2131165384;
        public static final int notification_content_margin_start = 2131165385;
        public static final int notification_large_icon_height = 2131165386;
        public static final int notification_large_icon_width = 2131165387;
        public static final int notification_main_column_padding_top = 2131165388;
        public static final int notification_media_narrow_margin = 2131165389;
        public static final int notification_right_icon_size = 2131165390;
        public static final int notification_right_side_padding_top = 2131165391;
        public static final int notification_small_icon_background_padding = 2131165392;
        public static final int notification_small_icon_size_as_large = 2131165393;
        public static final int notification_subtext_size = 2131165394;
        public static final int notification_top_pad = 2131165395;
        public static final int notification_top_pad_large_text = 2131165396;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100143;
        public static final int notification_icon_bg_color = 2131100144;
        public static final int notification_material_background_media_default_color = 2131100145;
        public static final int primary_text_default_material_dark = 2131100160;
        public static final int ripple_material_light = 2131100166;
        public static final int secondary_text_default_material_dark = 2131100167;
        public static final int secondary_text_default_material_light = 2131100168;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968746;
        public static final int font = 2130968827;
        public static final int fontProviderAuthority = 2130968829;
        public static final int fontProviderCerts = 2130968830;
        public static final int fontProviderFetchStrategy = 2130968831;
        public static final int fontProviderFetchTimeout = 2130968832;
        public static final int fontProviderPackage = 2130968833;
        public static final int fontProviderQuery = 2130968834;
        public static final int fontStyle = 2130968835;
        public static final int fontWeight = 2130968836;
        public static final int keylines = 2130968886;
        public static final int layout_anchor = 2130968889;
        public static final int layout_anchorGravity = 2130968890;
        public static final int layout_behavior = 2130968891;
        public static final int layout_dodgeInsetEdges = 2130968935;
        public static final int layout_insetEdge = 2130968944;
        public static final int layout_keyline = 2130968945;
        public static final int statusBarBackground = 2130969154;

        private attr() {
        }
    }
}
