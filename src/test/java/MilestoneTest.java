/*
 * Checks prize money across one launch, with the tests sharing the canvas in name order. A
 * milestone after the fourth right answer sets what a lost round pays. A won level pays its top
 * prize and unlocks the next level, and winning level three unlocks the bonus shoot-out. Later
 * tests write questionIndex and difficulty directly to reach the last rung quickly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MilestoneTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        Phone.toMenu();
    }

    /**
     * Calls the canvas's getPrizeAmount for a rung and widens whatever Number it returns to long.
     */
    static long prize(int rung) throws Exception {
        return ((Number) Phone.call("getPrizeAmount", rung)).longValue();
    }

    @Test
    public void a_theFourthRightAnswerShowsTheMilestoneAndTwoMistakesThenPayItsPrize() throws Exception {
        Phone.newGameToQuestion();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                Phone.nextQuestion();
            }
            Phone.answer(true);
        }
        // The milestone dialog returns to state 20, which toBoard clears with fire before the
        // board appears.
        Phone.waitState(23);
        assertEquals(Phone.text(130), Phone.get("dialogText"));
        assertEquals(20, Phone.getInt("dialogReturnState"));
        Phone.toBoard();
        assertEquals(12, Phone.getInt("questionIndex"));
        Phone.nextQuestion();
        Phone.answerWrongToBoard(45);
        Phone.nextQuestion();
        Phone.answerWrongToBoard(66);
        // Two misses after the milestone end the round and pay prize(4), and questionIndex goes
        // back to 16 for a new round.
        assertEquals(prize(4), ((Long) Phone.get("money")).longValue());
        assertEquals(16, Phone.getInt("questionIndex"));
    }

    @Test
    public void b_fromTheLastRoundSetOnTheBoardWinningLevelOneAddsItsPrizeAndOpensLevelTwo() throws Exception {
        long before = (Long) Phone.get("money");
        long won = prize(16);
        // With questionIndex at 1, the next right answer wins the level.
        Phone.set("questionIndex", (byte) 1);
        Phone.nextQuestion();
        Phone.answer(true);
        Phone.waitState(23);
        assertTrue(((String) Phone.get("dialogText")).startsWith(Phone.text(121)));
        Phone.closeDialog();
        Phone.press(Phone.FIRE);
        Phone.waitState(24);
        assertEquals(before + won, ((Long) Phone.get("money")).longValue());
        assertEquals(2, Phone.getInt("unlockedLevel"));
        assertEquals(2, Phone.getInt("startLevel"));
        assertEquals(2, Phone.getInt("difficulty"));
    }

    @Test
    public void c_withLevelThreeAndItsLastRoundSetWinningUnlocksTheBonusShootout() throws Exception {
        Phone.press(Phone.FIRE);
        Phone.waitState(17);
        Phone.set("difficulty", (byte) 3);
        Phone.set("questionIndex", (byte) 1);
        Phone.nextQuestion();
        Phone.answer(true);
        Phone.closeDialog();
        Phone.press(Phone.FIRE);
        // the prize opens level 3 as well, so level select comes first
        Phone.waitState(24);
        assertEquals(3, Phone.getInt("unlockedLevel"));
        // The left soft key leaves level select for the menu, which then shows the bonus notice
        // and returns to the menu when it is closed.
        Phone.press(Phone.LS);
        Phone.waitFor("the bonus notice in the menu", () -> Phone.getInt("screenState") == 23
                && Phone.text(131).equals(Phone.get("dialogText")));
        assertTrue(Phone.is("bonusUnlocked"));
        assertEquals(8, Phone.getInt("dialogReturnState"));
    }
}
