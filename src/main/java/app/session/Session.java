package app.session;

/**
 * One open connection of the network layer to a target (see app.conn.ConnInfo). ConnListener
 * hears its events.
 */
public class Session {
}
