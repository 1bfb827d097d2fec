/*
 * Checks that a Promise settles only on its first onDone or onFail call, calls back listeners
 * added before it settles, calls late listeners at once with the settled outcome, and that Resolve
 * settles synchronously.
 */
package com.lorretec.ddxy;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PromiseTest {
    @Test
    public void settlesOnceAndCallsBackLateListeners() {
        final List<Object> seen = new ArrayList<>();
        final Promise.IResFunc[] settle = new Promise.IResFunc[2];
        Promise promise = new Promise((onDone, onFail) -> {
            settle[0] = onDone;
            settle[1] = onFail;
        });
        promise.then(value -> seen.add("done " + value), value -> seen.add("fail " + value));
        assertTrue(seen.isEmpty());
        // The failure comes first, so the later success and second failure are ignored.
        settle[1].accept("no");
        settle[0].accept("yes");
        settle[1].accept("again");
        promise.then(value -> seen.add("late done " + value), value -> seen.add("late fail " + value));
        // A done-only listener on a rejected Promise is never called.
        promise.then(value -> seen.add("ignored " + value));
        assertEquals(Arrays.asList("fail no", "late fail no"), seen);
        Promise.Resolve(3).then(value -> seen.add("resolved " + value));
        assertEquals("resolved 3", seen.get(2));
    }
}
