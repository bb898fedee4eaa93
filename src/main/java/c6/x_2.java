/*
 * Presents the bytes held by a chain of segment arrays as one logical h_2 without copying them.
 * The constructor walks the buffer's chain from k and records three things per segment: its array
 * in p, and in q its cumulative exclusive end offset and its start position. Byte reads and range
 * comparisons find the segment for a logical index with the binary search in t. The String- and
 * h_2-returning overrides first copy everything into one contiguous h_2 through u and delegate to
 * it, while s hands the same arrays back to a buffer as new segments.
 */
package c6;

import java.util.Arrays;

/**
 * A byte string that reads the segments of a buffer in place instead of copying them.
 */
public final class x_2 extends h_2 {
  /** The arrays holding the bytes, one per segment. */
  public final transient byte[][] p;

  /**
   * For segment {@code i}, {@code q[i]} is the exclusive end offset of that segment in the logical byte string
   * and {@code q[i + p.length]} is the position of its first byte in {@code p[i]}.
   */
  public final transient int[] q;

  public x_2(e_2 buffer, int byteCount) {
    super(null);
    b0_2.a(buffer.l, 0L, byteCount);

    // Count the segments needed to cover byteCount bytes.
    int offset = 0;
    int segmentCount = 0;
    // The first pass only counts segments, so p and q can be sized exactly; it stops as soon as
    // the running total reaches byteCount.
    for (v s = buffer.k; offset < byteCount; s = s.f) {
      if (s.c == s.b) throw new AssertionError("s.limit == s.pos"); // Empty segment.
      offset += s.c - s.b;
      segmentCount++;
    }

    p = new byte[segmentCount][];
    q = new int[segmentCount * 2];
    int segment = 0;
    offset = 0;
    for (v s = buffer.k; offset < byteCount; s = s.f) {
      p[segment] = s.a;
      offset += s.c - s.b;
      // Clamping makes the last end offset exactly byteCount when the final segment holds more
      // bytes; e.g. segments of 5 and 8 bytes with byteCount 10 give end offsets 5 and 10.
      offset = offset > byteCount ? byteCount : offset;
      q[segment] = offset;
      q[segment + p.length] = s.b;
      s.d = true;
      segment++;
    }
  }

  /** Copies all bytes into a single contiguous byte string. */
  public final h_2 u() {
    byte[] result = new byte[o()];
    int segmentCount = p.length;
    int byteCursor = 0;
    for (int s = 0; s < segmentCount; s++) {
      int segmentByteOffset = q[s + segmentCount];
      int nextSegmentIndex = q[s];
      // The copy length is this segment's end offset minus the previous one, so only its share of
      // the logical string is taken.
      System.arraycopy(
              p[s], segmentByteOffset, result, byteCursor, nextSegmentIndex - byteCursor);
      byteCursor = nextSegmentIndex;
    }
    return new h_2(result);
  }

  @Override public final String d() {
    return u().d();
  }

  @Override public final String k() {
    return u().k();
  }

  @Override public final String r() {
    return u().r();
  }

  @Override public final h_2 p() {
    return u().p();
  }

  @Override public final h_2 q() {
    return u().q();
  }

  @Override public final byte j(int pos) {
    b0_2.a(q[p.length - 1], pos, 1L);
    int segment = t(pos);
    int segmentOffset = segment == 0 ? 0 : q[segment - 1];
    // Array index = pos minus the segment's first logical offset plus its start position; e.g.
    // with ends [3, 7], pos 5 selects segment 1 and index 5 - 3 + q[3].
    int segmentPos = q[segment + p.length];
    return p[segment][pos - segmentOffset + segmentPos];
  }

  @Override public final int o() {
    return q[p.length - 1];
  }

  @Override public final void s(e_2 buffer) {
    int s = 0;
    int segmentCount = p.length;
    int byteCursor = 0;
    for (; s < segmentCount; s++) {
      int segmentOffset = q[s + segmentCount];
      int nextSegmentIndex = q[s];

      // The new segment shares p[s] instead of copying it, and spans this segment's logical length
      // from its recorded start.
      v segment = new v(p[s], segmentOffset, segmentOffset +
              (nextSegmentIndex - byteCursor));

      if (buffer.k == null) {
        segment.g = segment.f = segment;
        buffer.k = segment;
      } else {
        buffer.k.g.b(segment);
      }
      byteCursor = nextSegmentIndex;
    }
    buffer.l += byteCursor;
  }

  @Override public final boolean m(int offset, int otherOffset, int byteCount, byte[] other) {
    if (offset < 0 || offset > o() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }

    for (int s = t(offset); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : q[s - 1];
      int segmentSize = q[s] - segmentOffset;

      // limit is the number of requested bytes that lie in segment s from offset on; e.g. a
      // segment covering 4 to 10 with offset 7 and byteCount 5 gives min(5, 3) = 3, and the loop
      // resumes in the next segment.
      int limit = Math.min(byteCount, segmentOffset + segmentSize - offset);
      int segmentPos = offset - segmentOffset + q[s + p.length];
      byte[] data = p[s];
      for (int i = 0; i < limit; i++) {
        if (data[i + segmentPos] != other[i + otherOffset]) {
          return false;
        }
      }
      offset += limit;
      otherOffset += limit;
      byteCount -= limit;
    }
    return true;
  }

  @Override public final boolean n(h_2 other, int byteCount) {
    if (o() - byteCount < 0) return false;
    int otherOffset = 0;
    for (int s = t(0), byteOffset = 0; byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : q[s - 1];
      int segmentSize = q[s] - segmentOffset;
      int limit = Math.min(byteCount, segmentOffset + segmentSize - byteOffset);
      // The roles are swapped here: other compares its own bytes from otherOffset against the
      // matching slice of this segment's array.
      if (!other.m(otherOffset, byteOffset - segmentOffset +
              q[s + p.length], limit, p[s])) return false;
      byteOffset += limit;
      otherOffset += limit;
      byteCount -= limit;
    }
    return true;
  }

  /**
   * Returns the segment index for the byte at index {@code pos}.
   */
  public final int t(int pos) {
    // Searches for pos + 1 among the exclusive end offsets. A hit means pos is the last byte of
    // that segment, and a miss returns the insertion point; e.g. ends [3, 7, 10] map pos 2 to 0,
    // pos 3 to 1 and pos 6 to 1.
    int i = Arrays.binarySearch(q, 0, p.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  @Override public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof h_2) {
      h_2 that = (h_2) o;
      // n checks only the first byteCount bytes, so the lengths must match first; any h_2 with the
      // same bytes compares equal.
      return that.o() == o() && n(that, o());
    }
    return false;
  }

  @Override public final int hashCode() {
    // The hash is cached in the inherited field l; a hash that works out to 0 is recomputed on
    // every call.
    int result = l;
    if (result != 0) return result;

    int segmentCount = p.length;
    result = 1;
    for (int s = 0, pos = 0; s < segmentCount; s++) {
      byte[] segment = p[s];
      int segmentOffset = q[segmentCount + s];
      int nextSegmentOffset = q[s];
      int segmentSize = nextSegmentOffset - pos;

      for (int i = segmentOffset, limit = segmentOffset + segmentSize; i < limit; i++) {
        // Same 31-based polynomial over signed bytes, starting at 1, as Arrays.hashCode(byte[]),
        // walked in logical order.
        result = 31 * result + segment[i];
      }
      pos = nextSegmentOffset;
    }
    l = result;
    return result;
  }

  @Override public final String toString() {
    return u().toString();
  }
}
