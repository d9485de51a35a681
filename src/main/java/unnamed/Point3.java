/*
 * A mutable integer 3D vector whose methods zero it, add another vector into it, or copy another's
 * components in place.
 */
package unnamed;

public final class Point3
{
    public int x;
    public int y;
    public int z;

    public final void clear()
    {
        x = 0;
        y = 0;
        z = 0;
    }

    public final void add(Point3 p)
    {
        x += p.x;
        y += p.y;
        z += p.z;
    }

    public final void copyFrom(Point3 p)
    {
        x = p.x;
        y = p.y;
        z = p.z;
    }
}
