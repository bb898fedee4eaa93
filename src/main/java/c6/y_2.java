package c6;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Receives a stream of bytes.
 */
public interface y_2 extends Closeable, Flushable {
  void e(e_2 source, long byteCount);

  /**
   * flush and close are redeclared without checked exceptions.
   */
  @Override
  void flush();

  a0_2 b();

  @Override
  void close();
}
