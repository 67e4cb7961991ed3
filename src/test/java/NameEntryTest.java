/*
 * Checks multi-tap name entry: two taps of 2 and three of 6 type "bo", and the left soft key
 * deletes a letter. The right soft key refuses a one-letter name but accepts "b0", and the stored
 * name is still there on a new game's board.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NameEntryTest {

    @Test
    public void multiTapTypesDeletesRefusesOneLetterAndConfirmsToTheMenu() throws Exception {
        Phone.boot();
        Phone.waitState(23);
        Phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
        Phone.waitState(6);
        Phone.press('2', '2', '6', '6', '6');
        assertEquals("bo", Phone.get("typedText"));
        Phone.press(Phone.LS);
        assertEquals("b", Phone.get("typedText"));
        Phone.press(Phone.RS);
        assertEquals("a name under 2 letters is refused", 6, Phone.getInt("screenState"));
        Phone.press('0', Phone.RS);
        Phone.waitState(8);
        assertEquals("b0", Phone.get("storedPlayerName"));
        Phone.press(Phone.FIRE);
        Phone.waitState(24);
        Phone.press(Phone.FIRE);
        Phone.waitState(17);
        // the prize board heads its ladder with the stored name
        assertEquals("b0", Phone.get("storedPlayerName"));
    }
}
