/*
 * Boots a file-backed phone, switches sound off in the options, plays two correct answers and
 * leaves through the exit dialog. It waits for that MIDlet to be destroyed, then boots a second
 * one on the same home directory. Sound, question index, player name, money and the used 50:50
 * must all come back as saved, with Continue first in the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;

import org.junit.Test;

public class RestartTest {

    @Test
    public void soundChoiceAndTheGameSurviveAnExitAndRestartWithContinue() throws Exception {
        // A fresh temporary home keeps files from earlier runs out, so the second boot sees only
        // what this run wrote.
        System.setProperty("user.home", Files.createTempDirectory("rms").toString());
        Phone.boot("file");
        Phone.toMenu();
        Phone.select(91);
        assertEquals(98, ((int[]) Phone.get("menuItems"))[0]);
        Phone.press(Phone.FIRE);
        assertFalse("options: sound off", Phone.is("soundOn"));
        Phone.press(Phone.LS);
        Phone.waitFor("the main menu", () -> Phone.getInt("menuId") == 0);

        Phone.newGameToQuestion();
        Phone.press('3', Phone.FIRE);
        Phone.answer(true);
        Phone.nextQuestion();
        Phone.answer(true);
        Phone.waitState(17);
        Phone.press(Phone.LS);
        Phone.waitState(8);
        Phone.press(Phone.LEFT, Phone.FIRE);
        Phone.waitState(23);
        Phone.press(Phone.FIRE);
        // Booting again before the first MIDlet is gone could run two instances against the same
        // stored data.
        Phone.waitFor("the MIDlet destroyed", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != Phone.midlet);

        Phone.boot("file");
        Phone.waitState(23);
        Phone.press('0');
        assertFalse("the saved sound setting is kept", Phone.is("soundOn"));
        Phone.press('0', Phone.FIRE);
        Phone.waitState(8);
        assertEquals("Continue is offered first", 90, ((int[]) Phone.get("menuItems"))[0]);
        Phone.press(Phone.FIRE);
        Phone.waitState(17);
        assertEquals(14, Phone.getInt("questionIndex"));
        assertEquals("ad", Phone.get("storedPlayerName"));
        assertEquals(0L, Phone.get("money"));
        // Entry 0 must still read false after the restore, so a used lifeline is persisted and not
        // reset on load.
        assertFalse("the 50:50 stays used", ((boolean[]) Phone.get("lifelineAvailable"))[0]);
        Phone.nextQuestion();
        assertEquals(5, Phone.getInt("screenState"));
    }
}
