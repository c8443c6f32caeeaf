/*
 * Maps each color resource name to a fixed 32-bit Android resource ID, held as public static final
 * int constants that callers pass wherever a color resource ID is expected. Nothing is computed at
 * run time. Every value is a literal whose top byte is 0x7f, whose second byte is 0x06 in every
 * field, and whose low 16 bits rise by exactly one per field in declaration order, from 0x0000 for
 * F3B328 to 0x0374 for yellow. Names run in plain character-code order, so a name's place in the
 * list fixes its value. The fields are compile-time constants, so Java inlines them into each
 * class that reads them when that class is compiled, and a change here reaches a reader only after
 * the reader is recompiled.
 */
package com.lantavo.global;

/**
 * Holds only constants and no state. The final modifier blocks subclassing, and the private
 * constructor at the end blocks instances, so every use is a static read such as R$color.white.
 * Nothing here changes after class loading, so reads need no locking or call order and may come
 * from any thread. Because each field is a constant expression, it can also serve as a case label
 * in a switch over resource IDs.
 */
public final class R$color {
  /**
   * Entry zero of this type: subtracting the shared prefix 0x7f060000 from 0x7f060000 leaves
   * 0x0000. The name starts with an uppercase letter, and uppercase letters (0x41 to 0x5a) have
   * lower codes than lowercase ones, so it sorts ahead of every abc_ name. Every field in the
   * class has a nonzero top byte, so none equals 0, the value Android's Resources.ID_NULL uses for
   * "no resource"; callers can keep 0 as an unset marker without clashing.
   */
  public static final int F3B328 = 0x7f060000;

  /**
   * The abc_ names fill entries 1 through 25 (0x01 to 0x19), one per field. Each value is
   * 0x7f060000 plus the field's position counted from F3B328 as zero, so position 1 gives
   * 0x7f060001 here. A field inserted by hand between two neighbours would need an unused low
   * half, since taking the next field's number would make two names resolve to one resource.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f060001;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f060002;

  public static final int abc_btn_colored_borderless_text_material = 0x7f060003;

  public static final int abc_btn_colored_text_material = 0x7f060004;

  public static final int abc_color_highlight_material = 0x7f060005;

  public static final int abc_decor_view_status_guard = 0x7f060006;

  public static final int abc_decor_view_status_guard_light = 0x7f060007;

  public static final int abc_hint_foreground_material_dark = 0x7f060008;

  public static final int abc_hint_foreground_material_light = 0x7f060009;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f06000a;

  public static final int abc_primary_text_disable_only_material_light = 0x7f06000b;

  public static final int abc_primary_text_material_dark = 0x7f06000c;

  public static final int abc_primary_text_material_light = 0x7f06000d;

  public static final int abc_search_url_text = 0x7f06000e;

  public static final int abc_search_url_text_normal = 0x7f06000f;

  public static final int abc_search_url_text_pressed = 0x7f060010;

  public static final int abc_search_url_text_selected = 0x7f060011;

  public static final int abc_secondary_text_material_dark = 0x7f060012;

  public static final int abc_secondary_text_material_light = 0x7f060013;

  public static final int abc_tint_btn_checkable = 0x7f060014;

  public static final int abc_tint_default = 0x7f060015;

  public static final int abc_tint_edittext = 0x7f060016;

  public static final int abc_tint_seek_thumb = 0x7f060017;

  public static final int abc_tint_spinner = 0x7f060018;

  public static final int abc_tint_switch_track = 0x7f060019;

  /**
   * Position 26 (0x1a) follows abc_tint_switch_track at 0x19. Both names start with 'a', and the
   * second letters decide the order: 'b' in abc sorts before 'c' in accent. Each _dark name
   * precedes its _light partner because 'd' sorts before 'l', a pattern that repeats throughout
   * the class.
   */
  public static final int accent_material_dark = 0x7f06001a;

  public static final int accent_material_light = 0x7f06001b;

  /**
   * Position 28, 0x1c. The number is an identifier, not a color. It has to be resolved first, for
   * example through Resources.getColor or ContextCompat.getColor, before it is used where a packed
   * ARGB color int is expected. Passing it straight to a setter that takes a color paints with the
   * ID's bits instead.
   */
  public static final int all_tab = 0x7f06001c;

  public static final int androidx_core_ripple_material_light = 0x7f06001d;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f06001e;

  public static final int background_floating_material_dark = 0x7f06001f;

  public static final int background_floating_material_light = 0x7f060020;

  public static final int background_material_dark = 0x7f060021;

  public static final int background_material_light = 0x7f060022;

  /**
   * Worked example of the layout: 0x7f060023 minus 0x7f060000 leaves 0x23, which is 2×16+3 = 35.
   * That matches this field's zero-based position among the 885 fields.
   */
  public static final int bg_blue = 0x7f060023;

  public static final int biometric_error_color = 0x7f060024;

  public static final int blue = 0x7f060025;

  /**
   * The boxing_ names span positions 38 to 51 (0x26 to 0x33). boxing_black sorts first because a
   * string sorts ahead of any longer string it begins. boxing_black1 comes before
   * boxing_black_alpha15 because '1' (0x31) has a lower code than '_' (0x5f).
   */
  public static final int boxing_black = 0x7f060026;

  public static final int boxing_black1 = 0x7f060027;

  public static final int boxing_black_alpha15 = 0x7f060028;

  public static final int boxing_black_alpha20 = 0x7f060029;

  public static final int boxing_black_alpha25 = 0x7f06002a;

  public static final int boxing_colorAccent = 0x7f06002b;

  public static final int boxing_colorPrimary = 0x7f06002c;

  public static final int boxing_colorPrimaryAlpha = 0x7f06002d;

  public static final int boxing_colorPrimaryDark = 0x7f06002e;

  public static final int boxing_gray = 0x7f06002f;

  public static final int boxing_gray1 = 0x7f060030;

  public static final int boxing_white = 0x7f060031;

  public static final int boxing_white1 = 0x7f060032;

  public static final int boxing_white2 = 0x7f060033;

  /**
   * Six bright_foreground_ entries, positions 52 to 57 (0x34 to 0x39), in disabled, inverse, plain
   * order. Each group keeps the dark-then-light pairing, so each _light value is its _dark partner
   * plus one.
   */
  public static final int bright_foreground_disabled_material_dark = 0x7f060034;

  public static final int bright_foreground_disabled_material_light = 0x7f060035;

  public static final int bright_foreground_inverse_material_dark = 0x7f060036;

  public static final int bright_foreground_inverse_material_light = 0x7f060037;

  public static final int bright_foreground_material_dark = 0x7f060038;

  public static final int bright_foreground_material_light = 0x7f060039;

  /**
   * Four browser_actions_ entries at 58 to 61 (0x3a to 0x3d). The gap from button_material_light
   * at 0x3f to calendar_active_month_bg at 0x40 is still a step of one, since the low half counts
   * in hex.
   */
  public static final int browser_actions_bg_grey = 0x7f06003a;

  public static final int browser_actions_divider_color = 0x7f06003b;

  public static final int browser_actions_text_color = 0x7f06003c;

  public static final int browser_actions_title_color = 0x7f06003d;

  public static final int button_material_dark = 0x7f06003e;

  public static final int button_material_light = 0x7f06003f;

  /**
   * Thirteen calendar_ entries, 0x40 (64) to 0x4c (76). The second byte stays 0x06 however far the
   * low half climbs, because the entry number takes the full low 16 bits. Those bits allow 65,536
   * entries, of which this class uses 885.
   */
  public static final int calendar_active_month_bg = 0x7f060040;

  public static final int calendar_bg = 0x7f060041;

  public static final int calendar_divider = 0x7f060042;

  public static final int calendar_highlighted_day_bg = 0x7f060043;

  public static final int calendar_inactive_month_bg = 0x7f060044;

  public static final int calendar_selected_day_bg = 0x7f060045;

  public static final int calendar_selected_range_bg = 0x7f060046;

  public static final int calendar_text_active = 0x7f060047;

  public static final int calendar_text_highlighted = 0x7f060048;

  public static final int calendar_text_inactive = 0x7f060049;

  public static final int calendar_text_selected = 0x7f06004a;

  public static final int calendar_text_selector = 0x7f06004b;

  public static final int calendar_text_unselectable = 0x7f06004c;

  /**
   * Four cardview_ entries at 77 to 80 (0x4d to 0x50). shadow_end_color precedes
   * shadow_start_color by letter order ('e' before 's'), not by any order of use.
   */
  public static final int cardview_dark_background = 0x7f06004d;

  public static final int cardview_light_background = 0x7f06004e;

  public static final int cardview_shadow_end_color = 0x7f06004f;

  public static final int cardview_shadow_start_color = 0x7f060050;

  public static final int checkbox_themeable_attribute_color = 0x7f060051;

  public static final int clear_icon_tint = 0x7f060052;

  /**
   * Position 83 (0x53). color4, colorAccent at 0x54 and color_001d6c at 0x55 appear in that order
   * because the character after "color" is compared by code: '4' (0x34), then 'A' (0x41), then '_'
   * (0x5f). This is strict character-code order, not a case-insensitive one.
   */
  public static final int color4 = 0x7f060053;

  public static final int colorAccent = 0x7f060054;

  /**
   * The hex-looking suffix is only part of the identifier. The field holds a position-based ID
   * (0x7f060055, position 85), and the displayed color lives in the resource it names. So the
   * suffix must not be read as the color a view will show, and a resource can change without this
   * name changing.
   */
  public static final int color_001d6c = 0x7f060055;

  public static final int color_0099ff = 0x7f060056;

