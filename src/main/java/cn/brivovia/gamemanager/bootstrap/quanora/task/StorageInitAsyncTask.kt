/*
 * Startup task that sets the key-value storage on the SdkEnvironment singleton to
 * KeyValueStorageManager's default storage, using the base Task's default thread type.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.storage.KeyValueStorageManager

import com.norrirel.quanora.core.task.Task

import app.prefs2.SdkEnvironment

class StorageInitAsyncTask : Task() {
    override fun execute() {
        SdkEnvironment.getInstance().setKeyValueStorage(KeyValueStorageManager.getDefaultStorage())
    }
}
