package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * An image cache that keeps a reference count for every stored key.
 */
public class ImageCache {
    
    private Placement cache = new Placement();
    
    /** A flag that allows synchronized mode to be turned on or off **/
    public final static int FLAG_ON = 1;
    
    /** A flag that allows synchronized mode to be turned on or off **/
    public final static int FLAG_OFF = 2;
    
    /** Whether the loading, storing, retaining and releasing methods synchronize on this instance **/
    public static int synchronizedMode;
    
    /**
     * If an image has been loaded and cached previously, it will be returned from the cache.
     */
    public BufferedImage getCached(String path) {
        return cache.containsKey(path) ? (BufferedImage) cache.get(path) : null;
    }
    
    /**
     * Loads the image from the given path and stores it in the cache under the given key.
     */
    public BufferedImage loadImage(String key, String path) {
        if (synchronizedMode == FLAG_ON) {
            synchronized (this) {
                return loadImageFromPath(key, path);
            }
        }
        else {
            return loadImageFromPath(key, path);
        }
    }
    
    private BufferedImage loadImageFromPath(String key, String path) {
        BufferedImage result = null;
        
        try {
            result = ImageIo.loadImage(path);
        } catch (Exception err) {
            Log.logger.error(strings[5] + path + strings[7]);
        }
        
        if (result != null) storeImage(key, result);
        return result;
    }
    
    /** Stores an image in the cache **/
    public BufferedImage cacheImage(String key, BufferedImage image) {
        if (synchronizedMode == FLAG_ON) {
            synchronized (this) {
                return storeImage(key, image);
            }
        }
        else {
            return storeImage(key, image);
        }
    }
    
    // unsynchronized implementation of cacheImage
    private BufferedImage storeImage(String key, BufferedImage image) {
        if (image == null) return null;
        cache.putWithCount(key, image, FLAG_ON);
        return image;
    }
    
    /** Loads an image from a URL. **/
    public BufferedImage loadImageFromUrl(String key, URL url) {
        if (url == null) return null;
        
        if (synchronizedMode == FLAG_ON) {
            synchronized (this) {
                return loadImageFromUrlInternal(key, url);
            }
        }
        else {
            return loadImageFromUrlInternal(key, url);
        }
    }
    
    // unsynchronized implementation of loadImageFromUrl
    private BufferedImage loadImageFromUrlInternal(String key, URL url) {
        BufferedImage result = null;

        if (url == null) return null;
        
        try {
            result = ImageIo.loadImage(url);
        } catch (Exception err) {
            String urlString = null;
            try {
                urlString = url.toURI().toString();
            } catch (Exception inner) {
                Log.logger.error(strings[9] + url.toString() + strings[2]);
            }
            if (urlString != null) {
                Log.logger.error(strings[1] + urlString + strings[11]);
            }
        }
        if (result != null) cacheImage(key, result);
        
        return result;
    }
    
    /**
     * Releases the image stored at the given location.
     */
    public void release(String key) {
        if (synchronizedMode == FLAG_ON) {
            synchronized (this) {
                releaseEntry(key);
            }
        }
        else {
            releaseEntry(key);
        }
    }
    
    // unsynchronized implementation of release
    private void releaseEntry(String key) {
        if (!cache.containsKey(key)) return;
        int refs = (Integer) cache.getCount(key);
        refs--;
        if (refs <= 0) {
            cache.remove(key);
        }
        else {
            cache.setCount(key, refs);
        }
    }
    
    /** 
     * If the image exists in the cache already, this will retain it. If not, it will load
     * it from the path and retain it.
     **/
    public BufferedImage retainImage(String key, String path) {
        if (synchronizedMode == FLAG_ON) {
            synchronized (this) {
                return retainOrLoad(key, path);
            }
        }
        else {
            return retainOrLoad(key, path);
        }
    }
    
    // unsynchronized implementation of retainImage
    private BufferedImage retainOrLoad(String key, String path) {
        if (cache.containsKey(key)) {
            int count = (Integer) cache.getCount(key);
            count += 1;
            cache.setCount(key, count);
        }
        else {
            loadImageFromPath(key, path);
        }
        
        return getCached(key);
    }
    
    /** If the image exists in the cache already, this will retain it. If not, it will store it **/
    public BufferedImage retainCachedImage(String key, BufferedImage image) {
        if (synchronizedMode == FLAG_ON) {
            synchronized (this) {
                return retainCachedEntry(key, image);
            }
        }
        else {
            return retainCachedEntry(key, image);
        }
    }
    
    // unsynchronized implementation of retainCachedImage
    private BufferedImage retainCachedEntry(String key, BufferedImage image) {
        if (cache.containsKey(key)) {
            int count = (Integer) cache.getCount(key);
            count += 1;
            cache.setCount(key, count);
        }
        else {
            storeImage(key, image);
        }
        
        return image;
    }
    
    /** Gets a human readable version of the image cache. Images that are smaller than the given
     * dimension in both width and height are not written.
     */
    public String describeCache(Dimension maximumDimension) {
        String result = strings[0];
        
        for (int i = 0; i < cache.size(); i++) {
            String path = (String) cache.keyAt(i);
            BufferedImage image = (BufferedImage) cache.get(path);
            
            boolean ignore = false;
            if (image != null && maximumDimension != null) {
                if (image.getWidth() < maximumDimension.getWidth() && image.getHeight() < maximumDimension.getHeight()) {
                    ignore = true;
                }
            }
            if (ignore) continue;
            
            int count = (Integer) cache.getCount(path);
            
            String nextLine = path + strings[3] + count + strings[10];
            if (image == null) {
                nextLine += strings[6];
            }
            else {
                int width = image.getWidth();
                int height = image.getHeight();
                nextLine += strings[12] + width + strings[8] + height + strings[4];
            }
            
            result += "\n" + nextLine;
        }
        
        return result;
    }
    
    /** Gets a human readable version of the whole image cache. **/
    @Override
    public String toString() {
        return describeCache(null);
    }
    
    private static final String[] strings;
    static {
        String[] result = new String[13];
        int count = 0;
        String mask = "";
        int n = "".length();
        char amount = ' ';
        int shift = -1;
        // the first block is decoded with key 8, the second with key 63
        int key = 8;
        boolean lastBlock = false;
        for (;;) {
            shift++;
            String substring = mask.substring(shift, shift + amount);
            char[] charArray = substring.toCharArray();
            int k = 0;
            do {
                int salt;
                switch (k % 7) {
                case 0:
                    salt = 87;
                    break;
                case 1:
                    salt = 42;
                    break;
                case 2:
                    salt = 79;
                    break;
                case 3:
                    salt = 32;
                    break;
                case 4:
                    salt = 26;
                    break;
                case 5:
                    salt = 9;
                    break;
                default:
                    salt = 36;
                    break;
                }
                charArray[k] = (char) (charArray[k] ^ (key ^ salt));
                k++;
            } while (k < charArray.length);
            result[count++] = new String(charArray).intern();
            if ((shift += amount) < n) {
                amount = mask.charAt(shift);
                continue;
            }
            if (lastBlock) {
                break;
            }
            mask = "";
            n = "".length();
            amount = ' ';
            shift = -1;
            key = 63;
            lastBlock = true;
        }
        strings = result;
        synchronizedMode = FLAG_ON;
    }
}
