/*
 * String keys naming the check, register and unregister alarm events.
 */
package app.alarm;

public interface AlarmEventKeys {
    String ALARM_CHECK_ALARM_EVENTS = "alarm_check_alarm_events";
    String ALARM_REGISTER_ALARM_EVENT = "alarm_register_alarm_event";
    String ALARM_UNREGISTER_ALARM_EVENT = "alarm_unregister_alarm_event";
}
