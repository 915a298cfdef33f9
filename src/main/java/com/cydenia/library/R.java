package com.cydenia.library;

public final class R {
    private R() {
    }
    public static final class attr {
        private attr() {
        }
        public static final int center_point_color = 0x7f03004a;
        public static final int ear_color = 0x7f030080;
        public static final int edge_color = 0x7f030081;
        public static final int foot_color = 0x7f030094;
        public static final int head_color = 0x7f030097;
        public static final int hour_hand_color = 0x7f03009c;
        public static final int minute_hand_color = 0x7f0300f8;
        public static final int scale_color = 0x7f030112;
        public static final int second_hand_color = 0x7f030116;
    }
    public static final class string {
        private string() {
        }
        public static final int app_name = 0x7f0e001c;
    }
    public static final class styleable {
        private styleable() {
        }
        public static final int[] ClockView = { 0x7f03004a, 0x7f030080, 0x7f030081, 0x7f030094, 0x7f030097, 0x7f03009c, 0x7f0300f8, 0x7f030112, 0x7f030116 };
        public static final int ClockView_center_point_color = 0;
        public static final int ClockView_ear_color = 1;
        public static final int ClockView_edge_color = 2;
        public static final int ClockView_foot_color = 3;
        public static final int ClockView_head_color = 4;
        public static final int ClockView_hour_hand_color = 5;
        public static final int ClockView_minute_hand_color = 6;
        public static final int ClockView_scale_color = 7;
        public static final int ClockView_second_hand_color = 8;
    }
}
