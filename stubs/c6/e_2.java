/* Stand-in for the app's minified Okio buffer: the head k of a ring of segments and the size l. */
package c6;

public final class e_2 {
    public v k;
    public long l;
}
