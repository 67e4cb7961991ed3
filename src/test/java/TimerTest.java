import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimerTest {

    @Test
    public void whenTheClockRunsOutItIsTimesUpAndCountsAsAWrongAnswer() throws Exception {
        Phone.boot();
        Phone.toMenu();
        Phone.newGameToQuestion();
        // the 31 s wait is shortened through the canvas's own clock
        Phone.set("timerStartMs", System.currentTimeMillis() - 32000);
        Phone.waitFor("time's up", () -> Phone.getInt("phase") == 2);
        assertEquals(Phone.text(38), Phone.get("feedbackText"));
        assertEquals(19, Phone.getInt("nextScreenCode"));
        Phone.waitState(23);
        // a mistake on the first question ends the round at once
        assertEquals(Phone.text(66), Phone.get("dialogText"));
        assertEquals(19, Phone.getInt("dialogReturnState"));
    }
}
