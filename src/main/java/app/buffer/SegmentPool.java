package app.buffer;

/**
 * A collection of unused segments, necessary to avoid GC churn and zero-fill.
 * This pool is a thread-safe static singleton.
 */
public final class SegmentPool {
  /** The maximum number of bytes to pool. */
  public static final long MAX_SIZE = 64 * 1024; // 64 KiB.

  /**
   * Singly-linked list of segments. Each segment's prev pointer is null and
   * its next pointer is the next segment in the pool.
   */
  public static Segment head;

  /**
   * Total bytes in this pool.
   */
  public static long byteCount;

  private SegmentPool() {
  }

  /**
   * Pooled segments come back with pos and limit 0; the old bytes are not cleared.
   */
  public static Segment take() {
    synchronized (SegmentPool.class) {
      if (head != null) {
        Segment result = head;
        head = result.next;
        result.next = null;
        byteCount -= Segment.SIZE;
        return result;
      }
    }
    return new Segment(); // Pool is empty. Don't zero-fill while holding a lock.
  }

  /**
   * The segment must be unlinked. Shared segments are dropped because another segment can still
   * read their array.
   */
  public static void recycle(Segment segment) {
    if (segment.next != null || segment.prev != null) {
      throw new IllegalArgumentException();
    }
    if (segment.shared) {
      return; // This segment cannot be recycled.
    }
    synchronized (SegmentPool.class) {
      // 65536 / 8192 = 8 segments at most; extra ones are left to the garbage collector.
      if (byteCount + Segment.SIZE > MAX_SIZE) return; // Pool is full.
      byteCount += Segment.SIZE;
      segment.next = head;
      segment.limit = 0;
      segment.pos = 0;
      head = segment;
    }
  }
}
