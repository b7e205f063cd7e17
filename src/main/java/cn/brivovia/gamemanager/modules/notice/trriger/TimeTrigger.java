package cn.brivovia.gamemanager.modules.notice.trriger;

/**
 * Periodic tick of the desktop notifiers.
 */
public class TimeTrigger {

    public interface TimeTickListener {
        /**
         * @param time the tick's time in ms
         */
        void onTimeTick(long time);
    }
}
