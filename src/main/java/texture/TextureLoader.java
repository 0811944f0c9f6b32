package texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.jogamp.java3d.ImageComponent;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Texture2D;

import unnamed.Log;

/** Loads an image file as a Java3D texture. */
public class TextureLoader {

    private final Texture texture;

    private TextureLoader(Texture texture) {
        this.texture = texture;
    }

    /**
     * Loads the image file (resolved against the base directory when it is relative). The result
     * is not loaded ({@link #isLoaded()}) when the file is missing or is not an image.
     */
    public static TextureLoader load(Path baseDir, Path file) {
        if (file == null) {
            return new TextureLoader(null);
        }
        Path path = baseDir != null && !file.isAbsolute() ? baseDir.resolve(file) : file;
        BufferedImage image = null;
        try {
            image = Files.isRegularFile(path) ? ImageIO.read(path.toFile()) : null;
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        if (image == null) {
            Log.logger.warn("No texture image at " + path);
            return new TextureLoader(null);
        }
        ImageComponent2D component = new ImageComponent2D(ImageComponent.FORMAT_RGBA, image);
        Texture2D texture = new Texture2D(Texture.BASE_LEVEL, Texture.RGBA, image.getWidth(), image.getHeight());
        texture.setImage(0, component);
        texture.setMinFilter(Texture.BASE_LEVEL_LINEAR);
        texture.setMagFilter(Texture.BASE_LEVEL_LINEAR);
        return new TextureLoader(texture);
    }

    public boolean isLoaded() {
        return texture != null;
    }

    public Texture getTexture() {
        return texture;
    }
}
