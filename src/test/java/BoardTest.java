/*
 * Checks the prize board after a right answer: the left soft key returns to the main menu, which
 * then offers Continue (string 90) first, and fire on it brings back the same board and its next
 * question.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BoardTest {

    @Test
    public void fireGoesOnAndLeftSoftKeyReturnsToTheMenuWithContinue() throws Exception {
        Phone.boot();
        Phone.toMenu();
        Phone.newGameToQuestion();
        Phone.answer(true);
        Phone.waitState(17);
        Phone.press(Phone.LS);
        Phone.waitState(8);
        assertEquals(90, ((int[]) Phone.get("menuItems"))[0]);
        Phone.press(Phone.FIRE);
        Phone.waitState(17);
        assertEquals(15, Phone.getInt("questionIndex"));
        Phone.nextQuestion();
        assertEquals(5, Phone.getInt("screenState"));
    }
}
