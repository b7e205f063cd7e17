/*
 * Builds and shows a list of two message-notification toggles, one for open-test notices and one
 * for gift put-away notices, in a vertical RecyclerView with dividers made from a fixed color and
 * a size of 1. buildSettingList reads each toggle's saved state from the SDK key-value storage,
 * defaulting to on, and wraps it in a SettingEntity. The adapter then hands each entity to
 * SettingEntityItemViewHolder, which writes changes back under the same storage keys. The keys
 * here and in the view holder must stay identical, or a toggle's change will not be what this list
 * reads next time.
 */
package cn.brivovia.gamemanager.settings.message.fragment;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.gamemanager.settings.message.fragment.pojo.SettingEntity;
import cn.brivovia.gamemanager.settings.message.fragment.viewholder.SettingEntityItemViewHolder;
import cn.brivovia.library.uikit.recyclerview.decoration.DividerItemDecoration;
import cn.brivovia.library.uilib.adapter.BaseSubFragment;
import cn.brivovia.library.uilib.adapter.toolbar.SubToolBar;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import drawable.ColorDividerDrawable;
import app.prefs2.SdkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MessageSettingsFragment extends BaseSubFragment {

    private RecyclerView mRecyclerView;

    @Override
    public void setupHeaderBar(SubToolBar toolBar) {
        super.setupHeaderBar(toolBar);
        toolBar.setTitle("消息设置");
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_message_settings;
    }

    @Override
    public void initView() {

        // The setting list is built once, here, so stored values are read only when the view is
        // initialized.
        RecyclerViewAdapter<SettingEntity> mAdapter = new RecyclerViewAdapter<>(getContext(), buildSettingList(), R.layout.layout_setting_entity_item, SettingEntityItemViewHolder.class);
        mRecyclerView = findViewById(R.id.list_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ColorDividerDrawable drawable = new ColorDividerDrawable(ContextCompat.getColor(getContext(), R.color.color_ffebebeb), 1);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(drawable, false, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private List<SettingEntity> buildSettingList() {
        // Same storage the view holder writes to when a toggle changes.
        IKeyValueStorage iKeyValueStorage = SdkEnvironment.getInstance().getKeyValueStorage();
        List<SettingEntity> list = new ArrayList<>();
        SettingEntity exp = new SettingEntity();
        exp.type = SettingEntity.TYPE_OPEN_TEST;
        exp.title = getContext().getResources().getString(R.string.receive_open_test_title);
        exp.content = getContext().getResources().getString(R.string.receive_open_test_content);
        // 默认打开
        exp.checked = iKeyValueStorage.get("pref_receive_open_test_notifications", true);
        list.add(exp);

        SettingEntity gift = new SettingEntity();
        gift.type = SettingEntity.TYPE_GIFT_PUT_AWAY;
        gift.title = getContext().getResources().getString(R.string.receive_gift_put_away_title);
        gift.content = getContext().getResources().getString(R.string.receive_gift_put_away_content);
        // 默认打开
        gift.checked = iKeyValueStorage.get("pref_receive_gift_put_away_notifications", true);
        list.add(gift);
        return list;
    }
}
