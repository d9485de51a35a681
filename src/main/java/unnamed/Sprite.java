/*
 * Builds a single-colour frame as an RGB image with alpha and draws it through
 * Graphics.drawRegion; the size queries answer for a given MIDP transform, and changing opacity
 * rebuilds the image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// one frame of a sprite set: a flat rectangle of one colour
public final class Sprite
{
    public int width;
    public int height;
    int color;
    private int opacity = 255;
    private Image image;

    public Sprite(int width, int height, int color)
    {
        this.width = width;
        this.height = height;
        this.color = color;
        build();
    }

    private void build()
    {
        int[] pixels = new int[width * height];
        // Opacity goes in the top byte and the colour's own top byte is masked off, so colour
        // 0xFF0000 at opacity 128 becomes 0x80FF0000.
        int pixel = (opacity << 24) | (color & 0xFFFFFF);
        for (int i = 0; i < pixels.length; i++)
        {
            pixels[i] = pixel;
        }
        image = Image.createRGBImage(pixels, width, height, true);
    }

    // draws the frame with its top-left corner at (x, y) under a MIDP transform
    public final void draw(Graphics g, int x, int y, int transform)
    {
        g.drawRegion(image, 0, 0, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final int getWidth(int transform)
    {
        // Bit 4 of a transform swaps the axes, so a 10 by 20 frame reports width 20 under such a
        // transform.
        return (transform & 4) != 0 ? height : width;
    }

    public final int getHeight(int transform)
    {
        return (transform & 4) != 0 ? width : height;
    }

    public final int getPivotX(int transform)
    {
        return 0;
    }

    public final int getPivotY(int transform)
    {
        return 0;
    }

    public final Sprite copy()
    {
        Sprite copy = new Sprite(width, height, color);
        copy.setOpacity(opacity);
        return copy;
    }

    public final void setOpacity(int alpha)
    {
        // The image is rebuilt because alpha is baked into its pixels when they are built.
        opacity = alpha;
        build();
    }
}
