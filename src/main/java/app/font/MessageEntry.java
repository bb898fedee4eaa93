package app.font;

import f2.FontResult;

/**
 * One entry that FontDecoder reads: a key, a value, a duration, an id and the payload bytes.
 */
public final class MessageEntry implements FontResult.FontEntry {
    public final String key;
    public final String value;
    public final long duration;
    public final long id;
    public final byte[] payload;

    public MessageEntry(String key, String value, long duration, long id, byte[] payload) {
        this.key = key;
        this.value = value;
        this.duration = duration;
        this.id = id;
        this.payload = payload;
    }
}
