package ms.bz.bd.install;

/** Java side of the native library's calls back into Java. */
final class CallDispatcher {
    private CallDispatcher() {
    }

    abstract static class Handler {
        protected abstract Object isNetworkConnected(int i, long j, String str, Object obj) throws Throwable;
    }
}
