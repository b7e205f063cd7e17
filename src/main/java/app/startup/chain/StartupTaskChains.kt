/*
 * Builds the startup dependency graphs for several processes. Each create function makes new task
 * objects and links them with after, so a task waits on the tasks passed to it. It then gathers
 * them under a NamedTask root, which it returns. The main-process graph is split into three named
 * layers joined under one root, while the core, push, verify and afu graphs each sit under a
 * single root. Run order comes from shared instances, not from the order of lines: a task held in
 * a val and passed to several after calls is one node that many others wait on.
 */
package app.startup.chain

import cn.brivovia.gamemanager.bootstrap.quanora.task.ActivityStatusManagerTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.AegisInitAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.AfuUpgradeAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.AgooPushAsyncTask2
import cn.brivovia.gamemanager.bootstrap.quanora.task.ApkPullUpUrlParseAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.ApmInitTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.AppBundleInitTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.BizLogInitialAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.BizLogPageManagerTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.ChannelReadListenerTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.CleanAlarmAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.CommandTriggerAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.ConfigInitTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.ContentProviderInitAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.CookieManagerInitTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.CoreActivityStatusManagerTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.CoreCheckInstallTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.DevToolAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.DiabloBaseInitAfterPrivacyTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.DiabloBaseInitAsyncTask2
import cn.brivovia.gamemanager.bootstrap.quanora.task.DiabloBaseInitTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.EnableNotificationAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.EnsurePrivacyTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.FeatureListInitAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.FixMonitorTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.ForegroundRefreshManagerTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.FrameworkLauncherTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.GameManagerAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.GrayInitTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.HardwareInitAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.HighDownloadInitAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.IconBadgeInitAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.ImageLoaderAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.IpcAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.SolleToInitTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.KeepAliveAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.LaunchStatCheckFirstInstallTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.LegacyJarAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.MainProcessControllerInitTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.MatrixInitTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.MessageCenterAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.MoTuCrashTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.NetworkConfigTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.NewLiveShowTipsTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.NotificationServiceTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.OldEmoticonInitAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.PassportAccountInitAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.PayInitTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.ElroMexIdleTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.ElroMexStartupTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.QueryFreeFlowAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.ReCallSilenceTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.RealNameInitTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.RefreshNotificationAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.RegisterBroadcastTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.PriviTecInitAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.RootDetectTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.SetNavigationAdapterTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.ShieldInitAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.StorageInitAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.StrictModeTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.SyncAccountAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.UmIdWrapperAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.CaldeTroTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.UploadInitAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.UploadLaunchTimeAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.UsageStatManagerTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.UserModelInitTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.UtAnalyticsTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.VideoPlayerAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.WindVaneSDKAsyncTask
import cn.brivovia.gamemanager.bootstrap.quanora.task.WirelessGuardTask
import com.norrirel.quanora.core.task.Task
import app.startup.task.NamedTask

/**
 * 启动任务链构建器
 * 负责构建和组织各进程的启动任务依赖关系
 */
object StartupTaskChains {

    // ==================== 任务链标识名称 ====================
    const val TASK_CHAIN_APP          = "AppTaskChain"
    /**
     * These names label the main-process root, its three layers and the core chain; the push,
     * verify, afu and CoreProcessAll roots use string literals inside their functions instead.
     */
    const val TASK_CHAIN_CORE_PROCESS = "CoreProcess"
    const val TASK_CHAIN_APP_CREATE   = "AppCreateTaskChain"
    const val TASK_CHAIN_AFTER_PRIVACY_CHECK = "AfterPrivacyCheckTaskChain"
    const val TASK_CHAIN_IDLE         = "IdleTaskChain"

