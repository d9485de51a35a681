/*
 * Feeds raw key codes to a TextEditor and reads letters back with getChar, which hands each letter
 * out only once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// multi-tap: a key cycles through its letters until it is left alone, then the next press starts a new letter
public class TextEditorTest
{
    @Test
    public void aKeyCyclesItsLettersUntilTheTimeout()
    {
        TextEditor editor = new TextEditor();
        editor.setActive(true);
        editor.processKey(50);
        assertEquals('a', editor.getChar());
        // A second read returns 0 because the pending letter was already taken.
        assertEquals(0, editor.getChar());
        editor.processKey(50);
        assertTrue(editor.isReplacing());
        assertEquals('b', editor.getChar());
        // A time 1.5 s ahead ends the cycle, so the next press of key 50 starts over at 'a'
        // instead of replacing.
        editor.update(System.currentTimeMillis() + 1500);
        editor.processKey(50);
        assertFalse(editor.isReplacing());
        assertEquals('a', editor.getChar());
        // Key 51 ('3') starts a new letter straight away, beginning at 'd'.
        editor.processKey(51);
        assertFalse(editor.isReplacing());
        assertEquals('d', editor.getChar());
    }

    @Test
    public void keysWithoutLettersMakeNothing()
    {
        TextEditor editor = new TextEditor();
        // While inactive, the editor produces no letter.
        editor.processKey(50);
        assertEquals(0, editor.getChar());
        editor.setActive(true);
        // Key 35 ('#') has no letters, so processKey returns it unchanged and no character is
        // made.
        assertEquals(35, editor.processKey(35));
        assertEquals(0, editor.getChar());
    }
}