  public static final int color_010555 = 0x7f060057;

  public static final int color_01194d = 0x7f060058;

  public static final int color_067647 = 0x7f060059;

  public static final int color_286b6e = 0x7f06005a;

  public static final int color_2d354c = 0x7f06005b;

  public static final int color_2d354d = 0x7f06005c;

  public static final int color_2da818 = 0x7f06005d;

  public static final int color_306e33 = 0x7f06005e;

  public static final int color_323232 = 0x7f06005f;

  public static final int color_328589 = 0x7f060060;

  public static final int color_333333 = 0x7f060061;

  public static final int color_3c3c3c = 0x7f060062;

  public static final int color_4b5160 = 0x7f060063;

  public static final int color_5a6b8b = 0x7f060064;

  public static final int color_5b626f = 0x7f060065;

  public static final int color_666666 = 0x7f060066;

  public static final int color_686d80 = 0x7f060067;

  public static final int color_687898 = 0x7f060068;

  public static final int color_6c737f = 0x7f060069;

  public static final int color_6e7480 = 0x7f06006a;

  public static final int color_707682 = 0x7f06006b;

  public static final int color_77414d = 0x7f06006c;

  public static final int color_7b8191 = 0x7f06006d;

  public static final int color_878b95 = 0x7f06006e;

  public static final int color_888f99 = 0x7f06006f;

  public static final int color_8db92e = 0x7f060070;

  /**
   * Mixes uppercase letters into a run of lowercase suffixes. Java identifiers are case-sensitive,
   * so color_959cb9 would not compile against this class. The name still sorts between
   * color_8db92e and color_964e1e because comparison is decided at the second suffix character,
   * '5' against '6', before any letter is reached.
   */
  public static final int color_959CB9 = 0x7f060071;

  public static final int color_964e1e = 0x7f060072;

  public static final int color_999999 = 0x7f060073;

  public static final int color_9ba6bb = 0x7f060074;

  public static final int color_9eacb5 = 0x7f060075;

  public static final int color_a1a4ac = 0x7f060076;

  public static final int color_a6c8ff = 0x7f060077;

  public static final int color_ac6846 = 0x7f060078;

  public static final int color_b2b7c6 = 0x7f060079;

  public static final int color_b9bcc2 = 0x7f06007a;

  public static final int color_bd371a = 0x7f06007b;

  public static final int color_bdbfc5 = 0x7f06007c;

  public static final int color_be7d2d = 0x7f06007d;

  public static final int color_c2dadc = 0x7f06007e;

  public static final int color_c64221 = 0x7f06007f;

  public static final int color_cccccc = 0x7f060080;

  public static final int color_d1d2d6 = 0x7f060081;

  public static final int color_d2d6db = 0x7f060082;

  public static final int color_d3cfc6 = 0x7f060083;

  public static final int color_d4d3ce = 0x7f060084;

  public static final int color_d6c6ca = 0x7f060085;

  public static final int color_d80303 = 0x7f060086;

  public static final int color_d8dee1 = 0x7f060087;

  public static final int color_d8e8e8 = 0x7f060088;

  public static final int color_d9d9d9 = 0x7f060089;

  public static final int color_dbdad4 = 0x7f06008a;

  public static final int color_dddddd = 0x7f06008b;

  /**
   * Eight-character suffixes sort by plain character comparison alongside six-character ones.
   * color_dddddd comes before this field because the first difference is at the third suffix
   * character, where 'd' has a lower code than 'f'.
   */
  public static final int color_ddffffff = 0x7f06008c;

  public static final int color_e2e2e2 = 0x7f06008d;

  public static final int color_e2e8f2 = 0x7f06008e;

  public static final int color_e4e5e7 = 0x7f06008f;

  /**
   * Position 144 (0x90). color_e5000000, color_e5323232 and color_e5e5e5 follow one another
   * because their third suffix characters are '0', '3' and 'e', in rising code order.
   */
  public static final int color_e5000000 = 0x7f060090;

  public static final int color_e5323232 = 0x7f060091;

  public static final int color_e5e5e5 = 0x7f060092;

  public static final int color_e6e5e1 = 0x7f060093;

  public static final int color_e6f9e7 = 0x7f060094;

  public static final int color_e7e7e7 = 0x7f060095;

  public static final int color_eaebec = 0x7f060096;

  public static final int color_eaebef = 0x7f060097;

  public static final int color_ecece9 = 0x7f060098;

  public static final int color_ededea = 0x7f060099;

  public static final int color_edf5ff = 0x7f06009a;

  /**
   * Position 155 (0x9b), followed by color_error_bg at 0x9c. These word-suffixed names fall among
   * the hex-suffixed ones by the same rule. After color_edf5ff, 'd' sorts before 'r'; before
   * color_f2f2f2, 'e' sorts before 'f'.
   */
  public static final int color_error = 0x7f06009b;

  public static final int color_error_bg = 0x7f06009c;

  public static final int color_f2f2f2 = 0x7f06009d;

  public static final int color_f3e4d3 = 0x7f06009e;

  public static final int color_f3f4f6 = 0x7f06009f;

  public static final int color_f4f4f2 = 0x7f0600a0;

  public static final int color_f6f6f4 = 0x7f0600a1;

  public static final int color_f7f6f5 = 0x7f0600a2;

  public static final int color_f9fafb = 0x7f0600a3;

  public static final int color_fcab00 = 0x7f0600a4;

  public static final int color_fddd82 = 0x7f0600a5;

  public static final int color_ff0066cc = 0x7f0600a6;

  public static final int color_fff8e0 = 0x7f0600a7;

  /**
   * color_hint at 168 (0xa8) precedes color_hint2 at 169 because a string sorts ahead of any
   * longer string it begins. color_line follows at 170 (0xaa).
   */
  public static final int color_hint = 0x7f0600a8;

  public static final int color_hint2 = 0x7f0600a9;

  public static final int color_line = 0x7f0600aa;

  /**
   * Eleven common_google_signin_btn_ entries, 171 to 181 (0xab to 0xb5). Within each of text_dark
   * and text_light, the bare name comes first and is followed by default, disabled, focused and
   * pressed in letter order. The light set therefore sits exactly five places after the dark set.
   */
  public static final int common_google_signin_btn_text_dark = 0x7f0600ab;

  public static final int common_google_signin_btn_text_dark_default = 0x7f0600ac;

  public static final int common_google_signin_btn_text_dark_disabled = 0x7f0600ad;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f0600ae;

  public static final int common_google_signin_btn_text_dark_pressed = 0x7f0600af;

  public static final int common_google_signin_btn_text_light = 0x7f0600b0;

  public static final int common_google_signin_btn_text_light_default = 0x7f0600b1;

  public static final int common_google_signin_btn_text_light_disabled = 0x7f0600b2;

  public static final int common_google_signin_btn_text_light_focused = 0x7f0600b3;

  public static final int common_google_signin_btn_text_light_pressed = 0x7f0600b4;

  public static final int common_google_signin_btn_tint = 0x7f0600b5;

  /**
   * cyan_blue, dark_blue and dark_purple take 182, 183 and 184 (0xb6 to 0xb8). Within the dark_
   * pair, 'b' decides ahead of 'p'.
   */
  public static final int cyan_blue = 0x7f0600b6;

  public static final int dark_blue = 0x7f0600b7;

  public static final int dark_purple = 0x7f0600b8;

  /**
   * Thirty-eight design_ entries run from 0xb9 (185) to 0xde (222). The thirteen
   * design_dark_default_ names precede the thirteen design_default_ names because "dark" and
   * "default" differ at their second letter, and 'a' sorts before 'e'.
   */
  public static final int design_bottom_navigation_shadow_color = 0x7f0600b9;

  public static final int design_box_stroke_color = 0x7f0600ba;

  public static final int design_dark_default_color_background = 0x7f0600bb;

  public static final int design_dark_default_color_error = 0x7f0600bc;

  public static final int design_dark_default_color_on_background = 0x7f0600bd;

  public static final int design_dark_default_color_on_error = 0x7f0600be;

  public static final int design_dark_default_color_on_primary = 0x7f0600bf;

  public static final int design_dark_default_color_on_secondary = 0x7f0600c0;

  public static final int design_dark_default_color_on_surface = 0x7f0600c1;

  public static final int design_dark_default_color_primary = 0x7f0600c2;

  public static final int design_dark_default_color_primary_dark = 0x7f0600c3;

  public static final int design_dark_default_color_primary_variant = 0x7f0600c4;

  public static final int design_dark_default_color_secondary = 0x7f0600c5;

  public static final int design_dark_default_color_secondary_variant = 0x7f0600c6;

  public static final int design_dark_default_color_surface = 0x7f0600c7;

  public static final int design_default_color_background = 0x7f0600c8;

  public static final int design_default_color_error = 0x7f0600c9;

  public static final int design_default_color_on_background = 0x7f0600ca;

  public static final int design_default_color_on_error = 0x7f0600cb;

  public static final int design_default_color_on_primary = 0x7f0600cc;

  public static final int design_default_color_on_secondary = 0x7f0600cd;

  public static final int design_default_color_on_surface = 0x7f0600ce;

  public static final int design_default_color_primary = 0x7f0600cf;

  public static final int design_default_color_primary_dark = 0x7f0600d0;

  public static final int design_default_color_primary_variant = 0x7f0600d1;

  public static final int design_default_color_secondary = 0x7f0600d2;

  public static final int design_default_color_secondary_variant = 0x7f0600d3;

  public static final int design_default_color_surface = 0x7f0600d4;

  public static final int design_error = 0x7f0600d5;

