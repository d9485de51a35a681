/*
 * Listens for the emulator's messages, then picks the menu's second row and answers yes once the
 * dialog has slid in. It then waits for the host to report the platform request, whose text must
 * end with the address the JAD gives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

// "more games" asks first, then hands the JAD's URL to the host
public class MoreGamesTest
{
    /**
     * Static, so the anonymous listener can append the text of each message the host shows.
     */
    private static final StringBuffer requests = new StringBuffer();

    @Test
    public void yesHandsTheUrlToTheHost() throws Exception
    {
        Message.addListener(new MessageListener()
        {
            public void showMessage(int level, String title, String text, Throwable e)
            {
                requests.append(text);
            }
        });
        final GameRunner runner = new GameRunner();
        runner.reachMainMenu(0, false);
        runner.tapRow(1);
        assertEquals(12, runner.menu().state);
        runner.waitFor("the dialog", new GameRunner.Condition() { public boolean holds() { return runner.menu().slideX == 0; } });
        runner.tapLeftSoftKey();
        assertEquals(7, runner.menu().state);
        // The request may come after the tap returns, so the test polls for it rather than
        // asserting at once.
        runner.waitFor("the request", new GameRunner.Condition() { public boolean holds() { return requests.length() > 0; } });
        assertTrue(requests.toString(), requests.toString().endsWith("http://127.0.0.1/"));
    }
}