    /**
     * 构建主进程启动任务链
     * 任务分层：
     *  - afterCreate: 应用创建阶段执行
     *  - afterPrivacyCheck: 隐私检查后执行
     *  - idle: 空闲阶段执行
     */
    fun createAppProcess(): Task {
        // 主任务链
        val appTaskChain = NamedTask(TASK_CHAIN_APP)

        // 第一层：应用创建阶段执行的任务
        val afterCreateChain = NamedTask(TASK_CHAIN_APP_CREATE)
        // 基础初始化
        val diabloBaseInitTask = DiabloBaseInitTask()
        // Storage init waits on base init. diabloBaseInitTask is never added to a chain directly,
        // so it enters the graph only as a dependency of this task.
        val sDiabloBaseInitTask = StorageInitAsyncTask().after(diabloBaseInitTask)

        // Legacy Jar 加载（异步）
        val legacyJarAsyncTask = LegacyJarAsyncTask()

        // 开发工具（debug模式）
        if (isDevToolEnabled()) {
            // Strict mode and the dev tool are added only when the flag is on, and they declare no
            // dependencies, so they would not wait for base init.
            afterCreateChain.after(StrictModeTask())
            afterCreateChain.after(DevToolAsyncTask())
        }

        // 框架启动
        val frameworkLauncherTask = FrameworkLauncherTask().after(sDiabloBaseInitTask, legacyJarAsyncTask)

        // 基础服务初始化
        afterCreateChain.after(ActivityStatusManagerTask())
        // These listener and status tasks declare no dependencies, so nothing here orders them
        // against framework launch or base init.
        afterCreateChain.after(ForegroundRefreshManagerTask())
        afterCreateChain.after(ChannelReadListenerTask())
        // Waiting on frameworkLauncherTask also means waiting on what it waits for: storage (and
        // so base init) and the legacy jar load. The same holds for every task below that names
        // the launcher.
        afterCreateChain.after(BizLogPageManagerTask().after(frameworkLauncherTask))
        afterCreateChain.after(UsageStatManagerTask().after(frameworkLauncherTask))
        // Kept as one instance because network config, passport, ElroMex and Agoo in later
        // layers wait on this same object. A fresh instance there would be a separate node.
        val bizLogInitAsyncTask = BizLogInitialAsyncTask().after(frameworkLauncherTask)
        afterCreateChain.after(bizLogInitAsyncTask)
        afterCreateChain.after(ImageLoaderAsyncTask().after(frameworkLauncherTask))
        afterCreateChain.after(SetNavigationAdapterTask().after(frameworkLauncherTask))
        afterCreateChain.after(CookieManagerInitTask().after(frameworkLauncherTask))
        afterCreateChain.after(IconBadgeInitAsyncTask().after(frameworkLauncherTask))
        afterCreateChain.after(ContentProviderInitAsyncTask().after(frameworkLauncherTask))
        // The first-install check waits only on storage, not on framework launch, so it can start
        // once base init and storage are done.
        afterCreateChain.after(LaunchStatCheckFirstInstallTask().after(sDiabloBaseInitTask))

        // 第二层：隐私检查后执行的任务
        val afterPrivacyCheckTaskChain = NamedTask(TASK_CHAIN_AFTER_PRIVACY_CHECK)
        // This task is not added to any layer directly; it reaches the graph through the passport
        // task and the Agoo push task, both of which wait on it.
        val diabloBaseInitAfterPrivacyTask = DiabloBaseInitAfterPrivacyTask()
        // Here the guard declares no dependencies, unlike the core process (after framework
        // launch) and the push, verify and afu processes (after storage).
        val wirelessGuardTask = WirelessGuardTask()
        // Network config is the hub most later tasks hang from. It waits on the wireless guard,
        // framework launch and the shared biz-log instance, so anything after it also waits on
        // those three.
        val networkConfigTask = NetworkConfigTask().after(wirelessGuardTask, frameworkLauncherTask, bizLogInitAsyncTask)

        // IPC服务
        val ipcAsyncTask = IpcAsyncTask().after(networkConfigTask)
        // networkConfigTask is never added to a layer itself. It is in the graph only because IPC
        // and the other tasks that wait on it are reached from a layer.
        afterPrivacyCheckTaskChain.after(ipcAsyncTask)

        // UT分析
        val utAnalyticsTask = UtAnalyticsTask().after(wirelessGuardTask)
        // UT analytics is reached only through MoTu crash, which waits on it; trace: MoTu waits on
        // UT, and UT waits on the wireless guard.
        afterPrivacyCheckTaskChain.after(MoTuCrashTask().after(utAnalyticsTask))

        // 配置初始化
        val configInitTask = ConfigInitTask().after(networkConfigTask)

        // 硬件和下载服务
        val hardwareInitAsyncTask = HardwareInitAsyncTask().after(configInitTask)
        // Config init is held in a val because hardware, download, PriviTec, gray, feature list,
        // ElroMex startup and APM all wait on this one instance. For hardware, the full wait path
        // is config, then network config, then the guard, framework launch and biz log.
        afterPrivacyCheckTaskChain.after(hardwareInitAsyncTask)

        val highDownloadInitAsyncTask = HighDownloadInitAsyncTask().after(configInitTask)
        afterPrivacyCheckTaskChain.after(highDownloadInitAsyncTask)

        // 资源位初始化
        val apkPullUpUrlParseAsyncTask = ApkPullUpUrlParseAsyncTask().after(frameworkLauncherTask)
        // Two chained after calls add two dependencies, so PriviTec waits on both config init and
        // the URL-parse task. The URL-parse task is not added anywhere else and enters the graph
        // only here.
        afterPrivacyCheckTaskChain.after(PriviTecInitAsyncTask().after(configInitTask).after(apkPullUpUrlParseAsyncTask))

        // 灰度和包管理
        val grayInitTask = GrayInitTask().after(configInitTask)
        afterPrivacyCheckTaskChain.after(grayInitTask)

        // App bundle init is kept in a val because the video player task at the end of this layer
        // waits on it.
        val appBundleInitTask = AppBundleInitTask().after(frameworkLauncherTask)
        afterPrivacyCheckTaskChain.after(appBundleInitTask)

        // User model waits on network config and framework launch; network config already waits on
        // the launcher, so the launcher finishes first either way.
        val userModelInitTask = UserModelInitTask().after(networkConfigTask).after(frameworkLauncherTask)
        afterPrivacyCheckTaskChain.after(userModelInitTask)

        // 账户和同步
        val passportAccountInitTask = PassportAccountInitAsyncTask()
            .after(diabloBaseInitAfterPrivacyTask)
            .after(networkConfigTask)
            .after(bizLogInitAsyncTask)
        // Sync waits on passport and on network config, and passport itself waits on network
        // config. Network config is reached by both paths but is still the single instance built
        // above.
        val syncAccountAsyncTask = SyncAccountAsyncTask().after(passportAccountInitTask, networkConfigTask)
        afterPrivacyCheckTaskChain.after(syncAccountAsyncTask)

        // 功能列表
        afterPrivacyCheckTaskChain.after(FeatureListInitAsyncTask().after(configInitTask))

        // 主进程控制器
        afterPrivacyCheckTaskChain.after(MainProcessControllerInitTask().after(frameworkLauncherTask))

        // Prefetch Dog
        afterPrivacyCheckTaskChain.after(
            ElroMexStartupTask()
                .after(configInitTask, networkConfigTask, bizLogInitAsyncTask, passportAccountInitTask)
        )

        // 视频播放器
        afterPrivacyCheckTaskChain.after(VideoPlayerAsyncTask().after(appBundleInitTask))

        // 第三层：空闲阶段执行的任务
        val afterTaskFinishTaskChain = NamedTask(TASK_CHAIN_IDLE)
        // These idle-layer tasks wait on network config, so through it they also wait on the
        // wireless guard, framework launch and biz log.
        afterTaskFinishTaskChain.after(NotificationServiceTask().after(networkConfigTask))
        afterTaskFinishTaskChain.after(RegisterBroadcastTask().after(networkConfigTask))
        afterTaskFinishTaskChain.after(MessageCenterAsyncTask().after(networkConfigTask))
        afterTaskFinishTaskChain.after(UploadInitAsyncTask().after(networkConfigTask))
        afterTaskFinishTaskChain.after(EnableNotificationAsyncTask().after(networkConfigTask))
        afterTaskFinishTaskChain.after(RefreshNotificationAsyncTask().after(networkConfigTask))
        afterTaskFinishTaskChain.after(UploadLaunchTimeAsyncTask().after(networkConfigTask))
        // Live-show tips and keep-alive declare no dependencies; only their membership in the idle
        // layer places them in the graph.
        afterTaskFinishTaskChain.after(NewLiveShowTipsTask())
        val windVaneSDKAsyncTask = WindVaneSDKAsyncTask()
        // The result of this after call is not stored; the next statement passes the
        // windVaneSDKAsyncTask object itself to CaldeTroTask.
        windVaneSDKAsyncTask.after(frameworkLauncherTask)
        // WindVane enters the graph only through CaldeTroTask. It runs after framework
        // launcher and before the container.
        afterTaskFinishTaskChain.after(CaldeTroTask().after(windVaneSDKAsyncTask))
        // Matrix waits on GameManager, which waits on network config. GameManager is not added
        // anywhere else in this process, so Matrix is its only way into the graph.
        afterTaskFinishTaskChain.after(MatrixInitTask().after(GameManagerAsyncTask().after(networkConfigTask)))
        afterTaskFinishTaskChain.after(KeepAliveAsyncTask())

        // The same Agoo instance gets a further dependency on the next line, so it waits on both
        // biz log and the after-privacy base init.
        val agooPushAsyncTask = AgooPushAsyncTask2().after(bizLogInitAsyncTask)
        afterTaskFinishTaskChain.after(agooPushAsyncTask.after(diabloBaseInitAfterPrivacyTask))

        // APM waits on the guard and config init. Config reaches the guard again through network
        // config, but the guard is one instance, so it is still a single node.
        afterTaskFinishTaskChain.after(ApmInitTask().after(wirelessGuardTask, configInitTask))
        afterTaskFinishTaskChain.after(agooPushAsyncTask.after(diabloBaseInitAfterPrivacyTask))
        // UmId through ElroMexIdle declare no dependencies here.
        afterTaskFinishTaskChain.after(UmIdWrapperAsyncTask())
        // These tasks carry no dependencies in this graph; RealName, SolleTo and Pay are also
        // listed by getStartupTaskClasses.
        afterTaskFinishTaskChain.after(RealNameInitTask())
        afterTaskFinishTaskChain.after(SolleToInitTask())
        afterTaskFinishTaskChain.after(PayInitTask())
        afterTaskFinishTaskChain.after(AegisInitAsyncTask())
        afterTaskFinishTaskChain.after(RootDetectTask())
        afterTaskFinishTaskChain.after(ShieldInitAsyncTask())
        afterTaskFinishTaskChain.after(OldEmoticonInitAsyncTask())
        afterTaskFinishTaskChain.after(ElroMexIdleTask())

        // The root waits on all three layers. No edge is added between the layers themselves here,
        // so cross-layer order comes only from shared nodes such as frameworkLauncherTask,
        // networkConfigTask and bizLogInitAsyncTask.
        appTaskChain.after(afterCreateChain)
        appTaskChain.after(afterPrivacyCheckTaskChain)
        appTaskChain.after(afterTaskFinishTaskChain)
        return appTaskChain
    }

