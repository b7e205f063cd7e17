/*
 * Makes the game detail page a GameZoneScene with no added behavior.
 */
package cn.brivovia.gamemanager.modules.game.detail.fragment

import cn.gallarel.scene.gamezone.GameZoneScene

class GameDetailFragment : GameZoneScene()
