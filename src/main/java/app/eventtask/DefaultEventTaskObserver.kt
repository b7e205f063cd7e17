/*
 * Observer that adds no behavior; every callback stays empty from the base.
 */
package app.eventtask

import cn.brivovia.gamemanager.modules.eventtask.EventTaskManager

class DefaultEventTaskObserver(manger: EventTaskManager) : BaseEventTaskObserver(manger)
