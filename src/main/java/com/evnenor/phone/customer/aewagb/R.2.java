package com.evnenor.phone.customer.aewagb;

public final class R {
	public static final class color {



		public static final int account_header_bg = 0x7f06003f;
		public static final int account_money_text = 0x7f060030;
		public static final int account_second_head_bg = 0x7f060031;
		public static final int action_bar_bg = 0x7f06004a;
		public static final int address_text_color = 0x7f060029;
		public static final int aliceblue = 0x7f060083;
		/** 古董白颜色
 @color/antiquewhite */
		public static final int antiquewhite = 0x7f060079;
		public static final int app_header_bg = 0x7f06002d;
		/** 浅绿色
 @color/aqua */
		public static final int aqua = 0x7f0600d9;
		public static final int aquamarine = 0x7f0600ba;
		/** 天蓝色
 @color/azure */
		public static final int azure = 0x7f060081;
		public static final int bar_bg = 0x7f060047;
		/** 米色
 @color/beige */
		public static final int beige = 0x7f06007e;
		public static final int bg_color = 0x7f06001d;
		public static final int bg_mj_regist_body = 0x7f060046;
		public static final int bg_red_add = 0x7f060017;
		public static final int bg_red_color = 0x7f060014;
		public static final int bg_red_line_color = 0x7f060015;
		public static final int bg_red_state_color = 0x7f060016;
		public static final int bisque = 0x7f060064;
		public static final int black = 0x7f060140;
		public static final int black_333333 = 0x7f06003b;
		public static final int black_transparent = 0x7f060026;
		public static final int blanchedalmond = 0x7f060062;
		public static final int blog_comment = 0x7f06011a;
		public static final int blog_comments_count = 0x7f06011b;
		public static final int blog_comments_count_bg = 0x7f06011c;
		public static final int blog_content = 0x7f060119;
		public static final int blog_item_bg_pressed = 0x7f06011d;
		public static final int blog_pic_default_bg = 0x7f06013f;
		public static final int blue = 0x7f0600e3;
		public static final int blue_3f51b4 = 0x7f060041;
		public static final int blue_3f51b5 = 0x7f060040;
		public static final int blue_button = 0x7f060042;
		public static final int blue_top = 0x7f06002b;
		/** 蓝紫色
 @color/blueviolet */
		public static final int blueviolet = 0x7f0600b2;
		public static final int border_color = 0x7f060038;
		/** 棕色
 @color/brown */
		public static final int brown = 0x7f0600a7;
		public static final int browse_hair_indicator_dark_pink = 0x7f06012d;
		public static final int browse_hair_indicator_peach = 0x7f06012c;
		public static final int btn_first_text_selecter = 0x7f06017a;
		public static final int btn_pick_text_selecter = 0x7f06017b;
		public static final int btn_pink_text_selecter = 0x7f06017c;
		public static final int btn_white_text_selecter = 0x7f06017d;
		/** 硬木色
 @color/burlywood */
		public static final int burlywood = 0x7f06008b;
		/** 军服蓝
 @color/cadetblue */
		public static final int cadetblue = 0x7f0600c8;
		public static final int camera_button_background = 0x7f0600f8;
		public static final int camera_button_pressed_background = 0x7f0600f9;
		public static final int camera_button_text = 0x7f0600fa;
		public static final int chartreuse = 0x7f0600bb;
		public static final int chat_list_devier_color = 0x7f060170;
		/** 巧克力色
 @color/chocolate */
		public static final int chocolate = 0x7f060096;
		public static final int common_black = 0x7f060113;
		public static final int common_content_gray = 0x7f06010a;
		public static final int common_gray_black = 0x7f06012a;
		public static final int common_pink = 0x7f06010b;
		public static final int common_red = 0x7f060129;
		public static final int common_section_divider_pink = 0x7f06010c;
		public static final int common_text_color_red = 0x7f06017e;
		public static final int common_text_color_white = 0x7f06017f;
		public static final int common_text_darkred = 0x7f060052;
		public static final int common_text_grey = 0x7f060051;
		public static final int common_text_lightred = 0x7f060053;
		public static final int common_text_red = 0x7f060050;
		public static final int content_bg = 0x7f060048;
		public static final int contents_text = 0x7f060141;
		public static final int coral = 0x7f06006e;
		public static final int cornflowerblue = 0x7f0600c7;
		/** 丝色
 @color/cornsilk */
		public static final int cornsilk = 0x7f06005e;
		public static final int crimson = 0x7f06008e;
		public static final int cyan = 0x7f0600da;
		/** 深蓝色颜色
 @color/darkblue */
		public static final int darkblue = 0x7f0600e5;
		public static final int darkcyan = 0x7f0600e0;
		public static final int darkgoldenrod = 0x7f06009e;
		/** 暗灰色
 @color/darkgray */
		public static final int darkgray = 0x7f0600a5;
		/** 深绿色
 @color/darkgreen */
		public static final int darkgreen = 0x7f0600e2;
		public static final int darkgrey = 0x7f0600a6;
		public static final int darkkhaki = 0x7f06009b;
		/** 深品红
 @color/darkmagenta */
		public static final int darkmagenta = 0x7f0600b0;
		/** 暗绿褐色
 @color/darkolivegreen */
		public static final int darkolivegreen = 0x7f0600c9;
		public static final int darkorange = 0x7f06006d;
		public static final int darkorchid = 0x7f0600a9;
		public static final int darkred = 0x7f0600b1;
		/** 深鲑红
 @color/darksalmon */
		public static final int darksalmon = 0x7f060088;
		public static final int darkseagreen = 0x7f0600ae;
		/** 暗青蓝色
 @color/darkslateblue */
		public static final int darkslateblue = 0x7f0600cc;
		/** 深灰色
 @color/darkslategray */
		public static final int darkslategray = 0x7f0600d2;
		/** 深灰色
 @color/darkslategrey */
		public static final int darkslategrey = 0x7f0600d3;
		/** 深绿宝石
 @color/darkturquoise */
		public static final int darkturquoise = 0x7f0600de;
		/** 深紫色
 @color/darkviolet */
		public static final int darkviolet = 0x7f0600ab;
		public static final int dbn_background = 0x7f06004d;
		/** 深粉色颜色
 @color/deeppink */
		public static final int deeppink = 0x7f060072;
		/** 深天蓝
 @color/deepskyblue */
		public static final int deepskyblue = 0x7f0600df;
		public static final int default_background = 0x7f0600fb;
		public static final int default_circle_indicator_fill_color = 0x7f060171;
		public static final int default_circle_indicator_page_color = 0x7f060172;
		public static final int default_circle_indicator_stroke_color = 0x7f060173;
		public static final int default_line_indicator_selected_color = 0x7f060174;
		public static final int default_line_indicator_unselected_color = 0x7f060175;
		public static final int default_text_normal = 0x7f0600fd;
		public static final int default_text_pressed = 0x7f0600fc;
		public static final int default_title_indicator_footer_color = 0x7f060176;
		public static final int default_title_indicator_selected_color = 0x7f060177;
		public static final int default_title_indicator_text_color = 0x7f060178;
		public static final int default_underline_indicator_selected_color = 0x7f060179;
		public static final int dialog_conversation_line_color = 0x7f060164;
		/** 暗灰色
 @color/dimgray */
		public static final int dimgray = 0x7f0600c4;
		/** 暗灰色
 @color/dimgrey */
		public static final int dimgrey = 0x7f0600c5;
		public static final int district_item_normal = 0x7f060137;
		public static final int district_item_selected = 0x7f060136;
		public static final int divider_line = 0x7f06003a;
		/** 闪兰色
 @color/dodgerblue */
		public static final int dodgerblue = 0x7f0600d7;
		public static final int encode_view = 0x7f060142;
		public static final int feed_content = 0x7f060104;
		public static final int feed_count = 0x7f060108;
		public static final int feed_location = 0x7f060107;
		/** 分隔线的颜色
 @color/feed_splitter */
		public static final int feed_splitter = 0x7f060109;
		public static final int feed_time = 0x7f060106;
		public static final int feed_user_name = 0x7f060105;
		/** 火砖色
 @color/firebrick */
		public static final int firebrick = 0x7f06009f;
		public static final int first_text_button_color = 0x7f060028;
		/** 花白色
 @color/floralwhite */
		public static final int floralwhite = 0x7f06005c;
		/** 森林绿颜色
 @color/forestgreen */
		public static final int forestgreen = 0x7f0600d5;
		public static final int forum_list_item_post = 0x7f0600e9;
		public static final int forum_list_item_post_bg = 0x7f0600eb;
		public static final int forum_list_item_post_time = 0x7f0600ea;
		public static final int forum_list_item_pressed = 0x7f0600e8;
		public static final int forum_list_item_title = 0x7f0600e7;
		public static final int forum_list_item_title_bg = 0x7f0600ec;
		public static final int forum_post_comment_count = 0x7f0600ef;
		public static final int forum_post_content_text = 0x7f0600f0;
		public static final int forum_post_post_time = 0x7f0600ee;
		public static final int forum_post_user_name = 0x7f0600ed;
		public static final int friend_item_bg_pressed = 0x7f060103;
		/** 紫红色
 @color/fuchsia */
		public static final int fuchsia = 0x7f060073;
		public static final int gainsboro = 0x7f06008d;
		public static final int ghostwhite = 0x7f06007b;
		public static final int gold = 0x7f060068;
		public static final int goldenrod = 0x7f060090;
		public static final int gray = 0x7f0600b5;
		public static final int gray_code_color = 0x7f06003d;
		public static final int gray_code_time_color = 0x7f06003e;
		public static final int gray_f2f2f2 = 0x7f060037;
		public static final int gray_sel = 0x7f06001a;
		public static final int gray_text = 0x7f06001e;
		public static final int gray_text_color = 0x7f06003c;
		public static final int greenyellow = 0x7f0600a3;
		public static final int grey = 0x7f0600b6;
		public static final int group_list_gray = 0x7f060159;
		public static final int guide_bg = 0x7f06004b;
		public static final int hair_editor_pop_bg = 0x7f060114;
		public static final int hair_editor_pop_text = 0x7f060115;
		public static final int hair_package_detail = 0x7f060116;
		public static final int half_trans = 0x7f060055;
		public static final int help_button_view = 0x7f060143;
		public static final int help_view = 0x7f060144;
		public static final int home_button_select_color = 0x7f060032;
		public static final int home_line = 0x7f060019;
		/** 蜜色
 @color/honeydew */
		public static final int honeydew = 0x7f060082;
		/** 热粉色颜色
 @color/hotpink */
		public static final int hotpink = 0x7f06006f;
		public static final int image_checked_bg = 0x7f060033;
		public static final int image_code_checked_bg = 0x7f060034;
		/** 印度红
 @color/indianred */
		public static final int indianred = 0x7f060098;
		/** 靛青颜色
 @color/indigo */
		public static final int indigo = 0x7f0600ca;
		/** 象牙色
 @color/ivory */
		public static final int ivory = 0x7f060058;
		public static final int jiaru_text = 0x7f060010;
		/** 卡其布
 @color/khaki */
		public static final int khaki = 0x7f060084;
		/** 淡紫色
 @color/lavender */
		public static final int lavender = 0x7f060089;
		/** 脸红的淡紫色
 @color/lavenderblush */
		public static final int lavenderblush = 0x7f060060;
		/** 草坪绿
 @color/lawngreen */
		public static final int lawngreen = 0x7f0600bc;
		public static final int lemonchiffon = 0x7f06005d;
		public static final int lightblue = 0x7f0600a4;
		public static final int lightcoral = 0x7f060085;
		/** 淡青色
 @color/lightcyan */
		public static final int lightcyan = 0x7f06008a;
		/** 亮金黄色
 @color/lightgoldenrodyellow */
		public static final int lightgoldenrodyellow = 0x7f060077;
		public static final int lightgray = 0x7f060093;
		public static final int lightgreen = 0x7f0600ad;
		public static final int lightgrey = 0x7f060094;
		/** 淡粉色颜色
 @color/lightpink */
		public static final int lightpink = 0x7f06006a;
		public static final int lightsalmon = 0x7f06006c;
		public static final int lightseagreen = 0x7f0600d6;
		/** 淡天蓝色
 @color/lightskyblue */
		public static final int lightskyblue = 0x7f0600b3;
		public static final int lightslategray = 0x7f0600be;
		public static final int lightslategrey = 0x7f0600bf;
		public static final int lightsteelblue = 0x7f0600a1;
		/** 浅黄色
 @color/lightyellow */
		public static final int lightyellow = 0x7f060059;
		public static final int lime = 0x7f0600dc;
		/** 酸橙色
 @color/limegreen */
		public static final int limegreen = 0x7f0600d1;
		/** 亚麻布颜色
 @color/linen */
		public static final int linen = 0x7f060078;
		public static final int listview_around_background = 0x7f060054;
		public static final int load_more_footer_pink = 0x7f060123;
		public static final int login_username_color = 0x7f060122;
		public static final int magenta = 0x7f060074;
		public static final int main_tab_text_color_default = 0x7f06012b;
		public static final int maroon = 0x7f0600b9;
		public static final int me_text_coler = 0x7f060039;
		/** 适中的碧绿色
 @color/mediumaquamarine */
		public static final int mediumaquamarine = 0x7f0600c6;
		public static final int mediumblue = 0x7f0600e4;
		public static final int mediumorchid = 0x7f06009d;
		public static final int mediumpurple = 0x7f0600ac;
		/** 适中的海洋绿
 @color/mediumseagreen */
		public static final int mediumseagreen = 0x7f0600d0;
		public static final int mediumslateblue = 0x7f0600bd;
		public static final int mediumspringgreen = 0x7f0600dd;
		public static final int mediumturquoise = 0x7f0600cb;
		public static final int mediumvioletred = 0x7f060099;
		public static final int midnightblue = 0x7f0600d8;
		/** 薄荷色
 @color/mintcream */
		public static final int mintcream = 0x7f06007c;
		public static final int mistyrose = 0x7f060063;
		public static final int mjj_gray_text = 0x7f060023;
		/** 鹿皮色		鹿皮鞋
 @color/moccasin */
		public static final int moccasin = 0x7f060065;
		public static final int navajowhite = 0x7f060066;
		public static final int navy = 0x7f0600e6;
		public static final int oldlace = 0x7f060076;
		/** 橄榄颜色
 @color/olive */
		public static final int olive = 0x7f0600b7;
		public static final int olivedrab = 0x7f0600c2;
		public static final int orange = 0x7f06006b;
		public static final int orangered = 0x7f060071;
		public static final int orchid = 0x7f060091;
		public static final int order_header_prompt = 0x7f060044;
		public static final int order_name_color = 0x7f060045;
		public static final int order_week_select_color = 0x7f060043;
		public static final int palegoldenrod = 0x7f060086;
		/** 淡绿色
 @color/palegreen */
		public static final int palegreen = 0x7f0600aa;
		public static final int paleturquoise = 0x7f0600a2;
		/** 淡紫罗兰红色
 @color/palevioletred */
		public static final int palevioletred = 0x7f06008f;
		/** 番木瓜色
 @color/papayawhip */
		public static final int papayawhip = 0x7f060061;
		public static final int pay_status_pay_unpay = 0x7f060128;
		public static final int peachpuff = 0x7f060067;
		/** 秘鲁色
 @color/peru */
		public static final int peru = 0x7f060097;
		public static final int pick_photo_source_bg_red = 0x7f060135;
		public static final int pick_photo_source_text_pressed = 0x7f060134;
		public static final int pick_photo_source_text_red = 0x7f060133;
		/** 粉红颜色
 @color/pink */
		public static final int pink = 0x7f060069;
		public static final int plum = 0x7f06008c;
		public static final int possible_result_points = 0x7f060145;
		public static final int post_comment_content = 0x7f0600f7;
		public static final int post_comment_item_bg = 0x7f0600f3;
		public static final int post_comment_time = 0x7f0600f6;
		public static final int post_comment_user_name = 0x7f0600f5;
		public static final int post_owner_info_bg = 0x7f0600f2;
		public static final int post_sort_panel_bg = 0x7f0600f4;
		public static final int powderblue = 0x7f0600a0;
		public static final int press_after = 0x7f060013;
		public static final int press_before = 0x7f060012;
		public static final int price_even_row_bg = 0x7f060138;
		public static final int price_singular_row_bg = 0x7f060139;
		public static final int price_text_color = 0x7f06013a;
		public static final int profile_tab_text_unselected = 0x7f06013c;
		public static final int profile_tab_unselected = 0x7f06013b;
		public static final int progressdialog_text_color = 0x7f060027;
		public static final int province_line_border = 0x7f060011;
		public static final int publish_add_pic_panel_bg = 0x7f0600f1;
		public static final int publish_splitter = 0x7f0600ff;
		public static final int publish_topbar_background = 0x7f0600fe;
		/** 紫色
	 @color/purple */
		public static final int purple = 0x7f0600b8;
		public static final int rc_bg_highlight = 0x7f06016e;
		public static final int rc_bg_toolbar = 0x7f06016f;
		public static final int rc_bottom_toolbar_bg = 0x7f06016b;
		public static final int rc_btn_submit = 0x7f06016d;
		public static final int rc_conversation_top_bg = 0x7f060007;
		/** 草案文本颜色
 @color/rc_draft_color */
		public static final int rc_draft_color = 0x7f06000e;
		public static final int rc_input_bg = 0x7f060009;
		public static final int rc_item_conversation_recevier_color = 0x7f060161;
		public static final int rc_item_conversation_send_color = 0x7f060160;
		public static final int rc_list_item_hover_color = 0x7f060166;
		public static final int rc_list_item_istop_bg_color = 0x7f060167;
		public static final int rc_list_item_normal_color = 0x7f060165;
		public static final int rc_list_item_selector = 0x7f060180;
		public static final int rc_message_bar_control_color = 0x7f060163;
		public static final int rc_message_bar_edit_color = 0x7f060162;
		public static final int rc_message_user_name = 0x7f060005;
		public static final int rc_normal_bg = 0x7f060004;
		public static final int rc_notice_normal = 0x7f06000c;
		public static final int rc_notice_text = 0x7f06000d;
		public static final int rc_notice_warning = 0x7f06000b;
		public static final int rc_notification_bg = 0x7f060006;
		public static final int rc_plugins_bg = 0x7f060008;
		public static final int rc_rich_add_bg_color = 0x7f06015f;
		public static final int rc_rich_image_bg_color = 0x7f06015b;
		public static final int rc_rich_location_bg_color = 0x7f06015d;
		public static final int rc_rich_take_photo_bg_color = 0x7f06015c;
		public static final int rc_rich_voice_bg_color = 0x7f06015e;
		public static final int rc_switch_text_selector = 0x7f060181;
		public static final int rc_text_color_primary = 0x7f060000;
		public static final int rc_text_color_primary_inverse = 0x7f060003;
		public static final int rc_text_color_secondary = 0x7f060001;
		public static final int rc_text_color_secondary_inverse = 0x7f060168;
		public static final int rc_text_color_select_btn_disable = 0x7f06016c;
		public static final int rc_text_color_tertiary = 0x7f060002;
		public static final int rc_text_color_tertiary_inverse = 0x7f060169;
		public static final int rc_text_color_warning = 0x7f06016a;
		public static final int rc_text_voice = 0x7f06000a;
		public static final int rc_title_bg = 0x7f06015a;
		public static final int rc_voice_color = 0x7f06000f;
		public static final int red = 0x7f060075;
		public static final int red_account_bg = 0x7f06002e;
		public static final int red_account_text = 0x7f06002f;
		public static final int red_bg = 0x7f060018;
		public static final int red_bg_sel = 0x7f060035;
		public static final int red_line = 0x7f06001b;
		public static final int red_text = 0x7f060020;
		public static final int red_text_color = 0x7f060036;
		public static final int reserva_status_confirmed = 0x7f060125;
		public static final int reserva_status_deprecated = 0x7f060127;
		public static final int reserva_status_finished = 0x7f060126;
		public static final int reserva_status_unconfirmed = 0x7f060124;
		public static final int result_image_border = 0x7f060146;
		public static final int result_minor_text = 0x7f060147;
		public static final int result_points = 0x7f060148;
		public static final int result_text = 0x7f060149;
		public static final int result_view = 0x7f06014a;
		public static final int rosybrown = 0x7f06009c;
		/** 皇帝蓝
 @color/royalblue */
		public static final int royalblue = 0x7f0600ce;
		/** 马鞍棕色
 @color/saddlebrown */
		public static final int saddlebrown = 0x7f0600af;
		/** 鲑鱼色
 @color/salmon */
		public static final int salmon = 0x7f06007a;
		/** 沙棕色
 @color/sandybrown */
		public static final int sandybrown = 0x7f060080;
		public static final int sbc_header_text = 0x7f06014b;
		public static final int sbc_header_view = 0x7f06014c;
		public static final int sbc_list_item = 0x7f06014d;
		public static final int sbc_layout_view = 0x7f06014e;
		public static final int sbc_page_number_text = 0x7f06014f;
		public static final int sbc_snippet_text = 0x7f060150;
		/** 海洋绿
 @color/seagreen */
		public static final int seagreen = 0x7f0600d4;
		public static final int seashell = 0x7f06005f;
		public static final int setting_item_normal = 0x7f06010e;
		public static final int setting_item_pressed = 0x7f06010d;
		public static final int setting_item_text = 0x7f06010f;
		public static final int setting_item_text_disable = 0x7f060110;
		public static final int setting_panel_title = 0x7f060111;
		public static final int share_des_text_color = 0x7f060102;
		public static final int share_panel_bg_color = 0x7f060100;
		public static final int share_text = 0x7f060151;
		public static final int share_to_text_color = 0x7f060101;
		public static final int share_view = 0x7f060152;
		public static final int show_text_color = 0x7f060117;
		public static final int show_try_on_post_bg = 0x7f060118;
		/** 赭黄色
 @color/sienna */
		public static final int sienna = 0x7f0600a8;
		/** 银白色
 @color/silver */
		public static final int silver = 0x7f06009a;
		public static final int skyblue = 0x7f0600b4;
		public static final int slateblue = 0x7f0600c3;
		public static final int slategray = 0x7f0600c0;
		/** 青石色
 @color/slategrey */
		public static final int slategrey = 0x7f0600c1;
		/** 雪白色
 @color/snow */
		public static final int snow = 0x7f06005b;
		public static final int springgreen = 0x7f0600db;
		public static final int status_text = 0x7f060154;
		public static final int status_view = 0x7f060153;
		/** 钢蓝色
 @color/steelblue */
		public static final int steelblue = 0x7f0600cd;
		public static final int stylist_bg_red = 0x7f06011f;
		public static final int stylist_info_text_black = 0x7f060120;
		public static final int stylist_price_tips_bg = 0x7f060121;
		public static final int stylist_profile_bg = 0x7f06011e;
		public static final int stylist_text_black = 0x7f06013e;
		public static final int stylist_text_red = 0x7f06013d;
		public static final int tab_bar_default = 0x7f06004e;
		public static final int tan = 0x7f060095;
		public static final int teal = 0x7f0600e1;
		public static final int text_color = 0x7f06001f;
		public static final int text_content_black_color = 0x7f06001c;
		public static final int text_pink_click_color = 0x7f060024;
		public static final int text_white_click_color = 0x7f060025;
		/** 淡紫色
 @color/thistle */
		public static final int thistle = 0x7f060092;
		public static final int title_black = 0x7f060158;
		public static final int tomato = 0x7f060070;
		public static final int top_color = 0x7f06002a;
		public static final int trans = 0x7f060056;
		public static final int transblack = 0x7f060112;
		public static final int transparent = 0x7f060049;
		public static final int turquoise = 0x7f0600cf;
		public static final int uploading_layer_bg = 0x7f06004c;
		public static final int viewfinder_frame = 0x7f060155;
		public static final int viewfinder_laser = 0x7f060156;
		public static final int viewfinder_mask = 0x7f060157;
		/** 紫罗兰颜色
 @color/violet */
		public static final int violet = 0x7f060087;
		public static final int wheat = 0x7f06007f;
		public static final int white = 0x7f060057;
		public static final int white_gray_color = 0x7f06002c;
		public static final int white_text = 0x7f060021;
		public static final int white_text_sel = 0x7f060022;
		/** 白烟颜色
 @color/whitesmoke */
		public static final int whitesmoke = 0x7f06007d;
		public static final int work_detail_text_black = 0x7f060132;
		public static final int work_detail_text_darkpink = 0x7f060130;
		public static final int work_detail_text_grey = 0x7f06012e;
		public static final int work_detail_text_lightpink = 0x7f060131;
		public static final int work_detail_text_peachpuff = 0x7f06012f;
		public static final int worklist_imageview_grey = 0x7f06004f;
		/** 黄色
 @color/yellow */
		public static final int yellow = 0x7f06005a;
	}

