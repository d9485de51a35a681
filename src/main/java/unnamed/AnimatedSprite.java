/*
 * Plays a frame animation packed into tileMap's integer tables and moves the sprite by the offsets
 * its frames carry. setAnimation unpacks an animation word into the fields that advance and draw
 * read. advance consumes elapsed time frame by frame and keeps the leftover in frameTime. When a
 * frame asks for it, advance also blends toward the next frame's offset, then adds the change in
 * offset to spriteX and spriteY through the flags. draw renders the chosen frame's cell and clears
 * the state that advance raises.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite extends SpriteBase
{
    //      Members

    public TileMap tileMap;
    public short animationIndex = -1;

    private char length;
    private char offset;

    private char frameTime;
    private short frameStart;
    
    private short frameIndex;
    private short cumulativeX;
    private short cumulativeY;

    private byte loops;
    private byte state;
    private byte flags;

    private short spriteX;
    private short spriteY;

    //      Public Methods

    public final void setAnimation ( int index )
    {
        animationIndex = (short)index;
        int property = tileMap.animations[index];

        // Animation word: frame count in bits 0-9, and the first frame's index into frames and
        // frameFlags in bits 16-31.
        length = (char)((property >>> 0) & (0xFFFFFFFF >>> (32-10)));
        offset = (char)((property >>> 16) & (0xFFFFFFFF >>> (32-16)));

        // Bits 10-15 as a signed 6-bit count, -32 to 31. advance never counts down a negative
        // value, so it repeats without end, while 0 means finished.
        loops = (byte)(((property << 16) >> 26));

        this.frameTime = 0;

        // frame word: cell id in the top 10 bits, then signed x and y offsets of 10 bits each
        int cellRef = tileMap.frames[offset],
            xOffset = (cellRef << 10) >> 22,
            yOffset = (cellRef << 20) >> 22;

        this.frameTime = 0;
        this.cumulativeX = (short)xOffset;
        this.cumulativeY = (short)yOffset;
        this.frameStart = 0;
        this.frameIndex = frameStart;
        // Bits 6-7 of a frame's flag byte give its state, 0 to 3.
        this.state = (byte)((tileMap.frameFlags[offset+frameIndex] >> 6) & 0x3);

        cumulativeX = 0;
        cumulativeY = 0;
    }

    public final int getLoops()
    {
        return loops < 0 ? -1 : loops;
    }

    public final boolean advance ( int deltaTime )
    {
        if (loops == 0) return false;
        if (length == 0) return false;

        // Time left over from the previous call counts toward the current frame.
        deltaTime += frameTime;

        short startIndex = frameStart;

        int duration = 0;

        /*  Advances through the frames while the accumulated time covers
            the current frame's duration; stops early when the last loop ends
            or a frame of state 3 is reached    */

        while
        (
            deltaTime >=
            (duration = tileMap.durations[tileMap.frameFlags[offset+frameStart] & 0x3F])
        )
        {
            // The low 6 bits of the frame's flag byte pick its duration from tileMap.durations.
            deltaTime -= duration;
            frameStart++;

            if (frameStart == length)
            {
                // On the last pass of a finite count, stay on the final frame with its full
                // duration. loops is then 0, so the blend below is skipped and false is returned.
                if (loops > 0 && --loops == 0) {
                    frameStart--;
                    deltaTime = duration;

                    break;
                }

                frameStart = 0;
                int cellRef = tileMap.frames[offset + (length-1)],
                    xOffset = (cellRef << 10) >> 22,
                    yOffset = (cellRef << 20) >> 22;

                // Rebase so motion carries on across loops: if the last frame's x offset is 20,
                // cumulativeX drops from 20 to 0, and a next frame with offset 10 moves the sprite
                // to base + 30 rather than back to base + 10.
                cumulativeX -= xOffset;
                cumulativeY -= yOffset;
            }

            int stateAhead = (tileMap.frameFlags[offset+frameStart] >> 6) & 0x3;
            // A frame whose state is below the highest seen since the last draw is not chosen for
            // drawing, and startIndex keeps the earlier frame. Reaching state 3 ends the time loop
            // even if time remains.
            if (state > stateAhead) continue;
            state = (byte)stateAhead;

            startIndex = frameStart;
            if (stateAhead == 3) break;
        }

        int cellRef = tileMap.frames[offset+frameStart],
            xOffset = (cellRef << 10) >> 22,
            yOffset = (cellRef << 20) >> 22;

        // interpolate towards the next frame's offset
        if ((cellRef & 3) > 0 && loops != 0 && !(frameStart+1 == length && loops == 1))
        {
            int SrcAX,SrcAY;
            int SrcBX,SrcBY;
            int nextFrame;

            if (frameStart+1 == length)
            {
                SrcAX = xOffset;
                SrcAY = yOffset;
                SrcBX = xOffset;
                SrcBY = yOffset;

                nextFrame = 0;
            }
            else
            {
                SrcAX = 0;
                SrcAY = 0;

                SrcBX = xOffset;
                SrcBY = yOffset;

                nextFrame = frameStart + 1;
            }

            cellRef = tileMap.frames[offset + nextFrame];

            int DstBX = (cellRef << 10) >> 22;
            int DstBY = (cellRef << 20) >> 22;

            xOffset = SrcAX + DstBX;
            yOffset = SrcAY + DstBY;

            // Q12 fraction of the frame elapsed. At offset 8, next offset 16 and 50 of 100 time
            // units, t is 2048 and x becomes 8 + (8*2048 >> 12) = 12.
            final int t = (deltaTime << 12) / duration;

            xOffset = SrcBX + (((xOffset - SrcBX) * t) >> 12);
            yOffset = SrcBY + (((yOffset - SrcBY) * t) >> 12);
        }

        final int DeltaX = xOffset - cumulativeX;
        final int DeltaY = yOffset - cumulativeY;

        frameTime = (char)deltaTime;

        cumulativeX = (short)xOffset;
        cumulativeY = (short)yOffset;

        frameIndex = startIndex;

        // flags: 4 swaps the axes, 2 mirrors x, 1 mirrors y
        if (flags == 0)
        {
            spriteX += DeltaX;
            spriteY += DeltaY;
        }
        else if ((flags & 4) == 0)
        {
            spriteX +=   (flags & 2) == 0 ?  DeltaX : -DeltaX;
            spriteY +=   (flags & 1) == 0 ?  DeltaY : -DeltaY;
        }
        else
        {
            spriteX += ( (flags & 1) == 0 ?  DeltaY : -DeltaY );
            spriteY += ( (flags & 2) == 0 ?  DeltaX : -DeltaX );
        }

        if (loops != 0) return true;

        return false;
    }

    public final void draw ( Graphics g )
    {
        if (tileMap == null) return;
        if (length == 0) return;

        final int cell = tileMap.frames[offset+frameIndex];
                  int CellID = cell >>> 22;
        tileMap.drawCell(g, CellID, spriteX, spriteY, flags);

        // Lets the next advance choose a frame of any state again.
        state = 0;
    }

    public final void drawAt ( Graphics g, int cordX, int cordY, int flagXY )
    {
        spriteX += cordX;
        spriteY += cordY;

        // XORing flagXY twice restores flags, and the coordinate shift is undone after drawing, so
        // drawAt leaves no lasting change.
        flags = (byte)(flags^flagXY);

        draw(g);

        spriteX -= cordX;
        spriteY -= cordY;

        flags = (byte)(flags^flagXY);
    }
}
