// Stand-in for the bridge to the native library that holds the hidden strings; that library cannot be had
// here. It decodes nothing and returns no string.
package ms.bz.bd.install;

public final class NativeBridge {
    private NativeBridge() {
    }

    public static Object call(int what, int arg, long handle, String str, Object extra) {
        return null;
    }
}
