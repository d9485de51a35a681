/*
 * Starts with sound on and reads the private SoundPlayer and its five players by reflection,
 * checking each is at least realized. It then puts a recording proxy in slot 4 to check the calls
 * that playSound, stopSound and volumeUp make. playSound must make none while sound is off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

// the five sounds are media players made from the sound pack; playing, stopping and the volume steps reach them
public class SoundTest
{
    // a player of the host, standing in for slot 4, that notes what the game asks of it
    private static Player recordingPlayer(final StringBuffer calls)
    {
        // One handler serves both the player and the volume control that getControl returns, so
        // calls on either go into the same record, with setLevel's argument noted.
        InvocationHandler handler = new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
                calls.append(method.getName()).append(args != null && method.getName().equals("setLevel") ? args[0] : "").append(' ');
                if (method.getName().equals("getControl"))
                {
                    return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { VolumeControl.class }, this);
                }
                Class type = method.getReturnType();
                // A proxy can't return null for a primitive type, so int, long and boolean calls
                // get zero or false; all others get null.
                return type == int.class ? (Object) Integer.valueOf(0) : type == long.class ? (Object) Long.valueOf(0) : type == boolean.class ? (Object) Boolean.FALSE : null;
            }
        };
        return (Player) Proxy.newProxyInstance(SoundTest.class.getClassLoader(), new Class[] { Player.class }, handler);
    }

    @Test
    public void soundsAreLoadedPlayedStoppedAndTurnedUp() throws Exception
    {
        GameRunner runner = new GameRunner();
        runner.reachMainMenu(0, true);
        assertTrue(MainCanvas.soundRequested);
        SoundPlayer sound = (SoundPlayer) GameRunner.field(MainCanvas.class, "sound");
        Player[] players = (Player[]) GameRunner.field(sound, "players");
        assertEquals(5, players.length);
        for (int i = 0; i < players.length; i++)
        {
            assertNotNull("sound " + i, players[i]);
            assertTrue(players[i].getState() >= Player.REALIZED);
        }
        StringBuffer calls = new StringBuffer();
        players[4] = recordingPlayer(calls);
        MainCanvas.playSound(4);
        // playSound rewinds before starting: the record ends with stop, setMediaTime, start.
        assertTrue(calls.toString(), calls.toString().endsWith("stop setMediaTime start "));
        calls.setLength(0);
        MainCanvas.stopSound();
        assertTrue(calls.toString().startsWith("stop "));
        calls.setLength(0);
        MainCanvas.soundEnabled = false;
        MainCanvas.playSound(4);
        assertEquals("", calls.toString());
        calls.setLength(0);
        // Going by these calls, the volume starts at 0 here and each step adds 30, getting the
        // control anew each time, and it reaches the player even with sound off.
        MainCanvas.volumeUp();
        MainCanvas.volumeUp();
        assertEquals(60, sound.getVolume());
        assertEquals("getControl setLevel30 getControl setLevel60 ", calls.toString());
    }
}
