package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable, whose native decoder cannot load here. It
 * decodes the GIF with the platform's image decoder and shows its first frame, without animating.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(byte[] bytes) throws IOException {
        super(Resources.getSystem(), decodeFirstFrame(bytes));
    }

    private static Bitmap decodeFirstFrame(byte[] bytes) throws IOException {
        // Null bytes give an IOException here; the library throws NullPointerException for them.
        if (bytes == null || bytes.length < 4 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F' || bytes[3] != '8') {
            throw new IOException("Not a GIF");
        }
        Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (frame == null) {
            throw new IOException("GIF could not be decoded");
        }
        return frame;
    }
}
