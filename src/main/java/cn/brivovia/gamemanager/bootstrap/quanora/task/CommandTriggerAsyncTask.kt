package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.startup.task.BaseNamedTask

/**
 * Place of the remote-command trigger in the core process chain. No command channel is part of
 * this build, so the task only orders the chain.
 */
class CommandTriggerAsyncTask : BaseNamedTask("CommandTriggerAsyncTask")
