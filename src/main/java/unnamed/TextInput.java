/*
 * Edits a string through a TextEditor while active. begin opens editing on an initial string, and
 * handleKey passes keys to the editor. handleInput, run each update, reads one character and
 * commits, deletes or appends it. committed keeps the begin value until editing ends.
 */
package unnamed;

public class TextInput
{
    private boolean active;
    private String committed;
    private String buffer;

    private TextEditor editor;
    private TextGame owner;

    static
    {
        String[] modes = { "abc", "Abc", "ABC" };
    }

    public boolean cursorVisible; // the blinking cursor is shown

    public TextInput ( TextGame canvas )
    {
        owner = canvas;
        editor = new TextEditor();
    }

    public final void begin ( String input )
    {
        active = true;

        committed = buffer = input;

        editor.setActive(true);
    }

    public final boolean isActive     ()
    {
        return active;
    }

    public final String  getCommitted ()
    {
        return committed;
    }

    public final String  getBuffer    ()
    {
        return buffer;
    }

    public final int     handleKey    ( int key )
    {
        if (active)
        {
            key = editor.processKey(key);

            // At HighScoreScreen.maxNameLength, a pending editor key is cleared, the editor
            // reactivated and the cursor shown.
            if (  buffer.length() >= HighScoreScreen.maxNameLength
                  && editor.pendingKey > 0
                  && editor.pending == true
            )
            {
                editor.pending = false;
                editor.setActive(true);

                cursorVisible = true;
            }
        } else if (owner.isActionPressed() || key == 8 || key == 27)
        {
            // While inactive, the action key or codes 8 and 27 reopen editing on the current
            // buffer.
            begin(buffer);
        }

        return key;
    }

    public final boolean handleInput  ()
    {
        if (!active) return false;

        editor.update(owner.getTime());
        final char key;

        // Newline, or a pressed code of 8 or 27, accepts buffer and ends editing.
        if ((key = editor.getChar()) == '\n' || HighScoreScreen.pressedKey == 8 || HighScoreScreen.pressedKey == 27 )
        {
            committed = buffer;
            active = false;
            editor.setActive(false);
        }
        else if (key == '\b' || key == 127 || HighScoreScreen.pressedKey == 35 /* '#' */ )
        {
            if      ( buffer.length() > 0 )
            {
                System.out.println();
                buffer =  buffer.substring ( 0, buffer.length() - 1 ) ;
            }
            else
            {
                // Deleting from an empty buffer also ends editing, committing the empty string.
                committed = buffer;
                active = false;
                editor.setActive(false);
            }
        }
        else if (key != 0x20 && key > 0x20)
        {
            // In replace mode the new character takes the place of the last one.
            if ( editor.isReplacing() )
                if ( buffer.length() > 0 )
                    buffer = buffer.substring( 0, buffer.length() - 1 );

            buffer = buffer + key;
        }

        // True whenever editing is active, even if no key arrived.
        return true;
    }
}
