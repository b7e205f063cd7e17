/*
 * Returns the same fragment passed in, on every invoke.
 */
package cn.gallarel.scene.gamezone

import androidx.fragment.app.Fragment

class GameZoneSceneFragmentProvider(val fragment: Fragment) : Function0<Fragment> {

    override fun invoke(): Fragment = fragment
}
