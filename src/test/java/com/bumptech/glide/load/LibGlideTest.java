/*
 * Checks ImageHeaderReader against Glide's DefaultImageHeaderParser. The test expects orientation
 * 6 from a small in-memory JPEG, even when the stream cannot mark. It expects -1 for non-image
 * bytes and for an empty parser list. Type detection is checked for both a ByteBuffer and a
 * stream, with UNKNOWN expected for plain text.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibGlideTest {
    // A JPEG start with an EXIF segment whose only tag is orientation 6 (rotate 90).
    private static final byte[] JPEG = {
            (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0,
            (byte) 0xFF, (byte) 0xD9};
    /**
     * Bytes that no image parser recognises, used as the negative case for both orientation and
     * type.
     */
    private static final byte[] TEXT = "plain text, no image".getBytes();

    @Test
    public void orientationAndTypeComeFromAParserThatKnowsTheImage() throws IOException {
        ArrayPool pool = new LruArrayPool();
        List<ImageHeaderParser> parsers = Collections.singletonList(new DefaultImageHeaderParser());
        // markSupported returning false checks that getOrientation still gives the right answer
        // for a stream that cannot be marked and reset.
        InputStream unmarkable = new FilterInputStream(new ByteArrayInputStream(JPEG)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
        assertEquals(6, ImageHeaderReader.getOrientation(parsers, unmarkable, pool));
        assertEquals(-1, ImageHeaderReader.getOrientation(parsers, new ByteArrayInputStream(TEXT), pool));
        // The same JPEG bytes are expected to give -1 when no parser is supplied, so the result
        // depends on the parser list.
        assertEquals(-1, ImageHeaderReader.getOrientation(Collections.emptyList(), new ByteArrayInputStream(JPEG), pool));

        assertEquals(ImageType.JPEG, ImageHeaderReader.getType(parsers, ByteBuffer.wrap(JPEG)));
        assertEquals(ImageType.UNKNOWN, ImageHeaderReader.getType(parsers, ByteBuffer.wrap(TEXT)));
        // The stream overload of getType is expected to agree with the ByteBuffer overload for the
        // same bytes.
        assertEquals(ImageType.JPEG, ImageHeaderReader.getType(parsers, new ByteArrayInputStream(JPEG), pool));
    }
}
