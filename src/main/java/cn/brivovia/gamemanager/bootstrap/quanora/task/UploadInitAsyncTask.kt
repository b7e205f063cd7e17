package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.startup.task.BaseNamedTask

/**
 * Place of the uploader set-up in the chains. Uploads set themselves up when used (OssUploader,
 * VideoUploader), so the task only orders the chain.
 */
class UploadInitAsyncTask : BaseNamedTask("UploadInitAsyncTask")