  /**
   * Seven design_fab_ entries at 214 to 220 (0xd6 to 0xdc). shadow_ precedes stroke_ because 'h'
   * sorts before 't'. Within each, end, mid, start and top follow letter order.
   */
  public static final int design_fab_shadow_end_color = 0x7f0600d6;

  public static final int design_fab_shadow_mid_color = 0x7f0600d7;

  public static final int design_fab_shadow_start_color = 0x7f0600d8;

  public static final int design_fab_stroke_end_inner_color = 0x7f0600d9;

  public static final int design_fab_stroke_end_outer_color = 0x7f0600da;

  public static final int design_fab_stroke_top_inner_color = 0x7f0600db;

  public static final int design_fab_stroke_top_outer_color = 0x7f0600dc;

  public static final int design_icon_tint = 0x7f0600dd;

  public static final int design_snackbar_background_color = 0x7f0600de;

  /**
   * Four dim_foreground_ entries at 223 to 226 (0xdf to 0xe2). Each disabled name precedes its
   * plain partner only because "disabled" sorts before "material".
   */
  public static final int dim_foreground_disabled_material_dark = 0x7f0600df;

  public static final int dim_foreground_disabled_material_light = 0x7f0600e0;

  public static final int dim_foreground_material_dark = 0x7f0600e1;

  public static final int dim_foreground_material_light = 0x7f0600e2;

  public static final int divider_text_color = 0x7f0600e3;

  public static final int error_color_material_dark = 0x7f0600e4;

  public static final int error_color_material_light = 0x7f0600e5;

  /**
   * Worked example: 0x7f0600e6 minus 0x7f060000 leaves 0xe6 = 14×16+6 = 230, which is this field's
   * position. foreground_material_dark and _light follow at 231 and 232.
   */
  public static final int expiry_date_blue = 0x7f0600e6;

  public static final int foreground_material_dark = 0x7f0600e7;

  public static final int foreground_material_light = 0x7f0600e8;

  /**
   * gray, gray_33, gray_d and gray_dark hold 233 to 236. gray_d precedes gray_dark because it is a
   * prefix of it, and gray_33 precedes gray_d because '3' has a lower code than 'd'.
   */
  public static final int gray = 0x7f0600e9;

  public static final int gray_33 = 0x7f0600ea;

  public static final int gray_d = 0x7f0600eb;

  public static final int gray_dark = 0x7f0600ec;

  public static final int green = 0x7f0600ed;

  public static final int green_light = 0x7f0600ee;

  public static final int highlighted_text_material_dark = 0x7f0600ef;

  public static final int highlighted_text_material_light = 0x7f0600f0;

  /**
   * Position 241 (0xf1), between highlighted_text_material_light at 240 and info_zone_header_text
   * at 242. 'c' sorts before 'n' after the shared leading 'i'.
   */
  public static final int ic_launcher_background = 0x7f0600f1;

  public static final int info_zone_header_text = 0x7f0600f2;

  /**
   * Eight ksw_md_ entries at 243 to 250 (0xf3 to 0xfa). solid_checked precedes
   * solid_checked_disable as its prefix, and solid_checked_disable precedes solid_disable because
   * 'c' sorts before 'd'.
   */
  public static final int ksw_md_back_color = 0x7f0600f3;

  public static final int ksw_md_ripple_checked = 0x7f0600f4;

  public static final int ksw_md_ripple_normal = 0x7f0600f5;

  public static final int ksw_md_solid_checked = 0x7f0600f6;

  public static final int ksw_md_solid_checked_disable = 0x7f0600f7;

  public static final int ksw_md_solid_disable = 0x7f0600f8;

  public static final int ksw_md_solid_normal = 0x7f0600f9;

  public static final int ksw_md_solid_shadow = 0x7f0600fa;

  public static final int light_blue = 0x7f0600fb;

  /**
   * The m3_ names are the largest run: 315 entries from 252 (0xfc) to 566 (0x236). They come
   * before mandate_ and material_ because '3' (0x33) has a lower code than 'a'. The low half
   * passes from 0xff on m3_button_background_color_selector to 0x100 on the next field. The carry
   * stays inside the 16-bit entry field and never touches the 0x06 byte.
   */
  public static final int m3_appbar_overlay_color = 0x7f0600fc;

  public static final int m3_assist_chip_icon_tint_color = 0x7f0600fd;

  public static final int m3_assist_chip_stroke_color = 0x7f0600fe;

  public static final int m3_button_background_color_selector = 0x7f0600ff;

  public static final int m3_button_foreground_color_selector = 0x7f060100;

  public static final int m3_button_outline_color_selector = 0x7f060101;

  public static final int m3_button_ripple_color = 0x7f060102;

  public static final int m3_button_ripple_color_selector = 0x7f060103;

  public static final int m3_calendar_item_disabled_text = 0x7f060104;

  public static final int m3_calendar_item_stroke_color = 0x7f060105;

  public static final int m3_card_foreground_color = 0x7f060106;

  public static final int m3_card_ripple_color = 0x7f060107;

  public static final int m3_card_stroke_color = 0x7f060108;

  public static final int m3_chip_assist_text_color = 0x7f060109;

  public static final int m3_chip_background_color = 0x7f06010a;

  public static final int m3_chip_ripple_color = 0x7f06010b;

  public static final int m3_chip_stroke_color = 0x7f06010c;

  public static final int m3_chip_text_color = 0x7f06010d;

  /**
   * The four m3_dark_ names come ahead of m3_default_ by the same "dark" before "default" rule
   * used by design_. Both runs must be kept in this relative order if names are ever added by
   * hand.
   */
  public static final int m3_dark_default_color_primary_text = 0x7f06010e;

  public static final int m3_dark_default_color_secondary_text = 0x7f06010f;

  public static final int m3_dark_highlighted_text = 0x7f060110;

  public static final int m3_dark_hint_foreground = 0x7f060111;

  public static final int m3_dark_primary_text_disable_only = 0x7f060112;

  public static final int m3_default_color_primary_text = 0x7f060113;

  public static final int m3_default_color_secondary_text = 0x7f060114;

  /**
   * Ten m3_dynamic_ entries at 277 to 286 (0x115 to 0x11e). They repeat the m3_dark_ and plain m3_
   * text names under a dynamic prefix in the same relative order.
   */
  public static final int m3_dynamic_dark_default_color_primary_text = 0x7f060115;

  public static final int m3_dynamic_dark_default_color_secondary_text = 0x7f060116;

  public static final int m3_dynamic_dark_highlighted_text = 0x7f060117;

  public static final int m3_dynamic_dark_hint_foreground = 0x7f060118;

  public static final int m3_dynamic_dark_primary_text_disable_only = 0x7f060119;

  public static final int m3_dynamic_default_color_primary_text = 0x7f06011a;

  public static final int m3_dynamic_default_color_secondary_text = 0x7f06011b;

  public static final int m3_dynamic_highlighted_text = 0x7f06011c;

  public static final int m3_dynamic_hint_foreground = 0x7f06011d;

  public static final int m3_dynamic_primary_text_disable_only = 0x7f06011e;

  public static final int m3_elevated_chip_background_color = 0x7f06011f;

  public static final int m3_highlighted_text = 0x7f060120;

  public static final int m3_hint_foreground = 0x7f060121;

  public static final int m3_navigation_bar_item_with_indicator_icon_tint = 0x7f060122;

  public static final int m3_navigation_bar_item_with_indicator_label_tint = 0x7f060123;

  public static final int m3_navigation_bar_ripple_color_selector = 0x7f060124;

  public static final int m3_navigation_item_background_color = 0x7f060125;

  public static final int m3_navigation_item_icon_tint = 0x7f060126;

  public static final int m3_navigation_item_text_color = 0x7f060127;

  public static final int m3_popupmenu_overlay_color = 0x7f060128;

  public static final int m3_primary_text_disable_only = 0x7f060129;

  public static final int m3_radiobutton_ripple_tint = 0x7f06012a;

  /**
   * The m3_ref_palette_dynamic_ run holds five palettes of thirteen tones each, 65 entries from
   * 0x12b (299) to 0x16b (363). Tone suffixes sort as strings: 0, 10, 100, 20, 30, … 90, 95, 99.
   * So neutral100 sits between neutral10 and neutral20 rather than last. Code that steps through
   * these IDs by adding to a base cannot assume numeric tone order.
   */
  public static final int m3_ref_palette_dynamic_neutral0 = 0x7f06012b;

  public static final int m3_ref_palette_dynamic_neutral10 = 0x7f06012c;

  public static final int m3_ref_palette_dynamic_neutral100 = 0x7f06012d;

  public static final int m3_ref_palette_dynamic_neutral20 = 0x7f06012e;

  public static final int m3_ref_palette_dynamic_neutral30 = 0x7f06012f;

  public static final int m3_ref_palette_dynamic_neutral40 = 0x7f060130;

  public static final int m3_ref_palette_dynamic_neutral50 = 0x7f060131;

  public static final int m3_ref_palette_dynamic_neutral60 = 0x7f060132;

  public static final int m3_ref_palette_dynamic_neutral70 = 0x7f060133;

  public static final int m3_ref_palette_dynamic_neutral80 = 0x7f060134;

  public static final int m3_ref_palette_dynamic_neutral90 = 0x7f060135;

  public static final int m3_ref_palette_dynamic_neutral95 = 0x7f060136;

  public static final int m3_ref_palette_dynamic_neutral99 = 0x7f060137;

