/*
 * Holds one page of game accounts, starting empty with a default page.
 */
package cn.brivovia.unifiedaccount.app.fragment.pullup.bean

import androidx.annotation.Keep
import model.PageInfo as Page

@Keep
class PageGameAccountsRespBean {
    var list = ArrayList<GameAccountInfoBean>()
    var page = Page()
}
