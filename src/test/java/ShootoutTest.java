/*
 * Opens the locked bonus mode to see its refusal dialog, then sets the unlock flag and plays a
 * full shootout back to the menu. The ten result marks must each be a goal or a miss, and their
 * goal difference must match the game's own counters.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShootoutTest {

    @Test
    public void lockedUntilLevelThreeIsWonThenWithThatSetFiveKicksEachAndBackToTheMenu() throws Exception {
        Phone.boot();
        Phone.toMenu();
        Phone.press(Phone.RIGHT, Phone.FIRE);
        Phone.waitState(23);
        assertEquals(Phone.text(140), Phone.get("dialogText"));
        Phone.closeDialog();
        Phone.waitState(8);
        Phone.set("bonusUnlocked", true);
        Phone.press(Phone.FIRE);
        Phone.waitState(21);
        Phone.playShootout();
        Phone.waitState(8);
        int[] marks = (int[]) Phone.get("resultMarks");
        int player = 0;
        int opponent = 0;
        for (int i = 0; i < 10; i++) {
            // 1 a goal, 2 a miss or a save, for every kick of the last five pairs
            assertEquals(true, marks[i] == 1 || marks[i] == 2);
        }
        // Even indices are the player's kicks and odd ones the opponent's, so marks
        // 1,2,1,1,2,1,1,2,1,1 give player 4 and opponent 3.
        for (int i = 0; i < 10; i += 2) {
            player += marks[i] == 1 ? 1 : 0;
            opponent += marks[i + 1] == 1 ? 1 : 0;
        }
        int playerGoals = Phone.getInt("playerGoals");
        int opponentGoals = Phone.getInt("opponentGoals");
        // Only the difference is compared, so the check holds even if the totals also count kicks
        // outside these ten marks.
        assertEquals(playerGoals - opponentGoals, player - opponent);
    }
}
