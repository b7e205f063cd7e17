/*
 * Abstract base fragment that satisfies the IContainer and tracking interfaces with mostly empty
 * defaults. Subclasses override only what they need. Its real behaviour is limited to a few
 * things. It stores an OnFragmentVisibleListener and reports background and foreground changes to
 * it. destroy is routed to onDestroy, and the fragment returns itself as the container's Fragment.
 * Loading, reloading, event firing and bridge setup methods do nothing here, and getCoreView and
 * getActualUri return null.
 */
package com.r2.diablo.sdk.passport.account.core.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.sdk.passport.account_container.fragment.BaseFragment
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.IContainerPageListener
import com.r2.diablo.sdk.passport.container_abstract.IWebContainerClientAdapter
import com.r2.diablo.sdk.tracker.TrackItem
import com.r2.diablo.sdk.tracker.TrackObservable
import com.r2.diablo.sdk.tracker.listener.fragment.FragmentLifecycleCallbacksCompact
import com.r2.diablo.sdk.tracker.listener.fragment.OnFragmentVisibleListener
import track.annotation.SpmaAnnotation
import org.json.JSONObject

@SpmaAnnotation(value = "account")
abstract class PassportAbsBaseFragment : BaseFragment(), IContainer, TrackObservable,
    FragmentLifecycleCallbacksCompact {

    /**
     * 窗口可见性改变时回调
     */
    private var mOnFragmentVisibleListener: OnFragmentVisibleListener? = null

    /**
     * Only one listener is kept; binding again replaces it, and binding null stops the
     * notifications.
     */
    override fun onBindFragmentVisibleListener(listener: OnFragmentVisibleListener?) {
        mOnFragmentVisibleListener = listener
    }

    override fun destroy() {
        // This calls the fragment lifecycle method directly, without going through a
        // FragmentManager.
        onDestroy()
    }

    override fun getTrackItem(): TrackItem {
        return TrackItem("")
    }

    override fun onBackground() {
        super.onBackground()
        // The parent's handling runs first, then the listener hears false for background.
        mOnFragmentVisibleListener?.onVisibleChanged(this, false)
    }

    override fun onForeground() {
        super.onForeground()
        // The listener hears true when the fragment returns to the foreground.
        mOnFragmentVisibleListener?.onVisibleChanged(this, true);
    }
    override fun fireEvent(event: String, data: JSONObject?) {

    }

    override fun preloadUri(uri: Uri) {

    }

    override fun loadUri(uri: Uri) {
    }

    override fun reload() {

    }

    override fun refresh() {

    }

    override fun onBackPress(): Boolean {
        // This reports false; any back handling belongs to subclasses.
        return false
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun getCoreView(): View? {
        return null
    }

    override fun onContainerForeground() {
    }

    override fun onContainerBackground() {
    }

    override fun getActualUri(): Uri? {
        return null;
    }

    override fun setupArgment(bundle: Bundle?) {
    }

    override fun setContainerPageListener(listener: IContainerPageListener) {
    }

    override fun setWebContainerClientAdapter(adapter: IWebContainerClientAdapter) {
    }

    override fun setBridgeSource(bridgeSource: IWVBridgeSource) {
    }
}
