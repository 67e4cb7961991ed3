/*
 * Shares one booted phone on the main menu across three tests. They check the menu labels, then
 * walk all 400 question records checking that their answer placeholders resolve, are distinct and
 * fit the screen, then start a real game question.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order runs the menu test before the question test moves the shared phone off the menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StringTableTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        Phone.toMenu();
    }

    /**
     * && binds before ||, so this flags a string starting with "rand", one under 7 characters
     * starting with "AC", one under 4 characters like "A12", or exactly R plus one digit; "A123"
     * passes.
     */
    static boolean isToken(String answer) {
        return answer.startsWith("rand") || answer.length() < 7 && answer.startsWith("AC")
                || answer.length() < 4 && answer.matches("A[0-9].*") || answer.matches("R[0-9]");
    }

    @Test
    public void menuShowsItsRealLabels() throws Exception {
        int[] items = (int[]) Phone.get("menuItems");
        assertEquals(89, items[Phone.getInt("menuIndex")]);
        assertEquals("New game", Phone.text(89));
        assertEquals("Select", Phone.get("okLabel"));
    }

    @Test
    public void recordsAllLoadWithFourDrawableAnswers() throws Exception {
        String[] answers = (String[]) Phone.get("answerTexts");
        // Records are 6 strings long from index 452, so question 2 starts at 464; parseInt throws
        // if a record's first field is not a number.
        for (int q = 0; q < 400; q++) {
            final int record = 452 + q * 6;
            Integer.parseInt(Phone.text(record));
            for (int k = 1; k < 5; k++) {
                // Fields record+2 to record+5 go into answer slots 1 to 4, the slots the resolver
                // rewrites.
                answers[k] = Phone.text(record + 1 + k);
            }
            for (int k = 0; k < 6; k++) {
                assertFalse("empty field in question " + q, Phone.text(record + k).isEmpty());
            }
            // Resolution runs on its own thread so that a looping resolver fails after 2000 ms
            // instead of hanging the suite; an exception nulls slot 1 to fail the check below.
            Thread resolve = new Thread(() -> {
                try {
                    Phone.call("resolveAnswerTokens");
                } catch (Exception e) {
                    answers[1] = null;
                }
            });
            resolve.start();
            resolve.join(2000);
            assertFalse("tokens of question " + q + " never resolve", resolve.isAlive());
            Set<String> seen = new HashSet<>();
            for (int k = 1; k < 5; k++) {
                String a = answers[k];
                assertTrue("question " + q + " cannot resolve its tokens", a != null && !isToken(a));
                assertTrue("question " + q + " repeats " + a, seen.add(a));
                // Only answers over 19 characters can wrap, and the line count from layoutText
                // must stay at 3 or fewer.
                if (a.length() > 19) {
                    int lines = (Integer) Phone.call("layoutText", a + " ", 19, 5);
                    assertTrue("answer too long to draw in question " + q + ": " + a, lines <= 3);
                }
            }
        }
    }

    @Test
    public void startedQuestionShowsFourDistinctResolvedAnswers() throws Exception {
        Phone.newGameToQuestion();
        String[] answers = (String[]) Phone.get("answerTexts");
        assertTrue(answers[0].trim().length() > 10);
        Set<String> seen = new HashSet<>();
        for (int k = 1; k < 5; k++) {
            assertFalse(answers[k], isToken(answers[k]) || answers[k].isEmpty() || "DUMMY".equals(answers[k]));
            seen.add(answers[k]);
        }
        // Four entries in the set prove that no two resolved answers are equal.
        assertEquals(4, seen.size());
        int correct = Phone.getInt("correctAnswer");
        assertTrue(correct >= 1 && correct <= 4);
    }
}
