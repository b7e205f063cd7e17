/*
 * Concrete log record that keeps two maps. acFields holds the top-level fields such as action,
 * type, label, referrers and the timing marker, and params holds free-form pairs nested under
 * AC_PARAM. Builder-style setters fill these, and appendPublicParams adds referrer, group and
 * provider values during prepare. toBodyJson turns both maps into the JSON body that
 * buildUploadContent returns. Timing items, marked by markTiming, get priority 2 and all others 1,
 * which decides the storage batch they are uploaded in.
 */
package ralvitix;

import static ralvitix.RalviTixKeys.*;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RalviTixItem2 extends LogItem<RalviTixItem2> {
	private static final String TAG = "RalviTixItem";
    private ConcurrentHashMap<String, String> acFields = new ConcurrentHashMap<>();
	static{
        // Registers the top-level field names in the shared reserved set, so putParam rejects them
        // and putParams routes them to acFields.
        reservedKeys.add(AC_ACTION);
        reservedKeys.add(AC_PARAM);
        reservedKeys.add(AC_CT);
        reservedKeys.add(AC_LABEL);
        reservedKeys.add(AC_COUNT);
        reservedKeys.add(AC_FROM1);
        reservedKeys.add(AC_FROM2);
        reservedKeys.add(AC_TYPE);
        reservedKeys.add(AC_ITEM);
        reservedKeys.add(AC_LT);
        reservedKeys.add(AC_GROUPID);
        reservedKeys.add(AC_ORDERID);
    }

	private String referrerPage;
	private String referrerSource;

    private JSONObject toJson(Map<String, String> map) {
        JSONObject jo = new JSONObject();
        try {
            for (Map.Entry<String, String> i : map.entrySet()) {
                jo.put(i.getKey(), i.getValue());
            }
        } catch (Throwable e) {
          logger.error(e);
        }
        return jo;
    }

	public RalviTixItem2(RalviTix2 ralvitix, String action) {
		super(ralvitix);
		setAction(action);
	}

	private RalviTixItem2 setAction(String action) {
		acFields.put(AC_ACTION, action);
		return this;
	}

	public JSONObject getParamsJson() {
        return toJson(params);
	}

	public String getParamsString() {
		if (params.size() > 0) {
			return getParamsJson().toString();
		} else {
			return "";
		}
	}

 	@Override
	public void appendPublicParams() {
        // Referrer fields are filled before the ralvitix check, so they are set even without an
        // RalviTix2.
        appendReferrer();
		if (ralvitix == null) {
			Log.w(TAG, "appendPublicParams failed, mRalviTix == null");
			return;
		}
		// Only timing items get the group id and a current timestamp as order id.
		if (acFields.containsKey(AC_LT)) {
			acFields.put(AC_GROUPID, String.valueOf(ralvitix.getGroupId()));// 把groupid给加上
			acFields.put(AC_ORDERID, String.valueOf(System.currentTimeMillis()));// 耗时分析，把时间戳给加上
        }
		AppenderConfig paramsProvider = ralvitix.getParamsProvider();
		if (paramsProvider != null) {
			// Provider values are written last and overwrite any field of the same name already
			// set on the item. Empty values are skipped.
			String[] keySets = paramsProvider.appenderKeySets();
			if (keySets != null && keySets.length > 0) {
				for (String k : keySets) {
					String v = paramsProvider.getAppenderValue(k);
					if (!TextUtils.isEmpty(v)) {
						acFields.put(k, v);
					}
				}
			}
		}
	    if(logger.isDebugEnabled()){
               logger.debug("ralvitix#body#commit#" + toString());
        }
	}

    @Override
    public String buildUploadContent() {
		return toBodyJson().toString();
	}

	public boolean isTimingLog() {
		return acFields.containsKey(AC_LT);
	}

	@Override
	public int priority() {
		return isTimingLog() ? 2 : 1;
	}

	@Override
	public RalviTixItem2 putParam(String key, String value) {
		// Stricter than the base version: empty or null values are dropped rather than stored as
		// empty strings.
		if (!TextUtils.isEmpty(value) && !isReserved(key)) {
			params.put(key, value);
		}
		return this;
	}

	/**
	 * 批量添加参数，保留字段写入公共字段
	 */
	@Override
    public RalviTixItem2 putParams(Map<String, String> params) {
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				String key = e.getKey();
                String value = e.getValue();
                // Null values are skipped but empty strings are kept, and reserved keys are
                // written as top-level fields instead of being dropped.
                if (value != null) {
                    if (!isReserved(key)) {
                        this.params.put(key, value);
                    } else {
                        acFields.put(key, value);
                    }
                }
			}
		}
		return this;
	}

	public RalviTixItem2 setContentTag(String contentTag) {
		if (!TextUtils.isEmpty(contentTag)) {
			acFields.put(AC_CT, contentTag);
		}
		return this;
	}

	/**
	 * 设置来源页面和来源的Activity
	 * @param referrerPage 来源页面
	 * @param referrerSource 来源的Activity
	 */
	public RalviTixItem2 setReferrer(String referrerPage, String referrerSource) {
		this.referrerPage = referrerPage;
		this.referrerSource = referrerSource;
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(referrerPage)) {
			sb.append(referrerPage);
		}
		if (!TextUtils.isEmpty(referrerSource)) {
			if (sb.length() > 0) {
				sb.append('-');
			}
			sb.append(referrerSource);
		}
		// Example: (Home, Main) gives Home-Main and (Home, null) gives Home. AC_FROM1 is left
		// unset if both parts are empty.
		String referrer = sb.toString();
		if (!TextUtils.isEmpty(referrer)) {
			acFields.put(AC_FROM1, referrer);
		}
		return this;
	}

	private void appendReferrer() {
		List<String> basQueue = PageTracker.getInstance().getPageList();
		int size = basQueue.size();
		String topStr = null;
		String preStr = null;
		// The first list entry is treated as the current page and the second as the previous one.
		if (size >= 2) {
			topStr = basQueue.get(0);
			preStr = basQueue.get(1);
		} else if (size == 1) {
			topStr = basQueue.get(0);
		}
		// With an explicit referrer, AC_FROM1 keeps the value from setReferrer and only AC_FROM2
		// is filled. For the list [Detail, Home] and referrer Home, Detail does not contain Home,
		// so AC_FROM2 is Detail; with referrer Det it would be Home.
		if (this.referrerPage != null) {
			if (topStr != null) {
				if (!topStr.contains(this.referrerPage)) {
					acFields.put(AC_FROM2, topStr);
				} else if (preStr != null) {
					acFields.put(AC_FROM2, preStr);
				}
			}
		} else {
			if (topStr != null) {
				acFields.put(AC_FROM1, topStr);
            }
            if (preStr != null) {
                acFields.put(AC_FROM2, preStr);
            }
        }
	}

	public RalviTixItem2 setItem(String item) {
		if (!TextUtils.isEmpty(item)) {
			acFields.put(AC_ITEM, item);
		}
		return this;
	}

	public RalviTixItem2 setLabel(String label) {
		if (!TextUtils.isEmpty(label)) {
			acFields.put(AC_LABEL, label);
		}
		return this;
	}

	public RalviTixItem2 markTiming() {
		acFields.put(AC_LT, LT_PATH_MONITOR);
		return this;
	}

	public RalviTixItem2 setType(String type) {
		if (!TextUtils.isEmpty(type)) {
			acFields.put(AC_TYPE, type);
		}
		return this;
	}

	public RalviTixItem2 setCount(int count) {
		acFields.put(AC_COUNT, Integer.toString(count));
		return this;
	}

	public JSONObject toBodyJson() {
		JSONObject jo = null;
        try {
            // The params map becomes a nested object under AC_PARAM, next to the top-level fields.
            // If building fails, an empty object is returned.
            jo = toJson(acFields).put(AC_PARAM, getParamsJson());
        } catch (Exception e) {
            logger.error(e);
            jo =  new JSONObject();
        }
        return jo;
	}

	/**
	 * Unlike commit, the item bypasses the buffer and is sent on the upload executor by
	 * RalviTix2.upload.
	 */
	public void uploadNow() {
		prepare();
		if (ralvitix != null) {
			ralvitix.upload(this);
		} else {
			Log.w(TAG, "upload failed, mRalviTix == null");
		}
	}

    public static RalviTixItem2 create(RalviTix2 ralvitix, String action) {
        return new RalviTixItem2(ralvitix, action);
    }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Pairs appear in the map's iteration order, each followed by LOG_SEPARATOR, for example
		// ac_action=pageview` and then ac_param={...}` when params exist.
		for (Map.Entry<String, String> e : acFields.entrySet()) {
			sb.append(e.getKey());
			sb.append("=");
			sb.append(e.getValue());
			sb.append(LOG_SEPARATOR);
		}
		
		if (params.size() > 0) {
            sb.append(AC_PARAM);
            sb.append("=");
            sb.append(getParamsString());
            sb.append(LOG_SEPARATOR);
        }
		return sb.toString();
	}
}
