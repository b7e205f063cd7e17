/*
 * Chooses how a permission request is built and which screen shows it, through three
 * IPermissionRouter variants. Default decides at run time from the app's registered activities: it
 * uses the PermissionTasks task and com.taobao.runtimepermission.PermissionActivity, or
 * PermissionFlow and PermissionActivity. Fragment always uses PermissionFlow and navigates to
 * PermissionFragment. TaoBao always uses PermissionTasks and the runtimepermission activity. When
 * resolveOriginPackageInfo gives no activity list, Default probes single components through
 * PackageManager instead of reading a list.
 */
package com.r2.diablo.oneprivacy.permission.impl.request

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils

import com.r2.diablo.arch.component.navigation.Navigation

import permission.resolveOriginPackageInfo

import loader.PermissionTasks
import log.Logger2

class Router {

    open class Default : IPermissionRouter {
        /**
         * Example: if the manifest lists only the runtimepermission activity, the first scan
         * leaves the flag false and the second scan returns buildPermissionTask. If
         * PermissionActivity is listed too, the first scan sets the flag true and
         * PermissionFlow.createTask is used.
         */
        override fun createTask(context: Context, permissions: Array<out String>): PermissionTasks.Task {
            var isInSmartPermissionPackage: Boolean? = null
            // Starts from the resolver's package info; this is replaced below by a fresh
            // PackageManager lookup when that info or its activity list is missing.
            var packageInfo: PackageInfo? = resolveOriginPackageInfo()
            // Without resolver info, the manifest is probed. If PermissionActivity is not
            // registered but the runtimepermission one is, the PermissionTasks task is returned at
            // once.
            if (resolveOriginPackageInfo() == null || (resolveOriginPackageInfo()!!.activities == null)) {
                // If PermissionActivity resolves, nothing is thrown and the code falls through to
                // the full activity scan. Only when it is missing and the runtimepermission
                // activity resolves does the method return the PermissionTasks task right here.
                try {
                    context.packageManager.getActivityInfo(ComponentName(context, getPermissionActivity().name), 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    try {
                        context.packageManager.getActivityInfo(ComponentName(context, com.taobao.runtimepermission.PermissionActivity::class.java.name), 0)
                        return PermissionTasks.buildPermissionTask(context, permissions);
                    } catch (e2: Throwable) {
                        Logger2.error(e2)
                    }
                } catch (e: Throwable) {
                    Logger2.error(e)
                }
                // The activity list needs GET_ACTIVITIES; without that flag PackageInfo.activities
                // is null.
                packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            }

            if (packageInfo != null && packageInfo.activities != null) {
                for (activity in packageInfo.activities) {
                    if (TextUtils.equals(getPermissionActivity().name, activity.name)) {
                        isInSmartPermissionPackage = true
                        break
                    }
                }
                // Null becomes false only when a list was scanned; without a list the flag stays
                // null, which the check below also treats as not found.
                isInSmartPermissionPackage = isInSmartPermissionPackage ?: false
            }

            if (isInSmartPermissionPackage != true) {
                for (activity in packageInfo!!.activities) {
                    if (TextUtils.equals(com.taobao.runtimepermission.PermissionActivity::class.java.name, activity.name)) {
                        return PermissionTasks.buildPermissionTask(context, permissions);
                    }
                }
            }

            // Reached when PermissionActivity is listed, or when neither activity is listed.
            return PermissionFlow.createTask(context, permissions);
        }

        /**
         * Open, so a subclass can change it; every lookup in createTask and injectActivity goes
         * through this method.
         */
        override fun getPermissionActivity(): Class<*> {
           return PermissionActivity::class.java;
        }

        /**
         * 跳转activity前，检查目标activity是否已注册，未注册时改用可用的权限申请页
         *
         * @return 返回跳转的Intent
         */
        fun injectActivity(context: Context, intent: Intent): Intent {
            // setClass changes the passed intent itself, and every path returns that same object,
            // changed or not.
            try {
                // Without a resolver activity list, registration is tested by resolving single
                // components. An unregistered target goes to PermissionActivity if that one
                // resolves, otherwise to the runtimepermission activity. A target that is already
                // PermissionActivity goes straight to the runtimepermission one.
                if (resolveOriginPackageInfo() == null || resolveOriginPackageInfo()!!.activities == null) {

                    try {
                        // A null component makes !! throw; the Throwable handler below logs it and
                        // the intent stays as it was.
                        context.packageManager.getActivityInfo(intent.component!!, 0)

                    } catch (e1: PackageManager.NameNotFoundException) {
                        if (getPermissionActivity().name != intent.component?.className) {
                            try {
                                context.packageManager.getActivityInfo(ComponentName(context, getPermissionActivity().name), 0)
                                intent.setClass(context, getPermissionActivity());
                            } catch (e2: PackageManager.NameNotFoundException) {
                                intent.setClass(context, com.taobao.runtimepermission.PermissionActivity::class.java);
                            }
                        } else {
                            intent.setClass(context, com.taobao.runtimepermission.PermissionActivity::class.java);
                        }
                    } catch (e: Throwable) {
                        Logger2.error(e)
                    }

                    return intent
                }
                // Otherwise the app's own activity list is checked in order: the intent's target,
                // then PermissionActivity, then the runtimepermission activity. The first one
                // listed decides the class; if none is listed, the intent is left as it was.
                var isInSmartPermissionPackage: Boolean? = null
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)

                for (activity in packageInfo!!.activities) {
                    if (TextUtils.equals(intent.component?.className, activity.name)) {
                        isInSmartPermissionPackage = true
                        break
                    }
                }


                isInSmartPermissionPackage = isInSmartPermissionPackage ?: false

                return if (isInSmartPermissionPackage) {
                    intent;
                } else {
                    val activities = packageInfo.activities
                    for (activity in activities) {
                        if (TextUtils.equals(getPermissionActivity().name, activity.name)) {
                            isInSmartPermissionPackage = true
                            break
                        }
                    }

                    isInSmartPermissionPackage = isInSmartPermissionPackage ?: false
                    if (isInSmartPermissionPackage) {
                        intent.setClass(context,getPermissionActivity())
                        return intent;
                    }

                    for (activity in activities) {
                        if (TextUtils.equals(com.taobao.runtimepermission.PermissionActivity::class.java.name, activity.name)) {
                            isInSmartPermissionPackage = true

                            break
                        }
                    }


                    isInSmartPermissionPackage = isInSmartPermissionPackage ?: false
                    if (isInSmartPermissionPackage) {
                        intent.setClass(context, com.taobao.runtimepermission.PermissionActivity::class.java)
                    }
                    intent;
                }
            } catch (e: Throwable) {
                // Any failure in the lookups ends here, and the intent is returned with whatever
                // class it had.
                Logger2.error(e)
            }

            return intent;
        }

