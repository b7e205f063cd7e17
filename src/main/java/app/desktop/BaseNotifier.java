/*
 * Base for desktop notifiers: on each time tick it checks a condition chain plus the global notify
 * limiter and, when both pass, shows the next item from the shared notification store. The chain
 * starts with a service-state and an upgrade-time condition. Subclasses add conditions, override
 * the show and data hooks, and return their own priority constant. A shown item is reported,
 * marked in the store and counted by the limiter.
 */
package app.desktop;

import app.notify.condition.CompositeCondition;
import app.notify.condition.ServiceStateCondition;
import app.notify.condition.ShowCondition;
import app.notify.condition.UpgradeTimeCondition;

import cn.brivovia.gamemanager.modules.notice.model.DesktopNotificationModel;
import cn.brivovia.gamemanager.modules.notice.trriger.TimeTrigger;
import cn.brivovia.library.notification.pojo.NotifyItem;

import notify.desktop.DesktopNotifier;
import notify.desktop.DesktopNotifyListener;
import notify.limit.NotifyLimiter;

import pushmessage.PushMessageTracker;

public class BaseNotifier implements ShowCondition, TimeTrigger.TimeTickListener {
    /**
     * Subclass constructors may append further conditions after the two defaults added here.
     */
    public CompositeCondition ruleChain = new CompositeCondition();
    public String type;

    public BaseNotifier(String type) {
        this.type = type;
        ruleChain.addCondition(new ServiceStateCondition());
        ruleChain.addCondition(new UpgradeTimeCondition());
    }

    @Override
    public boolean canLoad() {
        return ruleChain.canLoad();
    }

    @Override
    public boolean canShow() {
        // The limiter is consulted only after the chain passes, because && short-circuits.
        return ruleChain.canShow() && NotifyLimiter.isAllowed(false);
    }

    public void markShown() {
        NotifyLimiter.recordShown(false);
    }

    public void prepareData() {

    }

    /**
     * Returns true here, so tryShow reaches prepareData only in a subclass that overrides this to
     * return false.
     */
    public boolean shouldShowItem() {
        return true;
    }

    public void showItem() {
        // When the store has no next item, nothing is shown and nothing is recorded.
        final NotifyItem item = DesktopNotificationModel.getInstance().getNotifyStore().getNextItem();

        if (item != null) {
            DesktopNotifier.show(item, new DesktopNotifyListener() {
                @Override
                public void onShow() {
                    // Handle and display are reported, then the store and the limiter are updated,
                    // only once the notifier confirms the item appeared; a failed or cancelled
                    // show records nothing.
                    PushMessageTracker.onMessageHandle(item.buildStatMap());
                    PushMessageTracker.onMessageDisplay(item.buildStatMap());
                    DesktopNotificationModel.getInstance().getNotifyStore().onItemShown(item);
                    markShown();
                }

                @Override
                public void onShowFail() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onClick() {
                    PushMessageTracker.onMessageClick(item.buildStatMap());
                }

                @Override
                public void onHide() {

                }

                @Override
                public void onAutoDismiss() {

                }

                @Override
                public void onSlideOutDismiss() {

                }
            });
        }
    }

    /**
     * The show gate is checked first, and data is prepared only when an item should not be shown
     * yet and canLoad passes.
     */
    public void tryShow() {
        if (canShow()) {
            if (shouldShowItem()) {
                showItem();
            } else if (canLoad()) {
                prepareData();
            }
        }
    }

    @Override
    public void onTimeTick(long time) {
        tryShow();
    }

    /**
     * The base value is PRIORITY_OTHER (0); subclasses override it with their own constant.
     */
    public int getPriority() {
        return PRIORITY_OTHER;
    }

    public static final int PRIORITY_UNINSTALL = 100;
    public static final int PRIORITY_UPGRADE = 101;
    public static final int PRIORITY_GIFT = 102;
    public static final int PRIORITY_OTHER = 0;


}
