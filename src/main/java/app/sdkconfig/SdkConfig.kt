/*
 * Gathers an SDK's settings into one object: context, navigation page type, container flag,
 * version and code strings, business and app ids, and an AuthConfig of third-party auth values.
 * SdkConfig's constructor is private, so instances come only from Builder.build(), which reads the
 * builder's current field values. The Builder setters return Unit, so they cannot be chained; each
 * call changes the builder in place.
 */
package app.sdkconfig

import android.content.Context
import com.r2.diablo.arch.component.navigation.Navigation

class SdkConfig private constructor(
  var context: Context,
  var caldeTroPageType: Navigation.PageType,
  var applyAppContainer: Boolean,
  var sdkVersion: String,
  var sdkCode: String,
  var bizId: String,
  var appCode: String,
  var envConfig: AuthConfig
) {

  /**
   * copy() rebuilds from the five constructor values only, so flagOne and flagTwo come back false
   * in the copy whatever they were in the source.
   */
  class AuthConfig(var aliPayAppId: String,
                   var oauthSite: String,
                   var mobileAuthLicense: String,
                   var gameId: String,
                   var sceneCode: String
  ) {

    var flagOne = false
    var flagTwo = false

    fun copy(): AuthConfig {
      return AuthConfig(aliPayAppId, oauthSite, mobileAuthLicense, gameId, sceneCode)
    }
  }

  /**
   * Every field must be supplied to the constructor, so the with-methods only replace existing
   * values, and being a data class gives equality and copy over those eight fields.
   */
  data class Builder(
    var context: Context,
    var caldeTroPageType: Navigation.PageType,
    var applyAppContainer: Boolean,
    var sdkVersion: String,
    var sdkCode: String,
    var bizId: String,
    var appCode: String,
    var envConfig: AuthConfig
  ) {
    fun withCaldeTroPageType(pageType: Navigation.PageType) {
      this.caldeTroPageType = pageType
    }

    fun withContext(context: Context) {
      this.context = context
    }

    fun withEnvConfig(envConfig: AuthConfig) {
      this.envConfig = envConfig
    }

    fun withBizId(bizId: String) {
      this.bizId = bizId
    }

    fun withApplyAppContainer(applyAppContainer: Boolean) {
      this.applyAppContainer = applyAppContainer
    }

    fun withAppCode(appCode: String) {
      this.appCode = appCode
    }

    fun withSdkCode(sdkCode: String) {
      this.sdkCode = sdkCode
    }

    fun withSdkVersion(sdkVersion: String) {
      this.sdkVersion = sdkVersion
    }

    /**
     * The built config holds the same Context and AuthConfig objects as the builder, so later
     * changes to that AuthConfig show up in both; AuthConfig.copy() yields a separate instance.
     */
    fun build(): SdkConfig {
      return SdkConfig(
        this.context,
        this.caldeTroPageType,
          this.applyAppContainer,
          this.sdkVersion,
          this.sdkCode,
          this.bizId,
          this.appCode,
          this.envConfig
      )
    }
  }

}
