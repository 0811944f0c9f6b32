/*
 * Holds export and view settings as public mutable fields with defaults, read and changed directly
 * by callers. A cacheLimit shared by all instances is reached through static accessors. The
 * default for outputPrefix comes from a string built once in the static initializer.
 */
package unnamed;

public class ViewOptions {

  public boolean drawBorders = false;
  public boolean antialias = false;
  public boolean grayscale = false;
  public boolean useCompression = false;
  public boolean sharpen = false;
  public boolean autoRotate = true;
  public boolean smoothing = true;
  public double scaleFactor = 0.0;
  /**
   * Instance fields are set only after static initialization has finished, so prefix is already
   * assigned here even though it is declared later.
   */
  public String outputPrefix = prefix;
  public boolean keepMargins = true;
  public boolean embedFonts = true;
  public boolean compressImages = true;
  public boolean preserveMetadata = true;
  public boolean optimize = true;
  public boolean debugMode = false;
  public boolean verbose = false;
  public boolean dryRun = false;
  public boolean overwrite = false;
  public int tileSize = 1024;
  public int maxValue = 255;
  public int blockSize = 4096;
  public boolean enabled = true;
  public boolean quiet = false;
  public int readBufferSize = 4096;
  public boolean strict = false;
  public boolean trace = false;
  public int startPage = 0;
  public int endPage = -1;

  /**
   * Static, so a change through setCacheLimit affects every ViewOptions and every caller at once.
   */
  private static int cacheLimit = 10_000;

  private static final String prefix;

  static {
    char[] chars = "".toCharArray();
    int pos = 0;
    do {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 24;
          break;
        case 1:
          mask = 55;
          break;
        case 2:
          mask = 32;
          break;
        case 3:
          mask = 89;
          break;
        case 4:
          mask = 72;
          break;
        case 5:
          mask = 24;
          break;
        default:
          mask = 7;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (92 ^ mask));
      pos++;
    } while (pos < chars.length);
    prefix = new String(chars).intern();
  }


  public static int getCacheLimit() {
    return cacheLimit;
  }

  public static void setCacheLimit(int limit) {
    // Accepts any int, with no range check.
    cacheLimit = limit;
  }

}