  /**
   * All plain neutral tones come before any neutral_variant tone because '9' in neutral99 (0x39)
   * has a lower code than '_' (0x5f). The variant palette starts at 0x138 (312), exactly thirteen
   * after neutral0 at 0x12b.
   */
  public static final int m3_ref_palette_dynamic_neutral_variant0 = 0x7f060138;

  public static final int m3_ref_palette_dynamic_neutral_variant10 = 0x7f060139;

  public static final int m3_ref_palette_dynamic_neutral_variant100 = 0x7f06013a;

  public static final int m3_ref_palette_dynamic_neutral_variant20 = 0x7f06013b;

  public static final int m3_ref_palette_dynamic_neutral_variant30 = 0x7f06013c;

  public static final int m3_ref_palette_dynamic_neutral_variant40 = 0x7f06013d;

  public static final int m3_ref_palette_dynamic_neutral_variant50 = 0x7f06013e;

  public static final int m3_ref_palette_dynamic_neutral_variant60 = 0x7f06013f;

  public static final int m3_ref_palette_dynamic_neutral_variant70 = 0x7f060140;

  public static final int m3_ref_palette_dynamic_neutral_variant80 = 0x7f060141;

  public static final int m3_ref_palette_dynamic_neutral_variant90 = 0x7f060142;

  public static final int m3_ref_palette_dynamic_neutral_variant95 = 0x7f060143;

  public static final int m3_ref_palette_dynamic_neutral_variant99 = 0x7f060144;

  public static final int m3_ref_palette_dynamic_primary0 = 0x7f060145;

  public static final int m3_ref_palette_dynamic_primary10 = 0x7f060146;

  public static final int m3_ref_palette_dynamic_primary100 = 0x7f060147;

  public static final int m3_ref_palette_dynamic_primary20 = 0x7f060148;

  public static final int m3_ref_palette_dynamic_primary30 = 0x7f060149;

  public static final int m3_ref_palette_dynamic_primary40 = 0x7f06014a;

  public static final int m3_ref_palette_dynamic_primary50 = 0x7f06014b;

  public static final int m3_ref_palette_dynamic_primary60 = 0x7f06014c;

  public static final int m3_ref_palette_dynamic_primary70 = 0x7f06014d;

  public static final int m3_ref_palette_dynamic_primary80 = 0x7f06014e;

  public static final int m3_ref_palette_dynamic_primary90 = 0x7f06014f;

  public static final int m3_ref_palette_dynamic_primary95 = 0x7f060150;

  public static final int m3_ref_palette_dynamic_primary99 = 0x7f060151;

  public static final int m3_ref_palette_dynamic_secondary0 = 0x7f060152;

  public static final int m3_ref_palette_dynamic_secondary10 = 0x7f060153;

  public static final int m3_ref_palette_dynamic_secondary100 = 0x7f060154;

  public static final int m3_ref_palette_dynamic_secondary20 = 0x7f060155;

  public static final int m3_ref_palette_dynamic_secondary30 = 0x7f060156;

  public static final int m3_ref_palette_dynamic_secondary40 = 0x7f060157;

  public static final int m3_ref_palette_dynamic_secondary50 = 0x7f060158;

  public static final int m3_ref_palette_dynamic_secondary60 = 0x7f060159;

  public static final int m3_ref_palette_dynamic_secondary70 = 0x7f06015a;

  public static final int m3_ref_palette_dynamic_secondary80 = 0x7f06015b;

  public static final int m3_ref_palette_dynamic_secondary90 = 0x7f06015c;

  public static final int m3_ref_palette_dynamic_secondary95 = 0x7f06015d;

  public static final int m3_ref_palette_dynamic_secondary99 = 0x7f06015e;

  public static final int m3_ref_palette_dynamic_tertiary0 = 0x7f06015f;

  public static final int m3_ref_palette_dynamic_tertiary10 = 0x7f060160;

  public static final int m3_ref_palette_dynamic_tertiary100 = 0x7f060161;

  public static final int m3_ref_palette_dynamic_tertiary20 = 0x7f060162;

  public static final int m3_ref_palette_dynamic_tertiary30 = 0x7f060163;

  public static final int m3_ref_palette_dynamic_tertiary40 = 0x7f060164;

  public static final int m3_ref_palette_dynamic_tertiary50 = 0x7f060165;

  public static final int m3_ref_palette_dynamic_tertiary60 = 0x7f060166;

  public static final int m3_ref_palette_dynamic_tertiary70 = 0x7f060167;

  public static final int m3_ref_palette_dynamic_tertiary80 = 0x7f060168;

  public static final int m3_ref_palette_dynamic_tertiary90 = 0x7f060169;

  public static final int m3_ref_palette_dynamic_tertiary95 = 0x7f06016a;

  public static final int m3_ref_palette_dynamic_tertiary99 = 0x7f06016b;

  /**
   * The non-dynamic m3_ref_palette_ run holds six palettes of thirteen tones, 78 entries from
   * 0x16c (364) to 0x1b9 (441). It adds an error palette that the dynamic run has no counterpart
   * for, and "dynamic" sorts before "error". Within any one palette, tone 0 at base b puts tone
   * 100 at b+2 and tone 99 at b+12.
   */
  public static final int m3_ref_palette_error0 = 0x7f06016c;

  public static final int m3_ref_palette_error10 = 0x7f06016d;

  public static final int m3_ref_palette_error100 = 0x7f06016e;

  public static final int m3_ref_palette_error20 = 0x7f06016f;

  public static final int m3_ref_palette_error30 = 0x7f060170;

  public static final int m3_ref_palette_error40 = 0x7f060171;

  public static final int m3_ref_palette_error50 = 0x7f060172;

  public static final int m3_ref_palette_error60 = 0x7f060173;

  public static final int m3_ref_palette_error70 = 0x7f060174;

  public static final int m3_ref_palette_error80 = 0x7f060175;

  public static final int m3_ref_palette_error90 = 0x7f060176;

  public static final int m3_ref_palette_error95 = 0x7f060177;

  public static final int m3_ref_palette_error99 = 0x7f060178;

  public static final int m3_ref_palette_neutral0 = 0x7f060179;

  public static final int m3_ref_palette_neutral10 = 0x7f06017a;

  public static final int m3_ref_palette_neutral100 = 0x7f06017b;

  public static final int m3_ref_palette_neutral20 = 0x7f06017c;

  public static final int m3_ref_palette_neutral30 = 0x7f06017d;

  public static final int m3_ref_palette_neutral40 = 0x7f06017e;

  public static final int m3_ref_palette_neutral50 = 0x7f06017f;

  public static final int m3_ref_palette_neutral60 = 0x7f060180;

  public static final int m3_ref_palette_neutral70 = 0x7f060181;

  public static final int m3_ref_palette_neutral80 = 0x7f060182;

  public static final int m3_ref_palette_neutral90 = 0x7f060183;

  public static final int m3_ref_palette_neutral95 = 0x7f060184;

  public static final int m3_ref_palette_neutral99 = 0x7f060185;

  public static final int m3_ref_palette_neutral_variant0 = 0x7f060186;

  public static final int m3_ref_palette_neutral_variant10 = 0x7f060187;

  public static final int m3_ref_palette_neutral_variant100 = 0x7f060188;

  public static final int m3_ref_palette_neutral_variant20 = 0x7f060189;

  public static final int m3_ref_palette_neutral_variant30 = 0x7f06018a;

  public static final int m3_ref_palette_neutral_variant40 = 0x7f06018b;

  public static final int m3_ref_palette_neutral_variant50 = 0x7f06018c;

  public static final int m3_ref_palette_neutral_variant60 = 0x7f06018d;

  public static final int m3_ref_palette_neutral_variant70 = 0x7f06018e;

  public static final int m3_ref_palette_neutral_variant80 = 0x7f06018f;

  public static final int m3_ref_palette_neutral_variant90 = 0x7f060190;

  public static final int m3_ref_palette_neutral_variant95 = 0x7f060191;

  public static final int m3_ref_palette_neutral_variant99 = 0x7f060192;

  public static final int m3_ref_palette_primary0 = 0x7f060193;

  public static final int m3_ref_palette_primary10 = 0x7f060194;

  public static final int m3_ref_palette_primary100 = 0x7f060195;

  public static final int m3_ref_palette_primary20 = 0x7f060196;

  public static final int m3_ref_palette_primary30 = 0x7f060197;

  public static final int m3_ref_palette_primary40 = 0x7f060198;

  public static final int m3_ref_palette_primary50 = 0x7f060199;

  public static final int m3_ref_palette_primary60 = 0x7f06019a;

  public static final int m3_ref_palette_primary70 = 0x7f06019b;

  public static final int m3_ref_palette_primary80 = 0x7f06019c;

  public static final int m3_ref_palette_primary90 = 0x7f06019d;

  public static final int m3_ref_palette_primary95 = 0x7f06019e;

  public static final int m3_ref_palette_primary99 = 0x7f06019f;

  public static final int m3_ref_palette_secondary0 = 0x7f0601a0;

  public static final int m3_ref_palette_secondary10 = 0x7f0601a1;

  public static final int m3_ref_palette_secondary100 = 0x7f0601a2;

  public static final int m3_ref_palette_secondary20 = 0x7f0601a3;

  public static final int m3_ref_palette_secondary30 = 0x7f0601a4;

  public static final int m3_ref_palette_secondary40 = 0x7f0601a5;

  public static final int m3_ref_palette_secondary50 = 0x7f0601a6;

  public static final int m3_ref_palette_secondary60 = 0x7f0601a7;

  public static final int m3_ref_palette_secondary70 = 0x7f0601a8;

  public static final int m3_ref_palette_secondary80 = 0x7f0601a9;

