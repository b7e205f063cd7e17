// Stand-in for androidx.recyclerview.widget.DefaultItemAnimator: the default animator; the stand-in RecyclerView
// plays no item animations.
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends SimpleItemAnimator {
}
