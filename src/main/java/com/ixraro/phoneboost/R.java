package com.ixraro.phoneboost;

public final class R {
    public static final class attr {
        public static final int barColor=0x7f010003;
        public static final int barLength=0x7f01000b;
        public static final int barWidth=0x7f01000a;
        public static final int circleColor=0x7f010008;
        public static final int contourColor=0x7f01000c;
        public static final int contourSize=0x7f01000d;
        public static final int delayMillis=0x7f010007;
        public static final int radius=0x7f010009;
        public static final int rimColor=0x7f010004;
        public static final int rimWidth=0x7f010005;
        public static final int spinSpeed=0x7f010006;
        public static final int text=0x7f010000;
        public static final int textColor=0x7f010001;
        public static final int textSize=0x7f010002;
    }
    public static final class color {
        public static final int aqua=0x7f060000;
        public static final int black=0x7f060001;
        public static final int blue=0x7f060002;
        public static final int fuchsia=0x7f060003;
        public static final int gray=0x7f060004;
        public static final int green=0x7f060005;
        public static final int lime=0x7f060006;
        public static final int maroon=0x7f060007;
        public static final int navy=0x7f060008;
        public static final int olive=0x7f060009;
        public static final int orange=0x7f06000a;
        public static final int purple=0x7f06000b;
        public static final int red=0x7f06000c;
        public static final int silver=0x7f06000d;
        public static final int teal=0x7f06000e;
        public static final int white=0x7f06000f;
        public static final int yellow=0x7f060010;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040008;
        public static final int activity_vertical_margin=0x7f040009;
        public static final int circle_size=0x7f040000;
        public static final int custom_height=0x7f040001;
        public static final int custom_width=0x7f040002;
        public static final int text_large=0x7f040003;
        public static final int text_micro=0x7f040004;
        public static final int text_normal=0x7f040005;
        public static final int text_small=0x7f040006;
        public static final int text_xlarge=0x7f040007;
    }
    public static final class drawable {
        public static final int app_manager=0x7f020000;
        public static final int app_manager_pressed=0x7f020001;
        public static final int base=0x7f020002;
        public static final int base1=0x7f020003;
        public static final int base2=0x7f020004;
        public static final int bg=0x7f020005;
        public static final int btn_normal=0x7f020006;
        public static final int btn_normal_pressed=0x7f020007;
        public static final int cache_cleaner=0x7f020008;
        public static final int cache_cleaner_pressed=0x7f020009;
        public static final int centre_bar=0x7f02000a;
        public static final int centre_bar_ram=0x7f02000b;
        public static final int checked=0x7f02000c;
        public static final int clean_cache=0x7f02000d;
        public static final int clean_cache_pressed=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int icon=0x7f020010;
        public static final int icon_linepuzzle=0x7f020011;
        public static final int icon_make_up=0x7f020012;
        public static final int icon_soundbooth=0x7f020013;
        public static final int icon_video=0x7f020014;
        public static final int list_view=0x7f020015;
        public static final int memory_boost=0x7f020016;
        public static final int memory_boost_pressed=0x7f020017;
        public static final int more_apps=0x7f020018;
        public static final int more_apps_pressed=0x7f020019;
        public static final int move_apps=0x7f02001a;
        public static final int move_apps_pressed=0x7f02001b;
        public static final int selector_appmanager=0x7f02001c;
        public static final int selector_boost_button=0x7f02001d;
        public static final int selector_btn_normal=0x7f02001e;
        public static final int selector_cacheclean=0x7f02001f;
        public static final int selector_memory_boost=0x7f020020;
        public static final int selector_move_apps=0x7f020021;
        public static final int splash=0x7f020022;
        public static final int text1=0x7f020023;
        public static final int text2=0x7f020024;
        public static final int text3=0x7f020025;
        public static final int top_bar=0x7f020026;
        public static final int unchecked=0x7f020027;
        public static final int uninstaller=0x7f020028;
        public static final int uninstaller_pressed=0x7f020029;
    }
    public static final class id {
        public static final int btnBoost=0x7f08000b;
        public static final int btnDone=0x7f080003;
        public static final int imgAppManager=0x7f080012;
        public static final int imgCacheClean=0x7f080013;
        public static final int imgChkBox=0x7f080018;
        public static final int imgIcon=0x7f080015;
        public static final int imgMemoryBoost=0x7f080011;
        public static final int imgMoreApps=0x7f080014;
        public static final int layLeft=0x7f080005;
        public static final int layRight=0x7f08000e;
        public static final int listView=0x7f08000a;
        public static final int lvUninstall=0x7f080002;
        public static final int progress_wheel=0x7f080006;
        public static final int progress_wheel_Storage=0x7f08000c;
        public static final int progress_wheel_ram=0x7f08000f;
        public static final int startAppBanner=0x7f080010;
        public static final int top_lay=0x7f080000;
        public static final int tvAppName=0x7f080016;
        public static final int tvAppSize=0x7f080017;
        public static final int tvEmpty=0x7f080004;
        public static final int tvFreeableRam=0x7f080008;
        public static final int tvNumberofApps=0x7f080009;
        public static final int tvRamUsed=0x7f080007;
        public static final int tvStorage=0x7f08000d;
        public static final int tv_total_size_of_app=0x7f080001;
    }
    public static final class layout {
        public static final int app_manager=0x7f030000;
        public static final int appmanager_inner=0x7f030001;
        public static final int boost_memory=0x7f030002;
        public static final int home=0x7f030003;
        public static final int list_row=0x7f030004;
        public static final int new_home=0x7f030005;
        public static final int splash_screen=0x7f030006;
    }
    public static final class string {
        public static final int action_settings=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int cache_cleared=0x7f070002;
        public static final int hello_world=0x7f070003;
        public static final int no_cache_to_delete=0x7f070004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
        public static final int CustomTabWidget=0x7f050002;
        public static final int CustomTabWidgetText=0x7f050003;
        public static final int CustomTheme=0x7f050004;
    }
    public static final class styleable {
        public static final int[] ProgressWheel = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        public static final int ProgressWheel_barColor = 3;
        public static final int ProgressWheel_barLength = 11;
        public static final int ProgressWheel_barWidth = 10;
        public static final int ProgressWheel_circleColor = 8;
        public static final int ProgressWheel_contourColor = 12;
        public static final int ProgressWheel_contourSize = 13;
        public static final int ProgressWheel_delayMillis = 7;
        public static final int ProgressWheel_radius = 9;
        public static final int ProgressWheel_rimColor = 4;
        public static final int ProgressWheel_rimWidth = 5;
        public static final int ProgressWheel_spinSpeed = 6;
        public static final int ProgressWheel_text = 0;
        public static final int ProgressWheel_textColor = 1;
        public static final int ProgressWheel_textSize = 2;
    };
}
