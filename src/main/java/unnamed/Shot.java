package unnamed;

// a shot fired by a '2' tile; angle in 16.16 degrees
public final class Shot
{
    public int x;
    public int y;
    public int angle;
    public int dx;
    public int dy;
    public int age;
    public int tailX;
    public int tailY;

    /**
     * dx, dy, age and the tail position start at zero.
     */
    public Shot(int x, int y, int angle)
    {
        this.x = x;
        this.y = y;
        this.angle = angle;
    }
}
