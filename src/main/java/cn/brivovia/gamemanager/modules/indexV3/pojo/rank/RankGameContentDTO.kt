package cn.brivovia.gamemanager.modules.indexV3.pojo.rank

import cn.brivovia.gamemanager.model.game.newform.GameWithStatDTO

/**
 * 榜单卡片里的一个游戏: a game with its stat data.
 */
typealias RankGameContentDTO = GameWithStatDTO