    /**
     * 构建核心进程启动任务链
     */
    fun createCoreProcess(): Task {
        // run executes the block with the CoreProcess NamedTask as receiver, so bare after calls
        // add to it. But run returns the block's last expression, so this function returns
        // CoreProcessAll, not CoreProcess.
        return NamedTask(TASK_CHAIN_CORE_PROCESS).run {
            val diabloBaseInitTask = DiabloBaseInitTask()
            // The legacy jar load is not added to the chain directly; it is reached through
            // framework launch, which waits on it.
            val legacyJarAsyncTask = LegacyJarAsyncTask()

            // The core process adds its own activity-status task where the main process uses
            // ActivityStatusManagerTask.
            after(CoreActivityStatusManagerTask())
            val storageInitTask = StorageInitAsyncTask().after(diabloBaseInitTask)
            // Here the channel-read listener waits on storage init, whereas the main process adds
            // it with no dependency.
            after(ChannelReadListenerTask().after(storageInitTask))

            if (isDevToolEnabled()) {
                after(StrictModeTask())
                after(DevToolAsyncTask())
            }

            // Worked path: ReCallSilence waits on config init, and config init waits on network
            // config. Network config waits on the guard and biz log, which both wait on framework
            // launch. Framework launch waits on the legacy jar and storage, and storage waits on
            // base init.
            val frameworkLauncherTask = FrameworkLauncherTask().after(legacyJarAsyncTask, storageInitTask)
            val bizLogInitAsyncTask = BizLogInitialAsyncTask().after(frameworkLauncherTask)
            // The async base init waits on storage and biz log. ReCallSilence and Agoo push below
            // need it, and it is never added to the chain on its own.
            val diabloBaseInitAsyncTask = DiabloBaseInitAsyncTask2().after(storageInitTask).after(bizLogInitAsyncTask)

            after(EnsurePrivacyTask().after(frameworkLauncherTask))
            after(PassportAccountInitAsyncTask().after(frameworkLauncherTask).after(bizLogInitAsyncTask))
            // Biz log is already reached through passport and others; adding the same instance
            // directly keeps it one node.
            after(bizLogInitAsyncTask)
            after(SetNavigationAdapterTask().after(frameworkLauncherTask))

            // In this process the guard waits on framework launch, so UT analytics, APM and MoTu
            // also wait on the launcher through it.
            val wirelessGuardTask = WirelessGuardTask().after(frameworkLauncherTask)
            val networkConfigTask = NetworkConfigTask().after(wirelessGuardTask, frameworkLauncherTask, bizLogInitAsyncTask)
            after(RegisterBroadcastTask().after(networkConfigTask))
            after(IconBadgeInitAsyncTask().after(frameworkLauncherTask))
            after(CleanAlarmAsyncTask().after(frameworkLauncherTask))

            val utAnalyticsTask = UtAnalyticsTask().after(wirelessGuardTask)
            after(ApmInitTask().after(wirelessGuardTask))
            after(MoTuCrashTask().after(utAnalyticsTask))

            val configInitTask = ConfigInitTask().after(networkConfigTask)
            after(ReCallSilenceTask().after(configInitTask, diabloBaseInitAsyncTask))
            after(AgooPushAsyncTask2().after(diabloBaseInitAsyncTask).after(bizLogInitAsyncTask))
            after(UserModelInitTask().after(networkConfigTask))
            after(GameManagerAsyncTask().after(networkConfigTask))
            after(MessageCenterAsyncTask().after(networkConfigTask))
            after(UploadInitAsyncTask().after(networkConfigTask))
            after(AfuUpgradeAsyncTask().after(networkConfigTask))
            after(EnableNotificationAsyncTask().after(networkConfigTask))
            after(CommandTriggerAsyncTask().after(frameworkLauncherTask).after(bizLogInitAsyncTask))
            after(QueryFreeFlowAsyncTask().after(networkConfigTask))
            after(CoreCheckInstallTask().after(networkConfigTask))

            // Fix monitor has no dependencies and joins the core chain directly.
            val fixMonitorTask = FixMonitorTask()
            after(fixMonitorTask)

            // 将核心链与 UmId、Aegis 任务统一放入「CoreProcessAll」下
            val coreProcessAll = NamedTask("CoreProcessAll")
            // this is the CoreProcess chain, so CoreProcessAll waits on the whole core graph plus
            // the UmId and Aegis tasks, which sit outside CoreProcess.
            coreProcessAll.after(this)
            // UmId here waits on the core graph's network config, unlike the main process, where
            // it declares no dependencies.
            coreProcessAll.after(UmIdWrapperAsyncTask().after(networkConfigTask))
            coreProcessAll.after(AegisInitAsyncTask())
            coreProcessAll
        }
    }

