import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnswerTest {

    @Test
    public void rightMovesUpWrongGivesASecondChanceThenEndsTheRound() throws Exception {
        Phone.boot();
        Phone.toMenu();
        Phone.newGameToQuestion();
        Phone.answer(true);
        Phone.waitState(17);
        assertEquals(15, Phone.getInt("questionIndex"));

        Phone.nextQuestion();
        int correct = Phone.getInt("correctAnswer");
        Phone.answer(false);
        assertEquals("the right answer is shown", correct, Phone.getInt("pendingChoice"));
        Phone.waitState(23);
        assertEquals(Phone.text(45), Phone.get("dialogText"));
        Phone.closeDialog();
        Phone.press(Phone.FIRE);
        Phone.waitState(17);
        assertEquals("same rung", 15, Phone.getInt("questionIndex"));
        assertTrue(Phone.is("extraLifeUsed"));

        Phone.nextQuestion();
        Phone.answer(false);
        Phone.waitState(23);
        assertEquals(Phone.text(66), Phone.get("dialogText"));
        Phone.closeDialog();
        Phone.press(Phone.FIRE);
        Phone.waitState(17);
        assertEquals("the round is over", 16, Phone.getInt("questionIndex"));
        assertEquals("no safe rung reached: nothing added", 0L, Phone.get("money"));
    }
}
