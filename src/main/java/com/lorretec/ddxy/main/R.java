package com.lorretec.ddxy.main;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int colorAccent = 2130968614;
        public static final int colorPrimary = 2130968615;
        public static final int colorPrimaryDark = 2130968616;
    }

    public static final class drawable {
        private drawable() {}

        public static final int icon = 2131099731;
        public static final int splash_logo = 2131099754;
    }

    public static final class id {
        private id() {}

        public static final int imageView = 2131165240;
    }

    public static final class layout {
        private layout() {}

        public static final int splash = 2131296302;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131361823;
    }

    public static final class xml {
        private xml() {}

        public static final int network_security_config = 2131558400;
    }
}
