/*
 * Declares four methods: two take no arguments, one a List of Integer, one an int.
 */
package com.liulishuo.filedownloader;

import java.util.List;

public interface u13db {

    int ڝ();

    void द();

    void द(List<Integer> taskIdList);

    boolean द(int target);


}
