package com.r2.diablo.sdk.unified_account.export.service;

import android.content.Context;

import org.json.JSONObject;

/**
 * A passport component (member, security, oauth...). initialize returns whether it is ready.
 */
public interface IComponent {

    boolean initialize(Context context, JSONObject initParams);
}
