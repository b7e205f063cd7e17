/*
 * Checks whether an app operation is permitted for this app by calling AppOpsManager reflectively.
 * isOpAllowed reads the op's numeric code from a static field named by opName. It then calls
 * checkOpNoThrow with that code, the app's uid and its package name, and treats only MODE_ALLOWED
 * as permission. isNotificationAllowed applies this to OP_POST_NOTIFICATION for the SDK's
 * Application.
 */
package app.device;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import log.Logger2;
import app.prefs2.SdkEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings("unchecked")
public class AppOpsChecker {
	/**
	 * Reads a static int field by name; getInt ignores its object argument for static fields.
	 * Returns 0 when the field cannot be read.
	 */
	public static int getOpCode(Class cls, String fieldName) {
		int val = 0;
		try {
			Field field = cls.getDeclaredField(fieldName);
			field.setAccessible(true);
			val = field.getInt(cls);
		} catch (Exception e) {
			Logger2.warn(e);
		}
		return val;
	}

	public static Object invokeMethod(Object obj, String name,
			Class[] paramsTypes, Object[] args) {
		Object result = null;
		try {
			// getMethod finds only public methods, inherited ones included; any failure is logged
			// and returns null.
			Method method = obj.getClass().getMethod(name, paramsTypes);
			method.setAccessible(true);
			result = method.invoke(obj, args);
		} catch (Exception e) {
			Logger2.warn(e);
		}
		return result;
	}

	public static boolean isAppOpsAvailable(Context context) {
		return context.getSystemService("appops") != null;
	}

	public static boolean isOpAllowed(Context context, String opName) {

		try {
			Object appops = context.getSystemService("appops");
			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;
			Class appOpsClass = Class.forName("android.app.AppOpsManager");
			int checkOp = getOpCode(appOpsClass, opName);
			Class[] paramsTypes = new Class[3];
			paramsTypes[0] = Integer.TYPE;
			paramsTypes[1] = Integer.TYPE;
			paramsTypes[2] = String.class;
			Object checkOpNoThrow = invokeMethod(appops, "checkOpNoThrow",
					paramsTypes, new Object[] { checkOp, uid, pkg });

			// A null result from a failed reflective call counts as not allowed.
			return checkOpNoThrow != null
					&& (Integer) checkOpNoThrow == AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			Logger2.warn(e);
			return false;
		}
	}

	public static boolean isNotificationAllowed() {
		Application applicationContext = SdkEnvironment.getInstance().getApplication();
		return isAppOpsAvailable(applicationContext)
				&& isOpAllowed(applicationContext, "OP_POST_NOTIFICATION");
	}
}
