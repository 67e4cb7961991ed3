import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/**
 * Test helper: boots the packed MIDlet in MicroEmulator's headless host (one MIDlet a JVM) and
 * drives its canvas as a player would, through keyPressed/keyReleased on the event thread.
 */
final class Phone {

    static MIDlet midlet;
    static Class<?> canvasClass;
    static Object canvas;

    static final int UP = 1, DOWN = 2, LEFT = 3, RIGHT = 4, FIRE = 5, LS = 6, RS = 7;

    /** Boots the MIDlet with an in-memory record store. */
    static void boot() throws Exception {
        boot("memory");
    }

    /** Boots the MIDlet (again, after an exit); "file" keeps the record store under user.home. */
    static void boot(String rms) throws Exception {
        String jar = new File(System.getProperty("midlet.jar")).getAbsolutePath();
        final String[] args = { "-d", "quiz240x266/device.xml", "--rms", rms, jar };
        Thread host = new Thread(() -> org.microemu.app.Headless.main(args), "host");
        host.setDaemon(true);
        host.start();
        long end = System.currentTimeMillis() + 30000;
        MIDlet previous = midlet;
        while ((midlet = MIDletBridge.getCurrentMIDlet()) == null || midlet == previous
                || !midlet.getClass().getName().equals("cMIDlet")) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not start");
            }
            Thread.sleep(50);
        }
        canvasClass = midlet.getClass().getClassLoader().loadClass("TriviaGameCanvas");
        while ((canvas = midlet.getClass().getField("canvas").get(null)) == null) {
            Thread.sleep(20);
        }
    }

    /** From the start: sound on, intro, the name "ad" on a first run, to the main menu. */
    static void toMenu() throws Exception {
        waitState(23);
        press(FIRE, FIRE, FIRE);
        waitState(6);
        if (getInt("screenState") == 6 && !is("hasSave")) {
            press('2', '3', FIRE);
        }
        waitState(8);
    }

    /** From the main menu (item 0 = New game, no save): level 1, prize board, first question. */
    static void newGameToQuestion() throws Exception {
        long start = System.currentTimeMillis();
        press(FIRE);
        waitState(24);
        press(FIRE);
        waitState(17);
        press(FIRE);
        waitState(5);
        awaitAnswers(start);
    }

    /** Waits for all four answers of a question drawn after start, closing the tip dialogs first. */
    static void awaitAnswers(long start) throws Exception {
        waitFor("the answers", () -> {
            if (getInt("screenState") == 23 && is("inputEnabled")) {
                press('0');
            }
            return getInt("screenState") == 5 && is("answersShown") && ((Long) get("revealStartMs")) >= start;
        });
    }

    /** Picks the right answer, or the first wrong one still shown, and locks it in. */
    static void answer(boolean right) throws Exception {
        int correct = getInt("correctAnswer");
        int[] removed = (int[]) get("removedAnswers");
        int target = correct;
        for (int k = 4; !right && k >= 1; k--) {
            if (k != correct && removed[0] != k && removed[1] != k) {
                target = k;
            }
        }
        for (int i = 0; i < 5 && getInt("selectedOption") != target; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitFor("the answer's outcome", () -> {
            int state = getInt("screenState");
            int caller = getInt("dialogReturnState");
            return state == 17 || state == 19 || state == 20 || state == 23 && (caller == 19 || caller == 20);
        });
    }

    /** Answers wrong, checks the dialog that follows, closes it and goes on to the board. */
    static void answerWrongToBoard(int dialog) throws Exception {
        answer(false);
        waitState(23);
        org.junit.Assert.assertEquals(text(dialog), get("dialogText"));
        closeDialog();
        press(FIRE);
        waitState(17);
    }

    /** After a right answer: closes the milestone's celebration, if any, and waits for the board. */
    static void toBoard() throws Exception {
        waitFor("the prize board", () -> {
            int state = getInt("screenState");
            if (is("inputEnabled") && state == 23) {
                press('0');
            } else if (is("inputEnabled") && state == 20) {
                press(FIRE);
            }
            return state == 17;
        });
    }

    /** In a menu: moves right to the item with this string index and selects it. */
    static void select(int item) throws Exception {
        for (int i = 0; i < 8 && ((int[]) get("menuItems"))[getInt("menuIndex")] != item; i++) {
            press(RIGHT);
        }
        press(FIRE);
    }

    /** From the prize board to the next question with its answers shown. */
    static void nextQuestion() throws Exception {
        waitState(17);
        long start = System.currentTimeMillis();
        press(FIRE);
        waitState(5);
        awaitAnswers(start);
    }

    /** Closes the dialog on screen with a key that no dialog gives a meaning to. */
    static void closeDialog() throws Exception {
        waitState(23);
        press('0');
    }

    /** Plays a penalty shoot-out to its end: holds and releases 2 to shoot, presses 1 to dive. */
    static void playShootout() throws Exception {
        waitFor("the end of the shoot-out", 240000, () -> {
            int state = getInt("screenState");
            if (is("gameOver") && state != 21 && state != 23) {
                return true;
            }
            if (is("inputEnabled") && state == 23) {
                press('0');
            } else if (is("inputEnabled") && state == 21 && getInt("kickStep") < 0) {
                if (getInt("kickNumber") % 2 == 0) {
                    hold('2', 400);
                } else {
                    press('1');
                }
            }
            return false;
        });
    }

    static Field field(String name) throws Exception {
        Field f = canvasClass.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object get(String name) throws Exception {
        return field(name).get(canvas);
    }

    static int getInt(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    static boolean is(String name) throws Exception {
        return (Boolean) get(name);
    }

    static void set(String name, Object value) throws Exception {
        field(name).set(canvas, value);
    }

    /** Calls a method of the canvas (static or not) by name and argument count. */
    static Object call(String name, Object... args) throws Exception {
        for (Method m : canvasClass.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(canvas, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static String text(int index) throws Exception {
        return (String) call("lookupString", index);
    }

    interface Check {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Check check) throws Exception {
        waitFor(what, 20000, check);
    }

    static void waitFor(String what, long ms, Check check) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static void waitState(int state) throws Exception {
        waitFor("screenState " + state, () -> getInt("screenState") == state);
    }

    /** Runs code on the event thread, in order with paint, and waits for it. */
    static void onEventThread(Check code) throws Exception {
        final Exception[] failure = new Exception[1];
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                code.holds();
            } catch (Exception e) {
                failure[0] = e;
            }
            synchronized (done) {
                done[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            while (!done[0]) {
                done.wait(10000);
            }
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Presses and releases each key once the screen has painted and accepts input. */
    static void press(int... keys) throws Exception {
        for (int key : keys) {
            Thread.sleep(150);
            waitFor("input enabled", () -> is("inputEnabled"));
            onEventThread(() -> {
                call("keyPressed", key);
                call("keyReleased", key);
                return true;
            });
        }
    }

    /** Presses a key and holds it for the given time before releasing it. */
    static void hold(int key, long ms) throws Exception {
        Thread.sleep(150);
        waitFor("input enabled", () -> is("inputEnabled"));
        onEventThread(() -> call("keyPressed", key) == null);
        Thread.sleep(ms);
        onEventThread(() -> call("keyReleased", key) == null);
    }
}
