package jp.elvevio.segcmnotification;

public final class R {
    private R() {}

    public static final class bool {
		public static final int isSW600 = 0x7f010002;

        private bool() {}
    }
    public static final class id {
        public static final int contentTextView=0x7f030000;
        public static final int notification_icon=0x7f030001;
        public static final int notification_view=0x7f030002;
        public static final int timeTextView=0x7f030003;
        public static final int titleTextView=0x7f030004;

        private id() {}
    }
    public static final class layout {
        public static final int gcm_notification=0x7f040000;

        private layout() {}
    }
}