    /**
     * 构建推送进程启动任务链
     */
    fun createPushProcess(): Task {
        // apply returns its receiver, so pushProcess itself is returned, and every bare after call
        // below adds to it.
        return NamedTask("pushProcess").apply {
            val diabloBaseInitTask = DiabloBaseInitTask()
            val legacyJarAsyncTask = LegacyJarAsyncTask()

            // Unlike the main and core processes, framework launch here waits only on storage, so
            // the legacy jar is added directly to keep it in the graph.
            after(legacyJarAsyncTask)
            val storageInitTask = StorageInitAsyncTask().after(diabloBaseInitTask)

            if (isDevToolEnabled()) {
                after(StrictModeTask())
                after(DevToolAsyncTask())
            }

            val frameworkLauncherTask = FrameworkLauncherTask().after(storageInitTask)
            after(EnsurePrivacyTask().after(frameworkLauncherTask))
            val bizLogInitAsyncTask = BizLogInitialAsyncTask().after(frameworkLauncherTask)
            after(bizLogInitAsyncTask)
            val diabloBaseInitAsyncTask = DiabloBaseInitAsyncTask2().after(storageInitTask).after(bizLogInitAsyncTask)
            // The guard waits on storage here, so it can start before framework launch finishes.
            val wirelessGuardTask = WirelessGuardTask().after(storageInitTask)
            val networkConfigTask = NetworkConfigTask().after(wirelessGuardTask, frameworkLauncherTask, bizLogInitAsyncTask)
            after(networkConfigTask)
            val utAnalyticsTask = UtAnalyticsTask().after(wirelessGuardTask)
            after(ApmInitTask().after(wirelessGuardTask))
            after(MoTuCrashTask().after(utAnalyticsTask))
            // Agoo push is the only task this graph adds beyond the base set it shares with the
            // verify and afu graphs.
            after(AgooPushAsyncTask2().after(diabloBaseInitAsyncTask).after(bizLogInitAsyncTask))
        }
    }

