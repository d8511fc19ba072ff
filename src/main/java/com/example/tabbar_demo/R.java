package com.example.tabbar_demo;

public final class R {
    public static final class color {
        public static final int white=0x7f07001e;
    }
    public static final class drawable {
        public static final int bg_checkbox_icon_menu_0=0x7f020082;
        public static final int bg_checkbox_icon_menu_1=0x7f020083;
        public static final int bg_checkbox_icon_menu_2=0x7f020084;
        public static final int bg_checkbox_icon_menu_3=0x7f020085;
        public static final int ic_launcher=0x7f020165;
        public static final int menu_icon_0_normal=0x7f02016d;
        public static final int menu_icon_0_pressed=0x7f02016e;
        public static final int menu_icon_1_normal=0x7f02016f;
        public static final int menu_icon_1_pressed=0x7f020170;
        public static final int menu_icon_2_normal=0x7f020171;
        public static final int menu_icon_2_pressed=0x7f020172;
        public static final int menu_icon_3_normal=0x7f020173;
        public static final int menu_icon_3_pressed=0x7f020174;
        public static final int mm_footer_bg=0x7f02017c;
        public static final int mm_tab_bg=0x7f02017d;
        public static final int mm_trans=0x7f020181;
        public static final int sina_footer_bg=0x7f020194;
        public static final int sina_tab_bg=0x7f020195;
        public static final int tab_item_bg=0x7f0201a3;
        public static final int tips=0x7f0201a5;
        public static final int wangyi_footer_bg=0x7f0201bd;
        public static final int wangyi_tab_bg=0x7f0201be;
    }
    public static final class id {
        public static final int flTabBar=0x7f080074;
        public static final int rgTabBar=0x7f080075;
        public static final int tvName=0x7f080064;
    }
    public static final class layout {
        public static final int main=0x7f03002d;
        public static final int tab_frag=0x7f03003b;
    }
    public static final class string {
        public static final int app_name=0x7f0b0011;
    }
    public static final class style {
        public static final int MMTabButton=0x7f0c0004;
    }
}
