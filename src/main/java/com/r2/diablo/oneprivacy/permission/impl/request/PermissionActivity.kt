/*
 * Runs a permission request in an Activity and puts all of its behaviour in PermissionRequester.
 * onCreate builds the requester from the launching intent's extras and wraps this activity in an
 * ActivityPermissionRequester. It then uses the view the requester returns as its content.
 * Activity results, permission results and key events are all passed on to the requester, so
 * onCreate must run before any of them arrive.
 */
package com.r2.diablo.oneprivacy.permission.impl.request

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater

import androidx.core.app.ActivityCompat

open class PermissionActivity : Activity(),  ActivityCompat.OnRequestPermissionsResultCallback {
    private lateinit var requester: PermissionRequester

    override fun finish() {
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        requester.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! needs a bundle here, so launching this activity without extras throws.
        val args = intent.extras!!
        val activityRequester = ActivityPermissionRequester(this)
        requester = PermissionRequester(this, args, activityRequester)
        val layoutInflater = LayoutInflater.from(this)
        setContentView(requester.onCreateView(layoutInflater, null, savedInstanceState))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The requester's return value decides whether the key event counts as handled, and super
        // is never called.
        return requester.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return requester.onKeyUp(keyCode, event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        requester.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
