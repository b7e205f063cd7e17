/*
 * Keeps activities grouped by task: mTaskArray maps each task id to a stack of its activities, and
 * mTaskIdStack orders task ids with the most recently pushed task on top. pushToTaskIdStack moves
 * an existing id to the top instead of adding a second copy. pushToActivityStack, removeActivity
 * and popActivityStack keep the two in step, dropping a task from both once its stack empties, and
 * getCurrentActivity reads the top activity of the top task. Fragment and dialog starts go to the
 * interceptor when it claims the page, otherwise to the fragment center. The activity-stack
 * methods synchronize on the instance; the fragment and notification methods do not.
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

import java.util.Iterator;
import java.util.Stack;

/**
 * 运行环境上下文实现类，定义fragment获取，管理fragment对应的activity，支持taskId
 */
public final class EnvironmentImpl implements Environment {

    public SparseArray<Stack<Activity>> mTaskArray = new SparseArray<Stack<Activity>>();
    public Stack<Integer> mTaskIdStack = new Stack<>();

    private void pushToTaskIdStack(int taskId) {
        if (mTaskIdStack.size() == 0) {
            mTaskIdStack.push(taskId);
            return;
        } else if (mTaskIdStack.peek() == taskId) {
            return;
        } else {
            removeToTaskIdStack(taskId);
            mTaskIdStack.push(taskId);
            return;
        }
    }

