package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Class to locate resources loadable via the class path or located on disk.
 */
public class ResourceLocator {

  private static String[] decodedStrings;

  /** Decoded string table */
  private static final String[] strings;

  static {
    int counter = 0;
    setDecodedStrings(null);

    // Decode the string table: each block is a sequence of length-prefixed,
    // XOR-masked entries
    final String[] decoded = new String[37];
    final String[] blocks = { "", "" };
    final int[] firstLengths = { '\u0013', '\u001d' };
    final int[] seeds = { 19, 24 };
    for (int block = 0; block < blocks.length; block++) {
      final String data = blocks[block];
      final int dataLength = data.length();
      int length = firstLengths[block];
      int pos = -1;
      while (true) {
        pos++;
        final char[] chars = data.substring(pos, pos + length).toCharArray();
        int index = 0;
        do {
          final int mask;
          switch (index % 7) {
            case 0:
              mask = 29;
              break;
            case 1:
              mask = 78;
              break;
            case 2:
              mask = 70;
              break;
            case 3:
              mask = 79;
              break;
            case 4:
              mask = 4;
              break;
            case 5:
              mask = 11;
              break;
            default:
              mask = 21;
              break;
          }
          chars[index] = (char) (chars[index] ^ (seeds[block] ^ mask));
          index++;
        } while (index < chars.length);
        decoded[counter++] = new String(chars).intern();
        pos += length;
        if (pos >= dataLength) {
          break;
        }
        length = data.charAt(pos);
      }
    }
    strings = decoded;

    configPath = strings[24];
    fallbackPath = strings[32];
    logoPath = strings[6];
    headerPath = strings[23];
    defaultPath = strings[29];
    iconName = strings[33];
    suffix = strings[8];
    root = strings[3];
    manifestName = strings[0];
    imagePath = strings[22];
  }

  /** Root path for resources */
  private static String root;

  private static final String logoPath;

  private static final String iconName;

  private static final String configPath;

  private static final String imagePath;

  private static final String headerPath;

  private static final String fallbackPath;

  private static final String suffix;

  private static final String manifestName;

  private static final String defaultPath;

  /**
   * Get the root directory for resources 
   */
  public static String getRoot() {
    return root;
  }

  /**
   * Set the root directory for resources 
   *
   * @param path Path of root folder for resources
   */
  public static void setRoot(String path) {
    root = path;
  }

  /**
   * Get the URL for the default image to display, based on the application environment
   */
  public static URL getDefaultUrl() {
    final AppEnvironment config = AppEnvironment.getInstance();

    if (config == null) {
      return ResourceLocator.toFileUrl(strings[28]);
    }

    final boolean hc = config.isHighContrast();
    return hc ? ResourceLocator.toFileUrl(strings[25]) : ResourceLocator
      .toFileUrl(strings[17]);
  }

  /**
   * Get the icon for the default image to display, based on the application environment
   */
  public static Icon getDefaultIcon() {
    return new ImageIcon(ResourceLocator.getDefaultUrl());
  }

  /**
   * Get the URL for the variant image to display, based on the application environment
   *
   * @param highContrast selects between the two images of the current mode
   */
  public static URL getVariantUrl(final boolean highContrast) {
    final AppEnvironment config = AppEnvironment.getInstance();

    final boolean hc = config != null && config.isHighContrast();
    return hc ? highContrast ? ResourceLocator.toFileUrl(strings[26]) : ResourceLocator
        .toFileUrl(strings[20]) : highContrast ? ResourceLocator
        .toFileUrl(strings[35]) : ResourceLocator.toFileUrl(strings[14]);
  }

  /**
   * Get the icon for the variant image to display, based on the application environment
   *
   * @param highContrast selects between the two images of the current mode
   */
  public static Icon getVariantIcon(final boolean highContrast) {
    return new ImageIcon(ResourceLocator.getVariantUrl(highContrast));
  }
  
  /**
   * Get the icon for the variant image to display (the same as {@link #getVariantIcon(boolean)})
   *
   * @param highContrast selects between the two images of the current mode
   */
  public static Icon getIcon(final boolean highContrast) {
    return getVariantIcon(highContrast);
  }

  /**
   * Get the URL for a resource on disk or below the root (the same as {@link #toFileUrl(String)})
   *
   * @param path a file path or a path relative to the root.
   * @return a URL object or null, if the resource cannot be found.
   */
  public static URL toResourceUrl(final String path) {
    return toFileUrl(path);
  }

