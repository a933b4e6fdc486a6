/*
 * Reads a whole input stream into a String, decoding with the platform default charset and copying
 * through a 4096-char buffer.
 */
package app.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;

/**
 * Helper for reading a stream into a string.
 */
public class StreamUtils {

  static {
    char separatorChar = File.separatorChar;
    StringWriter writer = new StringWriter(4);
    new PrintWriter(writer).println();
    writer.toString();
  }

  public static String readStream(InputStream inputStream) throws IOException {
    StringWriter writer = new StringWriter();
    Reader reader = new InputStreamReader(inputStream);
    char[] buffer = new char[1024 * 4];
    int n;
    // Loops until read returns -1 at end of stream; the stream is left open for the caller to
    // close.
    while ((n = reader.read(buffer)) != -1) {
      writer.write(buffer, 0, n);
    }
    return writer.toString();
  }

}