  public static final int m3_ref_palette_secondary90 = 0x7f0601aa;

  public static final int m3_ref_palette_secondary95 = 0x7f0601ab;

  public static final int m3_ref_palette_secondary99 = 0x7f0601ac;

  public static final int m3_ref_palette_tertiary0 = 0x7f0601ad;

  public static final int m3_ref_palette_tertiary10 = 0x7f0601ae;

  public static final int m3_ref_palette_tertiary100 = 0x7f0601af;

  public static final int m3_ref_palette_tertiary20 = 0x7f0601b0;

  public static final int m3_ref_palette_tertiary30 = 0x7f0601b1;

  public static final int m3_ref_palette_tertiary40 = 0x7f0601b2;

  public static final int m3_ref_palette_tertiary50 = 0x7f0601b3;

  public static final int m3_ref_palette_tertiary60 = 0x7f0601b4;

  public static final int m3_ref_palette_tertiary70 = 0x7f0601b5;

  public static final int m3_ref_palette_tertiary80 = 0x7f0601b6;

  public static final int m3_ref_palette_tertiary90 = 0x7f0601b7;

  public static final int m3_ref_palette_tertiary95 = 0x7f0601b8;

  public static final int m3_ref_palette_tertiary99 = 0x7f0601b9;

  public static final int m3_selection_control_button_tint = 0x7f0601ba;

  public static final int m3_selection_control_ripple_color_selector = 0x7f0601bb;

  public static final int m3_slider_active_track_color = 0x7f0601bc;

  public static final int m3_slider_halo_color = 0x7f0601bd;

  public static final int m3_slider_inactive_track_color = 0x7f0601be;

  public static final int m3_slider_thumb_color = 0x7f0601bf;

  public static final int m3_switch_thumb_tint = 0x7f0601c0;

  public static final int m3_switch_track_tint = 0x7f0601c1;

  /**
   * The 96 m3_sys_color_ entries run from 0x1c2 (450) to 0x221 (545) in four blocks: dark 26,
   * dynamic_dark 22, dynamic_light 22 and light 26. The difference of 4 comes from error,
   * error_container, on_error and on_error_container, which have only dark and light forms. A
   * reference to a dynamic error name would therefore not compile.
   */
  public static final int m3_sys_color_dark_background = 0x7f0601c2;

  public static final int m3_sys_color_dark_error = 0x7f0601c3;

  public static final int m3_sys_color_dark_error_container = 0x7f0601c4;

  public static final int m3_sys_color_dark_inverse_on_surface = 0x7f0601c5;

  public static final int m3_sys_color_dark_inverse_primary = 0x7f0601c6;

  public static final int m3_sys_color_dark_inverse_surface = 0x7f0601c7;

  public static final int m3_sys_color_dark_on_background = 0x7f0601c8;

  public static final int m3_sys_color_dark_on_error = 0x7f0601c9;

  public static final int m3_sys_color_dark_on_error_container = 0x7f0601ca;

  public static final int m3_sys_color_dark_on_primary = 0x7f0601cb;

  public static final int m3_sys_color_dark_on_primary_container = 0x7f0601cc;

  public static final int m3_sys_color_dark_on_secondary = 0x7f0601cd;

  public static final int m3_sys_color_dark_on_secondary_container = 0x7f0601ce;

  public static final int m3_sys_color_dark_on_surface = 0x7f0601cf;

  public static final int m3_sys_color_dark_on_surface_variant = 0x7f0601d0;

  public static final int m3_sys_color_dark_on_tertiary = 0x7f0601d1;

  public static final int m3_sys_color_dark_on_tertiary_container = 0x7f0601d2;

  public static final int m3_sys_color_dark_outline = 0x7f0601d3;

  public static final int m3_sys_color_dark_primary = 0x7f0601d4;

  public static final int m3_sys_color_dark_primary_container = 0x7f0601d5;

  public static final int m3_sys_color_dark_secondary = 0x7f0601d6;

  public static final int m3_sys_color_dark_secondary_container = 0x7f0601d7;

  public static final int m3_sys_color_dark_surface = 0x7f0601d8;

  public static final int m3_sys_color_dark_surface_variant = 0x7f0601d9;

  public static final int m3_sys_color_dark_tertiary = 0x7f0601da;

  public static final int m3_sys_color_dark_tertiary_container = 0x7f0601db;

  /**
   * The dynamic_dark block starts at 0x1dc (476), which is 450 plus the 26 dark entries. "dynamic"
   * sorts after "dark" because 'y' comes after 'a'.
   */
  public static final int m3_sys_color_dynamic_dark_background = 0x7f0601dc;

  public static final int m3_sys_color_dynamic_dark_inverse_on_surface = 0x7f0601dd;

  public static final int m3_sys_color_dynamic_dark_inverse_primary = 0x7f0601de;

  public static final int m3_sys_color_dynamic_dark_inverse_surface = 0x7f0601df;

  public static final int m3_sys_color_dynamic_dark_on_background = 0x7f0601e0;

  public static final int m3_sys_color_dynamic_dark_on_primary = 0x7f0601e1;

  public static final int m3_sys_color_dynamic_dark_on_primary_container = 0x7f0601e2;

  public static final int m3_sys_color_dynamic_dark_on_secondary = 0x7f0601e3;

  public static final int m3_sys_color_dynamic_dark_on_secondary_container = 0x7f0601e4;

  public static final int m3_sys_color_dynamic_dark_on_surface = 0x7f0601e5;

  public static final int m3_sys_color_dynamic_dark_on_surface_variant = 0x7f0601e6;

  public static final int m3_sys_color_dynamic_dark_on_tertiary = 0x7f0601e7;

  public static final int m3_sys_color_dynamic_dark_on_tertiary_container = 0x7f0601e8;

  public static final int m3_sys_color_dynamic_dark_outline = 0x7f0601e9;

  public static final int m3_sys_color_dynamic_dark_primary = 0x7f0601ea;

  public static final int m3_sys_color_dynamic_dark_primary_container = 0x7f0601eb;

  public static final int m3_sys_color_dynamic_dark_secondary = 0x7f0601ec;

  public static final int m3_sys_color_dynamic_dark_secondary_container = 0x7f0601ed;

  public static final int m3_sys_color_dynamic_dark_surface = 0x7f0601ee;

  public static final int m3_sys_color_dynamic_dark_surface_variant = 0x7f0601ef;

  public static final int m3_sys_color_dynamic_dark_tertiary = 0x7f0601f0;

  public static final int m3_sys_color_dynamic_dark_tertiary_container = 0x7f0601f1;

  /**
   * The dynamic_light block starts at 0x1f2 (498), which is 476 plus the 22 dynamic_dark entries.
   * Its names match the dynamic_dark block one for one, so each light ID is its dark partner plus
   * 22.
   */
  public static final int m3_sys_color_dynamic_light_background = 0x7f0601f2;

  public static final int m3_sys_color_dynamic_light_inverse_on_surface = 0x7f0601f3;

  public static final int m3_sys_color_dynamic_light_inverse_primary = 0x7f0601f4;

  public static final int m3_sys_color_dynamic_light_inverse_surface = 0x7f0601f5;

  public static final int m3_sys_color_dynamic_light_on_background = 0x7f0601f6;

  public static final int m3_sys_color_dynamic_light_on_primary = 0x7f0601f7;

  public static final int m3_sys_color_dynamic_light_on_primary_container = 0x7f0601f8;

  public static final int m3_sys_color_dynamic_light_on_secondary = 0x7f0601f9;

  public static final int m3_sys_color_dynamic_light_on_secondary_container = 0x7f0601fa;

  public static final int m3_sys_color_dynamic_light_on_surface = 0x7f0601fb;

  public static final int m3_sys_color_dynamic_light_on_surface_variant = 0x7f0601fc;

  public static final int m3_sys_color_dynamic_light_on_tertiary = 0x7f0601fd;

  public static final int m3_sys_color_dynamic_light_on_tertiary_container = 0x7f0601fe;

  public static final int m3_sys_color_dynamic_light_outline = 0x7f0601ff;

  /**
   * Position 512 (0x200). The low half moves from 0x1ff on the previous field to 0x200 here. This
   * is the second carry across a byte boundary inside the 16-bit entry field.
   */
  public static final int m3_sys_color_dynamic_light_primary = 0x7f060200;

  public static final int m3_sys_color_dynamic_light_primary_container = 0x7f060201;

  public static final int m3_sys_color_dynamic_light_secondary = 0x7f060202;

  public static final int m3_sys_color_dynamic_light_secondary_container = 0x7f060203;

  public static final int m3_sys_color_dynamic_light_surface = 0x7f060204;

  public static final int m3_sys_color_dynamic_light_surface_variant = 0x7f060205;

  public static final int m3_sys_color_dynamic_light_tertiary = 0x7f060206;

  public static final int m3_sys_color_dynamic_light_tertiary_container = 0x7f060207;

  /**
   * The light block starts at 0x208 (520), which is 498 plus 22, and its 26 names mirror the dark
   * block at 450. Each light ID is therefore its dark partner plus 70, for example background 450
   * becomes 520.
   */
  public static final int m3_sys_color_light_background = 0x7f060208;

  public static final int m3_sys_color_light_error = 0x7f060209;

  public static final int m3_sys_color_light_error_container = 0x7f06020a;

  public static final int m3_sys_color_light_inverse_on_surface = 0x7f06020b;

  public static final int m3_sys_color_light_inverse_primary = 0x7f06020c;

  public static final int m3_sys_color_light_inverse_surface = 0x7f06020d;

