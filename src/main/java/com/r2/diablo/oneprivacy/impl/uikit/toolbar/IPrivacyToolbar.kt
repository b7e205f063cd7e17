/*
 * Contract for a toolbar set up from a context and attributes, given a title and close listener,
 * and created by a Factory.
 */
package com.r2.diablo.oneprivacy.impl.uikit.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.View

interface IPrivacyToolbar {

    fun initView(title: String?, closeListener: View.OnClickListener?)

    fun init(context: Context, attrs: AttributeSet?)

    interface Factory {

        fun create(context: Context, attrs: AttributeSet? = null): IPrivacyToolbar
    }
}
