package com.r2.diablo.base.cloudmessage;

import com.r2.diablo.base.cloudmessage.model.AgooMessage;

/**
 * Receives the push messages that arrive.
 */
public interface IAgooMsgObserver {

    void onMessage(AgooMessage agooMessage);
}
