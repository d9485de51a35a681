/*
 * Builds segments from point pairs and checks Segment.intersect. A crossing gives the meeting
 * point; a path that stops short, runs parallel or passes beyond the edge's end gives (-1, -1).
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// the collision of the dart's path with a tile edge
public class SegmentTest
{
    private static Segment segment(int x1, int y1, int x2, int y2)
    {
        Segment s = new Segment();
        s.set(new Point(x1, y1), new Point(x2, y2));
        return s;
    }

    @Test
    public void aPathCrossingAnEdgeMeetsItThere()
    {
        // The path from (10,40) to (30,0) is halfway at y 20, where x is 20, which lies on the
        // edge from x 0 to 50.
        Point hit = Segment.intersect(segment(10, 40, 30, 0), segment(0, 20, 50, 20));
        assertEquals(20, hit.x);
        assertEquals(20, hit.y);
    }

    @Test
    public void aPathThatStopsShortOrRunsAlongsideMissesIt()
    {
        // This path stops at y 30, before the edge at y 20; the vertical path below passes x 60,
        // beyond the edge's end at x 50.
        Point shortHit = Segment.intersect(segment(10, 40, 12, 30), segment(0, 20, 50, 20));
        assertEquals(-1, shortHit.x);
        assertEquals(-1, shortHit.y);
        Point parallel = Segment.intersect(segment(0, 10, 50, 10), segment(0, 20, 50, 20));
        assertEquals(-1, parallel.x);
        Point beside = Segment.intersect(segment(60, 40, 60, 0), segment(0, 20, 50, 20));
        assertEquals(-1, beside.x);
    }
}
