/*
 * Checks that ExecutorServiceFactory returns the same pool for repeated requests with the same
 * key, and that createThreadPool shuts the existing pools down so the next request gets a new,
 * live pool. Pools keyed by slot alone and by slot plus a count are kept apart and are both
 * replaced.
 */
package com.lannevel.union.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.AdTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class ExecutorServiceFactoryTest {

    @Test
    public void replacedPoolsAreShutDown() {
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), null, null, null);
        // The slot-only key and the slot-plus-count key give two separate pools, and each is
        // reused on a repeat call.
        ExecutorService slotPool = ExecutorServiceFactory.getThreadPool(1001L);
        ExecutorService countedPool = ExecutorServiceFactory.getThreadPool(1001L, 3);
        assertSame(slotPool, ExecutorServiceFactory.getThreadPool(1001L));
        assertSame(countedPool, ExecutorServiceFactory.getThreadPool(1001L, 3));
        assertFalse(slotPool.isShutdown());

        // Recreating pools for slot 1001 shuts down both earlier pools for that slot.
        ExecutorServiceFactory.createThreadPool(Collections.singletonList(1001L));

        assertTrue(slotPool.isShutdown());
        assertTrue(countedPool.isShutdown());
        ExecutorService fresh = ExecutorServiceFactory.getThreadPool(1001L);
        assertNotSame(slotPool, fresh);
        assertFalse(fresh.isShutdown());

        // Even an empty list shuts down the pool handed out since, so slot ids that are not listed
        // get their pools shut too.
        ExecutorServiceFactory.createThreadPool(Collections.<Long>emptyList());
        assertTrue(fresh.isShutdown());
    }
}
