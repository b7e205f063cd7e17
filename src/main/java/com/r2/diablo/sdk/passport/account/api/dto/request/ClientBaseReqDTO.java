package com.r2.diablo.sdk.passport.account.api.dto.request;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.model.ClientDevice;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientScene;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientUser;

import java.io.Serializable;

/**
 * Fields every passport request carries: a request id and the calling device, user and scene.
 * MtopApiRequestObject fills the ones left null.
 */
@Keep
public class ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 2617263307546113591L;

    private String            requestId;

    private ClientDevice      clientDevice;

    private ClientUser        clientUser;

    private ClientScene       clientScene;

    public ClientDevice getClientDevice() {
        return clientDevice;
    }

    public ClientScene getClientScene() {
        return clientScene;
    }

    public ClientUser getClientUser() {
        return clientUser;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setClientDevice(ClientDevice clientDevice) {
        this.clientDevice = clientDevice;
    }

    public void setClientScene(ClientScene clientScene) {
        this.clientScene = clientScene;
    }

    public void setClientUser(ClientUser clientUser) {
        this.clientUser = clientUser;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
