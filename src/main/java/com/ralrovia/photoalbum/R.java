package com.ralrovia.photoalbum;

public final class R {
    private R() {} // prevent instantiation

    public static final class anim {

        private anim() {}

        public static int ucrop_loader_circle_path = 0x7f01001a;
        public static int ucrop_loader_circle_scale = 0x7f01001b;
    }

    public static final class attr {
        public static int ucrop_artv_ratio_title = 0x7f030138;
        public static int ucrop_artv_ratio_x = 0x7f030139;
        public static int ucrop_artv_ratio_y = 0x7f03013a;
        public static int ucrop_aspect_ratio_x = 0x7f03013b;
        public static int ucrop_aspect_ratio_y = 0x7f03013c;
        public static int ucrop_circle_dimmed_layer = 0x7f03013d;
        public static int ucrop_dimmed_color = 0x7f03013e;
        public static int ucrop_frame_color = 0x7f03013f;
        public static int ucrop_frame_stroke_size = 0x7f030140;
        public static int ucrop_grid_color = 0x7f030141;
        public static int ucrop_grid_column_count = 0x7f030142;
        public static int ucrop_grid_row_count = 0x7f030143;
        public static int ucrop_grid_stroke_size = 0x7f030144;
        public static int ucrop_show_frame = 0x7f030145;
        public static int ucrop_show_grid = 0x7f030146;
        public static int ucrop_show_oval_crop_frame = 0x7f030147;
        private attr() {}
    }

    public static final class color {

        private color() {}

        public static int ucrop_color_active_aspect_ratio = 0x7f050089;
        public static int ucrop_color_active_controls_color = 0x7f05008a;
        public static int ucrop_color_crop_background = 0x7f05008d;
        public static int ucrop_color_default_crop_frame = 0x7f05008e;
        public static int ucrop_color_default_crop_grid = 0x7f05008f;
        public static int ucrop_color_default_dimmed = 0x7f050090;
        public static int ucrop_color_default_logo = 0x7f050091;
        public static int ucrop_color_heather = 0x7f050093;
        public static int ucrop_color_inactive_aspect_ratio = 0x7f050094;
        public static int ucrop_color_inactive_controls_color = 0x7f050095;
        public static int ucrop_color_progress_wheel_line = 0x7f050096;
        public static int ucrop_color_statusbar = 0x7f050097;
        public static int ucrop_color_toolbar = 0x7f050098;
        public static int ucrop_color_toolbar_widget = 0x7f050099;
        public static int ucrop_color_widget = 0x7f05009b;
        public static int ucrop_color_widget_active = 0x7f05009c;
        public static int ucrop_color_widget_rotate_mid_line = 0x7f0500a1;
        public static int ucrop_scale_text_view_selector = 0x7f0500a3;
        public static int ucrop_color_black = 0x7f05008b;
        public static int ucrop_color_ebony_clay = 0x7f050092;
        public static int ucrop_color_blaze_orange = 0x7f05008c;
        public static int ucrop_color_white = 0x7f05009a;
        public static int ucrop_color_widget_text = 0x7f0500a2;
        public static int ucrop_color_widget_active2 = 0x7f05009d;

        public static int ucrop_color_widget_rotate_angle = 0x7f0500a0;
        public static int ucrop_color_widget_active3 = 0x7f05009e;
        public static int ucrop_color_widget_background = 0x7f05009f;

    }

    public static final class dimen {

        private dimen() {}

        public static int ucrop_default_crop_frame_stoke_width = 0x7f060090;
        public static int ucrop_default_crop_grid_stoke_width = 0x7f060091;
        public static int ucrop_default_crop_logo_size = 0x7f060092;
        public static int ucrop_default_crop_rect_corner_touch_area_line_length = 0x7f060093;
        public static int ucrop_default_crop_rect_corner_touch_threshold = 0x7f060094;
        public static int ucrop_default_crop_rect_min_size = 0x7f060095;
        public static int ucrop_height_crop_aspect_ratio_text = 0x7f060096;
        public static int ucrop_height_divider_shadow = 0x7f060097;
        public static int ucrop_height_horizontal_wheel_progress_line = 0x7f060098;
        public static int ucrop_height_wrapper_controls = 0x7f060099;
        public static int ucrop_height_wrapper_states = 0x7f06009a;
        public static int ucrop_margin_horizontal_wheel_progress_line = 0x7f06009b;
        public static int ucrop_margin_top_controls_text = 0x7f06009c;
        public static int ucrop_margin_top_widget_text = 0x7f06009d;
        public static int ucrop_padding_crop_frame = 0x7f06009e;
        public static int ucrop_progress_size = 0x7f06009f;
        public static int ucrop_size_dot_scale_text_view = 0x7f0600a0;
        public static int ucrop_size_wrapper_rotate_button = 0x7f0600a1;
        public static int ucrop_text_size_controls_text = 0x7f0600a2;
        public static int ucrop_text_size_widget_text = 0x7f0600a3;
        public static int ucrop_toolbar_btn_layout_margin_size = 0x7f0600a4;
        public static int ucrop_toolbar_btn_layout_padding_size = 0x7f0600a5;
        public static int ucrop_toolbar_btn_view_padding_size = 0x7f0600a6;
        public static int ucrop_toolbar_btn_view_size = 0x7f0600a7;
        public static int ucrop_width_horizontal_wheel_progress_line = 0x7f0600a8;
        public static int ucrop_width_middle_wheel_progress_line = 0x7f0600a9;
    }

