package com.calvitia.sdk.internal;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ArraySetTest {

    @Test
    public void nestedLoopsEachSeeEveryItem() {
        ArraySet<String> set = new ArraySet<>(new String[]{"a", "b", "c"});
        int pairs = 0;
        for (String outer : set) {
            for (String inner : set) {
                pairs++;
            }
        }
        assertEquals(9, pairs);
    }
}
