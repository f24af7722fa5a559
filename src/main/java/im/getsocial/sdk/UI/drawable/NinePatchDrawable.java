package im.getsocial.sdk.UI.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A nine-patch image of the UI configuration, with the content paddings its chunk declares.
 */
public class NinePatchDrawable extends android.graphics.drawable.NinePatchDrawable {

    /** Content paddings in image pixels. */
    public Rect paddings;

    private NinePatchDrawable(Resources resources, Bitmap bitmap, byte[] chunk, Rect paddings) {
        super(resources, bitmap, chunk, paddings, null);
        this.paddings = paddings;
    }

    /**
     * The image configured for the selector as a nine-patch; null when it carries no nine-patch chunk.
     */
    public static NinePatchDrawable createFromAsset(Resources resources, String selector) {
        Bitmap bitmap = GetSocial.getInstance().getConfiguration().getBitmap(selector);
        // Falls back to the bundled PNG when decoding dropped the chunk from the bitmap.
        byte[] chunk = bitmap.getNinePatchChunk() != null ? bitmap.getNinePatchChunk() : chunkInFile("/assets/getsocial/" + selector + ".png");
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            return null;
        }
        // The chunk holds a flag and three counts, two offsets, then the left, right, top and bottom paddings.
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        Rect paddings = new Rect();
        // Offset 12 is the 4 bytes of flag and counts plus the 8 bytes of the two offsets.
        paddings.left = buffer.getInt(12);
        paddings.right = buffer.getInt(16);
        paddings.top = buffer.getInt(20);
        paddings.bottom = buffer.getInt(24);
        return new NinePatchDrawable(resources, bitmap, chunk, paddings);
    }

    /**
     * The chunk that a compiled nine-patch image on the class path keeps in its file ("npTc"), in the
     * byte order a device's decoder hands it on; for decoders that leave it off, such as a JVM's. Null
     * without one.
     */
    private static byte[] chunkInFile(String path) {
        try (InputStream in = NinePatchDrawable.class.getResourceAsStream(path)) {
            ByteBuffer png = ByteBuffer.wrap(Utilities.readStream(in));
            // PNG chunks begin after the 8-byte signature. Each chunk is a 4-byte length, a 4-byte
            // type, the data and a 4-byte CRC, so the next one starts 12 + length bytes on.
            for (int at = 8; at + 8 <= png.limit(); at += 12 + png.getInt(at)) {
                if (png.getInt(at + 4) == 0x6e705463) {
                    ByteBuffer chunk = ByteBuffer.allocate(png.getInt(at)).order(ByteOrder.nativeOrder());
                    // The first four bytes are single-byte fields and are copied as they are.
                    // Every later int is read big-endian from the file and written back in native
                    // order.
                    chunk.put(png.array(), at + 8, 4);
                    while (chunk.hasRemaining()) {
                        chunk.putInt(png.getInt(at + 8 + chunk.position()));
                    }
                    return chunk.array();
                }
            }
        } catch (Exception e) {
            // no such image
        }
        return null;
    }
}
