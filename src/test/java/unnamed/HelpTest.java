/*
 * Runs the game once for the whole class and brings it to the main menu. One test opens help and
 * checks the panel's scrolling through the down and up arrow buttons, then leaves with the right
 * soft key. The other builds a TextLayout on the live canvas and checks wrapping at a given width
 * and at line breaks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// the help text in its panel, scrolled by the arrow buttons; and the wrapping it rests on
public class HelpTest
{
    private static GameRunner runner;

    @BeforeClass
    public static void start() throws Exception
    {
        // The runner returns only once the game canvas is current; reachMainMenu then picks
        // language row 0 and declines sound.
        runner = new GameRunner();
        runner.reachMainMenu(0, false);
    }

    @Test
    public void helpScrollsAndGoesBack() throws Exception
    {
        runner.tapRow(4);
        assertEquals(11, runner.menu().state);
        runner.frames(3);
        TextPanel panel = runner.menu().textPanel;
        // scrollY is 0 at the top of the text; a tap 25 right and 12 below the down button's
        // corner makes it negative, and one on the up button brings it back.
        assertEquals(0, GameRunner.field(panel, "scrollY"));
        runner.tap(MainCanvas.buttonX[MainCanvas.scrollDownButtonIndex] + 25, MainCanvas.buttonY[MainCanvas.scrollDownButtonIndex] + 12);
        assertTrue(((Integer) GameRunner.field(panel, "scrollY")).intValue() < 0);
        runner.tap(MainCanvas.buttonX[MainCanvas.scrollUpButtonIndex] + 25, MainCanvas.buttonY[MainCanvas.scrollUpButtonIndex] + 12);
        assertEquals(0, GameRunner.field(panel, "scrollY"));
        runner.tapRightSoftKey();
        assertEquals(7, runner.menu().state);
    }

    @Test
    public void textWrapsAtTheWidthAndAtLineBreaks() throws Exception
    {
        TextLayout layout = new TextLayout(runner.canvas);
        int width = runner.canvas.stringWidth("Hold to charge");
        // The width is that of "Hold to charge", so the words past it wrap once and the line break
        // forces one more row, three in all.
        layout.wrap("Hold to charge the power\nRelease", width);
        assertEquals(3, layout.getRowCount());
        assertTrue(layout.getTextWidth() <= width);
        layout.clear();
        // A word wider than the row is split over rows rather than overflowing, so the width bound
        // still holds.
        layout.wrap("Unbreakablewordwiderthantherow", width);
        assertTrue(layout.getRowCount() > 1);
        assertTrue(layout.getTextWidth() <= width);
    }
}
