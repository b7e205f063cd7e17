/*
 * Sends tracking events for the personal-center page through MetaLogTracker. Most methods create a
 * click tracker on a view with a section name, set an spmd and item fields, and tag the record
 * with membership and star level under two shared keys. Methods that take a nullable view do
 * nothing when it is null. trackServiceProfile sends a widget click with a string map. The sidebar
 * and xz methods commit an SpmEventBuilder with no view or level.
 */
package app.mine

import android.text.TextUtils
import android.view.View
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.AwardItem
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.MineGameExtend
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.UserInfo
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.benefit.Benefit
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.welfare.Welfare
import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder

object MineTracker {

	/**
	 * Every call that sends a level uses these two names, so level values from all sections land
	 * under the same keys.
	 */
	val membershipLevelKey = "membership_level"
	val starLevelKey = "star_level"

	// 当前权益
	fun trackBenefitColumn(view: View?, benefit: Benefit?, position: Int) {
		// k1 is 1 when claimStatus is non-empty, and a null counts as empty. k2 is 1 only when
		// isUnlockStatus is true. A null benefit gives 0 and 0, with null name, id and levels.
		view?.run {
			MetaLogTracker.getInstance()
				.createClickTracker(this, "memberColumn")
				.putParam("spmd", "benefit")
				.putParam("item_name", benefit?.headline)
				.putParam("item_id", benefit?.id)
				.putParam("position", position)
				.putParam("k1", if (!TextUtils.isEmpty(benefit?.claimStatus)) 1 else 0)
				.putParam("k2", if (benefit?.isUnlockStatus == true) 1 else 0)
				.putParam(membershipLevelKey, benefit?.level)
				.putParam(starLevelKey, benefit?.starLevel)
		}
	}

	// 资产、游戏等游戏曝光
	fun trackMineGame(view: View?, mineGameExtend: MineGameExtend, position: Int) {
		// The spmd is built from the tab id, so tabId "played" gives "played_game".
		view?.run {
			MetaLogTracker.getInstance()
				.createClickTracker(this, "myAllGame_notBronze")
				.putParam("spmd", "${mineGameExtend.tabId}_game")
				.putParam("game_id", mineGameExtend.gameId)
				.putParam(membershipLevelKey, mineGameExtend.level)
				.putParam(starLevelKey, mineGameExtend.starLevel)
				.putParam("position", position)
		}
	}

	// 会员、talent、权益领取
	fun trackMemberColumn(view: View?, spmd: String, userInfo: UserInfo?) {
		// The caller supplies spmd. A null userInfo sends both levels as null.
		view?.run {
			MetaLogTracker.getInstance()
				.createClickTracker(this, "memberColumn")
				.putParam("spmd", spmd)
				.putParam(membershipLevelKey, userInfo?.level)
				.putParam(starLevelKey, userInfo?.star)
		}
	}

	// 不同会员等级查看全部游戏
	fun trackAllGameNotBronze(view: View?, level: Int, starLevel: Int) {
		// This uses the same section as trackMineGame, but with the fixed spmd "all" and no game
		// id.
		view?.run {
			MetaLogTracker.getInstance()
				.createClickTracker(this, "myAllGame_notBronze")
				.putParam("spmd", "all")
				.putParam(membershipLevelKey, level)
				.putParam(starLevelKey, starLevel)
		}
	}

	// 资产、权益领取等
	fun trackAssetColumn(view: View?, awardItem: AwardItem?, position: Int) {
		view?.run {
			MetaLogTracker.getInstance()
				.createClickTracker(this, "assetColumn")
				.putParam("spmd", "asset")
				.putParam("item_name", awardItem?.title)
				.putParam("position", position)
				.putParam(membershipLevelKey, awardItem?.level)
				.putParam(starLevelKey, awardItem?.starLevel)
		}
	}

	// 权益、claim、资产等
	fun trackWelfare(view: View?, spmd: String, welfare: Welfare?, position: Int) {
		// statStatus is sent as it is, with no 0/1 conversion as in trackBenefitColumn.
		view?.run {
			MetaLogTracker.getInstance()
				.createClickTracker(this, "memberColumn")
				.putParam("spmd", spmd)
				.putParam("position", position)
				.putParam("status", welfare?.statStatus)
				.putParam(membershipLevelKey, welfare?.level)
				.putParam(starLevelKey, welfare?.star)
		}
	}