    /**
     * 构建校验进程启动任务链
     */
    fun createVerifyProcess(): Task {
        return NamedTask("verifyProcess").apply {
            val diabloBaseInitTask = DiabloBaseInitTask()
            val legacyJarAsyncTask = LegacyJarAsyncTask()

            after(legacyJarAsyncTask)
            val storageInitTask = StorageInitAsyncTask().after(diabloBaseInitTask)

            if (isDevToolEnabled()) {
                after(StrictModeTask())
                after(DevToolAsyncTask())
            }

            val frameworkLauncherTask = FrameworkLauncherTask().after(storageInitTask)
            after(EnsurePrivacyTask().after(frameworkLauncherTask))
            val bizLogInitAsyncTask = BizLogInitialAsyncTask().after(frameworkLauncherTask)
            after(bizLogInitAsyncTask)
            // The async base init is added directly without a val because no other task in this
            // graph waits on it.
            after(DiabloBaseInitAsyncTask2().after(storageInitTask).after(bizLogInitAsyncTask))
            val wirelessGuardTask = WirelessGuardTask().after(storageInitTask)
            val networkConfigTask = NetworkConfigTask().after(wirelessGuardTask, frameworkLauncherTask, bizLogInitAsyncTask)
            after(networkConfigTask)
            val utAnalyticsTask = UtAnalyticsTask().after(wirelessGuardTask)
            after(ApmInitTask().after(wirelessGuardTask))
            after(MoTuCrashTask().after(utAnalyticsTask))
        }
    }

