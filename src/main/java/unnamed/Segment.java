/*
 * Finds where two integer segments cross, using cross products in long arithmetic so that
 * coordinate products cannot overflow an int.
 */
package unnamed;

// a line segment between two points
public final class Segment
{
    public int x1;
    public int y1;
    public int x2;
    public int y2;

    public final void set(Point start, Point end)
    {
        x1 = start.x;
        y1 = start.y;
        x2 = end.x;
        y2 = end.y;
    }

    /**
     * the point where the path crosses the edge, or (-1, -1) when they do not meet.
     */
    public static Point intersect(Segment path, Segment edge)
    {
        Point hit = new Point(-1, -1);
        long rx = path.x2 - path.x1;
        long ry = path.y2 - path.y1;
        long sx = edge.x2 - edge.x1;
        long sy = edge.y2 - edge.y1;
        long d = rx * sy - ry * sx;
        // Parallel or collinear segments give no hit, even when they overlap.
        if (d == 0)
        {
            return hit;
        }
        long qx = edge.x1 - path.x1;
        long qy = edge.y1 - path.y1;
        long t = qx * sy - qy * sx;
        long u = qx * ry - qy * rx;
        if (d < 0)
        {
            d = -d;
            t = -t;
            u = -u;
        }
        // t/d and u/d are the positions along path and edge, with both ends included, so touching
        // counts. Example: path (0,0)-(10,0) and edge (5,-5)-(5,5) give d 100, t 50, u 50 and a
        // hit at (5,0).
        if (t < 0 || t > d || u < 0 || u > d)
        {
            return hit;
        }
        hit.set((int) (path.x1 + rx * t / d), (int) (path.y1 + ry * t / d));
        return hit;
    }
}
