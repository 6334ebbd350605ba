package info.melsatia.luchshiykhod;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2131165317;
        public static int ic_launcher_foreground = 2131165318;         public static int launch_background_black = 2131165321;         public static int splash = 2131165418;
        public static int splash_black = 2131165419;
        public static int splash_logo = 2131165420;
        public static int splash_screen = 2131165421;
    }

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 2131034198;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131689500;
        public static int title_activity_main = 2131689613;
        public static int package_name = 2131689610;
        public static int custom_url_scheme = 2131689526;
    }

    public static final class style {
        private style() {}
        public static int AppTheme_Launch = 2131755013;
        public static int LkhTheme_Launch = 2131755195;
        public static int LkhTheme_NoActionBar = 2131755196;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 2131492893;
    }

    public static final class id {
        private id() {}
        public static int bridge = 2131296336;
    }

    public static final class xml {
        private xml() {}
        public static int config = 2131886080;
        public static int file_paths = 2131886082;
    }
}