  public static final int m3_sys_color_light_on_background = 0x7f06020e;

  public static final int m3_sys_color_light_on_error = 0x7f06020f;

  public static final int m3_sys_color_light_on_error_container = 0x7f060210;

  public static final int m3_sys_color_light_on_primary = 0x7f060211;

  public static final int m3_sys_color_light_on_primary_container = 0x7f060212;

  public static final int m3_sys_color_light_on_secondary = 0x7f060213;

  public static final int m3_sys_color_light_on_secondary_container = 0x7f060214;

  public static final int m3_sys_color_light_on_surface = 0x7f060215;

  public static final int m3_sys_color_light_on_surface_variant = 0x7f060216;

  public static final int m3_sys_color_light_on_tertiary = 0x7f060217;

  public static final int m3_sys_color_light_on_tertiary_container = 0x7f060218;

  public static final int m3_sys_color_light_outline = 0x7f060219;

  public static final int m3_sys_color_light_primary = 0x7f06021a;

  public static final int m3_sys_color_light_primary_container = 0x7f06021b;

  public static final int m3_sys_color_light_secondary = 0x7f06021c;

  public static final int m3_sys_color_light_secondary_container = 0x7f06021d;

  public static final int m3_sys_color_light_surface = 0x7f06021e;

  public static final int m3_sys_color_light_surface_variant = 0x7f06021f;

  public static final int m3_sys_color_light_tertiary = 0x7f060220;

  public static final int m3_sys_color_light_tertiary_container = 0x7f060221;

  public static final int m3_tabs_icon_color = 0x7f060222;

  public static final int m3_tabs_ripple_color = 0x7f060223;

  public static final int m3_text_button_background_color_selector = 0x7f060224;

  public static final int m3_text_button_foreground_color_selector = 0x7f060225;

  public static final int m3_text_button_ripple_color_selector = 0x7f060226;

  public static final int m3_textfield_filled_background_color = 0x7f060227;

  public static final int m3_textfield_indicator_text_color = 0x7f060228;

  public static final int m3_textfield_input_text_color = 0x7f060229;

  public static final int m3_textfield_label_color = 0x7f06022a;

  public static final int m3_textfield_stroke_color = 0x7f06022b;

  /**
   * Ten m3_timepicker_ entries at 556 to 565 (0x22c to 0x235). The m3_ run then ends at
   * m3_tonal_button_ripple_color_selector, 566, because "to" sorts after "ti".
   */
  public static final int m3_timepicker_button_background_color = 0x7f06022c;

  public static final int m3_timepicker_button_ripple_color = 0x7f06022d;

  public static final int m3_timepicker_button_text_color = 0x7f06022e;

  public static final int m3_timepicker_clock_text_color = 0x7f06022f;

  public static final int m3_timepicker_display_background_color = 0x7f060230;

  public static final int m3_timepicker_display_ripple_color = 0x7f060231;

  public static final int m3_timepicker_display_stroke_color = 0x7f060232;

  public static final int m3_timepicker_display_text_color = 0x7f060233;

  public static final int m3_timepicker_secondary_text_button_ripple_color = 0x7f060234;

  public static final int m3_timepicker_secondary_text_button_text_color = 0x7f060235;

  public static final int m3_tonal_button_ripple_color_selector = 0x7f060236;

  /**
   * Position 567 (0x237), the first name after the m3_ run. It sorts before material_ because 'n'
   * comes before 't' after the shared "ma".
   */
  public static final int mandate_text_color = 0x7f060237;

  public static final int material_blue_grey_800 = 0x7f060238;

  public static final int material_blue_grey_900 = 0x7f060239;

  public static final int material_blue_grey_950 = 0x7f06023a;

  public static final int material_cursor_color = 0x7f06023b;

  public static final int material_deep_teal_200 = 0x7f06023c;

  public static final int material_deep_teal_500 = 0x7f06023d;

  public static final int material_divider_color = 0x7f06023e;

  /**
   * The material_dynamic_ run holds five palettes of thirteen tones, 65 entries from 0x23f (575)
   * to 0x27f (639), with the same string order of tone suffixes as the m3_ palettes. neutral100
   * again sits third, not last.
   */
  public static final int material_dynamic_neutral0 = 0x7f06023f;

  public static final int material_dynamic_neutral10 = 0x7f060240;

  public static final int material_dynamic_neutral100 = 0x7f060241;

  public static final int material_dynamic_neutral20 = 0x7f060242;

  public static final int material_dynamic_neutral30 = 0x7f060243;

  public static final int material_dynamic_neutral40 = 0x7f060244;

  public static final int material_dynamic_neutral50 = 0x7f060245;

  public static final int material_dynamic_neutral60 = 0x7f060246;

  public static final int material_dynamic_neutral70 = 0x7f060247;

  public static final int material_dynamic_neutral80 = 0x7f060248;

  public static final int material_dynamic_neutral90 = 0x7f060249;

  public static final int material_dynamic_neutral95 = 0x7f06024a;

  public static final int material_dynamic_neutral99 = 0x7f06024b;

  public static final int material_dynamic_neutral_variant0 = 0x7f06024c;

  public static final int material_dynamic_neutral_variant10 = 0x7f06024d;

  public static final int material_dynamic_neutral_variant100 = 0x7f06024e;

  public static final int material_dynamic_neutral_variant20 = 0x7f06024f;

  public static final int material_dynamic_neutral_variant30 = 0x7f060250;

  public static final int material_dynamic_neutral_variant40 = 0x7f060251;

  public static final int material_dynamic_neutral_variant50 = 0x7f060252;

  public static final int material_dynamic_neutral_variant60 = 0x7f060253;

  public static final int material_dynamic_neutral_variant70 = 0x7f060254;

  public static final int material_dynamic_neutral_variant80 = 0x7f060255;

  public static final int material_dynamic_neutral_variant90 = 0x7f060256;

  public static final int material_dynamic_neutral_variant95 = 0x7f060257;

  public static final int material_dynamic_neutral_variant99 = 0x7f060258;

  public static final int material_dynamic_primary0 = 0x7f060259;

  public static final int material_dynamic_primary10 = 0x7f06025a;

  public static final int material_dynamic_primary100 = 0x7f06025b;

  public static final int material_dynamic_primary20 = 0x7f06025c;

  public static final int material_dynamic_primary30 = 0x7f06025d;

  public static final int material_dynamic_primary40 = 0x7f06025e;

  public static final int material_dynamic_primary50 = 0x7f06025f;

  public static final int material_dynamic_primary60 = 0x7f060260;

  public static final int material_dynamic_primary70 = 0x7f060261;

  public static final int material_dynamic_primary80 = 0x7f060262;

  public static final int material_dynamic_primary90 = 0x7f060263;

  public static final int material_dynamic_primary95 = 0x7f060264;

  public static final int material_dynamic_primary99 = 0x7f060265;

  public static final int material_dynamic_secondary0 = 0x7f060266;

  public static final int material_dynamic_secondary10 = 0x7f060267;

  public static final int material_dynamic_secondary100 = 0x7f060268;

  public static final int material_dynamic_secondary20 = 0x7f060269;

  public static final int material_dynamic_secondary30 = 0x7f06026a;

  public static final int material_dynamic_secondary40 = 0x7f06026b;

  public static final int material_dynamic_secondary50 = 0x7f06026c;

  public static final int material_dynamic_secondary60 = 0x7f06026d;

  public static final int material_dynamic_secondary70 = 0x7f06026e;

  public static final int material_dynamic_secondary80 = 0x7f06026f;

  public static final int material_dynamic_secondary90 = 0x7f060270;

  public static final int material_dynamic_secondary95 = 0x7f060271;

  public static final int material_dynamic_secondary99 = 0x7f060272;

  public static final int material_dynamic_tertiary0 = 0x7f060273;

  public static final int material_dynamic_tertiary10 = 0x7f060274;

  public static final int material_dynamic_tertiary100 = 0x7f060275;

  public static final int material_dynamic_tertiary20 = 0x7f060276;

  public static final int material_dynamic_tertiary30 = 0x7f060277;

  public static final int material_dynamic_tertiary40 = 0x7f060278;

  public static final int material_dynamic_tertiary50 = 0x7f060279;

  public static final int material_dynamic_tertiary60 = 0x7f06027a;

  public static final int material_dynamic_tertiary70 = 0x7f06027b;

  public static final int material_dynamic_tertiary80 = 0x7f06027c;

  public static final int material_dynamic_tertiary90 = 0x7f06027d;

  public static final int material_dynamic_tertiary95 = 0x7f06027e;

  public static final int material_dynamic_tertiary99 = 0x7f06027f;

  /**
   * Seven material_grey_ entries at 640 to 646 (0x280 to 0x286) in the order 100, 300, 50, 600,
   * 800, 850, 900. 50 follows 300 because '5' has a higher code than '3', so these IDs do not rise
   * with the shade number.
   */
  public static final int material_grey_100 = 0x7f060280;

  public static final int material_grey_300 = 0x7f060281;

  public static final int material_grey_50 = 0x7f060282;

  public static final int material_grey_600 = 0x7f060283;

  public static final int material_grey_800 = 0x7f060284;

  public static final int material_grey_850 = 0x7f060285;

  public static final int material_grey_900 = 0x7f060286;

  /**
   * Ten material_on_ entries at 647 to 656 (0x287 to 0x290). background, primary and surface each
   * take disabled, emphasis_high_type and emphasis_medium, and surface adds stroke as the tenth.
   */
  public static final int material_on_background_disabled = 0x7f060287;

  public static final int material_on_background_emphasis_high_type = 0x7f060288;

