/*
 * Static factory that hands out Path and File instances: Path methods wrap their argument in
 * NioPath, and File methods wrap theirs in PlainFile or LinkedFile. Each File method takes the
 * same argument shapes as a java.io.File constructor: a file, a URI, a parent file plus child, a
 * string, or two strings. The shared logSink starts as LogSink.NOP, and logFormatted runs its
 * arguments through String.format before handing the text to whichever sink is set.
 */
package unnamed;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class FileFactory {
   /**
    * Package-private and non-final, so code in the same package can swap it; logFormatted reads it
    * at each call.
    */
   static LogSink logSink;

   static {
      logSink = LogSink.NOP;
   }

   static void logFormatted(String format, Object... args) {
      logSink.accept(String.format(format, args));
   }

   public static Path pathFromPath(Path path) {
      return new NioPath(path);
   }

   public static Path pathFromUri(URI uri) {
      return new NioPath(uri);
   }

   public static Path pathFromString(String path) {
      return new NioPath(path);
   }

   public static File wrapFile(File file) {
      return new PlainFile(file);
   }

   public static File fileFromUri(URI uri) {
      return new PlainFile(uri);
   }

   public static File childFile(File parent, String child) {
      return new PlainFile(parent, child);
   }

   public static File fileFromString(String path) {
      return new PlainFile(path);
   }

   public static File fileFromParts(String parent, String child) {
      return new PlainFile(parent, child);
   }

   public static File linkedFile(File file) {
      return new LinkedFile(file);
   }

   public static File linkedFileFromUri(URI uri) {
      return new LinkedFile(uri);
   }

   public static File linkedChildFile(File parent, String child) {
      return new LinkedFile(parent, child);
   }

   public static File linkedFileFromString(String path) {
      return new LinkedFile(path);
   }

   public static File linkedFileFromParts(String parent, String child) {
      return new LinkedFile(parent, child);
   }
}
