/*
 * Contract for the framework runtime. It holds the application context and the collaborators
 * installed through its setters: notification center, fragment center, fragment interceptor and
 * resource interceptor. It keeps activities in per-task stacks and offers fragment loading,
 * fragment and dialog start requests, and notification posting. In EnvironmentImpl, the start,
 * load and notification methods call those collaborators, so the matching setters must run before
 * them.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;

import app.activity.FragmentCenter;
import app.activity.FragmentInterceptor;
import app.activity.Notification2;

import java.util.Stack;

/**
 * 运行环境上下文接口，定义fragment获取，管理fragment对应的activity
 */
public interface Environment {
	
	Context getApplicationContext();
	
	void installResources(Context context, Resources resources);
	
	BaseFragment loadFragment(String fragmentPageName);
	
	BaseDialogFragment loadDialogFragment(String fragmentPageName);

	void reInitFragment(final BaseFragment fragment);

	int getActivityStackSize();
	
	/**
	 * 得到进程栈顶的activity，考录taskid的情况
	 */
	Activity getCurrentActivity();
	
	/**
	 * Pushes without removing an earlier entry for the same activity; pushToActivityStackIfNeed
	 * removes that entry first.
	 */
	void pushToActivityStack(Activity activity);

	void pushToActivityStackIfNeed(Activity activity);
	
	/**
	 * Removes and returns the top activity of the most recently used task, or null when there is
	 * none.
	 */
	Activity popActivityStack();

	void finishAllActivities ();

	void removeActivity(Activity activity);

	/**
	 * Keys are task ids; each value holds that task's activities with the latest on top.
	 */
	SparseArray<Stack<Activity>> getActivityStack ();
	
	void setApplicationContext(Context context);
	
	void setNotificationCenter(NotificationCenter notificationCenter);
	
	void setFragmentCenter(FragmentCenter fragmentCenter);
	
	void setInterceptor(FragmentInterceptor interceptor);
	
	void setResourceInterceptor(ResourceInterceptor resourceInterceptor);
	
	void registerNotification(String name, INotify observer);
	
	void unregisterNotification(String name, INotify observer);
	
	void sendNotification(Notification2 notification);
	
	void sendNotification(String notificationType);
	
	void sendNotification(String notificationType, Bundle extra);
	
	/**
	 * The startType parameters are fragment page names, resolved by the fragment center or the
	 * interceptor.
	 */
	void startFragment(String startType);

	void startFragment(String startType, Bundle extra);

	void startFragmentWithFlag(String startType, Bundle extra, int startMode);

	void startFragmentForResult(String startType, IResultListener listener);

	void startFragmentForResult(String startType, Bundle extra, IResultListener listener);

	void startFragmentWithPop(String startType);

	void startFragmentWithPop(String startType, Bundle extra);

	void startDialogFragment(String startType, Bundle extra);

	void startDialogFragment(String startType, Bundle extra, IResultListener listener);

	/**
	 * The NoIntercept variants go to the fragment center directly and never consult the
	 * interceptor.
	 */
	void startDialogFragmentNoIntercept(String startType, Bundle extra, IResultListener listener);
	
	void startFragmentWithFlagNoIntercept(String startType, Bundle extra, int startMode);
	
	void startFragmentForResultNoIntercept(String startType, Bundle extra, IResultListener listener);

}