  public static final int material_on_background_emphasis_medium = 0x7f060289;

  public static final int material_on_primary_disabled = 0x7f06028a;

  public static final int material_on_primary_emphasis_high_type = 0x7f06028b;

  public static final int material_on_primary_emphasis_medium = 0x7f06028c;

  public static final int material_on_surface_disabled = 0x7f06028d;

  public static final int material_on_surface_emphasis_high_type = 0x7f06028e;

  public static final int material_on_surface_emphasis_medium = 0x7f06028f;

  public static final int material_on_surface_stroke = 0x7f060290;

  public static final int material_slider_active_tick_marks_color = 0x7f060291;

  public static final int material_slider_active_track_color = 0x7f060292;

  public static final int material_slider_halo_color = 0x7f060293;

  public static final int material_slider_inactive_tick_marks_color = 0x7f060294;

  public static final int material_slider_inactive_track_color = 0x7f060295;

  public static final int material_slider_thumb_color = 0x7f060296;

  public static final int material_timepicker_button_background = 0x7f060297;

  public static final int material_timepicker_button_stroke = 0x7f060298;

  public static final int material_timepicker_clock_text_color = 0x7f060299;

  public static final int material_timepicker_clockface = 0x7f06029a;

  public static final int material_timepicker_modebutton_tint = 0x7f06029b;

  /**
   * Position 668 (0x29c). It sits between material_timepicker_modebutton_tint at 667 and the mtrl_
   * run because "mo" sorts after "ma" and before "mt".
   */
  public static final int month_text_selector = 0x7f06029c;

  /**
   * Fifty-one mtrl_ entries run from 0x29d (669) to 0x2cf (719). Every btn_ name comes before the
   * calendar_ and card_ names because 'b' sorts before 'c'.
   */
  public static final int mtrl_btn_bg_color_selector = 0x7f06029d;

  public static final int mtrl_btn_ripple_color = 0x7f06029e;

  public static final int mtrl_btn_stroke_color_selector = 0x7f06029f;

  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f0602a0;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f0602a1;

  public static final int mtrl_btn_text_color_disabled = 0x7f0602a2;

  public static final int mtrl_btn_text_color_selector = 0x7f0602a3;

  public static final int mtrl_btn_transparent_bg_color = 0x7f0602a4;

  public static final int mtrl_calendar_item_stroke_color = 0x7f0602a5;

  public static final int mtrl_calendar_selected_range = 0x7f0602a6;

  public static final int mtrl_card_view_foreground = 0x7f0602a7;

  public static final int mtrl_card_view_ripple = 0x7f0602a8;

  public static final int mtrl_chip_background_color = 0x7f0602a9;

  public static final int mtrl_chip_close_icon_tint = 0x7f0602aa;

  public static final int mtrl_chip_surface_color = 0x7f0602ab;

  public static final int mtrl_chip_text_color = 0x7f0602ac;

  public static final int mtrl_choice_chip_background_color = 0x7f0602ad;

  public static final int mtrl_choice_chip_ripple_color = 0x7f0602ae;

  public static final int mtrl_choice_chip_text_color = 0x7f0602af;

  public static final int mtrl_error = 0x7f0602b0;

  public static final int mtrl_fab_bg_color_selector = 0x7f0602b1;

  public static final int mtrl_fab_icon_text_color_selector = 0x7f0602b2;

  public static final int mtrl_fab_ripple_color = 0x7f0602b3;

  public static final int mtrl_filled_background_color = 0x7f0602b4;

  public static final int mtrl_filled_icon_tint = 0x7f0602b5;

  public static final int mtrl_filled_stroke_color = 0x7f0602b6;

  public static final int mtrl_indicator_text_color = 0x7f0602b7;

  public static final int mtrl_navigation_bar_colored_item_tint = 0x7f0602b8;

  public static final int mtrl_navigation_bar_colored_ripple_color = 0x7f0602b9;

  public static final int mtrl_navigation_bar_item_tint = 0x7f0602ba;

  public static final int mtrl_navigation_bar_ripple_color = 0x7f0602bb;

  public static final int mtrl_navigation_item_background_color = 0x7f0602bc;

  public static final int mtrl_navigation_item_icon_tint = 0x7f0602bd;

  public static final int mtrl_navigation_item_text_color = 0x7f0602be;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f0602bf;

  public static final int mtrl_on_surface_ripple_color = 0x7f0602c0;

  public static final int mtrl_outlined_icon_tint = 0x7f0602c1;

  public static final int mtrl_outlined_stroke_color = 0x7f0602c2;

  public static final int mtrl_popupmenu_overlay_color = 0x7f0602c3;

  public static final int mtrl_scrim_color = 0x7f0602c4;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f0602c5;

  public static final int mtrl_tabs_icon_color_selector = 0x7f0602c6;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0602c7;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0602c8;

  public static final int mtrl_tabs_ripple_color = 0x7f0602c9;

  public static final int mtrl_text_btn_text_color_selector = 0x7f0602ca;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f0602cb;

  public static final int mtrl_textinput_disabled_color = 0x7f0602cc;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0602cd;

  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f0602ce;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0602cf;

  /**
   * Three notification_ entries at 720 to 722 (0x2d0 to 0x2d2), followed by orange at 723.
   */
  public static final int notification_action_color_filter = 0x7f0602d0;

  public static final int notification_icon_bg_color = 0x7f0602d1;

  public static final int notification_material_background_media_default_color = 0x7f0602d2;

  public static final int orange = 0x7f0602d3;

  /**
   * Nine pickerview_ entries at 724 to 732 (0x2d4 to 0x2dc). bgColor_default and bgColor_overlay
   * precede bg_topbar because 'C' (0x43) has a lower code than '_' (0x5f).
   */
  public static final int pickerview_bgColor_default = 0x7f0602d4;

  public static final int pickerview_bgColor_overlay = 0x7f0602d5;

  public static final int pickerview_bg_topbar = 0x7f0602d6;

  public static final int pickerview_timebtn_nor = 0x7f0602d7;

  public static final int pickerview_timebtn_pre = 0x7f0602d8;

  public static final int pickerview_topbar_title = 0x7f0602d9;

  public static final int pickerview_wheelview_textcolor_center = 0x7f0602da;

  public static final int pickerview_wheelview_textcolor_divider = 0x7f0602db;

  public static final int pickerview_wheelview_textcolor_out = 0x7f0602dc;

  public static final int pink = 0x7f0602dd;

  public static final int preference_fallback_accent_color = 0x7f0602de;

  /**
   * Eight primary_ entries at 735 to 742. primary_dark_ comes before primary_material_, which
   * comes before primary_text_, each in dark-then-light pairs.
   */
  public static final int primary_dark_material_dark = 0x7f0602df;

  public static final int primary_dark_material_light = 0x7f0602e0;

  public static final int primary_material_dark = 0x7f0602e1;

  public static final int primary_material_light = 0x7f0602e2;

  public static final int primary_text_default_material_dark = 0x7f0602e3;

  public static final int primary_text_default_material_light = 0x7f0602e4;

  public static final int primary_text_disabled_material_dark = 0x7f0602e5;

  public static final int primary_text_disabled_material_light = 0x7f0602e6;

  /**
   * purple, radiobutton_themeable_attribute_color, red, the two ripple_ names and sea take 743 to
   * 748 in plain letter order.
   */
  public static final int purple = 0x7f0602e7;

  public static final int radiobutton_themeable_attribute_color = 0x7f0602e8;

  public static final int red = 0x7f0602e9;

  public static final int ripple_material_dark = 0x7f0602ea;

  public static final int ripple_material_light = 0x7f0602eb;

  public static final int sea = 0x7f0602ec;

  public static final int secondary_text_default_material_dark = 0x7f0602ed;

  public static final int secondary_text_default_material_light = 0x7f0602ee;

  public static final int secondary_text_disabled_material_dark = 0x7f0602ef;

  public static final int secondary_text_disabled_material_light = 0x7f0602f0;

  /**
   * Sixteen selector_ entries run from 0x2f1 (753) to 0x300 (768). The last one,
   * selector_tag_text, carries the low half from 0x2ff to 0x300.
   */
  public static final int selector_app_btn_color = 0x7f0602f1;

  public static final int selector_app_empty_btn_color = 0x7f0602f2;

  public static final int selector_app_gray_btn_color = 0x7f0602f3;

  public static final int selector_bookings_color = 0x7f0602f4;

  public static final int selector_enable_disable = 0x7f0602f5;

  public static final int selector_inputview_hint = 0x7f0602f6;

  public static final int selector_inputview_text = 0x7f0602f7;

  public static final int selector_lounge_text = 0x7f0602f8;

  public static final int selector_main_tab_text = 0x7f0602f9;

  public static final int selector_payment_action_color = 0x7f0602fa;

  public static final int selector_payment_card_color = 0x7f0602fb;

  public static final int selector_primary_click = 0x7f0602fc;

  public static final int selector_product_tab_text = 0x7f0602fd;

  public static final int selector_select_text = 0x7f0602fe;

  public static final int selector_send_email_color = 0x7f0602ff;

  public static final int selector_tag_text = 0x7f060300;

  /**
   * Sixty-eight stripe_ entries run from 0x301 (769) to 0x344 (836). The thirteen stripe_3ds2_
   * names come first because '3' has a lower code than any letter, and they end at 781.
   */
  public static final int stripe_3ds2_accent = 0x7f060301;

  public static final int stripe_3ds2_background = 0x7f060302;

  public static final int stripe_3ds2_chevron = 0x7f060303;

  public static final int stripe_3ds2_control_activated = 0x7f060304;

