/*
 * Asks a server for newer versions of data files, one per DataTypeEnum, and either downloads them
 * at once or records them as pending in the "ali_cleaner_pref_name" preferences.
 * updateDatabaseFromServer picks a request channel from Config.getNetworkType(), reads the file's
 * url, md5, size and version, and compares that version with the local one stored under the type's
 * version key. A download starts when Wi-Fi is connected or a stored pending record is at least 72
 * hours old; otherwise cachePendingUpdate stores the record, and runPendingUpdateRequest later
 * resumes it. A static map, guarded by the class lock, keeps one waiting state listener per type,
 * so a newer request can cancel an older one.
 */
package com.ali.money.shield.sdk.cleaner.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.ali.money.shield.sdk.bean.RegularSyncFile;
import com.ali.money.shield.sdk.cleaner.update.UpdateListener.IUpdateListener;
import com.ali.money.shield.sdk.cleaner.utils.FileUtils;
import com.ali.money.shield.sdk.cleaner.utils.NetworkUtils;
import com.ali.money.shield.sdk.cleaner.utils.PrefHelper;
import com.ali.money.shield.sdk.config.Config;
import com.ali.money.shield.sdk.environment.EnvironmentUtils;
import com.ali.money.shield.sdk.net.top.MssdkClientManager;
import com.ali.money.shield.sdk.net.top.MssdkNetworkException;
import com.ali.money.shield.sdk.update.UpdateWrapper.UpdateState;
import com.ali.money.shield.sdk.update.UpdateWrapper.UpdateStateListener;
import com.ali.money.shield.sdk.utils.LogHelper;
import com.ali.money.shield.sdk.utils.QdLog;
import com.ali.money.shield.sdk.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import mtopsdk.mtop.domain.MtopResponse;

import download.FileDownloader;

import network.UpdateGatewayResult;
import network.UpdateGatewayRequest;

import mtoprequest.MtopRequestHelper;

public class UpdateManager {
	private static final String TAG = LogHelper.makeLogTag(UpdateManager.class);
	
	/**
	 * Used to open the preferences, check Wi-Fi and start downloads, and handed to
	 * IUpdateListener.updateDb through getContext.
	 */
	private Context context = null;
	
	public static final int APP_CLEAN_TYPE = 0;
	public static final int JUNK_CACHE_ALL_TYPE = 1;
	
	public static final String APP_CLEAN_VERSION_KEY = "app_clean_version_key";
	public static final String APP_CLEAN_SERVER_VERSION_KEY = "app_clean_server_version_key";
	public static final String APP_CLEAN_DOWNLOAD_URL_KEY = "app_clean_download_url_key";
	public static final String APP_CLEAN_DOWNLOAD_MD5_KEY = "app_clean_download_md5_key";
	public static final String APP_CLEAN_UPDATE_TIME_KEY = "app_clean_update_time_key";

	public static final String JUNK_CACHE_ALL_VERSION_KEY = "junk_cache_all_version_key";
	public static final String JUNK_CACHE_ALL_SERVER_VERSION_KEY = "junk_cache_all_server_version_key";
	public static final String JUNK_CACHE_ALL_DOWNLOAD_URL_KEY = "junk_cache_all_download_url_key";
	public static final String JUNK_CACHE_ALL_DOWNLOAD_MD5_KEY = "junk_cache_all_download_md5_key";
	public static final String JUNK_CACHE_ALL_UPDATE_TIME_KEY = "junk_cache_all_update_time_key";
	/**
	 * Opened once in the constructor; all pending-record keys come from DataTypeEnum, so both
	 * types share this one preferences file.
	 */
	private SharedPreferences preferences = null;
	
	public UpdateManager(Context context) {
		this.context = context;
		this.preferences = PrefHelper.getSharedPreferences(this.context, "ali_cleaner_pref_name");
	}

	/**
	 * Static accessor used by the gateway callback in updateDatabaseFromServer.
	 */
	public static SharedPreferences getPreferences(UpdateManager manager) {
		return manager.preferences;
	}

