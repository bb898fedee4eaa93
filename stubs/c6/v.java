/*
 * Stand-in for the app's minified Okio segment: bytes a[b..c) of a buffer, d when the array is
 * shared with another owner, and f and g the next and previous segments of the buffer's ring.
 */
package c6;

public final class v {
    public final byte[] a;
    public int b;
    public int c;
    public boolean d;
    public v f;
    public v g;

    /** A segment over another owner's array, so it is shared. */
    public v(byte[] data, int pos, int limit) {
        a = data;
        b = pos;
        c = limit;
        d = true;
    }

    /** Links the segment in after this one and returns it. */
    public v b(v segment) {
        segment.g = this;
        segment.f = f;
        f.g = segment;
        f = segment;
        return segment;
    }
}
