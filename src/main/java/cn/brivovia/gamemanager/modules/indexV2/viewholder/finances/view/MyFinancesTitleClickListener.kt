/*
 * Navigates to the constructor's url whenever its view is clicked, passing no extra navigation
 * arguments.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.view

import android.view.View
import com.r2.diablo.arch.component.navigation.Navigation

class MyFinancesTitleClickListener(val url: String?) : View.OnClickListener{
    override fun onClick(v: View?) {
        Navigation.jumpTo(url, null)
    }
}
