/*
 * Host-provided abilities: loading a fragment by class name, fetching the oaid, utdid and umid
 * token through IGetAbilityExecuteCallback, downloading a file to a path, and reading environment
 * key-value pairs.
 */
package com.r2.diablo.sdk.passport.container_abstract.adapter

import androidx.fragment.app.Fragment

import java.util.HashMap

interface IExternalAbilityAdapter {

    fun loadFragment(clsName: String): Fragment?

    fun getOaid(callback: IGetAbilityExecuteCallback)

    fun getUtdid(callback: IGetAbilityExecuteCallback)

    fun getUmidToken(callback: IGetAbilityExecuteCallback)

    fun downloadFile(url: String, path: String, callback: IGetAbilityExecuteCallback)

    fun loadAppEnvEnvironment(): HashMap<String, String>
}
