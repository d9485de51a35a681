/*
 * Turns a level's text from the resource pack into a Stage: lines of the form key=value set its
 * name, dart and hit counts and the launcher cell, while other non-empty lines are tile rows whose
 * characters become Cells keyed by (col << 8) + row. Target tiles are counted as the rows are
 * read, and the launcher position is left in static fields for other code to read.
 */
package unnamed;

// builds a Stage from a level entry of the resource packs
public final class StageFactory
{
    // launcher position in pixels inside the board
    public static int launcherX;
    public static int launcherY;

    public static Stage create(int levelId)
    {
        Stage stage = new Stage();
        // The stage starts at one target and is only overwritten when targets were found, so a
        // level with none, or one that fails early, never has a zero target count.
        stage.targetCount = 1;
        try
        {
            String text = new String(SpriteLoader.pack.getBytes(levelId));
            int row = 0;
            int targets = 0;
            int start = 0;
            while (start < text.length())
            {
                int end = text.indexOf('\n', start);
                if (end < 0)
                {
                    end = text.length();
                }
                String line = text.substring(start, end).trim();
                start = end + 1;
                int equals = line.indexOf('=');
                if (equals > 0)
                {
                    String key = line.substring(0, equals);
                    String value = line.substring(equals + 1).trim();
                    if (key.equals("name"))
                    {
                        stage.levelName = value;
                    }
                    else if (key.equals("darts"))
                    {
                        stage.dartCount = Integer.parseInt(value);
                    }
                    else if (key.equals("hits"))
                    {
                        stage.hitsNeeded = Integer.parseInt(value);
                    }
                    else if (key.equals("launcher"))
                    {
                        int comma = value.indexOf(',');
                        // Launcher cell coordinates are scaled by the 18 by 24 pixel tile size, so
                        // "3,2" becomes (54, 48).
                        launcherX = Integer.parseInt(value.substring(0, comma).trim()) * 18;
                        launcherY = Integer.parseInt(value.substring(comma + 1).trim()) * 24;
                    }
                }
                else if (line.length() > 0)
                {
                    for (int col = 0; col < line.length(); col++)
                    {
                        char type = line.charAt(col);
                        if (type == '.')
                        {
                            // A dot leaves the cell empty but still advances the column.
                            continue;
                        }
                        Cell cell = new Cell(Cell.boardOffsetX + col * 18, Cell.boardOffsetY + row * 24, type);
                        cell.row = row;
                        cell.col = col;
                        // The key packs the column above the low eight bits and the row in them,
                        // so column 2, row 5 is 517.
                        stage.cells.put((col << 8) + row, cell);
                        if ("1235689a".indexOf(type) >= 0)
                        {
                            targets++;
                        }
                    }
                    row++;
                }
            }
            if (targets > 0)
            {
                stage.targetCount = targets;
            }
        }
        catch (Exception e)
        {
        }
        // Any read or parse failure is swallowed, returning whatever the stage had gathered up to
        // that point.
        return stage;
    }
}
