package com.calvitia.sdk;

import android.accounts.Account;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.IBinder;

import com.calvitia.sdk.application.AudioRecordCallback;
import com.calvitia.sdk.application.IShellCmdResolver;
import com.calvitia.sdk.application.LiteContentResolver;
import com.calvitia.sdk.application.ServerProviderLifecycle;
import com.calvitia.sdk.event.OnReceivedEventListener;
import com.calvitia.sdk.model.ConfigurationContext;
import com.calvitia.sdk.model.DeviceEnvInfo;
import com.calvitia.sdk.model.EnvironmentInfo;
import com.calvitia.sdk.model.InstallConfig;
import com.calvitia.sdk.model.PackageConfiguration;
import com.calvitia.sdk.model.PackageDetailInfo;
import com.calvitia.sdk.model.ResultParcel;
import com.calvitia.sdk.model.StartActivityConfig;
import com.calvitia.sdk.model.UnInstallConfig;
import com.calvitia.sdk.server.customservice.broadcast.IBroadcastReceiver;

import java.io.File;
import java.util.List;

/**
 * 客户端接口
 */
public interface ILiteClient {
  /**
   * Keys for the directory key argument of getHostDir. The values are plain strings, so callers
   * may pass either the constant or the literal.
   */
  String DIRECTORY_KEY_DATA = "data";
  String DIRECTORY_KEY_SDCARD_EXTERNAL_OBB = "sdcard_external_obb";
  String DIRECTORY_KEY_SOURCE = "source";
  String DIRECTORY_KEY_SDCARD_EXTERNAL_DATA = "sdcard_external_data";
  String DIRECTORY_KEY_EXTERNAL_DATA = "external_data";
  String DIRECTORY_KEY_EXTERNAL_OBB = "external_obb";

  /**
   * 获取服务端PackageName
   *
   * @return 服务端PackageName
   */
  String getServerPackageName();

  /**
   * 判断服务是否存活
   *
   * @return 服务是否存活
   */
  boolean isServerAlive();

  /**
   * 重置Instrumentation
   */
  void resetInstrumentation();

  /**
   * 开始单元测试
   *
   * @param instrumentation Instrumentation对象
   * @param args            参数
   */
  void startUnitTest(Instrumentation instrumentation, Bundle args);

  /**
   * 获取DeviceEnvInfo
   *
   * @return DeviceEnvInfo
   */
  DeviceEnvInfo getDeviceEnvInfo();

  /**
   * 设置DeviceEnvInfo
   *
   * @param deviceEnvInfo DeviceEnvInfo
   * @param persist       保存
   */
  void setDeviceEnvInfo(DeviceEnvInfo deviceEnvInfo, boolean persist);

  /**
   * 设置DeviceEnvInfo
   *
   * @param deviceEnvInfo DeviceEnvInfo
   */
  void setDeviceEnvInfo(DeviceEnvInfo deviceEnvInfo);

  /**
   * 获取PackageConfiguration
   *
   * @return PackageConfiguration
   */
  PackageConfiguration getPackageConfiguration();

  /**
   * 设置PackageConfiguration
   *
   * @param packageConfiguration PackageConfiguration
   * @param persist              是否持久化
   */
  void setPackageConfiguration(PackageConfiguration packageConfiguration, boolean persist);

  /**
   * 设置PackageConfiguration
   *
   * @param packageConfiguration PackageConfiguration
   */
  void setPackageConfiguration(PackageConfiguration packageConfiguration);

  /**
   * 获取默认配置
   *
   * @return 配置
   */
  ConfigurationContext getConfigurationContext();

  /**
   * 设置默认配置
   *
   * @param configurationContext 配置
   */
  void setConfigurationContext(ConfigurationContext configurationContext);

  /**
   * 设置PermissionResult
   *
   * @param packageName 包名
   * @param permission  权限
   * @param result      结果
   */
  void setPermissionResult(String packageName, String permission, int result);

