/*
 * Fills an IndexTitleView from card fields. The whole view is hidden when title, title image and
 * subtitle are all blank. Otherwise a title image wins over title text, and the "more" entry
 * prefers an image over text. Either kind of "more" entry needs a non-blank URL, which is opened
 * on click.
 */
@file:JvmName("IndexKtxUtilKt")

package cn.brivovia.gamemanager.modules.common.util

import android.os.Bundle
import cn.brivovia.gamemanager.business.common.util.isBlankText
import cn.brivovia.gamemanager.business.common.util.isNotBlankText
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.common.view.IndexTitleView
import cn.brivovia.library.nav.NGNavigation

fun IndexTitleView.bindCardTitle(
    title: String?,
    titleImg: String?,
    subTitle: String?,
    moreText: String?,
    moreImg: String?,
    moreUrl: String?,
) {
    if (title.isBlankText() && titleImg.isBlankText() && subTitle.isBlankText()){
        setGone()
        return
    }
    setVisible()
    if (titleImg.isNotBlankText()) {
        setTitleImageUrl(titleImg)
    } else {
        setTitleText(title)
    }
    setSubTitleText(subTitle)
    // A more image or more text without a URL is not shown. When both are present, the image is
    // used, and setMoreImageUrl hides the more text.
    if (moreImg.isNotBlankText() && moreUrl.isNotBlankText()) {
        setMoreImageUrl(moreImg!!)
        setMoreClickListener {
            if (moreUrl.isNotBlankText()) {
                NGNavigation.jumpTo(moreUrl, Bundle())
            }
        }
    } else if (moreText.isNotBlankText() && moreUrl.isNotBlankText()) {
        setMoreText(moreText)
        setMoreClickListener {
            if (moreUrl.isNotBlankText()) {
                NGNavigation.jumpTo(moreUrl, Bundle())
            }
        }
    } else {
        showMoreTextView(false)
    }


}
