/*
 * Shows a user's content by embedding a ContentListFragment inside this page. onInflateView
 * supplies the container layout, then onInitView adds the child. The child receives the ucid from
 * this fragment's arguments twice: through the shared view model and through its own argument
 * bundle. The remaining overrides only call through to the base class or do nothing.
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
import cn.brivovia.gamemanager.modules.community.personal.model.PersonalHomePageTabViewModel
import com.r2.diablo.framework.base.utils.viewModels

@KeepAnnotation
class PersonalHomePageFragment : BaseBizRootViewFragment(), View.OnClickListener {
    private val viewModel: PersonalHomePageTabViewModel by viewModels()
    /**
     * Holds the last child attached by addContentListFragment; it has to be set before the
     * transaction tag is built from it.
     */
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
        // Skips the work while the fragment is detached, since the child fragment manager and the
        // commit need a live host.
        if (!isAdded || activity == null) return
        // A missing ucid is read as -1, and the same default is repeated in the child's bundle
        // below.
        viewModel.ucId = getBundleArguments().getLong("ucid", -1)
        ContentListFragment().also {
            mContentFragment = it
            // The child reuses this fragment's view model, so both see the ucId set just above.
            it.setViewModel(viewModel)
            it.setBundleArguments(
                BundleBuilder2()
                    .putBoolean("publish_btn", false)
                    .putBoolean("has_ptr", false)
                    .putBoolean("style_state_view_top", true)
                    .putString("source", MomentSceneCode.SCENECODE_INDEX_SQUARE_HOT_TAB)
                    .putLong("ucid", getBundleArguments().getLong("ucid", -1))
                    .putString("card_name", "zy")
                    .putString("pageType", "gr_sy")
                    .create()
            )
            // replace drops any fragment already in follow_container. The tag is the class name
            // plus the child's hash, and commitNowAllowingStateLoss attaches the child at once
            // rather than queueing it, without throwing if state was already saved.
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.follow_container,
                    it,
                    ContentListFragment::class.java.name + mContentFragment.hashCode()
                ).commitNowAllowingStateLoss()
        }
    }
}
