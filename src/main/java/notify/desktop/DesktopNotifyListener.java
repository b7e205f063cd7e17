package notify.desktop;

import cn.brivovia.gamemanager.modules.notice.view.FloatNotifyView;

/**
 * Events of one desktop notification: those of its floating window, and the user's click or
 * cancel.
 */
public interface DesktopNotifyListener extends FloatNotifyView.FloatNotifyListener {

    void onCancel();

    void onClick();
}