    /**
     * Stack iterates from the bottom, so this removes the oldest occurrence of taskId and stops;
     * an id that is not present is a no-op.
     */
    private void removeToTaskIdStack(int taskId) {
        Iterator<Integer> iterator = mTaskIdStack.iterator();
        while (iterator.hasNext()) {
            int item = iterator.next();
            if (item == taskId) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * Collaborators installed through the setters below; the start, load and notification methods
     * use them without null checks except for the two interceptors.
     */
    public Context mApplicationContext;
    public FragmentCenter mFragmentCenter;
    public NotificationCenter mNotificationCenter;
    public FragmentInterceptor mInterceptor;
    public ResourceInterceptor mResourceInterceptor;

    /**
     * The last activity passed to pushToActivityStack. Remove and pop do not clear it, and
     * getCurrentActivity falls back to it when no activities are tracked.
     */
    public Activity mCurrentActivity;

    @Override
    public synchronized void finishAllActivities(){
        try{
            for (int i = 0; i < mTaskArray.size(); i++) {
                int taskId = mTaskArray.keyAt(i);
                Stack<Activity> stack = mTaskArray.get(taskId);
                if (stack != null) {
                    Iterator<Activity> iterator = stack.iterator();
                    while (iterator.hasNext()) {
                        Activity item = iterator.next();
                        iterator.remove();
                        if (item != null) {
                            item.finish();
                        }
                    }
                }
                removeToTaskIdStack(taskId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized SparseArray<Stack<Activity>> getActivityStack() {
        return mTaskArray;
    }

    @Override
	public synchronized int getActivityStackSize() {
        int activitySize = 0;
        for (int i = 0; i < mTaskArray.size(); i++) {
            int taskId = mTaskArray.keyAt(i);
            Stack<Activity> stack = mTaskArray.get(taskId);
            if (stack != null) {
                activitySize += stack.size();
            }
        }
        return activitySize;
	}

	@Override
	public Context getApplicationContext() {
		return mApplicationContext;
	}

	@Override
	public synchronized Activity getCurrentActivity() {
        if (getActivityStackSize() == 0) {
            return mCurrentActivity;
        }

        Integer taskId = mTaskIdStack.peek();
        Stack<Activity> actStack = mTaskArray.get(taskId);
        if (actStack != null) {
            return actStack.peek();
        }

		return null;
	}

	@Override
	public void installResources(Context context, Resources resources) {
		if (mResourceInterceptor != null) {
			mResourceInterceptor.installResource(context, resources);
		}
	}
	
	@Override
	public BaseDialogFragment loadDialogFragment(String fragmentPageName) {
		return mFragmentCenter.createDialogFragment(fragmentPageName);
	}

	@Override
	public BaseFragment loadFragment(String fragmentPageName) {
		return mFragmentCenter.createFragment(fragmentPageName);
	}
	
	/**
	 * Returns null when there are no tasks, no task ids, or the top task's stack is missing or
	 * empty. Otherwise it removes the top activity through removeActivity, which also drops the
	 * task once it empties.
	 */
	@Override
	public synchronized Activity popActivityStack() {
		if (mTaskArray.size() == 0) {
			return null;
		}
		if (mTaskIdStack.isEmpty()) {
			return null;
		}
		Stack<Activity> stack = mTaskArray.get(mTaskIdStack.peek());
		if (stack == null || stack.isEmpty()) {
			return null;
		}
		Activity top = stack.peek();
		removeActivity(top);
		return top;
	}

	@Override
	public synchronized void pushToActivityStack(Activity activity) {
        int taskId = activity.getTaskId();
        if (mTaskArray.get(taskId) == null) {
            mTaskArray.put(taskId,new Stack<Activity>());
        }
        mTaskArray.get(taskId).push(activity);

        pushToTaskIdStack(taskId);
        mCurrentActivity = activity;
	}


    @Override
    public synchronized void pushToActivityStackIfNeed(Activity activity) {
	    if (mTaskArray.size() > 0) {
	        removeActivity(activity);
        }
        pushToActivityStack(activity);
    }

	@Override
	public void reInitFragment(BaseFragment fragment) {
		fragment.setEnvironment(this);
	}

	@Override
	public void registerNotification(String notificationType, INotify observer) {
		mNotificationCenter.addObserver(notificationType, observer);
	}

	@Override
	public synchronized void removeActivity(Activity activity) {
        if (mTaskArray.size() == 0) return;
        int taskId = activity.getTaskId();
        Stack<Activity> stack = mTaskArray.get(taskId);
        if (stack != null && stack.size() > 0) {
            stack.remove(activity);
            if (stack.size() == 0) {
                mTaskArray.remove(taskId);
                removeToTaskIdStack(taskId);
            }
        }
	}
	
	@Override
	public void sendNotification(Notification2 notification) {
		mNotificationCenter.postNotification(notification);
	}
	
	@Override
	public void setApplicationContext(Context context) {
		mApplicationContext = context;
	}
	
	@Override
	public void setFragmentCenter(FragmentCenter fragmentCenter) {
		mFragmentCenter = fragmentCenter;
	}
	
	@Override
	public void setInterceptor(FragmentInterceptor interceptor) {
		mInterceptor = interceptor;
	}
	
	@Override
	public void setNotificationCenter(NotificationCenter notificationCenter) {
		mNotificationCenter = notificationCenter;
	}
	
	@Override
	public void setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
		mResourceInterceptor = resourceInterceptor;
	}

	@Override
	public void startDialogFragment(String fragmentPageName, Bundle args) {
		startDialogFragment(fragmentPageName, args, null);
	}

	@Override
	public void startDialogFragmentNoIntercept(String fragmentPageName, Bundle args, IResultListener listener) {
		mFragmentCenter.showDialogFragment(fragmentPageName, args, listener);

	}

	@Override
	public void startFragment(String fragmentPageName) {
		startFragment(fragmentPageName, null);
	}

	@Override
	public void startFragmentForResult(String fragmentPageName, IResultListener listener) {
		startFragmentForResult(fragmentPageName, null, listener);
	}

	@Override
	public void startFragmentForResultNoIntercept(String fragmentPageName, Bundle args, IResultListener listener) {
		mFragmentCenter.startFragment(fragmentPageName, args, listener);
	}
	
	/**
	 * Interception is decided per call from the page name and args; a claimed request is handed
	 * over together with startMode.
	 */
	@Override
	public void startFragmentWithFlag(String fragmentPageName, Bundle args, int startMode) {
		if(mInterceptor != null && mInterceptor.needInterceptFragment(fragmentPageName, args)) {
			mInterceptor.interceptFragmentWithFlags(fragmentPageName, args, startMode);
		}else {
			mFragmentCenter.startFragmentWithFlags(fragmentPageName, args, startMode);
		}
	}

	@Override
	public void startFragmentWithFlagNoIntercept(String fragmentPageName, Bundle args, int startMode) {
		mFragmentCenter.startFragmentWithFlags(fragmentPageName, args, startMode);
	}

	@Override
	public void startFragmentWithPop(String fragmentPageName) {
		startFragmentWithPop(fragmentPageName, null);
	}

	@Override
	public void unregisterNotification(String notificationType, INotify observer) {
		mNotificationCenter.removeObserver(notificationType, observer);
	}

	@Override
	public void sendNotification(String notificationType) {
        mNotificationCenter.postNotification(Notification2.create(notificationType));
	}

	@Override
	public void startDialogFragment(String fragmentPageName, Bundle args, IResultListener listener) {
		if(mInterceptor != null && mInterceptor.needInterceptFragment(fragmentPageName, args)) {
			mInterceptor.interceptDialogFragment(fragmentPageName, args, listener);
		}else {
			mFragmentCenter.showDialogFragment(fragmentPageName, args, listener);
		}
	}

	@Override
	public void startFragment(String fragmentPageName, Bundle args) {
		startFragmentForResult(fragmentPageName, args, null);
	}

	@Override
	public void startFragmentForResult(String fragmentPageName, Bundle args, IResultListener listener) {
		if(mInterceptor != null && mInterceptor.needInterceptFragment(fragmentPageName, args)) {
			mInterceptor.interceptFragment(fragmentPageName, args, listener);
		}else {
			mFragmentCenter.startFragment(fragmentPageName, args, listener);
		}
	}

	@Override
	public void startFragmentWithPop(String fragmentPageName, Bundle args) {
		if(args == null){
			args = new Bundle();
			args.putInt("extra_ba_mode", 8);
		} else {
			int startMode = args.getInt("extra_ba_mode", 0);
			args.putInt("extra_ba_mode", startMode | 8);
		}
		startFragmentForResult(fragmentPageName, args, null);
	}

    @Override
    public void sendNotification(String notificationType, Bundle extra) {
        mNotificationCenter.postNotification(Notification2.create(notificationType, extra));
    }
}
