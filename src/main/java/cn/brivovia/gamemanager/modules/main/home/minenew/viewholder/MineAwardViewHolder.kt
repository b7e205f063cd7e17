/*
 * Binds a list of award items into four fixed slots of one row, with three spacer views between
 * neighbouring slots. onCreateView looks up the slots and spacers once. onBindItemData then shows
 * one slot per item, up to four, and hides the rest along with the spacer before each hidden slot.
 * Each AwardItemHolder shows either an icon or a number and reports its exposure. On tap it opens
 * the item's jump URL, asking the user to log in first when needed.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder

import account.login2.LoginCallback2
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.mine.MineTracker
import app.route.RouteRequest
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.AwardItem
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import com.r2.diablo.arch.component.navigation.Navigation

class MineAwardViewHolder(itemView: View) : BizLogItemViewHolder<List<AwardItem>>(itemView) {

    /**
     * Both lists are lateinit and filled in onCreateView, so onBindItemData must not run before
     * it.
     */
    private lateinit var mAwardItemHolders: ArrayList<AwardItemHolder>
    /**
     * Spacer i sits before slot i + 1, so slot 0 has none and three spacers serve four slots.
     */
    private lateinit var mSpaceList: ArrayList<FrameLayout>

    class AwardItemHolder(
        var rootView: View
    ) {
        private val assetNameView: TextView = rootView.findViewById(R.id.tv_asset_name)
        private val iconView: ImageLoadView = rootView.findViewById(R.id.iv_asset_icon)
        private val numView: TextView = rootView.findViewById(R.id.tv_asset_num)

        fun bind(awardItem: AwardItem, position: Int) {
            assetNameView.text = awardItem.title

            // With no icon URL the number text is shown in place of the icon; otherwise the number
            // is hidden and the URL goes to ImageUtils.loadImageOrHide.
            if (TextUtils.isEmpty(awardItem.iconUrl)) {
                numView.text = awardItem.num
                iconView.setGone()
                numView.setVisible()
            } else {
                numView.setGone()
                ImageUtils.loadImageOrHide(iconView, awardItem.iconUrl)
            }

            // Rebuilt on every bind, so a recycled slot always acts on its current item; an empty
            // jump URL makes the tap do nothing.
            rootView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!TextUtils.isEmpty(awardItem.jumpUrl)) {
                        if (AccountHelper.getAccountManager().isLogin) {
                            Navigation.jumpTo(awardItem.jumpUrl, null)
                        } else {
                            // When logged out, the jump happens only in the success callback;
                            // cancelling or failing login leaves the user on this page.
                            AccountHelper.getAccountManager()
                                .startLogin(RouteRequest.of("user_center"), object : LoginCallback2 {
                                    override fun onLoginSucceed() {
                                        Navigation.jumpTo(awardItem.jumpUrl, null)
                                    }

                                    override fun onLoginCancel() {

                                    }

                                    override fun onLoginFailed(loginType: String?, errorCode: Int, errorMsg: String?) {

                                    }

                                })
                        }
                    }
                }
            })

            // The position is 1-based, as passed from onBindItemData.
            MineTracker.trackAssetColumn(rootView, awardItem, position)
        }
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)

        mAwardItemHolders = ArrayList()
        mAwardItemHolders.add(AwardItemHolder(convertView.findViewById(R.id.awardLayout1)))
        mAwardItemHolders.add(AwardItemHolder(convertView.findViewById(R.id.awardLayout2)))
        mAwardItemHolders.add(AwardItemHolder(convertView.findViewById(R.id.awardLayout3)))
        mAwardItemHolders.add(AwardItemHolder(convertView.findViewById(R.id.awardLayout4)))

        mSpaceList = ArrayList()
        mSpaceList.add(convertView.findViewById(R.id.fl_view1))
        mSpaceList.add(convertView.findViewById(R.id.fl_view2))
        mSpaceList.add(convertView.findViewById(R.id.fl_view3))
    }

    override fun onBindItemData(data: List<AwardItem>) {
        super.onBindItemData(data)

        val dataSize = data.size
        // Items beyond the four slots are ignored; for example, six items fill only slots 0 to 3.
        val awardItemSize = dataSize.coerceAtMost(mAwardItemHolders.size)

        // 显示有数据的
        for (i in 0 until awardItemSize) {
            val holder = mAwardItemHolders[i]
            val spaceSize = mSpaceList.size
            // Slot 0 has no spacer in front of it; slot i uses spacer i - 1.
            val space = if (i - 1 < 0 || spaceSize < i - 1) {
                null
            } else {
                mSpaceList[i - 1]
            }
            // The 1-based position i + 1 is what the tracker receives.
            holder.bind(data[i], i + 1)
            holder.rootView.setVisible()
            space?.let {
                it.setVisible()
            }
        }

        // 隐藏没有数据的
        for (j in dataSize until mAwardItemHolders.size) {
            (mAwardItemHolders[j].rootView).setGone()
            // Hiding starts at dataSize, so with two items slots 2 and 3 and spacers 1 and 2 are
            // hidden. Spacer 0, between the two shown slots, stays visible from the first loop.
            val spaceSize = mSpaceList.size
            if ((j - 1) >= 0 && spaceSize > (j-1)) {
                (mSpaceList[j - 1]).setGone()
            }
        }
    }

    companion object {
        @JvmStatic
        fun getLayoutId(): Int = LAYOUT_ID

        /**
         * Read through the JvmStatic getLayoutId, so Java callers can call it as a static method.
         */
        val LAYOUT_ID = R.layout.component_user_award

    }

}
