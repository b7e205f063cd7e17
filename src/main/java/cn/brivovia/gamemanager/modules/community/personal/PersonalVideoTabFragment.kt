/*
 * Hosts a ContentListFragment for a single user's ucid inside this tab. onInflateView provides the
 * layout holding follow_container, and onInitView then calls addContentListFragment. That method
 * stores the ucid in the PersonalVideoTabViewModel, passes the same model and a bundle to a fresh
 * child, and swaps the child into the container. The click, notification, foreground and destroy
 * overrides contribute nothing beyond the base class.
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
import cn.brivovia.gamemanager.modules.community.personal.model.PersonalVideoTabViewModel
import com.r2.diablo.framework.base.utils.viewModels

@KeepAnnotation
class PersonalVideoTabFragment : BaseBizRootViewFragment(), View.OnClickListener {

    /**
     * Shared with the child list, which reads ucId from it after addContentListFragment sets it.
     */
    private val viewModel: PersonalVideoTabViewModel by viewModels()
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
        // Does nothing when the fragment is detached or has no activity, since the child
        // transaction needs an attached host.
        if (!isAdded || activity == null) return
        viewModel.ucId = getBundleArguments().getLong("ucid", -1)
        ContentListFragment().also {
            // Kept as the current child; it must be assigned before the tag below is built from
            // its hash.
            mContentFragment = it
            it.setViewModel(viewModel)
            // Each call builds a new bundle; card_name "sp" is the only entry not shared with the
            // other personal tabs, and a missing ucid becomes -1.
            it.setBundleArguments(
                BundleBuilder2()
                    .putBoolean("publish_btn", false)
                    .putBoolean("has_ptr", false)
                    .putBoolean("style_state_view_top", true)
                    .putLong("ucid", getBundleArguments().getLong("ucid", -1))
                    .putString("source", MomentSceneCode.SCENECODE_INDEX_SQUARE_HOT_TAB)
                    .putString("card_name", "sp")
                    .putString("pageType", "gr_sy")
                    .create()
            )
            // replace removes whatever already sits in follow_container.
            // commitNowAllowingStateLoss finishes before returning, so the child is attached when
            // onInitView ends, and it does not throw after state is saved.
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.follow_container,
                    it,
                    ContentListFragment::class.java.name + mContentFragment.hashCode()
                ).commitNowAllowingStateLoss()
        }
    }
}
