/* Stand-in for the minified decoder result: the entries one buffer decoded to. */
package f2;

public final class FontResult {
    public interface FontEntry {
    }

    public final FontEntry[] entries;

    public FontResult(FontEntry[] entries) {
        this.entries = entries;
    }
}
