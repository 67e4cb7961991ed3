/*
 * Loads a packed sprite sheet made of palettes, per-frame metrics and encoded bitmaps. Frames are
 * drawn by unpacking one frame into the shared pixel buffer and blitting it with drawRGB onto the
 * static targetGraphics. The same sheet also serves as a bitmap font. drawText maps each character
 * to a frame index, draws it through draw and advances by that frame's metrics, while measure
 * applies the same advance rule to size the text for anchoring. Frame 0's metrics double as the
 * font-wide spacing, line height and baseline. Until a load or loadData has run, draw returns
 * without output.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class BitmapFont {

    /**
     * Index of the palette set that draw, setColor and drawText use; it must be below the number
     * of palette sets parsed.
     */
    int frame;
    /**
     * Scratch ARGB buffer shared by every instance. A frame's width times height must fit in its
     * 8192 entries, so 90x90 (8100) fits and 91x91 does not.
     */
    static int[] pixelBuffer = new int[8192];
    /**
     * Sheet-wide pixel encoding read from the sheet's first two bytes. draw unpacks 512, 1024,
     * 5632, 22018 and 9985; with any other value it blits whatever pixelBuffer already holds.
     */
    short format;
    /**
     * Every draw blits here rather than into a Graphics argument, so this must be set before
     * drawing; while it is null, draw's catch swallows the failure and nothing appears.
     */
    static Graphics targetGraphics;
    // animation / bitmap
    byte[] metrics;
    /**
     * Holds each frame's pixel data in the encoding given by format. metrics above holds four
     * bytes per frame: unsigned width, unsigned height, signed x offset and signed y offset.
     */
    byte[][] bitmaps;
    /**
     * One palette per palette set; "frame" selects which set draw and setColor use.
     */
    int[][] palette;
    /**
     * Passed to drawRGB as its processAlpha flag. Parsing sets it when any palette colour's top
     * nibble is below 15; the six-argument load then overwrites it with its raw argument.
     */
    boolean needsRemap;
    // font
    static int glyphWidth;
    /**
     * Results of the last measure call: textHeight here and glyphWidth above. They are shared by
     * all instances, and drawText reads them straight after measuring.
     */
    static int textHeight;
    /**
     * Optional block of four bytes per entry, copied as is from the sheet; it stays null when its
     * count is zero.
     */
    byte[] extra;
    /**
     * Two 16-bit values per entry; null when the table count is zero.
     */
    short[] offsets;
    /**
     * Holds the number of palette sets in the sheet, not the number of frames.
     */
    int frameCount;
    /**
     * Running sum of frame widths: entry i is the total width of frames 0 to i-1, so widths 5, 7
     * and 4 give 0, 5 and 12.
     */
    int[] frameOffsets;
    /**
     * loadData allocates the cache bookkeeping only for sheets with fewer than 36 frames; cached
     * and cacheSlots are indexed by frame.
     */
    private int cacheSize;
    private int[] cacheSlots;
    public boolean cacheEnabled = false;
    private boolean[] cached;

    /**
     * Parses through the six-argument load, so needsRemap ends up equal to flipX.
     */
    BitmapFont(String resource, int numFrames, int frameWidth, boolean flipX, boolean flipY, boolean smooth) {
        load(resource, numFrames, frameWidth, flipX, flipY, smooth);
    }

    /**
     * Leaves the sheet unloaded; loadData or a load overload must run before drawing.
     */
    BitmapFont() {
    }

    /**
     * The anchor shifts the top-left by measure's results. Glyphs go through draw onto
     * targetGraphics. Palette entry 1 of the current set is saved and restored, so colour codes
     * last only for this call.
     */
    final void drawText(Graphics g, String text, int x, int y, int anchor) {
        // Frame 0's y offset sets the baseline for the whole string.
        y -= metrics[3];
        // With none of these set, x and y are used as top-left.
        if ((anchor & (Graphics.RIGHT | Graphics.HCENTER | Graphics.VCENTER | Graphics.BOTTOM)) != 0) {
            // For example, HCENTER with a measured width of 40 moves x left by 20.
            measure(text);
            if ((anchor & Graphics.RIGHT) != 0) {
                x -= glyphWidth;
            } else if ((anchor & Graphics.HCENTER) != 0) {
                x -= glyphWidth / 2;
            }
            if ((anchor & Graphics.BOTTOM) != 0) {
                y -= textHeight;
            } else if ((anchor & Graphics.VCENTER) != 0) {
                y -= textHeight / 2;
            }
        }
        // In condensed mode x moves right one pixel per character and each advance shrinks by 3,
        // so a 10-character line starts 10 pixels further right and its advances total 30 less.
        if (TriviaGameCanvas.condensedText) {
            x += text.length();
        }
        int tx = x, ty = y;
        // Saved because control codes 1 to 7 overwrite this entry.
        int savedColor = palette[frame][1];
        for (int i = 0; i < text.length(); i++) {
            char c;
            // Only the low byte of each char is used, so characters above 255 alias onto lower
            // codes.
            int ci = ((c = text.charAt(i)) & 255);
            // A space draws nothing and advances by frame 0's width plus frame 0's x offset.
            if (ci == ' ') {
                tx += metrics[0] + metrics[2];
                continue;
            }
            // A newline returns to the anchored starting x and moves down by frame 0's height.
            if (ci == 10) {
                tx = x;
                ty += metrics[1];
                continue;
            }
            // Codes 1 to 7 replace palette entry 1 of the current set with a fixed colour; other
            // control codes are skipped without advancing.
            if (ci < 32) {
                switch (ci) {
                    case 1:
                        setColor(1, -1);
                        continue;
                    case 2:
                        setColor(1, -35072);
                        continue;
                    case 3:
                        setColor(1, -8913152);
                        continue;
                    case 4:
                        setColor(1, -8925953);
                        continue;
                    case 5:
                        setColor(1, -16733696);
                        continue;
                    case 6:
                        setColor(1, -16777216);
                        continue;
                    case 7:
                        setColor(1, -8947849);
                        continue;
                }
                continue;
            }
            // Lowercase letters fold to uppercase, then the accented ranges collapse onto single
            // codes. The tests run in order, so 224 to 229 already hold 65 before the 202 to 246
            // test and escape it.
            if (ci >= 97 && ci <= 122) {
                ci = (ci - 97) + 65;
            }
            if ((ci >= 224 && ci <= 229)) {
                ci = 65;
            }
            if (ci >= 236 && ci <= 239) {
                ci = 73;
            } else if (ci >= 232 && ci <= 235) {
                ci = 69;
            }
            // Anything still in 202 to 246 except 231 becomes 79, for example 230 or 242.
            if (ci >= 202 && ci <= 246 && ci != 231) {
                ci = 79;
            }
            if (ci >= 249 && ci <= 252) {
                ci = 85;
            }
            if (ci == 231) {
                ci = 99;
            }
            // Codes map to frames counted from 32, so 65 becomes frame 33. After the shift, index
            // 5 is drawn as frame 61 and index 60 as frame 0.
            ci -= 32;
            if (ci == 5) {
                ci = 61;
            }
            if (ci == 60) {
                ci = 0;
            }
            draw(ci, tx, ty, 0);
            // advance = frame width - frame x offset + frame 0's x offset, so width 7, offset 1
            // and spacing 1 give 7. An index past the metrics throws here and the catch leaves
            // advance 0.
            int fi = ci * 4;
            int advance = 0;
            try {
                advance = (metrics[fi] & 255) - metrics[fi + 2] + metrics[2];
            } catch (Exception e) {
            }
            if (TriviaGameCanvas.condensedText) {
                advance -= 3;
            }
            tx += advance;
        }
        palette[frame][1] = savedColor;
    }

    /**
     * Layout, all little-endian: format, two skipped bytes, then the palette-set count and entries
     * per set. Next come 16-bit palette words, the frame count, four metric bytes per frame, a
     * length-prefixed bitmap per frame, then the optional extra and offsets tables. Any exception
     * ends parsing silently and leaves fields filled up to that point.
     */
    final void loadData(byte[] bytes, int offset) {
        try {
            System.gc();
            int p = offset;
            // The bytes 0x00 0x02 give 512.
            format = (short) ((bytes[p++] & 255) + ((bytes[p++] & 255) << 8));
            p++;
            p++;
            int frameWidth = 0;
            frameCount = (bytes[p++] & 255);
            int paletteEntries = (bytes[p++] & 255);
            palette = new int[frameCount][];
            for (int i = 0; i < frameCount; i++) {
                palette[i] = new int[paletteEntries];
                for (int j = 0; j < paletteEntries; j++) {
                    short w;
                    int r, g, b, a;
                    // expand each 4-bit channel of the 16-bit color to 8 bits
                    palette[i][j] = (((((r = ((w = (short) ((bytes[p++] & 255) + ((bytes[p++] & 255) << 8))) & 61440) >> 12)) << 28) | (r << 24)) | (((g = (w & 3840) >> 8) << 20) | (g << 16)) | (((b = (w & 240) >> 4) << 12) | (b << 8)) | (((a = w & 15) << 4) | a));
                    if ((w & 61440) != 61440) {
                        needsRemap = true;
                    }
                }
            }
            int frames = (short) ((bytes[p++] & 255) + ((bytes[p++] & 255) << 8));
            frameOffsets = new int[frames];
            metrics = new byte[frames * 4];
            System.arraycopy(bytes, p, metrics, 0, metrics.length);
            p += metrics.length;
            bitmaps = new byte[frames][];
            int offset1 = 0;
            if (frames < 36) {
                cacheSize = frames;
                cached = new boolean[frames];
                cacheSlots = new int[frames];
                cacheEnabled = true;
            }
            for (int i = 0; i < frames; i++) {
                if (this.cacheEnabled) {
                    this.cached[i] = false;
                    this.cacheSlots[i] = 0;
                }
                // Bitmap lengths are signed 16-bit values, so a stored size above 32767 goes
                // negative; the allocation then throws and ends the parse.
                short size = (short) ((bytes[p++] & 255) + ((bytes[p++] & 255) << 8));
                bitmaps[i] = new byte[size];
                System.arraycopy(bytes, p, bitmaps[i], 0, size);
                p += size;
                frameOffsets[i] = offset1;
                // The width byte is added signed here, so widths above 127 subtract from the
                // running offset.
                offset1 += metrics[i * 4];
            }
            short extraSize;
            if ((extraSize = (short) ((bytes[p++] & 255) + ((bytes[p++] & 255) << 8))) > 0) {
                this.extra = new byte[extraSize * 4];
                System.arraycopy(bytes, p, this.extra, 0, this.extra.length);
                p += this.extra.length;
            }
            short offsetTableSize;
            if ((offsetTableSize = (short) ((bytes[p++] & 255) + ((bytes[p++] & 255) << 8))) > 0) {
                // Each entry reads two little-endian shorts in turn into adjacent slots.
                this.offsets = new short[offsetTableSize * 2];
                for (int i = 0; i < offsetTableSize; i++) {
                    this.offsets[i * 2 + 0] = (short) ((bytes[p++] & 255) + ((bytes[p++] & 255) << 8));
                    this.offsets[i * 2 + 1] = (short) ((bytes[p++] & 255) + ((bytes[p++] & 255) << 8));
                }
            }
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Unpacks frame frameIndex through the current palette set and blits it with its offsets
     * subtracted from x and y. It returns without drawing when no sheet is loaded, the index is
     * out of range, or the width or height is zero. Any exception is swallowed.
     */
    final void draw(int frameIndex, int x, int y, int anchor) {
        try {
            if (metrics == null) {
                return;
            }
            if (frameIndex < 0 || frameIndex >= metrics.length / 4) {
                return;
            }
            int mi = frameIndex * 4;
            int w = metrics[mi + 0] & 255;
            int h = metrics[mi + 1] & 255;
            if (w <= 0 || h <= 0) {
                return;
            }
            // Anchor bit 1 mirrors the horizontal offset: with width 10 and x offset 2, the left
            // edge is x-2 normally and x-8 with the bit set.
            int ax = x - (((anchor & 1) != 0) ? w - metrics[mi + 2] : metrics[mi + 2]);
            int ay = y - metrics[mi + 3];
            int[] palette = this.palette[frame];
            int[] buffer = pixelBuffer;
            // Format 512 holds eight pixels per byte, high bit first, indexing palette entries 0
            // and 1. The loops unpack whole bytes, so when w*h is not a multiple of the pixels per
            // byte, a few extra buffer entries are written.
            if (format == 512) {
                byte[] image = bitmaps[frameIndex];
                int i = 0;
                int p = 0;
                for (int c = w * h; p < c;) {
                    buffer[p++] = palette[(image[i] >> 7) & 1];
                    buffer[p++] = palette[(image[i] >> 6) & 1];
                    buffer[p++] = palette[(image[i] >> 5) & 1];
                    buffer[p++] = palette[(image[i] >> 4) & 1];
                    buffer[p++] = palette[(image[i] >> 3) & 1];
                    buffer[p++] = palette[(image[i] >> 2) & 1];
                    buffer[p++] = palette[(image[i] >> 1) & 1];
                    buffer[p++] = palette[image[i] & 1];
                    i++;
                }
            } else if (format == 1024) {
                byte[] image = bitmaps[frameIndex];
                int i = 0;
                int p = 0;
                for (int c = w * h; p < c;) {
                    buffer[p++] = palette[(image[i] >> 6) & 3];
                    buffer[p++] = palette[(image[i] >> 4) & 3];
                    buffer[p++] = palette[(image[i] >> 2) & 3];
                    buffer[p++] = palette[image[i] & 3];
                    i++;
                }
            } else if (format == 5632) {
                byte[] image = bitmaps[frameIndex];
                int i = 0;
                int p = 0;
                for (int c = w * h; p < c;) {
                    buffer[p++] = palette[(image[i] >> 4) & 15];
                    buffer[p++] = palette[image[i] & 15];
                    i++;
                }
            } else if (format == 22018) {
                byte[] image = bitmaps[frameIndex];
                // One palette index per byte, 0 to 255.
                int i = 0;
                for (int c = w * h; i < c;) {
                    buffer[i] = palette[image[i++] & 255];
                }
            } else if (format == 9985) {
                byte[] image = bitmaps[frameIndex];
                int i = 0;
                int p = 0;
                for (int c = w * h; p < c;) {
                    int data;
                    if ((data = image[i++] & 255) > 127) {
                        int till = palette[(image[i++]) & 255];
                        data -= 128;
                        while (data-- > 0) {
                            buffer[p++] = till;
                        }
                        continue;
                    }
                    buffer[p++] = palette[data];
                }
            }
            // A scan length of w keeps rows packed back to back in the buffer.
            targetGraphics.drawRGB(buffer, 0, w, ax, ay, w, h, needsRemap);
            if (TriviaGameCanvas.screenState != 5) {
                return;
            }
            this.cacheEnabled = false;
            if (this.cacheEnabled && frameIndex < this.cacheSize) {
                try {
                    int startPos = 0;
                    int endPos = 140;
                    if (TriviaGameCanvas.spareSwitch) {
                        startPos = 140;
                        endPos = 150;
                    }
                    for (int i = startPos; i < endPos; i++) {
                        if (TriviaGameCanvas.logoFrames[i] == null) {
                            this.cached[frameIndex] = true;
                            this.cacheSlots[frameIndex] = i;
                            TriviaGameCanvas.logoFrames[i] = Image.createRGBImage(buffer, w, h, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error on caching..." + e);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Width of frame 0; the canvas centres the logo with it.
     */
    final int width() {
        return metrics[0] & 255;
    }

    /**
     * Changes only the current palette set. The change stays until overwritten, except that
     * drawText restores entry 1.
     */
    final void setColor(int index, int color) {
        palette[frame][index] = color;
    }

    /**
     * Stores its results in the shared statics glyphWidth and textHeight. Height starts at one line
     * and grows by one line height per newline. Control characters other than newline add nothing.
     */
    final void measure(String txt) {
        glyphWidth = 0;
        textHeight = metrics[1];
        int tw = 0;
        for (int i = 0; i < txt.length(); i++) {
            int ci;
            if ((ci = txt.charAt(i)) == ' ') {
                tw += metrics[0] + metrics[2];
            } else if (ci == 10) {
                if (tw > glyphWidth) {
                    glyphWidth = tw;
                }
                tw = 0;
                textHeight += metrics[1];
            } else if (ci >= 32) {
                // Only lowercase folding happens here. drawText's accent folding and index remaps
                // are not applied, so those characters are measured by their unmapped frame. A
                // code with no frame prints a message and adds nothing.
                if (ci >= 97 && ci <= 122) {
                    ci = (ci - 97) + 65;
                }
                int fi = (ci - 32) * 4;
                try {
                    tw += (metrics[fi] & 255) - metrics[fi + 2] + metrics[2];
                } catch (Exception e) {
                    System.out.println("Character not found exception ! " + e + " " + fi + " " + fi);
                }
            }
        }
        if (tw > glyphWidth) {
            glyphWidth = tw;
        }
        // Drops the spacing added after the last glyph. With frame 0's x offset 1 and glyphs of
        // widths 6 and 7 with zero offsets, "AB" gives 7 + 8 - 1 = 14.
        if (glyphWidth > 0) {
            glyphWidth -= metrics[2];
        }
    }

    /**
     * Reads the sheet whole, at most 23000 bytes, and parses it. On failure it prints the error
     * and leaves the sheet unloaded.
     */
    final void load(String resource, boolean raw, boolean formatBSPRITE, boolean needsProcessing) {
        try {
            byte[] data;
            int length;
            // A missing resource yields a null stream, so the read below throws and the catch
            // reports it.
            InputStream stream = getClass().getResourceAsStream(resource + ".bsprite");
            data = new byte[23000];
            length = 0;
            int n;
            // Reading stops at end of stream, or once the buffer is full because a zero-length
            // read returns 0; a longer resource is cut at 23000 bytes.
            while ((n = stream.read(data, length, data.length - length)) > 0) {
                length += n;
            }
            byte[] r = new byte[length];
            System.arraycopy(data, 0, r, 0, length);
            stream.close();
            loadData(r, 0);
        } catch (Exception e) {
            System.out.println("" + e + ": can't load image " + resource);
        }
        System.gc();
    }

    final void loadSpriteOpts(String imageName, int frameCount, int frameWidth, boolean raw, boolean isAdvanceEnabled, boolean needsProcessing) {
        // Works like the four-argument load, and needsRemap keeps the value parsing gave it.
        load(imageName, raw, isAdvanceEnabled, needsProcessing);
        System.gc();
    }

    final void load(String imageName, int frameCount, int frameWidth, boolean raw, boolean isAdvanceEnabled, boolean needsProcessing) {
        load(imageName, raw, isAdvanceEnabled, needsProcessing);
        // Replaces the alpha flag that parsing derived from the palette.
        needsRemap = raw;
        System.gc();
    }
}
