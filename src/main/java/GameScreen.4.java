/*
 * Turns each key press into changes to the game's shared static fields. What a key does depends on
 * the current state number, and in state 5 also on subState. The render and update code reads
 * these same fields, so each branch sets flags such as redraw, canSelectItem and startRequested in
 * a set order. Before dispatching, key codes are made non-negative, and keys are dropped until
 * inputEnabled is set or while a shoot-out kick is running. Confirm and back keys move between
 * states through setState, often after saveGame, resetGame, prepareLevel or updateScore, and the
 * next key press reads the new state.
 */
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Contains methods for rendering and managing the games states
 */
public final class GameScreen extends GameCanvas implements Runnable
{
    // key presses are ignored until this flag is set
    public static boolean inputEnabled = false;

    // off-screen buffer and its graphics
    static Image offscreen;
    /**
     * Drawing target for offscreen. State 20 replaces offscreen with a new 176 by 204 image, so
     * this must be fetched again after every such replacement or drawMenuItems would draw on the
     * discarded image.
     */
    static Graphics offscreenGraphics;
    /**
     * Set on every key in state 5, including keys that are then ignored, and after several state
     * changes.
     */
    static boolean redraw;
    /**
     * The first confirm in state 19 only arms this. A later confirm, while it is set and
     * questionIndex is below 16, pays the refill bonus.
     */
    static boolean upgradeArmed = false;
    /**
     * Set to true after a quick item is used and cleared when a level starts from state 17.
     */
    static boolean pendingAction = true;
    /**
     * Flipped by the star key (42) in state 17 while codeEntry is on. The message shown reports
     * the new value.
     */
    static boolean levelCheatToggle = false;
    /**
     * Set from a three-digit level code as the level minus one, so it falls in 0 to 849.
     */
    static int selectedLevel = 0;
    /**
     * Turns on the level-code keys in state 17 and the answer shortcut on key 49 in state 5.
     */
    static boolean codeEntry = false;

    // the last four key presses
    static int[] keyHistory =
    { 0, 0, 0, 0 };

    /**
     * Set to true when flashPhase passes 3 in state 20.
     */
    static boolean roundOver = false;
    /**
     * Holds the value roundOver had before the end of a round set it.
     */
    static boolean lastRoundOver = true;
    // keeps track of how much has been scrolled in the info menu
    static int menuScroll = 0;

    // holds the loaded images
    static Image titleImage;
    static Image overlayImage;
    static Image backBuffer;
    static Image iconTop;
    static Image iconMid;
    static Image iconBottom;
    static Image boardImage;
    static Image cardImage;
    static Image cursorImage;
    static Image frameImage;
    static Image panelImage;
    static Image buttonImage;
    static Image logoImage;
    static Image fontImage;
    /**
     * Loaded on the first key press in state 8 if it is still null, and released when a page is
     * confirmed in state 24.
     */
    static Image splashImage;

