package tsou.notification;

public final class R {
	public static final class drawable {
		public static final int bg = 0x7f020011;
		public static final int btn = 0x7f02007e;
		public static final int close = 0x7f020098;
		public static final int dialog_line = 0x7f0200be;
		public static final int notification = 0x7f0201c5;
		public static final int notification_bg = 0x7f0201c6;
		public static final int notification_btn_enter_app = 0x7f0201c7;
		public static final int notification_exit = 0x7f0201c8;
		public static final int notification_msg_bg = 0x7f0201ca;
		public static final int notification_text_bg = 0x7f0201cb;
	}

	public static final class id {
		public static final int AppText = 0x7f0a0017;
		public static final int btnEnterApp = 0x7f0a001a;
		public static final int btnExit = 0x7f0a0018;
		public static final int message = 0x7f0a0019;
	}

	public static final class layout {
		public static final int activity_notification = 0x7f030001;
		public static final int activity_notification_temp = 0x7f030002;
	}
}
