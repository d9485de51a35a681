/*
 * Reads sprite sets in the format Packer writes: a short count, then a width, height and colour
 * for each sprite. loadSprites leaves the stream just after the frames in rest, and createTileMap
 * reads the animation tables from there. It must therefore follow the loadSprites of a set that
 * has tables, with no other loadSprites in between. I/O failures are rethrown unchecked with only
 * their message text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

// loads sprite sets, images and animation data from the one shared resource pack
public final class SpriteLoader
{
    static final ResourcePack pack = new ResourcePack();

    // what follows the frames of the set loaded last
    private static DataInputStream rest;

    public static Sprite[] loadSprites(int id)
    {
        DataInputStream in = pack.getStream(id);
        try
        {
            // Reading the count as a signed short limits a set to 32767 sprites.
            Sprite[] sprites = new Sprite[in.readShort()];
            for (int i = 0; i < sprites.length; i++)
            {
                int width = in.readShort();
                int height = in.readShort();
                sprites[i] = new Sprite(width, height, in.readInt());
            }
            rest = in;
            return sprites;
        }
        catch (IOException e)
        {
            throw new RuntimeException(e.toString());
        }
    }

    public static Image loadImage(int id)
    {
        return pack.getImage(id);
    }

    public static TileMap createTileMap()
    {
        TileMap map = new TileMap();
        try
        {
            // The order animations, frames, flags, durations matches the order in which Packer
            // writes them, and frameFlags takes one byte per frame entry.
            map.animations = readInts(rest);
            map.frames = readInts(rest);
            map.frameFlags = new byte[map.frames.length];
            rest.readFully(map.frameFlags);
            map.durations = readInts(rest);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e.toString());
        }
        return map;
    }

    private static int[] readInts(DataInputStream in) throws IOException
    {
        // readShort is signed, so each table is limited to 32767 values.
        int[] values = new int[in.readShort()];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = in.readInt();
        }
        return values;
    }

    public static void flush()
    {
        pack.reset();
    }

    public static void bind(byte[] data, int offset, Object owner)
    {
    }

    public static Image createImage(byte[] data, int offset, int length)
    {
        return Image.createImage(data, offset, length);
    }

    public static DataInputStream openStream(byte[] data, int offset, int length)
    {
        return new DataInputStream(new ByteArrayInputStream(data, offset, length));
    }
}
