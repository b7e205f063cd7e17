package cn.brivovia.accountsdk.app.callback;

/**
 * Whether an account is signed in.
 */
public enum AccountStates {
    Login,
    NotLogin
}
