package cn.selberix.ieu.member.stat;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.stat.repository.MemberStatRemoteRepository;

/**
 * One line of the member log (login, logout, phone auth): make(action), put fields, then commit to
 * send it with the next batch or uploadNow to send it, and what waits, at once. Each line carries
 * the member's sid/uid and the app's settings from {@link Env}.
 */
public class MemberLogBuilder {

    private static final String TAG = "M-Sdk";
    private static final int BATCH_SIZE = 20;

    private static final List<String> sPending = new ArrayList<>();
    private static StatLoginInfoProvider sLoginInfoProvider;

    private final JSONObject mLog = new JSONObject();

    public static void init(Context context, StatLoginInfoProvider provider) {
        sLoginInfoProvider = provider;
        if (MemberStatRemoteRepository.getInstance() == null) {
            new MemberStatRemoteRepository(Env.getInstance());
        }
    }

    private MemberLogBuilder(String action) {
        Env env = Env.getInstance();
        mLog.put("action", action);
        mLog.put("time", System.currentTimeMillis());
        mLog.put("utdid", env.utdid);
        mLog.put("app_name", env.appName);
        mLog.put("app_version", env.appVersion);
        mLog.put("channel", env.channel);
        mLog.put("client_id", env.clientId);
        StatLoginInfoProvider provider = sLoginInfoProvider;
        if (provider != null) {
            mLog.put("sid", provider.getIeuMemberSid());
            mLog.put("uid", provider.getIeuMemberUid());
        }
    }

    public static MemberLogBuilder make(String action) {
        return new MemberLogBuilder(action);
    }

    public MemberLogBuilder put(String key, Object value) {
        mLog.put(key, value == null ? null : String.valueOf(value));
        return this;
    }

    /**
     * Marks the line as a success ("result" = "success").
     */
    public MemberLogBuilder success() {
        mLog.put("result", "success");
        return this;
    }

    /**
     * Marks the line as a failure ("result" = "failure"); code and msg are put by the caller.
     */
    public MemberLogBuilder failure() {
        mLog.put("result", "failure");
        return this;
    }

    /**
     * Queues the line; a full batch is sent.
     */
    public void commit() {
        List<String> batch = null;
        synchronized (sPending) {
            sPending.add(mLog.toJSONString());
            if (sPending.size() >= BATCH_SIZE) {
                batch = new ArrayList<>(sPending);
                sPending.clear();
            }
        }
        if (batch != null) {
            send(batch);
        }
    }

    /**
     * Sends this line together with the queued ones now.
     */
    public void uploadNow() {
        List<String> batch;
        synchronized (sPending) {
            sPending.add(mLog.toJSONString());
            batch = new ArrayList<>(sPending);
            sPending.clear();
        }
        send(batch);
    }

    private static void send(List<String> batch) {
        MemberStatRemoteRepository repository = MemberStatRemoteRepository.getInstance();
        if (repository == null) {
            MLog.w(TAG, "member log not initialized, dropped " + batch.size() + " lines");
            return;
        }
        try {
            repository.log(batch, null);
        } catch (Exception e) {
            MLog.e(TAG, "member log upload failed", e);
        }
    }

    @Override
    public String toString() {
        return mLog.toJSONString();
    }
}
