/*
 * Tracks how many seconds each page, keyed by pageName, stays active and reports its event task
 * once 15 have added up. Manager callbacks drive it: a finished task starts tracking, a started
 * task pauses the timer, a paused task resumes it and a cancelled task drops the page's state.
 * Each page's EventPageJob keeps its count across pauses, and its monitor is shared by the timer
 * coroutine and pauseJob.
 */
package cn.brivovia.gamemanager.modules.eventtask.handler

import androidx.annotation.Keep
import cn.brivovia.gamemanager.modules.eventtask.EventTaskManager
import cn.brivovia.gamemanager.modules.eventtask.pojo.EventTaskInfo
import cn.brivovia.gamemanager.modules.eventtask.pojo.PageEventTaskInfo
import app.eventtask.BaseEventTaskObserver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import log.Logger2

class PageViewEventTaskHandler(manger: EventTaskManager) : BaseEventTaskObserver(manger) {

    /**
     * Entries are added only by startJob and removed only by removeJob, so a page keeps one record
     * until its task is cancelled.
     */
    private val pageJobs: MutableMap<String, EventPageJob> = HashMap()

    private fun launchTimerJob(
        eventTaskInfo: PageEventTaskInfo,
        eventPageJob: EventPageJob,
    ): Job {
        // GlobalScope ties the timer to no lifecycle; it ends by reporting or by cancel() from
        // pauseJob or removeJob.
        return GlobalScope.launch {
            Logger2.debug("EventTaskManager PageViewEventTaskHandler launchJob ${eventTaskInfo.pageName} ")
            synchronized(eventPageJob) {
                // Inside the lock this throws CancellationException if pauseJob cancelled the job
                // meanwhile, so a cancelled timer neither counts nor reports.
                ensureActive()
                if (eventPageJob.totalPageTime >= MAX_PAGE_TIME) {
                    eventPageJob.isReport = true
                    reportPageEvent(eventTaskInfo)
                    return@launch
                }
            }
            delay(1000)
            while (true) {
                synchronized(eventPageJob) {
                    ensureActive()
                    // Only whole uninterrupted seconds count, because a pause during delay drops
                    // the partial second. Example: a fresh page reaches 15 on the fifteenth tick;
                    // a page paused at 7 needs 8 more ticks after resuming.
                    ++eventPageJob.totalPageTime
                    Logger2.debug("EventTaskManager PageViewEventTaskHandler ${eventTaskInfo.pageName} totalPageTime ${eventPageJob.totalPageTime}")
                    if (eventPageJob.totalPageTime >= MAX_PAGE_TIME) {
                        eventPageJob.isReport = true
                        reportPageEvent(eventTaskInfo)
                        return@launch
                    }
                }
                delay(1000)
            }
        }
    }

    private fun pauseJob(eventTaskInfo: PageEventTaskInfo) {
        Logger2.debug("EventTaskManager PageViewEventTaskHandler tryPauseJob ${eventTaskInfo.pageName}")
        // Cancelling under the same lock lets a tick already inside its synchronized block finish
        // first, while the count and isReport are kept for a later resume.
        pageJobs[eventTaskInfo.pageName ?: return]?.let { eventPageJob ->
            synchronized(eventPageJob) {
                eventPageJob.job?.cancel()
                eventPageJob.job = null
            }
        }
    }

    private fun removeJob(eventTaskInfo: PageEventTaskInfo) {
        Logger2.debug("EventTaskManager PageViewEventTaskHandler removeJob ${eventTaskInfo.pageName}")
        // Dropping the entry discards the accumulated seconds, so a later startJob for this page
        // counts from zero.
        pageJobs.remove(eventTaskInfo.pageName ?: return)?.let { eventPageJob ->
            eventPageJob.job?.cancel()
            eventPageJob.job = null
        }
    }

    private fun reportPageEvent(eventTaskInfo: PageEventTaskInfo) {
        mManager.getEventTaskReport().reportEventTask(eventTaskInfo)
    }

    private fun resumeJob(eventTaskInfo: PageEventTaskInfo) {
        Logger2.debug("EventTaskManager PageViewEventTaskHandler tryResumeJob ${eventTaskInfo.pageName}")
        val eventPageJob =
            pageJobs[eventTaskInfo.pageName ?: return] ?: kotlin.run {
                Logger2.debug("EventTaskManager PageViewEventTaskHandler tryResumeJob ${eventTaskInfo.pageName} unStart not resume ")
                return
            }
        // Once reported, a page is not timed again while its entry exists.
        if (eventPageJob.isReport) {
            Logger2.debug("EventTaskManager PageViewEventTaskHandler tryResumeJob ${eventTaskInfo.pageName} hasReport not resume ")
        } else {
            Logger2.debug("EventTaskManager PageViewEventTaskHandler resumeJob ${eventTaskInfo.pageName}")
            // A timer is launched only when none exists or the last one is finished or cancelled,
            // so an active timer is not doubled.
            if (eventPageJob.job?.isActive != true) {
                eventPageJob.job = launchTimerJob(eventTaskInfo, eventPageJob)
            }
        }
    }

    private fun startJob(eventTaskInfo: PageEventTaskInfo) {
        Logger2.debug("EventTaskManager PageViewEventTaskHandler tryStartJob ${eventTaskInfo.pageName}")

        val pageName = eventTaskInfo.pageName ?: return

        // A page already in pageJobs is not restarted, whether it is running, paused or reported.
        if (pageJobs[pageName] != null) {
            Logger2.debug("EventTaskManager PageViewEventTaskHandler eventPageJob 已经开启过 not startJob")
            return
        }
        Logger2.debug("EventTaskManager PageViewEventTaskHandler eventPageJob = null new EventPageJob")
        val eventPageJob = EventPageJob().apply {
            this.eventTaskInfo = eventTaskInfo
            this.totalPageTime = 0L
            this.isReport = false
        }
        pageJobs[pageName] = eventPageJob
        if (eventPageJob.job == null) {
            Logger2.debug("EventTaskManager PageViewEventTaskHandler eventPageJob new job")
            eventPageJob.job = launchTimerJob(eventTaskInfo, eventPageJob)
        }
    }

    companion object {
        private const val MAX_PAGE_TIME = 15
    }

    override fun onTaskStarted(eventType: Int, eventTaskInfo: EventTaskInfo) {
        super.onTaskStarted(eventType, eventTaskInfo)
        // The cast throws ClassCastException for infos that are not PageEventTaskInfo; Click, Live
        // and Share infos pass because they extend it.
        pauseJob(eventTaskInfo as PageEventTaskInfo)
    }

    override fun onTaskPaused(eventType: Int, eventTaskInfo: EventTaskInfo) {
        super.onTaskPaused(eventType, eventTaskInfo)
        resumeJob(eventTaskInfo as PageEventTaskInfo)
    }

    override fun onTaskCancelled(eventType: Int, eventTaskInfo: EventTaskInfo) {
        super.onTaskCancelled(eventType, eventTaskInfo)
        removeJob(eventTaskInfo as PageEventTaskInfo)
    }

    override fun onTaskFinished(eventType: Int, eventTaskInfo: EventTaskInfo) {
        super.onTaskFinished(eventType, eventTaskInfo)
        startJob(eventTaskInfo as PageEventTaskInfo)
    }

    /**
     * Per-page record guarded by its own monitor: totalPageTime is in seconds, and isReport is set
     * when the report is sent.
     */
    @Keep
    inner class EventPageJob {
        var totalPageTime: Long = 0L

        var eventTaskInfo: PageEventTaskInfo? = null

        var job: Job? = null
        var isReport = false
    }
}
