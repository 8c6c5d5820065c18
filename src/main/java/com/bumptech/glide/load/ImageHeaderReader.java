/*
 * Asks a list of image header parsers, in order, for an image's orientation or type, and returns
 * the first answer any of them gives. Each public entry point wraps its source in a reader
 * callback that feeds one parser. The two internal loops call that callback for each parser until
 * one succeeds, and otherwise give -1 or UNKNOWN. Stream sources are marked once and reset after
 * every parser, and descriptor sources are fetched through rewindAndGet before and after every
 * parser, so each parser starts reading from the same point.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;


/**
 * Util class to invoke {@link ImageHeaderParser#getOrientation(InputStream, ArrayPool)} or
 * {@link ImageHeaderParser#getType(ByteBuffer)}.
 */
public final class ImageHeaderReader {

  /**
   * Each parser gets a new buffered stream built on the descriptor returned by rewindAndGet, so it
   * does not start where the previous parser stopped.
   */
  @RequiresApi(21)
  public static int getOrientation(@NonNull List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder rewinder,
      @NonNull final ArrayPool byteArrayPool) throws IOException {
    return getOrientationInternal(parsers, new OrientationReader() {
      @Override
      public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
              byteArrayPool);
          return imageHeaderParser.getOrientation(is, byteArrayPool);
        } finally {
          if (is != null) {
            try {
              // A failure to close is swallowed so it cannot replace the parser's result or
              // exception.
              is.close();
            } catch (IOException ignored) {
              // Ignored.
            }
          }
          // Runs after the close and also when the parser threw, so the descriptor is rewound
          // again for the next parser or the caller.
          rewinder.rewindAndGet();
        }
      }
    });
  }

  /**
   * Returns the image orientation from the image in the {@link InputStream} if one of the parsers
   * is able to understand the format, and -1 if no parser can handle the stream format.
   */
  public static int getOrientation(@NonNull List<ImageHeaderParser> parsers,
      @Nullable InputStream is, @NonNull final ArrayPool byteArrayPool) throws IOException {
    // A null stream yields -1 without consulting any parser.
    if (is == null) {
      return -1;
    }
    // Wrap the stream so it can be marked once and reset after each parser.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    // One mark covers the whole loop. Under the InputStream mark contract, a parser that reads
    // more than this limit can make the following reset fail.
    is.mark(5242880);
    final InputStream finalIs = is;
    return getOrientationInternal(parsers, new OrientationReader() {
      @Override
      public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
        try {
          return imageHeaderParser.getOrientation(finalIs, byteArrayPool);
        } finally {
          // Runs even when the parser throws, so each later parser, and the caller afterwards,
          // sees the stream at the marked position.
          finalIs.reset();
        }
      }
    });
  }

  /**
   * Stops at the first result that is not -1, and later parsers are never called. With results -1
   * then 6, the answer is 6 and a third parser is skipped. An empty list gives -1, and an
   * IOException from a parser ends the loop and propagates.
   */
  public static int getOrientationInternal(@NonNull List<ImageHeaderParser> parsers, OrientationReader callback)
      throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      final int result = callback.getOrientation(parser);
      if (result != -1) {
        return result;
      }
    }
    return -1;
  }

  @NonNull
  public static ImageHeaderParser.ImageType getTypeInternal(@NonNull List<ImageHeaderParser> parsers,
      TypeReader callback) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType type = callback.getType(parser);
      // The first type other than UNKNOWN ends the search, as -1 does for orientation; an empty
      // list yields UNKNOWN.
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  @NonNull
  public static ImageHeaderParser.ImageType getType(
      @NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer byteBuffer)
      throws IOException {
    // A null buffer returns UNKNOWN without calling any parser.
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    return getTypeInternal(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser)
          throws IOException {
        // Every parser receives the same buffer object.
        return imageHeaderParser.getType(byteBuffer);
      }
    });
  }

  @NonNull
  public static ImageHeaderParser.ImageType getType(
      @NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is,
      @NonNull final ArrayPool byteArrayPool) throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    is.mark(5242880);
    final InputStream finalIs = is;
    return getTypeInternal(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
        try {
          return imageHeaderParser.getType(finalIs);
        } finally {
          finalIs.reset();
        }
      }
    });
  }

  @RequiresApi(21)
  @NonNull
  public static ImageHeaderParser.ImageType getType(
      @NonNull List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    return getTypeInternal(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
              byteArrayPool);
          return imageHeaderParser.getType(is);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException ignored) {
              // Ignored.
            }
          }
          rewinder.rewindAndGet();
        }
      }
    });
  }

  /**
   * Reads orientation through one parser; -1 means no answer and makes getOrientationInternal try
   * the next parser.
   */
  public interface OrientationReader {
    int getOrientation(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Reads the type through one parser; UNKNOWN makes getTypeInternal move on to the next one.
   */
  public interface TypeReader {
    ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
  }
}