	/**
	 * Searches a response array for the entry whose "internal_name" matches the type: type index 0
	 * maps to "clean_white_list" and 1 to "pkgcache_all". Any other index, a null type or a null
	 * array yields null, which the caller reports as a parse failure.
	 */
	private JSONObject findConfigItem(DataTypeEnum type, JSONArray dpJArray) {
		if ((type == null) || (dpJArray == null)) {
			return null;
		}

		JSONObject resultObject = null;
		switch (type.getTypeIndex()) {
		case 0:
			resultObject = findItemByInternalName(dpJArray, "clean_white_list");
			break;
		case 1:
			resultObject = findItemByInternalName(dpJArray, "pkgcache_all");
			break;
		default:
			break;
		}

		return resultObject;
	}
	/**
	 * Uses the same type-to-name mapping as findConfigItem, but for responses whose entries are
	 * keyed by name inside a JSON object rather than listed in an array.
	 */
	private JSONObject getConfigObject(DataTypeEnum type, JSONObject dpJObject) {
		if ((type == null) || (dpJObject == null)) {
			return null;
		}

		JSONObject resultObject = null;
		switch (type.getTypeIndex()) {
		case 0:
			resultObject=dpJObject.getJSONObject("clean_white_list");
			break;
		case 1:
			resultObject=dpJObject.getJSONObject("pkgcache_all");
			break;
		default:
			break;
		}

		return resultObject;
	}

	public static JSONObject configObjectOf(UpdateManager manager, DataTypeEnum type, JSONObject dpJObject) {
		return manager.getConfigObject(type, dpJObject);
	}
	
	/**
	 * Linear scan that returns the first element whose "internal_name" equals internalName;
	 * elements without that key are skipped, and an empty array returns null without looping.
	 */
	private JSONObject findItemByInternalName(JSONArray dpJArray,
			String internalName) {
		if ((dpJArray == null) || (dpJArray.size() == 0)) {
			return null;
		}

		for (int i = 0; i < dpJArray.size(); i++) {
			JSONObject pkgObject = dpJArray.getJSONObject(i);
			if (pkgObject.containsKey("internal_name")) {
				String innerName = pkgObject.getString("internal_name");
				if (internalName.equals(innerName)) {
					return pkgObject;
				}
			}
		}

		return null;
	}
	

    public static String getTag() {
        return TAG;
    }
	
    /**
     * Shared by all instances and created on the first setStateListener call; holds at most one
     * listener per type, ordered by the enum's natural order.
     */
    private static TreeMap<DataTypeEnum, UpdateStateListener> stateListeners = null;
    /**
     * Resumes the pending downloads of both types one after the other under the class lock, app
     * clean first; the differing defaults, 1 and 0, apply only when no server version was stored.
     */
    public static void runPendingUpdateRequest(Context context) { 
        synchronized (UpdateManager.class) {
			resumePendingUpdate(context, 1, DataTypeEnum.APP_CLEAN,
					UpdateListener.sAppCleanUpdateListener);
			resumePendingUpdate(context, 0, DataTypeEnum.JUNK_CACHE_ALL,
					UpdateListener.sJunkCacheAllUpdateListener);
		}
    }	
	/**
	 * Takes over the state listener waiting for this type and, if a non-empty download URL is
	 * recorded, clears the record and restarts the download with the stored md5 and server
	 * version. When no record exists, the taken listener is told FAILED.
	 */
	private static void resumePendingUpdate(Context context, int localDefaultVersion, DataTypeEnum type, IUpdateListener listener) {
	       if (listener == null) {
	            return;
	        }
	       // Passing null removes the map entry and returns the old listener, so a later
	       // cachePendingUpdate can no longer cancel it.
	       UpdateStateListener stateListener = setStateListener(type, null);
	       
	       UpdateManager udManager = new UpdateManager(context);
	       SharedPreferences preferences = udManager.getSharedPreferences();
	       if (preferences != null) {
	           String url = preferences.getString(type.getDownloadUrlKey(), null);
	           if ((url != null) && (url.length() > 0)) { // Need to update
	               String md5 = preferences.getString(type.getMD5Key(), null);
	               int version = preferences.getInt(type.getServerVersionKey(), localDefaultVersion);
	               // The record is cleared before the download starts, so a failed download leaves
	               // no pending request behind; only a new server check queues it again.
	               clearPendingState(type, preferences); // clear old state
	               udManager.downloadFile(url, md5, type.getVersionKey(), stateListener, listener, version);
	               return;
	           }
	       }

	       // When no records to run, notify the upper level
	       if (stateListener != null) {
	           stateListener.onUpdateState(UpdateState.FAILED);
	           stateListener.onUpdateFailed("Preferences read error", null);
	       }
		
	}

