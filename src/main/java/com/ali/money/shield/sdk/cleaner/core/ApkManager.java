/*
 * Reads package name, label and version from APK archives and answers queries about installed
 * packages. Archive parsing runs parseApkEntity, then buildApkEntity, with readApkTitle
 * reflectively loading the archive's own resources to resolve its label; tryToParsePackage turns
 * the outcome into a VERIFY_ status code. Verification can run remotely through ApkVerifyClient,
 * where verifyApkFile blocks on a VerifyResultWaiter until a callback fires, or locally through
 * verifyApkFileForService, which hands tryToParsePackage's name and descriptor to a native method.
 * The instance side, usable after onCreate, caches the installed package list in a lowercase-keyed
 * map and builds each ApkEntity lazily on first lookup.
 */
package com.ali.money.shield.sdk.cleaner.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.ali.money.shield.sdk.utils.CUtils;
import com.ali.money.shield.sdk.utils.LogHelper;
import com.ali.money.shield.sdk.utils.QdLog;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import app.route2.ServiceModule;

public class ApkManager extends ServiceModule {

	private static final String TAG = LogHelper.makeLogTag(ApkManager.class);

	/**
	 * Status codes stored in ApkEntity.result, returned by tryToParsePackage and
	 * verifyApkFileInternal, and carried by VerifyApkException.errorCode.
	 */
	public static final int VERIFY_OK               = 7;
	public static final int VERIFY_INVALID_APK      = 8;
	public static final int VERIFY_OUT_OF_MEMORY    = 9;
	public static final int VERIFY_FILE_NOT_EXIST   = 241;
	public static final int VERIFY_ACCESS_DENIED    = 242;
	public static final int VERIFY_EMPTY_FILE       = 243;
	public static final int VERIFY_UNZIP_ERROR      = 244;
	public static final int VERIFY_REMOTE_ERROR     = 254;
	public static final int VERIFY_ERROR            = 255;

	public static final int EXIT_SUCCESS            = 0;
	public static final int EXIT_FAILURE            = 1;

    /**
     * Class names looked up with Class.forName in readApkTitle, since the parser and AssetManager
     * members used there are reached only by reflection.
     */
    public static final String PATH_AssetManager = "android.content.res.AssetManager";
    public static final String PATH_PackageParser = "android.content.pm.PackageParser";

