/*
 * Wraps a client request DTO for the Mtop SDK, stamping it with a request id and filling in
 * device, user and scene info from AccountApiAdapter when the DTO lacks them. Both constructors
 * and setRequestDTO run fillPublicInfo, so values the caller already set on the DTO are kept. The
 * scene setters create an empty ClientScene on demand and then overwrite a single field. VERSION
 * and the ECODE and SESSION flags travel alongside the DTO with defaults "1.0", false and false.
 */
package com.r2.diablo.sdk.passport.account.base.dto;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.AccountApiAdapter;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientScene;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.util.UUID;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class MtopApiRequestObject<T extends ClientBaseReqDTO> implements IMTOPDataObject {

    /**
     * 待传入到Mtop的params
     */
    private T requestDTO;

    /**
     * 版本信息
     */
    private String VERSION = "1.0";

    /**
     * 是否需要ECODE
     */
    private boolean NEED_ECODE = false;

    /**
     * 是否需要SESSION
     */
    private boolean NEED_SESSION = false;

    /**
     * params must be non-null because it is written to at once. The id comes from
     * generateRequestId, so each instance built here gets a fresh 32-character id.
     */
    public MtopApiRequestObject(T params){
        this.requestDTO = params;
        requestDTO.setRequestId(generateRequestId());
        fillPublicInfo();
    }

    /**
     * The given id is stored as is, with no format check or generation.
     */
    public MtopApiRequestObject(T params, String requestId){
        this.requestDTO = params;
        requestDTO.setRequestId(requestId);
        fillPublicInfo();
    }

    /**
     * Each of the three parts is filled only when null. The scene is built as a new ClientScene
     * with four fields copied from the adapter's scene, so later setBizId, setGameId or
     * setSceneCode calls change this request's scene and not the adapter's object.
     */
    private void fillPublicInfo(){
        if (requestDTO.getClientDevice() == null) {
            requestDTO.setClientDevice(AccountApiAdapter.obtain().getClientDevice2());
        }
        if (requestDTO.getClientUser() == null) {
            requestDTO.setClientUser(AccountApiAdapter.obtain().getClientUser2());
        }
        if (requestDTO.getClientScene() == null){
            ClientScene clientScene = new ClientScene();
            clientScene.setAppCode(AccountApiAdapter.obtain().getClientScene2().getAppCode());
            clientScene.setBizId(AccountApiAdapter.obtain().getClientScene2().getBizId());
            clientScene.setSceneCode(AccountApiAdapter.obtain().getClientScene2().getSceneCode());
            clientScene.setGameId(AccountApiAdapter.obtain().getClientScene2().getGameId());
            requestDTO.setClientScene(clientScene);
        }
    }

    /**
     * A UUID string has 36 characters in 8-4-4-4-12 groups. Removing the four hyphens leaves 32
     * hex characters.
     */
    public static String generateRequestId(){
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replaceAll("-", "");
        return uuid;
    }

    public T getRequestDTO() {
        return requestDTO;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    /**
     * Overwrites only bizId. The other scene fields, including those filled from the adapter, stay
     * as they were.
     */
    public void setBizId(String bizId){
        if (requestDTO.getClientScene() == null){
            ClientScene clientScene = new ClientScene();
            requestDTO.setClientScene(clientScene);
        }
        requestDTO.getClientScene().setBizId(bizId);
    }

    /**
     * 设置游戏ID
     * @param gameId
     */
    public void setGameId(String gameId) {
        if (requestDTO.getClientScene() == null){
            ClientScene clientScene = new ClientScene();
            requestDTO.setClientScene(clientScene);
        }
        requestDTO.getClientScene().setGameId(gameId);
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    /**
     * Missing public info is filled for the new DTO, but no request id is set, so it keeps
     * whatever id it already carries.
     */
    public void setRequestDTO(T requestDTO) {
        this.requestDTO = requestDTO;
        fillPublicInfo();
    }

    public void setSceneCode(String sceneCode){
        if (requestDTO.getClientScene() == null){
            ClientScene clientScene = new ClientScene();
            requestDTO.setClientScene(clientScene);
        }
        requestDTO.getClientScene().setSceneCode(sceneCode);
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }
}
