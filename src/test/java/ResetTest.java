/*
 * Drives a fresh game to its first question, answers it correctly, forces a nonzero money value,
 * then confirms the dialog reached from the menu. It then checks that money, difficulty, unlocked
 * level, question index and the save flag are back at their asserted starting values while the
 * stored player name survives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ResetTest {

    @Test
    public void withMoneySetResetAfterConfirmationRestartsAtTheNameEntryAndLeftSoftKeyGivesBackTheName() throws Exception {
        Phone.boot();
        Phone.toMenu();
        Phone.newGameToQuestion();
        Phone.answer(true);
        Phone.waitState(17);
        // Money is set nonzero so the later 0 proves the reset cleared it.
        Phone.set("money", 600000L);
        Phone.press(Phone.LS);
        Phone.waitState(8);
        Phone.select(91);
        Phone.press(Phone.RIGHT, Phone.FIRE);
        Phone.waitState(23);
        assertEquals(Phone.text(51), Phone.get("dialogText"));
        Phone.press(Phone.FIRE);
        Phone.waitState(6);
        assertEquals(0L, Phone.get("money"));
        assertEquals(1, Phone.getInt("difficulty"));
        assertEquals(1, Phone.getInt("unlockedLevel"));
        assertEquals(16, Phone.getInt("questionIndex"));
        assertFalse(Phone.is("hasSave"));
        Phone.press(Phone.LS);
        Phone.waitState(8);
        assertEquals("ad", Phone.get("storedPlayerName"));
    }
}
