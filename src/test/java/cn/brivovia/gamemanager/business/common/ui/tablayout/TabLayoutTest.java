package cn.brivovia.gamemanager.business.common.ui.tablayout;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.OpenTestFragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tabs titled with images, set up from their pages; the images arrive after the first tab was
 * selected.
 */
@RunWith(RobolectricTestRunner.class)
public class TabLayoutTest {

    @Test
    public void titleImagesArrivingKeepTheSelectedTabSelected() throws Exception {
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(3));
        File image = new File(activity.getCacheDir(), "tab.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = "file://" + image.getAbsolutePath();
        // two pages that show an empty state
        String page = OpenTestFragment.class.getName();
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> pages = new ArrayList<>();
        pages.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("One", "one", page, url, url, new Bundle()));
        pages.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("Two", "two", page, url, url, new Bundle()));
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(android.view.View.generateViewId());
        root.addView(tabs);
        root.addView(pager);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root);
        pager.setAdapter(new LazyLoadFragmentPagerAdapter(activity.getSupportFragmentManager(), pages));
        tabs.setupWithViewPager(pager);
        assertTrue(tabs.getTabView(0).isSelected());

        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && (tabs.getTab(0).getSelectedDrawable() == null || tabs.getTab(1).getUnselectedDrawable() == null)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(tabs.getTab(0).getSelectedDrawable());
        assertTrue(tabs.getTabView(0).isSelected());
        assertFalse(tabs.getTabView(1).isSelected());
    }

    @Test
    @Config(application = Application.class)
    public void tabsFromAnAdapterBeforeAnyPagerSelectTheFirstTab() {
        TabLayout tabs = new TabLayout(RuntimeEnvironment.getApplication());
        tabs.setTabsFromPagerAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(android.view.View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Page " + position;
            }
        });
        assertSame(tabs.getTab(0), tabs.getCurrentTab());
        assertTrue(tabs.getTabView(0).isSelected());
        assertFalse(tabs.getTabView(1).isSelected());
    }
}
