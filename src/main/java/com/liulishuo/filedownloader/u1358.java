/*
 * Abstract base whose overloads take a u926_2 task, some also taking int byte counts, an etag and
 * a resumable flag, or a Throwable. Six methods are abstract. The rest have empty bodies, except
 * the no-argument boolean, which returns false.
 */
package com.liulishuo.filedownloader;

public abstract class u1358 {

    protected void ɩ(u926_2 task) {

    }

    protected abstract void ɩ(u926_2 task, int soFarBytes, int totalBytes);

    protected abstract void ڝ(u926_2 task);

    protected abstract void ڝ(u926_2 task, int soFarBytes, int totalBytes);

    protected abstract void द(u926_2 task);


    protected abstract void द(u926_2 task, int soFarBytes, int totalBytes);

    protected void द(u926_2 task, String etag,
                                boolean isResumable, int soFarBytes, int totalBytes) {

    }

    protected abstract void द(u926_2 task, Throwable e);

    protected void द(u926_2 task, Throwable e, int soFarBytes, int totalBytes) {

    }

    protected boolean द() {
        return false;
    }

    protected void ᗲ(u926_2 task) throws Throwable {
    }
}
