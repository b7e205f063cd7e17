package com.r2.diablo.arch.ability.kit.diablo;

import org.junit.Test;

import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeKeyValueHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeNavigationHandler;

import static org.junit.Assert.assertEquals;

/**
 * A web page's bridge call reaches the ability registered under the name the page calls.
 */
public class DiabloAbilityNameTest {

    @Test
    public void eachAbilityIsRegisteredUnderTheNameThePageCalls() {
        assertEquals(BridgeNavigationHandler.METHOD_CLOSE_WINDOW, DiabloAbilityCloseWindow.API_NAME);
        assertEquals(BridgeKeyValueHandler.METHOD_GET_CACHE, DiabloAbilitygetCache.API_NAME);
        assertEquals("previewPhoto", DiabloAbilityPreviewPhoto.API_NAME);
    }
}
