// Stand-in for the install SDK's background runner (outside code): runs each task on its own worker thread.
package com.bytedance.bdinstall;

public final class u14d2 {
    private u14d2() {
    }

    public static void ɩ(Runnable task) {
        Thread thread = new Thread(task, "bd-install");
        thread.setDaemon(true);
        thread.start();
    }
}
