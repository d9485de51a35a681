package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourcePack {
    private static int currentPack = -1;
    private boolean withData, inMemory;
    private int[] sizes;
    private byte[] data;
    private byte[] flags;
    private static StringBuffer pathBuilder = new StringBuffer(8);

    public final Image getImage(int parm){
        ensurePack(parm);
        parm &= -3 >>> 22;
        byte[] data = sourceFor(parm);
        int offset = offsetOf(parm);
        SpriteLoader.bind(data, offset, null);
        Image image = SpriteLoader.createImage(data, offset, sizes[parm]);
        SpriteLoader.bind(data,offset,null);
        return image;
    }

    public final byte[] getBytes(int parm) {
        ensurePack(parm);
        parm &= -3 >>> 22;
        byte[] data = new byte[sizes[parm]];
        if (inMemory) {
            System.arraycopy(this.data, offsetOf(parm), data, 0, data.length);
        } else {
            byte[] held = data;
            DataInputStream inputstream = openStream(packPath(currentPack, parm));
            try {
                inputstream.readFully(held, 0, held.length);
            } catch (Exception exception) {
                throw new RuntimeException(exception.toString());
            } finally{
                try {
                    inputstream.close();
                } catch (Exception exception) {
                }
            }
        }
        return data;
    }

    public final DataInputStream getStream(int parm)
    {
        ensurePack(parm);
        parm &= -3 >>> 22;
        return SpriteLoader.openStream(sourceFor(parm), offsetOf(parm), sizes[parm]);
    }

    private int offsetOf(int parm) {
        ensurePack(parm);
        parm &= -3 >>> 22;
        int offsetValue = 0;
        if (inMemory) {
            while (--parm >= 0)
                offsetValue += sizes[parm];
        }
        return offsetValue;
    }

    public final byte flagOf(int paramid){
        ensurePack(paramid);
        return flags[paramid & 0x3ff];
    }

    public final int sizeOf(int paramid){
        ensurePack(paramid);
        return sizes[paramid & 0x3ff];
    }

    private byte[] sourceFor(int paramid) {
        ensurePack(paramid);
        if (inMemory)
            return data;
        return getBytes(paramid);
    }

    private void ensurePack(int parm){
        int paramid=parm >> 10;
        if(paramid == 0 | paramid == currentPack )
            return;
        reset();
        if( paramid > 0 ){
            try{
                inMemory=withData=true;
                DataInputStream stream;
                if((stream = openStream(packPath(paramid,-1))) != null){
                    readIndex(stream);
                    stream.close();
                }
            }catch(Exception exception){
            }
            currentPack=paramid;
        }
    }

    private boolean readIndex(DataInputStream stream){
        reset();
        currentPack=0;
        try{
            int lengths=1+(stream.read()&1)<<1;
            int count;
            byte[] value=new byte[lengths*(count=stream.readChar())];
            stream.readFully(value);
            sizes=new int[count];
            int index=0;
            for(int i=0;i<count;i++){
                for(int o=lengths-1;o>=0;o--){
                    sizes[i]|=(0xff&value[index++])<<(o<<3);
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
