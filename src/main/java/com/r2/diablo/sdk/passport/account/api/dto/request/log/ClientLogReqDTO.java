package com.r2.diablo.sdk.passport.account.api.dto.request.log;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.model.ClientAction;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;
import java.util.List;

/**
 * Request of mtop.ieu.member.passport.client.log.
 */
@Keep
public class ClientLogReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 967890006L;

    private List<ClientAction> actions;

    public List<ClientAction> getActions() {
        return actions;
    }

    public void setActions(List<ClientAction> actions) {
        this.actions = actions;
    }
}
