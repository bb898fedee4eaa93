package c6;

import java.io.Closeable;
import java.io.IOException;

/**
 * Supplies a stream of bytes.
 */
public interface z_2 extends Closeable {
  long l(e_2 sink, long byteCount);

  a0_2 b();

  /**
   * Only close may throw IOException here.
   */
  @Override
  void close() throws IOException;
}
