/*
 * Checks level select on a fresh game: only level 1 is unlocked, right cycles 1, 2, 3 and back to
 * 1, and fire on a locked level leaves the screen as it is. Fire on level 1 opens its prize board
 * at rung 16 with all four lifelines.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelSelectTest {

    @Test
    public void levelOneIsOpenTwoAndThreeAreLockedAndFireStartsTheBoard() throws Exception {
        Phone.boot();
        Phone.toMenu();
        Phone.press(Phone.FIRE);
        Phone.waitState(24);
        assertEquals(1, Phone.getInt("startLevel"));
        assertEquals(1, Phone.getInt("unlockedLevel"));
        Phone.press(Phone.RIGHT, Phone.FIRE);
        assertEquals(2, Phone.getInt("startLevel"));
        Phone.press(Phone.RIGHT, Phone.FIRE);
        assertEquals(3, Phone.getInt("startLevel"));
        assertEquals("fire on a locked level does nothing", 24, Phone.getInt("screenState"));
        Phone.press(Phone.RIGHT);
        assertEquals(1, Phone.getInt("startLevel"));
        Phone.press(Phone.FIRE);
        Phone.waitState(17);
        assertEquals(1, Phone.getInt("difficulty"));
        assertEquals(16, Phone.getInt("questionIndex"));
        assertArrayEquals(new boolean[] { true, true, true, true }, (boolean[]) Phone.get("lifelineAvailable"));
        // The new game's first question then opens on screen state 5.
        Phone.nextQuestion();
        assertEquals(5, Phone.getInt("screenState"));
    }
}
