package jp.elvevio.dorarhythmpadww;

public final class R {
    public static final class bool {
        public static final int ga_autoActivityTracking = 0x7f010000;
        public static final int ga_reportUncaughtExceptions = 0x7f010001;
        public static final int isSW600 = 0x7f010002;
        private bool() {}
    }
    public static final class drawable {
        public static final int btn_reload_1_2x = 0x7f020000;
        public static final int btn_reload_2_2x = 0x7f020001;
        public static final int close_1 = 0x7f020002;
        public static final int close_2 = 0x7f020003;
        public static final int icon = 0x7f020004;
        public static final int l5_2x = 0x7f020005;
        public static final int small_icon = 0x7f020006;
        public static final int waku_browse = 0x7f020007;
        private drawable() {}
    }
    public static final class id {
        public static final int contentTextView = 0x7f030000;
        public static final int notification_icon = 0x7f030001;
        public static final int notification_view = 0x7f030002;
        public static final int timeTextView = 0x7f030003;
        public static final int titleTextView = 0x7f030004;
        private id() {}
    }
    public static final class layout {
        public static final int gcm_notification = 0x7f040000;
        public static final int local_notification = 0x7f040001;
        private layout() {}
    }
    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int ga_trackingId = 0x7f050001;
        private string() {}
    }
    private R() {}
}
