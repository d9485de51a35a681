package unnamed;

// a flame falling from an 'a' tile; angle holds its fall speed in 16.16
public final class Flame
{
    public int x;
    public int y;
    public int speed;
    public int dx;
    public int dy;

    /**
     * speed, dx and dy start at zero.
     */
    public Flame(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
