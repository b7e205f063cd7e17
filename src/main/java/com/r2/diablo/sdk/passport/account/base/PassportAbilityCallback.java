/*
 * Supplies everything PassportAbility needs from the host app: the context, config, client device,
 * user, scene and session, plus the Mtop instance ids and env flag used for headers.
 * PassportAbility reads these during initialize and again on each later client or session query.
 */
package com.r2.diablo.sdk.passport.account.base;

import android.content.Context;

import com.r2.diablo.sdk.passport.account.api.dto.model.ClientDevice;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientScene;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientUser;
import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo;

import java.util.List;

import app.passport.config.PassportConfig;

public interface PassportAbilityCallback {

    Context getContext();

    PassportConfig getPassportAdapter();

    ClientDevice getClientDevice();

    ClientUser getClientUser();

    ClientScene getClientScene();

    SessionInfo getSessionInfo();

    boolean hasChanged();

    List<String> getMtopInstanceIds();

    String getEnvFlag();

}
