/*
 * Holds one event's title, description, start and end times, which CalendarWriter stores in
 * DTSTART and DTEND, plus an optional array of reminders. Each EventReminder carries a minute
 * offset, and since it has no setter its method is always METHOD_ALERT.
 */
package calendar;

import android.provider.CalendarContract;

/**
 * <p>Description  : CalendarEvent.</p>
 *
 */
public class CalendarEvent {

    private long startTime;
    private long endTime;
    private String title;
    private String description;

    public CalendarEvent(String title, String description, long startTime, long endTime, EventReminder... reminder) {
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
        // The varargs array is kept as passed; calling with no reminders gives an empty array,
        // while an explicit null leaves reminders null, and CalendarWriter skips both.
        reminders = reminder;
    }

    private EventReminder[] reminders;


    public String getTitle() {
        return title;
    }

    public long getEndTime() {
        return endTime;
    }

    public EventReminder[] getReminders() {
        return reminders;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getDescription() {
        return description;
    }


    public static class EventReminder {
        private int minutes;
        private long extra;
        /**
         * Minutes is how long before the event start the reminder fires; no constructor or setter
         * changes method.
         */
        private int method = CalendarContract.Reminders.METHOD_ALERT;

        public EventReminder(int minutes) {
            this.minutes = minutes;
        }

        public int getMinutes() {
            return minutes;
        }

        public long getExtra() {
            return extra;
        }

        public int getMethod() {
            return method;
        }
    }

}
