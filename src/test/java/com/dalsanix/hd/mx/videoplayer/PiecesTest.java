/*
 * Exercises single pieces apart from the app's screens, each fed input built byte by byte.
 * FontDecoder reads a zero-terminated key and value, two ints read as unsigned, and a payload.
 * ScopeCreator reads a Scope from a parcel laid out as headed fields. A clickable span performs
 * its action on an accessibility node. x_2 over two pieces is checked against h_2 over the joined
 * bytes for equality, ranges, encodings and writing into another buffer.
 */
package com.dalsanix.hd.mx.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Parcel;
import android.util.Pair;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import app.accessibility.AccessibilityClickableSpan;
import app.accessibility.NodeInfoHolder;
import app.font.FontDecoder;
import app.font.MessageEntry;
import app.parcel.ScopeCreator;

import c6.e_2;
import c6.h_2;
import c6.v;
import c6.x_2;

import com.google.android.gms.common.api.Scope;

import f2.FontRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest {
    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void fontDecoderReadsKeyValueUnsignedNumbersAndPayload() {
        ByteBuffer buffer = ByteBuffer.allocate(32);
        buffer.put(bytes("urn:key\0v1\0")).putInt(1000).putInt(0xFFFFFFFF).put(new byte[]{7, 8, 9});
        // Setting the limit at the written end (11 + 4 + 4 + 3 = 22 bytes) keeps the 10 unused
        // zero bytes of the 32 out of the payload, which runs to the limit.
        buffer.limit(buffer.position());
        MessageEntry entry = (MessageEntry) new FontDecoder().l(new FontRequest(), buffer).entries[0];
        assertEquals("urn:key", entry.key);
        assertEquals("v1", entry.value);
        assertEquals(1000L, entry.duration);
        // 0xFFFFFFFF is -1 as a Java int, and the expected 4294967295 (2^32 - 1) shows it is read
        // as unsigned into a long.
        assertEquals(4294967295L, entry.id);
        assertArrayEquals(new byte[]{7, 8, 9}, entry.payload);

        // With no terminating zero byte after the key, the test expects a NullPointerException.
        ByteBuffer unterminated = ByteBuffer.wrap(bytes("urn:key"));
        assertThrows(NullPointerException.class, () -> new FontDecoder().l(new FontRequest(), unterminated));
    }

    /** Starts a field whose size follows the header as an int; returns where its data starts. */
    private static int open(Parcel parcel, int id) {
        // Setting all of the high 16 bits means the size is not packed into the header but follows
        // it as its own int. The field id sits in the low 16 bits.
        parcel.writeInt(0xFFFF0000 | id);
        // This is a placeholder for the size, which close overwrites once the field's length is
        // known.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Steps back to the placeholder four bytes before the data start, writes the size there, then
     * returns to the end so later writes append.
     */
    private static void close(Parcel parcel, int start, int size) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(size);
        parcel.setDataPosition(end);
    }

    private static Parcel scope(boolean sizeTooSmall) {
        Parcel parcel = Parcel.obtain();
        int object = open(parcel, 20293);
        // 4 << 16 | 1 packs a size of 4 into the high half and field id 1 into the low half, so no
        // size int follows. Field 1 carries the version, 3.
        parcel.writeInt(4 << 16 | 1);
        parcel.writeInt(3);
        // Field 9 is not one the creator reads, so its single 4-byte value, 42, must be skipped
        // using the packed size.
        parcel.writeInt(4 << 16 | 9);
        parcel.writeInt(42);
        // Field 2 carries the name string behind a separate size int.
        int name = open(parcel, 2);
        parcel.writeString("https://scopes/profile");
        close(parcel, name, parcel.dataPosition() - name);
        // With sizeTooSmall the object claims only 4 bytes, so its end falls inside the fields and
        // the creator's end check throws IllegalStateException.
        close(parcel, object, sizeTooSmall ? 4 : parcel.dataPosition() - object);
        // Rewinds so the creator starts at the object header.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void scopeCreatorReadsKnownFieldsSkipsOthersAndChecksTheEnd() {
        Scope scope = (Scope) new ScopeCreator().createFromParcel(scope(false));
        assertEquals(3, scope.version);
        assertEquals("https://scopes/profile", scope.name);
        assertThrows(IllegalStateException.class, () -> new ScopeCreator().createFromParcel(scope(true)));
        Object[] array = new ScopeCreator().newArray(3);
        assertTrue(array instanceof Scope[]);
        assertEquals(3, array.length);
    }

    @Test
    public void clickableSpanPerformsItsActionWithItsSpanId() {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        new AccessibilityClickableSpan(5, new NodeInfoHolder(node), AccessibilityNodeInfo.ACTION_CLICK)
                .onClick(new View(RuntimeEnvironment.getApplication()));
        // Robolectric's shadow records every performed action together with its argument bundle,
        // which is how the span's call is seen.
        Pair<Integer, Bundle> action = shadowOf(node).getPerformedActionsWithArgs().get(0);
        assertEquals(AccessibilityNodeInfo.ACTION_CLICK, (int) action.first);
        assertEquals(5, action.second.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID"));
    }

    /** A buffer of segments holding the given parts, each behind two bytes it does not hold. */
    private static e_2 buffer(String... parts) {
        e_2 buffer = new e_2();
        for (String part : parts) {
            // Each array starts with two underscores that lie outside the given bounds. For "abc"
            // the bytes are __abc and the bounds are 2 and 5, so an index into the text differs
            // from an index into the array.
            v segment = new v(bytes("__" + part), 2, 2 + part.length());
            // The first piece links to itself through f and g, and each later one is passed to b
            // on k.g. The writing test checks the order this leaves the pieces in.
            if (buffer.k == null) {
                segment.f = segment.g = segment;
                buffer.k = segment;
            } else {
                buffer.k.g.b(segment);
            }
            // l grows by the visible length only, without the two skipped bytes.
            buffer.l += part.length();
        }
        return buffer;
    }

    @Test
    public void segmentedByteStringMatchesAContiguousOneAcrossTheBoundary() {
        e_2 source = buffer("abc", "defg");
        x_2 text = new x_2(source, 7);
        h_2 plain = new h_2(bytes("abcdefg"));
        assertTrue(source.k.d && source.k.f.d);
        assertEquals(7, text.o());
        // Indices 2 and 3 straddle the join: 'c' is the last byte of the first piece and 'd' the
        // first byte of the second.
        assertEquals('c', text.j(2));
        assertEquals('d', text.j(3));
        // Index 7 is one past the end of the 7 bytes.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> text.j(7));
        // Equality must hold in both directions and the hashes must match, as the equals and
        // hashCode contract requires.
        assertTrue(text.equals(plain) && plain.equals(text));
        assertEquals(plain.hashCode(), text.hashCode());
        assertFalse(text.equals(new h_2(bytes("abcdefX"))));
        // A different split, ab + cdefg, over the same bytes is still equal, so piece boundaries
        // play no part.
        assertTrue(text.equals(new x_2(buffer("ab", "cdefg"), 7)));

        // m(1, 1, 4, other) compares bcde here with bytes 1 to 4 of other. The x at other's index
        // 0 is outside that range, while bcdX differs at the last byte.
        assertTrue(text.m(1, 1, 4, bytes("xbcde")));
        assertFalse(text.m(1, 1, 4, bytes("xbcdX")));
        // Offset 5 plus 4 bytes would reach index 9, past the 7 bytes, and gives false rather than
        // an exception.
        assertFalse(text.m(5, 0, 4, bytes("fgxx")));
        // The results fit a comparison of the first 4 or 5 bytes: abcd matches, and the fifth byte
        // compares Z against e.
        assertTrue(text.n(new h_2(bytes("abcdZ")), 4));
        assertFalse(text.n(new h_2(bytes("abcdZ")), 5));

        // r gives the UTF-8 text, k lowercase hex per byte, and d padded Base64. 7 bytes make
        // three 3-byte groups, the last holding one byte, hence "==".
        assertEquals("abcdefg", text.r());
        assertEquals("61626364656667", text.k());
        assertEquals("YWJjZGVmZw==", text.d());
        // q gives an uppercase copy and p a lowercase one, both as h_2, across the join.
        assertEquals(new h_2(bytes("ABCDEFG")), text.q());
        assertEquals(plain, new x_2(buffer("ABC", "DEFG"), 7).p());
        assertEquals(plain.toString(), text.toString());
    }

    @Test
    public void segmentedByteStringWritesItselfAsSharedSegments() {
        e_2 source = buffer("abc", "defg");
        e_2 target = buffer("z");
        // Writing the first 5 bytes into target, which already holds z, makes its length 1 + 5 =
        // 6. No bytes are copied: two pieces are added after z's, sharing the source arrays. The
        // first shows abc with bounds 2 and 5. The second ends at 4 in __defg, so it shows de. The
        // last links back to z's piece, whose g is now the new last piece.
        new x_2(source, 5).s(target);
        assertEquals(6, target.l);
        v first = target.k.f;
        assertSame(source.k.a, first.a);
        assertEquals(2, first.b);
        assertEquals(5, first.c);
        assertSame(source.k.f.a, first.f.a);
        assertEquals(4, first.f.c);
        assertSame(target.k, first.f.f);
        assertSame(first.f, target.k.g);
    }
}