    /**
     * Public wrapper around clearPendingState, used by the gateway callback.
     */
    public static void clearPendingUpdate(DataTypeEnum type, SharedPreferences preferences) {
        clearPendingState(type, preferences);
    }
    
    /**
     * Resets the four pending fields of one type in a single apply(); after that no URL is stored,
     * so hasPendingUpdateRequest and resumePendingUpdate see nothing pending. A null type or null
     * preferences does nothing.
     */
    private static void clearPendingState(DataTypeEnum type, SharedPreferences preferences) {
        if ((type != null) && (preferences != null)) {
            Editor editor = preferences.edit();            
            editor.putString(type.getDownloadUrlKey(), null)
                .putLong(type.getUpdateTimeKey(), 0)
                .putString(type.getMD5Key(), null)
                .putInt(type.getServerVersionKey(), 0);
            editor.apply(); // update the pref once
        }
    }	
	
    /**
     * Reads the preferences directly, without creating a manager. The junk cache URL is read only
     * when the app clean URL is absent, so an empty but present app clean URL makes the result
     * false.
     */
    public static boolean hasPendingUpdateRequest(Context context) {
        SharedPreferences preferences = PrefHelper.getSharedPreferences(context, "ali_cleaner_pref_name");
        
        // Detect update task: the app clean task first, then the junk cache task
        String url = null;
        if (preferences != null) {
            url = preferences.getString(DataTypeEnum.APP_CLEAN.getDownloadUrlKey(), null);
            if (url == null) {
                url = preferences.getString(DataTypeEnum.JUNK_CACHE_ALL.getDownloadUrlKey(), null);
            }
        }
        
        return ((url != null) && (url.length() > 0));
    }	
	/**
	 * Stores the listener for the type, or removes the entry when the listener is null, and
	 * returns the listener stored there before. The very first call creates the map and returns
	 * null.
	 */
	public static UpdateStateListener setStateListener(
			DataTypeEnum type, UpdateStateListener listener) {
		synchronized (UpdateManager.class) {
			UpdateStateListener resultListener = null;
			if (stateListeners == null) {
				stateListeners = new TreeMap<DataTypeEnum, UpdateStateListener>();
			} else {
				resultListener = stateListeners.get(type);
			}
			
			if (listener == null) {
				stateListeners.remove(type);
			} else {
				stateListeners.put(type, listener);
			}
			return resultListener;
		}
	}
    /**
     * Records a server file as pending and parks stateListener in the map in the WAITING_FOR_WIFI
     * state. Any listener already parked for this type is first told FAILED, since only one
     * request per type can wait.
     */
    private void cachePendingUpdate(DataTypeEnum type, RegularSyncFile file, UpdateStateListener stateListener) {
            // cancel the last listener
            UpdateStateListener updLastListener = setStateListener(type, null);
            if (updLastListener != null) {
                updLastListener.onUpdateState(UpdateState.FAILED);
                updLastListener.onUpdateFailed("canceled by another updating", null);
            }

            if ((type == null) || (file == null) || (preferences == null)) {
                if (stateListener != null) {
                    stateListener.onUpdateState(UpdateState.FAILED);
                    stateListener.onUpdateFailed("invalid type or file params", null);
                }
                return;
            }
      //如果缓存中没有数据，缓存下来
            String url = preferences.getString(type.getDownloadUrlKey(), null);
            // On a first record the update time is also written; isUpdateExpired measures from
            // this time.
            if (url == null) {
                Editor editor = preferences.edit()
                    .putString(type.getDownloadUrlKey(), file.getUrl())
                    .putLong(type.getUpdateTimeKey(), System.currentTimeMillis());
                
                editor.putString(type.getMD5Key(), file.getMd5())
                    .putInt(type.getServerVersionKey(), file.getVersion())
                    .apply();
     //当前缓存数据与服务器数据不一致时
            } else if (!url.equals(file.getUrl())) {
                Editor editor = preferences.edit()
                        .putString(type.getDownloadUrlKey(), file.getUrl());
                    editor.putString(type.getMD5Key(), file.getMd5())
                        .putInt(type.getServerVersionKey(), file.getVersion())
                        .apply();                
            }

            // Without a listener the record is still stored, but nothing waits in the map.
            if (stateListener != null) {
                setStateListener(type, stateListener);
                stateListener.onUpdateState(UpdateState.WAITING_FOR_WIFI);
            }
        }

