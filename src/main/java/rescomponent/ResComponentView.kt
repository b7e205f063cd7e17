package rescomponent

import android.content.Context
import android.widget.FrameLayout
import app.privitec.ComponentHost

/**
 * View 形式的资源位组件：由 ComponentFactory 以 (Context) 构造函数创建
 */
abstract class ResComponentView<T>(context: Context) : FrameLayout(context), ComponentHost<T>
