/*
 * showNotify starts one thread that runs the loop at about 25 frames per second; display callbacks
 * that arrive after start are queued as system events and delivered on that thread before each
 * frame, so subclasses see them in order with input and drawing. Text uses a system font chosen to
 * match a sprite font set, and the score record lives as one RMS record read and written through
 * static byte arrays and offsets.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Engine base of the game canvas: runs the game loop, hands system and pointer
 * events on, draws text with the device fonts and keeps the score record.
 */
public abstract class TextGame extends Canvas implements Runnable
{
    private static final String STORE_NAME = "scores";

    private MIDlet owner;
    private Thread loop;
    private boolean running;
    /**
     * Set once the start event has been delivered; until then paint draws nothing and posted
     * events are dropped rather than queued.
     */
    private boolean started;
    private boolean suspended;
    private boolean exiting;
    /**
     * Filled from display callbacks and drained by the loop thread; each add and remove on a
     * Vector is synchronized.
     */
    private final Vector systemEvents = new Vector();

    Font font;
    /**
     * A negative colour means drawText leaves the Graphics colour as it is.
     */
    int textColor;

    /**
     * readInt and readString consume this array from readOffset, so callers set both before
     * reading.
     */
    public static byte[] scoreStore;
    public static int readOffset;
    public static byte[] writeBuffer;
    public static int writeOffset;

    public TextGame(MIDlet midlet)
    {
        owner = midlet;
    }

    protected final void initialize()
    {
        setFullScreenMode(true);
    }

    public final int getScreenWidth()
    {
        // Width and height are taken as the shorter and longer side, so a 320 by 240 display
        // reports 240 wide and 320 high.
        return Math.min(getWidth(), getHeight());
    }

    public final int getScreenHeight()
    {
        return Math.max(getWidth(), getHeight());
    }

    protected final void prepareScreen()
    {
    }

    // text drawn before any font set is loaded uses the device's medium font
    protected final void prepareText()
    {
        setFont(2);
    }

    // 0 start, 1 hide, 2 show, 3 stop, 4 size changed, 5 resume
    public void handleSystemEvent(int eventType)
    {
        // Only event 3 clears running; the loop then ends after its current frame.
        if (eventType == 3)
        {
            running = false;
        }
    }

    public abstract void processInput();

    public abstract void drawScreen(Graphics g);

    public abstract void onHide();

