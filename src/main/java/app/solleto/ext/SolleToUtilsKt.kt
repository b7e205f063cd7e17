/*
 * Utilities for the trade flow: prefixing log text, returning from a trade page to the nearest
 * other fragment, reading URL query parameters into a Bundle, opening the named local storage and
 * rewriting trade hosts for the configured environment. Parsing and host rewriting catch their own
 * exceptions, log them and still return a value.
 */
package app.solleto.ext

import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.r2.diablo.arch.componnent.gundamx.core.FragmentStackUtil
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.jym.trade.api.SolleToFacade

import framework.FrameworkFacade

import log.Logger2

import app.util.BundleBuilder2

import java.net.URL

/**
 * 非空字符串加上 SolleTo 前缀，否则返回 null
 */
fun String?.withSolleToPrefix(): String? {
    // For example "abc" gives "SolleTo: abc"; null or "" gives null.
    return if (isNullOrEmpty()) null else "SolleTo: $this"
}

/**
 * 从栈顶往下打开第一个非交易页面的 Fragment，找不到则打开首页
 */
fun openFirstNonTradeFragment(fragmentManager: FragmentManager) {
    // When this is null, nothing is opened.
    val backStackList = FragmentStackUtil.getCurrentFragments(fragmentManager)
    if (backStackList != null) {
        Logger2.log("expand === " + backStackList.javaClass.name)
        // Walks from the last entry down, matching class names against the two trade targets.
        for (i in backStackList.size - 1 downTo 0) {
            if (backStackList[i].javaClass.name != SolleToFacade.JYM_TRADE.targetClassName && backStackList[i].javaClass.name != SolleToFacade.JYM_TRADE2.targetClassName) {
                FrameworkFacade.getInstance().environment.startFragment(backStackList[i].javaClass.name, Bundle().apply {
                    putInt("extra_ba_mode", 4)
                })
                return
            }
        }
        // Reached when the list is empty or every entry is a trade page.
        FrameworkFacade.getInstance().environment.startFragment("cn.brivovia.gamemanager.modules.main.home.HomeFragment", Bundle().apply {
            putInt("extra_ba_mode", 4)
        })
    }
}

/**
 * 获取存储器
 */
fun getSolleToStorage(): DiablobaseLocalStorage {
    // The storage is looked up by the name "SolleTo" on each call.
    return DiablobaseLocalStorage.getInstance("SolleTo")
}

/**
 * 解析 url 中的参数
 */
fun parseQueryBundle(target: String?): Bundle {
    val builder = BundleBuilder2()
    try {
        val uri = Uri.parse(target)
        val sets = uri.queryParameterNames
        if (sets != null) {
            for (key in sets) {
                if ("pageType" != key) {
                    builder.putString(key, uri.getQueryParameter(key))
                }
            }
        }
    } catch (e: Exception)  {
        // On any parse error the bundle built so far is still returned.
        Logger2.logError(e)
    }
    return builder.create()
}

/**
 * 交易域名替换规则
 */
fun replaceSolleToDomain(urlStr: String): String {
    var url = urlStr
    try {
        Logger2.log("SolleToDomainReplace, url: $urlStr")
        // A malformed URL throws here; the error is logged and urlStr is returned unchanged.
        val host = URL(urlStr).host
        when (DiablobaseApp.getInstance().options.mTopEnv) {
            // For example host "m.trade.example" with environment 2 becomes "daily.trade.example";
            // other environment values leave the url unchanged.
            2 -> if (host.endsWith("m.trade.example") || host.endsWith("www.trade.example")) {
                url = url.replace(host, "daily.trade.example")
            }
            1 -> if (host.endsWith("m.trade.example") || host.endsWith("www.trade.example")) {
                url = url.replace(host, "pre-m.trade.example")
            }
        }
    } catch (e: java.lang.Exception) {
        Logger2.logError(e)
    }
    return url
}
