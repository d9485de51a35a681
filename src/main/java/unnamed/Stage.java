package unnamed;

// one level: its tiles keyed (col << 8) + row and its counts
public final class Stage
{
    public CellTable cells = new CellTable();
    public int hitPercent;
    /**
     * StageFactory leaves this at 1 for a level without targets.
     */
    public int targetCount;
    public int dartCount;
    public int hitsNeeded;
    public String levelName;
}
