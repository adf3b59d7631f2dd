/*
 * A bound Android service that owns one FileDownloadManager as its handler and hands itself to
 * clients through LocalBinder. foreground(true) posts a low-importance notification with the
 * system download icon. On API 26 and up it first creates the channel that Notification.Builder
 * needs there. foreground(false) leaves the foreground state and removes the notification.
 */
package com.liulishuo.filedownloader.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.liulishuo.filedownloader.FileDownloadManager;
import com.liulishuo.filedownloader.IFileDownloadServiceProxy;

/**
 * The download service that FileDownloadServiceUIGuard binds to: its handler (a FileDownloadManager) runs the downloads in the
 * service, and the service can be switched to the foreground.
 */
public class FileDownloadService extends Service {

    /**
     * A delegate that runs the downloads itself.
     */
    public interface Handler extends IFileDownloadServiceProxy {
    }

    private static final String CHANNEL = "filedownloader";
    /**
     * The same id is used each time, so repeated foreground(true) calls keep a single
     * notification.
     */
    private static final int NOTIFICATION_ID = 0x7d1;

    public final Handler handler = new FileDownloadManager();

    public class LocalBinder extends Binder {
        public FileDownloadService service() {
            return FileDownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made per bind, but each one returns this same service instance.
        return new LocalBinder();
    }

    public void foreground(boolean isForeground) {
        if (!isForeground) {
            stopForeground(true);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        startForeground(NOTIFICATION_ID, builder.setSmallIcon(android.R.drawable.stat_sys_download).build());
    }
}
