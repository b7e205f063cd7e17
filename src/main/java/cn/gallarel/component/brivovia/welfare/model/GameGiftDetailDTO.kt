/*
 * Models one game gift as a mutable bean with identity, status codes, counts, timing, eligibility
 * and button display fields. The companion defines numeric status codes grouped in stages by tens,
 * a shared code-to-label lookup, and a set of eligibility type codes. Two computed properties
 * derive display data. giftContentsText builds readable content text, preferring the structured
 * item list and falling back to HTML content. isGiftGetBegin checks detailStatus rather than
 * state.
 */
package cn.gallarel.component.brivovia.welfare.model

import android.text.Html
import android.util.SparseArray
import androidx.annotation.Keep

/**
 * 游戏礼包详细信息
 */
@Keep
class GameGiftDetailDTO {
    /**
     * Status codes are sparse integers such as 0, 10 and 50, so labels are looked up by code in a
     * SparseArray rather than by list index.
     */
    companion object {
        /**
         * status: 未开始
         */
        const val STATUS_PREPARE = 0

        /**
         * status: 预约准备开始
         */
        const val STATUS_SUBSCRIBE_PREPARE = 1

        /**
         * status: 预定开始
         */
        const val STATUS_SUBSCRIBE_BEGIN = 10

        /**
         * status: 预定暂停
         */
        const val STATUS_SUBSCRIBE_PAUSE = 11

        /**
         * status: 预定结束
         */
        const val STATUS_SUBSCRIBE_END = 20

        /**
         * status: 已预订
         */
        const val STATUS_SUBSCRIBE_ALREADY = 21

        /**
         * status: 预领准备开始
         */
        const val STATUS_GET_PREPARE = 25

        /**
         * status: 领取开始
         */
        const val STATUS_GET_BEGIN = 30

        /**
         * status: 领取暂停
         */
        const val STATUS_GET_PAUSE = 31

        /**
         * status: 已领取
         */
        const val STATUS_GET_ALREADY = 32

        /**
         * status: 领号结束
         */
        const val STATUS_GET_END = 35

        /**
         * status: 淘号开始
         */
        const val STATUS_DREDGE_BEGIN = 40

        /**
         * status: 淘号暂停
         */
        const val STATUS_DREDGE_PAUSE = 41

        /**
         * status: 结束
         */
        const val STATUS_END = 50
        /**
         * Built once when the companion initializes and shared by all instances. Every status
         * constant above has one label, and get on an unlisted code returns null.
         */
        private val mStatusMap = SparseArray<String>().apply {
            put(STATUS_PREPARE, "未开始")
            put(STATUS_SUBSCRIBE_PREPARE, "将要预定")
            put(STATUS_SUBSCRIBE_BEGIN, "预号")
            put(STATUS_SUBSCRIBE_PAUSE, "暂停预号")
            put(STATUS_SUBSCRIBE_END, "结束预号")
            put(STATUS_SUBSCRIBE_ALREADY, "已预定")
            put(STATUS_GET_PREPARE, "预领号")
            put(STATUS_GET_BEGIN, "领取")
            put(STATUS_GET_PAUSE, "暂停领取")
            put(STATUS_GET_ALREADY, "已领取")
            put(STATUS_GET_END, "结束领号")
            put(STATUS_DREDGE_BEGIN, "淘号")
            put(STATUS_DREDGE_PAUSE, "暂停淘号")
            put(STATUS_END, "已结束")
        }

        /**
         * Returns the shared map itself rather than a copy, so a caller's put or remove changes
         * the labels seen for every gift.
         */
        fun getStatusMap(): SparseArray<String> {
            return mStatusMap
        }

        // 条件
        /**
         * 个人群
         */
        const val TYPE_PERSON = 1

        /**
         * Vip群
         */
        const val TYPE_VIP = 2

        /**
         * 公会成员
         */
        const val TYPE_GUILD = 5

        /**
         * 活动群
         */
        const val TYPE_ACTIVITY = 10

        /**
         * 限登录游戏用户领取
         */
        const val TYPE_LOGIN_GAME = 20
    }

    /**
     * 游戏id
     */
    var gameId = 0

    /**
     * 礼包名称
     */
    var name: String? = null

    /**
     * 七位码id
     */
    var kaIdStr: String? = null

    /**
     * 礼包状态
     */
    var state = STATUS_PREPARE

    /**
     * 礼包展示状态
     */
    var detailStatus = 0

    /**
     * 生效时间
     */
    var getStarttime: Long? = null

    /**
     * 失效时间
     */
    var getEndtime: Int? = null

    /**
     * 礼包场景id
     */
    var sceneIdStr: String? = null