  /**
   * 设置PermissionResult
   *
   * @param permissions 权限列表
   * @param grants      授予结果
   */
  void setPermissionResults(String[] permissions, int[] grants);

  /**
   * 设置PermissionResult
   *
   * @param packageName 包名
   * @param permissions 权限列表
   * @param grants      授予结果
   */
  void setPermissionResults(String packageName, String[] permissions, int[] grants);

  /**
   * 设置PermissionResult
   *
   * @param packageName 包名
   * @param result      结果
   */
  void setPermissionResult(String packageName, int result);

  /**
   * Reports the SDK's own version, not the version of any hosted package.
   */
  String getSDKVersionName();

  /**
   * Numeric counterpart of getSDKVersionName.
   */
  int getSDKVersionCode();

  String getSDKIdentifier();

  /**
   * 设置logger打印代理
   *
   * @param enabled        是否打开
   * @param persistenceEnv 持久化到环境
   */
  void setLoggerEnabled(boolean enabled, boolean persistenceEnv);

  /**
   * 设置配置
   *
   * @param configurationContext 配置
   * @param persistenceEnv       持久化到环境
   */
  void setConfigurationContext(ConfigurationContext configurationContext, boolean persistenceEnv);

  /**
   * 注册自定义的Shell命令解析器
   *
   * @param serviceName       名称
   * @param shellServiceClass 解析器类
   */
  void registerCustomShell(String serviceName, Class<IShellCmdResolver> shellServiceClass);

  /**
   * 强行杀死进程
   *
   * @param processName 进程名
   */
  void killProcess(String processName);

  /**
   * 添加需要拦截的系统属性
   *
   * @param systemProperties 系统属性
   */
  void addBlockSystemProperty(String... systemProperties);

  /**
   * 添加允许访问的系统属性
   *
   * @param systemProperties 系统属性
   */
  void addAllowSystemProperty(String... systemProperties);

  /**
   * 设置系统属性
   *
   * @param key   key
   * @param value value
   */
  void setSystemProperty(String key, String value);

  /**
   * 添加需要拦截的InetAddress
   *
   * @param inetAddress InetAddress
   */
  void addBlockInetAddress(String inetAddress);

  /**
   * 添加需要拦截的InetAddress
   *
   * @param host         host
   * @param protocolType protocolType
   * @param maxNum       maxNum
   * @param num          num
   */
  void addBlockInetAddress(String host, String protocolType, int maxNum, int num);

  /**
   * 是否有该应用正在运行
   *
   * @param packageName packageName
   * @return result
   */
  boolean isApplicationRunning(String packageName);

  /**
   * 是否有该应用正在运行
   *
   * @param packageName packageName
   * @param matchProcessName also match a running process of that name
   * @return result
   */
  boolean isApplicationRunning(String packageName, boolean matchProcessName);

  /**
   * 判断Activity是否正在运行
   *
   * @param packageName packageName
   * @return result
   */
  boolean isActivityRunning(String packageName);

  /**
   * 获取PackageEnvironmentInfo
   *
   * @param packageName 包名
   * @return EnvironmentInfo
   */
  EnvironmentInfo getPackageEnvironmentInfo(String packageName);

  /**
   * 通过PackageName和key获取目录
   *
   * @param packageName           包名
   * @param directDefinitionIndex 目录key
   * @return 结果File
   */
  File getHostDir(String packageName, String directDefinitionIndex);

  /**
   * 通过PackageName和key获取目录
   *
   * @param packageName packageName
   * @param key         目录key
   * @param subDirName  subDirName
   * @return 结果File
   */
  File getHostDir(String packageName, String key, String subDirName);

  /**
   * 为referrerUri找到匹配的包名
   *
   * @param referrerUri referrerUri
   * @return 包名
   */
  String getPackageNameForReferrer(String referrerUri);

