/*
 * Checks KeyValueStore: several values per key are kept in insertion order, and entries can be
 * removed by value, by key or all at once.
 */
package com.fendavan.rokostickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    @Test
    public void keepsRowsPerKeyInOrderAndRemovesWhatIsNamed() {
        KeyValueStore store = new KeyValueStore(RuntimeEnvironment.getApplication());
        store.addEntry("k", "3");
        store.addEntry("k", "1");
        store.addEntry("other", "x");
        store.addEntry("k", "2");
        // The "other" entry added in between does not appear here; each key keeps only its own
        // values, in the order they were added.
        assertEquals(Arrays.asList("3", "1", "2"), store.getValue("k"));

        // Only the named value goes; the values on either side keep their order.
        store.removeEntry("k", "1");
        assertEquals(Arrays.asList("3", "2"), store.getValue("k"));

        store.clearKey("k");
        assertTrue(store.getValue("k").isEmpty());
        // clearKey leaves other keys alone, whereas clearAllData below empties them all.
        assertEquals(Arrays.asList("x"), store.getValue("other"));

        store.addEntry("k", "4");
        store.clearAllData();
        assertTrue(store.getValue("k").isEmpty());
        assertTrue(store.getValue("other").isEmpty());
    }
}
