/*
 * Lets the user compose or edit a poll: two fixed option fields, rows added up to six options in
 * all, and a multi-choice toggle, shown in a panel that slides above the soft keyboard. Every
 * field's text watcher writes into its VoteRequest.Option and re-runs the validity check that
 * enables the send button. The option list is shared with the request's optionList, so edits land
 * directly in the request that is returned. Send puts the request in the result bundle and goes
 * back. Cancel, or a tap on the top space, returns an empty bundle instead.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.VoteRequest;
import cn.brivovia.library.uikit.generic.InputMethodRelativeLayout;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.library.util.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class ForumEditVoteFragment extends BaseBizRootViewFragment {

    public static final String BUNDLE_VOTE_INFOS = "voteInfos";

    /**
     * Upper limit on the total number of options, counting the two fixed fields; addNewVoteItem
     * and the row delete handler show or hide the add button against it.
     */
    private static final int MAX_VOTE_ITEM = 6;

    private View mViewTop;
    private ImageView mBtnCancel;
    private TextView mBtnOk;

    private EditText mEtItem1;
    private EditText mEtItem2;
    private TextView mBtnAdd;
    private TextView mBtnIsMulti;
    private LinearLayout mVoteContainer;

    /**
     * After initVoteFromBundle this is the same list object as mSendVoteInfo.optionList, so
     * adding, removing or editing an entry here changes the request directly.
     */
    private List<VoteRequest.Option> mVoteOptions = new ArrayList<>();
    private VoteRequest mSendVoteInfo;
    /**
     * Becomes the request's countPerUser only when the vote is sent; when editing an existing vote
     * it is restored from countPerUser > 1.
     */
    private boolean isMulti = false;

    private LayoutInflater mInflater;
    /**
     * Kept so that a new keyboard change can cancel a slide that is still running before starting
     * its own.
     */
    private ViewPropertyAnimator mAnimator;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        return inflater.inflate(R.layout.forum_edit_vote, container, false);
    }

    @Override
    public void onInitView() {
        mViewTop = findViewById(R.id.v_space_top);
        mBtnCancel = (ImageView) findViewById(R.id.vote_dialog_cancel);
        mBtnOk = (TextView) findViewById(R.id.vote_dialog_send);
        mBtnOk.setEnabled(false);

        mEtItem1 = (EditText) findViewById(R.id.vote_item_1);
        mEtItem1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Index 0 relies on initVoteFromBundle having filled mVoteOptions before any text
                // is typed or set.
                VoteRequest.Option option = mVoteOptions.get(0);
                option.voteContent = s.toString();
                checkVoteValid();
            }
        });

        mEtItem2 = (EditText) findViewById(R.id.vote_item_2);
        mEtItem2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                VoteRequest.Option option = mVoteOptions.get(1);
                option.voteContent = s.toString();
                checkVoteValid();
            }
        });

        mBtnAdd = (TextView) findViewById(R.id.btn_add_item);
        mBtnIsMulti = (TextView) findViewById(R.id.btn_is_multi);
        mVoteContainer = (LinearLayout) findViewById(R.id.vote_container);

        initKeyboardLayout();

        // 事件注册
        mViewTop.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnIsMulti.setOnClickListener(this);

        // Must run after the watchers are attached and mBtnOk exists. setText on the fixed fields
        // fires the watchers, which read mVoteOptions and mSendVoteInfo, so those are assigned
        // before setText.
        initVoteFromBundle();

        // Draws the checkbox from the isMulti value just restored from the bundle.
        setMultiUI();

        DensityUtil.showKeyboard(mEtItem1);
    }

    private void initKeyboardLayout() {
        final InputMethodRelativeLayout inputLayout = (InputMethodRelativeLayout) findViewById(R.id.input_method_layout);
        final View container = findViewById(R.id.ll_container);
        inputLayout.setInTranslucentMode();
        inputLayout.setOnKeyboardStateChangedListener(new InputMethodRelativeLayout.OnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state, int keyboardHeight) {
                boolean needAnim = false;
                int dstTranslationY = 0;
                // States -3 and -1 with a non-zero height slide the container up by the keyboard
                // height, for example to -800 for an 800 px keyboard. State -2 slides it back to
                // 0. Any other state leaves it where it is.
                switch (state) {
                    case -3:
                    case -1:
                        // A zero height under these states would animate to 0 for nothing, so the
                        // call returns early.
                        if (keyboardHeight == 0) {
                            return;
                        }
                        needAnim = true;
                        dstTranslationY = -keyboardHeight;
                        break;
                    case -2:
                        needAnim = true;
                        dstTranslationY = 0;
                        break;
                }
                if (needAnim) {
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    mAnimator = container.animate().setDuration(200).translationY(dstTranslationY);
                    mAnimator.start();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.v_space_top || i == R.id.vote_dialog_cancel) {
            DensityUtil.hideKeyboard(getContext(), mEtItem1.getWindowToken());
            // An empty result bundle tells the caller no vote was produced.
            setResultBundle(Bundle.EMPTY);
            onActivityBackPressed();
        } else if (i == R.id.vote_dialog_send) {
            handleAddVote();
        } else if (i == R.id.btn_add_item) {
            addNewVoteItem();
        } else if (i == R.id.btn_is_multi) {
            changeMultiState();
        }
    }

    private void initVoteFromBundle() {
        VoteRequest voteInfo = getBundleArguments().getParcelable(BUNDLE_VOTE_INFOS);
        if (voteInfo != null) {
            mSendVoteInfo = voteInfo;
            // Adopts the request's own list, so later edits change the parceled request itself
            // rather than a copy.
            mVoteOptions = mSendVoteInfo.optionList;
            int index = 0;
            for (VoteRequest.Option option : mVoteOptions) {
                if (index == 0) {
                    mEtItem1.setText(option.voteContent);
                } else if (index == 1) {
                    mEtItem2.setText(option.voteContent);
                } else {
                    // Options after the first two each get a dynamic row; index + 1 is the 1-based
                    // label, so the third option shows as number 3.
                    addVoteView(option, index + 1);
                }
                index++;
            }

            isMulti = mSendVoteInfo.countPerUser > 1;
            // A vote that already holds six options starts with the add button hidden.
            if (mVoteOptions.size() >= MAX_VOTE_ITEM) {
                mBtnAdd.setVisibility(View.GONE);
            }


        } else {
            // A new vote starts with two empty options, one for each fixed field.
            mVoteOptions.add(new VoteRequest.Option(""));
            mVoteOptions.add(new VoteRequest.Option(""));
            mSendVoteInfo = new VoteRequest();
            mSendVoteInfo.optionList = mVoteOptions;
        }
    }

    private void checkVoteValid() {
        // The send button's enabled state always follows the request's checkValidHard result after
        // each edit, add or delete.
        mBtnOk.setEnabled(mSendVoteInfo.checkValidHard());
    }

    private void addNewVoteItem() {
        // The 1-based number of the option about to be added. For example, with five options it is
        // 6, which reaches the limit, hides the add button and gives six options.
        int newItemIndex = mVoteOptions.size() + 1;

        if (newItemIndex >= MAX_VOTE_ITEM) {
            mBtnAdd.setVisibility(View.GONE);
        }
        VoteRequest.Option option = new VoteRequest.Option("");
        mVoteOptions.add(option);
        checkVoteValid();
        addVoteView(option, newItemIndex);
    }

    private void addVoteView(final VoteRequest.Option option, final int itemIndex) {
        // Inflated without a parent; the layout params are passed explicitly in addView below.
        final View v = mInflater.inflate(R.layout.forum_edit_vote_item_1, null);
        EditText etItem = (EditText) v.findViewById(R.id.vote_item);
        View btnDelete = v.findViewById(R.id.btn_delete_vote_item);

        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtil2.dipToPx(getContext(), 15.0f);

        etItem.requestFocus();
        if (TextUtils.isEmpty(option.voteContent)) {
            // Empty options get a numbered hint; restored options show their text. That setText
            // runs before the watcher is attached, so it triggers no check.
            etItem.setHint("选项" + itemIndex + "（16字以内）");
        } else {
            etItem.setText(option.voteContent);
        }

        mVoteContainer.addView(v, lp);

        etItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                option.voteContent = s.toString();
                checkVoteValid();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes this row's own option object and its view together, keeping list and
                // rows in step.
                mVoteOptions.remove(option);
                mVoteContainer.removeView(v);

                // After a delete the count is below the limit again, so the add button comes back.
                if (mVoteOptions.size() < MAX_VOTE_ITEM) {
                    mBtnAdd.setVisibility(View.VISIBLE);
                }
                checkVoteValid();
            }
        });
    }

    private void changeMultiState() {
        isMulti = !isMulti;
        setMultiUI();
    }

    private void setMultiUI() {
        Drawable drawable = DrawableUtils.getDrawable(mRootView.getContext() ,isMulti ? R.drawable.ic_ng_checkbox_checked : R.drawable.ic_ng_checkbox_uncheck);
        int size = DensityUtil2.dipToPx(getContext(), 16.0f);
        // setCompoundDrawables draws using the drawable's current bounds, so a 16 dp square is set
        // first.
        drawable.setBounds(0, 0, size, size);
        mBtnIsMulti.setCompoundDrawables(drawable, null, null, null);
    }

    private void handleAddVote() {
        Bundle bundle = new Bundle();
        // Multi-choice lets a user pick as many options as exist; for example, four options give
        // countPerUser 4. Otherwise each user gets one pick.
        mSendVoteInfo.countPerUser = isMulti ? mSendVoteInfo.optionList.size() : 1;
        bundle.putParcelable(BUNDLE_VOTE_INFOS, mSendVoteInfo);
        setResultBundle(bundle);
        onActivityBackPressed();
    }
}
