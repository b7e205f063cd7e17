// Stand-in for the Taobao sign-in (member) SDK: its key store.
package com.ali.user.open.core.service;

public interface StorageService {
    String getAppKey();
}
