package unnamed;

// token data structure
public final class Token
{
    public String text = "";
    public int value = 0;
}