    /**
     * 礼包总数
     */
    var totalCount = 0

    /**
     * 已分配数量
     */
    var assignedCount = 0

    /**
     * 预约数量
     */
    var bookCount = 0

    /**
     * 淘号数量
     */
    var taoCount = 0

    /**
     * 相关公告
     */
    var instruction: String? = null

    /**
     * 礼包类型
     */
    var type = 0
    /**
     * Checks the type field, not checkType: only 2 (TYPE_VIP) gives true, and any other code, such
     * as 5 (TYPE_GUILD), gives false.
     */
    private fun isVipType(): Boolean {
        return type == TYPE_VIP
    }

    /**
     * 礼包内容
     */
    var content: String? = null

    /**
     * 支持新版本礼包展示
     */
    var contentList: List<GameGiftContentDTO>? = null

    /**
     * 是否新礼包
     */
    var newFlag = 0

    /**
     * 领取条件
     */
    var checkType = 0

    /**
     * 淘号开始时间
     */
    var issueStarttime: Long? = null

    /**
     * 当前时间
     */
    var currentTime: Long? = null

    var sole = 0

    var vipGrade = 0

    /**
     * 游戏礼包：描述
     */
    var summary: String? = null

    /**
     * 是否需要登录
     */
    var needLogin = true

    /**
     * 平台
     */
    var platform: String? = null

    /**
     * 预约时间
     */
    var bookStarttime: Int? = null

    /**
     * 是否关联游戏
     */
    var needGame = false

    /**
     * 需要关联游戏名（区分礼包的归属游戏）
     */
    var needGameName: String? = ""

    /**
     * 是否需要关联正式客户端（区分礼包的归属客户端）
     */
    var needClient = false

    /**
     * 是否需要展示礼包图标
     */
    var showGiftIcon = true

    /**
     * 入口功能链接
     */
    var activityUrl: String? = null

    /**
     * 入口显示名称
     */
    var displayName: String? = null

    /**
     * 礼包图标
     */
    var icon: String? = null

    /**
     * 须知内容
     */
    var tips: String? = null

    /**
     * 开号暂停文案
     */
    var pauseReason: String? = ""

    /**
     * 按钮文案
     */
    var btnText: String? = null

    /**
     * 按钮可用状态
     */
    var btnEnable = true

    /**
     * 分类id
     */
    var categoryId = 0

    /**
     * 价格
     */
    var price = 0

    /**
     * 领号开始时间
     */
    var exchangeStarttime: Long? = null

    /**
     * 领号结束时间
     */
    var exchangeEndtime: Long? = null

    /**
     * 流水号
     */
    var stockId: Long? = null

    /**
     * 卡号
     */
    var kaId: Long? = null

    /**
     * 修改时间
     */
    var modifyTime: Long? = null

    /**
     * 创建时间
     */
    var createTime: Long? = null

    /**
     * 场景图标
     */
    var sceneIcon: String? = null

    /**
     * 用户类型
     */
    var userType = 0

    /**
     * 用户VIP等级
     */
    var userVipLevel = 0

    /**
     * 下一次领取时间
     */
    var nextGetTime: Long? = null

    /**
     * 新的领号类型
     */
    var newIssueForm = 0
    var params: String? = null
    var issueForm = 0
    var pauseFlag = 0
    var fromType = 0
    var ad = false
    /**
     * Uses contentList when it has items. Otherwise it renders content from HTML to plain text,
     * and it gives an empty string when content is also null or empty.
     */
    val giftContentsText: String
        get() {
            return if (contentList.isNullOrEmpty()) {
                if (content.isNullOrEmpty()) {
                    ""
                } else {
                    // Html.fromHtml drops tags and decodes entities, so "<b>Gold</b> x5" becomes
                    // "Gold x5".
                    Html.fromHtml(content).toString()
                }
            } else {
                // 礼包物品名*礼包数量,礼包物品名*礼包数量,礼包物品名*礼包数量
                val content = contentList!!
                // Starting from the first item avoids a leading comma. A null itemName is
                // concatenated as the text null, so an unnamed item with count 3 gives "null*3".
                var giftContent = content[0].itemName + "*" + content[0].count
                for (i in 1 until content.size) {
                    // Each later item is appended after a comma, so items (Gold, 5) and (Gem, 2)
                    // produce "Gold*5,Gem*2".
                    giftContent += "," + content[i].itemName + "*" + content[i].count
                }
                // As the last expression of the else branch, the built string becomes the value of
                // the whole if-expression.
                giftContent
            }
        }

    /**
     * 是否处于领取开始状态
     */
    val isGiftGetBegin: Boolean
        get() = detailStatus == STATUS_GET_BEGIN
    var extendInfo: String? = null
}
