/*
 * Plays one level-one game to check answering: a right answer lowers questionIndex from 16 to 15,
 * a first wrong answer keeps the rung, reveals the right choice and spends the extra life, and a
 * second wrong answer ends the round with no money added.
 */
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
        // The first miss is met by dialog 45 and the second by dialog 66; answerWrongToBoard
        // asserts each text before closing it.
        Phone.answerWrongToBoard(45);
        assertEquals("the right answer was shown", correct, Phone.getInt("pendingChoice"));
        assertEquals("same rung", 15, Phone.getInt("questionIndex"));
        assertTrue(Phone.is("extraLifeUsed"));

        Phone.nextQuestion();
        Phone.answerWrongToBoard(66);
        assertEquals("the round is over", 16, Phone.getInt("questionIndex"));
        assertEquals("no safe rung reached: nothing added", 0L, Phone.get("money"));
    }
}
