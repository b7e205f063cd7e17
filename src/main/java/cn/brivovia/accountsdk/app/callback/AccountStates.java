package cn.brivovia.accountsdk.app.callback;

/**
 * Whether an account is signed in, or which part of the signed-in account's profile changed.
 */
public enum AccountStates {
    Login,
    NotLogin,
    UserAvatarUpdate,
    UserNicknameUpdate
}