	// 头像区元素
	fun trackServiceView(view: View?, userInfo: UserInfo?) {
		// This uses a custom tracker rather than a click tracker, and sets no spmd.
		view?.run {
			MetaLogTracker.getInstance()
				.createCustomTracker(this, "service")
				.putParam(membershipLevelKey, userInfo?.level)
				.putParam(starLevelKey, userInfo?.star)
		}
	}

	// 我的页面，头像区
	fun trackServiceProfile(userInfo: UserInfo?) {
		// Levels become strings and null stays null, so a null userInfo sends two null values.
		MetaLogTracker.getInstance().sendWidgetClickSimple("service", "",
			mapOf(
				membershipLevelKey to userInfo?.level?.toString(),
				starLevelKey to userInfo?.star?.toString()
			)
		)
	}

	// 侧边栏导航点击
	fun trackSidebarClick() {
		// These commit only an spm C section, with no view, parameters or level tags.
		SpmEventBuilder().addSpmC("sideba").commitToWidgetClick()
	}

	// 我的页面-xz 点击
	fun trackXzWidgetClick() {
		SpmEventBuilder().addSpmC("xz").commitToWidgetClick()
	}

	/**
	 * 基础-白银游戏曝光（所有等级会员的 基础-白银游戏）
	 * tabId：played、order、test（对应 played_game、order_game、test_game）
	 * gameId：游戏gameId
	 */
	fun trackGameTabItem(view: View, tabId: String, gameId: Int, position: Int, level: Int, starLevel: Int) {
		// Only the three known tabs map to "<tab>_game". Any other value, including a different
		// letter case, reports "error", so a new tab needs its own branch here.
		val spmd = when(tabId) {
			"played" -> "played_game"
			"order" -> "order_game"
			"test" -> "test_game"
			else -> "error"
		}

		// tab_id 需要映射下 spmd 数据
		MetaLogTracker.getInstance()
			.createClickTracker(view, "myAllGame_bronze")
			.putParam("spmd", spmd)
			.putParam("game_id", gameId)
			.putParam(membershipLevelKey, level)
			.putParam(starLevelKey, starLevel)
			.putParam("position", position)
	}

	/**
	 * 基础白银-所有游戏页面曝光（所有等级会员的 基础-所有游戏）
	 */
	fun trackBronzeAll(view: View, level: Int, starLevel: Int) {
		MetaLogTracker.getInstance()
			.createClickTracker(view, "myAllGame_bronze")
			.putParam("spmd", "all")
			.putParam(membershipLevelKey, level)
			.putParam(starLevelKey, starLevel)
	}

	/**
	 * 基础-个人中心tab曝光tab（所有等级会员的 基础-tab）
	 */
	fun trackBronzeTab(view: View, tabId: String, level: Int, starLevel: Int) {
		// Unlike trackGameTabItem, tabId is sent unmapped, so "played" is recorded as "played" and
		// not as "played_game".
		MetaLogTracker.getInstance()
			.createClickTracker(view, "myAllGame_bronze")
			.putParam("spmd", tabId) // played、order、test
			.putParam(membershipLevelKey, level)
			.putParam(starLevelKey, starLevel)
	}

	/**
	 * 非基础空态曝光（所有等级会员的 非基础-空态）
	 */
	fun trackNotBronzeEmpty(view: View, level: Int, starLevel: Int) {
		// The spmd is fixed and has no tab part, unlike trackEmptyTab.
		MetaLogTracker.getInstance()
			.createClickTracker(view, "myAllGame_empty")
			.putParam("spmd", "notBronze_other")
			.putParam(membershipLevelKey, level)
			.putParam(starLevelKey, starLevel)
	}

	/**
	 * 基础-空态曝光（所有等级会员的 基础-空态）
	 *
	 * @param tabId tab的id
	 *  selectTabId = "played" played_other
	 *  selectTabId = "order" order_other
	 *  selectTabId = "test" test_other
	 */
	fun trackEmptyTab(view: View, tabId: String, level: Int, starLevel: Int) {
		// This is the same mapping as trackGameTabItem but with the "_other" suffix. For example,
		// "test" gives "test_other" and unknown tabs give "error".
		val spmd: String = when (tabId) {
			"played" -> "played_other"
			"order" -> "order_other"
			"test" -> "test_other"
			else -> "error"
		}
		MetaLogTracker.getInstance()
			.createClickTracker(view, "myAllGame_empty")
			.putParam("spmd", spmd)
			.putParam(membershipLevelKey, level)
			.putParam(starLevelKey, starLevel)
	}
}