  public static final int stripe_3ds2_divider = 0x7f060305;

  public static final int stripe_3ds2_primary = 0x7f060306;

  public static final int stripe_3ds2_primary_dark = 0x7f060307;

  public static final int stripe_3ds2_text_color = 0x7f060308;

  public static final int stripe_3ds2_text_color_primary = 0x7f060309;

  public static final int stripe_3ds2_text_edit = 0x7f06030a;

  public static final int stripe_3ds2_text_info_toggled = 0x7f06030b;

  public static final int stripe_3ds2_text_input_fill = 0x7f06030c;

  public static final int stripe_3ds2_text_input_hint = 0x7f06030d;

  public static final int stripe_accent_color_default = 0x7f06030e;

  public static final int stripe_add_payment_method_pressed = 0x7f06030f;

  public static final int stripe_card_form_view_background_default = 0x7f060310;

  public static final int stripe_card_form_view_background_disabled = 0x7f060311;

  public static final int stripe_card_form_view_form_border = 0x7f060312;

  public static final int stripe_card_form_view_form_error = 0x7f060313;

  public static final int stripe_card_form_view_text_color = 0x7f060314;

  public static final int stripe_card_form_view_textinput_color = 0x7f060315;

  public static final int stripe_card_form_view_textinput_disabled_color = 0x7f060316;

  public static final int stripe_card_multiline_textinput_hint_color = 0x7f060317;

  public static final int stripe_card_widget_progress_background = 0x7f060318;

  public static final int stripe_card_widget_progress_foreground = 0x7f060319;

  public static final int stripe_color_text_secondary_default = 0x7f06031a;

  public static final int stripe_color_text_unselected_primary_default = 0x7f06031b;

  public static final int stripe_color_text_unselected_secondary_default = 0x7f06031c;

  public static final int stripe_control_normal_color_default = 0x7f06031d;

  public static final int stripe_error_text_dark_theme = 0x7f06031e;

  public static final int stripe_error_text_light_theme = 0x7f06031f;

  /**
   * Thirty-one stripe_paymentsheet_ entries at 800 to 830 (0x320 to 0x33e).
   * add_payment_method_form_stroke precedes add_pm_ because 'a' sorts before 'm' after "add_p".
   */
  public static final int stripe_paymentsheet_add_payment_method_form_stroke = 0x7f060320;

  public static final int stripe_paymentsheet_add_pm_card_selected_stroke = 0x7f060321;

  public static final int stripe_paymentsheet_add_pm_card_unselected_stroke = 0x7f060322;

  public static final int stripe_paymentsheet_background = 0x7f060323;

  public static final int stripe_paymentsheet_card_stroke = 0x7f060324;

  public static final int stripe_paymentsheet_country_chevron_color = 0x7f060325;

  public static final int stripe_paymentsheet_elements_background_default = 0x7f060326;

  public static final int stripe_paymentsheet_elements_background_disabled = 0x7f060327;

  public static final int stripe_paymentsheet_elements_background_states = 0x7f060328;

  public static final int stripe_paymentsheet_form = 0x7f060329;

  public static final int stripe_paymentsheet_form_border = 0x7f06032a;

  public static final int stripe_paymentsheet_form_error = 0x7f06032b;

  public static final int stripe_paymentsheet_googlepay_divider_background = 0x7f06032c;

  public static final int stripe_paymentsheet_googlepay_divider_line = 0x7f06032d;

  public static final int stripe_paymentsheet_googlepay_divider_text = 0x7f06032e;

  public static final int stripe_paymentsheet_header_text = 0x7f06032f;

  public static final int stripe_paymentsheet_link_mark = 0x7f060330;

  public static final int stripe_paymentsheet_payment_method_label_text = 0x7f060331;

  public static final int stripe_paymentsheet_payment_method_label_text_disabled = 0x7f060332;

  public static final int stripe_paymentsheet_payment_option_selected_stroke = 0x7f060333;

  public static final int stripe_paymentsheet_payment_option_unselected_stroke = 0x7f060334;

  public static final int stripe_paymentsheet_primary_button_confirming_progress = 0x7f060335;

  public static final int stripe_paymentsheet_primary_button_default_background = 0x7f060336;

  public static final int stripe_paymentsheet_primary_button_success_background = 0x7f060337;

  public static final int stripe_paymentsheet_save_checkbox_color = 0x7f060338;

  public static final int stripe_paymentsheet_testmode_background = 0x7f060339;

  public static final int stripe_paymentsheet_testmode_text = 0x7f06033a;

  public static final int stripe_paymentsheet_textinput_color = 0x7f06033b;

  public static final int stripe_paymentsheet_textinputlayout_hint = 0x7f06033c;

  public static final int stripe_paymentsheet_title_text = 0x7f06033d;

  public static final int stripe_paymentsheet_toolbar_items_color = 0x7f06033e;

  public static final int stripe_swipe_start_payment_method = 0x7f06033f;

  public static final int stripe_swipe_threshold_payment_method = 0x7f060340;

  public static final int stripe_text_color_secondary = 0x7f060341;

  public static final int stripe_title_text_color = 0x7f060342;

  public static final int stripe_toolbar_color_default = 0x7f060343;

  public static final int stripe_toolbar_color_default_dark = 0x7f060344;

  /**
   * Six switch_thumb_ entries at 837 to 842 (0x345 to 0x34a). disabled_ precedes material_, which
   * precedes normal_, each in dark-then-light order.
   */
  public static final int switch_thumb_disabled_material_dark = 0x7f060345;

  public static final int switch_thumb_disabled_material_light = 0x7f060346;

  public static final int switch_thumb_material_dark = 0x7f060347;

  public static final int switch_thumb_material_light = 0x7f060348;

  public static final int switch_thumb_normal_material_dark = 0x7f060349;

  public static final int switch_thumb_normal_material_light = 0x7f06034a;

  /**
   * Three test_ entries at 843 to 845. test_color precedes test_mtrl_ because 'c' sorts before
   * 'm'.
   */
  public static final int test_color = 0x7f06034b;

  public static final int test_mtrl_calendar_day = 0x7f06034c;

  public static final int test_mtrl_calendar_day_selected = 0x7f06034d;

  /**
   * Fourteen theme_ entries run from 0x34e (846) to 0x35b (859). theme_card_bg_end, _mask and
   * _start appear in letter order, not in the order the names suggest they are used.
   */
  public static final int theme_background = 0x7f06034e;

  public static final int theme_button_disable = 0x7f06034f;

  public static final int theme_button_pressed = 0x7f060350;

  public static final int theme_card_bg_end = 0x7f060351;

  public static final int theme_card_bg_mask = 0x7f060352;

  public static final int theme_card_bg_start = 0x7f060353;

  public static final int theme_color_primary = 0x7f060354;

  public static final int theme_color_primary_dark = 0x7f060355;

  public static final int theme_color_primary_gray = 0x7f060356;

  public static final int theme_color_secondary = 0x7f060357;

  public static final int theme_home_tab_selector_normal = 0x7f060358;

  public static final int theme_line = 0x7f060359;

  public static final int theme_page_color = 0x7f06035a;

  public static final int theme_selector_normal = 0x7f06035b;

  public static final int tooltip_background_dark = 0x7f06035c;

  public static final int tooltip_background_light = 0x7f06035d;

  /**
   * Position 862 (0x35e), after the tooltip_ pair at 860 and 861 and before triangle_color at 863.
   * "tr" sorts after "to", and 'a' sorts before 'i' at the next differing letter.
   */
  public static final int transparent = 0x7f06035e;

  public static final int triangle_color = 0x7f06035f;

  public static final int txt_black_deep = 0x7f060360;

  public static final int txt_black_light = 0x7f060361;

  public static final int txt_black_normal = 0x7f060362;

  public static final int vector_tint_color = 0x7f060363;

  public static final int vector_tint_theme_color = 0x7f060364;

  /**
   * Thirteen wallet_ entries run from 0x365 (869) to 0x371 (881). The dark and light names are not
   * fully paired here, so the rule that light equals dark plus one cannot be relied on in this
   * group.
   */
  public static final int wallet_bright_foreground_disabled_holo_light = 0x7f060365;

  public static final int wallet_bright_foreground_holo_dark = 0x7f060366;

  public static final int wallet_bright_foreground_holo_light = 0x7f060367;

  public static final int wallet_dim_foreground_disabled_holo_dark = 0x7f060368;

  public static final int wallet_dim_foreground_holo_dark = 0x7f060369;

  public static final int wallet_highlighted_text_holo_dark = 0x7f06036a;

  public static final int wallet_highlighted_text_holo_light = 0x7f06036b;

  public static final int wallet_hint_foreground_holo_dark = 0x7f06036c;

  public static final int wallet_hint_foreground_holo_light = 0x7f06036d;

  public static final int wallet_holo_blue_light = 0x7f06036e;

  public static final int wallet_link_text_light = 0x7f06036f;

  public static final int wallet_primary_text_holo_light = 0x7f060370;

  public static final int wallet_secondary_text_holo_dark = 0x7f060371;

  public static final int week_bar_color = 0x7f060372;

  public static final int white = 0x7f060373;

  /**
   * Last field: 0x374 = 3×256+7×16+4 = 884. With F3B328 at 0, this gives 885 fields with no gaps
   * or repeated values between the two ends. A field appended after this one would need 0x375 to
   * keep the run unbroken.
   */
  public static final int yellow = 0x7f060374;

  /**
   * The only constructor, and it is private, so no code outside the class can create an instance.
   * All access goes through the static fields.
   */
  private R$color() {}
}
