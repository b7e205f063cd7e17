package cn.brivovia.gamemanager.modules.indexV3.pojo.gamecollection

import cn.brivovia.gamemanager.model.game.newform.GameWithStatDTO

/**
 * 合集卡片里的一个游戏: a game with its stat data.
 */
typealias GameCollectionGameDTO = GameWithStatDTO
