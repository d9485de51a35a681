/*
 * Runnable that asks the MIDlet owning the menu's canvas to open GameMIDlet.upsellUrl through
 * platformRequest.
 */
package unnamed;

import game.GameMIDlet;

import javax.microedition.io.ConnectionNotFoundException;

final class UpsellLauncher implements Runnable
{
    private MainMenuScreen screen;

    UpsellLauncher(MainMenuScreen menuScreen)
    {
        screen = menuScreen;
    }

    public final void run()
    {
        try
        {
            System.out.println("Connection established:");
            MainMenuScreen.getCanvas(screen).midlet.platformRequest(GameMIDlet.upsellUrl);
        }
        catch (ConnectionNotFoundException ex)
        {
            // If the platform cannot handle the request, the exception is only printed and run
            // returns normally.
            ex.printStackTrace();
        }
    }
}
