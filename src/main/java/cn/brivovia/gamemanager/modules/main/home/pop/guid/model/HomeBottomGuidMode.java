/*
 * Fetches the home bottom-tab guide bubble list with an mtop request and publishes the result
 * through LiveData, which HomeGuidHelper observes.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.guid.model;

import androidx.lifecycle.MutableLiveData;

import cn.brivovia.gamemanager.business.common.viewmodel.BaseViewModel;
import cn.brivovia.gamemanager.modules.main.home.pop.ad.model.pojo.GuidBubbleList;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;

public class HomeBottomGuidMode extends BaseViewModel {

    private MutableLiveData<GuidBubbleList> guidBubbleListLiveData = new MutableLiveData<>();

    public MutableLiveData<GuidBubbleList> getGuidBubbleListLiveData() {
        return guidBubbleListLiveData;
    }

    /**
     * Each call sends a new request, and the LiveData is updated with setValue in both callbacks.
     */
    public void loadHomeBottomGuid() {
        NGRequest request = NGRequest.createMtop("mtop.brivovia.nc.guide.bubble.getInfo");
        NGNetwork.getInstance().asyncCall(request, new DataCallback<GuidBubbleList>() {
            @Override
            public void onSuccess(GuidBubbleList guidBubbleList) {
                guidBubbleListLiveData.setValue(guidBubbleList);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // On failure an empty GuidBubbleList is posted so observers still receive a value.
                guidBubbleListLiveData.setValue(new GuidBubbleList());
            }
        });
    }
}
