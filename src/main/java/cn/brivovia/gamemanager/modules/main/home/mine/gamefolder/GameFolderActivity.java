/*
 * Shows the game folder screen: it sets a layout holding a content frame, puts a new
 * GameFolderFragment into that frame, and reports the page pull-up to ActivityStatusManager2 under
 * the "wdyxwjj" key.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder;

import android.os.Bundle;

import app.lifecycle.ActivityStatusManager2;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizActivity;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.fragment.GameFolderFragment;

public class GameFolderActivity extends BaseBizActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otehr_fragment);
        // Runs on every onCreate, recreation included, so any fragment already in the frame is
        // swapped for a fresh one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content,new GameFolderFragment()).commitAllowingStateLoss();
        ActivityStatusManager2.getInstance().onNewPullUp("wdyxwjj", null);
    }
}
