/*
 * Declares two nested interfaces: one with no methods, one with four.
 */
package com.liulishuo.filedownloader;

public interface u1000 {

    interface u926_2 {
    }

    interface u69d_2 {

        void द();

        void द(long total);

        void ɩ(long due);

        void ڝ(long due);

    }


}