    /**
     * Set whenever a level or state is started from a confirm. In state 17 it also stops key 20
     * from counting as a confirm.
     */
    static boolean startRequested;
    /**
     * Cursor in the subState 6 options list. It wraps within 0 to 3.
     */
    static int optionIndex;
    static int currentSetting;
    static boolean seedPending;
    /**
     * Page cursor in state 24. It cycles through 1 to 3 and is copied into flashPhase on confirm.
     */
    static byte pageIndex = 0;
    /**
     * Cursor in state 5. Values 1 to 4 are answer slots and 5 to 8 are quick-access items.
     */
    static int menuSelection;
    static boolean levelLoaded = false;
    /**
     * Reset to 31000 each time a level starts from state 17.
     */
    static long timeLimit = 31000L;
    /**
     * Replaced by a new String built from playerName when a new profile is confirmed.
     */
    static String nameCopy = new String("DUMMY");
    // contains the player name (copied from user input)
    static String playerName;
    // Level/Score variables
    static long money = 0L;
    static byte cMode = 1;
    /**
     * Starts at 16. Key handling tests it against 0, 4, 8, 12 and 16, and buying the refill in
     * state 19 sets it back to 16. Item 8 and the quick menu check whether it is above 8.
     */
    static byte questionIndex = 16;
    /**
     * Upper limit for the page that can be confirmed in state 24.
     */
    static byte difficulty = 1;
    /**
     * Runs from 1 to 3. It goes up by one each time questionIndex reaches 0 in state 20, and the
     * round ends once it passes 3.
     */
    static byte flashPhase = 1;
    /**
     * Entries 0, 1 and 2 say whether quick items 5, 6 and 7 can still be used. A use sets the
     * entry to false, and a confirm in state 24 sets all three back to true.
     */
    static boolean[] answerDone = new boolean[4];
    /**
     * Set when quick item 8 is used and cleared by a confirm in state 24. While it is set, item 8
     * is skipped in navigation.
     */
    static boolean bonusUnlocked = false;
    static int currentQuestion;
    static int currentSelection;
    static int correctAnswer;
    /**
     * While set, quick items do nothing and key 51 will not open the quick menu. Every successful
     * quick-item use sets it.
     */
    static boolean actionBusy = false;
    /**
     * Holds two answer slots, 1 to 4, that the up and down keys step over.
     */
    static int[] activeOptions = new int[2];
    /**
     * Passed to stopPlayer when sound is switched off from the options list.
     */
    static int selectedIndex = -1;
    static boolean soundOn = true;
    /**
     * Picks where the sound prompt (dialog kind 12) leads: state 7 when false, state 6 when true.
     * New-profile confirms clear it.
     */
    static boolean dirty = false;
    /**
     * Graphics passed to every showMessage call in this handler.
     */
    static Graphics canvasGraphics;
    /**
     * Page cursor in state 9. Stepping below 0 or to 12 or above leaves to state 8.
     */
    public static int menuIndex;
    static String titleText = "";
    static String subtitleText = "";
    /**
     * Set to null before large allocations or state changes in states 19 and 20, with System.gc
     * requested right after.
     */
    static Image background;
    static boolean answerPending = false;
    /**
     * In subState 2 keys are ignored until this exceeds 18.
     */
    static long frameCounter = 0L;
    /**
     * Start time for the answer reveal. After a shoot-out it is set one second in the future.
     */
    static long lastFrameTime = 0L;
    /**
     * Read by subState 2, where 19 leads to the reveal in subState 5. Written as 5 when state 11
     * leads to state 19.
     */
    static int nextState;
    static boolean inGame = true;
    static boolean levelPending = false;
    static long lastTick = 0L;
    static boolean busy2 = false;
    static boolean firstRound = false;
    static int menuCount;
    /**
     * Cursor in the level list in state 8. It wraps within 0 to menuCount minus 1.
     */
    static int cellsLeft;
    static boolean hasSubmenu;
    /**
     * Compared with fixed values to choose what a confirm or back does. In subState 3 the values
     * 1, 2, 3, 4 and 7 are tested, and in state 11 the values 1, 2, 3, 8 and 10.
     */
    static int nameLength;
    public static boolean gridVisible = true;
    static long lastSaveMillis = 0L;
    /**
     * One-shot latch for confirms. A confirm clears it so repeated presses do nothing until it is
     * set true again; options 2 and 3 in subState 6 set it true themselves before showing their
     * message.
     */
    static boolean canSelectItem = true;
    /**
     * When set, the back key in state 17 calls saveGame before resetting. A confirm in state 24
     * clears it.
     */
    static boolean busy = false;
    static int bonusPoints = 0;
    /**
     * Selects the branch of keyPressed. It starts at 1, which has no key handling here.
     */
    static int state = 1;
    static int subState = 0;
    /**
     * Time of the last accepted level start in state 8. It is used for a 200 ms debounce.
     */
    static long animStart;
    /**
     * Instance field, unlike most of the others. The first key in state 7 only sets it, so the
     * screen cannot be closed by the same key that reached it.
     */
    public boolean done = false;
    /**
     * Set to 4 on every page change in state 24, together with animReverse, which gives the
     * direction.
     */
    public int slideFrames = 0;
    public boolean animReverse = false;
    /**
     * Reset to 0 on every page change in state 24 and when state 24 is entered from state 20.
     */
    static int charIndex = 0;
    /**
     * Reset to 171 at the same points as charIndex.
     */
    static int maxWidth = 171;
    public static boolean drawing = true;
    static GameSprite goalSprite = null;
    // intro sprite
    static GameSprite kickerSprite = null;
    /**
     * Picked from keeperChoice when a dive is chosen in state 21.
     */
    static int keeperFrame = 1;
    static int keeperChoice = 0;
    static int shotChoice = 0;
    /**
     * -1 means no kick is running. Any value of 0 or more makes keyPressed drop every key while
     * the state is 21.
     */
    static int kickStep = -1;
    /**
     * State to enter when a message dialog closes after the shoot-out ends. A value of 8 also lets
     * the back key in state 21 show the exit message.
     */
    static int shootoutReturnState = -1;
    /**
     * Its parity picks what a digit key does in state 21: even values start the charge, odd values
     * choose a dive.
     */
    static int kickNumber;
    static boolean charging = false;
    /**
     * When set, adds one second to lastFrameTime on an answer confirm. A level start from state 17
     * clears it.
     */
    public static boolean fromShootout;
    public static boolean gameOver;
    /**
     * Entries 1 to 4 are cleared at every level start from state 17. Entry 0 is not touched here.
     */
    static boolean[] optionDisabled = new boolean[5];
    /**
     * Picks which key table state 23 uses: 1, 2, 3, 11, 12, 101 and 102 are handled.
     */
    private static int dialogKind;
    /**
     * State that a back key in state 23 returns to. Kinds 101 and 102 return to it on any key.
     */
    private static int dialogReturn;
    /**
     * Checked only when a message dialog closes back into state 21. It then moves kickNumber on by
     * one and is cleared.
     */
    public static boolean pendingNextQuestion = false;

