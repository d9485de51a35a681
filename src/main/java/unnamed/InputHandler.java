/*
 * Buffers pointer events as {type, x, y} arrays while enabled and hands them out oldest first:
 * hasEvent moves the head into current, and the getters read it, so they are valid only after
 * hasEvent has returned true.
 */
package unnamed;

import java.util.Vector;

// pointer events queued by the canvas, handed out one at a time
public final class InputHandler
{
    private static boolean enabled;
    private static final Vector queue = new Vector();
    private static int[] current;

    public static void setEnabled(boolean on)
    {
        enabled = on;
    }

    // type 1 press, 3 release
    static void queue(int type, int x, int y)
    {
        if (enabled)
        {
            // The lock lets queue and hasEvent run on different threads without losing or
            // repeating an event.
            synchronized (queue)
            {
                queue.addElement(new int[] { type, x, y });
            }
        }
    }

    public static boolean hasEvent()
    {
        synchronized (queue)
        {
            if (queue.isEmpty())
            {
                return false;
            }
            current = (int[]) queue.elementAt(0);
            queue.removeElementAt(0);
            return true;
        }
    }

    public static int getEventType()
    {
        return current[0];
    }

    public static int getX()
    {
        return current[1];
    }

    public static int getY()
    {
        return current[2];
    }
}
