/*
 * Supplies a new PrivacyOrangeService on every create() call, as the IPrivacyService.Factory
 * implementation.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import com.r2.diablo.oneprivacy.protocol.IPrivacyService

internal class PrivacyOrangeServiceFactory : IPrivacyService.Factory {

    override fun create(): IPrivacyService {
        return PrivacyOrangeService()
    }
}
