/*
 * Receives a loaded profile, or null when not logged in or login info is missing.
 */
package app.login4;

import androidx.annotation.Nullable;

import cn.brivovia.accountsdk.core.model.UserProfile;

public interface UserProfileCallback {

    void onUserProfileLoad(@Nullable UserProfile userProfile);
}
