// Stand-in for rapid.decoder.BitmapDecoder of the RapidDecoder library, which no registry
// serves: decodes an image file into a Bitmap through BitmapFactory.
package rapid.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    private final String path;

    private BitmapDecoder(String path) {
        this.path = path;
    }

    public static BitmapDecoder from(String path) {
        return new BitmapDecoder(path);
    }

    /** null when the file is missing or not an image. */
    public Bitmap decode() {
        return BitmapFactory.decodeFile(path);
    }
}
