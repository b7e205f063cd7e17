/*
 * Callback pair to switch coin notifications, plus the current state.
 */
package group.menu;

// 开关金币通知
public interface CoinNotificationAction {
    public void openCoinNotification();
    public void closeCoinNotification();
    public boolean getCoinNotificationState();
}
