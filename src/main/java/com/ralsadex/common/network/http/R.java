package com.ralsadex.common.network.http;

public final class R {
    public static final class drawable {
        public static final int ic_thttp = 0x7f020140;
    }

    public static final class string {
        public static final int app_name = 0x7f07006d;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f09000c;
        public static final int AppTheme = 0x7f09001c;
    }
}
