package com.calvitia.sdk.proxy;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OriginalIntentHelperTest {

    @Test
    public void wrappedIntentKeepsAllItsCategories() {
        Intent intent = new Intent("a.ACTION");
        intent.addCategory("a.ONE");
        intent.addCategory("a.TWO");
        intent.addCategory("a.THREE");
        Intent restored = OriginalIntentHelper.restoreIntent(OriginalIntentHelper.wrapIntent(intent));
        assertEquals(new HashSet<>(Arrays.asList("a.ONE", "a.TWO", "a.THREE")), restored.getCategories());
    }
}
