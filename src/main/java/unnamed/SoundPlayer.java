/*
 * Contract for loading sounds into numbered slots and playing them.
 */
package unnamed;

public interface SoundPlayer
{
    void load(int slot, int id);

    void play(int slot);

    void stop();

    void setEnabled(boolean enabled);

    int getVolume();

    void applyVolume();
}
