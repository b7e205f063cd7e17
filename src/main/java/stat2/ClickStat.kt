/*
 * Sends click tracking for buttons, list items, banners and cards. The first two methods build a
 * "click" item-click event with BizLogBuilder and commit it at once, adding the caller's bundle
 * before the fixed keys. The last two only attach parameters to a view through TrackItem and
 * commit nothing here.
 */
package stat2

import android.os.Bundle
import android.view.View
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.sdk.tracker.TrackItem

/**
 * The private constructor leaves the companion's static methods as the only entry points.
 */
class ClickStat private constructor() {

    companion object {

        @JvmStatic
        fun trackButtonClick(btnName: String, argsBundle: Bundle?) {
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs(argsBundle)
                .setArgs("btn_name", btnName)
                .commit()
        }

        @JvmStatic
        fun trackItemClick(btnName: String?, position: Int, argsBundle: Bundle?) {
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs(argsBundle)
                .setArgs("position", position)
                .setArgs("btn_name", btnName)
                .commit()
        }

        @JvmStatic
        fun trackBannerClick(view: View, activityId: String?, argsBundle: Bundle?) {
            // Banner and card tracking differ only in sub_card_name, type and position. A banner
            // always reports position 1 with type nrmb, while a card passes its own position with
            // type tw. The id goes into both c_id and cid.
            TrackItem.bindTrackItem(view, "")
                .putParam("sub_card_name", "banner")
                .putParam("btn_name", "block")
                .putParam("c_id", activityId)
                .putParam("c_type", "nrmb")
                .putParam("cid", activityId)
                .putParam("cname", "nrmb")
                .putParam("position", 1)
                .putBundle(argsBundle)
        }

        @JvmStatic
        fun trackCardClick(view: View, contentId: String?, position: Int, argsBundle: Bundle?) {
            TrackItem.bindTrackItem(view, "")
                .putParam("sub_card_name", "zd")
                .putParam("c_id", contentId)
                .putParam("c_type", "tw")
                .putParam("btn_name", "block")
                .putParam("cid", contentId)
                .putParam("cname", "tw")
                .putParam("position", position)
                .putBundle(argsBundle)
        }
    }
}
