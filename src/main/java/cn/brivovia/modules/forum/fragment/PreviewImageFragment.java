/*
 * Shows a full-screen, swipeable image preview and reports the user's choice back to the caller.
 * onInflateView turns on the window's fullscreen flag and inflates the layout, and onInitView
 * finds the gallery view. onActivityCreated then fills mUriList from the fragment arguments and
 * hands it to that view, and onDestroyView clears the fullscreen flag. The gallery view calls
 * onPreviewCancelClick or onPreviewConfigClick, and each of them stores a result code and a URL
 * list, then goes back.
 */
package cn.brivovia.modules.forum.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.uilib.generic.pageScalableGalleryView.PreviewPageScalableGalleryView;

import java.util.ArrayList;

import log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预览图片
 */
public class PreviewImageFragment extends BaseBizRootViewFragment 
		implements PreviewPageScalableGalleryView.OnPreviewActionListener {
	
	/**
	 * Assigned only in initViewPager, so onInitView must have run before onActivityCreated
	 * dereferences it.
	 */
	private PreviewPageScalableGalleryView mGalleryView;
	private ArrayList<String> mUriList = new ArrayList<String>();
	
	
	/**
	 * viewpager控件初始化
	 */
	private void initViewPager() {
		mGalleryView = (PreviewPageScalableGalleryView) findViewById(R.id.view_gallery);
		mGalleryView.setOnBackCallback(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// A JSON string takes priority: when it is non-empty, the list, single-URL and index
		// arguments are ignored. For example, {"index":1,"imageUrl":"[\"a\",\"b\"]"} gives URLs a
		// and b and opens page 1.
		String content = getBundleArguments().getString("args_jsonobject");
		int index = 0;
		int configPicCount = getBundleArguments().getInt("total_count",0);
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject json = new JSONObject(content);
				if (json.has("index")) {
					index = json.getInt("index");
				}
				// The imageUrl value is read as text and parsed as a JSON array. If parsing fails
				// after some URLs were added, those URLs stay in mUriList and the code after the
				// try still shows them.
				JSONArray im = new JSONArray(json.getString("imageUrl"));
				for (int i = 0; i < im.length(); i++) {
					mUriList.add(im.getString(i));
				}
				mGalleryView.updateData(mUriList);
				mGalleryView.setCurrentPage(index);
			} catch (JSONException e) {
				Logger2.l("SlidMenu#SlideShowPage onShown cause exception: " + e.toString());
			}
		} else {
			// Without JSON, the URL list comes first and the single URL is appended after it. A
			// missing key adds nothing, and a missing index reads as 0.
			ArrayList<String> urlList = this.getBundleArguments().getStringArrayList("args_url_list");
			if (urlList != null) {
				mUriList.addAll(urlList);
			}
			String imageUrl = this.getBundleArguments().getString("args_url");
			if (imageUrl != null) {
				mUriList.add(imageUrl);
			}
			index = this.getBundleArguments().getInt("args_index"); 
		}
		// Runs after both branches, including after a JSON error. total_count defaults to 0 when
		// absent.
		mGalleryView.setMaxSize(configPicCount);
		mGalleryView.updateData(mUriList);
		mGalleryView.setCurrentPage(index);
		// Arguments are cleared once consumed, so this bundle no longer holds them.
		getBundleArguments().clear();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		if(getActivity() != null){
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onDestroyView();
	}

	@Override
	public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(getActivity()!=null){
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		return inflater.inflate(R.layout.preview_page_gallery, null);
	}

	@Override
	public void onInitView() {
		initViewPager();
	}
	

	/**
	 * Both gesture methods report the event as not handled.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onPreviewCancelClick(ArrayList<String> urls) {
		Bundle extra = new Bundle();
		// 2 marks cancel here, and 1 marks confirm in onPreviewConfigClick. The result bundle is
		// set before onActivityBackPressed so the caller can read it when the page closes.
		extra.putInt("preview_result", 2);
		extra.putStringArrayList("preview_pic_urls", urls);
		setResultBundle(extra);
		onActivityBackPressed();
	}

	@Override
	public void onPreviewConfigClick(ArrayList<String> urls) {
		Bundle extra = new Bundle();
		extra.putInt("preview_result", 1);
		extra.putStringArrayList("preview_pic_urls", urls);
		setResultBundle(extra);
		onActivityBackPressed();
	}
}