        override fun jumpTo(context: Context, intent: Intent) {
            // Starts whichever activity injectActivity settled on, using the caller's context.
            context.startActivity(injectActivity(context,intent))
        }
    }

    /**
     * Always builds the PermissionFlow task and shows the request inside PermissionFragment
     * through Navigation instead of starting an activity.
     */
    class Fragment:IPermissionRouter{
        override fun createTask(context: Context, permissions: Array<out String>): PermissionTasks.Task {
            return PermissionFlow.createTask(context,permissions)
        }

        override fun getPermissionActivity():Class<*>
        {
            return PermissionActivity::class.java
        }

        override fun jumpTo(context: Context, intent: Intent) {
            // The intent's target class is not used: its extras, or an empty Bundle when it has
            // none, go to Navigation with extra_ba_mode set to 32.
            val bundle = intent.extras ?: Bundle();
            bundle.putInt("extra_ba_mode", 32)
            Navigation.jumpTo(Navigation.Action(PermissionFragment::class.java.name, bundle))
        }
    }

    /**
     * Always uses the PermissionTasks task and the runtimepermission activity, with no
     * registration checks.
     */
    class TaoBao:IPermissionRouter{

        override fun createTask(context: Context, permissions: Array<out String>): PermissionTasks.Task {
            return PermissionTasks.buildPermissionTask(context,permissions);
        }

        override fun getPermissionActivity():Class<*>
        {
            return com.taobao.runtimepermission.PermissionActivity::class.java
        }

        override fun jumpTo(context: Context, intent: Intent) {
            // Overwrites whatever class the intent named.
            intent.setClass(context,com.taobao.runtimepermission.PermissionActivity::class.java)
            context.startActivity(intent)
        }
    }
}
