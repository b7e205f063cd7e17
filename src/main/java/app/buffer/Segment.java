package app.buffer;

/**
 * A segment of a buffer.
 */
public final class Segment {
  /** The size of all segments in bytes. */
  public static final int SIZE = 8192;

  /** Segments will be shared when doing so avoids {@code memcpy} O(bytes). */
  public static final int SHARE_MINIMUM = 1024;

  /**
   * Never reassigned; shared segments point at the same array as their source.
   */
  public final byte[] data;

  /** The next byte of application data byte to read in this segment. */
  public int pos;

  /** The first byte of available data ready to be written to. */
  public int limit;

  /** True if other segments or byte strings use the same byte array. */
  public boolean shared;

  /** True if this segment owns the byte array and can append to it, extending {@code limit}. */
  public boolean owner;

  /** Next segment in a linked or circularly-linked list. */
  public Segment next;

  /** Previous segment in a circularly-linked list. */
  public Segment prev;

  public Segment() {
    this.data = new byte[SIZE];
    this.owner = true;
    this.shared = false;
  }

  /**
   * Wraps existing bytes without copying. The segment is not an owner, so writeTo never accepts it
   * as a sink.
   */
  public Segment(byte[] data, int pos, int limit) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.owner = false;
    this.shared = true;
  }

  /**
   * Marks the source shared as well, so neither side is pooled or shifted afterwards.
   */
  public Segment(Segment shareFrom) {
    this(shareFrom.data, shareFrom.pos, shareFrom.limit);
    shareFrom.shared = true;
  }

  /**
   * Removes this segment of a circularly-linked list and returns its successor.
   * Returns null if the list is now empty.
   */
  public Segment pop() {
    // A segment whose next is itself is the only element, so the list becomes empty.
    Segment result = next != this ? next : null;
    prev.next = next;
    next.prev = prev;
    next = null;
    prev = null;
    return result;
  }

  /**
   * Appends {@code segment} after this segment in the circularly-linked list.
   * Returns the pushed segment.
   */
  public Segment push(Segment segment) {
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }

  /**
   * Splits this head of a circularly-linked list into two segments. The first
   * segment contains the data in {@code [pos..pos+byteCount)}. The second
   * segment contains the data in {@code [pos+byteCount..limit)}.
   *
   * <p>Returns the new head of the circularly-linked list.
   */
  public Segment split(int byteCount) {
    // byteCount must be 1 to the readable bytes, e.g. pos 100 and limit 200 accept 1 to 100.
    if (byteCount <= 0 || byteCount > limit - pos) {
      throw new IllegalArgumentException();
    }

    Segment prefix;

    // Only share segments when the copy will be large.
    if (byteCount >= SHARE_MINIMUM) {
      prefix = new Segment(this);
    } else {
      // A pooled prefix starts at pos 0, so its limit becomes byteCount.
      prefix = SegmentPool.take();
      System.arraycopy(data, pos, prefix.data, 0, byteCount);
    }

    // A shared prefix keeps the source's pos, so limit is pos + byteCount in the same array.
    prefix.limit = prefix.pos + byteCount;
    pos += byteCount;
    // Inserting before this segment makes the prefix the new head; this segment keeps the rest.
    prev.push(prefix);
    return prefix;
  }

  /**
   * Call this when the tail and its predecessor may both be less than half
   * full. This will copy data so that segments can be recycled.
   */
  public void compact() {
    if (prev == this) throw new IllegalStateException();
    if (!prev.owner) return; // Cannot compact: prev isn't writable.
    int byteCount = limit - pos;
    // A shared prev cannot shift to offset 0, so its pos space does not count. Unshared pos 1000,
    // limit 8000 gives 8192 - 8000 + 1000 = 2192.
    int availableByteCount = SIZE - prev.limit + (prev.shared ? 0 : prev.pos);
    if (byteCount > availableByteCount) return; // Cannot compact: not enough writable space.
    writeTo(prev, byteCount);
    pop();
    // pop left this segment unlinked, which recycle requires.
    SegmentPool.recycle(this);
  }

  /** Moves {@code byteCount} bytes from this segment to {@code sink}. */
  public void writeTo(Segment sink, int byteCount) {
    if (!sink.owner) {
      throw new IllegalArgumentException();
    }

    // Shifting to offset 0 is the only way to reuse the space before pos.
    if (sink.limit + byteCount > SIZE) {
      // We can't fit byteCount bytes at the sink's current position. Shift sink first.
      if (sink.shared) {
        throw new IllegalArgumentException();
      }
      // After the shift, the existing data plus byteCount must still fit in SIZE.
      if (sink.limit + byteCount - sink.pos > SIZE) {
        throw new IllegalArgumentException();
      }
      System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
      sink.limit -= sink.pos;
      sink.pos = 0;
    }

    System.arraycopy(data, pos, sink.data, sink.limit, byteCount);
    sink.limit += byteCount;
    pos += byteCount;
  }
}
