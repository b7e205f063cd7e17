/*
 * Shows one banner image sized from the screen width and opens its link on tap. Each click is
 * logged with a position that wraps around the banner list.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.Banner;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.DeviceUtil;

import ui2.DensityUtils;

import game.mine.MineBizLog;

public class BannerItemVH extends ItemViewHolder<Banner> {
	public BannerItemVH(View view) {
		super(view);
	}

	@Override
	public void onBindItemData(final Banner banner) {
		super.onBindItemData(banner);
		ImageView imgBanner = ((ImageLoadView) itemView.findViewById(R.id.img_banner));
		int measuredHeight = (itemView.getMeasuredWidth() * 9) / 33;
		// The image is the screen width less 16dp on each side, with a 33:9 ratio. A 1080px screen
		// at 3x density gives 1080 - 96 = 984 px wide and 984 * 9 / 33 = 268 px high.
		int parentWidth = DeviceUtil.getScreenWidth() - DensityUtils.dpToPx(getContext(), 16*2);
		measuredHeight = (parentWidth * 9) / 33;
		imgBanner.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, measuredHeight));
		ImageUtils.loadImageIntoViewWithDefaults(imgBanner, banner.resourceUrl);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NGNavigation.jumpTo(banner.url, null);
				// The position is taken modulo the list size, plus one, so a holder at position 5
				// with three banners logs 3.
				MineBizLog.logColumnClick( (getItemPosition() % getDataList().size()) + 1);
			}
		});
	}
}
