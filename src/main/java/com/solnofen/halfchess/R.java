package com.solnofen.halfchess;

/*
 * 自动生成的类。不可编辑
 * 此类包含了对所有资源的索引。
 */
public final class R {
    public static final class anim {
        public static final int rotate=0x7f040000;
        public static final int slide_in=0x7f040001;
        public static final int slide_left_in=0x7f040002;
        public static final int slide_left_out=0x7f040003;
        public static final int slide_out=0x7f040004;
        public static final int slide_right_in=0x7f040005;
        public static final int slide_right_out=0x7f040006;
        public static final int slide_top_in=0x7f040007;
        public static final int slide_top_out=0x7f040008;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int backgroundTransparent=0x7f010002;
        /** 字体颜色属性
         */
        public static final int textColor=0x7f010001;
    }
    public static final class color {
        public static final int no_color=0x7f060000;
        public static final int setting=0x7f060002;
        public static final int setting_other=0x7f060001;
    }
    public static final class dimen {
        public static final int padding_large=0x7f070002;
        public static final int padding_medium=0x7f070001;
        public static final int padding_small=0x7f070000;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int arrow1=0x7f020001;
        public static final int arrow2=0x7f020002;
        public static final int arrow3=0x7f020003;
        public static final int button_light=0x7f020004;
        public static final int chess0=0x7f020005;
        public static final int chess1=0x7f020006;
        public static final int chess10=0x7f020007;
        public static final int chess11=0x7f020008;
        public static final int chess12=0x7f020009;
        public static final int chess13=0x7f02000a;
        public static final int chess14=0x7f02000b;
        public static final int chess2=0x7f02000c;
        public static final int chess3=0x7f02000d;
        public static final int chess4=0x7f02000e;
        public static final int chess5=0x7f02000f;
        public static final int chess6=0x7f020010;
        public static final int chess7=0x7f020011;
        public static final int chess8=0x7f020012;
        public static final int chess9=0x7f020013;
        public static final int chess_circle=0x7f020014;
        public static final int circle1=0x7f020015;
        public static final int circle2=0x7f020016;
        public static final int circle3=0x7f020017;
        public static final int confirm=0x7f020018;
        public static final int corner_shape=0x7f020019;
        public static final int exit=0x7f02001a;
        public static final int exit_button_change=0x7f02001b;
        public static final int exit_true=0x7f02001c;
        public static final int help=0x7f02001d;
        public static final int help_button_change=0x7f02001e;
        public static final int help_true=0x7f02001f;
        public static final int lamp_false=0x7f020020;
        public static final int lamp_true=0x7f020021;
        public static final int main_background=0x7f020022;
        public static final int option_button_change=0x7f020023;
        public static final int play_button_change=0x7f020024;
        public static final int radio_change=0x7f020025;
        public static final int radio_false=0x7f020026;
        public static final int radio_true=0x7f020027;
        public static final int settin_bg=0x7f020028;
        public static final int setting=0x7f020029;
        public static final int setting_button_change=0x7f02002a;
        public static final int setting_true=0x7f02002b;
        public static final int sound_false=0x7f02002c;
        public static final int sound_true=0x7f02002d;
        public static final int start=0x7f02002e;
        public static final int start_true=0x7f02002f;
        public static final int title=0x7f020030;
        public static final int welcome=0x7f020031;
        public static final int wood_background=0x7f020032;
    }
    public static final class id {
        public static final int adView=0x7f0b0000;
        public static final int black_lamp=0x7f0b0005;
        public static final int circle1=0x7f0b0017;
        public static final int circle2=0x7f0b0018;
        public static final int circle3=0x7f0b0019;
        public static final int crazy=0x7f0b0008;
        public static final int crazy_view=0x7f0b0001;
        public static final int help=0x7f0b0006;
        public static final int help_back=0x7f0b0009;
        public static final int menu_settings=0x7f0b001b;
        public static final int model_crazy=0x7f0b0014;
        public static final int model_normal=0x7f0b0013;
        public static final int normal=0x7f0b0007;
        public static final int normal_view=0x7f0b000a;
        public static final int option_enter=0x7f0b000c;
        public static final int option_exit=0x7f0b000e;
        public static final int option_help=0x7f0b000f;
        public static final int option_item=0x7f0b000b;
        public static final int option_set=0x7f0b000d;
        public static final int option_thread=0x7f0b0010;
        public static final int radiogroup=0x7f0b0012;
        public static final int red_lamp=0x7f0b0004;
        public static final int red_text=0x7f0b0003;
        public static final int separator=0x7f0b0002;
        public static final int setting=0x7f0b0011;
        public static final int setting_hint=0x7f0b0016;
        public static final int sond_effects=0x7f0b0015;
        public static final int welcome_view=0x7f0b001a;
    }
    public static final class layout {
        public static final int crazy=0x7f030000;
        public static final int help=0x7f030001;
        public static final int normal=0x7f030002;
        public static final int option_item=0x7f030003;
        public static final int setting=0x7f030004;
        public static final int welcome_view=0x7f030005;
    }
    public static final class menu {
        public static final int activity_main=0x7f0a0000;
    }
    public static final class raw {
        public static final int camp_song=0x7f050000;
        public static final int run_song=0x7f050001;
    }
    public static final class string {
        public static final int ad=0x7f080012;
        public static final int app_name=0x7f080000;
        public static final int black=0x7f080009;
        public static final int confirm=0x7f080006;
        public static final int crazy_intro=0x7f080010;
        public static final int crazy_model=0x7f080005;
        public static final int hello_world=0x7f080001;
        public static final int help_back=0x7f08000f;
        public static final int help_rule=0x7f080011;
        public static final int menu_settings=0x7f080002;
        public static final int model_select=0x7f080007;
        public static final int music=0x7f08000a;
        public static final int no_text=0x7f08000c;
        public static final int normal_intro=0x7f08000e;
        public static final int normal_model=0x7f080004;
        public static final int red=0x7f080008;
        public static final int setting_hint=0x7f08000d;
        public static final int sond_effects=0x7f08000b;
        public static final int title_activity_main=0x7f080003;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
        public static final int PopupWindow=0x7f090002;
        public static final int TextStyle=0x7f090001;
    }
    public static final class styleable {
        /** AdView 的自定义属性
         */
        public static final int[] net_youmi_android_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int net_youmi_android_AdView_backgroundColor = 0;
        public static final int net_youmi_android_AdView_backgroundTransparent = 2;
        public static final int net_youmi_android_AdView_textColor = 1;
    };
}