	public static final class dimen {
		public static final int account_big_size = 0x7f080029;
		/** 标题头的大小
		 @dimen/activity_header_name_sp */
		public static final int activity_header_name_sp = 0x7f08001c;
		/** 底部栏的高度
	 @dimen/app_bottombar_height */
		public static final int app_bottombar_height = 0x7f080012;
		/** 包含外边距后的底部栏的高度
	 @dimen/app_margin_bottombar_height */
		public static final int app_margin_bottombar_height = 0x7f080013;
		/** 大按钮文字的大小
		 @dimen/big_button_sp */
		public static final int big_button_sp = 0x7f080021;
		public static final int big_title = 0x7f080008;
		/** 相册目录封面的尺寸
		@dimen/de_pic_folder_cover_size */
		public static final int de_pic_folder_cover_size = 0x7f080034;
		/** 默认的指示条的半径
		 @dimen/default_circle_indicator_radius */
		public static final int default_circle_indicator_radius = 0x7f080035;
		/** 默认的指示条的描边的宽度
		 @dimen/default_circle_indicator_stroke_width */
		public static final int default_circle_indicator_stroke_width = 0x7f080036;
		/** 默认的线状指示条的间隙宽度
		 @dimen/default_line_indicator_gap_width */
		public static final int default_line_indicator_gap_width = 0x7f080038;
		/** 默认的线状指示条的线宽
		 @dimen/default_line_indicator_line_width */
		public static final int default_line_indicator_line_width = 0x7f080037;
		public static final int default_line_indicator_stroke_width = 0x7f080039;
		public static final int default_title_indicator_clip_padding = 0x7f08003a;
		public static final int default_title_indicator_footer_indicator_height = 0x7f08003c;
		public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f08003d;
		public static final int default_title_indicator_footer_line_height = 0x7f08003b;
		public static final int default_title_indicator_footer_padding = 0x7f08003e;
		/** 默认标题的字体
		 @dimen/default_title_indicator_text_size */
		public static final int default_title_indicator_text_size = 0x7f08003f;
		/** 默认的指示条标题文字内边距
		 @dimen/default_title_indicator_title_padding */
		public static final int default_title_indicator_title_padding = 0x7f080040;
		public static final int default_title_indicator_top_padding = 0x7f080041;
		public static final int detail_content_text_sp = 0x7f080028;
		public static final int detail_name_big_text_sp = 0x7f080026;
		public static final int detail_name_text_sp = 0x7f080027;
		/** 分隔线的高度
		 @dimen/div_line_height */
		public static final int div_line_height = 0x7f08000a;
		public static final int first_title = 0x7f080003;
		public static final int fuzhu_title = 0x7f080007;
		public static final int header_footer_left_right_padding = 0x7f080010;
		public static final int header_footer_top_bottom_padding = 0x7f080011;
		public static final int home_bannel_height = 0x7f08000b;
		public static final int home_button_padding = 0x7f08001b;
		public static final int home_image_height = 0x7f08000c;
		public static final int image_size = 0x7f08001a;
		/** 指示边的圆角尺寸
		 @dimen/indicator_corner_radius */
		public static final int indicator_corner_radius = 0x7f08000e;
		/** 指示边的内边距
		 @dimen/indicator_internal_padding */
		public static final int indicator_internal_padding = 0x7f08000f;
		/** 指示边的右边距
		 @dimen/indicator_right_padding */
		public static final int indicator_right_padding = 0x7f08000d;
		public static final int item_big_content_sp = 0x7f08002a;
		public static final int item_big_name_sp = 0x7f08002b;
		public static final int item_content_sp = 0x7f08001d;
		public static final int item_name_sp = 0x7f08001f;
		/** {@link #item_content_sp} 比较小的字体
		 @dimen/item_small_content_sp */
		public static final int item_small_content_sp = 0x7f08001e;
		public static final int item_small_sp = 0x7f08002c;
		public static final int lead_button = 0x7f080005;
		public static final int line_width = 0x7f080009;
		public static final int navigation_size = 0x7f08002f;
		/** 订单项的高度
		 @dimen/order_item_height */
		public static final int order_item_height = 0x7f080016;
		/** 订单界面的较大的大提示文字
		 @dimen/order_text_prompt_sp */
		public static final int order_text_prompt_sp = 0x7f080022;
		public static final int pad_left = 0x7f080017;
		public static final int pad_right = 0x7f080018;
		public static final int px_to_dip_0 = 0x7f080042;
		public static final int px_to_dip_1 = 0x7f080043;
		public static final int px_to_dip_10 = 0x7f08004c;
		public static final int px_to_dip_100 = 0x7f0800a6;
		public static final int px_to_dip_101 = 0x7f0800a7;
		public static final int px_to_dip_102 = 0x7f0800a8;
	}
}
