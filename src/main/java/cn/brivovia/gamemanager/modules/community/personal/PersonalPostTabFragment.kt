/*
 * Embeds a ContentListFragment in this tab, configured for a single ucid taken from the tab's
 * arguments. After onInflateView returns the tab layout, onInitView runs addContentListFragment.
 * That method copies the ucid into the PersonalPostTabViewModel and into the child's bundle, then
 * commits the child into follow_container. The other lifecycle overrides add no behaviour of their
 * own.
 */
package cn.brivovia.gamemanager.modules.community.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import keep.KeepAnnotation
import app.activity.Notification2
import app.util.BundleBuilder2
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.model.content.moment.MomentSceneCode
import cn.brivovia.gamemanager.modules.community.R
import cn.brivovia.gamemanager.modules.community.home.fragment.ContentListFragment
import cn.brivovia.gamemanager.modules.community.personal.model.PersonalPostTabViewModel
import com.r2.diablo.framework.base.utils.viewModels

@KeepAnnotation
class PersonalPostTabFragment : BaseBizRootViewFragment(), View.OnClickListener {

    /**
     * Handed to the child fragment, so the tab and its list read the same ucId.
     */
    private val viewModel: PersonalPostTabViewModel by viewModels()
    private var mContentFragment: ContentListFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_personal_content_tab,
            container, false
        )
    }

    override fun onInitView() {
        addContentListFragment()
    }

    override fun onClick(v: View?) {
    }

    override fun onNotify(notification: Notification2) {
    }

    override fun onForeground() {
        super.onForeground()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isParent() = true

    private fun addContentListFragment() {
        // Returns early when not attached to an activity, because childFragmentManager cannot host
        // a child then.
        if (!isAdded || activity == null) return
        viewModel.ucId = getBundleArguments().getLong("ucid", -1)
        ContentListFragment().also {
            mContentFragment = it
            // The child gets its view model and arguments before the transaction, so both are in
            // place when it is attached.
            it.setViewModel(viewModel)
            // Of these entries, only card_name "tz_ft" differs from the other personal tabs; ucid
            // falls back to -1 when the tab received none.
            it.setBundleArguments(
                BundleBuilder2()
                    .putBoolean("publish_btn", false)
                    .putBoolean("has_ptr", false)
                    .putBoolean("style_state_view_top", true)
                    .putLong("ucid", getBundleArguments().getLong("ucid", -1))
                    .putString("source", MomentSceneCode.SCENECODE_INDEX_SQUARE_HOT_TAB)
                    .putString("card_name", "tz_ft")
                    .putString("pageType", "gr_sy")
                    .create()
            )
            // The tag hashes mContentFragment, which was assigned just above; if that assignment
            // moved below this point, every tag would end in the hash of null. The commit runs
            // synchronously and tolerates saved state.
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.follow_container,
                    it,
                    ContentListFragment::class.java.name + mContentFragment.hashCode()
                ).commitNowAllowingStateLoss()
        }
    }
}
