/*
 * Reads resources out of packed files on the classpath. An id carries a pack number in its bits
 * above the tenth and an entry index in its low ten bits; e.g. id 2053 is pack 2, entry 5. Each
 * accessor first calls ensurePack, which loads that pack's index (entry sizes, flag bytes and a
 * data blob) when the pack differs from the one last loaded. Entry bytes are then served from the
 * in-memory blob or read from a separate per-entry file.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourcePack {
    /**
     * Shared by all instances: the pack whose index is currently held; -1 means none.
     */
    private static int currentPack = -1;
    private boolean withData, inMemory;
    private int[] sizes;
    private byte[] data;
    private byte[] flags;
    private static StringBuffer pathBuilder = new StringBuffer(8);

    public final Image getImage(int id){
        ensurePack(id);
        id &= 0x3ff;
        byte[] data = sourceFor(id);
        int offset = offsetOf(id);
        SpriteLoader.bind(data, offset, null);
        Image image = SpriteLoader.createImage(data, offset, sizes[id]);
        SpriteLoader.bind(data,offset,null);
        return image;
    }

    public final byte[] getBytes(int id) {
        ensurePack(id);
        id &= 0x3ff;
        // When the pack is not held in memory, each entry is its own file named from currentPack
        // and the entry index.
        byte[] bytes = new byte[sizes[id]];
        if (inMemory) {
            System.arraycopy(this.data, offsetOf(id), bytes, 0, bytes.length);
        } else {
            DataInputStream inputstream = openStream(packPath(currentPack, id));
            try {
                inputstream.readFully(bytes, 0, bytes.length);
            } catch (Exception exception) {
                throw new RuntimeException(exception.toString());
            } finally{
                try {
                    inputstream.close();
                } catch (Exception exception) {
                }
            }
        }
        return bytes;
    }

    public final DataInputStream getStream(int id)
    {
        ensurePack(id);
        id &= 0x3ff;
        return SpriteLoader.openStream(sourceFor(id), offsetOf(id), sizes[id]);
    }

    /**
     * In memory, entries are stored back to back, so the offset is the sum of all earlier sizes;
     * e.g. sizes 100, 50, 30 put entry 2 at 150. Otherwise it is 0, because each entry is read
     * alone.
     */
    private int offsetOf(int id) {
        ensurePack(id);
        id &= 0x3ff;
        int offsetValue = 0;
        if (inMemory) {
            while (--id >= 0)
                offsetValue += sizes[id];
        }
        return offsetValue;
    }

    public final byte flagOf(int id){
        ensurePack(id);
        return flags[id & 0x3ff];
    }

    public final int sizeOf(int id){
        ensurePack(id);
        return sizes[id & 0x3ff];
    }

    private byte[] sourceFor(int id) {
        ensurePack(id);
        if (inMemory)
            return data;
        return getBytes(id);
    }

    private void ensurePack(int id){
        int packId=id >> 10;
        // Pack 0 never loads or replaces the current index; the single | evaluates both
        // comparisons, with the same result as ||.
        if(packId == 0 | packId == currentPack )
            return;
        reset();
        if( packId > 0 ){
            try{
                inMemory=withData=true;
                DataInputStream stream;
                // A missing index file or a read error is ignored, and currentPack is still set,
                // so the pack is not retried on later calls.
                if((stream = openStream(packPath(packId,-1))) != null){
                    readIndex(stream);
                    stream.close();
                }
            }catch(Exception exception){
            }
            currentPack=packId;
        }
    }

    private boolean readIndex(DataInputStream stream){
        reset();
        currentPack=0;
        try{
            // + binds tighter than <<, so this is (1 + bit) << 1: a low bit of 0 gives 2-byte
            // sizes, 1 gives 4-byte sizes.
            int bytesPerSize=1+(stream.read()&1)<<1;
            int count;
            // readChar reads the entry count as an unsigned 16-bit value, so up to 65535 entries.
            byte[] sizeBytes=new byte[bytesPerSize*(count=stream.readChar())];
            stream.readFully(sizeBytes);
            sizes=new int[count];
            int index=0;
            for(int i=0;i<count;i++){
                for(int o=bytesPerSize-1;o>=0;o--){
                    // Sizes are big-endian; e.g. two bytes 0x01 0x2C give (1 << 8) | 0x2C = 300.
                    sizes[i]|=(0xff&sizeBytes[index++])<<(o<<3);
                }
            }
            flags=new byte[count];
            stream.readFully(flags);
            if(withData){
                data=new byte[stream.readInt()];
                stream.readFully(data);
            }
        }catch(Exception exception){
            reset();
            return false;
        }
        return true;
    }

    public final void reset(){
        sizes=null;
        flags=null;
        data=null;
        currentPack=-1;
    }

    private DataInputStream openStream(String name){
        InputStream stream;
        if ((stream = getClass().getResourceAsStream(name)) != null){
            return new DataInputStream(stream);
        }else
            return null;
    }

    /**
     * Builds "/RP", the pack number, then "part" and the entry number unless resourceid is -1,
     * then ".rp"; the shared StringBuffer is cleared first, so the returned String must be used
     * before the next call.
     */
    private static String packPath(int packid, int resourceid)
    {
        pathBuilder.setLength(0);
        pathBuilder.append('/');
        pathBuilder.append("RP");
        TextGame.appendInt(pathBuilder,packid);
        if (resourceid != -1)
        {
            pathBuilder.append("part");
            TextGame.appendInt(pathBuilder,resourceid);
        }
        pathBuilder.append('.');
        pathBuilder.append("rp");

        return pathBuilder.toString();
    }
}
