/*
 * Carries a user id, a wrapped Intent and a target package inside another Intent's extras so all
 * three travel with that outer Intent. writeTo packs them and the Intent constructor unpacks them
 * under the same three keys.
 */
package com.calvitia.sdk.context;

import android.content.Intent;

import com.calvitia.sdk.proxy.UserIdProvider;

/**
 * 虚拟化用户Intent代理协议
 */
public class UserIntent {

    public int userId;
    public Intent intent;
    public String targetPackage;

    public UserIntent(int userId, Intent intent, String targetPackage) {
        this.userId = userId;
        this.intent = intent;
        this.targetPackage = targetPackage;
    }

    public void writeTo(Intent into){
        into.putExtra("_calvitia_user_id_", userId);
        into.putExtra("_calvitia_intent_", intent);
        into.putExtra("_calvitia_target_pkg_", targetPackage);
    }

    public UserIntent(Intent from){
        // A carrier without the user extra yields UserIdProvider's default user, while missing
        // intent or package extras yield null.
        int invalidUser = UserIdProvider.getDefaultUserId();
        userId = from.getIntExtra("_calvitia_user_id_", invalidUser);
        intent = from.getParcelableExtra("_calvitia_intent_");
        targetPackage = from.getStringExtra("_calvitia_target_pkg_");
    }
}
