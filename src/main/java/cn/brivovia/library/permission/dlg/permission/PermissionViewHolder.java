/*
 * Binds one PermissionDialogInfo into a list row inflated from RES_ID. The constructor looks up
 * the name, description and icon views once, and onBindItemData fills them each time the row is
 * bound.
 */
package cn.brivovia.library.permission.dlg.permission;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.R;

import app.permissioninfo.PermissionDialogInfo;

/**
 * 权限显示类
 */
public class PermissionViewHolder extends ItemViewHolder<PermissionDialogInfo> {

    /*资源ID */
    public static final int RES_ID = R.layout.layout_permission_item;

    /*permission item 名称*/
    private TextView mTvPermissionName;

    /*permission item 描述信息*/
    private TextView mTvPermissionDesc;

    /*permission item 图标*/
    private ImageView mIvPermissionIcon;

    public PermissionViewHolder(View itemView) {
        super(itemView);
        // The casts assume these ids refer to a TextView, a TextView and an ImageView; any other
        // view type throws ClassCastException here.
        mTvPermissionName = (TextView) itemView.findViewById(R.id.idTvPermissionName);
        mTvPermissionDesc = (TextView) itemView.findViewById(R.id.idTvPermissionDesc);
        mIvPermissionIcon = (ImageView) itemView.findViewById(R.id.idIvPermissionIcon);
    }

    /**
     * 绑定数据
     *
     * @param info 展示模型
     */
    @Override
    public void onBindItemData(PermissionDialogInfo info) {
        super.onBindItemData(info);
        mTvPermissionName.setText(info.getName());
        mTvPermissionDesc.setText(info.getDesc());

        // The icon is applied as a background, not as an image source. An id of 0 leaves the
        // background unchanged, so the row keeps whatever background it had before.
        if (0 != info.getIconRes()) {
            mIvPermissionIcon.setBackgroundResource(info.getIconRes());
        }
    }

}
