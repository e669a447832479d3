/*
 * Loads an image resource into a MIDP Image. If the data does not already begin with the PNG
 * signature, it prepends the signature and appends the trailer bytes. If anything throws, it
 * prints the stack trace and returns null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class PngLoader {
    public static Image loadImage(final String path) {
        Image image = null;
        try {
            final DataInputStream dataInputStream = new DataInputStream(new Object().getClass().getResourceAsStream(path));
            // The buffer is sized from available() and filled by a single read, so the whole
            // resource is expected to be available at once.
            final byte[] array = new byte[dataInputStream.available()];
            dataInputStream.read(array, 0, array.length);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // stored images may lack the PNG signature and IEND chunk; restore them
            if (differs(array, PngLoader.pngSignature)) {
                byteArrayOutputStream.write(PngLoader.pngSignature);
                byteArrayOutputStream.write(array);
                byteArrayOutputStream.write(PngLoader.pngTrailer);
            }
            else {
                byteArrayOutputStream.write(array);
            }
            byteArrayOutputStream.flush();
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            image = Image.createImage(byteArray, 0, byteArray.length);
            dataInputStream.close();
            byteArrayOutputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return image;
    }
    
    /**
     * Returns true when data is shorter than prefix or differs at any prefix index, and false only
     * on a full match.
     */
    private static boolean differs(final byte[] data, final byte[] prefix) {
        if (data.length < prefix.length) {
            return true;
        }
        for (int i = 0; i < prefix.length; ++i) {
            if (prefix[i] != data[i]) {
                return true;
            }
        }
        return false;
    }
    
    private static final byte[] pngSignature;
    private static final byte[] pngTrailer;
    
    static {
        pngSignature = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10 };
        pngTrailer = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
    }
}