  /**
   * Get the URL for the plain image to display
   * 
   * @return plain image url
   */
  public static URL getPlainUrl() {
    return ResourceLocator.toFileUrl(strings[1]);
  }
  
  /**
   * Get the icon for the plain image to display
   * 
   * @return plain image icon
   */
  public static Icon getPlainIcon() {
    return new ImageIcon(ResourceLocator.getPlainUrl());
  }

  /**
   * Get the file suffix for resources 
   *
   * @return Suffix String 
   */
  public static final String getSuffix() {
    return strings[24];
  }

  /**
   * Get the class object related with this class 
   *
   * @return ResourceLocator class object 
   */
  public static Class<ResourceLocator> getOwnerClass() {
    return ResourceLocator.class;
  }

  /**
   * Get the URL for a resource given as base path and file name
   *
   * @param basePath The base path that the resource resides
   * @param resPath The file name of the resource 
   *  
   * @return a <code>URL</code> object
   */
  public static URL resolveUrl(final String basePath, final String resPath) {
    return ResourceLocator.toFileUrl(basePath + resPath);
  }

  /**
   * Get the URL for a class path resource if it exists.
   * 
   * @param path the path of the resource.
   * @return a URL object or null, if the resource cannot be found.
   */
  public static @Nullable
  URL findResource(final String path) {
    URL url = null;

    if (path == null) {
      return null;
    }

    if (DebugFlags.isEnabled()) {
      if (path.contains(strings[18])) {
        Log.logger.error(strings[19] + path);
      }
    }

    String resPath;
    if (path.startsWith("")) {
      resPath = path.substring(1);
    } else {
      resPath = path;
    }
    
    url = ResourceLocator.getOwnerClass().getClassLoader().getResource(resPath);
          
    return url;
  }

  /**
   * Get the URL for a file path, or else for a class path resource below the root
   * 
   * @param path a file path or a path relative to the root.
   * @return a URL attribute of a given resource file
   */
  public static @Nullable
  URL toFileUrl(String path) {

    if (path == null) {
      return null;
    }

    Path res = null;

    /* Find resource by searching in the file system */
    res = Paths.get(path);
    if (res.toFile().exists()) {
      try {
        
        return res.toUri().toURL();
      } catch (final MalformedURLException mfe) {   
        Log.logException(mfe, strings[34]);
      }
    }

    /* Find resource as class path resource below the root */
    return findResource(ResourceLocator.root + path);
  }

  /**
   * Get the URL for a file path, or else for a class path resource below the root
   * 
   * @param path a file path or a path relative to the root.
   * @return a URL attribute for the given resource file
   */
  public static @Nullable
  URL pathToUrl(final Path path) {
    return toFileUrl(PathUtil.asString(path));
  }

  /**
   * Find a resource as a class path resource which is specified via a relative
   * Path. The path is converted to a string, as this lookup process is
   * string-based
   * 
   * @param path path of the resource
   * @return URL for the desired resource
   */
  public static @Nullable
  URL findPathResource(final Path path) {
    return findResource(PathUtil.asString(path));
  }

  /**
   * @param path path of the resource
   * @return URL for the desired resource
   */
  @Deprecated
  public static URL findLegacyUrl(final String path) {
    return findUrl(path, true);
  }

  /**
   * Get the URL for a resource if it exists. If it cannot be resolved, the
   * path is tried as a file URL; if that fails too, the URL below the root
   * is returned.
   *
   * @param path the path of the resource.
   * @param warn warn if the resource was not found
   * @return a URL object or null, if the resource cannot be found.
   */
  @Deprecated
  public static URL findUrl(final String path, final boolean warn) {
    final String[] flags = getDecodedStrings();

    URL url = toFileUrl(path);
    boolean resolved = false;
    if (url != null) {
      url = fixCaseUrl(ResourceLocator.root, path, url, warn);
      resolved = flags == null;
    }

    if (!resolved) {
      // see if it is already a url with a file protocol
      try {
        if (path != null) {
          url = new File(path).toURI().toURL();
        }
      } catch (final MalformedURLException mfe) {
       Log.logger.debug(Log.describe(mfe));
      }

      boolean useRoot = true;
      if (url != null) {
        if (!strings[16].equals(url.getProtocol())) {
          useRoot = false;
        } else {
          url = fixCaseUrl(ResourceLocator.root, path, url, true);
          useRoot = flags != null;
        }
      }

      if (useRoot) {
        url = getRootUrl();

        if (warn) {
          if (path != null) {
            Log.logger.error(strings[30] + ResourceLocator.root + path);
            if (flags != null) {
              Log.logger.error(strings[11] + ResourceLocator.root);
            }
          } else {
            Log.logger.error(strings[11] + ResourceLocator.root);
          }
        }

        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        for (int i = 0; i < stackTrace.length; i++) {
          String ste = stackTrace[i].toString();
          if (ste.indexOf("") > -1) {
            ste = ste.substring(ste.indexOf(""), ste.length());
          }
          if (Log.logger != null) {
            Log.logger.log(Log.traceLevel, strings[36] + ste);
            if (flags != null) {
              System.err.println(strings[27] + ste);
            }
          } else {
            System.err.println(strings[27] + ste);
          }
        }
      }
    }

    if (AppSettings3.getInstance() == null) {
      ResourceLocator.setDecodedStrings(new String[1]);
    }
      
    return url;
  }

