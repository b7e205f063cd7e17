/*
 * Collects per-download statistics in a process-wide singleton, keyed by a report id. init must
 * run first, and every other method returns false, -1 or null, or does nothing, until it has. A
 * task is opened with startStatTask, filled through the addStat* methods, read with
 * getAllStatData, and closed with stopStatTask. Closing moves the task into a backup map capped at
 * 20 entries, and getBackupStat drains that map. All instance methods synchronize on the single
 * instance.
 */
package cn.uc.downloadlib.common;

import cn.uc.downloadlib.UCDownloadManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DownloadStat {

	private static final String TAG = "DownloadStat";

	private static final NGLog L = NGLog.createNGLog(DownloadStat.class
			.getName());

	/**
	 * Gives at most two decimals with a '.' separator whatever the default locale, e.g. 10/3 is
	 * formatted as "3.33". It is used only inside synchronized methods.
	 */
	private static final DecimalFormat mDeciamlFormat = new DecimalFormat("#.##",
			new DecimalFormatSymbols(Locale.US));

	public interface Constant {
		String STAT_DOWNLOAD_ID = "DownloadId";
		String STAT_START_TIME = "StartTime";
		String STAT_FILE_SIZE = "Filesize";
		String STAT_GAME_ID = "PackageId";
		String STAT_INIT_CFG_FILE = "InitCfgFile";
		String STAT_GET_FIRST_BYTE_DURATION = "GetFirstByteDuration";
		String STAT_GET_FILESIZE_DURATION = "GetFilesizeDuration";
		String STAT_RESET_CFG_FILE = "ResetCfgFile";
		String STAT_WRITE_FILE_DURATION = "WriteFileDuration";
		String STAT_CREATE_TIME = "CreateTime";
		String STAT_INIT_TYPE = "InitType";
		String STAT_DURATION = "Duration";
		String STAT_CONNECT_COUNT = "ConnectCount";
		String STAT_URL = "Url";
		String STAT_RECV_BYTES = "RecvBytes";
		String STAT_STATUS = "Status";
		String STAT_CONTENT_TYPE = "ContentType";
		String STAT_ERROR_CODE = "ErrorCode";
		String STAT_ERROR_MSG = "ErrorMsg";
		String STAT_DOWNLOAD_BYTES = "DownloadBytes";
		String STAT_NET_TYPE = "NetType";
		String STAT_APP_NAME = "AppName";
		String STAT_APP_VERSION = "AppVersion";
		String STAT_PARTNER_ID = "PartnerId";
		String STAT_REDIRECT_URL = "redirectUrl";
		String STAT_REDIRECT_TIME = "RedirectTimes";
		String STAT_REAL_URL = "realUrl";
		String STAT_THREAD_COUNT = "dThreadCount";
		String STAT_WRITE_FILE_ERROR = "WriteFileError";
		String STAT_RETRY_TIMES = "RetryTimes";
		String STAT_GET_HTTPS_RESULT = "GetHttpsResult";
		String STAT_HTTP_RESPONSE_CODE = "HttpResponseCode";
		String STAT_DOWNLOAD_SDK_VER = "DownloadSdkVer";
		String STAT_UCDNSIP = "UCDNSIP";

		String STAT_HIJACK_URL = "HijackUrl";
		String STAT_HIJACK_ERROR = "HijackError";
	}

	public static class DownloadStatBean {
		/**
		 * Marks a long value that was never set, which is what the string constructor leaves
		 * behind.
		 */
		public static final int UN_VALUE = -1;

		public long longValue = UN_VALUE;

		public String strValue;

		/**
		 * Tells whether the long value adds to an existing one or replaces it, mirroring
		 * addStatInfo's accumulation flag.
		 */
		public boolean isacc;

		public String key;

		public DownloadStatBean(String key, long value, boolean acc) {
			this.isacc = acc;
			this.key = key;
			this.longValue = value;
		}

		public DownloadStatBean(String key, String value) {
			this.key = key;
			this.strValue = value;
		}
	}

	private static DownloadStat mInstance = null;

	/**
	 * Holds open tasks. mId2InfoBackup holds stopped ones. Both are created by init and set back
	 * to null by uninit together.
	 */
	private Map<Long, TaskStat> mId2Info = null;
	private Map<Long, TaskStat> mId2InfoBackup = null;
	private static final int BACKUP_STAT_INFO_COUNT_MAX = 20;

	private String mAppName = "";
	private String mAppVersion = "";
	private String mPartnerId = "";

	private DownloadStat() {

	}

	/**
	 * Stores a task's values in three separate maps by type. A key may appear in more than one of
	 * them.
	 */
	public class TaskStat {
		public long startTime;
		public Map<String, Long> longStats;
		public Map<String, AvgStat> avgStats;
		public Map<String, String> strStats;

		private TaskStat() {
			longStats = new HashMap<String, Long>();
			avgStats = new HashMap<String, AvgStat>();
			strStats = new HashMap<String, String>();
		}
	}

	/**
	 * Holds a running sum and sample count, and the average is computed only when the data is read
	 * out.
	 */
	public class AvgStat {
		public long total = 0;
		public int count = 0;

		public AvgStat(long total, int count) {
			this.total = total;
			this.count = count;
		}
	}

	public static synchronized DownloadStat getInstance() {
		if (mInstance == null) {
			mInstance = new DownloadStat();
		}
		return mInstance;
	}

	public static long generateReportId() {
		// Two calls in the same millisecond return the same id, and startStatTask would then
		// reject the second one.
		return System.currentTimeMillis();
	}

	public synchronized boolean init(String appName, String appVersion,
			String partnerId) {
		L.d(TAG, "init.");
		// Any null argument leaves the earlier state unchanged.
		if (appName == null || appVersion == null || partnerId == null) {
			return false;
		}

		mAppName = appName;
		mAppVersion = appVersion;
		mPartnerId = partnerId;

		// Maps are created only when absent, so calling init again keeps existing stats and only
		// changes app info for tasks started afterwards.
		if (mId2Info == null) {
			mId2Info = new HashMap<Long, TaskStat>();
		}

		if (mId2InfoBackup == null) {
			mId2InfoBackup = new HashMap<Long, TaskStat>();
		}

		return true;
	}

	public synchronized boolean startStatTask(long reportId) {
		if (mId2Info == null) {
			return false;
		}
		// A duplicate id is refused and the existing task's stats are left as they are.
		if (mId2Info.containsKey(reportId)) {
			return false;
		}
		TaskStat taskStat = new TaskStat();
		taskStat.startTime = System.currentTimeMillis();
		// Every task is seeded with its start time, app info and SDK version, so a started task
		// always has output.
		taskStat.longStats.put(Constant.STAT_START_TIME, taskStat.startTime);
		taskStat.strStats.put(Constant.STAT_APP_NAME, mAppName);
		taskStat.strStats.put(Constant.STAT_APP_VERSION, mAppVersion);
		taskStat.strStats.put(Constant.STAT_PARTNER_ID, mPartnerId);
		taskStat.strStats.put(Constant.STAT_DOWNLOAD_SDK_VER, UCDownloadManager.VERSION);
		mId2Info.put(reportId, taskStat);

		L.d(TAG, "startStatTask reportId=" + reportId);
		return true;
	}

	public synchronized void stopStatTask(long reportId) {
		if (mId2Info == null) {
			return;
		}

		TaskStat taskStat = mId2Info.get(reportId);
		if (taskStat == null) {
			return;
		}

		// Once moved, the task no longer accepts adds, reads or duration queries.
		backupStat(reportId);
		L.d(TAG, "stopStatTask reportId=" + reportId);
	}

	private void backupStat(long reportId) {
		// keep the backup bounded by evicting an existing entry
		if (mId2InfoBackup.size() >= BACKUP_STAT_INFO_COUNT_MAX) {
			// HashMap order is not insertion order, so the evicted entry is arbitrary, not
			// necessarily the oldest.
			mId2InfoBackup.remove(mId2InfoBackup.keySet().iterator().next());
		}
		mId2InfoBackup.put(reportId, mId2Info.remove(reportId));
	}

	public synchronized long getTaskDuration(long reportId) {
		if (mId2Info == null) {
			return -1;
		}

		TaskStat taskStat = mId2Info.get(reportId);
		if (taskStat == null) {
			return -1;
		} else {
			// Elapsed milliseconds since startStatTask. Once the task is stopped, this returns -1.
			return System.currentTimeMillis() - taskStat.startTime;
		}
	}

	public synchronized void addStatInfo(long reportId, String key, long value,
			boolean accumlation) {
		if (mId2Info == null) {
			return;
		}

		TaskStat taskStat = mId2Info.get(reportId);
		if (taskStat == null) {
			return;
		}

		Long oldValue = null;
		// With accumulation an existing value is summed: 100 then 50 stores 150. A missing key, or
		// no accumulation, stores the value as given.
		if (accumlation
				&& (oldValue = taskStat.longStats.get(key)) != null) {
			taskStat.longStats.put(key, oldValue + value);
		} else {
			taskStat.longStats.put(key, value);
		}
	}

	public synchronized void addStatAvgInfo(long reportId, String key, long value,
			boolean getNewValue) {
		if (mId2Info == null) {
			return;
		}

		TaskStat taskStat = mId2Info.get(reportId);
		if (taskStat == null) {
			return;
		}

		// getNewValue restarts the average from this one sample. Otherwise samples 10 and 20 give
		// total 30, count 2, and the output "15".
		if (getNewValue) {
			taskStat.avgStats.put(key, new AvgStat(value, 1));
		} else {
			AvgStat avgStat = taskStat.avgStats.get(key);
			if (avgStat != null) {
				avgStat.total += value;
				avgStat.count++;
			} else {
				taskStat.avgStats.put(key, new AvgStat(value, 1));
			}
		}
	}

	public synchronized void addStatInfo(long reportId, String key, String value) {
		if (mId2Info == null) {
			return;
		}

		TaskStat taskStat = mId2Info.get(reportId);
		if (taskStat == null) {
			return;
		}

		taskStat.strStats.put(key, value);
	}

	public synchronized boolean getAllStatData(long reportId,
			Map<String, String> statMap) {
		if (mId2Info == null || statMap == null) {
			return false;
		}

		// Cleared before the lookup, so an unknown id still leaves the caller's map empty.
		statMap.clear();

		TaskStat taskStat = mId2Info.get(reportId);
		if (taskStat == null) {
			return false;
		} else {
			// Strings go in first, then longs, then averages, so when a key exists in more than
			// one map the average value wins.
			statMap.putAll(taskStat.strStats);

			for (Map.Entry<String, Long> entry : taskStat.longStats.entrySet()) {
				statMap.put(entry.getKey(), String.valueOf(entry.getValue()));
			}

			for (Map.Entry<String, AvgStat> entry : taskStat.avgStats
					.entrySet()) {
				AvgStat avgStat = entry.getValue();
				String str = "-1";
				// A zero count is written as "-1" instead of dividing by zero.
				if (avgStat.count != 0) {
					str = mDeciamlFormat.format((double)avgStat.total / avgStat.count);
				}
				statMap.put(entry.getKey(), str);
			}

			return true;
		}
	}

	public synchronized String getAllStatData(long reportId) {
		if (mId2Info == null) {
			return null;
		}

		StringBuilder builder = new StringBuilder(4096);
		TaskStat taskStat = mId2Info.get(reportId);
		if (taskStat == null) {
			return null;
		} else {
			// Builds "key@value," for every entry, including a trailing comma. Longs come first,
			// then averages, then strings, and a key found in more than one map is written more
			// than once.
			for (Map.Entry<String, Long> entry : taskStat.longStats.entrySet()) {
				builder.append(entry.getKey());
				builder.append('@');
				builder.append(entry.getValue());
				builder.append(',');
			}
			for (Map.Entry<String, AvgStat> entry : taskStat.avgStats
					.entrySet()) {
				builder.append(entry.getKey());
				builder.append('@');
				AvgStat avgStat = entry.getValue();
				if (avgStat.count != 0) {
					builder.append(mDeciamlFormat.format((double) avgStat.total / avgStat.count));
				} else {
					builder.append("-1");
				}
				builder.append(',');
			}

			for (Map.Entry<String, String> entry : taskStat.strStats
					.entrySet()) {
				builder.append(entry.getKey());
				builder.append('@');
				builder.append(entry.getValue());
				builder.append(',');
			}

			return builder.toString();
		}
	}


	public synchronized boolean getBackupStat(List<Map<String, String>> list) {
		if (mId2InfoBackup == null || list == null) {
			return false;
		}

		list.clear();
		for (Map.Entry<Long, TaskStat> entry : mId2InfoBackup.entrySet()) {
			Map<String, String> eachMap = new HashMap<String, String>();

			long reportId = entry.getKey();
			TaskStat taskStat = mId2InfoBackup.get(reportId);
			if (taskStat == null) {
				continue;
			}
			// Uses the same precedence as the map form of getAllStatData: strings, then
			// overwritten by longs, then by averages.
			eachMap.putAll(taskStat.strStats);

			for (Map.Entry<String, Long> taskEntry : taskStat.longStats
					.entrySet()) {
				eachMap.put(taskEntry.getKey(), String.valueOf(taskEntry.getValue()));
			}

			for (Map.Entry<String, AvgStat> taskEntry : taskStat.avgStats
					.entrySet()) {
				AvgStat avgStat = taskEntry.getValue();
				String str = "-1";
				if (avgStat.count != 0) {
					str = mDeciamlFormat.format((double) avgStat.total
							/ avgStat.count);
				}

				eachMap.put(taskEntry.getKey(), str);
			}

			if (eachMap.size() > 0) {
				list.add(eachMap);
			}
		}

		// Draining the backup means each stopped task is reported at most once.
		mId2InfoBackup.clear();
		return true;
	}

	public synchronized void uninit() {
		if (mId2Info == null) {
			return;
		}

		mAppName = "";
		mAppVersion = "";
		mPartnerId = "";

		// Discards both open and stopped stats. Until init runs again, every method behaves as if
		// uninitialised.
		mId2Info.clear();
		mId2Info = null;

		mId2InfoBackup.clear();
		mId2InfoBackup = null;

		L.d(TAG, "uninit.");
	}

}
