/* Stand-in for the minified input buffer that a_2 decoders are handed; FontDecoder reads none of it. */
package f2;

public final class FontRequest {
}
