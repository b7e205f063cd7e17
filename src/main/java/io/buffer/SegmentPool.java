package io.buffer;

import app.buffer.Segment;

import javax.annotation.Nullable;

/**
 * A collection of unused segments.
 * This pool is a thread-safe static singleton.
 */
public final class SegmentPool {
    /** The maximum number of bytes to pool. */
    public static final long MAX_POOL_SIZE = 64 * 1024;

    /** Singly-linked list of segments. */
    //指向链表顶部的Segment
    @Nullable public static Segment pool;

    /** Total bytes in this pool. */
    //链表Segment总占用空间
    public static long poolByteCount;

    private SegmentPool() {
    }

    /**
     * Pops the head segment and subtracts its 8192 bytes. When the pool is empty, a new segment is
     * allocated after the lock is released.
     */
    public static Segment take() {
        synchronized (SegmentPool.class) {
            //如果链表不为空
            if (pool != null) {
                //取最上面的Segment
                Segment result = pool;
                //指向下一个,也就是将第一个移除
                pool = result.next;
                //因为当前Segment被拿掉，原来的下一个变成第一个
                //因此将当前Segment的下一个清空
                result.next = null;
                //重置整个链表的占用大小
                poolByteCount -= 8192L;
                return result;
            }
        }

        //拿不到,就创建一个新的
        return new Segment(); // Pool is empty. Don't zero-fill while holding a lock.
    }

    public static void recycle(Segment segment) {
        // A segment still linked into a list must not be pooled, and shared segments are skipped.
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        if (segment.shared) return; // This segment cannot be recycled.

        synchronized (SegmentPool.class) {
            //链表中的所有Segment总的大小不能超过64KB
            if (poolByteCount + 8192L > MAX_POOL_SIZE) return; // Pool is full.
            poolByteCount += 8192L;
            //链表不为空，则重置下一个
            //如果为空，那就将这个Segment的下一个设置为null
            segment.next = pool;
            //初始化pos/limit
            segment.limit = 0;
            segment.pos = 0;
            //放到最顶部
            pool = segment;
        }
    }
}
