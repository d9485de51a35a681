package unnamed;

// one level: its tiles keyed (col << 8) + row and its counts
public final class Stage
{
    public CellTable cells = new CellTable();
    public int bonusPercent;
    public int totalShots;
    public int ballCount;
    public int shotLimit;
    public String levelName;
}
