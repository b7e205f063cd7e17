/*
 * Keeps two LiveData streams that every observing card shares: the latest allowance DTO for any
 * game, and a pair of game ID and loading flag. collectAllowance raises the flag, requests award
 * info, lowers the flag on either outcome, publishes the DTO and then tells the caller.
 * refreshAllowance publishes the first item of a list request and ignores failures. Both write
 * with setValue, which LiveData allows only on the main thread, so the model's callbacks need to
 * arrive there.
 */
package cn.brivovia.gamemanager.allowance;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class AllowanceViewModel {

    public static final String SCENE_ID_GAME_ZONE_FULI = "game_zone";
    public static final String SCENE_ID_GAME_ZONE_DETAIL = "game_zone";
    public static final String SCENE_ID_DOWNLOAD_MANAGE = "game_download";
    public static final String SCENE_ID_UPDATE_MANAGE = "game_update";
    public static final String SCENE_ID_INSTALL_RESULT = "install_result";
    public static final String SCENE_ID_RELOAD = "reload";

    /**
     * Holds one value for all games at a time; observers compare the DTO's game ID with their own.
     */
    private MutableLiveData<GameVoucherConvertQualificationDTO> allowanceLiveData = new MutableLiveData<>();
    private MutableLiveData<Pair<Integer, Boolean>> loadingLiveData = new MutableLiveData<>(); // loading status of every item

    private AllowanceModel allowanceModel;
    private static AllowanceViewModel sInstance = new AllowanceViewModel();

    public interface CollectCallback {
        void onSuccess();

        void onFailed();
    }

    public AllowanceViewModel() {
        this.allowanceModel = new AllowanceModel();
    }

    public MutableLiveData<GameVoucherConvertQualificationDTO> getAllowanceLiveData() {
        return allowanceLiveData;
    }

    public MutableLiveData<Pair<Integer, Boolean>> getLoadingLiveData() {
        return loadingLiveData;
    }

    /**
     * For game 123 this sets (123, true), requests ["123"], then sets (123, false) before
     * publishing the DTO and before the callback, so the flag is already lowered when the callback
     * runs.
     */
    public void collectAllowance(String scene, int gameId, CollectCallback callBack) {
        if (allowanceModel == null) return;

        loadingLiveData.setValue(new Pair<Integer, Boolean>(gameId, true));

        List<String> list = new ArrayList<>(2);
        list.add(String.valueOf(gameId));

        allowanceModel.getAwardAndEntryInfo(scene, list, new AllowanceModel.AwardCallback() {
            @Override
            public void onSuccess2(GameVoucherConvertQualificationDTO info) {
                loadingLiveData.setValue(new Pair<Integer, Boolean>(gameId, false));
                if (info != null) {
                    allowanceLiveData.setValue(info);
                }
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                loadingLiveData.setValue(new Pair<Integer, Boolean>(gameId, false));
                if (callBack != null) {
                    callBack.onFailed();
                }
            }
        });
    }

    /**
     * Only the first item is published, so a refresh of several games updates only one card; a
     * null or empty list fails inside the model, and nothing happens.
     */
    public void refreshAllowance(String scene, List<String> list) {
        if (allowanceModel == null) return;

        allowanceModel.getDiscoverAllowance(scene, list, new AllowanceModel.ListCallback() {
            @Override
            public void onSuccess(List<GameVoucherConvertQualificationDTO> list) {
                if (list != null && list.size() > 0) {
                    allowanceLiveData.setValue(list.get(0));
                }
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }
}