    public static void queuePendingUpdate(UpdateManager manager, DataTypeEnum type, RegularSyncFile file,
            UpdateStateListener stateListener) {
        manager.cachePendingUpdate(type, file, stateListener);
    }

    /**
     * Expired only when a non-empty pending URL exists and at least 72 hours, or 259,200,000 ms,
     * have passed since it was stored. For example, a record stored at T and checked at T +
     * 259,200,000 gives a delta equal to the limit, so it counts as expired. A missing time reads
     * as 0, which makes the delta the current epoch time and so also expired.
     */
    private boolean isUpdateExpired(DataTypeEnum type) {
        boolean expired = false;
        String url = preferences.getString(type.getDownloadUrlKey(), null);
        if ((url != null) && (url.length() > 0)) { // Need to update
            long lastUpdateTime = preferences.getLong(type.getUpdateTimeKey(), 0);
            long delta = System.currentTimeMillis() - lastUpdateTime;
            if (delta >= 72 * 60 * 60 * 1000) { // 72 hours before
                expired = true;
            }
        }
        
        return expired;
    }

    /**
     * Static accessor used by the gateway callback.
     */
    public static boolean checkUpdateExpired(UpdateManager manager, DataTypeEnum type) {
        return manager.isUpdateExpired(type);
    }

    /**
     * Static accessor used by the gateway callback and by FileDownloadCallback's update task.
     */
    public static Context getContext(UpdateManager manager) {
        return manager.context;
    }
	
	/**
	 * Hands the download to the FileDownloader singleton under the file name taken from the URL,
	 * with sum as its checksum argument. The callback receives key and version and passes them on
	 * when the file is applied. DOWNLOADING is reported before the download is started.
	 */
	public void downloadFile(String url, String sum, String key,UpdateStateListener stateListener, IUpdateListener listener, int version) {
		FileDownloader defaultDownloadManager = FileDownloader.getInstance(context);
		FileDownloadCallback callback = new FileDownloadCallback(this, url, stateListener, listener, key, version);

		if (stateListener != null) {
			stateListener.onUpdateState(UpdateState.DOWNLOADING);
		}

		QdLog.d(TAG, "downloadFile startDownload:" + url);
		
		defaultDownloadManager.startDownload(FileUtils.getFileNameFromUrl(url), url, sum, callback);
	}

	public SharedPreferences getSharedPreferences() {
		return preferences;
	}
	
