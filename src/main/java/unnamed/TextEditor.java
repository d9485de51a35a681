/*
 * Turns digit key codes into letters: repeated presses of the same key within one second cycle
 * through its letters, and getChar hands each result out once. isReplacing tells the caller
 * whether to replace the letter shown last instead of adding one. processKey always returns the
 * key unchanged.
 */
package unnamed;

// multi-tap letter entry on the number keys
public final class TextEditor
{
    private static final String[] LETTERS = { " ", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };
    private static final long TIMEOUT = 1000L;

    public boolean pending;
    public int pendingKey;
    private boolean active;
    private boolean replacing;
    private int letterIndex;
    private char output;
    private long lastPress;

    public final void setActive(boolean on)
    {
        active = on;
        pending = false;
        pendingKey = 0;
        replacing = false;
    }

    public final int processKey(int key)
    {
        // Keys outside 48 to 57 pass through untouched, as does 49, whose letter list is empty.
        if (!active || key < 48 || key > 57 || LETTERS[key - 48].length() == 0)
        {
            return key;
        }
        String letters = LETTERS[key - 48];
        long now = System.currentTimeMillis();
        if (key == pendingKey && now - lastPress <= TIMEOUT)
        {
            // Example: 7 pressed five times in quick succession gives p, q, r, s, p, and each
            // letter after the first replaces the one before.
            letterIndex = (letterIndex + 1) % letters.length();
            replacing = true;
        }
        else
        {
            letterIndex = 0;
            replacing = false;
            pendingKey = key;
        }
        lastPress = now;
        output = letters.charAt(letterIndex);
        pending = true;
        return key;
    }

    // a letter left alone for the timeout is kept: the next press starts a new one
    public final void update(long now)
    {
        if (pendingKey != 0 && now - lastPress > TIMEOUT)
        {
            pendingKey = 0;
            replacing = false;
        }
    }

    public final char getChar()
    {
        if (!pending)
        {
            return 0;
        }
        pending = false;
        return output;
    }

    public final boolean isReplacing()
    {
        return replacing;
    }
}
