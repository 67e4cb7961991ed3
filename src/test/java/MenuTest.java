/*
 * Runs one launch through the main menu in name order, with all tests sharing the booted canvas:
 * first the start-up sound question, the intro and name entry, then help and credits. Exit comes
 * last, because it destroys the MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One launch: start, help, credits, then exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void a_startAsksForSoundShowsTheIntroAndTheNameEntryThenTheMenu() throws Exception {
        // The first dialog asks about sound, and the left soft key answers no.
        Phone.waitState(23);
        assertEquals(Phone.text(99), Phone.get("dialogText"));
        Phone.press(Phone.LS);
        Phone.waitState(7);
        assertFalse("left soft key: no sound", Phone.is("soundOn"));
        Phone.press('0');
        assertTrue(Phone.is("introSeen"));
        Phone.press(Phone.FIRE);
        Phone.waitState(6);
        // Keys 2 and 3 type a two-letter name, the shortest the entry accepts, before fire
        // confirms it.
        Phone.press('2', '3', Phone.FIRE);
        Phone.waitState(8);
        int[] items = (int[]) Phone.get("menuItems");
        // Only the first menuCount entries of menuItems are live, so the array is cut to that
        // length before comparing.
        assertArrayEquals(new int[] { 89, 96, 91, 93, 92, 94 }, Arrays.copyOf(items, Phone.getInt("menuCount")));
    }

    @Test
    public void b_helpPagesGoForwardAndBackAndLeaveAtEitherEnd() throws Exception {
        Phone.select(93);
        Phone.waitState(10);
        // Right steps the help pages from 0 up to 4. Two fires then reach the menu from page 3,
        // and left on page 0 leaves at once.
        for (int page = 1; page <= 4; page++) {
            Phone.press(Phone.RIGHT);
            assertEquals(page, Phone.getInt("optionsPage"));
        }
        Phone.press(Phone.LEFT);
        assertEquals(3, Phone.getInt("optionsPage"));
        Phone.press(Phone.FIRE, Phone.FIRE);
        Phone.waitState(8);
        Phone.select(93);
        Phone.waitState(10);
        assertEquals(0, Phone.getInt("optionsPage"));
        Phone.press(Phone.LEFT);
        Phone.waitState(8);
    }

    @Test
    public void c_creditsShowSeventeenPagesAndTheVersionFromTheManifest() throws Exception {
        Phone.select(92);
        Phone.waitState(9);
        // String 18 carries x.x.x, while the manifest's MIDlet-Version is read through the static
        // midlet field.
        assertTrue(Phone.text(18).contains("x.x.x"));
        Object midlet = Phone.midlet.getClass().getField("midlet").get(null);
        assertEquals("1.0.0", ((javax.microedition.midlet.MIDlet) midlet).getAppProperty("MIDlet-Version"));
        Phone.press(Phone.FIRE);
        assertEquals("fire does nothing", 0, Phone.getInt("creditsIndex"));
        // Right walks the credits up to page 16 and left steps back to 15; two rights then pass
        // the last page and return to the menu.
        for (int page = 1; page <= 16; page++) {
            Phone.press(Phone.RIGHT);
            assertEquals(page, Phone.getInt("creditsIndex"));
        }
        Phone.press(Phone.LEFT);
        assertEquals(15, Phone.getInt("creditsIndex"));
        Phone.press(Phone.RIGHT, Phone.RIGHT);
        Phone.waitState(8);
    }

    @Test
    public void d_exitAsksLeftSoftKeyCancelsFireEndsTheMidlet() throws Exception {
        Phone.press(Phone.LEFT, Phone.FIRE);
        Phone.waitState(23);
        assertEquals("Exit is reached with one left", Phone.text(50), Phone.get("dialogText"));
        // The left soft key cancels the exit dialog back to the menu; fire asks again and the
        // second fire confirms.
        Phone.press(Phone.LS);
        Phone.waitState(8);
        Phone.press(Phone.FIRE);
        Phone.waitState(23);
        Phone.press(Phone.FIRE);
        Phone.waitState(-1);
        Phone.waitFor("the MIDlet destroyed", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != Phone.midlet);
        assertNotEquals(Phone.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
