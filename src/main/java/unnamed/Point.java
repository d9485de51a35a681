/*
 * A mutable pair of int coordinates; the no-argument constructor and clear both leave it at (0,
 * 0).
 */
package unnamed;

public final class Point
{
    public int x;
    public int y;

    public final void clear()
    {
        x = 0;
        y = 0;
    }

    public Point()
    {
        clear();
    }

    public Point( int x, int y )
    {
        this.x = x;
        this.y = y;
    }

    public final void set( int x, int y )
    {
        this.x = x;
        this.y = y;
    }

    public final void copyFrom(Point p)
    {
        x = p.x;
        y = p.y;
    }

}