    public static final class drawable {

        private drawable() {}

        public static int ucrop_crop = 0x7f0700c6;
        public static int ucrop_ic_angle = 0x7f0700c7;
        public static int ucrop_ic_crop = 0x7f0700c8;
        public static int ucrop_ic_crop_unselected = 0x7f0700c9;
        public static int ucrop_ic_cross = 0x7f0700ca;
        public static int ucrop_ic_done = 0x7f0700cb;
        public static int ucrop_ic_next = 0x7f0700cc;
        public static int ucrop_ic_reset = 0x7f0700cd;
        public static int ucrop_ic_rotate = 0x7f0700ce;
        public static int ucrop_ic_rotate_unselected = 0x7f0700cf;
        public static int ucrop_ic_scale = 0x7f0700d0;
        public static int ucrop_ic_scale_unselected = 0x7f0700d1;
        public static int ucrop_rotate = 0x7f0700d2;
        public static int ucrop_scale = 0x7f0700d3;
        public static int ucrop_shadow_upside = 0x7f0700d4;
        public static int ucrop_vector_ic_crop = 0x7f0700d5;
        public static int ucrop_vector_loader = 0x7f0700d6;
        public static int ucrop_vector_loader_animated = 0x7f0700d7;
        public static int ucrop_wrapper_controls_shape = 0x7f0700d8;

        public static int select_picture_btn_back = 0x7f0700bf;
        public static int select_picture_btn_close = 0x7f0700c0;
        public static int select_picture_btn_disable = 0x7f0700c1;
        public static int select_picture_btn_enable = 0x7f0700c2;
        public static int select_picture_shape = 0x7f0700c3;
    }

    public static final class id {

        private id() {}

        public static int controls_wrapper = 0x7f080089;
        public static int image_view_crop = 0x7f0800af;
        public static int image_view_logo = 0x7f0800b0;
        public static int image_view_state_aspect_ratio = 0x7f0800b1;
        public static int image_view_state_rotate = 0x7f0800b2;
        public static int image_view_state_scale = 0x7f0800b3;
        public static int layout_aspect_ratio = 0x7f0800c3;
        public static int layout_rotate_wheel = 0x7f0800c4;
        public static int layout_scale_wheel = 0x7f0800c5;
        public static int menu_crop = 0x7f0800d8;
        public static int menu_loader = 0x7f0800d9;
        public static int rotate_scroll_wheel = 0x7f0800f3;
        public static int scale_scroll_wheel = 0x7f0800f6;
        public static int state_aspect_ratio = 0x7f080119;
        public static int state_rotate = 0x7f08011a;
        public static int state_scale = 0x7f08011b;
        public static int text_view_crop = 0x7f080133;
        public static int text_view_rotate = 0x7f080134;
        public static int text_view_scale = 0x7f080135;
        public static int toolbar = 0x7f08013c;
        public static int toolbar_title = 0x7f08013d;
        public static int ucrop = 0x7f080155;
        public static int ucrop_frame = 0x7f08015a;
        public static int ucrop_photobox = 0x7f08015b;
        public static int view_overlay = 0x7f080162;
        public static int wrapper_controls = 0x7f08016c;
        public static int wrapper_reset_rotate = 0x7f08016d;
        public static int wrapper_rotate_by_angle = 0x7f08016e;
        public static int wrapper_states = 0x7f08016f;
        public static int ucrop_crop_confirm = 0x7f080158;
        public static int ucrop_crop_confirm_iv = 0x7f080159;
        public static int ucrop_crop_cancel = 0x7f080156;
        public static int ucrop_crop_cancel_iv = 0x7f080157;
        public static int select_picture_edit = 0x7f080109;
        public static int select_picture_title = 0x7f08010b;
        public static int select_picture_confirm = 0x7f080108;
        public static int select_picture_cancel = 0x7f080107;
        public static int select_picture_imageview = 0x7f08010a;

    }

