package net.pellario.ffmpeg;

public final class R {

    public static final class attr {
        public static final int barColor = 2130771971;
        public static final int barMinHeight = 2130771972;
        public static final int barMinWidth = 2130771973;
        public static final int borderColor = 2130771968;
        public static final int borderPadding = 2130771970;
        public static final int borderWidth = 2130771969;
        public static final int currentValue = 2130771975;
        public static final int maxValue = 2130771974;
    }

    public static final class drawable {
        public static final int bg_play_buttonbar = 2130837505;
        public static final int bg_play_topbar = 2130837506;
        public static final int btn_play_back = 2130837552;
        public static final int btn_play_pause = 2130837555;
        public static final int btn_play_play = 2130837556;
        public static final int control_back = 2130837574;
        public static final int control_speed = 2130837575;
        public static final int icon_no_voice = 2130837624;
        public static final int icon_voice = 2130837658;
        public static final int icon_voice_roller = 2130837659;
        public static final int seekbar_style = 2130837689;
    }

    public static final class id {
        public static final int back = 2131230953;
        public static final int begin_time = 2131230958;
        public static final int control_seek = 2131230957;
        public static final int controls = 2131230956;
        public static final int end_time = 2131230959;
        public static final int loading_view = 2131230951;
        public static final int play_last = 2131230962;
        public static final int play_next = 2131230963;
        public static final int play_pause = 2131230961;
        public static final int seek_bar = 2131230960;
        public static final int soundBar = 2131230964;
        public static final int sys_time = 2131230954;
        public static final int title = 2131230952;
        public static final int video_title = 2131230955;
        public static final int video_view = 2131230950;
        public static final int voice_contr = 2131230965;
    }

    public static final class layout {
        public static final int video_surfaceview = 2130903133;
    }

    public static final class styleable {
        public static final int[] SeekerView = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975};
        public static final int SeekerView_barColor = 3;
        public static final int SeekerView_barMinHeight = 4;
        public static final int SeekerView_barMinWidth = 5;
        public static final int SeekerView_borderColor = 0;
        public static final int SeekerView_borderPadding = 2;
        public static final int SeekerView_borderWidth = 1;
        public static final int SeekerView_currentValue = 7;
        public static final int SeekerView_maxValue = 6;
    }

    public static final class style {
        public static final int SeekerStyle = 2130968576;
    }
}
