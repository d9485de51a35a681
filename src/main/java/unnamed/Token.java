package unnamed;

// one high-score entry: the player's name and score
public final class Token
{
    /**
     * The name starts non-null, so it can be read before any entry is filled in.
     */
    public String name = "";
    public int score = 0;
}