    /**
     * 构建 afu 进程启动任务链
     */
    fun createAfuProcess(): Task {
        return NamedTask("afuProcess").apply {
            val diabloBaseInitTask = DiabloBaseInitTask()
            val legacyJarAsyncTask = LegacyJarAsyncTask()

            after(legacyJarAsyncTask)
            val storageInitTask = StorageInitAsyncTask().after(diabloBaseInitTask)

            if (isDevToolEnabled()) {
                after(StrictModeTask())
                after(DevToolAsyncTask())
            }

            val frameworkLauncherTask = FrameworkLauncherTask().after(storageInitTask)
            after(EnsurePrivacyTask().after(frameworkLauncherTask))
            val bizLogInitAsyncTask = BizLogInitialAsyncTask().after(frameworkLauncherTask)
            after(bizLogInitAsyncTask)
            // As in the verify graph, nothing else here waits on the async base init; it is held
            // in a val and added on the next line.
            val diabloBaseInitAsyncTask = DiabloBaseInitAsyncTask2().after(storageInitTask).after(bizLogInitAsyncTask)
            after(diabloBaseInitAsyncTask)
            val wirelessGuardTask = WirelessGuardTask().after(storageInitTask)
            val networkConfigTask = NetworkConfigTask().after(wirelessGuardTask, frameworkLauncherTask, bizLogInitAsyncTask)
            after(networkConfigTask)
            val utAnalyticsTask = UtAnalyticsTask().after(wirelessGuardTask)
            after(ApmInitTask().after(wirelessGuardTask))
            after(MoTuCrashTask().after(utAnalyticsTask))
        }
    }

    /**
     * 获取启动任务类列表
     */
    fun getStartupTaskClasses(): List<Class<out Task>> {
        // Returns a fixed list of four task classes that does not depend on any built graph; all
        // four also appear in the main-process idle layer.
        return listOf(
            AgooPushAsyncTask2::class.java,
            RealNameInitTask::class.java,
            SolleToInitTask::class.java,
            PayInitTask::class.java
        )
    }

    /**
     * Always returns false as written, so every dev-tool branch in this object is skipped.
     */
    fun isDevToolEnabled(): Boolean {
        return false
    }
}
