/*
 * Supplies a task page name and an extra Bundle describing an event.
 */
package app.event;

import android.os.Bundle;

public interface EventInfo {

    String getEventTaskPageName();

    Bundle getEventExtraBundle();
}
