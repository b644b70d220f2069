package com.DrameRo;

public final class R {

    public static final class string {
        public static final int app_name = 2131034169;
        public static final int hello_world = 2131034222;
        public static final int menu_settings = 2131034241;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230722;
        public static final int AppTheme = 2131230786;
    }
}
