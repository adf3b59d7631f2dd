/*
 * Answers a dispatched call with whether the device reports its network as connected. It returns
 * false when no context is available, when no network info is reported, or when any step of the
 * lookup throws.
 */
package ms.bz.bd.install;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

final class ConnectivityChecker extends CallDispatcher.Handler {
    @Override
    protected Object isNetworkConnected(int i, long j, String str, Object obj) throws Throwable {
        Context context = AppContextHolder.get().getContext();
        if (context != null) {
            try {
                // The service name and both method names come from NativeBridge.call, and each
                // method is found reflectively and made accessible. A missing method or a failed
                // cast throws, the empty catch absorbs it, and the method returns false.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService((String) NativeBridge.call(16777217, 0, 0L, "", new byte[]{}));
                Method networkInfoMethod = connectivityManager.getClass().getDeclaredMethod((String) NativeBridge.call(16777217, 0, 0L, "", new byte[]{}), new Class[0]);
                networkInfoMethod.setAccessible(true);
                NetworkInfo networkInfo = (NetworkInfo) networkInfoMethod.invoke(connectivityManager, new Object[0]);
                // A null NetworkInfo means no network is reported, which also ends at false.
                if (networkInfo != null) {
                    Method stateMethod = networkInfo.getClass().getDeclaredMethod((String) NativeBridge.call(16777217, 0, 0L, "", new byte[]{}), new Class[0]);
                    stateMethod.setAccessible(true);
                    // The primitive is autoboxed, because the handler's return type is Object.
                    return ((Boolean) stateMethod.invoke(networkInfo, new Object[0])).booleanValue();
                }
            } catch (Throwable th) {
            }
        }
        return Boolean.FALSE;
    }
}
