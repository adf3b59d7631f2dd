/*
 * Extends u1000's empty nested interface and declares seven no-argument methods. It also nests two
 * interfaces: one with a single method, one whose methods take or return MessageSnapshot values.
 */
package com.liulishuo.filedownloader;

import com.liulishuo.filedownloader.message.MessageSnapshot;

public interface u1163 extends u1000.u926_2 {

    void Ҿ();

    void ᳩ();

    int ؋();

    byte ҭ();

    long й();

    long ᨔ();

    Throwable ፘ();

    interface u69d_2 {
        void ݎ();
    }

    interface u926_2 {

        boolean ɩ(MessageSnapshot messageSnapshot);

        boolean ڝ(MessageSnapshot messageSnapshot);

        boolean द(MessageSnapshot messageSnapshot);

        boolean ᗲ(MessageSnapshot messageSnapshot);

        u4d8 ᗲ();

        MessageSnapshot द(Throwable e);
    }
}
