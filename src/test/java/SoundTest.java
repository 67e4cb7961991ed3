/*
 * Answers the first dialog with FIRE and polls the first sound player until it reports STARTED,
 * then checks that sound 0 is the one playing.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

    @Test
    public void yesToTheSoundQuestionPlaysTheJingleThroughTheSoundQueue() throws Exception {
        Phone.boot();
        Phone.waitState(23);
        Phone.press(Phone.FIRE);
        // Playback starts asynchronously, so the poll allows up to 10000 ms.
        Phone.waitFor("the jingle's player to start", 10000, () -> {
            Player p = ((Player[]) Phone.get("players"))[0];
            return p != null && p.getState() == Player.STARTED;
        });
        assertEquals(0, Phone.getInt("currentSound"));
    }
}
