/*
 * Shows one topic's post feed inside a tab and keeps it in step with posts made or deleted
 * elsewhere. initArgs reads the topic id, content type, sort type and column from the bundle once.
 * Either onCreate or createModel may reach it first. createModel then passes these values to the
 * view model and its TopicContentListModel, together with an optional post to pin at the top.
 * onNotify handles three messages. New posts that tag this topic and new short videos go to the
 * head of the list through addNewPost. A deletion message reloads the list.
 */
package cn.brivovia.gamemanager.modules.community.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.model.content.moment.MomentSceneCode;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.home.model.TopicContentListModel;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.Notification2;

import java.util.HashMap;
import java.util.List;

import app.keys2.BundleUtils2;

import item.ListItem;

import log.Logger2;

/**
 * The three aliases are the same message names that onNotify compares against.
 */
@Alias({"forum_new_theme", "post_new_moment_video_add", "forum_posts_deleted"})
public class TopicHomePostFlowTabFragment extends ContentListFragment implements INotify {

    // 参数初始化后不会改变
    private long mTopicId;
    private int mContentType;
    private int mSortType;

    // Column key from the arguments, "zr" when absent. It is also passed to setCurColumn, and
    // onNotify reads mCurColumn to decide which new posts belong in this tab.
    private String columnName;


    // 需要插入到列表中的post
    private ContentDetail mInsertedFakeContentDetail;

    // 初始化，设置必要参数
    private void initArgs() {

        Bundle bundle = getBundleArguments();

        // Without a bundle every argument field keeps its default, so mTopicId stays 0 and later
        // callers try initArgs again.
        if (bundle != null) {
            mTopicId = BundleUtils2.getLong(bundle, "topic_id");
            mContentType = BundleUtils2.getInt(bundle, "content_type");
            mSortType = BundleUtils2.getInt(bundle, "sort_type");
            columnName = BundleUtils2.getStringOrDefault(bundle, "column_name", "zr");
            setCurColumn(columnName);

            mSceneContext = new HashMap<>();

            // Sort type 1 picks the hot scene code and any other value picks the new scene code.
            // Both branches put the same topicId into the scene context.
            if (mSortType == 1) {
                mSource = MomentSceneCode.SCENECODE_TOPIC_DETAIL_HOT;
                mSceneContext.put("topicId", String.valueOf(mTopicId));
            } else {
                mSource = MomentSceneCode.SCENECODE_TOPIC_DETAIL_NEW;
                mSceneContext.put("topicId", String.valueOf(mTopicId));
            }

            setCurPage("htzy");

            // 需要插入到列表中的post
            mInsertedFakeContentDetail = (ContentDetail) BundleUtils2.getParcelable(bundle, "content_detail");
        }
    }


    // Puts one post at position 0 of the adapter and scrolls to it. The work is posted to the
    // RecyclerView, so it runs later on the UI thread. The null checks are therefore repeated
    // inside the runnable. Nothing happens if the view is already null when this is called.
    public void addNewPost(final ContentDetail contentDetail) {
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mPageViewModel == null || contentDetail == null || mRecyclerView == null) {
                            return;
                        }

                        // transform can return null, and then nothing is inserted.
                        Content content = Content.transform(contentDetail);
                        if (content == null) {
                            return;
                        }

                        ContentFlowVO vo = new ContentFlowVO();
                        // Flagged fakeInserted, the same as the pinned item the view model
                        // prepends on refresh.
                        vo.fakeInserted = true;
                        vo.content = content;

                        // Long posts use item type 7 and all others use type 1, the same split the
                        // list models use for loaded content.
                        if (content.isLongPostContent()) {
                            ListItem postItem = ListItem.create(vo, 7);
                            mAdapter.add(postItem, 0);
                        } else {
                            ListItem postItem = ListItem.create(vo, 1);
                            mAdapter.add(postItem, 0);
                        }
                        mRecyclerView.scrollToPosition(0);
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createModel may already have called initArgs. A nonzero topic id is taken as proof that
        // the arguments are loaded.
        if (mTopicId == 0) {
            initArgs();
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        if ("forum_new_theme".equals(notification.messageName)) {
            ContentDetail contentDetail = notification.bundleData.getParcelable("content_post");
            if (contentDetail == null) {
                return;
            }
            List<Topic> topics = contentDetail.topicList;
            if (topics == null || topics.isEmpty()) { // 该通知没有携带话题，则退出
                return;
            }
            // The post must tag this tab's topic. For example, a post tagged with topics 5 and 9
            // is added only in tabs whose mTopicId is 5 or 9.
            boolean found = false;
            for (Topic t : contentDetail.topicList) {
                if (mTopicId == t.topicId) {
                    found = true;
                    break;
                }
            }
            if (!found) { // 该通知携带话题但是列表中没有此话题
                return;
            }
            // Column filter: "sp" accepts only type 1 posts, "tw" only type 2, and "zx" any type.
            // Any other column adds nothing.
            if ("sp".equals(mCurColumn)) {
                if (contentDetail.type == 1) {
                    addNewPost(contentDetail);
                }
            } else if ("tw".equals(mCurColumn)) {
                if (contentDetail.type == 2) {
                    addNewPost(contentDetail);
                }
            } else if ("zx".equals(mCurColumn)) {
                addNewPost(contentDetail);
            }
        } else if ("post_new_moment_video_add".equals(notification.messageName)) { // 小视频推送
            // Short-video pushes are added only in the "zx" column and only when their topic_id
            // equals this tab's topic.
            if ("zx".equals(mCurColumn)) {
                long topicId = notification.bundleData.getLong("topic_id");
                if (topicId == mTopicId) {
                    ContentDetail contentDetail = notification.bundleData.getParcelable("content_detail");
                    if (null != contentDetail) {
                        addNewPost(contentDetail);
                    }
                }
            }
        } else if ("forum_posts_deleted".equals(notification.messageName)) {    //删帖推送刷新
            String id = BundleUtils2.getString(notification.bundleData, "forum_posts_deleted_id");
            // The deleted id is only checked for being non-empty. It is not looked up in the list,
            // and refresh(true) reloads everything.
            if (!TextUtils.isEmpty(id)) {
                refresh(true);
            }
        }
    }

    @Override
    public ContentListViewModel createModel() {
        TopicHomePostFlowTabViewModel model = createFragmentViewModel(TopicHomePostFlowTabViewModel.class);
        // createModel can run before onCreate, so the arguments are loaded here if still missing.
        // They must be in place before the list model is built, because it takes the topic id,
        // content type and sort type at construction.
        if (mTopicId == 0) {
            initArgs();
        }

        // The pinned post is handed over here, and the view model prepends it on its next
        // successful refresh.
        model.setInsertedFake(mInsertedFakeContentDetail);
        model.setListModel(new TopicContentListModel(mTopicId, mContentType, mSortType));

        // The page monitor comes from the model just created, so it tracks this tab's loading.
        mPageMonitor = model.getViewModelPagerMonitor();

        return model;
    }
}
