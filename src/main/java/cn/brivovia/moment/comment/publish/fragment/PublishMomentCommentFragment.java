/*
 * Shows a bottom-anchored dialog where the user types a comment on a piece of content, optionally
 * framed as a reply to a quoted comment whose author's nickname becomes the hint. onCreateView
 * reads the argument bundle in initData before building views in initView, because the hint logic
 * depends on the quoted comment already being loaded. Tapping publish runs handlePublishClick,
 * which reports the attempt, checks network state and trimmed length, then sends the text through
 * a ThreadCommentListViewModel remote. On success it broadcasts a notification carrying the
 * content id and ucid and closes the dialog, and every close path hides the keyboard first.
 */
package cn.brivovia.moment.comment.publish.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.keys2.BundleUtils2;
import app.util.BundleBuilder2;
import app.comment3.CommentReport;
import app.activity.Notification2;

import cn.brivovia.gamemanager.model.content.comment.ContentComment;
import cn.brivovia.gamemanager.model.content.post.PostItem;
import cn.brivovia.gamemanager.model.content.post.PostUnit;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.community.comment.list.ThreadCommentListViewModel;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.state.NetworkState;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment;
import com.r2.diablo.atlog.BizLogBuilder;

import java.util.ArrayList;

public class PublishMomentCommentFragment extends BaseDialogFragment {
    /**
     * Inclusive bounds on the trimmed text length checked in handlePublishClick: 3 to 2000
     * characters pass, so "ab" is rejected, 2000 characters are accepted and 2001 are not.
     */
    public static final int MIN_INPUT_COUNT = 3;
    public static final int MAX_INPUT_COUNT = 2000;
    private EditText mEditText;
    private String mContentId;
    /**
     * Copied from the quoted comment's commentId in initData; stays null when no comment argument
     * was passed.
     */
    private String mQuoteCommendId;
    private ContentComment mQuoteComment;
    private TextView mTvPublish;
    private View mEmptyView;
    private View mRootView;
    private int mBoardId;
    /**
     * Read from the "ucid" argument and sent back in the success notification bundle together with
     * the content id.
     */
    private long mUCId;
    /**
     * Built in initData for the content id; handlePublishClick reports either a comment send or a
     * reply send through it, depending on whether a quoted comment exists.
     */
    private CommentReport mCommentStatHelper;
    /**
     * 列表Id
     */
    private String mRecId;

