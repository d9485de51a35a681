/*
 * Parses SharedBuffers.buffer as Packer's text table, a short count followed by that many UTF
 * strings. table is replaced only after every string is read, so a failed parse leaves the
 * previous table in place.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

// the current text table, built from the text entry read last
public final class TextResources
{
    static String[] table;

    public static void load()
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(SharedBuffers.buffer));
        try
        {
            String[] texts = new String[in.readShort()];
            for (int i = 0; i < texts.length; i++)
            {
                texts[i] = in.readUTF();
            }
            table = texts;
        }
        catch (IOException e)
        {
            throw new RuntimeException(e.toString());
        }
    }
}
