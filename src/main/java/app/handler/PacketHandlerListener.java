/*
 * Forwards packet arrivals and packet errors to a target listener, on a Handler's thread when one
 * is given. Without a Handler the target is called at once. With one, each event fills a pooled
 * task, which is posted when the caller is on another thread or run inline on the Handler's looper
 * thread. Each task calls the matching target method and then hands itself back to the pool;
 * handler and target are fixed at construction.
 */
package app.handler;

import android.os.Handler;

import app.packet.PacketListener;
import app.pool.Recyclable;
import app.pool.TaskGenerator;
import app.pool.TaskHolder;
import cn.selberix.ucc.core.export.entity.Packet;

public class PacketHandlerListener implements PacketListener {
    private final Handler handler;
    private final PacketListener target;
    private final TaskHolder<PacketTask> pool;

    public static TaskHolder getPool(PacketHandlerListener listener) {
        return listener.pool;
    }

    public static PacketListener getTarget(PacketHandlerListener listener) {
        return listener.target;
    }

    @Override
    public void onPacket(Packet packet) {
        if (null == handler) {
            target.onPacket(packet);
            return;
        }
        // Taking a pooled task even for inline runs keeps one path: run always ends by handing the
        // task back to the pool.
        PacketTask task = this.pool.get().setPacketOnly(packet);
        if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    @Override
    public void onError(Packet packet, int code, String message) {
        if (null == handler) {
            target.onError(packet, code, message);
            return;
        }
        PacketTask task = this.pool.get().setError(packet, code, message);
        if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    public static class PacketTask implements Runnable, Recyclable {
        private final PacketListener target;
        private final TaskHolder<PacketTask> pool;
        private volatile int code;
        private volatile String message;
        private volatile Packet packet;
        /**
         * Selects the target method in run: true for onPacket, false for onError.
         */
        private volatile boolean isSingle = false;

        public PacketTask(
                TaskHolder<PacketTask> pool,
                PacketListener target
        ) {
            this.pool = pool;
            this.target = target;
        }

        public PacketTask setError(Packet packet, int code, String message) {
            this.code = code;
            this.message = message;
            this.packet = packet;
            this.isSingle = false;
            return this;
        }

        public PacketTask setPacketOnly(Packet packet) {
            this.code = 0;
            this.message = "";
            this.packet = packet;
            this.isSingle = true;
            return this;
        }

        /**
         * Resets every field to its initial value, dropping the packet reference.
         */
        @Override
        public void recycle() {
            packet = null;
            code = 0;
            message = "";
            isSingle = false;
        }

        @Override
        public void run() {
            if (isSingle) {
                this.target.onPacket(packet);
            } else {
                this.target.onError(packet, code, message);
            }
            pool.recycle(this);
        }
    }

    public PacketHandlerListener(Handler handler, PacketListener target) {
        this.handler = handler;
        this.target = target;
        // The generator fetches pool and target via the static getters when it runs, so every
        // generated task reports to this listener's target and pool.
        this.pool = new TaskHolder<>(2, new TaskGenerator<PacketTask>() {
            @Override
            public PacketTask generate() {
                return new PacketTask(PacketHandlerListener.getPool(PacketHandlerListener.this),
                        PacketHandlerListener.getTarget(PacketHandlerListener.this));
            }
        });
    }
}