    /**
     * Called by GameCanvas for each key press. Its result comes entirely from changes to static
     * fields, plus calls such as setState, saveGame and playSound. Key 49 with codeEntry on calls
     * this method again with 22.
     */
    protected final void keyPressed(int keyCode)
    {
        // Requests garbage collection on every key press, before any check, so this happens even
        // when input is disabled.
        System.gc();
        // Set before the inputEnabled check, so ignored keys also set it.
        drawing = true;
        // key presses are ignored until the game is ready
        if (!inputEnabled)
            return;
        // poll negative value
        if (keyCode < 0)
            keyCode = -keyCode;
        // ignore keys while a shoot-out kick is under way
        if (state == 21 && kickStep >= 0)
            return;

        // Each case is one screen state. A case that changes state leaves the rest of this call
        // alone; the next key press sees the new state.
        switch (state)
        {
            case 5:
                // Set before the subState filters, so a key that is then ignored still asks for a
                // redraw.
                redraw = true;
                switch (subState)
                {
                    // Answer selection. Both answer slots 1 to 4 and quick items 5 to 8 are moved
                    // through here.
                    case 0:
                        // Only listed keys pass, and only while canSelectItem is true. Any other
                        // key leaves the subState unchanged.
                        if (keyCode != 21 && keyCode != 49 && keyCode != 54
                                && keyCode != 50 && keyCode != 51
                                && keyCode != 52 && keyCode != 48
                                && keyCode != 131072 && keyCode != 262144
                                && keyCode != 56 && keyCode != 53
                                && keyCode != 20 && keyCode != 57
                                && keyCode != 2 && keyCode != 5 && keyCode != 1
                                && keyCode != 6 && keyCode != 22
                                || !canSelectItem)
                        {
                            break;
                        }
                        if (questionIndex > 8 && keyCode == 32768)
                        {
                            return;
                        }
                        // This block runs before the inner switch. A confirm on answer slots 1-4
                        // enters subState 4 at once. The confirm case below then overwrites
                        // currentQuestion with menuSelection, so the final value is the slot just
                        // chosen. After a shoot-out lastFrameTime is put 1000 ms in the future.
                        if ((keyCode == 22 || keyCode == 53 || keyCode == 20)
                                && menuSelection >= 1 && menuSelection <= 4)
                        {
                            // Runs before the inner switch below, so the confirm case there sees
                            // subState already set to 4 and canSelectItem already cleared.
                            setState(5);
                            subState = 4;
                            currentQuestion = currentSelection;
                            lastFrameTime = System.currentTimeMillis()
                                    + (fromShootout ? 1000 : 0);
                            canSelectItem = false;
                        }
                        switch (keyCode)
                        {
                            case 1:
                            case 50:
                                // move the cursor UP
                                if (menuSelection > 4)
                                {
                                    // clear off the menu items
                                    drawMenuItems(offscreenGraphics, false, 0);
                                    // we go to the last normal index which
                                    // is 4, skipping active options
                                    menuSelection = 4;
                                    // Coming up from the quick menu steps down from slot 4 past up
                                    // to two active slots. For example, activeOptions {4, 3}
                                    // leaves menuSelection at 2.
                                    if (activeOptions[0] == 4
                                            || activeOptions[1] == 4)
                                        menuSelection--;
                                    if (menuSelection == 3 && (activeOptions[0] == 3
                                            || activeOptions[1] == 3))
                                        menuSelection--;
                                } else if (menuSelection >= 0
                                        && menuSelection <= 4)
                                {
                                    // The loop runs twice, so a wrap to 4 still skips active
                                    // slots. Example: slot 2 with activeOptions {1, 4}. It moves
                                    // to 1, skips to 0 and wraps to 4 in the first pass, then
                                    // skips 4 in the second pass and stops at 3.
                                    menuSelection--;
                                    // make sure the user skips any active
                                    // options
                                    for (int i = 1; i <= 2; ++i)
                                    {
                                        if (menuSelection < 1)
                                            menuSelection = 4;
                                        if (menuSelection == 4
                                                && (activeOptions[0] == 4 || activeOptions[1] == 4))
                                            menuSelection--;
                                        if (menuSelection == 3
                                                && (activeOptions[0] == 3 || activeOptions[1] == 3))
                                            menuSelection--;
                                        if (menuSelection == 2
                                                && (activeOptions[0] == 2 || activeOptions[1] == 2))
                                            menuSelection--;
                                        if (menuSelection == 1
                                                && (activeOptions[0] == 1 || activeOptions[1] == 1))
                                            menuSelection--;
                                    }
                                }
                                break;
                            case 2:
                            case 52:
                                // Includes 4, so pressing left on answer slot 4 also enters the
                                // quick items: 4 drops to 3, wraps to 8, then moves down past any
                                // unusable items.
                                if (menuSelection >= 4 && menuSelection <= 8)
                                {
                                    menuSelection--;
                                    // make sure the user skips any unusable
                                    // options
                                    for (int i = 1; i <= 2; ++i)
                                    {
                                        // Quick items cycle 5-8. Item 8 is skipped once it is
                                        // unlocked or while questionIndex is above 8, and items 5-7
                                        // are skipped after they are used. Key 51 refuses to open
                                        // this menu when none of them is usable, so the cycle
                                        // normally finds one.
                                        if (menuSelection <= 4)
                                            menuSelection = 8;
                                        if (menuSelection == 8
                                                && (questionIndex > 8 || bonusUnlocked))
                                            menuSelection--;
                                        if (menuSelection == 7
                                                && !answerDone[2])
                                            menuSelection--;
                                        if (menuSelection == 6
                                                && !answerDone[1])
                                            menuSelection--;
                                        if (menuSelection == 5
                                                && !answerDone[0])
                                            menuSelection--;
                                    }
                                }
                                break;
                            case 5:
                            case 54:
                                // Pressing right on slot 4 moves to 5 and then up past unusable
                                // items. For example, with answerDone[0] false and answerDone[1]
                                // true it stops at 6. Going past 8 wraps to 5.
                                if (menuSelection >= 4 && menuSelection <= 8)
                                {
                                    menuSelection++;
                                    // make sure the user skips any unusable
                                    // options
                                    for (int i = 1; i <= 2; ++i)
                                    {
                                        if (menuSelection > 8)
                                        {
                                            menuSelection = 5;
                                        }
                                        if (menuSelection == 5
                                                && !answerDone[0])
                                            menuSelection++;
                                        if (menuSelection == 6
                                                && !answerDone[1])
                                            menuSelection++;
                                        if (menuSelection == 7
                                                && !answerDone[2])
                                            menuSelection++;
                                        if (menuSelection == 8
                                                && (questionIndex > 8 || bonusUnlocked))
                                            menuSelection++;
                                    }
                                }
                                break;
                            case 6:
                            case 56:
                                if (menuSelection > 4)
                                {
                                    // clear off the menu items
                                    drawMenuItems(offscreenGraphics, false, 0);
                                    // Down from the quick menu starts at slot 1 and steps past up
                                    // to two active slots. With activeOptions {1, 2} it lands on
                                    // 3.
                                    menuSelection = 1;
                                    if (activeOptions[0] == 1
                                            || activeOptions[1] == 1)
                                        menuSelection++;
                                    if (menuSelection == 2 && (activeOptions[0] == 2
                                            || activeOptions[1] == 2))
                                        menuSelection++;
                                } else if (menuSelection >= 0
                                        && menuSelection <= 4)
                                {
                                    // An active slot 4 jumps straight to 1 instead of to 5, and
                                    // the second pass then rechecks 1 to 3. Example: slot 3 with
                                    // activeOptions {4, 1} becomes 4, then 1, then 2.
                                    menuSelection++;
                                    // make sure the user skips any active
                                    // options
                                    for (int i = 1; i <= 2; ++i)
                                    {
                                        if (menuSelection > 4)
                                            menuSelection = 1;
                                        if (menuSelection == 1
                                                && (activeOptions[0] == 1 || activeOptions[1] == 1))
                                            menuSelection++;
                                        if (menuSelection == 2
                                                && (activeOptions[0] == 2 || activeOptions[1] == 2))
                                            menuSelection++;
                                        if (menuSelection == 3
                                                && (activeOptions[0] == 3 || activeOptions[1] == 3))
                                            menuSelection++;
                                        if (menuSelection == 4
                                                && (activeOptions[0] == 4 || activeOptions[1] == 4))
                                            menuSelection = 1;
                                    }
                                }
                                break;
                            case 20:
                            case 22:
                            case 53:
                                // choose option or special menu item (if
                                // x > 4)
                                if (menuSelection >= 1 && menuSelection <= 4)
                                {
                                    // currentSelection copies the slot as well, so subState 3 can
                                    // restore currentQuestion for a retry of the same answer.
                                    currentQuestion = menuSelection;
                                    currentSelection = currentQuestion;
                                    canSelectItem = false;
                                    break;
                                }
                                // Cleared before the quick item is checked, so a confirm on an
                                // unusable item still uses up the latch.
                                canSelectItem = false;
                                // other option
                                switch (menuSelection)
                                {
                                    case 5:
                                        if (answerDone[0])
                                        {
                                            // The sound plays while the item is still available
                                            // even if actionBusy blocks its use. The item is spent
                                            // only when it actually runs.
                                            playSound(6, 1);
                                            if (!actionBusy)
                                            {
                                                actionBusy = true;
                                                useHelpOption();
                                                answerDone[0] = false;
                                                pendingAction = true;
                                            }
                                        }
                                        break;
                                    case 6:
                                        if (answerDone[1])
                                        {
                                            playSound(7, 1);
                                            if (!actionBusy)
                                            {
                                                actionBusy = true;
                                                useReplayOption();
                                                answerDone[1] = false;
                                                pendingAction = true;
                                            }
                                        }
                                        break;
                                    case 7:
                                        if (answerDone[2])
                                        {
                                            playSound(8, 1);
                                            if (!actionBusy)
                                            {
                                                actionBusy = true;
                                                useMapOption();
                                                answerDone[2] = false;
                                                pendingAction = true;
                                            }
                                        }
                                        break;
                                    case 8:
                                        // The bonus item is usable only while questionIndex is at
                                        // most 8 and it has not yet been unlocked this round.
                                        if (!actionBusy && questionIndex <= 8
                                                && !bonusUnlocked)
                                        {
                                            actionBusy = true;
                                            playSound(5, 1);
                                            // Marks item 8 as used before leaving for state 25, so
                                            // the quick menu no longer offers it.
                                            bonusUnlocked = true;
                                            setState(25);
                                            subState = 0;
                                            levelPending = true;
                                            inGame = false;
                                            busy2 = true;
                                            // clear off the screen of
                                            // quick access items
                                            clearQuickMenu();
                                            pendingAction = true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // The back key opens the options list in subState 6 with the cursor on
                            // the first entry.
                            case 21:
                                setState(5);
                                subState = 6;
                                optionIndex = 0;
                                break;
                            case 49:
                                // go back to first item, or select the
                                // answer when codes are enabled
                                if (menuSelection > 4)
                                {
                                    drawMenuItems(offscreenGraphics, false, 0);
                                    menuSelection = 1;
                                } else if (codeEntry)
                                {
                                    // Uses correctAnswer as the slot and runs the confirm path
                                    // again with key 22. canSelectItem is still true at this
                                    // point, so that call is not filtered out.
                                    menuSelection = correctAnswer;
                                    keyPressed(22);
                                }
                                break;
                            case 51:
                                // show quick access menu
                                if (actionBusy)
                                    break;
                                // The quick menu is drawn before the check for usable items, so it
                                // appears even when the key then does nothing else.
                                drawMenuItems(offscreenGraphics, true, 0);
                                // Equivalent to none of items 5 to 7 being usable and item 8 being
                                // unavailable (already used, or questionIndex above 8). In that
                                // case the cursor does not move.
                                if (!answerDone[0] && !answerDone[2]
                                        && !answerDone[1]
                                        && (bonusUnlocked || !bonusUnlocked
                                                && questionIndex > 8))
                                {
                                    break;
                                }
                                // Picks the first usable item among 5 to 7, else 8. For example,
                                // answerDone {false, false, true} gives 7, and all three false
                                // gives 8.
                                if (menuSelection <= 4)
                                {
                                    // we go to the first special index
                                    // which is 5
                                    menuSelection = 5;
                                    if (!answerDone[0])
                                    {
                                        menuSelection++;
                                        if (!answerDone[1])
                                        {
                                            menuSelection++;
                                            if (!answerDone[2])
                                                menuSelection++;
                                        }
                                    }
                                    break;
                                }
                                // clear off the menu items
                                drawMenuItems(offscreenGraphics, false, 0);
                                // Pressing key 51 again while in the quick menu clears it and goes
                                // back to slot 1.
                                menuSelection = 1;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        // Any key is accepted, but only after more than 18 frames. setState(17) is
                        // the default and is overridden by the two checks below.
                        if (frameCounter > 18L)
                        {
                            subState = 0;
                            setState(17);
                            lastSaveMillis = System.currentTimeMillis();

                            if (nextState == 19)
                            {
                                setState(5);
                                subState = 5;
                                currentSelection = correctAnswer;
                                lastFrameTime = System.currentTimeMillis();
                            } else if (questionIndex == 0 || questionIndex == 4
                                    || questionIndex == 8 || questionIndex == 12
                                    || questionIndex == 16)
                            {
                                setState(20);
                                if (questionIndex == 0)
                                {
                                    if (flashPhase == 1 || flashPhase == 2)
                                        playSound(14, 1);
                                    else if (flashPhase == 3)
                                        playSound(15, 1);
                                } else
                                    playSound(13, 1);
                                seedPending = true;
                            }
                        }
                        break;
                    case 3:
                        // Only the confirm keys and key 21 act here, and both do the same thing.
                        if (keyCode != 22 && keyCode != 53 && keyCode != 20
                                && keyCode != 21)
                        {
                            break;
                        }
                        // handle additional menu options created by
                        // dialogs
                        if (hasSubmenu)
                        {
                            // Each check stands on its own, but nameLength holds a single value,
                            // so at most one of them runs.
                            if (nameLength == 7)
                            {
                                setState(17);
                                startRequested = true;
                                redraw = true;
                            }
                            if (nameLength == 1)
                            {
                                setState(-1);
                            }
                            if (nameLength == 2)
                            {
                                saveGame();
                                setState(6);
                                dirty = false;
                            }
                            if (nameLength == 3)
                            {
                                saveGame();
                                resetGame(0);
                                // State 8 is reached after a save and a full reset, and
                                // prepareLevel runs last so it sees the reset values.
                                setState(8);
                                bonusPoints = 0;
                                subState = 0;
                                prepareLevel();
                            }
                            if (nameLength == 4)
                            {
                                // RETRY LEVEL
                                setState(5);
                                subState = 4;
                                currentQuestion = currentSelection;
                                lastFrameTime = System.currentTimeMillis();
                            }
                            break;
                        }
                        // Without a submenu, values 3 and 4 return to answering in subState 0, and
                        // every other value leads to state 8. The second check overrides the
                        // setState(8) from the else branch.
                        if (nameLength == 3)
                        {
                            setState(5);
                            subState = 0;
                        } else
                            setState(8);
                        if (nameLength == 4)
                        {
                            setState(5);
                            subState = 0;
                        }
                        break;
                    case 6:
                        // Only movement, confirm and back keys act here, and only while
                        // canSelectItem is true.
                        if (keyCode != 21 && keyCode != 2 && keyCode != 22
                                && keyCode != 5 && keyCode != 54
                                && keyCode != 52 && keyCode != 53
                                && keyCode != 20 || !canSelectItem)
                        {
                            break;
                        }
                        switch (keyCode)
                        {
                            case 2:
                            case 52:
                                optionIndex--;
                                // Moving up from 0 wraps to 3. Moving down uses modulo, so 3 goes
                                // to 0.
                                if (optionIndex < 0)
                                    optionIndex = 3;
                                break;
                            case 5:
                            case 54:
                                optionIndex = (optionIndex + 1) % 4;
                                break;
                            case 20:
                            case 22:
                            case 53:
                                // Entries 0 and 1 leave the latch cleared. Entries 2 and 3 set it
                                // back first because they open a message dialog instead.
                                canSelectItem = false;
                                playSound(4, 1);
                                subState = 0;
                                switch (optionIndex)
                                {
                                    case 0:
                                        setState(5);
                                        subState = 0;
                                        break;
                                    case 1:
                                        // toggle music
                                        soundOn = !soundOn;
                                        // Music is stopped only when sound is turned off. Turning
                                        // it back on starts nothing here.
                                        if (!soundOn)
                                            stopPlayer(selectedIndex);
                                        break;
                                    case 2:
                                        canSelectItem = true;
                                        showMessage(canvasGraphics,
                                                getText(47), 2, 1);
                                        break;
                                    case 3:
                                        canSelectItem = true;
                                        showMessage(canvasGraphics,
                                                getText(45), 2, 3);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 21:
                                setState(5);
                                subState = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        // Confirm returns to answering in subState 0. Back calls setState(-1).
                        switch (keyCode)
                        {
                            case 20:
                            case 22:
                            case 53:
                                subState = 0;
                                setState(5);
                                break;
                            case 21:
                                setState(-1);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                // Every key code is passed on together with a null second argument.
                handleNameInput(keyCode, null);
                break;
            case 7:
                // Uses the instance field done. Once it is set, only confirm keys lead on to state
                // 6.
                if (!done)
                {
                    done = true;
                    break;
                }
                if (keyCode != 53 && keyCode != 20 && keyCode != 22)
                {
                    break;
                }
                setState(6);
                break;
            case 8:
                titleImage = null;
                // An IOException is ignored and splashImage stays null, so the next key press in
                // this state tries the load again.
                if (splashImage == null)
                {
                    try
                    {
                        splashImage = Image.createImage("/splash.png");
                    } catch (IOException e)
                    {
                    }
                }

                // Shifts the history by one so index 3 always holds the newest key.
                keyHistory[0] = keyHistory[1];
                keyHistory[1] = keyHistory[2];
                keyHistory[2] = keyHistory[3];
                keyHistory[3] = keyCode;

                // the sequence *#13 is recognised but has no effect
                if (keyHistory[0] == 42 && keyHistory[1] == 35
                        && keyHistory[2] == 49 && keyHistory[3] == 51)
                {
                }
                switch (keyCode)
                {
                    case 2:
                    case 52:
                        // progress through level selection
                        cellsLeft--;
                        // Wraps the list. With menuCount 5, pressing left at 0 goes to 4 and
                        // pressing right at 4 goes to 0. gridVisible is set true so the grid shows
                        // after a move.
                        if (cellsLeft < 0)
                            cellsLeft = menuCount - 1;
                        gridVisible = true;
                        break;
                    case 5:
                    case 54:
                        // progress through level selection
                        cellsLeft++;
                        if (cellsLeft >= menuCount)
                            cellsLeft = 0;
                        gridVisible = true;
                        break;
                    case 20:
                    case 22:
                    case 53:
                        // Starts a level only while canSelectItem is true and at least 200 ms
                        // after the last accepted start. animStart is updated before the start
                        // call.
                        if (!canSelectItem
                                || System.currentTimeMillis() - animStart < 200L)
                        {
                            break;
                        }
                        animStart = System.currentTimeMillis();
                        canSelectItem = false;
                        startSelectedLevel();
                        break;
                    case 21:
                        leaveLevelSelect();
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                switch (keyCode)
                {
                    case 2:
                    case 21:
                    case 52:
                        // Keys 21 and 22 also page here, backwards and forwards, and stepping past
                        // either end resets the game and goes to state 8.
                        menuIndex--;
                        if (menuIndex < 0)
                        {
                            menuIndex = 0;
                            setState(8);
                            resetGame(0);
                        }
                        break;
                    case 5:
                    case 22:
                    case 54:
                        menuIndex++;
                        if (menuIndex >= 12)
                        {
                            menuIndex = 0;
                            setState(8);
                            resetGame(0);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                switch (keyCode)
                {
                    case 2:
                    case 21:
                    case 52:
                        // get previous page
                        menuScroll--;
                        answerPending = false;
                        break;
                    case 5:
                    case 20:
                    case 22:
                    case 53:
                    case 54:
                        // skip to next page
                        menuScroll++;
                        answerPending = false;
                        break;
                    default:
                        break;
                }
                // Pages 0 to 5 stay in this state. Paging to -1 or 6 leaves for state 8.
                if (menuScroll <= 5 && menuScroll >= 0)
                {
                    break;
                }
                setState(8);
                subtitleText = getText(75);
                break;
            case 11:
                if (keyCode != 22 && keyCode != 53 && keyCode != 20
                        && keyCode != 21)
                {
                    break;
                }
                // Both texts are reset before the key is checked further, so they change for back
                // and confirm alike.
                titleText = "";
                subtitleText = getText(75);
                if (keyCode != 22 && keyCode != 53 && keyCode != 20)
                {
                    // This is the back path. Value 10 stays in state 11, 8 goes to state 19 with
                    // nextState 5, 3 returns to state 5, and any other value goes to state 8.
                    if (nameLength == 10)
                    {
                        break;
                    }
                    if (nameLength == 8)
                    {
                        setState(19);
                        nextState = 5;
                        lastFrameTime = System.currentTimeMillis();
                        break;
                    }
                    if (nameLength == 3)
                    {
                        setState(5);
                        break;
                    }
                    setState(8);
                    break;
                }
                // This is the confirm path. Values 1, 2 and 3 lead to a change of state; any other
                // value stays in state 11.
                if (nameLength == 1)
                {
                    setState(-1);
                }
                if (nameLength == 2)
                {
                    // Starts a new profile: the name is copied, the game saved, score and phase
                    // reset, and updateScore called after the reset values are set.
                    nameCopy = new String(playerName);
                    saveGame();
                    setState(6);
                    dirty = false;
                    subtitleText = "";
                    money = 0L;
                    flashPhase = 1;
                    updateScore();
                }
                if (nameLength == 3)
                {
                    saveGame();
                    resetGame(0);
                    setState(8);
                }
                break;
            case 17:
                // History is kept here as in state 8, so a code can span keys pressed on either
                // screen.
                keyHistory[0] = keyHistory[1];
                keyHistory[1] = keyHistory[2];
                keyHistory[2] = keyHistory[3];
                keyHistory[3] = keyCode;
                if (codeEntry)
                {
                    // '#' followed by three digits jumps to that level
                    if (keyHistory[0] == 35)
                    {
                        System.out.println("_pressedKeys[0] == KEY_POUND");
                        for (int i = 1; i < 4; i++)
                        {
                            // Key 20 is stored as the digit 5 (53), so it can stand for 5 inside a
                            // code.
                            if (keyHistory[i] == 20)
                            {
                                keyHistory[i] = 53;
                            }
                        }
                        // Decodes the three digits after '#'. Example: '#', '1', '2', '5' gives
                        // 125, selectedLevel 124 and firstRound true. A non-digit gives a value
                        // outside 1 to 850, and nothing happens.
                        int level = (keyHistory[1] - 48) * 100
                                + (keyHistory[2] - 48) * 10
                                + (keyHistory[3] - 48);
                        if (level <= 850 && level >= 1)
                        {
                            showMessage(canvasGraphics, new StringBuffer()
                                    .append(getText(113)).append(level)
                                    .toString(), 1, 101);
                            selectedLevel = level - 1;
                            firstRound = true;
                        }
                    }
                    if (keyCode == 42)
                    {
                        levelCheatToggle = !levelCheatToggle;
                        if (levelCheatToggle)
                        {
                            showMessage(canvasGraphics, getText(114), 1, 101);
                        } else
                        {
                            showMessage(canvasGraphics, getText(115), 1, 101);
                        }
                    }
                    // 53 is both the digit 5 and a confirm key. If a '#' is among the last three
                    // keys the method returns, so typing a code does not start the level. A '5'
                    // that completes a code clears the history and returns too.
                    if (keyCode == 53)
                    {
                        for (int i = 1; i < 4; i++)
                        {
                            if (keyHistory[i] == 35)
                            {
                                return;
                            }
                        }
                        if (keyHistory[0] == 35)
                        {
                            for (int i = 0; i < 4; i++)
                            {
                                keyHistory[i] = 0;
                            }
                            return;
                        }
                    }
                }
                // 22 and 53 always confirm. 20 confirms only while startRequested is false. Back
                // saves first when busy is set, then resets and goes to state 8.
                if (keyCode != 22 && keyCode != 53
                        && (keyCode != 20 || startRequested))
                {
                    if (keyCode == 21)
                    {
                        if (busy)
                        {
                            saveGame();
                        }
                        resetGame(0);
                        setState(8);
                    }
                    break;
                }
                titleImage = null;
                // Saves before starting when questionIndex is at its full value of 16.
                if (questionIndex == 16)
                {
                    saveGame();
                }
                // Resets the per-level flags before the level begins. optionDisabled entries 1 to
                // 4 are cleared so every answer slot starts enabled.
                pendingAction = false;
                fromShootout = false;
                timeLimit = 31000L;
                inGame = false;
                setState(5);
                subState = 0;
                startRequested = true;
                optionDisabled[1] = false;
                optionDisabled[2] = false;
                optionDisabled[3] = false;
                optionDisabled[4] = false;
                break;
            case 19:
                if (keyCode != 22 && keyCode != 53 && keyCode != 20)
                {
                    break;
                }
                background = null;
                System.gc();
                lastTick = System.currentTimeMillis();
                // At 16 nothing is bought, and the call goes straight on to prepareLevel and state
                // 17.
                if (questionIndex != 16)
                {
                    // first time this menu item is selected
                    if (!upgradeArmed)
                    {
                        // The first confirm only arms the purchase. A second confirm while still
                        // in this state pays it.
                        upgradeArmed = true;
                    }
                    // upgrade was selected and confirmed by the user
                    else
                    {
                        int oldBuffer = 0;
                        switch (questionIndex)
                        {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                oldBuffer = 4;
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                oldBuffer = 8;
                                break;
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                                oldBuffer = 12;
                                break;
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                                oldBuffer = 16;
                                break;
                            default:
                                break;
                        }
                        // The refill bonus rounds the current buffer up to the next tier of 4. For
                        // example, questionIndex 6 makes oldBuffer 8 and adds calculateBonus(8).
                        // questionIndex 0 falls to the default, leaves oldBuffer at 0 and adds
                        // calculateBonus(16).
                        money += calculateBonus(16 - oldBuffer);
                        questionIndex = 16;
                    }
                }
                updateScore();
                prepareLevel();
                setState(17);
                break;
            case 20:
                if (keyCode != 53 && keyCode != 22 && keyCode != 20)
                {
                    break;
                }
                // The first confirm after subState 2 set seedPending only clears it, so a key held
                // from the previous screen does not pass this screen at once.
                if (seedPending)
                {
                    seedPending = false;
                    break;
                }
                background = null;
                backBuffer = null;
                System.gc();
                // Frees the old buffers and requests collection before creating a new 176 by 204
                // off-screen image.
                offscreen = Image.createImage(176, 204);
                offscreenGraphics = offscreen.getGraphics();
                updateScore();
                lastSaveMillis = System.currentTimeMillis();
                // questionIndex 0 closes a phase: the game is saved, a bonus of calculateBonus(16)
                // is added and flashPhase goes up by one. After phase 3 the round ends; otherwise
                // state 24 lets the player pick the next page.
                if (questionIndex == 0)
                {
                    // save the highscore
                    saveGame();
                    money += calculateBonus(16);
                    updateScore();
                    flashPhase++;
                    prepareLevel();
                    if (flashPhase > 3)
                    {
                        resetGame(0);
                        lastRoundOver = roundOver;
                        roundOver = true;
                        // Checks the state after resetGame and prepareLevel have run, and leaves
                        // state 24 in place if it is already set.
                        if (state != 24)
                        {
                            setState(8);
                        }
                        break;
                    }
                    if (state != 24)
                    {
                        charIndex = 0;
                        maxWidth = 171;
                        setState(24);
                        startRequested = true;
                        redraw = true;
                        menuSelection = 5;
                    }
                    break;
                }
                // Other tiers (4, 8, 12, 16) go straight on to the next level in state 17.
                prepareLevel();
                setState(17);
                startRequested = true;
                redraw = true;
                subState = 0;
                break;
            case 21:
                switch (keyCode)
                {
                    case 21:
                        // The back key shows the exit message only when the shoot-out will return
                        // to state 8. Otherwise it is ignored.
                        if (shootoutReturnState == 8)
                        {
                            showMessage(canvasGraphics, getText(47), 2, 1);
                            System.gc();
                        }
                        break;
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 54:
                        // While kickNumber is even, any of these digit keys only starts the
                        // charge and picks no dive. Dialog kinds 101 and 102 increment
                        // kickNumber when pendingNextQuestion is set.
                        if (kickNumber % 2 == 0)
                        {
                            charging = true;
                            kickStep = 0;
                            break;
                        }
                        // keeperChoice equals the digit pressed: 49 gives 1, 50 gives 2, 51 gives 3, 52
                        // gives 4, and 54 gives 6. Setting kickStep to 0 makes the guard at the
                        // top of keyPressed ignore all keys until kickStep goes negative again.
                        keeperChoice = keyCode - 49 + 1;
                        // Called in this order after keeperChoice is set. setBallOffsets receives
                        // shotChoice as it stands after chooseCpuShot returns.
                        rollCpuPower();
                        chooseCpuShot();
                        setBallOffsets(shotChoice);
                        kickStep = 0;
                        // Maps the dive to a keeper frame: choices 1 and 4 give 3, choice 2 gives
                        // 5, and choices 3 and 6 give 4.
                        switch (keeperChoice)
                        {
                            case 1:
                                keeperFrame = 3;
                                break;
                            case 2:
                                keeperFrame = 5;
                                break;
                            case 3:
                                keeperFrame = 4;
                                break;
                            case 4:
                                keeperFrame = 3;
                                break;
                            case 5:
                                keeperFrame = 2;
                                break;
                            case 6:
                                keeperFrame = 4;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 23:
                // Confirm keys accept the dialog and key 21 returns to dialogReturn. Kinds 101 and
                // 102 close on any key.
                switch (dialogKind)
                {
                    case 1:
                        switch (keyCode)
                        {
                            case 20:
                            case 22:
                            case 53:
                                // Accepting the exit resets the game and goes to state 8. Leaving
                                // the shoot-out (dialogReturn 21) also drops both sprites so they
                                // can be collected.
                                resetGame(0);
                                System.out.println("Back to mm");
                                setState(8);
                                if (dialogReturn == 21)
                                {
                                    kickerSprite = null;
                                    goalSprite = null;
                                    System.gc();
                                }
                                break;
                            case 21:
                                setState(dialogReturn);
                                System.out.println(new StringBuffer()
                                        .append("in confirm exit")
                                        .append(state).toString());
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (keyCode)
                        {
                            case 20:
                            case 22:
                            case 53:
                                // Does the same as the new-profile confirm in state 11, and also
                                // sets pageIndex to 1.
                                nameCopy = new String(playerName);
                                saveGame();
                                setState(6);
                                dirty = false;
                                subtitleText = "";
                                money = 0L;
                                flashPhase = 1;
                                updateScore();
                                pageIndex = 1;
                                break;
                            case 21:
                                setState(dialogReturn);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (keyCode)
                        {
                            case 20:
                            case 22:
                            case 53:
                                setState(-1);
                                break;
                            case 21:
                                setState(dialogReturn);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 11:
                        switch (keyCode)
                        {
                            case 20:
                            case 22:
                            case 53:
                                setState(dialogReturn);
                                // Turns the chosen row into a phase. menuSelection 1 gives 3, 2
                                // gives 2 and 3 gives 1. questionIndex is set back to 16 for a
                                // full start.
                                flashPhase = (byte) (4 - (byte) menuSelection);
                                questionIndex = 16;
                                redraw = true;
                                break;
                            case 21:
                                setState(dialogReturn);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 12:
                    {
                        // Set only by a confirm or back key, so other keys leave the prompt open.
                        // Confirm turns sound on and plays sound 0; back turns it off.
                        int handled = 0;
                        switch (keyCode)
                        {
                            case 20:
                            case 22:
                            case 53:
                                soundOn = true;
                                handled = 1;
                                playSound(0, 1);
                                break;
                            case 21:
                                soundOn = false;
                                handled = 1;
                                break;
                            default:
                                break;
                        }
                        if (handled != 0)
                        {
                            if (!dirty)
                            {
                                setState(7);
                            } else
                            {
                                setState(6);
                            }
                        }
                        break;
                    }
                    case 101:
                    case 102:
                        // Any key closes these message dialogs. If the dialog was opened from help
                        // and gameOver is set, the game leaves to shootoutReturnState and the other
                        // checks are skipped.
                        setState(dialogReturn);
                        seedPending = false;
                        if (dialogReturn == 21 && gameOver)
                        {
                            setState(shootoutReturnState);
                            inGame = true;
                            lastTick = System.currentTimeMillis();
                            kickerSprite = null;
                            goalSprite = null;
                            startRequested = true;
                            System.gc();
                            break;
                        }
                        if (dialogReturn == 21 && pendingNextQuestion)
                        {
                            kickNumber++;
                            pendingNextQuestion = false;
                            advanceHelp();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 24:
                // Keys other than confirm move the page cursor or leave. The back key 21 goes to
                // state 8 and then ends at the movement checks, because it matches none of them.
                if (keyCode != 22 && keyCode != 53 && keyCode != 20)
                {
                    if (keyCode == 21)
                    {
                        setState(8);
                        redraw = true;
                    }
                    if (keyCode == 2 || keyCode == 52 || keyCode == 1
                            || keyCode == 50)
                    {
                        // pageIndex is a byte cycling through 1 to 3. Up from 1 gives 0, which
                        // wraps to 3; down from 3 gives 4, which wraps to 1.
                        pageIndex--;
                        if (pageIndex <= 0)
                        {
                            pageIndex = 3;
                        }
                        // animate the above
                        slideFrames = 4;
                        animReverse = true;
                        charIndex = 0;
                        maxWidth = 171;
                    }
                    if (keyCode != 5 && keyCode != 54 && keyCode != 6
                            && keyCode != 56)
                    {
                        break;
                    }
                    pageIndex++;
                    if (pageIndex > 3)
                    {
                        pageIndex = 1;
                    }
                    // animate the above
                    slideFrames = 4;
                    animReverse = false;
                    charIndex = 0;
                    maxWidth = 171;
                    break;
                }
                // A page above difficulty cannot be confirmed. For example, with difficulty 2,
                // confirming on page 3 does nothing.
                if (pageIndex > difficulty)
                    break;

                // Gives back all quick items and the bonus, saves, and starts state 17 with
                // flashPhase taken from the chosen page.
                bonusUnlocked = false;
                busy = false;
                answerDone[0] = true;
                answerDone[1] = true;
                answerDone[2] = true;
                saveGame();
                setState(17);
                splashImage = null;
                System.gc();
                redraw = true;
                flashPhase = pageIndex;
                break;
            default:
                break;
        }
    }
}
