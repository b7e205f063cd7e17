/*
 * Declares a shared string constant for scene type, reachable without an instance.
 */
package com.r2.diablo.sdk.passport.account.member.common

interface BundleKey {

    companion object {
        const val SCENE_TYPE = "scene_type"
    }
}