    public static final class integer {

        private integer() {}

        public static int ucrop_progress_loading_anim_time = 0x7f090006;
    }

    public static final class layout {

        private layout() {}

        public static int ucrop_activity_photobox = 0x7f0b0045;
        public static int ucrop_aspect_ratio = 0x7f0b0046;
        public static int ucrop_controls = 0x7f0b0047;
        public static int ucrop_layout_rotate_wheel = 0x7f0b0048;
        public static int ucrop_layout_scale_wheel = 0x7f0b0049;
        public static int ucrop_view = 0x7f0b004a;
        public static int select_picture_activity = 0x7f0b0043;
    }

    public static final class menu {

        private menu() {}

        public static int ucrop_menu_activity = 0x7f0c0000;
    }

    public static final class string {

        private string() {}

        public static int select_picture_btn_cancel = 0x7f0f00c1;
        public static int select_picture_btn_confirm = 0x7f0f00c2;
        public static int select_picture_btn_edit = 0x7f0f00c3;
        public static int select_picture_content = 0x7f0f00c4;
        public static int select_picture_title = 0x7f0f00c5;
        public static int ucrop_crop = 0x7f0f00ce;
        public static int ucrop_error_input_data_is_absent = 0x7f0f00cf;
        public static int ucrop_label_edit_photo = 0x7f0f00d0;
        public static int ucrop_label_original = 0x7f0f00d1;
        public static int ucrop_menu_crop = 0x7f0f00d2;
        public static int ucrop_mutate_exception_hint = 0x7f0f00d3;
        public static int ucrop_rotate = 0x7f0f00d4;
        public static int ucrop_scale = 0x7f0f00d5;
    }

    public static final class style {

        private style() {}

        public static int Theme_AppCompat_NoActionBar_Fullscreen_IsNoTranslucent = 0x7f100113;
        public static int Theme_AppCompat_NoActionBar_Translucent_Fullscreen = 0x7f100114;
        public static int TransparentTheme = 0x7f10011f;
        public static int ucrop_ImageViewWidgetIcon = 0x7f100178;
        public static int ucrop_TextViewCropAspectRatio = 0x7f100179;
        public static int ucrop_TextViewWidget = 0x7f10017a;
        public static int ucrop_TextViewWidgetText = 0x7f10017b;
        public static int ucrop_WrapperIconState = 0x7f10017c;
        public static int ucrop_WrapperRotateButton = 0x7f10017d;

    }

    public static final class styleable {

        private styleable() {}

        public static int[] ucrop_AspectRatioTextView = { 0x7f030138, 0x7f030139, 0x7f03013a };
        public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_title = 0;
        public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_x = 1;
        public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_y = 2;
        public static int[] ucrop_UCropView = {
            0x7f03013b, 0x7f03013c, 0x7f03013d, 0x7f03013e,
            0x7f03013f, 0x7f030140, 0x7f030141, 0x7f030142,
            0x7f030143, 0x7f030144, 0x7f030145, 0x7f030146,
            0x7f030147
        };
        public static int ucrop_UCropView_ucrop_aspect_ratio_x = 0;
        public static int ucrop_UCropView_ucrop_aspect_ratio_y = 1;
        public static int ucrop_UCropView_ucrop_circle_dimmed_layer = 2;
        public static int ucrop_UCropView_ucrop_dimmed_color = 3;
        public static int ucrop_UCropView_ucrop_frame_color = 4;
        public static int ucrop_UCropView_ucrop_frame_stroke_size = 5;
        public static int ucrop_UCropView_ucrop_grid_color = 6;
        public static int ucrop_UCropView_ucrop_grid_column_count = 7;
        public static int ucrop_UCropView_ucrop_grid_row_count = 8;
        public static int ucrop_UCropView_ucrop_grid_stroke_size = 9;
        public static int ucrop_UCropView_ucrop_show_frame = 10;
        public static int ucrop_UCropView_ucrop_show_grid = 11;
        public static int ucrop_UCropView_ucrop_show_oval_crop_frame = 12;
    }
}
