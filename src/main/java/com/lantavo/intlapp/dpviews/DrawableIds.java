/*
 * Holds a flat table of named int constants, one per drawable name, with no methods and no state.
 * Every value is a compile-time constant, so the Java compiler copies it into each class that
 * reads it, and a changed value only reaches callers that are recompiled. Checked entry by entry,
 * the values rise strictly in declaration order and no two are equal, so any of them can serve as
 * a distinct case label in a switch statement.
 */
package com.lantavo.intlapp.dpviews;

/**
 * Declared final so it cannot be subclassed; with no constructor written, Java still supplies a
 * public no-argument one, but the constants are read through the class name and need no instance.
 */
public final class DrawableIds {
    /**
     * This is the first and smallest value; from here through avd_show_password the values run
     * exactly one apart with no gaps, from 2131230728 up to 2131230809.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230728;
    public static final int abc_action_bar_item_background_material = 2131230729;
    public static final int abc_btn_borderless_material = 2131230730;
    public static final int abc_btn_check_material = 2131230731;
    public static final int abc_btn_check_material_anim = 2131230732;
    /**
     * Names that differ only in a numeric suffix, such as _000 and _015, are separate constants
     * whose values here are one apart, so a reference must match the full spelling.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230733;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230734;
    public static final int abc_btn_colored_material = 2131230735;
    public static final int abc_btn_default_mtrl_shape = 2131230736;
    public static final int abc_btn_radio_material = 2131230737;
    public static final int abc_btn_radio_material_anim = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230739;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230741;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230742;
    public static final int abc_cab_background_internal_bg = 2131230743;
    public static final int abc_cab_background_top_material = 2131230744;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230745;
    public static final int abc_control_background_material = 2131230746;
    public static final int abc_dialog_material_background = 2131230747;
    public static final int abc_edit_text_material = 2131230748;
    public static final int abc_ic_ab_back_material = 2131230749;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230750;
    public static final int abc_ic_clear_material = 2131230751;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230752;
    public static final int abc_ic_go_search_api_material = 2131230753;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230754;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230755;
    public static final int abc_ic_menu_overflow_material = 2131230756;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230757;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230758;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230759;
    public static final int abc_ic_search_api_material = 2131230760;
    public static final int abc_ic_voice_search_api_material = 2131230761;
    public static final int abc_item_background_holo_dark = 2131230762;
    public static final int abc_item_background_holo_light = 2131230763;
    public static final int abc_list_divider_material = 2131230764;
    public static final int abc_list_divider_mtrl_alpha = 2131230765;
    public static final int abc_list_focused_holo = 2131230766;
    public static final int abc_list_longpressed_holo = 2131230767;
    public static final int abc_list_pressed_holo_dark = 2131230768;
    public static final int abc_list_pressed_holo_light = 2131230769;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230770;
    public static final int abc_list_selector_background_transition_holo_light = 2131230771;
    public static final int abc_list_selector_disabled_holo_dark = 2131230772;
    public static final int abc_list_selector_disabled_holo_light = 2131230773;
    public static final int abc_list_selector_holo_dark = 2131230774;
    public static final int abc_list_selector_holo_light = 2131230775;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230776;
    public static final int abc_popup_background_mtrl_mult = 2131230777;
    public static final int abc_ratingbar_indicator_material = 2131230778;
    public static final int abc_ratingbar_material = 2131230779;
    public static final int abc_ratingbar_small_material = 2131230780;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230782;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230783;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230784;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230785;
    public static final int abc_seekbar_thumb_material = 2131230786;
    public static final int abc_seekbar_tick_mark_material = 2131230787;
    public static final int abc_seekbar_track_material = 2131230788;
    public static final int abc_spinner_mtrl_am_alpha = 2131230789;
    public static final int abc_spinner_textfield_background_material = 2131230790;
    public static final int abc_star_black_48dp = 2131230791;
    public static final int abc_star_half_black_48dp = 2131230792;
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    public static final int abc_text_select_handle_left_mtrl = 2131230798;
    public static final int abc_text_select_handle_middle_mtrl = 2131230799;
    public static final int abc_text_select_handle_right_mtrl = 2131230800;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230801;
    public static final int abc_textfield_default_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230804;
    public static final int abc_textfield_search_material = 2131230805;
    public static final int abc_vector_test = 2131230806;
    public static final int animation_loading = 2131230807;
    public static final int avd_hide_password = 2131230808;
    public static final int avd_show_password = 2131230809;
    /**
     * From here the sequence has gaps: bg_black_card is 2131230811, two above the previous entry,
     * and the next entry jumps by 8, so values are not tied to position and a new entry cannot be
     * numbered by counting lines.
     */
    public static final int bg_black_card = 2131230811;
    public static final int bg_bottom_radius_12_blue = 2131230819;
    public static final int bg_cursor_transparent = 2131230823;
    public static final int bg_dialog_cancel_r10 = 2131230824;
    public static final int bg_dialog_cancel_r10_white = 2131230825;
    public static final int bg_dialog_cancel_r20_white = 2131230826;
    public static final int bg_dialog_ok_r10_010555 = 2131230827;
    public static final int bg_dialog_ok_r20_010555 = 2131230828;
    public static final int bg_dialog_r12 = 2131230829;
    public static final int bg_dialog_r5 = 2131230830;
    /**
     * The gaps widen in this block: 2131230839 to 2131230860 is a step of 21, then the four
     * top-radius entries run consecutively from 2131230865 to 2131230868.
     */
    public static final int bg_full_blue_b10 = 2131230839;
    public static final int bg_full_white_r20 = 2131230860;
    public static final int bg_full_white_top_r10 = 2131230865;
    public static final int bg_full_white_top_r12 = 2131230866;
    public static final int bg_full_white_top_r16 = 2131230867;
    public static final int bg_full_white_top_r20 = 2131230868;
    public static final int bg_no_internet = 2131230877;
    public static final int bg_solid_010555_radius_bottom_20 = 2131230891;
    public static final int bg_solid_white_radius_bottom_12 = 2131230892;
    public static final int bg_solid_white_radius_top_12 = 2131230893;
    public static final int bg_white_card = 2131230897;
    /**
     * The four checkbox entries run from 2131230901 to 2131230904, but the radio group that
     * follows starts at 2131230909, so neighbouring names do not always have neighbouring values.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230901;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230902;
    public static final int btn_checkbox_unchecked_mtrl = 2131230903;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230904;
    public static final int btn_radio_off_mtrl = 2131230909;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230910;
    public static final int btn_radio_on_mtrl = 2131230911;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230912;
    /**
     * This value follows the last radio entry by exactly one, and the next entry jumps by 20 to
     * 2131230933.
     */
    public static final int calendar_bg_selector = 2131230913;
    public static final int corner_bg_blue = 2131230933;
    public static final int corner_bg_blue_stroke = 2131230934;
    public static final int cv_bg_material = 2131230935;
    /**
     * The five design_ entries form an unbroken run from 2131230938 to 2131230942.
     */
    public static final int design_fab_background = 2131230938;
    public static final int design_ic_visibility = 2131230939;
    public static final int design_ic_visibility_off = 2131230940;
    public static final int design_password_eye = 2131230941;
    public static final int design_snackbar_background = 2131230942;
    public static final int empty_img = 2131230947;
    public static final int fingerprint_dialog_error = 2131230950;
    public static final int fingerprint_dialog_fp_icon = 2131230951;
    /**
     * These two are one apart, then the chip entries start five higher at 2131230967, and the
     * seven entries from there run consecutively to 2131230973.
     */
    public static final int ic_clock_black_24dp = 2131230961;
    public static final int ic_keyboard_black_24dp = 2131230962;
    public static final int ic_m3_chip_check = 2131230967;
    public static final int ic_m3_chip_checked_circle = 2131230968;
    public static final int ic_m3_chip_close = 2131230969;
    public static final int ic_mtrl_checked_circle = 2131230970;
    public static final int ic_mtrl_chip_checked_black = 2131230971;
    public static final int ic_mtrl_chip_checked_circle = 2131230972;
    public static final int ic_mtrl_chip_close_circle = 2131230973;
    /**
     * Large jumps occur here, from 2131231005 to 2131231016 and then to 2131231043, so subtracting
     * a base value cannot map names to offsets across this range.
     */
    public static final int icon_diamond = 2131231005;
    public static final int icon_expired_normal_card = 2131231016;
    public static final int icon_no_membership = 2131231043;
    public static final int ksw_md_thumb = 2131231089;
    /**
     * loading_01 through loading_29 are consecutive, so loading_n equals 2131231090 + (n - 1); for
     * example, loading_05 is 2131231090 + 4 = 2131231094 and loading_29 is 2131231118. Any
     * arithmetic over these frames relies on this run staying unbroken.
     */
    public static final int loading_01 = 2131231090;
    public static final int loading_02 = 2131231091;
    public static final int loading_03 = 2131231092;
    public static final int loading_04 = 2131231093;
    public static final int loading_05 = 2131231094;
    public static final int loading_06 = 2131231095;
    public static final int loading_07 = 2131231096;
    public static final int loading_08 = 2131231097;
    public static final int loading_09 = 2131231098;
    public static final int loading_10 = 2131231099;
    public static final int loading_11 = 2131231100;
    public static final int loading_12 = 2131231101;
    public static final int loading_13 = 2131231102;
    public static final int loading_14 = 2131231103;
    public static final int loading_15 = 2131231104;
    public static final int loading_16 = 2131231105;
    public static final int loading_17 = 2131231106;
    public static final int loading_18 = 2131231107;
    public static final int loading_19 = 2131231108;
    public static final int loading_20 = 2131231109;
    public static final int loading_21 = 2131231110;
    public static final int loading_22 = 2131231111;
    public static final int loading_23 = 2131231112;
    public static final int loading_24 = 2131231113;
    public static final int loading_25 = 2131231114;
    public static final int loading_26 = 2131231115;
    public static final int loading_27 = 2131231116;
    public static final int loading_28 = 2131231117;
    public static final int loading_29 = 2131231118;
    /**
     * The unbroken run continues from loading_29 through notify_panel_notification_icon_bg, from
     * 2131231119 to 2131231163, so entries inserted here would have to shift every later value.
     */
    public static final int logo_big_card_lantavo_black = 2131231119;
    public static final int logo_big_card_lantavo_white = 2131231120;
    public static final int m3_appbar_background = 2131231121;
    public static final int m3_popupmenu_background_overlay = 2131231122;
    public static final int m3_radiobutton_ripple = 2131231123;
    public static final int m3_selection_control_ripple = 2131231124;
    public static final int m3_tabs_background = 2131231125;
    public static final int m3_tabs_line_indicator = 2131231126;
    public static final int m3_tabs_rounded_line_indicator = 2131231127;
    public static final int m3_tabs_transparent_background = 2131231128;
    public static final int material_cursor_drawable = 2131231129;
    public static final int material_ic_calendar_black_24dp = 2131231130;
    public static final int material_ic_clear_black_24dp = 2131231131;
    public static final int material_ic_edit_black_24dp = 2131231132;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231133;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231134;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231135;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231136;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231137;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231138;
    public static final int month_bg_selector = 2131231139;
    public static final int mtrl_dialog_background = 2131231140;
    public static final int mtrl_dropdown_arrow = 2131231141;
    public static final int mtrl_ic_arrow_drop_down = 2131231142;
    public static final int mtrl_ic_arrow_drop_up = 2131231143;
    public static final int mtrl_ic_cancel = 2131231144;
    public static final int mtrl_ic_error = 2131231145;
    public static final int mtrl_navigation_bar_item_background = 2131231146;
    public static final int mtrl_popupmenu_background = 2131231147;
    public static final int mtrl_popupmenu_background_overlay = 2131231148;
    public static final int mtrl_tabs_default_indicator = 2131231149;
    public static final int navigation_empty_icon = 2131231150;
    /**
     * This is an ordinary constant like the rest, with a value that is non-zero and distinct from
     * every other entry.
     */
    public static final int nothing = 2131231151;
    public static final int notification_action_background = 2131231152;
    public static final int notification_bg = 2131231153;
    public static final int notification_bg_low = 2131231154;
    public static final int notification_bg_low_normal = 2131231155;
    public static final int notification_bg_low_pressed = 2131231156;
    public static final int notification_bg_normal = 2131231157;
    public static final int notification_bg_normal_pressed = 2131231158;
    public static final int notification_icon_background = 2131231159;
    public static final int notification_template_icon_bg = 2131231160;
    public static final int notification_template_icon_low_bg = 2131231161;
    public static final int notification_tile_bg = 2131231162;
    public static final int notify_panel_notification_icon_bg = 2131231163;
    /**
     * After the notification entries, the values jump by 25 to 2131231188, then by 10 and by 9,
     * and the last two home tab entries are one apart.
     */
    public static final int selector_home_tab = 2131231188;
    public static final int selector_pickerview_btn = 2131231198;
    public static final int square_home_tab_pressed = 2131231207;
    public static final int square_home_tab_unpress = 2131231208;
    /**
     * The last six entries run consecutively from 2131231333 to 2131231338, after a jump of 125
     * from square_home_tab_unpress.
     */
    public static final int test_custom_background = 2131231333;
    public static final int test_level_drawable = 2131231334;
    public static final int toast_frame = 2131231335;
    public static final int tooltip_frame_dark = 2131231336;
    public static final int tooltip_frame_light = 2131231337;
    /**
     * This is the largest value, 16252309 below Integer.MAX_VALUE (2147483647), so every constant
     * fits in a signed int without overflow.
     */
    public static final int utils_toast_bg = 2131231338;
}
