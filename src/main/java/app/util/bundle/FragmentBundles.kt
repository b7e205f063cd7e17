package app.util.bundle

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * [Fragment.getArguments] 为空时创建新 [Bundle] 并通过 [Fragment.setArguments] 设置后返回。
 * 用于获取或初始化 Fragment 参数。
 *
 * 使用示例：
 * ```kotlin
 * val args = fragment.getOrCreateArguments()
 * args.putString("key", "value")
 * ```
 */
fun Fragment.getOrCreateArguments(): Bundle = arguments ?: Bundle().also { it -> setArguments(it) }
