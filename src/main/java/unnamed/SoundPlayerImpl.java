/*
 * Keeps one MMAPI Player per slot, which load builds from a pack entry as MIDI and realizes at
 * once; play restarts a slot's player from the start, and stop, setEnabled and applyVolume walk
 * every slot. Errors are printed or ignored rather than thrown, so one failing slot leaves the
 * others working. The volume comes from MainCanvas.volume, and load sets no level, so applyVolume
 * must run after loading for new players to get it.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// plays the MIDI entries of the sound pack; a device without sound stays silent
public final class SoundPlayerImpl implements SoundPlayer
{
    private Player[] players;
    private boolean enabled = true;

    public SoundPlayerImpl(MainCanvas canvas, int slots)
    {
        players = new Player[slots];
    }

    public final void load(int slot, int id)
    {
        try
        {
            if (players[slot] != null)
            {
                // The old player is closed before the slot is replaced, which releases its
                // resources.
                players[slot].close();
            }
            players[slot] = Manager.createPlayer(new ByteArrayInputStream(SpriteLoader.pack.getBytes(id)), "audio/midi");
            if (players[slot] != null)
            {
                players[slot].realize();
            }
        }
        catch (Exception e)
        {
            System.out.println("sound " + id + " not loaded: " + e);
        }
    }

    public final void play(int slot)
    {
        Player player = players[slot];
        if (!enabled || player == null)
        {
            return;
        }
        try
        {
            // Stopping and rewinding first makes a sound that is still playing start again from
            // the beginning.
            player.stop();
            player.setMediaTime(0);
            player.start();
        }
        catch (Exception e)
        {
            System.out.println("sound " + slot + " not played: " + e);
        }
    }

    public final void stop()
    {
        for (int i = 0; i < players.length; i++)
        {
            try
            {
                if (players[i] != null)
                {
                    players[i].stop();
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    public final void setEnabled(boolean on)
    {
        enabled = on;
        if (!on)
        {
            stop();
        }
    }

    public final int getVolume()
    {
        return MainCanvas.volume;
    }

    public final void applyVolume()
    {
        for (int i = 0; i < players.length; i++)
        {
            try
            {
                // getControl returns null for a player with no volume control, and that slot is
                // left as it is.
                VolumeControl control = players[i] == null ? null : (VolumeControl) players[i].getControl("VolumeControl");
                if (control != null)
                {
                    control.setLevel(MainCanvas.volume);
                }
            }
            catch (Exception e)
            {
            }
        }
    }
}
