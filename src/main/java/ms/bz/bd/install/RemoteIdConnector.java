/*
 * Fetches an ID from a bound service and hands it to a callback on the calling thread. fetchId
 * binds, then blocks on a one-slot queue until the connection callback puts the binder. It then
 * reads the ID through RemoteIdInterface and unbinds whenever binding succeeded. Nothing happens
 * on API 28 or on API 33 and above, and failures are swallowed without calling the callback.
 */
package ms.bz.bd.install;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public class RemoteIdConnector {

    private final Context context;
    /**
     * Capacity 1, so a put in onServiceConnected waits if an earlier binder was never taken.
     */
    public final LinkedBlockingQueue<IBinder>
            binderQueue = new LinkedBlockingQueue<IBinder>(1);

    public RemoteIdConnector(Context context) {
        this.context = context;
    }

    public void fetchId(RemoteIdProvider.Callback callback) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        // The lookup's result and any exception are discarded; binding proceeds either way.
        try {
            this.context.getPackageManager()
                    .getPackageInfo((String) NativeBridge.call(16777217, 0, 0L, "", new byte[]{}),
                            0);
        } catch (Exception e) {
        }
        Intent intent = new Intent(
                (String) NativeBridge.call(16777217, 0, 0L, "", new byte[]{}));
        intent.setPackage((String) NativeBridge.call(16777217, 0, 0L, "", new byte[]{}));
        if (this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
            try {
                // take has no timeout, so the caller waits until onServiceConnected delivers.
                // Calling this on the main thread would block the very callback it waits for.
                IBinder binder = this.binderQueue.take();
                String id = new RemoteIdInterface(binder).getId();
                if (callback != null) {
                    callback.onId(id);
                }
            } catch (Exception e) {
            } finally {
                // Runs on success and on failure once bindService has returned true.
                this.context.unbindService(this.connection);
            }
        }
    }

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                RemoteIdConnector.this.binderQueue.put(service);
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