    private boolean mIsFromDanmu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog theme without a title bar; DialogFragment only honours setStyle when
        // it is called before the dialog is created, hence onCreate.
        setStyle(STYLE_NO_TITLE, R.style.PublishMomentCommentDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_publish_monent_comment, container, false);
        // initData must run before initView, since initView picks the reply hint from
        // mQuoteComment, which initData fills.
        initData();
        initView(mRootView);
        return mRootView;
    }

    private void initData() {
        Bundle bundleArguments = getBundleArguments();
        mContentId = BundleUtils2.getString(bundleArguments, "content_id");
        mBoardId = BundleUtils2.getInt(bundleArguments, "board_id");
        mRecId = BundleUtils2.getString(bundleArguments, "rec_id");
        // Read straight from the bundle, so a missing key gives 0.
        mUCId = bundleArguments.getLong("ucid");

        // The quoted comment is optional; when present the dialog acts as a reply and the quoted
        // id is kept.
        mQuoteComment = bundleArguments.getParcelable("comment");
        if (mQuoteComment != null) {
            mQuoteCommendId = mQuoteComment.commentId;
        }
        mCommentStatHelper = new CommentReport(mContentId, null);
    }

    private void initView(View view) {
        mEditText = view.findViewById(R.id.edit_text);
        mTvPublish = view.findViewById(R.id.tv_publish);
        mEmptyView = view.findViewById(R.id.empty);
        // Tapping this view closes the dialog through the overridden dismiss, so the keyboard is
        // hidden as well.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A caller-supplied hint is applied first; a quoted comment with a user then replaces it
        // with the reply prefix plus nickname, so the reply hint wins when both are given.
        String hintText = getBundleArguments().getString("hint_text");
        if (!TextUtils.isEmpty(hintText)) {
            mEditText.setHint(hintText);
        }
        if (mQuoteComment != null) {
            User user = mQuoteComment.user;
            if (user != null) {
                mEditText.setHint(getString(R.string.moment_comment_reply_prefix,user.nickName));
            }
        }
        // 请求输入焦点
        mEditText.requestFocus();
        // Showing the keyboard is posted to the view's message queue so it runs after the current
        // pass, once the just-inflated view is attached and focused.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        mTvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePublishClick();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks the dialog window to show the soft keyboard when it appears, alongside the posted
        // showSoftInput call in initView.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        // Stretches the window to full width, sizes it to its content, pins it to the bottom edge
        // and dims what lies behind by half; FLAG_DIM_BEHIND is what makes dimAmount take effect.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        wlp.dimAmount = 0.5f;
        window.setAttributes(wlp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void handlePublishClick() {
        if (mQuoteComment == null) {
            // The send is reported before any check, so a click that then fails the network or
            // length check is still counted.
            mCommentStatHelper.reportSendComment();
        } else {
            mCommentStatHelper.reportSendReply();
        }

        // With no network, only a toast is shown and no request is made.
        if (NetworkStateManager.getNetworkState() == NetworkState.UNAVAILABLE) {
            ToastUtils.showAppShortMessage("\u7f51\u7edc\u5df2\u65ad\u5f00,\u8bc4\u8bba\u63d0\u4ea4\u5931\u8d25");
            return;
        }
        // Length is measured after trim, so "  ab  " counts as 2 and is rejected; surrounding
        // spaces never count toward either bound.
        String content = mEditText.getText().toString().trim();
        if (content.length() >= MIN_INPUT_COUNT) {
            if (content.length() > MAX_INPUT_COUNT) {
                ToastUtils.showAppShortMessage("\u6587\u5b57\u592a\u591a\u5566,\u7cbe\u7b80\u4e00\u4e9b\u5427");
                return;
            }
        } else if (content.length() < MIN_INPUT_COUNT) {
            ToastUtils.showAppShortMessage("\u8bc4\u8bba\u5b57\u7b26\u592a\u5c11\u54e6~");
            return;
        }
        // The click is logged only once the text has passed both checks.
        BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("btn_name", "btn_com_post")
                .setArgs("content_id", mContentId)
                .setArgs("forum_id", mBoardId)
                .setArgs("recid", mRecId)
                .commit();
        // A new view model is built on each click and used only to reach its remote for
        // publishComment.
        ThreadCommentListViewModel viewModel = new ThreadCommentListViewModel(mContentId, null);
        viewModel.getRemote().publishComment(0, mContentId, content, null, true, new DataCallback<ThreadCommentVO>() {
            @Override
            public void onSuccess(ThreadCommentVO data) {
                ToastUtils.showAppShortMessage("\u53d1\u8868\u6210\u529f");
                // The success notification bundle carries the content id and the ucid taken from
                // the arguments.
                Bundle bundle = new BundleBuilder2().putString("content_id", mContentId).putLong("ucid", mUCId).create();
                // 通知评论发表成功
                getEnvironment().sendNotification(Notification2.create("notify_moment_publish_comment_success",bundle));
                BizLogBuilder.make("event_state").eventOf(11001)
                        .setArgs("btn_name", "btn_com_success")
                        .setArgs("content_id", mContentId)
                        .setArgs("forum_id", mBoardId)
                        .setArgs("success", "1")
                        .commit();
                // The dialog closes only on success; on failure it stays open with the typed text
                // still in place.
                dismiss();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                ToastUtils.showAppShortMessage("\u53d1\u8868\u5931\u8d25");
                // Failure logs the same event and button name as success, differing only in
                // success set to "0".
                BizLogBuilder.make("event_state").eventOf(11001)
                        .setArgs("btn_name", "btn_com_success")
                        .setArgs("content_id", mContentId)
                        .setArgs("forum_id", mBoardId)
                        .setArgs("success", "0")
                        .commit();
            }
        });
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard from the edit text before the dialog goes; both the empty-view
        // tap and a successful publish route through here.
        DensityUtil.hideSoftInput(mEditText);
        super.dismiss();
    }

    /**
     * Wraps the text into a ContentComment whose message list holds one PostUnit of type "text"
     * carrying a PostItem with that text, plus the given id and the current time as publish time.
     */
    private ContentComment buildCommentVo(String commentId, String edittextContent) {
        ContentComment comment = new ContentComment();
        comment.message = new ArrayList<>();
        PostUnit postUnit = new PostUnit();
        postUnit.type = "text";
        PostItem postItem = new PostItem();
        postItem.text = edittextContent;
        postUnit.data = postItem;
        comment.message.add(postUnit);
        comment.commentId = commentId;
        //注意，补传的本地时间是精确到毫秒的
        comment.publishTime = System.currentTimeMillis();

        return comment;
    }


}
