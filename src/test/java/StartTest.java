/*
 * Boots to the first dialog and checks that the font, string table and MIDI data are loaded at
 * their exact sizes, then that FIRE moves on with sound switched on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsThroughLoadingToTheSoundQuestionAndFireLeadsToTheIntro() throws Exception {
        Phone.boot();
        Phone.waitState(23);
        assertEquals(12, Phone.getInt("dialogId"));
        assertTrue("font loaded", ((Object[]) Phone.get("fonts"))[1] != null);
        // Exact counts fail the test on any change to the resource files.
        assertEquals(2852, Phone.getInt("stringCount"));
        assertEquals(10234, ((byte[]) Phone.get("midiData")).length);
        Phone.press(Phone.FIRE);
        Phone.waitState(7);
        assertTrue(Phone.is("soundOn"));
    }
}
