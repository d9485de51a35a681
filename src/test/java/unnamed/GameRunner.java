package unnamed;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game's MIDlet in MicroEmulator's headless host on a 240x400 touch screen,
 * with the properties of the game's JAD, and taps through the host's pointer input.
 */
public final class GameRunner
{
    public final MainCanvas canvas;

    public GameRunner() throws Exception
    {
        this("src/main/jad/DartPuzzle.jad");
    }

    public GameRunner(String jad) throws Exception
    {
        // The system class loader lets tests read the same statics the running game uses.
        Headless.main(new String[] { "--usesystemclassloader", "--device", "devices/touch240x400.xml",
                "--propertiesjad", jad, "game.GameMIDlet" });
        // The MIDlet has 10 s to show its canvas.
        long end = System.currentTimeMillis() + 10000;
        while (!(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof MainCanvas))
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("the MIDlet showed no game canvas");
            }
            Thread.sleep(20);
        }
        canvas = (MainCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    public interface Condition
    {
        boolean holds();
    }

    public void waitFor(String what, Condition condition) throws InterruptedException
    {
        // Each condition gets 20 s before the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (!holds(condition))
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    private static boolean holds(Condition condition)
    {
        try
        {
            return condition.holds();
        }
        catch (RuntimeException e)
        {
            // A RuntimeException counts as not yet, e.g. a screen object still null.
            return false;
        }
    }

    public void frames(int count) throws InterruptedException
    {
        // 60 ms per frame, over the loop's 40 ms target.
        Thread.sleep(count * 60L);
    }

    public void tap(int x, int y) throws InterruptedException
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(x, y);
        // Press and release are taken apart so the game sees two separate events.
        eventsTaken();
        display.pointerReleased(x, y);
        eventsTaken();
    }

    // waits until the game loop has taken the queued pointer events, then a frame or two for their effect
    private void eventsTaken() throws InterruptedException
    {
        waitFor("the game to take the pointer event", new Condition()
        {
            public boolean holds()
            {
                try
                {
                    return ((java.util.Vector) field(InputHandler.class, "queue")).isEmpty();
                }
                catch (Exception e)
                {
                    // Rethrown unchecked so holds treats a failed read as not yet.
                    throw new RuntimeException(e.toString());
                }
            }
        });
        frames(3);
    }

    // the level-select cell of board index i (the last index is the practice box)
    public void tapBoardCell(int i) throws InterruptedException
    {
        tap(GameState.cellXs[i] + GameState.cellWidth / 2, GameState.cellYs[i] + GameState.cellHeight / 2);
    }

    // level 1 from the main menu, its tutorial pages tapped through and its demonstration throw ended
    public void startFirstLevel(boolean practice) throws InterruptedException
    {
        tapRow(0);
        frames(3);
        if (practice)
        {
            // The practice box is toggled before level 1 is chosen.
            tapBoardCell(GameState.rows * GameState.cols - 1);
        }
        tapBoardCell(0);
        for (int page = 0; page < 3; page++)
        {
            waitFor("tutorial page " + page, new Condition() { public boolean holds() { return menu().slideX == 0; } });
            // Each of the three pages is tapped once its slide has settled.
            tap(120, 250);
        }
        // Level 1 opens with a demonstration throw, which must end before aiming.
        waitFor("the end of the demonstration", new Condition() { public boolean holds() { return !Dart.demoThrow && Dart.aimReady; } });
        frames(3);
    }

    // holds a touch on the play area until the power pulse reaches power, then lets go and waits for the throw to end
    public void throwDart(final int power) throws InterruptedException
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(120, 250);
        waitFor("the power pulse", new Condition() { public boolean holds() { return canvas.gameScreen.dart.charge >= power; } });
        display.pointerReleased(120, 250);
        // First the throw must start, then end; waiting only for aimReady would return at once.
        waitFor("the throw", new Condition() { public boolean holds() { return !Dart.aimReady; } });
        waitFor("the end of the throw", new Condition() { public boolean holds() { return Dart.aimReady || Dart.isLevelComplete() || Dart.isGameOver(); } });
        frames(2);
    }

    // the middle of touch row i as the screen last published it
    public void tapRow(int i) throws InterruptedException
    {
        tap(MainCanvas.slotX + MainCanvas.slotWidth / 2, MainCanvas.slotYs[i] + MainCanvas.slotHeight / 2);
    }

    public void tapLeftSoftKey() throws InterruptedException
    {
        // 10 px inside the button's top-left corner.
        tap(MainCanvas.buttonX[0] + 10, MainCanvas.buttonY[0] + 10);
    }

    public void tapRightSoftKey() throws InterruptedException
    {
        tap(MainCanvas.buttonX[1] + 10, MainCanvas.buttonY[1] + 10);
    }

    // a private member of the game, for what the screen shows but keeps to itself
    public static Object field(Object owner, String name) throws Exception
    {
        // A Class means a static field, read with a null receiver.
        java.lang.reflect.Field field = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    public MainMenuScreen menu()
    {
        return canvas.mainMenu;
    }

    // from the start to the main menu: language row, yes or no to sound, a tap on the title
    public void reachMainMenu(int language, boolean sound) throws InterruptedException
    {
        // slotHeight above 0 means the rows are laid out and can be tapped.
        waitFor("the language list", new Condition() { public boolean holds() { return menu().state == 4 && MainCanvas.slotHeight > 0; } });
        tapRow(language);
        waitFor("the sound question", new Condition() { public boolean holds() { return menu().state == 5 && menu().slideX == 0; } });
        if (sound)
        {
            tapLeftSoftKey();
        }
        else
        {
            tapRightSoftKey();
        }
        waitFor("the press-to-continue screen", new Condition() { public boolean holds() { return menu().state == 6; } });
        // Any tap on the title goes on.
        tap(120, 200);
        waitFor("the main menu", new Condition() { public boolean holds() { return menu().state == 7; } });
        frames(3);
    }
}