    public final void run()
    {
        // The start event is delivered before started is set, so callbacks arriving meanwhile are
        // dropped, not queued.
        sendSystemEvent(0);
        started = true;
        while (running)
        {
            long frameStart = System.currentTimeMillis();
            // Queued events are delivered in arrival order before the frame's input and drawing.
            while (!systemEvents.isEmpty())
            {
                Integer event = (Integer) systemEvents.elementAt(0);
                systemEvents.removeElementAt(0);
                sendSystemEvent(event.intValue());
            }
            // running is checked again because an event just delivered may have stopped the loop.
            if (!suspended && running)
            {
                processInput();
                repaint();
                // serviceRepaints blocks until paint has run, so drawing falls inside the frame
                // time being measured.
                serviceRepaints();
            }
            // Each frame is padded to 40 ms; a frame that took 55 ms still sleeps 1 ms, never zero
            // or a negative time.
            long rest = 40 - (System.currentTimeMillis() - frameStart);
            try
            {
                Thread.sleep(rest > 1 ? rest : 1);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    private void sendSystemEvent(int eventType)
    {
        try
        {
            // Exceptions from a handler are logged and dropped, so one failing event does not end
            // the loop.
            handleSystemEvent(eventType);
        }
        catch (Exception e)
        {
            System.out.println("system event " + eventType + ": " + e);
        }
    }

    private void postSystemEvent(int eventType)
    {
        if (started)
        {
            systemEvents.addElement(new Integer(eventType));
        }
    }

    public final void exitGame()
    {
        // Repeated calls are ignored, so onHide and notifyDestroyed run once.
        if (exiting)
        {
            return;
        }
        exiting = true;
        onHide();
        owner.notifyDestroyed();
    }

    protected final void paint(Graphics g)
    {
        if (!started)
        {
            return;
        }
        try
        {
            drawScreen(g);
        }
        catch (Exception e)
        {
            System.out.println("paint: " + e);
        }
    }

    protected final void pointerPressed(int x, int y)
    {
        // Pointer down and up go to InputHandler as codes 1 and 3 with their coordinates.
        InputHandler.queue(1, x, y);
    }

    protected final void pointerReleased(int x, int y)
    {
        InputHandler.queue(3, x, y);
    }

    public final void showNotify()
    {
        suspended = false;
        // The first show creates and starts the loop; later shows post a show event unless the
        // game is exiting.
        if (loop == null)
        {
            running = true;
            loop = new Thread(this);
            loop.start();
        }
        else if (!exiting)
        {
            postSystemEvent(2);
        }
    }

    public final void hideNotify()
    {
        // Only the first hide in a row posts an event; hides with no show between them post
        // nothing more.
        if (!suspended)
        {
            postSystemEvent(1);
        }
        suspended = true;
    }

    protected final void sizeChanged(int width, int height)
    {
        postSystemEvent(4);
    }

    // text

    public final void setLanguage(int textId)
    {
        // Ids below 1024 do nothing; others are loaded into SharedBuffers.buffer before
        // TextResources.load runs.
        if (textId >= 1024)
        {
            loadResource(textId);
            TextResources.load();
        }
    }

    public final void loadResource(int id)
    {
        SharedBuffers.buffer = SpriteLoader.pack.getBytes(id);
    }

    public final String getText(int textId)
    {
        return TextResources.table[textId];
    }

    // the device font nearest in height to the set's frame, in the frame's colour
    public final void setFont(Sprite[] fontSet)
    {
        int[] sizes = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };
        Font nearest = null;
        for (int i = 0; i < sizes.length; i++)
        {
            Font candidate = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, sizes[i]);
            // Keeps the size whose height differs least from the first frame's, the earlier one on
            // a tie: a 14-pixel frame with fonts 12, 15 and 18 high gets the 15-pixel font.
            if (nearest == null || Math.abs(candidate.getHeight() - fontSet[0].height) < Math.abs(nearest.getHeight() - fontSet[0].height))
            {
                nearest = candidate;
            }
        }
        font = nearest;
        // The frame colour keeps any top byte it has, so a colour with its high bit set is
        // negative and drawText will not apply it.
        textColor = fontSet[0].color;
    }

    // the device's medium font, drawn in the colour of the graphics
    public final void setFont(int fontId)
    {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        textColor = -1;
    }

    public final TextGame getFontRenderer()
    {
        return this;
    }

    public final int getFontHeight()
    {
        return font.getHeight();
    }

    public final int stringWidth(String text)
    {
        return font.stringWidth(text);
    }

    public final void drawText(Graphics g, String text, int x, int y, int anchor)
    {
        g.setFont(font);
        if (textColor >= 0)
        {
            g.setColor(textColor);
        }
        g.drawString(text, x, y, anchor);
    }

    public final void drawNumber(Graphics g, int number, int x, int y, int anchor)
    {
        drawText(g, String.valueOf(number), x, y, anchor);
    }

    // input

    public final boolean isActionPressed()
    {
        return false;
    }

    public final long getTime()
    {
        return System.currentTimeMillis();
    }

    // drawing helpers

    public static void drawFrame(Graphics g, int x, int y, int width, int height)
    {
        g.drawRect(x, y, width, height);
    }

    public static void fillBox(Graphics g, int x, int y, int width, int height)
    {
        g.fillRect(x, y, width, height);
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2)
    {
        g.drawLine(x1, y1, x2, y2);
    }

    public static void fillRoundRect(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public static void strokeRoundRect(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public static void fillBackdrop(Graphics g, int width, int height)
    {
        g.setColor(0x4A7AB5);
        g.fillRect(0, 0, width, height);
    }

    public static void appendInt(StringBuffer buffer, int value)
    {
        buffer.append(value);
    }

    // the score record: read from readOffset on, written from writeOffset on

    public static byte[] openStore()
    {
        try
        {
            // Opening with create false makes a missing store fall into the catch and return null,
            // the same as a store with no records.
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
            try
            {
                return store.getNumRecords() > 0 ? store.getRecord(1) : null;
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static int readInt()
    {
        int value = 0;
        for (int i = 0; i < 4; i++)
        {
            // Four bytes are read big-endian, high byte first: 00 00 01 02 gives 258.
            value = (value << 8) | (scoreStore[readOffset++] & 0xFF);
        }
        return value;
    }

    public static String readString()
    {
        // A two-byte big-endian length comes before the UTF-8 bytes.
        int length = ((scoreStore[readOffset] & 0xFF) << 8) | (scoreStore[readOffset + 1] & 0xFF);
        readOffset += 2;
        try
        {
            return new String(scoreStore, readOffset, length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
        finally
        {
            // The offset moves past the string even when decoding fails, so the next read stays
            // aligned.
            readOffset += length;
        }
    }

    public static void writeInt(int value)
    {
        for (int shift = 24; shift >= 0; shift -= 8)
        {
            // Writes big-endian to match readInt; writeBuffer must have four bytes free from
            // writeOffset.
            writeBuffer[writeOffset++] = (byte) (value >> shift);
        }
    }

    public static void writeString(String text)
    {
        try
        {
            byte[] bytes = text.getBytes("UTF-8");
            // The length is written in two bytes, so only its low 16 bits are kept; readString
            // reads it back the same way.
            writeBuffer[writeOffset++] = (byte) (bytes.length >> 8);
            writeBuffer[writeOffset++] = (byte) bytes.length;
            System.arraycopy(bytes, 0, writeBuffer, writeOffset, bytes.length);
            writeOffset += bytes.length;
        }
        catch (Exception e)
        {
            System.out.println("name not written: " + e);
        }
    }

    public static void saveRecord(byte[] record)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try
            {
                // The scores occupy record 1: it is overwritten when present, otherwise added as
                // the first record.
                if (store.getNumRecords() > 0)
                {
                    store.setRecord(1, record, 0, record.length);
                }
                else
                {
                    store.addRecord(record, 0, record.length);
                }
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            System.out.println("scores not saved: " + e);
        }
    }
}
