// Stand-in for the WindVane hybrid-container SDK: the base of managers that prepare web views ahead of use.
package android.taobao.windvane.extra.uc.preRender;

public abstract class BasePreInitManager<T> {
}
