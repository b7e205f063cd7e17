package cn.brivovia.accountsdk.library.network.netstat;

/**
 * Common ground of the account statistics reporters (they implement it); the keys and values they
 * share go here.
 */
public interface StatConst {
}
