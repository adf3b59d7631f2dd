package com.liulishuo.filedownloader;

public final class R {

    public static final class string {
        private string() {
        }
        public static final int default_filedownloader_notification_content = 0x7F0F0078;
        public static final int default_filedownloader_notification_title = 0x7F0F0079;
    }
}