	/**
	 * Asks the server for the current descriptor of itemType and then downloads it, queues it or
	 * reports that nothing changed; localDefaultVersion is the local version assumed when none is
	 * stored. Network type 2 uses the TOP client and 1 the mtop request, both on the calling
	 * thread. Type 3 goes through the HTTPS gateway and handles the answer in a callback. Any
	 * other value returns without a request or a callback.
	 */
	public void updateDatabaseFromServer(final int localDefaultVersion, final DataTypeEnum itemType, final UpdateStateListener stateListener, final IUpdateListener listener) {
		int networkType = Config.getNetworkType();
       	  QdLog.i(TAG, "updateDatabaseFromServer:getNetworkType=" + networkType);

		if (networkType == 2) {
			// Request through the TOP client
			String topAppKey = MssdkClientManager.getInstance().getTopAppKey();
			String appSecret = MssdkClientManager.getInstance().getAppSecret();
			// Missing credentials end the call without notifying stateListener.
			if ((topAppKey == null) || (topAppKey.length() <= 0) || (appSecret == null) || (appSecret.length() <= 0)) {
				QdLog.e(TAG, "appKey/appSecrect is empty, please set...");
				return;
			}

			Map<String, String> params = new HashMap<String, String>();
			// Sent as a JSON string under a single parameter, carrying the OS version, an OS type
			// of 0 and a fixed SDK version.
			JSONObject sdkContext = new JSONObject();
			sdkContext.put("os_ver", Build.VERSION.RELEASE);
			sdkContext.put("os_type", 0);
			sdkContext.put("sdk_ver", "1.0.0");
			params.put("top_sdk_context", sdkContext.toString());

			try {
				String responseText = MssdkClientManager.getInstance().getClient().syncRequest(params);
				try {
					// This channel returns a JSON array, so the entry is found by internal_name. A
					// missing size or version throws on intValue() and ends in the catch below as
					// FAILED.
					JSONObject packageObject = findConfigItem(itemType, JSON.parseArray(responseText));
					if (packageObject != null) {
						RegularSyncFile file = new RegularSyncFile();
						file.setMd5(packageObject.getString("md5"));
						file.setSize(packageObject.getInteger("size").intValue());
						file.setUrl(packageObject.getString("url"));
						file.setVersion(packageObject.getInteger("version").intValue());

						String updateUrl = file.getUrl();
						int serverVersion = file.getVersion();
						int localVersion = preferences.getInt(itemType.getVersionKey(), localDefaultVersion);
						// For example, with local 3, server 5, no Wi-Fi and no record, the file is
						// queued and the listener waits; a later call made once that record is 72
						// hours old downloads even without Wi-Fi. An equal or lower server
						// version, or a null URL, is reported as SUCCESS.
						if (localVersion < serverVersion && updateUrl != null) { // Need to download the file
							if (NetworkUtils.isWifiConnected(context) || isUpdateExpired(itemType)) {
								// The record is cleared first, so a direct download leaves no
								// stale pending request for resumePendingUpdate.
								clearPendingState(itemType, preferences);
								downloadFile(updateUrl, file.getMd5(), itemType.getVersionKey(), stateListener, listener, serverVersion);
							} else {
								QdLog.i(TAG, "###### Not wifi network, cache the task to queue ");
								cachePendingUpdate(itemType, file, stateListener);
							}
							return;
						}
						QdLog.i(TAG, "###### Needn't download: localVersion = " + localVersion + ", serverVersion = " + serverVersion);
						if (stateListener != null) {
							stateListener.onUpdateState(UpdateState.SUCCESS);
							stateListener.onUpdateSuccess("same version, no need to update.");
						}
					} else {
						QdLog.w(TAG, "###### Error: data object is not instanceof DpBase");
						if (stateListener != null) {
							stateListener.onUpdateState(UpdateState.FAILED);
							stateListener.onUpdateFailed("Unexpected error occurred when parsing object.", null);
						}
					}
				} catch (Exception e) {
					// Parse errors and missing fields are reported as FAILED, together with the
					// exception.
					QdLog.w(TAG, "HttpPoster error: " + e.getMessage());
					if (stateListener != null) {
						stateListener.onUpdateState(UpdateState.FAILED);
						stateListener.onUpdateFailed("request failed.", e);
					}
				}
			} catch (MssdkNetworkException e) {
				// Failures of the synchronous request itself end here.
				QdLog.w(TAG, "HttpPoster error: " + e.getMessage());
				if (stateListener != null) {
					stateListener.onUpdateState(UpdateState.FAILED);
					stateListener.onUpdateFailed("request failed.", e);
				}
			}
			return;
		}

		// Every value other than 1 finishes in this block, and only 3 sends a request.
		if (networkType != 1) {
			if (networkType == 3) {
				// Request through the HTTPS gateway
				new UpdateGatewayRequest().setMethod("POST")
						.setPath(EnvironmentUtils.isSupportGlobal() ? "/gw/qdi.client.libfile.get/2.0"
								: "/gw/qd.client.libfile.get/1.0")
						.setCallback(new UpdateGatewayResult() {
							@Override
							public void onResult(int code, String msg) {
								QdLog.d(UpdateManager.getTag(), "code=" + code + ",msg=" + msg);
								try {
									// An empty reply is reported as FAILED before any parsing.
									if (StringUtils.isNullOrEmpty(msg)) {
										if (stateListener != null) {
											stateListener.onUpdateState(UpdateState.FAILED);
											stateListener.onUpdateFailed("Unexpected error occurred when HttpsRequest.", null);
										}
										return;
									}

									JSONObject dataObject = JSON.parseObject(msg);
									QdLog.d(UpdateManager.getTag(), "HttpsRequest::getDataJsonObject=" + dataObject);
									// The gateway reply nests entries by name under "libFiles", so
									// the keyed lookup is used; a missing "libFiles" gives null
									// and so a parse failure.
									JSONObject libFiles = dataObject.getJSONObject("libFiles");
									JSONObject packageObject = UpdateManager.configObjectOf(UpdateManager.this, itemType, libFiles);
									QdLog.d(UpdateManager.getTag(), "HttpsRequest::package_all=" + packageObject);

									if (packageObject != null) {
										RegularSyncFile file = new RegularSyncFile();
										file.setMd5(packageObject.getString("md5"));
										file.setSize(packageObject.getInteger("size").intValue());
										file.setUrl(packageObject.getString("url"));
										file.setVersion(packageObject.getInteger("version").intValue());

										String updateUrl = file.getUrl();
										int serverVersion = file.getVersion();
										int localVersion = UpdateManager.getPreferences(UpdateManager.this)
												.getInt(itemType.getVersionKey(), localDefaultVersion);
										// The same download-or-queue decision as on the TOP path,
										// reached through the static accessors.
										if (localVersion < serverVersion && updateUrl != null) { // Need to download the file
											if (NetworkUtils.isWifiConnected(UpdateManager.getContext(UpdateManager.this))
													|| UpdateManager.checkUpdateExpired(UpdateManager.this, itemType)) {
												UpdateManager.clearPendingUpdate(itemType, UpdateManager.getPreferences(UpdateManager.this));
												UpdateManager.this.downloadFile(updateUrl, file.getMd5(), itemType.getVersionKey(),
														stateListener, listener, serverVersion);
											} else {
												QdLog.d(UpdateManager.getTag(), "###### Not wifi network, cache the task to queue ");
												UpdateManager.queuePendingUpdate(UpdateManager.this, itemType, file, stateListener);
											}
											return;
										}
										QdLog.d(UpdateManager.getTag(), "###### Needn't download: localVersion = " + localVersion
												+ ", serverVersion = " + serverVersion);
										if (stateListener != null) {
											stateListener.onUpdateState(UpdateState.SUCCESS);
											stateListener.onUpdateSuccess("same version, no need to update.");
										}
									} else {
										QdLog.e(UpdateManager.getTag(), "###### Error:HttpsRequest::package_all is error");
										if (stateListener != null) {
											stateListener.onUpdateState(UpdateState.FAILED);
											stateListener.onUpdateFailed("Unexpected error occurred when parsing object.", null);
										}
									}
								} catch (Throwable t) {
									// Catching Throwable sends any error inside the callback,
									// including a missing field, to the listener as FAILED.
									QdLog.e(UpdateManager.getTag(), "HttpsRequest error: ", t);
									if (stateListener != null) {
										stateListener.onUpdateState(UpdateState.FAILED);
										stateListener.onUpdateFailed("HttpsRequest failed.", t);
									}
								}
							}
						}).build().execute();
			}
			return;
		}

          
//		  进入mtop，更新数据
		try {
			// A synchronous request; a null response or one not marked as API success is logged
			// with its raw bytes and reported as FAILED.
			MtopResponse mtopResponse = MtopRequestHelper.request(
					this.context, "mtop.moneyshield.client.libfile.get");
			if ((mtopResponse == null) || (mtopResponse == null)
					|| (!mtopResponse.isApiSuccess())) {
				QdLog.e(
						TAG,
						"###### Error:MtopClient.syncMtopRequest:"
								+ (mtopResponse == null ? null
										: new String(mtopResponse
												.getBytedata())));

				if (stateListener != null) {
					stateListener.onUpdateState(UpdateState.FAILED);
					stateListener.onUpdateFailed("Unexpected error occurred when MtopRequest.", null);
				}
				return;
			}

			String strDataJsonObject = mtopResponse.getDataJsonObject()
					.toString();

			JSONObject jsonDataJsonObjcet = JSON
					.parseObject(strDataJsonObject);


			QdLog.d(TAG, "mtopResponse::getDataJsonObject="
					+ strDataJsonObject);

			// Same "libFiles" object layout as the gateway reply, so the keyed lookup is used here
			// as well.
			JSONObject packageObject = getConfigObject(itemType,jsonDataJsonObjcet.getJSONObject("libFiles"));
			QdLog.d(TAG, "mtopResponse::package_all=" + packageObject);

			if (packageObject != null) {
				RegularSyncFile file = new RegularSyncFile();
				file.setMd5(packageObject.getString("md5"));
				file.setSize(packageObject.getInteger("size").intValue());
				file.setUrl(packageObject.getString("url"));
				file.setVersion(packageObject.getInteger("version").intValue());
				
		           int localVersion = preferences.getInt(
			                itemType.getVersionKey(), localDefaultVersion); 
		                String updateUrl = file.getUrl();
		                int serverVersion = file.getVersion();
		                // The same download-or-queue decision as on the other two paths.
		                if (localVersion < serverVersion && updateUrl != null) { // Need to download the file
		                    if (NetworkUtils.isWifiConnected(context) || isUpdateExpired(itemType)) {
		                        // Wifi or the cached time exceeds 3days, we need to make a download request
		                        clearPendingState(itemType, preferences);
		                        downloadFile(updateUrl, file.getMd5(), itemType.getVersionKey(), stateListener, listener, serverVersion); 
		                    } else {
		                    	  QdLog.d(TAG, "###### Not wifi network, cache the task to queue ");
		                            cachePendingUpdate(itemType, file, stateListener);
		                        }
		                    
		                    return;
				}
		           QdLog.d(TAG, "###### Needn't download: localVersion = " + localVersion + ", serverVersion = " + serverVersion);
		                // Needn't to download the file
		                if (stateListener != null) {
		                    stateListener.onUpdateState(UpdateState.SUCCESS);
		                    stateListener.onUpdateSuccess("same version, no need to update.");
		                }
		            } else {
		            	 QdLog.e(TAG, "###### Error:mtopResponse::package_all is error");
		                // No valid update information returned from server
		                if (stateListener != null) {
		                    stateListener.onUpdateState(UpdateState.FAILED);
		                    stateListener.onUpdateFailed("Unexpected error occurred when parsing object.", null);		                    
		                }
		            }
		} catch (Throwable t) {
			// Any error on this path, including a missing field or a null data object, reaches the
			// listener as FAILED.
			QdLog.e(TAG, "MtopRequest error: ", t);

			if (stateListener != null) {
				stateListener.onUpdateState(UpdateState.FAILED);
				stateListener.onUpdateFailed("MtopRequest failed.", t);
			}
		}			

	}
}