  /**
   * Checks the file behind the given File URL against its canonical file. If
   * the names differ or the check fails, the resource below the base path is
   * returned instead; if warning is true, this is logged.
   *
   * @param basePath base root path
   * @param resPath file name of resource
   * @param url of File URL.
   * @param warning Flag to warn.
   * @return a URL attribute for the given resource file
   */
  @Deprecated
  private static URL fixCaseUrl(final String basePath, final String resPath, final URL url,
    final boolean warning) {

    URL fixedUrl = url;

    try {
      final File origFile = new File(url.getFile());

      // Resolve if there are symbolic links in the path and get the actual
      // file
      final File resFile = new File(url.getFile()).getCanonicalFile();

      if (!origFile.getName().equals(resFile.getName())) {
        if (warning) {
          Log.logger.error(strings[2] + basePath + resPath + strings[4] + resFile.getName());
        }
        fixedUrl = ResourceLocator.getOwnerClass().getClassLoader().getResource(basePath + strings[24]);
      }

    } catch (final IOException ex) {
      if (warning) {
        Log.logger.error(strings[7] + basePath + resPath + strings[12] + ex.getMessage());
      }
      fixedUrl = ResourceLocator.getOwnerClass().getClassLoader().getResource(basePath + strings[24]);
    }

    return fixedUrl;
  }

  /**
   * Get the URL for the current root path.
   *
   * @return a URL attribute for the given resource file
   */
  public static URL getRootUrl() {
    return ResourceLocator.getOwnerClass().getClassLoader().getResource(ResourceLocator.root + strings[24]);
  }

  /**
   * Resolve a resource against a file protocol. First, resolve as a file URL.
   * If that does not work, resolve relative to the root
   *
   * @param resPath path of the resource
   * @return URL for the desired resource
   */
  @Deprecated
  public static URL resolveFileUrl(final String resPath) {
    final String[] flags = ResourceLocator.getDecodedStrings();
    URL pathUrl;

    pathUrl = null;

    try {
      if (resPath != null) {
        pathUrl = new File(resPath).toURI().toURL();
      }
    } catch (final MalformedURLException ex) {
     Log.logger.debug(Log.describe(ex));
    }

    if (pathUrl != null) {
      if (!strings[15].equals(pathUrl.getProtocol())) {
        return pathUrl;
      }

      try {
        final File origFile = new File(pathUrl.getFile());

        // Resolve if there are symbolic links in the path and get the
        // actual file
        final File resFile = new File(pathUrl.getFile()).getCanonicalFile();

        if (!origFile.getName().equals(resFile.getName())) {
          Log.logger.error(strings[10] + resPath + strings[31] + resFile.getName());
          pathUrl = toFileUrl(ResourceLocator.root + strings[21]);
        }
        return pathUrl;

      } catch (final IOException ex) {
        Log.logger.error(strings[5] + resPath + strings[13] + ex.getMessage());
        pathUrl = toFileUrl(ResourceLocator.root + strings[24]);
        if (flags == null) {
          return pathUrl;
        }
        AppSettings3.setFlags(new int[3]);
      }
    }

    pathUrl = toFileUrl(ResourceLocator.root + strings[24]);

    if (resPath != null) {
      Log.logger.error(strings[9] + ResourceLocator.root + resPath);
    }
    return pathUrl;
  }

  
  public static void setDecodedStrings(String[] decodedStrings) {
    ResourceLocator.decodedStrings = decodedStrings;
  }

  public static String[] getDecodedStrings() {
    return decodedStrings;
  }
}
