/*
 * Declares the suspend calls a mine page makes to remote gateway APIs, one per method: each binds
 * an @MtopApi name tagged "1.0" with @Named, sends PublicParams as the request body and returns an
 * MtopResult. Four calls wrap their payload in NGDataResult, while the prize award call returns
 * ObtainWelfareResult directly.
 */
package app.mine.remote

import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.AwardItem
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.UserInfo
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.config.MineConfigList
import cn.brivovia.gamemanager.modules.main.home.model.pojo.MineGames
import cn.brivovia.gamemanager.modules.main.home.model.pojo.ObtainWelfareResult
import com.r2.diablo.base.data.mtop.NGDataResult
import app.marker.Named
import mtop.annotation.MtopApi
import mtop.param.Body
import app.mtop.params.PublicParams
import app.api.response.MtopResult2 as MtopResult

interface MinePageApi {

    @MtopApi("mtop.selberix.ng.membership.vip.myPageBaseInfo.get")
    @Named("1.0")
    suspend fun getVipPageBaseInfo(@Body  data:PublicParams):MtopResult<NGDataResult<UserInfo>>

    /**
     * The payload is a List of AwardItem, unlike the single objects the other calls return.
     */
    @MtopApi("mtop.selberix.ng.membership.benefit.myPageAwardItems.get")
    @Named("1.0")
    suspend fun getAwardItems(@Body data: PublicParams):MtopResult<NGDataResult<List<AwardItem>>>

    // 会员奖励领取
    @MtopApi("mtop.selberix.ng.membership.benefit.prize.single.award")
    @Named("1.0")
    suspend fun receivePrizeAward(@Body data: PublicParams):MtopResult<ObtainWelfareResult>

    // 获取我的游戏数据
    @MtopApi("mtop.selberix.ng.game.discover.mypage.myGames")
    @Named("1.0")
    suspend fun getMyGames(@Body data: PublicParams):MtopResult<NGDataResult<MineGames>>

    /**
     * Config entries arrive as one MineConfigList object rather than as a bare list.
     */
    @MtopApi("mtop.selberix.ng.game.discover.mypage.configs")
    @Named("1.0")
    suspend fun getMineConfigs(@Body data:PublicParams):MtopResult<NGDataResult<MineConfigList>>
}
