/*
 * Holds an encoded image resource in raw and a table of palette records read from /pal.dat. Each
 * drawPalette call patches one record into raw at paletteIndex, decodes raw into an Image, then
 * draws it and a mirrored strip. It then drops the Image, so the next call decodes again with its
 * own record.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PaletteSprite {

    byte[] raw;
    Image image;
    int paletteIndex;
    int dataLength;
    byte[] palette;

    /**
     * Reads at most 20000 bytes. If reading throws, dataLength stays 20000 and raw holds the
     * buffer as far as it was read.
     */
    public PaletteSprite(String resource, int index) {
        InputStream inputStream = this.getClass().getResourceAsStream(resource);
        byte[] b = new byte[20000];
        int length = 20000;
        try {
            int total = 0;
            int n;
            while ((n = inputStream.read(b, total, b.length - total)) > 0) {
                total += n;
            }
            length = total;
            inputStream.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        raw = new byte[length];
        System.arraycopy(b, 0, raw, 0, length);
        image = null;
        System.gc();
        paletteIndex = index;
        dataLength = length;

        // drawPalette reads this table, so it must be loaded first.
        loadPalette("/pal.dat");
    }

    public final void loadPalette(String resource) {
        InputStream inputStream = this.getClass().getResourceAsStream(resource);
        byte[] b = new byte[20000];
        int length = 20000;
        try {
            int total = 0;
            int n;
            while ((n = inputStream.read(b, total, b.length - total)) > 0) {
                total += n;
            }
            length = total;
            inputStream.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        palette = new byte[length];
        for (int i = 0; i < length; i++) {
            palette[i] = b[i];
        }
        image = null;
        System.gc();
    }

    public final void drawPalette(Graphics graphics, int x, int y, int record) {
        // Palette records are 139 bytes each. The first 135 bytes of the record go into raw, so
        // record 2 copies bytes 278 to 412.
        System.arraycopy(palette, record * 139, raw, paletteIndex, 135);

        // The record's last four bytes go 768 bytes past paletteIndex, beyond the 135 just copied.
        raw[768 + paletteIndex] = palette[record * 139 + 135];
        raw[768 + paletteIndex + 1] = palette[record * 139 + 135 + 1];
        raw[768 + paletteIndex + 2] = palette[record * 139 + 135 + 2];
        raw[768 + paletteIndex + 3] = palette[record * 139 + 135 + 3];
        try {
            if (image == null) {
                System.out.println("daraSize = " + dataLength);
                // Decodes the first dataLength bytes of raw after patching.
                image = Image.createImage(raw, 0, dataLength);
            }
        } catch (Exception exception) {
            System.out.println("Exceptie: " + exception);
        }
        graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        // The left 12x35 strip is drawn mirrored next to the image.
        graphics.drawRegion(image, 0, 0, 12, 35, Sprite.TRANS_MIRROR, x + 12, y, Graphics.TOP | Graphics.LEFT);
        // Cleared so the next call decodes raw again with its own record.
        image = null;
    }
}
