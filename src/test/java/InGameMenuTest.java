/*
 * Walks the in-game menu that the left soft key opens during a question (phase 6). Fire on its
 * first item resumes, the next item toggles sound, and the third asks to quit, then returns to the
 * main menu with Continue offered. Moving left from the first item reaches exit, and confirming it
 * destroys the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class InGameMenuTest {

    @Test
    public void resumeToggleSoundQuitToMenuThenExitWithConfirmation() throws Exception {
        Phone.boot();
        Phone.toMenu();
        Phone.newGameToQuestion();
        Phone.answer(true);
        Phone.nextQuestion();
        Phone.press(Phone.LS);
        assertEquals(6, Phone.getInt("phase"));
        Phone.press(Phone.FIRE);
        assertEquals("resume", 0, Phone.getInt("phase"));
        boolean sound = Phone.is("soundOn");
        Phone.press(Phone.LS, Phone.RIGHT, Phone.FIRE);
        assertEquals(!sound, Phone.is("soundOn"));
        assertEquals(0, Phone.getInt("phase"));
        Phone.press(Phone.LS, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        Phone.waitState(23);
        assertEquals(Phone.text(52), Phone.get("dialogText"));
        Phone.press(Phone.FIRE);
        Phone.waitState(8);
        assertEquals("Continue is offered", 90, ((int[]) Phone.get("menuItems"))[0]);

        // Fire on Continue goes back into the game, so the exit path starts from a live question.
        Phone.press(Phone.FIRE);
        Phone.nextQuestion();
        Phone.press(Phone.LS, Phone.LEFT, Phone.FIRE);
        Phone.waitState(23);
        assertEquals(Phone.text(50), Phone.get("dialogText"));
        Phone.press(Phone.FIRE);
        Phone.waitState(-1);
        Phone.waitFor("the MIDlet destroyed", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != Phone.midlet);
        assertNotEquals(Phone.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
