/*
 * Writes a copy of the game's JAD with the locale property set to French and starts the game from
 * it. The game must go straight to the sound question, with the locale forced and the texts in
 * French.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import game.GameMIDlet;

// one locale in the JAD: no language list, every text in that language from the sound question on
public class SingleLanguageTest
{
    @Test
    public void theOnlyLocaleIsUsed() throws Exception
    {
        String jad = new String(Files.readAllBytes(Paths.get("src/main/jad/DartPuzzle.jad")), "UTF-8");
        // The copy goes under target, so the source JAD stays as it is.
        File french = new File("target/french.jad");
        FileWriter writer = new FileWriter(french);
        writer.write(jad.replace("Glu-Locale: multi", "Glu-Locale: fr"));
        writer.close();
        final GameRunner runner = new GameRunner(french.getPath());
        // Waits for state 5 straight away: with one locale no language row is tapped.
        runner.waitFor("the sound question", new GameRunner.Condition() { public boolean holds() { return runner.menu().state == 5; } });
        assertEquals("fr", GameMIDlet.forceLocale);
        assertEquals("Activer le son ?", runner.canvas.getText(0));
    }
}
