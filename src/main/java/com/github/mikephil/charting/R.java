package com.github.mikephil.charting;

public final class R {

    public static final class color {
        public static final int colorful_1 = 2131427343;
        public static final int colorful_2 = 2131427344;
        public static final int colorful_3 = 2131427345;
        public static final int colorful_4 = 2131427346;
        public static final int colorful_5 = 2131427347;
        public static final int fresh_1 = 2131427328;
        public static final int fresh_2 = 2131427329;
        public static final int fresh_3 = 2131427330;
        public static final int fresh_4 = 2131427331;
        public static final int fresh_5 = 2131427332;
        public static final int greens_1 = 2131427348;
        public static final int greens_2 = 2131427349;
        public static final int greens_3 = 2131427350;
        public static final int greens_4 = 2131427351;
        public static final int greens_5 = 2131427352;
        public static final int joyful_1 = 2131427353;
        public static final int joyful_2 = 2131427354;
        public static final int joyful_3 = 2131427355;
        public static final int joyful_4 = 2131427356;
        public static final int joyful_5 = 2131427357;
        public static final int liberty_1 = 2131427338;
        public static final int liberty_2 = 2131427339;
        public static final int liberty_3 = 2131427340;
        public static final int liberty_4 = 2131427341;
        public static final int liberty_5 = 2131427342;
        public static final int mono_1 = 2131427333;
        public static final int mono_2 = 2131427334;
        public static final int mono_3 = 2131427335;
        public static final int mono_4 = 2131427336;
        public static final int mono_5 = 2131427337;
        public static final int pastel_1 = 2131427358;
        public static final int pastel_2 = 2131427359;
        public static final int pastel_3 = 2131427360;
        public static final int pastel_4 = 2131427361;
        public static final int pastel_5 = 2131427362;
        public static final int vordiplom_1 = 2131427363;
        public static final int vordiplom_2 = 2131427364;
        public static final int vordiplom_3 = 2131427365;
        public static final int vordiplom_4 = 2131427366;
        public static final int vordiplom_5 = 2131427367;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296256;
        public static final int activity_vertical_margin = 2131296257;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130838013;
    }

    public static final class string {
        public static final int app_name = 2131165218;
        public static final int no_chart_data_available = 2131165222;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
    }
}