	/**
	 * Returns null when the archive cannot be read; only OutOfMemoryError escapes, so
	 * tryToParsePackage can report it as VERIFY_OUT_OF_MEMORY instead of VERIFY_INVALID_APK.
	 */
	private static ApkEntity parseApkEntity(Context context, String filePath, int properties)
			throws OutOfMemoryError {

        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo pi = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            ApkEntity ai = buildApkEntity(pm, pi, properties);
            // Bit 2 asks for the label. The label from getApplicationLabel is replaced with the
            // one read from the archive's own resources whenever readApkTitle resolves one; a null
            // title keeps the first label.
            if (ai != null && (properties & 2) == 2) {
                String title = readApkTitle(context, filePath);
                if (title != null) {
                    ai.setLabel(title);
                }
            }
            return ai;
        } catch (OutOfMemoryError e) {
            QdLog.d(TAG, e.toString());
            // Requests a collection before rethrowing, so the caller's error handling has a better
            // chance of running with memory freed.
            System.gc();
            throw e;
        } catch (Throwable e) {
            QdLog.d(TAG, e.toString());
            return null;
        }
	}


	/**
	 * Fills only what the properties bit mask asks for: bit 2 label, bit 8 versionCode, bit 4
	 * versionName; the package name is always set. With properties -1 every bit is set, so all
	 * three are filled. A null PackageInfo gives null.
	 */
	private static ApkEntity buildApkEntity(PackageManager pm, PackageInfo pi, int properties){
		if(pi == null){
			return null;
		}
		final ApplicationInfo app = pi.applicationInfo;
        ApkEntity ai = new ApkEntity();
        ai.setPackageName(pi.packageName);
        if((properties & 2) == 2){
            CharSequence label = pm.getApplicationLabel(app);
            if (label != null)
            	ai.setLabel(label.toString());
		}
        if((properties & 8) == 8){
        	ai.setVersionCode(pi.versionCode);
		}
        if((properties & 4) == 4){
        	ai.setVersionName(pi.versionName);
		}

        return ai;
	}

    /**
     * Passing -1 sets every property bit, so the remote verifier is asked for label and both
     * version fields.
     */
    public static ApkEntity readApkInfoVerify(Context context, String filePath) throws VerifyApkException {
        return verifyApkFile(context, filePath, -1);
    }

    /**
     * Parses the archive with the hidden PackageParser, opens its resources through a new
     * AssetManager pointed at the file, and resolves applicationInfo.labelRes with the host's
     * display metrics and configuration. Returns null when labelRes is 0, the text is null, or any
     * step fails.
     */
    public static String readApkTitle(Context context, String path) {
        String apptitle = null;
        Object assetMag = null;
        try {
            // First attempt: the PackageParser(String) constructor together with
            // parsePackage(File, String, DisplayMetrics, int).
            Class<?> parserClass = Class.forName(PATH_PackageParser);
            Constructor<?> parserConstructor = parserClass.getConstructor(String.class);
            Object parser = parserConstructor.newInstance(path);
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            File apkFile = new File(path);
            Method parsePackage = parserClass.getDeclaredMethod("parsePackage", File.class, String.class,
                    DisplayMetrics.class, int.class);
            Object pkg = parsePackage.invoke(parser, apkFile, path, metrics, 0);

            // The parsed package's applicationInfo is read by field name, so it works on whatever
            // class parsePackage returns.
            Field appInfoField = pkg.getClass().getDeclaredField("applicationInfo");
            ApplicationInfo appInfo = (ApplicationInfo) appInfoField.get(pkg);

            Class<?> assetMagClass = Class.forName(PATH_AssetManager);
            Constructor<?> assetMagConstructor = assetMagClass.getConstructor();
            assetMag = assetMagConstructor.newInstance();
            Method addAssetPath = assetMagClass.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetMag, path);
            Class<Resources> hostResClass = Resources.class;
            Resources hostRes = context.getResources();
            // The Resources constructor is found from the runtime classes of the AssetManager,
            // DisplayMetrics and Configuration objects rather than from declared types.
            Constructor<Resources> hostResConstructor = hostResClass.getConstructor(assetMag.getClass(),
                    hostRes.getDisplayMetrics().getClass(), hostRes.getConfiguration().getClass());
            Resources appRes = hostResConstructor.newInstance(assetMag, hostRes.getDisplayMetrics(),
                    hostRes.getConfiguration());

            int labelRes = appInfo.labelRes;
            if(labelRes != 0) {
                CharSequence label = appRes.getText(labelRes);
                if(label != null){
                    apptitle = label.toString();
                }
            }

            return apptitle;
        } catch (NoSuchMethodException e) {
            closeAssets(assetMag);
            QdLog.d(TAG, e.toString());
            // Fall back to the older PackageParser API
            try {
                Class<?> parserClass = Class.forName(PATH_PackageParser);
                Constructor<?> parserConstructor = parserClass.getConstructor();
                Object parser = parserConstructor.newInstance();
                DisplayMetrics metrics = new DisplayMetrics();
                metrics.setToDefaults();
                File apkFile = new File(path);

                Method parsePackage = parserClass.getDeclaredMethod("parsePackage", File.class, int.class);
                Object pkg = parsePackage.invoke(parser, apkFile, 0);

                Field appInfoField = pkg.getClass().getDeclaredField("applicationInfo");
                ApplicationInfo appInfo = (ApplicationInfo) appInfoField.get(pkg);

                Class<?> assetMagClass = Class.forName(PATH_AssetManager);
                Constructor<?> assetMagConstructor = assetMagClass.getConstructor();
                assetMag = assetMagConstructor.newInstance();
                Method addAssetPath = assetMagClass.getDeclaredMethod("addAssetPath", String.class);
                addAssetPath.invoke(assetMag, path);
                Class<Resources> hostResClass = Resources.class;
                Resources hostRes = context.getResources();
                Constructor<Resources> hostResConstructor = hostResClass.getConstructor(assetMag.getClass(),
                        hostRes.getDisplayMetrics().getClass(), hostRes.getConfiguration().getClass());
                Resources appRes = hostResConstructor.newInstance(assetMag, hostRes.getDisplayMetrics(),
                        hostRes.getConfiguration());

                int labelRes = appInfo.labelRes;
                if(labelRes != 0) {
                    CharSequence label = appRes.getText(labelRes);
                    if(label != null){
                        apptitle = label.toString();
                    }
                }

                return apptitle;
            } catch (NoSuchMethodException ex) {
                QdLog.d(TAG, ex.toString());
            }catch (OutOfMemoryError ie) {
                QdLog.d(TAG, ie.toString());
                System.gc();
            } catch (Throwable ie) {
                QdLog.d(TAG, ie.toString());
            }

        }catch (OutOfMemoryError ie) {
            QdLog.d(TAG, ie.toString());
            System.gc();
        } catch (Throwable e) {
            QdLog.d(TAG, e.toString());
        } finally {
            // Runs on every path, including the early returns, so the AssetManager opened on the
            // archive is released.
            closeAssets(assetMag);
        }

        return apptitle;
    }

    /**
     * The instanceof test also covers null, which happens when a failure occurs before the
     * AssetManager is created.
     */
    private static void closeAssets(Object assetMag) {
        if (assetMag instanceof AssetManager) {
            ((AssetManager) assetMag).close();
        }
    }

	/**
	 * Maps the parse outcome to a status and, when pInfo is given, copies the parsed fields into
	 * it and sets pInfo.result to the same code. Example: a file getPackageArchiveInfo cannot read
	 * gives a null entity, so 8 (VERIFY_INVALID_APK) is returned and stored.
	 */
	public static int tryToParsePackage(Context ctx, String fileName, int properties, ApkEntity pInfo) {
        try {
            ApkEntity info = parseApkEntity(ctx, fileName, properties);
            if(info != null) {
                if(pInfo != null) {
                    pInfo.copy(info);
                    pInfo.result = VERIFY_OK;
                }
                return VERIFY_OK;
            }
            if(pInfo != null) {
                pInfo.copy(info);
                pInfo.result = VERIFY_INVALID_APK;
            }
            return VERIFY_INVALID_APK;
        } catch(OutOfMemoryError e) {
            QdLog.w(TAG, "tryToParsePackage: exception: " + e);
            if(pInfo != null) {
                pInfo.copy(null);
                pInfo.result = VERIFY_OUT_OF_MEMORY;
            }
            return VERIFY_OUT_OF_MEMORY;
		} catch(Throwable e) {
			QdLog.w(TAG, "tryToParsePackage: exception: " + e);
			if(pInfo != null) {
                pInfo.copy(null);
                pInfo.result = VERIFY_ERROR;
            }
			return VERIFY_ERROR;
		}
	}

    /**
     * errorCode is one of the VERIFY_ codes: VERIFY_FILE_NOT_EXIST or VERIFY_REMOTE_ERROR from
     * verifyApkFile itself, or whatever code the remote verifier reported.
     */
    public static class VerifyApkException extends Exception {

        public int errorCode;

        public VerifyApkException(int code, String detail) {
            super(detail);
            errorCode = code;
        }

    }

    /**
     * Hands the asynchronous verify callback back to the thread blocked in verifyApkFile. Both
     * callbacks that deliver a result take the lock before writing and signalling, so the waiter
     * sees the fields once await returns.
     */
    public static class VerifyResultWaiter implements ApkVerifyClient.VerifyListener {

        public int result = VERIFY_OK;
        public ApkEntity entity = null;

        public ReentrantLock lock = new ReentrantLock();
        public Condition condition = lock.newCondition();

        @Override
        public void onVerifyResult(String filePath, int result, ApkEntity entity) {
            lock.lock();
            this.result = result;
            this.entity = entity;
            condition.signal();
            lock.unlock();
        }

        @Override
        public void onVerifyStarted(String filePath) {

        }

        @Override
        public void onVerifyFailed(String filePath) {
            lock.lock();
            // Only the code is set here; entity keeps its earlier value.
            this.result = VERIFY_ERROR;
            condition.signal();
            lock.unlock();
        }

    }

    /**
     * Sends the file to the remote verifier and blocks until it answers. Returns the verifier's
     * entity only when the result is VERIFY_OK; any other code, a failed connection or an
     * interrupt becomes a VerifyApkException.
     */
    public static ApkEntity verifyApkFile(Context context, String filePath, int properties)
            throws VerifyApkException {

        if (TextUtils.isEmpty(filePath)) {
            throw new VerifyApkException(VERIFY_FILE_NOT_EXIST, "file not exists: " + filePath);
        } else {
            VerifyResultWaiter waiter = new VerifyResultWaiter();
            // Preset to VERIFY_ERROR so a wake-up without a delivered result is not read as
            // success.
            waiter.result = VERIFY_ERROR;
            QdLog.d(TAG, "Verifying file: " + filePath);
            try {
                // The lock is taken before the request is sent, and await releases it. A callback
                // on another thread therefore cannot signal before this thread is waiting.
                waiter.lock.lock();
                if (!ApkVerifyClient.requestVerify(context, filePath, properties, waiter)) {
                    throw new VerifyApkException(VERIFY_REMOTE_ERROR, "verify connection error.");
                }
                waiter.condition.await();
                if (waiter.result != VERIFY_OK) {
                    throw new VerifyApkException(waiter.result, "invalid apk file.");
                }
                return waiter.entity;
            } catch (InterruptedException e) {
                QdLog.w(TAG, "wait for verify result error.", e);
                throw new VerifyApkException(VERIFY_REMOTE_ERROR, "interrupted: " + e);
            } finally {
                // Runs after await has re-acquired the lock, or after the request failed while the
                // lock was still held, so the unlock always matches the lock taken above.
                waiter.lock.unlock();
                QdLog.d(TAG, "Verified: " + waiter.result);
            }
        }
    }

    /**
     * Passes the name and JNI-style descriptor of tryToParsePackage to the native verifier, along
     * with the caller's arguments. Any failure in building these or in the native call gives
     * VERIFY_ERROR.
     */
    public static int verifyApkFileInternal(Context context, String filePath, int properties, ApkEntity info) {
        try {
            Method method = ApkManager.class.getDeclaredMethod("tryToParsePackage", Context.class, String.class, int.class, ApkEntity.class);
            String name = method.getName();
            String sig;
            // Above N_MR1 the descriptor is a fixed string matching tryToParsePackage's parameter
            // and return types.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                sig = "(Landroid/content/Context;Ljava/lang/String;ILcom/ali/money/shield/sdk/cleaner/core/ApkEntity;)I";
            } else {
                // Older runtimes expose the JNI signature through the hidden Method.getSignature()
                try {
                    Method getSignature = method.getClass().getDeclaredMethod("getSignature");
                    getSignature.setAccessible(true);
                    // Converts dotted class names to slash form; for example java.lang.String
                    // becomes java/lang/String.
                    sig = ((String) getSignature.invoke(method)).replace('.', '/');
                } catch (Exception e) {
                    sig = "(Landroid/content/Context;Ljava/lang/String;ILcom/ali/money/shield/sdk/cleaner/core/ApkEntity;)I";
                }
            }
            return verifyApkFileNative(name, sig, context, filePath, properties, info);
        } catch (NoSuchMethodException e) {
            QdLog.w(TAG, "verifyApkFile error: " + e);
            return ApkManager.VERIFY_ERROR;
        } catch (Throwable t) {
            QdLog.w(TAG, "verifyApkFile error: " + t);
            return ApkManager.VERIFY_ERROR;
        }
    }

    /**
     * Always returns a fresh ApkEntity whose result holds the status: VERIFY_FILE_NOT_EXIST for a
     * null or empty path, VERIFY_ERROR if CUtils.initialize fails, or the value from
     * verifyApkFileInternal.
     */
    public static ApkEntity verifyApkFileForService(Context context, String filePath, int properties) {
        ApkEntity info = new ApkEntity();
        if (TextUtils.isEmpty(filePath)) {
            info.result = VERIFY_FILE_NOT_EXIST;
        } else {
            if (!CUtils.initialize()) {
                info.result = VERIFY_ERROR;
            } else {
                int result = verifyApkFileInternal(context, filePath, properties, info);
                info.result = result;
                if (result != VERIFY_OK) {
                    QdLog.w(TAG, "invalid apk file: " + filePath + " result: " + result);
                }
            }
        }
        return info;
    }

    static private native int verifyApkFileNative(String tp1, String tp2, Context tp3, String tp4, int tp5, ApkEntity tp6);


	private PackageManager packageManager;
	private Context context;

	/**
	 * Must run before any instance method, because they all use context or packageManager.
	 */
	@Override
	public void onCreate(Context context) {
		this.context = context;
		packageManager = context.getPackageManager();
	}

	public Drawable getApplicationIcon(String packageName) {
		ApkEntity installedPackageEntity = getInstalledPackageEntity(packageName);
		if (installedPackageEntity != null) {
			return installedPackageEntity.getIcon();
		}
		return null;
	}

	/**
	 * Trusts the cached list only when it has at least 8 entries; below that a direct
	 * getPackageInfo query decides. The map is keyed in lower case, so the cache lookup ignores
	 * letter case.
	 */
	public synchronized boolean isPackageInstalled(String packageName) {
		loadInstalledPackageList(false);
		if (packageEntries != null && packageEntries.size() >= 8) {
			return packageEntries.containsKey(packageName.toLowerCase());
		}
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pi != null;
	}

	public int getApplicationUid(String packageName) {
		ApplicationInfo pi = null;
		try {
			pi = packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		// -1 marks a package the PackageManager does not know.
		return pi != null ? pi.uid : -1;
	}

	public String[] getPackagesForUid(int uid) {
		String[] packages = packageManager.getPackagesForUid(uid);
		// An empty array is folded into null, so callers need to check only one case.
		if (packages != null && packages.length != 0) {
			return packages;
		}
		return null;
	}

	/**
	 * Lowercase package name mapped to its PackageInfo and an ApkEntity that stays null until
	 * getInstalledPackageEntity first builds it.
	 */
	private Map<String, Pair<PackageInfo, ApkEntity>> packageEntries;

	private List<PackageInfo> installedPackages;

	@Override
	public int getSingletonType() {
		return 0;
	}

	/**
	 * Builds the entity on first request with all properties (-1) and stores a new Pair, because a
	 * Pair's fields cannot be reassigned. Later calls return the cached entity; unknown names give
	 * null.
	 */
	public synchronized ApkEntity getInstalledPackageEntity(String packageName) {
		loadInstalledPackageList(false);
		packageName = packageName.toLowerCase();
		Pair<PackageInfo, ApkEntity> pair = packageEntries.get(packageName);
		if (pair != null) {
			if (pair.second == null) {
				ApkEntity info = buildApkEntity(packageManager, pair.first, -1);
				if (info != null) {
					pair = new Pair<PackageInfo, ApkEntity>(pair.first, info);
					packageEntries.put(packageName, pair);
				}
			}
			return pair.second;
		}
		return null;
	}

	/**
	 * Returns the cached count unless reload is true. Otherwise both caches are cleared and
	 * rebuilt, and the number of packages loaded is returned.
	 */
	public synchronized int loadInstalledPackageList(boolean reload) {
		if (this.installedPackages != null && !reload) {
			return this.installedPackages.size();
		}

		this.installedPackages = null;
		this.packageEntries = null;

		try {
			// getInstalledPackages is called with flags 0 through PrivacyApiDelegate.delegate,
			// named by string; a failure leaves the list null for the fallback below.
			this.installedPackages = (List<PackageInfo>) PrivacyApiDelegate.delegate(packageManager, "getInstalledPackages", new Object[]{0});
		} catch (Throwable t) {
			QdLog.w(TAG, "getInstalledPackages error: " + t);
		}
		// Fewer than 8 entries from the API triggers a second pass over the output of the pm list
		// package command, keeping any entries already found.
		if (installedPackages == null || installedPackages.size() < 8) {
			// Fall back to the shell package list when the API returns too few entries
			if (installedPackages == null) {
				installedPackages = new ArrayList<PackageInfo>();
			}
			Process p = null;
			try {
				p = Runtime.getRuntime().exec(
						"pm list package");
				BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line;

				while ((line = in.readLine()) != null) {
					QdLog.d(TAG, "runCommand pm list package, line=" + line);

					// Takes everything after the first colon, so "package:x.y" gives "x.y". A line
					// with no colon has index -1 and is kept whole.
					int index = line.indexOf(":");
					String packageName = line.substring(index + 1);

					QdLog.d(TAG, "runCommand pm list package, packageName=" + packageName);
					try {
						PackageInfo pi = packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
						// Skips names already in the list, so packages returned by both the API
						// and the command appear once.
						if (!hasInstalledPackage(pi.packageName)) {
							installedPackages.add(pi);
						}
					} catch (Exception e) {
						
					}
				}
			} catch (Throwable e) {
			} finally {
				if (p != null) {
					// Ends the shell process whether reading finished or failed.
					p.destroy();
				}
			}
		}
		QdLog.d(TAG, "mPkgList:" + (installedPackages != null ? installedPackages.size() : 0));
		// A TreeMap keyed by lowercase name, so names differing only in case share one entry and
		// the last one added wins.
		packageEntries = new TreeMap<String, Pair<PackageInfo, ApkEntity>>();
		for (int i = 0; i < installedPackages.size(); i++) {
			PackageInfo pi = installedPackages.get(i);
			packageEntries.put(pi.packageName.toLowerCase(), new Pair<PackageInfo, ApkEntity>(pi, null));
		}

		return installedPackages.size();
	}

	/**
	 * A linear scan with case-sensitive comparison, unlike the lowercase keys of packageEntries.
	 */
	private boolean hasInstalledPackage(String packageName) {
		for (PackageInfo info : installedPackages) {
			if (info != null && packageName.equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}

}
