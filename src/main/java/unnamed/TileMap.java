package unnamed;

import javax.microedition.lcdui.Graphics;

// the cells and animation tables an AnimatedSprite plays
public final class TileMap
{
    public int[] animations;
    public int[] frames;
    public byte[] frameFlags;
    public int[] durations;
    private Sprite[] sprites;

    public final void setSprites(Sprite[] sprites)
    {
        this.sprites = sprites;
    }

    // flags: 4 swaps the axes, 2 mirrors x, 1 mirrors y, as the MIDP transforms do
    public final void drawCell(Graphics g, int cell, int x, int y, int flags)
    {
        sprites[cell].draw(g, x, y, flags & 7);
    }
}
