package com.r2.diablo.base.eventbus.ktx;

import android.app.Application;

import com.r2.diablo.base.eventbus.DiablobaseEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlinx.coroutines.CoroutineScopeKt;

import static org.junit.Assert.assertFalse;

/**
 * Closing the event bus stops the work of its flow buses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.r2.diablo.base.eventbus.ktx.EventBusTest")
public class EventBusTest {

    @Test
    public void closeCancelsTheSharedScope() {
        EventBusKt.close(new DiablobaseEventBus());

        assertFalse(CoroutineScopeKt.isActive(EventBusCoroutineScope.INSTANCE));
    }
}
