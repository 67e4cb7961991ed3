/*
 * Checks pause handling: hideNotify writes the settings to the record store and freezes the game
 * clock, showNotify resumes to the prize board with the current question voided, and pauseApp
 * pauses again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HideShowTest {

    /**
     * Reads the sound flag as the second byte of record 1 in the TriviaSoccer store; opening with
     * false throws if the store does not exist yet.
     */
    static byte savedSound() throws Exception {
        RecordStore store = RecordStore.openRecordStore("TriviaSoccer", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record[1];
    }

    @Test
    public void hideSavesAndPausesShowVoidsTheQuestionAndPauseAppPauses() throws Exception {
        Phone.boot();
        Phone.toMenu();
        Phone.newGameToQuestion();
        Phone.press(Phone.LS, Phone.RIGHT, Phone.FIRE);
        assertFalse(Phone.is("soundOn"));
        assertEquals("not saved yet", 1, savedSound());

        Phone.onEventThread(() -> Phone.call("hideNotify") == null);
        assertTrue(Phone.is("paused"));
        assertEquals("saved on hide", 0, savedSound());
        long clock = (Long) Phone.get("timeRemainingMs");
        // The clock stays the same over 600 ms, which shows the game loop no longer counts down
        // while paused.
        Thread.sleep(600);
        assertEquals("the loop stands still", clock, ((Long) Phone.get("timeRemainingMs")).longValue());

        Phone.onEventThread(() -> Phone.call("showNotify") == null);
        assertFalse(Phone.is("paused"));
        Phone.waitState(17);
        assertFalse("the question is voided", Phone.is("questionReady"));
        Phone.nextQuestion();

        Phone.midlet.getClass().getMethod("pauseApp").invoke(Phone.midlet);
        assertTrue(Phone.is("paused"));
    }
}
