package cn.brivovia.gamemanager.modules.main.home.mine.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.MyGamesCountDTO;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

import log.Logger2;

/**
 * 我的游戏首页: loads the counts shown on its tabs (playing, reserved, beta).
 */
public class MyGameHomeModel extends ViewModel {

    public final MutableLiveData<MyGamesCountDTO> myGamesCountData = new MutableLiveData<>();

    public void loadData() {
        NGRequest.createMtop("mtop.selberix.ng.game.discover.mygame.count")
                .execute(new DataCallback<MyGamesCountDTO>() {
                    @Override
                    public void onSuccess(MyGamesCountDTO data) {
                        if (data != null) {
                            myGamesCountData.postValue(data);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // The tabs keep the counts they show.
                        Logger2.error("MyGameHomeModel count " + errorCode + " " + errorMessage);
                    }
                });
    }
}
