/*
 * Shows the chosen board's name beside a button that opens a board picker page for a result, then
 * stores the board id, name and game id from that result and reports the choice through
 * BoardSelectListener. setInitBoard fills the label and fields and sets whether picking is locked.
 * While picking is locked, a click only shows a short toast. A host registers through setListener,
 * and each callback is skipped while no listener is set.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.fragment.ForumEditBoardSelectFragment;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.activity.FrameworkManager;

import java.util.ArrayList;
import java.util.List;

public class EditBoardSelectView extends LinearLayout implements View.OnClickListener {

    /**
     * Callbacks to the host around the picker page. onOpenBoardSelectPage fires right after the
     * page is started, before any result arrives. onBoardSelected fires only when the result holds
     * a board. onReturnFromBoardSelectPage fires whenever a non-null result bundle comes back.
     */
    public interface BoardSelectListener {
        void onOpenBoardSelectPage();

        void onBoardSelected(int boardId, String boardName, int gameId, List<Topic> list);

        void onReturnFromBoardSelectPage();

        boolean isFragmentAvail();
    }

    private View btnBoardMore;
    private TextView boardNameView;
    private int boardId;
    private String boardName;

    private int gameId;
    private BoardSelectListener listener;

    /**
     * Set only by setInitBoard. While true, onClick shows a toast instead of opening the picker.
     */
    private boolean editMode;

    private List<BoardInfo> boardList = new ArrayList<>();

    private int boardType;

    public EditBoardSelectView(Context context) {
        super(context);
        initView(context);
    }

    public EditBoardSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditBoardSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EditBoardSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates the layout into this view and routes the more-button's clicks to onClick. Every
     * constructor calls it, so boardNameView exists before setInitBoard or a picker result writes
     * to it.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.forum_edit_view_board_select, this, true);
        boardNameView = findViewById(R.id.tv_board_name);
        btnBoardMore = findViewById(R.id.btn_board_more);
        btnBoardMore.setOnClickListener(EditBoardSelectView.this);
    }

    /**
     * The page is started with an empty argument bundle. The result listener runs later, when the
     * picker returns, so the host always gets onOpenBoardSelectPage before onBoardSelected or
     * onReturnFromBoardSelectPage.
     */
    private void openBoardSelectPage() {
        FrameworkManager.getInstance().getEnvironment()
                .startFragmentForResult(ForumEditBoardSelectFragment.class.getName(), Bundle.EMPTY, new IResultListener() {
                    @Override
                    public void onResult(Bundle resultBundle) {
                        // A null bundle fires neither callback. A bundle without a "data" board
                        // still fires onReturnFromBoardSelectPage, but the stored board and the
                        // label stay unchanged.
                        if (resultBundle != null) {
                            BoardInfo boardInfo = resultBundle.getParcelable("data");
                            List<Topic> list = resultBundle.getParcelableArrayList("topic_list");
                            if (boardInfo != null) {
                                boardId = boardInfo.boardId;
                                boardName = boardInfo.boardName;
                                gameId = boardInfo.gameId;

                                // The label is updated before the listener runs, so the host
                                // already sees the new name on screen when onBoardSelected is
                                // called. The topic list is passed on as it came, and it may be
                                // null.
                                boardNameView.setText(boardName);
                                if (EditBoardSelectView.this.listener != null) {
                                    EditBoardSelectView.this.listener.onBoardSelected(boardId, boardName, gameId, list);
                                }
                            }
                            if (EditBoardSelectView.this.listener != null) {
                                EditBoardSelectView.this.listener.onReturnFromBoardSelectPage();
                            }
                        }
                    }
                });
        if (EditBoardSelectView.this.listener != null) {
            EditBoardSelectView.this.listener.onOpenBoardSelectPage();
        }
    }

    public String getSelectedBoardName() {
        return boardName;
    }

    public int getSelectedId() {
        return boardId;
    }

    @Override
    public void onClick(View v) {
        if (editMode) {
            ToastUtils.showShortMessage(getContext(), "编辑模式下不可选择圈子");
            return;
        }
        // The button is the only view that routes its clicks here, so any other id does nothing.
        int vId = v.getId();
        if (vId == R.id.btn_board_more) {
            openBoardSelectPage();
        }
    }

    /**
     * Fills in the board without calling the listener and without touching gameId. getSelectedId
     * and getSelectedBoardName report this board until a picker result replaces it.
     */
    public void setInitBoard(String name, int boardId, boolean editMode, int boardType) {
        this.boardName = name;
        this.boardId = boardId;
        this.editMode = editMode;
        this.boardType = boardType;
        boardNameView.setText(name);
    }

    public void setListener(BoardSelectListener listener) {
        this.listener = listener;
    }
}
