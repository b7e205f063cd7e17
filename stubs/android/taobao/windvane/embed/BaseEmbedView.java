// Stand-in for the WindVane hybrid-container SDK: a native view a page embeds.
package android.taobao.windvane.embed;

public abstract class BaseEmbedView {
}