  /**
   * Register a receiver for intents that are sent via {@link #sendBinderBroadcast(Intent)}.
   *
   * @param actions  actions
   * @param receiver receiver
   */
  void registerBinderBroadcastReceiver(IBroadcastReceiver.Stub receiver, String... actions);

  /**
   * Counterpart of the IBroadcastReceiver.Stub registration above. Receivers registered with a
   * BroadcastReceiver and IntentFilter are removed by the BroadcastReceiver overload further down.
   */
  void unregisterBinderBroadcastReceiver(IBroadcastReceiver.Stub receiver);

  /**
   * Send the given intent to all binder broadcast receivers via Binder.
   *
   * @param intent intent
   */
  void sendBinderBroadcast(Intent intent);

  /**
   * Register a BroadcastReceiver to receive intents that are sent via {@link #sendBinderBroadcast(Intent)}.
   *
   * @param receiver receiver
   * @param filter   filter
   */
  void registerBinderBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter);

  /**
   * Unregister a given binder broadcast receiver.
   *
   * @param receiver receiver
   */
  void unregisterBinderBroadcastReceiver(BroadcastReceiver receiver);

  /**
   * Send the given intent to all binder broadcast receivers via Binder.
   *
   * @param syncBroadcast syncBroadcast
   * @param intent        intent
   */
  void sendBinderBroadcast(Intent intent, boolean syncBroadcast);

  /**
   * 获取进程的MemoryInfo
   *
   * @param pidArray pidArray
   * @return MemoryInfoArray
   */
  Debug.MemoryInfo[] getProcessMemoryInfo(int[] pidArray);

  /**
   * 获取LiteContentResolver
   *
   * @return LiteContentResolver
   */
  LiteContentResolver getContentResolver();

  /**
   * 获取运行任务列表
   *
   * @param maxNum maxNum
   * @return 任务列表
   * @see ActivityManager#getRunningTasks(int)
   */
  List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum);

  /**
   * 关闭(进程)某个应用的全部(Activity)
   *
   * @param packageName 包名
   */
  void forceStopPackage(String packageName);

  /**
   * 发送广播
   *
   * @param intent intent
   * @see android.content.Context#sendBroadcast(Intent)
   */
  void sendBroadcast(Intent intent);

  /**
   * 正在运行的进程信息
   *
   * @return RunningAppProcessInfos
   */
  List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses();

  /**
   * 获取指定pid的正在运行的进程信息
   *
   * @param pid pid
   * @return RunningAppProcessInfo
   */
  ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo(int pid);

  /**
   * 是否正在安装某个应用
   *
   * @param packageName 包名
   * @return result
   */
  boolean isPackageInstallationInProgress(String packageName);

  /**
   * 检测权限
   *
   * @param packageName 包名
   * @param permission  所需权限
   * @return {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
   */
  int checkPermission(String packageName, String permission);

  /**
   * 检测多个权限
   *
   * @param packageName    包名
   * @param permissionList 所需权限
   * @return 检测结果
   */
  int[] checkPermissions(String packageName, String[] permissionList);

  /**
   * 获取正在运行的服务列表
   *
   * @see ActivityManager#getRunningServices(int)
   */
  List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum);

  /**
   * 获取(App)的(PackageInfo)
   *
   * @param packageName 包名
   * @param flags       过滤条件
   * @return PackageInfo
   * @see PackageManager.PackageInfoFlags
   * @see PackageManager#getPackageInfo(String, int)
   */
  PackageInfo getPackageInfo(String packageName, int flags);

  /**
   * 获取(App)的(ApplicationInfo)
   *
   * @param packageName 包名
   * @param flags       过滤条件
   * @return ApplicationInfo
   */
  ApplicationInfo getApplicationInfo(String packageName, int flags);

  /**
   * 获取(Instrumentation)的(InstrumentationInfo)
   *
   * @param component           组件
   * @param instrumentationFlag 过滤条件
   * @return InstrumentationInfo
   */
  InstrumentationInfo getInstrumentationInfo(ComponentName component, int instrumentationFlag);

  /**
   * 查询能接受指定Intent的(Activity)列表
   *
   * @param filterIntent 过滤Intent
   * @param flags        过滤条件
   * @return ActivityInfo列表
   * @see PackageManager.ResolveInfoFlags
   * @see PackageManager#queryIntentActivities(Intent, int)
   */
  List<ResolveInfo> queryIntentActivities(Intent filterIntent, int flags);

  /**
   * 查询能接受指定Intent的(BroadcastReceiver)列表
   *
   * @param intent    过滤Intent
   * @param mimeType  mimeType
   * @param flags     过滤条件
   * @param currIndex currIndex
   * @return BroadcastReceiver列表
   * @see PackageManager.ResolveInfoFlags
   * @see PackageManager#queryBroadcastReceivers(Intent, int)
   */
  List<ResolveInfo> queryIntentReceivers(Intent intent, String mimeType, int flags, int currIndex);

  /**
   * 查询能接受指定Intent的(Service)列表
   *
   * @param intent    过滤Intent
   * @param mimeType  mimeType
   * @param flags     过滤条件
   * @param currIndex currIndex
   * @return Service列表
   * @see PackageManager.ResolveInfoFlags
   * @see PackageManager#queryIntentServices(Intent, int)
   */
  List<ResolveInfo> queryIntentServices(Intent intent, String mimeType, int flags, int currIndex);

  /**
   * 卸载APP
   *
   * @param packageName 包名
   * @return 是否成功
   */
  boolean uninstallPackage(String packageName);

  /**
   * @param pkgName    包名
   * @param uninstallConfig 配置 {@link UnInstallConfig}
   * @return uninstall result
   */
  ResultParcel uninstallPackage(String pkgName, UnInstallConfig uninstallConfig);

  /**
   * 安装一个APP
   *
   * @param apkPath apk路径
   * @return ResultParcel 结果
   */
  ResultParcel installPackage(String apkPath);

  /**
   * 安装一个APP
   *
   * @param apkPath       apk路径
   * @param installConfig 安装配置 {@link InstallConfig}
   * @return ResultParcel
   */
  ResultParcel installPackage(String apkPath, InstallConfig installConfig);

  /**
   * 包安装状态
   *
   * @param packageName 包名
   * @return result
   */
  boolean isPackageInstalled(String packageName);

  /**
   * 重新调到应用前台
   *
   * @param packageName packageName
   */
  void frontActivity(String packageName);

  /**
   * 广播日志开关
   *
   * @param flag                flag
   * @param isNotifyUnknownHost isNotifyUnknownHost
   */
  void broadcastLoggerEnabled(boolean flag, boolean isNotifyUnknownHost);

  /**
   * sendActivityResult
   *
   * @param appToken    appToken
   * @param targetWho   targetWho
   * @param requestCode requestCode
   * @param resultCode  resultCode
   * @param resultData  resultData
   */
  void sendActivityResult(IBinder appToken, String targetWho, int requestCode, int resultCode, Intent resultData);

  /**
   * 构建权限请求结果Intent
   *
   * @param permissions permissions
   * @param results     results
   */
  Intent buildRequestPermissionsResultIntent(String[] permissions, int[] results);

  /**
   * 获取危险权限
   *
   * @param groupName groupName
   * @return permission list
   */
  String[] getDangerousPermissions(String groupName);

  /**
   * 启动Activity
   *
   * @param intent intent
   */
  void startActivity(Intent intent);

  /**
   * Same as startActivity(Intent), with extra launch options carried in StartActivityConfig.
   */
  void startActivity(Intent intent, StartActivityConfig config);

  /**
   * 获取已安装应用的包名列表
   *
   * @return 包名列表
   */
  List<String> getInstalledPackageNames();

  /**
   * 获取启动Intent
   *
   * @param packageName 包名
   * @return Intent
   * @see PackageManager#getLaunchIntentForPackage(String)
   */
  Intent getLaunchIntentForPackage(String packageName);

  /**
   * 获取启动Activity的{@link ActivityInfo}
   *
   * @param pkgName 包名
   * @return ActivityInfo
   * @see PackageManager#getLaunchIntentForPackage(String)
   */
  ActivityInfo getLaunchActivityInfoForPackage(String pkgName);

  /**
   * 获取(LaunchActivity)窗口背景
   *
   * @param packageName packageName
   * @return WindowBackgroundDrawable
   */
  Drawable getLaunchActivityWindowBackground(String packageName);

  /**
   * 获取已安装的APP列表
   *
   * @return 应用列表
   */
  List<PackageInfo> getInstalledPackages(int flags);

  /**
   * 获取安装APP的具体信息
   *
   * @return 应用列表
   */
  List<PackageDetailInfo> getInstalledPackageDetails(int flags);

  /**
   * 获取PackageDetail
   *
   * @param packageName packageName
   * @param flags       flags
   * @return detail
   */
  PackageDetailInfo getPackageDetailInfo(String packageName, int flags);

  /**
   * Acts on the package named here, which may differ from this client's own getPackageName.
   */
  void clearApplicationUserData(String packageName);

  /**
   * Register and unregister take the same listener type. Keep the instance that was registered so
   * the same one can be passed to unregisterReceivedEventListener.
   */
  void registerReceivedEventListener(OnReceivedEventListener listener);

  void unregisterReceivedEventListener(OnReceivedEventListener listener);

  /**
   * The event is identified only by the int code. The Bundle carries any payload, and its keys are
   * agreed between sender and receiver.
   */
  void sendBinderEvent(int eventCode, Bundle bundle);

  /**
   * No matching unregister method is declared on this interface.
   */
  void registerAudioRecordCallback(AudioRecordCallback audioRecordCallback);

  /**
   * Takes the same argument shape as the platform's ContentResolver.requestSync(Account, String,
   * Bundle).
   */
  void requestSync(Account account, String authority, Bundle extras);

  Account[] getAccounts();

  /**
   * Overload of getAccounts() that narrows the result by account type and a meta-info key.
   */
  Account[] getAccounts(String accountType, String metaInfoKey);

  /**
   * Account accessors below take an Account as returned by getAccounts.
   */
  String getPassword(Account account);

  String getUserData(Account account, String key);

  /**
   * Returns a boolean outcome rather than throwing, so callers should check the result.
   */
  boolean removeAccount(Account account);

  /**
   * 启动Service
   *
   * @param proxyIntent intent
   */
  void startService(Intent proxyIntent);

  /**
   * The parameters follow Context.bindService(Intent, ServiceConnection, int). Flags are passed
   * through as an int, and results arrive on the given ServiceConnection.
   */
  void bindService(Intent proxyIntent, ServiceConnection serviceConnection, int flags);

  /**
   * 启动某个应用
   *
   * @param packageName 应用包名
   */
  void launchApplication(String packageName);

  /**
   * 杀死某个应用(不推荐)
   *
   * @param packageName 应用包名
   */
  @Deprecated
  void killApplication(String packageName);

  /**
   * Registers a callback for the server side, whose package is given by getServerPackageName.
   */
  void registerServerLifecycle(ServerProviderLifecycle lifecycle);

  /**
   * Name of the current process, as opposed to getRunningProcessNames, which lists many.
   */
  String getProcessName();

  /**
   * Returns names only. Use getRunningAppProcesses for pids and other process details.
   */
  List<String> getRunningProcessNames();

  /**
   * Package-level view of running state. isApplicationRunning answers the same question for a
   * single package.
   */
  List<String> getRunningPackageNames();

  /**
   * This client's package, which can differ from getServerPackageName.
   */
  String getPackageName();

  /**
   * Pairs with resetInstrumentation and startUnitTest, which also deal with the Instrumentation
   * object.
   */
  Instrumentation getInstrumentation();
}
