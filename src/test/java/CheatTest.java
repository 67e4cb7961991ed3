/*
 * Checks the key-sequence cheats. In the main menu *#13 opens the shoot-out in cheat mode, which
 * the test quits back to the menu through its confirmation dialog. On a question, key 1 answers
 * right. On the prize board, * and #004 each show a dialog, and the latter's text ends in 4 and
 * sets savedIndex to 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheatTest {

    @Test
    public void starHash13OpensTheShootoutAndTheBoardCheatsPickTheQuestion() throws Exception {
        Phone.boot();
        Phone.toMenu();
        Phone.press('*', '#', '1', '3');
        Phone.waitState(23);
        assertEquals(Phone.text(116), Phone.get("dialogText"));
        assertTrue(Phone.is("cheatMode"));
        Phone.closeDialog();
        Phone.press(Phone.RIGHT, Phone.FIRE);
        Phone.waitFor("the first kick's hint", () -> Phone.text(75).equals(Phone.get("dialogText")));
        Phone.closeDialog();
        Phone.waitState(21);
        Phone.press(Phone.LS);
        Phone.waitFor("quit to menu?", () -> Phone.text(52).equals(Phone.get("dialogText")));
        Phone.press(Phone.FIRE);
        Phone.waitState(8);

        Phone.newGameToQuestion();
        Phone.press('1');
        Phone.toBoard();
        assertEquals("1 answers right", 15, Phone.getInt("questionIndex"));
        Phone.press('*');
        Phone.waitState(23);
        assertEquals(Phone.text(119), Phone.get("dialogText"));
        Phone.closeDialog();
        Phone.press('#', '0', '0', '4');
        Phone.waitState(23);
        assertEquals(Phone.text(118) + 4, Phone.get("dialogText"));
        Phone.closeDialog();
        Phone.nextQuestion();
        // The first answer text is compared with its trailing space, as the canvas keeps it.
        assertEquals(Phone.text(452 + 3 * 6 + 1) + " ", ((String[]) Phone.get("answerTexts"))[0]);
        assertEquals(4, Phone.getInt("savedIndex"));
    }
}
