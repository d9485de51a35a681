package unnamed;

// a body on the ground: position and height above it
public final class Body
{
    public int x;
    public int y;
    public int height;

    /**
     * Changes only the height; x and y stay where they were.
     */
    public final void setHeight(int size)
    {
        height = size;
    }
}
