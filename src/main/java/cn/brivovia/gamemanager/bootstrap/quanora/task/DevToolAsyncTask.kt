package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.startup.task.BaseNamedTask

/**
 * Debug tools; the chains add it only when dev tools are enabled, which this build never is.
 */
class DevToolAsyncTask : BaseNamedTask("DevToolAsyncTask")
