/*
 * A small floating room window built on FloatPopup. The constructor puts the window_room_float
 * layout inside a FloatView and wires its views. setRoomInfo binds a RoomDetail and stores its
 * group id as the room id. show places the window near the bottom-right of the screen the first
 * time it appears. The close button hides the window and the icon clears the message line; both
 * report a click stat carrying the current RoomDetail.
 */
package cn.brivovia.gamemanager.business.common.livestreaming.window;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.livestreaming.floating.FloatView;
import cn.brivovia.gamemanager.business.common.livestreaming.model.room.RoomDetail;
import cn.brivovia.gamemanager.business.common.livestreaming.stat.RoomStatUtil;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.Notification2;

import ui2.DensityUtils;

import floatwindow.FloatPopup;

import log.Logger2;

/**
 * 小窗口浮层
 */

public class RoomFloatWindow extends FloatPopup implements INotify {
    /**
     * The container that is also this popup's content view; every child view is looked up inside
     * it.
     */
    private final FloatView mFloatLayout;
    private ImageLoadView mIvIcon;// 房间图标
    private TextView mTvMessage;// 提示消息
    private ImageView mIvRoomType;// 房间类型图标
    private View mBtnClose;// 关闭按钮
    private TextView mTvRoomId;// 房间ID
    private long mRoomId;
    private RoomDetail mRoomDetail;
    private Vibrator mVibrator;

    public RoomFloatWindow(Context context) {
        super(context, 1);
        mFloatLayout = new FloatView(context, this);
        mFloatLayout.setFacingThreshold(Integer.MAX_VALUE);
        mFloatLayout.setContentView(R.layout.window_room_float);
        setContentView(mFloatLayout);
        // initViews runs last because it looks up children of the layout that was just set on
        // mFloatLayout.
        initViews();
    }

    private void initViews() {
        mIvIcon = mFloatLayout.findViewById(R.id.iv_room_icon);
        mTvMessage = (TextView) mFloatLayout.findViewById(R.id.tv_message);
        mIvRoomType = (ImageView) mFloatLayout.findViewById(R.id.iv_room_type_icon);
        mBtnClose = mFloatLayout.findViewById(R.id.iv_room_close);
        mTvRoomId = (TextView) mFloatLayout.findViewById(R.id.tv_room_id);

        // 隐藏房间ID
        mTvRoomId.setVisibility(View.GONE);

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close hides the window and records the close stat. setRoomInfo must run before
                // any click, since mRoomDetail is null until then.
                hide();
                RoomStatUtil.addAction("room_small_close", mRoomDetail);
            }
        });
        mIvIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string both clears the text and hides the message view, because
                // setMessage shows it only for non-empty text.
                setMessage("");
                RoomStatUtil.addAction("room_small_click", mRoomDetail);
            }
        });

    }

    /**
     * Shows the message line only for non-empty text; null or "" leaves it GONE.
     */
    private void setMessage(String message) {
        boolean hasText = !TextUtils.isEmpty(message);
        mTvMessage.setText(message);
        mTvMessage.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }

    private void shakeIt() {
        try {
            if (mVibrator == null) {
                mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (mVibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mVibrator.vibrate(VibrationEffect.createWaveform(new long[]{1000, 1000, 1000, 1000}, -1));
                } else {
                    mVibrator.vibrate(new long[]{1000, 1000, 1000, 1000}, -1);
                }
            }

        } catch (Exception e) {
            Logger2.warn(e);
        }
    }
    @Override
    public void onNotify(Notification2 notification) {

    }
   public long getRoomId() {
        return mRoomId;
    }

    /**
     * roomDetail must be non-null, since getGroupId is called on it directly. The id label is
     * filled even though initViews hides it.
     */
    public void setRoomInfo(RoomDetail roomDetail) {
        mRoomDetail = roomDetail;
        long groupId = roomDetail.getGroupId();
        mRoomId = groupId;
        mTvRoomId.setText(String.valueOf(groupId));
    }

    @Override
    public void show() {
        // Read before super.show() so the position is set only when the window goes from hidden to
        // shown. Calling show on a visible window leaves its current position alone.
        boolean showing = isShowing();
        super.show();
        if (!showing) {
            // Posted so it runs after layout, when getWidth and getHeight hold the real size.
            mFloatLayout.post(new Runnable() {
                @Override
                public void run() {
                    Point displayInfo = DensityUtils.getScreenSize(getContext());
                    // Taking min and max gives portrait width and height whatever the current
                    // orientation. Example: on a 1080x2340 screen, a 300x200 window with 94 dp =
                    // 282 px (density 3) is placed at (780, 1858), flush right and 282 px above
                    // its own bottom.
                    int x = Math.min(displayInfo.x, displayInfo.y);
                    int y = Math.max(displayInfo.x, displayInfo.y);
                    mFloatLayout.setPositionInContainer(x - mFloatLayout.getWidth(), y
                            - DensityUtil.dip2px(getContext(), 94.0F)
                            - mFloatLayout.getHeight());
                }
            });
        }
    }
}
