/*
 * Sends MQTT keep-alive pings from a java.util.Timer. Paho calls init with its ClientComms, and
 * then start, which creates the timer and schedules the first check. Each check calls
 * checkForActivity with this sender as the listener, and Paho calls schedule to queue the next
 * check. The calls must come in order: schedule before start finds a null timer, and schedule
 * after stop hits a cancelled timer, which throws IllegalStateException.
 */
package app.mqtt;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

import log.Logger2;

public class PingSender implements MqttPingSender, IMqttActionListener {

    private Timer timer;
    private static final String TAG = "DebugPingSender";
    private ClientComms clientComms;

    public PingSender() {
    }

    @Override
    public void init(ClientComms comms) {
        if (comms == null) {
            throw new IllegalArgumentException("ClientComms cannot be null.");
        } else {
            this.clientComms = comms;
        }
    }

    @Override
    public void onFailure(IMqttToken pingToken, Throwable t) {
    	Logger2.d(TAG, "没有收到pong");
    }

    @Override
    public void schedule(long delay) {
        // Each call queues a single one-shot task; repeating pings depend on schedule being called
        // again.
        this.timer.schedule(new PingSender.PingTask(), delay);
    }

    @Override
    public void onSuccess(IMqttToken token) {
    	Logger2.d(TAG, "收到pong");
    }

    @Override
    public void start() {
        // Depends on init having run, since clientComms is null until then.
        String clientid = this.clientComms.getClient().getClientId();
        this.timer = new Timer("MQTT Ping: " + clientid);
        // The first ping runs after the keep-alive interval of clientComms.
        this.timer.schedule(new PingSender.PingTask(), this.clientComms.getKeepAlive());
    }

    @Override
    public void stop() {
        if (this.timer != null) {
            this.timer.cancel();
        }

    }

    public class PingTask extends TimerTask {
        private PingTask() {
        }

        @Override
        public void run() {
            // Passes this sender as the action listener, so the ping outcome arrives in onSuccess
            // or onFailure.
            PingSender.this.clientComms.checkForActivity(PingSender.this);
        }
    }
}
