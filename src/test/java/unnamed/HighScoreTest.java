/*
 * Follows a score from the pause menu's quit item through the name keypad into the high score
 * table, then checks that a fresh HighScoreScreen reads it back from the record store. The other
 * tests call the static record writer and reader directly, and reach the private insertScore by
 * reflection, to check the record format and the table's ordering, one best per name and eviction.
 * All tests share one runner and one record store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

// a submitted score gets a name typed on the keypad, enters the table and the record store
public class HighScoreTest
{
    private static GameRunner runner;

    @BeforeClass
    public static void start() throws Exception
    {
        runner = new GameRunner();
        runner.reachMainMenu(0, false);
    }

    // a key held down acts again each frame (# goes on deleting): these taps let go at once
    private void tapKey(int index) throws Exception
    {
        // keyX and keyY are private arrays of each key's corner; adding 20 lands the tap inside
        // the key.
        HighScoreScreen list = runner.menu().listScreen;
        int x = ((int[]) GameRunner.field(list, "keyX"))[index] + 20;
        int y = ((int[]) GameRunner.field(list, "keyY"))[index] + 20;
        org.microemu.DisplayAccess display = org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Press and release are queued back to back, without GameRunner.tap's wait between them,
        // so the key is never held over a frame.
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        runner.frames(4);
    }

    private static Token[] entries() throws Exception
    {
        return (Token[]) GameRunner.field(runner.menu().listScreen, "entries");
    }

    @Test
    public void aSubmittedScoreIsNamedListedAndKept() throws Exception
    {
        runner.tapRow(3);
        assertEquals(10, runner.menu().state);
        // The table starts with no entry in its first slot; the right soft key then leaves it.
        assertNull(entries()[0]);
        runner.tapRightSoftKey();
        runner.frames(3);
        runner.startFirstLevel(false);
        // The score is set directly, so the quit path has 120 points to submit.
        GameScreen.score = 120;
        runner.tapLeftSoftKey();
        runner.waitFor("the pause menu", new GameRunner.Condition() { public boolean holds() { return runner.canvas.gameScreen.slideWidth >= MainCanvas.screenWidth - 10; } });
        // Row 3 of the pause menu is quit; it asks two questions, and each is answered yes once
        // its dialog has slid fully in (slideX 0).
        runner.tapRow(3);
        for (int question = 0; question < 2; question++)
        {
            runner.waitFor("the question", new GameRunner.Condition() { public boolean holds() { return runner.menu().slideX == 0; } });
            runner.tapLeftSoftKey();
        }
        // State 9 is the name entry, where the keypad types.
        assertEquals(9, runner.menu().state);
        runner.frames(3);
        // The twenty-frame pause after the first tap is part of the key sequence that must leave
        // "ab" in the buffer.
        tapKey(1);
        runner.frames(20);
        tapKey(1);
        tapKey(1);
        tapKey(2);
        tapKey(10);
        assertEquals("ab", runner.menu().listScreen.getBuffer());
        // The left soft key submits the name and returns to the table, state 10, with the entry in
        // the top slot.
        runner.tapLeftSoftKey();
        assertEquals(10, runner.menu().state);
        assertEquals("ab", entries()[0].name);
        assertEquals(120, entries()[0].score);

        // the next start reads the record back
        GameState.unlockedLevels = 1;
        // A new HighScoreScreen fills its entries from the record store, so the saved name and
        // score appear at slot 0 and slot 1 stays empty.
        HighScoreScreen next = new HighScoreScreen(runner.canvas);
        Token[] read = (Token[]) GameRunner.field(next, "entries");
        assertEquals("ab", read[0].name);
        assertEquals(120, read[0].score);
        assertNull(read[1]);
    }

    @Test
    public void theRecordReadsBackWhatWasWrittenUpToAnEmptySlot()
    {
        // A fresh buffer and offset 0; writeInt and writeString append at writeOffset.
        TextGame.writeOffset = 0;
        TextGame.writeBuffer = new byte[512];
        TextGame.writeInt(7);
        TextGame.writeString("ann");
        TextGame.writeInt(300);
        // saveRecord stores the whole 512-byte buffer; the part past the three values is
        // unwritten, and there readString returns "", which the last assertion treats as the end.
        TextGame.saveRecord(TextGame.writeBuffer);
        TextGame.readOffset = 0;
        // Resetting readOffset and reopening the store makes the reads start from the start of the
        // saved record.
        TextGame.scoreStore = TextGame.openStore();
        assertEquals(7, TextGame.readInt());
        assertEquals("ann", TextGame.readString());
        assertEquals(300, TextGame.readInt());
        assertEquals("", TextGame.readString());
    }

    @Test
    public void scoresStaySortedAndANameKeepsItsBest() throws Exception
    {
        // Eight empty slots replace the loaded entries, so scores kept by earlier tests don't
        // interfere.
        HighScoreScreen list = new HighScoreScreen(runner.canvas);
        java.lang.reflect.Field field = HighScoreScreen.class.getDeclaredField("entries");
        field.setAccessible(true);
        field.set(list, new Token[8]);
        java.lang.reflect.Method insert = HighScoreScreen.class.getDeclaredMethod("insertScore", String.class, int.class);
        insert.setAccessible(true);
        // One entry per name keeps its best: ann 200 replaces ann 100, and bob 50 is dropped
        // beside bob 300, leaving bob 300 and then ann 200.
        insert.invoke(list, "ann", Integer.valueOf(100));
        insert.invoke(list, "bob", Integer.valueOf(300));
        insert.invoke(list, "ann", Integer.valueOf(200));
        insert.invoke(list, "bob", Integer.valueOf(50));
        Token[] entries = (Token[]) field.get(list);
        assertEquals("bob", entries[0].name);
        assertEquals(300, entries[0].score);
        assertEquals("ann", entries[1].name);
        assertEquals(200, entries[1].score);
        assertNull(entries[2]);
        // Scores 10 to 15 fill the eight slots; "low" at 1 is below every entry and stays out, and
        // "top" at 400 goes first, pushing out p0 at 10, so slot 7 holds p1 at 11.
        for (int i = 0; i < 6; i++)
        {
            insert.invoke(list, "p" + i, Integer.valueOf(10 + i));
        }
        insert.invoke(list, "low", Integer.valueOf(1));
        insert.invoke(list, "top", Integer.valueOf(400));
        assertEquals("top", entries[0].name);
        assertEquals(8, countNames(entries));
        assertEquals(11, entries[7].score);
    }

    private static int countNames(Token[] entries)
    {
        // Counts the filled slots other than "low": 8 means the table is full and "low" isn't in
        // it.
        int n = 0;
        for (int i = 0; i < entries.length; i++)
        {
            n += entries[i] != null && !entries[i].name.equals("low") ? 1 : 0;
        }
        return n;
    }
}
