/*
 * Plays one game through its lifelines in name order, each test sharing the canvas booted once
 * before them. The lifeline bar follows the four answers as selectedOption 5 to 8. Key 3 jumps
 * into the bar and lands on the first lifeline still available, so each test must leave the game
 * on the next board by answering right. The tests cover 50:50, the bar's skipping of removed
 * answers, the coach, the fans' vote and the arcade shoot-out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One game: each lifeline on its own question, in the order the lifeline bar offers them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LifelineTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        Phone.toMenu();
        Phone.newGameToQuestion();
    }

    /**
     * Reads the four lifeline flags; an entry turns false once its lifeline is used.
     */
    static boolean[] available() throws Exception {
        return (boolean[]) Phone.get("lifelineAvailable");
    }

    @Test
    public void a_fiftyFiftyRemovesTwoWrongAnswers() throws Exception {
        Phone.press('3');
        assertEquals(5, Phone.getInt("selectedOption"));
        Phone.press(Phone.FIRE);
        int[] removed = (int[]) Phone.get("removedAnswers");
        int correct = Phone.getInt("correctAnswer");
        assertNotEquals(removed[0], removed[1]);
        // Neither removed answer may be the right one or zero, and the cursor must move off both.
        assertTrue(removed[0] != correct && removed[1] != correct && removed[0] > 0 && removed[1] > 0);
        int selected = Phone.getInt("selectedOption");
        assertTrue(selected != removed[0] && selected != removed[1]);
        assertFalse(available()[0]);
        Phone.answer(true);
    }

    @Test
    public void b_upOrDownFromTheLifelineBarSkipsAnswersRemovedByFiftyFifty_setsBAndCRemoved() throws Exception {
        Phone.nextQuestion();
        // Writing removedAnswers directly fakes a 50:50 on B and C without spending a lifeline;
        // the fake is undone before answering.
        Phone.set("removedAnswers", new int[] { 2, 3 });
        Phone.press(Phone.DOWN);
        // DOWN from the cursor's starting place may land on A first, so a second DOWN is needed to
        // reach D.
        if (Phone.getInt("selectedOption") == 1) {
            Phone.press(Phone.DOWN);
        }
        assertEquals("B and C are skipped", 4, Phone.getInt("selectedOption"));
        Phone.press(Phone.LEFT);
        assertTrue("in the lifeline bar", Phone.getInt("selectedOption") > 4);
        Phone.press(Phone.UP);
        assertEquals(4, Phone.getInt("selectedOption"));
        Phone.press(Phone.LEFT, Phone.DOWN);
        assertEquals(1, Phone.getInt("selectedOption"));
        Phone.set("removedAnswers", new int[] { 0, 0 });
        Phone.answer(true);
    }

    @Test
    public void c_coachNamesAnAnswer() throws Exception {
        Phone.nextQuestion();
        Phone.press('3');
        assertEquals("the used 50:50 is skipped", 6, Phone.getInt("selectedOption"));
        Phone.press(Phone.FIRE);
        int named = Phone.getInt("lifelineAnswer");
        assertTrue(named >= 1 && named <= 4);
        assertEquals(named, Phone.getInt("selectedOption"));
        assertFalse(available()[1]);
        Phone.answer(true);
    }

    @Test
    public void d_fansVote() throws Exception {
        Phone.nextQuestion();
        Phone.press('3');
        assertEquals(7, Phone.getInt("selectedOption"));
        Phone.press(Phone.FIRE);
        assertEquals(1, ((int[]) Phone.get("choiceCounts"))[0]);
        assertFalse(available()[2]);
        Phone.answer(true);
    }

    @Test
    public void e_fromTheEighthRungSetOnTheBoardArcadePlaysAShootoutThatPicksTheAnswer() throws Exception {
        Phone.toBoard();
        // Forcing the rung to 8 on the board makes the arcade lifeline the one that key 3 lands on
        // at the fourth slot.
        Phone.set("questionIndex", (byte) 8);
        Phone.nextQuestion();
        Phone.press('3');
        assertEquals(8, Phone.getInt("selectedOption"));
        Phone.press(Phone.FIRE);
        Phone.waitState(21);
        assertTrue(Phone.is("arcadeUsed"));
        Phone.playShootout();
        Phone.waitFor("the picked answer's outcome", 30000, () -> {
            int state = Phone.getInt("screenState");
            return state == 17 || state == 19 || state == 23;
        });
        // Either outcome is accepted: a won shoot-out answers right and drops the rung to 7, while
        // a lost one answers wrong and leaves a dialog that returns to state 19.
        if (Phone.is("shootoutWon")) {
            assertEquals("won: the right answer", 7, Phone.getInt("questionIndex"));
        } else {
            Phone.waitState(23);
            assertEquals("lost: a wrong answer", 19, Phone.getInt("dialogReturnState"));
        }
    }
}
