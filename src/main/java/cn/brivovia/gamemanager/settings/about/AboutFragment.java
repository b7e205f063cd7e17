/*
 * Fragment for the About screen: a version and build header, links to the user agreement,
 * regulations, privacy and filing pages, and a list of contact and follow entries. The list first
 * comes from a JSON cache in key-value storage, read on a background thread and handed back on the
 * main thread. It shows that cache or, when the cache is missing or empty, five built-in entries,
 * then always asks the server, whose result replaces the list and overwrites the cache. Ten logo
 * taps within two seconds reveal a debug text line. Tapping the four header views in a set order
 * of eight taps opens an AFU test page.
 */
package cn.brivovia.gamemanager.settings.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.WebViewFragment;
import cn.brivovia.gamemanager.business.common.upgrade.afu.TestAfuFragment;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.uikit.generic.NGLineBreakLayout;
import cn.brivovia.library.uilib.adapter.BaseSubFragment;
import cn.brivovia.library.uilib.adapter.toolbar.SubToolBar;
import cn.brivovia.library.util.JsonUtil;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.base.DiablobaseApp;

import adapter.AboutAdapter;
import app.CollectionUtils;
import app.PrivacyNavigation;
import app.channel.ChannelReader;
import log.Logger2;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AboutFragment extends BaseSubFragment implements View.OnClickListener, NGLineBreakLayout.OnItemClickListener {

    /**
     * COUNTS taps must fall within DURATION milliseconds; mHits keeps the uptime of the last
     * COUNTS taps, oldest first.
     */
    public static final int COUNTS = 10;
    public static final long DURATION = 2000;
    public long[] mHits = new long[COUNTS];

    /**
     * Eight taps: logo, app name, version, build, then the same four views in reverse order.
     */
    private static final int[] AFU_PASSWORD = {
            R.id.logoImage, R.id.tvAppName,
            R.id.tvVersion, R.id.tvBuild,
            R.id.tvBuild, R.id.tvVersion,
            R.id.tvAppName, R.id.logoImage
    };

    private AboutAdapter mAdapter;
    private NGLineBreakLayout mListView;

    private static final String KEY_SP_ABOUT_INFO = "key_about_info";
    /**
     * Collects tapped header ids for one attempt; handleAfuTest clears it after every eight taps.
     */
    private final List<Integer> mAfuInputList = new ArrayList<>();

    private TextView mTvInfo;

    /**
     * Shifts the window left, dropping the oldest time, and stores the current time last. mHits[0]
     * is then the tap nine taps earlier. Example: taps at 0, 100 … 900 ms put 0 in mHits[0]; 0 >=
     * 900 - 2000 holds, so the info line shows. A new array makes the next reveal need ten fresh
     * taps.
     */
    private void continuousClick() {
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            mHits = new long[COUNTS];

            String utdid = DiablobaseApp.getInstance().getOptions().getUtdid();
            long ucid = AccountHelper.getAccountManager().getUcid();
            mTvInfo.setVisibility(View.VISIBLE);
            // The text holds fixed build values, the channel id, the ucid, the utdid and the
            // account's local id; Locale.CHINESE fixes how %d is written.
            mTvInfo.setText(String.format(Locale.CHINESE, "Build：%s | %s | %d \n %s | %s \n %s", "240510192850",
                    ChannelReader.getChannelId(requireContext()), 80104000, ucid, utdid, AccountHelper.getAccountManager().getLocalId()));
        }
    }

    private void getAboutInfoFromServer() {
        // On success the list is redrawn and the result cached; a failure is ignored, so the
        // cached or default list stays on screen.
        NGRequest.createMtop("mtop.brivovia.nc.client.basic.getAboutInfo").execute(new DataCallback<AboutResult>() {
            @Override
            public void onSuccess(AboutResult result) {
                // 刷新数据列表
                handleAboutData(result.list);
                // 保存信息
                saveAboutInfo(result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        });
    }

    private void handleAboutData(List<AboutInfo> list) {
        // Network and cache callbacks can come back after the fragment is detached, when
        // getActivity and the views are no longer usable. An empty list keeps the current adapter.
        if (!isAdded()) {
            return;
        }
        if (!CollectionUtils.isEmpty(list)) {
            mAdapter = new AboutAdapter(getActivity(), list);
            mListView.setAdapter(mAdapter);
        }
    }

    private void handleAboutInfoCacheFailure() {
        if (!isAdded()) {
            return;
        }
        // Shows defaults first so the screen is not blank while the request runs.
        showWithDefault();
        getAboutInfoFromServer();
    }

    /**
     * 显示本地缓存数据（缓存为空则显示默认数据），然后从服务器拉取最新数据
     */
    private void handleAboutInfoCacheSuccess(AboutResult aboutResult) {
        if (!isAdded()) {
            return;
        }
        // A cache that parses to an empty list is treated like no cache and gets the defaults.
        if (aboutResult == null || CollectionUtils.isEmpty(aboutResult.list)) {
            showWithDefault();
        } else {
            handleAboutData(aboutResult.list);
        }
        // 重新尝试拉取服务端数据
        getAboutInfoFromServer();
    }

    @Override
    public int getContentLayout() {
        return R.layout.about_layout;
    }

    /**
     * Appends the tapped id, and once eight ids are present it compares them in order with
     * AFU_PASSWORD. Clearing after each check splits taps into separate blocks of eight, so a
     * wrong tap fails its whole block and the next try starts on a clean list. Any Throwable,
     * including one from opening the page, is logged rather than thrown.
     */
    private void handleAfuTest(int resId) {
        try {
            // 遍历输入密码列表并比较密码是否正确
            mAfuInputList.add(resId);
            if (mAfuInputList.size() >= AFU_PASSWORD.length) {
                boolean pwdRight = true;
                for (int i = 0; i < AFU_PASSWORD.length; i++) {
                    if (AFU_PASSWORD[i] != mAfuInputList.get(i)) {
                        pwdRight = false;
                        break;
                    }
                }
                if (pwdRight) {
                    // 跳转到AFU开发者测试页面
                    getEnvironment().startFragment(TestAfuFragment.class.getName(), null);
                }
                mAfuInputList.clear();
            }
        } catch (Throwable t) {
            Logger2.logError(t);
        }
    }

    @Override
    public void initView() {
        // 根项目
        findViewById(R.id.about_layout).setOnClickListener(this);

        // Version and build are fixed text, and the build value matches the one printed by
        // continuousClick.
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        TextView tvBuild = (TextView) findViewById(R.id.tvBuild);
        tvVersion.setText("v8.1.4.0");
        tvBuild.setText(" Build 240510192850");

        // Taps on these four views feed handleAfuTest.
        findViewById(R.id.logoImage).setOnClickListener(this);
        findViewById(R.id.tvAppName).setOnClickListener(this);
        tvVersion.setOnClickListener(this);
        tvBuild.setOnClickListener(this);

        mTvInfo = (TextView) findViewById(R.id.tv_info);

        mListView = (NGLineBreakLayout) findViewById(R.id.about_listview);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnItemClickListener(this);

        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        findViewById(R.id.tvRegulations).setOnClickListener(this);
        findViewById(R.id.tvPrivacy).setOnClickListener(this);
        findViewById(R.id.tvFilingNumber).setOnClickListener(this);
        findViewById(R.id.tvAlgorithmFiling).setOnClickListener(this);

        // Runs last because the cache callbacks set an adapter on mListView, which must already be
        // found.
        initViewsWithData();
    }

    /**
     * JSON shape of both the cache and the server reply; the PARAM keys are the map keys read by
     * parseJson.
     */
    @Keep
    public static class AboutResult {

        public static final String PARAM_CONENT = "content";
        public static final String PARAM_ID_TYPE = "type";
        public static final String PARAM_GROUP_ID = "groupId";
        public static final String PARAM_NAME = "name";
        public static final String PARAM_LIST = "list";
        public static final String PARAM_URL = "url";

        private static final String TYPE_DEFAULT = "1";

        public List<AboutInfo> list;
    }

    private void initViewsWithData() {
        // loadAboutInfoCache calls exactly one of these two methods, and always on the main
        // thread.
        loadAboutInfoCache(new DataCallback<AboutResult>() {
            @Override
            public void onSuccess(AboutResult result) {
                handleAboutInfoCacheSuccess(result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                handleAboutInfoCacheFailure();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.about_layout) {
            // 根布局点击不做处理
        } else if (id == R.id.tv_user_agreement) {
            PrivacyNavigation.openUserAgreement();
        } else if (id == R.id.tvRegulations) {
            Bundle bundle = new Bundle();
            bundle.putString("url", getResources().getString(R.string.about_9game_regulations_default_url));
            bundle.putString("title", getResources().getString(R.string.about_label_regulations_title));
            Navigation.jumpTo(WebViewFragment.class, bundle);
        } else if (id == R.id.tvPrivacy) {
            PrivacyNavigation.openPrivacyPolicy();
        } else if (id == R.id.tvAlgorithmFiling) {
            Navigation.jumpTo(getResources().getString(R.string.about_algorithm_filing_url), new Bundle());
        } else if (id == R.id.tvFilingNumber) {
            Navigation.jumpTo(getResources().getString(R.string.about_filing_number_url), new Bundle());
        } else if (id == R.id.logoImage) {
            //测试.
            handleAfuTest(id);
            continuousClick();
        } else if (id == R.id.tvAppName) {
            handleAfuTest(id);
        } else if (id == R.id.tvVersion) {
            handleAfuTest(id);
        } else if (id == R.id.tvBuild) {
            handleAfuTest(id);
        }
    }

    /**
     * The storage read and the JSON parsing run on a background executor. A missing key gives "",
     * and both "" and a null parse result lead to onFailure with empty codes. The result is posted
     * to the main thread so the callbacks can touch views.
     */
    private void loadAboutInfoCache(final DataCallback<AboutResult> callback) {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                String aboutJson = SdkEnvironment.getInstance().getKeyValueStorage().get(KEY_SP_ABOUT_INFO, "");
                final AboutResult result = TextUtils.isEmpty(aboutJson)
                        ? null
                        : JsonUtil.parseObject(aboutJson, AboutResult.class);

                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure("", "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns each string map into an AboutInfo by copying content, groupId, name and url. A missing
     * key leaves that field null, and the output keeps the input order and size.
     */
    private List<AboutInfo> parseJson(List<Map<String, String>> listInfo) {
        List<AboutInfo> listSysInfo = new ArrayList<AboutInfo>();

        for (int i = 0; i < listInfo.size(); i++) {
            Map<String, String> loadInfo = listInfo.get(i);
            AboutInfo about = new AboutInfo();
            about.content = loadInfo.get(AboutResult.PARAM_CONENT);
            about.groupId = loadInfo.get(AboutResult.PARAM_GROUP_ID);
            about.name = loadInfo.get(AboutResult.PARAM_NAME);
            about.url = loadInfo.get(AboutResult.PARAM_URL);

            listSysInfo.add(about);
        }

        return listSysInfo;
    }

    /**
     * 保存SP信息到本地
     */
    private void saveAboutInfo(final AboutResult aboutResult) {
        // Serializes the whole result off the main thread and overwrites the earlier cache under
        // the same key that loadAboutInfoCache reads.
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                String aboutInfoJson = JsonUtil.toJsonString(aboutResult);
                SdkEnvironment.getInstance().getKeyValueStorage().put(KEY_SP_ABOUT_INFO, aboutInfoJson);
            }
        });
    }

    /**
     * Builds five entries from string resources: three contact rows in group "1" with content and
     * no url, and two follow rows in group "2" with a url. Only the url rows respond in
     * onItemClick.
     */
    private void showWithDefault() {
        List<AboutInfo> listAbout = new ArrayList<>();
        AboutInfo about1 = new AboutInfo();
        about1.name = getResources().getString(R.string.about_label_tel);
        about1.content = getResources().getString(R.string.about_tel_default_value);
        about1.groupId = "1";

        AboutInfo about2 = new AboutInfo();
        about2.name = getResources().getString(R.string.about_label_weixin);
        about2.content = getResources().getString(R.string.about_weixin_default_value);
        about2.groupId = "1";

        AboutInfo about3 = new AboutInfo();
        about3.name = getResources().getString(R.string.about_label_qqgroup);
        about3.content = getResources().getString(R.string.about_qqgroup_default_value);
        about3.groupId = "1";

        AboutInfo about4 = new AboutInfo();
        about4.name = getResources().getString(R.string.about_label_follow_9game);
        about4.groupId = "2";
        about4.url = getResources().getString(R.string.about_9game_default_url);

        AboutInfo about5 = new AboutInfo();
        about5.name = getResources().getString(R.string.about_label_follow_9game_weibo);
        about5.groupId = "2";
        about5.url = getResources().getString(R.string.about_9game_weibo_default_value);

        listAbout.add(about1);
        listAbout.add(about2);
        listAbout.add(about3);
        listAbout.add(about4);
        listAbout.add(about5);

        mAdapter = new AboutAdapter(getActivity(), listAbout);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setupHeaderBar(SubToolBar toolBar) {
        super.setupHeaderBar(toolBar);
        toolBar.setTitle("关于");
    }

    @Override
    public void onItemClick(NGLineBreakLayout lineBreak, View childView, int postion) {
        // The position indexes the current adapter, which is whichever list was set last: cached,
        // default or server.
        AboutInfo aboutInfo = (AboutInfo) mAdapter.getItem(postion);
        if (aboutInfo != null) {
            // Rows without a url do nothing when tapped.
            if (!TextUtils.isEmpty(aboutInfo.url)) {

                Intent intent = new Intent(Intent.ACTION_VIEW);

                // NEW_TASK lets the viewer start as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setData(Uri.parse(aboutInfo.url));
                try {
                    // With no app able to open the link, the ActivityNotFoundException is logged
                    // rather than crashing the screen.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger2.logError(e);
                }
            }
        }

    }
}
