package com.example.lib_cos;

public final class R {
    private R() {}

    public static final class string {
        private string() {}


        public static final int app_name = 0x7f0f003d;
        public static final int dialog_title = 0x7f0f00a9;
        public static final int no = 0x7f0f019b;
        public static final int yes = 0x7f0f048b;
    }

    public static final class layout {
        private layout() {}


        public static final int activity_log = 0x7f0b0020;
        public static final int dialog_log = 0x7f0b0063;
        public static final int item_log = 0x7f0b0101;
    }

    public static final class id {
        private id() {}


        public static final int backId = 0x7f090081;
        public static final int item_list = 0x7f090217;
        public static final int noId = 0x7f0903b2;
        public static final int pathId = 0x7f0903cb;
        public static final int titleId = 0x7f09062d;
        public static final int titleLayoutId = 0x7f09062e;
        public static final int yesId = 0x7f090774;
    }

    public static final class drawable {
        private drawable() {}


        public static final int ic_keyboard_arrow_left_white_36dp = 0x7f0802f2;
        public static final int ic_share_black_24dp = 0x7f0802f8;
    }

    public static final class color {
        private color() {}


        public static final int burlywood = 0x7f060035;
        public static final int translucent_background = 0x7f06027b;
    }
}
