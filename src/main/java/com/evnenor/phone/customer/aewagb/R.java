package com.evnenor.phone.customer.aewagb;

/**
 * Auto-generated resource IDs for the application package.
 */
public final class R
{
    public final static class anim
    {
        public final static int activity_bottom_in = 0x7F040000;
        public final static int activity_bottom_out = 0x7F040001;
        public final static int activity_left_in = 0x7F040002;
        public final static int activity_left_out = 0x7F040003;
        public final static int activity_right_in = 0x7F040004;
        public final static int activity_right_out = 0x7F040005;
        public final static int empty_exit_pop = 0x7F040006;
        public final static int fade_in = 0x7F040007;
        public final static int fade_out = 0x7F040008;
        public final static int fragment_slide_left_enter = 0x7F040009;
        public final static int fragment_slide_left_exit = 0x7F04000A;
        public final static int fragment_slide_right_enter = 0x7F04000B;
        public final static int fragment_slide_right_exit = 0x7F04000C;
        public final static int mjj_activity_close = 0x7F04000D;
        public final static int mjj_activity_open = 0x7F04000E;
        public final static int mjj_photo_icon_dismiss = 0x7F04000F;
        public final static int mjj_photo_icon_show = 0x7F040010;
        public final static int pop_down_out = 0x7F040011;
        public final static int pop_up_in = 0x7F040012;
        public final static int progress_round = 0x7F040013;
        public final static int push_left_in = 0x7F040014;
        public final static int push_left_out = 0x7F040015;
        public final static int push_right_in = 0x7F040016;
        public final static int push_right_out = 0x7F040017;
        public final static int rotate_center = 0x7F040018;
        public final static int shape_order_bg = 0x7F040019;
        public final static int shape_order_bg_selecter = 0x7F04001A;
        public final static int shape_rounded_rectangle = 0x7F04001B;
        public final static int shape_rounded_rectangle_down = 0x7F04001C;
        public final static int shape_rounded_rectangle_down_color = 0x7F04001D;
        public final static int shape_rounded_rectangle_up = 0x7F04001E;
        public final static int shape_rounded_rectangle_up_color = 0x7F04001F;
        public final static int shape_rounded_rectangle_updown = 0x7F040020;
        public final static int shape_rounded_rectangle_updown_color = 0x7F040021;
        public final static int shape_rounded_rectangle_updown_dlna = 0x7F040022;
        public final static int shape_rounded_rectangle_updown_more = 0x7F040023;
        public final static int shape_rounded_rectangle_updown_more_color = 0x7F040024;
        public final static int shape_rounded_rectangle_updown_pop = 0x7F040025;
        public final static int shape_rounded_rectangle_updown_pop2 = 0x7F040026;
        public final static int slide_in_from_bottom = 0x7F040027;
        public final static int slide_in_from_top = 0x7F040028;
        public final static int slide_in_top = 0x7F040029;
        public final static int slide_out_to_bottom = 0x7F04002A;
        public final static int slide_out_to_top = 0x7F04002B;
    }

    public final static class array
    {
        public final static int rc_emoji_array = 0x7F0A0003;
        public final static int rc_emoji_code = 0x7F0A0001;
        public final static int rc_emoji_int = 0x7F0A0004;
        public final static int rc_emoji_res = 0x7F0A0000;
        public final static int rc_search_letters = 0x7F0A0002;
    }

    public final static class attr
    {
        public final static int aspectRatioX = 0x7F010018;
        public final static int aspectRatioY = 0x7F010019;
        public final static int fixAspectRatio = 0x7F010017;
        public final static int guidelines = 0x7F010016;
        public final static int imageResource = 0x7F01001A;
        public final static int maxHeightPercent = 0x7F010010;
        public final static int maxWitdhPercent = 0x7F01000F;
        public final static int tabDefault = 0x7F010012;
        public final static int tabSelected = 0x7F010011;
        public final static int tabStateIsSelected = 0x7F010013;
        public final static int roundHeight = 0x7F010015;
        public final static int roundWidth = 0x7F010014;
        public final static int RCMinShortSideSize = 0x7F010000;
        public final static int RCRadius = 0x7F010008;
        public final static int RCSpacing = 0x7F010009;
        public final static int RCActiveColor = 0x7F010006;
        public final static int RCActiveType = 0x7F01000D;
        public final static int RCCentered = 0x7F01000A;
        public final static int RCCornerRadius = 0x7F010001;
        public final static int RCDefDrawable = 0x7F010003;
        public final static int RCFadeOut = 0x7F01000B;
        public final static int RCInactiveColor = 0x7F010007;
        public final static int RCInactiveType = 0x7F01000C;
        public final static int RCShape = 0x7F010002;
        public final static int RCSideBuffer = 0x7F010005;
        public final static int RCSnap = 0x7F01000E;
        public final static int RCStyle = 0x7F010004;
        public final static int riv_border_color = 0x7F01001D;
        public final static int riv_border_width = 0x7F01001C;
        public final static int riv_corner_radius = 0x7F01001B;
        public final static int riv_mutate_background = 0x7F01001E;
        public final static int riv_oval = 0x7F01001F;
        public final static int riv_tile_mode = 0x7F010020;
        public final static int riv_tile_mode_x = 0x7F010021;
        public final static int riv_tile_mode_y = 0x7F010022;
        public final static int dividerWidth = 0x7F010023;
        public final static int ptrHeaderBackground = 0x7F010025;
        public final static int ptrHeaderTextColor = 0x7F010026;
        public final static int ptrHeaderSubTextColor = 0x7F010027;
        public final static int ptrMode = 0x7F010028;
        public final static int ptrShowIndicator = 0x7F010029;
        public final static int ptrDrawable = 0x7F01002A;
        public final static int ptrDrawableStart = 0x7F01002B;
        public final static int ptrDrawableEnd = 0x7F01002C;
        public final static int ptrOverScroll = 0x7F01002D;
        public final static int ptrHeaderTextAppearance = 0x7F01002E;
        public final static int ptrSubHeaderTextAppearance = 0x7F01002F;
        public final static int ptrAnimationStyle = 0x7F010030;
        public final static int ptrScrollingWhileRefreshingEnabled = 0x7F010031;
        public final static int ptrListViewExtrasEnabled = 0x7F010032;
        public final static int ptrRotateDrawableWhilePulling = 0x7F010033;
        public final static int ptrAdapterViewBackground = 0x7F010034;
        public final static int ptrDrawableTop = 0x7F010035;
        public final static int ptrDrawableBottom = 0x7F010036;
        public final static int ptrRefreshableViewBackground = 0x7F010024;
    }

    public final static class bool
    {
        public final static int default_circle_indicator_centered = 0x7F080001;
        public final static int default_circle_indicator_snap = 0x7F080002;
        public final static int default_line_indicator_centered = 0x7F080003;
        public final static int default_title_indicator_selected_bold = 0x7F080004;
        public final static int default_underline_indicator_fades = 0x7F080005;
        public final static int rc_is_show_warning_notification = 0x7F080000;
    }
}
