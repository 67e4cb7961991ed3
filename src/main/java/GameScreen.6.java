/*
 * Paints every screen of the game from one paint method that switches on the static gameState, so
 * each frame draws whichever screen is current. The first paint shows the logo for a fixed number
 * of frames. State 3 then runs a loading sequence one step per paint, filling the map data, the
 * offscreen buffer, the fonts, the music bytes and the splash image before it requests state 26.
 * Most other states draw into either the offscreen image or the canvas Graphics, which is saved in
 * canvasGraphics at the start of each call so that helper methods draw to the current target.
 * Screens talk to each other only through shared static flags such as subState, pendingSnapshot
 * and exitStory. Every path that reaches the end of paint draws the overlay and sets paintDone,
 * but several states return early and skip that.
 */
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {

    // set once a frame has been painted
    public static boolean paintDone = false;

    // holds the image used for intermediate drawing
    static Image offscreenImage;

    // holds the second graphics object used for intermediate drawing
    static Graphics offscreenGraphics;

    // the offscreen background has to be rebuilt from the splash image
    static boolean splashPending;

    /**
     * When false and questionIndex is not 16, the lose screen shows text 40. Otherwise it shows
     * text 61.
     */
    static boolean loseAlternate = false;

    /**
     * Decremented each time the idle hint popup is shown in state 5. The popup is only offered
     * while this is above zero.
     */
    static byte hintsLeft = 0;

    /**
     * Set true once the idle hint has been shown, which blocks it on later frames of state 5.
     */
    static boolean hintReady = true;

    static boolean exitPending = false;

    static int recordIndex = 0;

    static boolean keyLocked = false;

    static int[] counters = {0, 0, 0, 0};

    /**
     * Set once the questionIndex <= 8 intro popup has been shown in state 5, so the popup appears
     * only once.
     */
    static boolean introShown = false;

    static boolean playerReady = false;

    /**
     * In state 2, when isMIDletResumeRequested is set, the screen is cleared before the logo is
     * redrawn.
     */
    static boolean firstRun = true;

    // music data read from /f.mid
    static byte[] midiData = null;

    /**
     * Selects which entries the help screen in state 10 draws. Values 0 to 5 each have a layout,
     * and any other value draws nothing but the splash and title.
     */
    static int helpPage = 0;

    static Image spareImage;

    static Image cupImage;

    static Image dialogImage;

    static Image scratchImage;

    static Image arrowImage;

    static Image ballImage;

    static Image goalImage;

    static Image fieldImage;

    static Image playerImage;

    static Image keeperImage;

    static Image netImage;

    static Image scoreImage;

    static Image timerImage;

    static Image menuImage;

    static Image iconImage;

    static Image frameImage;

    static Image splashImage;

    static Image panelImage;

    static Image boardImage;

    static Image starImage;

    /**
     * When set, states 5 and 17 draw a snapshot and return for that frame, then clear the flag.
     */
    static boolean pendingSnapshot;

    /**
     * While false, state 5 reapplies saved data and rebuilds the menu on each frame.
     */
    static boolean loadingDone;

    static boolean clipEnabled;

    static int selectedIndex;

    static int spinCounter;

    static boolean showMessage;

    static Sprite startSprite;

    /**
     * Podium place shown in the centre on state 24, used as 1 to 3. The sprite frame pickIndex - 1
     * is the centre cup.
     */
    static byte pickIndex = 0;

    /**
     * Picks the hint text under the options in state 5. Values 5 to 8 have their own texts and
     * anything else uses text 133. Subscreens 5 and 8 also store an answer here.
     */
    static int stopIndex;

    static boolean drawEnabled = true;

    /**
     * Allocated with 150 slots on the first paint only, and that null check also gates the first
     * logo load.
     */
    static Image[] images;

    static long timeLimit = 31000L;

    /**
     * State 6 compares this to the literal DUMMY. Only a different value adds a left soft-key
     * label when failCount is zero.
     */
    static String marker = new String("DUMMY");

    /**
     * Only questionIndex 16 gives the paused screen text 82 and the lose screen text 61. At 8 or
     * below the intro popup and hint rules of state 5 apply, and 0 selects the winners screen.
     */
    static byte gameMode = 1;

    static byte questionIndex = 16;

    /**
     * Highest podium place counted as open on state 24. A place whose number is above this gets
     * text 96 drawn over it.
     */
    static byte difficulty = 1;

    /**
     * Place 1 to 3 used on the winners screen to append text 118, 119 or 120.
     */
    static byte flashPhase = 1;

    /**
     * State 5 offers the idle hint only if one of the first three entries is set, or if
     * bonusUnlocked is false with questionIndex at most 8.
     */
    static boolean[] answerDone = new boolean[4];

    static boolean bonusUnlocked = false;

    static int currentQuestion;

    static int currentSelection;

    static int correctAnswer;

    static int levelBonus = 0;

    static int[] lifelineCounts = new int[4];

    /**
     * Adds text 102 rather than 103 to the second message of subscreen 6 in state 5.
     */
    static boolean hardMode = true;

    static Sprite logo;

    static Sprite auxSprite;

    static boolean dirty = false;

    /**
     * Slot 0 and slot 1 are the two bitmap fonts made in loading step 4. drawText and recolorFont
     * pick between them by that index.
     */
    static Sprite[] fonts;

    // current step of the loading sequence
    static int lastSprite = -1;

    /**
     * Replaced at the start of every paint and in state 2, so it is only valid during the current
     * paint call.
     */
    static Graphics canvasGraphics;

    /**
     * Raw data filled by loadGraphicsData. Its first two bytes are the map width and the rest
     * becomes mapData, after which this is set to null.
     */
    public static byte[] graphicsData;

    public static byte[] mapData;

    public static int mapWidth;

    static String titleText = "";

    static String subtitleText = "";

    static Image background;

    /**
     * Buffers of wrapped text. State 7 draws slot 0 and the scrolling question in state 5 draws
     * slot 1.
     */
    static StringBuffer[] answerBuffers = new StringBuffer[10];

    static boolean answerPending = false;

    static long lastFrameTime = 0L;

    static String imageName;

    static boolean inGame = true;

    // used for counting the frames in Logo State
    static int frameCount = -1;

    static Random random = new Random();

    static boolean gameRunning = false;

    static String[] optionTexts = new String[5];

    static int currentCode;

    static long lastTick = 0L;

    static GameMaster gameMaster;

    static long idleTicks = 0L;

    /**
     * Parity of this counter alternates the highlight on each frame of the flashing subscreens 4
     * and 5 in state 5. Parity 0 recolours the font and parity 1 restores it.
     */
    static int comboCount = 0;

    static boolean isGameScreen;

    static boolean isMIDletResumeRequested = false;

    static boolean canInput = true;

    static boolean busy = false;

    /**
     * Current screen read by paint. Start state 1 shows the logo on first launch.
     */
    static int gameState = 1;

    static int subState = 0;

    public boolean isShown = false;

    /**
     * Frames left in the podium slide of state 24. Values 4 down to 2 draw cups between places,
     * and the value is decremented to 0 one frame at a time.
     */
    public int slideFrames = 0;

    /**
     * Chooses which of the two cup paths each cup follows during the state 24 slide.
     */
    public boolean animReverse = false;

    /**
     * Number of characters of the state 24 subtitle shown so far.
     */
    static int charIndex = 0;

    /**
     * X position of the state 24 subtitle. 171 is its start on the right, and once typed it moves
     * left 5 pixels a frame.
     */
    static int maxWidth = 171;

    static int blinkCount = 0;

    public static boolean drawing = true;

    /**
     * Frames left in a pause of the state 5 question scroll. It is set to 5 when the fourth option
     * appears and at each end of the scroll.
     */
    public static byte countdown;

    /**
     * True while subscreen 0 of state 5 is shown. The question only scrolls while this is set.
     */
    public static boolean questionReady;

    /**
     * Set when a dialog in state 23 hands back to another screen. The next paint that reaches the
     * end goes back to state 23 and returns.
     */
    public static boolean exitStory = false;

    static boolean debug = false;

    public static boolean fromShootout;

    public static boolean shootoutWon;

    /**
     * Entries 1 to 4 mark menu options already drawn into the offscreen image of state 5.
     */
    static boolean[] optionDisabled = new boolean[5];

    private static boolean assetsLoaded;

    /**
     * When set, state 5 redraws the kit in the offscreen buffer once, then clears the flag.
     */
    private static boolean answerRevealed = false;

    /**
     * Line count the question text is compared against. More than 5 lines turns on scrolling, and
     * the scroll range grows by 11 pixels per extra line.
     */
    static int levelTime = 0;

    /**
     * Vertical offset of the question text, running from 0 down to -11 * (levelTime - 5).
     */
    static int scrollOffset = 0;

    /**
     * Pixels the question moves per frame. The sign flips at each end of the range.
     */
    static int scrollStep = -2;

    static boolean levelComplete = false;

    static boolean levelActive = true;

    /**
     * State 6 shows the right soft-key label, text 77, once failCount reaches this.
     */
    static int maxFails = 2;

    static String hintText = "";

    static int failCount = 0;

    private static int dialogKind;

    /**
     * State that a dialog in state 23 resumes into when a MIDlet resume is requested. 5 adds a HUD
     * redraw and 21 turns off the drawing flag.
     */
    private static int dialogReturn;

    /**
     * Reached once per repaint. canvasGraphics and drawing are reset first, then one case of the
     * switch draws the screen for gameState. Some cases fall through or return early.
     */
    public final void paint(Graphics g) {
        canvasGraphics = g;
        drawing = true;
        switch (gameState) {

            case 1:
                // Used for displaying 1st logo
                // displayed when the first time the MIDlet is accessed
                initStartup();
                // Sprite draws through a shared static Graphics, so it has to be set to this
                // frame's g before any sprite is drawn.
                Sprite.graphics = g;
                g.setClip(0, 0, 176, 204);
                // 16777215 is 0xFFFFFF, so the whole 176 x 204 screen is filled white before the
                // logo.
                g.setColor(16777215);
                g.fillRect(0, 0, 176, 204);

                if (images == null) {
                    images = new Image[150];

                    logo = new Sprite();
                    logo.load("/logo1", true, true, true);
                }
                // Case 1 has no break, so this same paint continues into the case 2 code and draws
                // the first logo frame at once.
                setState(2);

            case 2:

                if (isMIDletResumeRequested) {
                    canvasGraphics.setColor(12593);
                    canvasGraphics.fillRect(0, 0, 176, 204);
                    isMIDletResumeRequested = false;
                }

                // frameCount starts at -1, so the first logo frame counts as 0. With the check
                // below, the logo is drawn for frames 0 to 44 (45 paints) before state 3 is
                // requested on frame 44.
                frameCount++;

                canvasGraphics = g;

                drawLogo();

                // Parameters are initialised once, partway through the logo, on frame 10.
                if (frameCount == 10)
                    initializeParams();

                if (frameCount > 43) {
                    setState(3);
                    // State 3 recreates the logo sprite if it finds it null, so releasing it here
                    // is covered.
                    logo = null;
                }

                break;

            case 3:

                // first pass starts the loading sequence
                if (lastSprite == -1)
                    lastSprite = 1;

                // Each loading step repaints the background and the logo before drawing its own
                // progress, because the whole screen is redrawn on every frame.
                canvasGraphics.setColor(12593);
                canvasGraphics.fillRect(0, 0, 176, 204);

                if (logo == null) {
                    logo = new Sprite();
                    logo.load("/logo1", true, true, true);
                }

                // Logo Animation
                Sprite.graphics = g;
                logo.draw(0, 0, 82, 0);

                // One case runs per paint, and each ends with lastSprite++, so the loading work is
                // spread over frames 1 to 7. After step 7, lastSprite is 8 and any later state 3
                // paint hits the default case and does no loading.
                switch (lastSprite) {
                    case 1:
                        loadGraphicsData();
                        // Little-endian 16-bit width from the first two bytes. For example, bytes
                        // 0x30 and 0x01 give 0x30 + 0x100 = 304. The cast to short makes values of
                        // 32768 and above negative.
                        mapWidth = (short) ((graphicsData[0] & 0xff) + ((graphicsData[1] & 0xff) << 8));
                        // The map is a fixed 77844 bytes copied from offset 2. graphicsData must
                        // hold at least 77846 bytes or arraycopy throws.
                        mapData = new byte[77844];
                        System.arraycopy(graphicsData, 2, mapData, 0, mapData.length);
                        // graphicsData is dropped before gc, so the raw data and the map copy are
                        // not both kept.
                        graphicsData = null;
                        System.gc();
                        drawLoadingProgress(g, 10);
                        lastSprite++;
                        break;

                    case 2:
                        drawLoadingProgress(g, 20);
                        // The offscreen buffer matches the 176 x 204 screen, so it can be copied
                        // to the canvas at 0,0 in one drawImage.
                        offscreenImage = Image.createImage(176, 204);
                        offscreenGraphics = offscreenImage.getGraphics();

                        lastSprite++;
                        break;

                    case 3:
                        drawLoadingProgress(g, 30);
                        lastSprite++;
                        break;

                    case 4:
                        drawLoadingProgress(g, 40);

                        // The two fonts are built only once. initFonts runs after both sprites
                        // exist.
                        if (fonts == null) {
                            fonts = new Sprite[2];

                            fonts[0] = new Sprite("/fontmid", 4, 6, true, true,
                                    false);
                            fonts[1] = new Sprite("/font5", 4, 6, true, true,
                                    false);
                            initFonts();
                        }

                        lastSprite++;

                        break;

                    case 5: {
                        drawLoadingProgress(g, 50);

                        int length = 20000;
                        byte buffer[] = new byte[length];
                        InputStream inputStream = new String().getClass()
                                .getResourceAsStream("/f.mid");

                        try {
                            // Reads until the stream ends, keeping at most 20000 bytes. If the
                            // stream is missing, length keeps 20000 and the whole buffer is copied.
                            int total = 0;
                            int count;
                            // A read with zero bytes left returns 0, so the loop also stops once
                            // 20000 bytes are filled. Any extra data in the file is not read.
                            while ((count = inputStream.read(buffer, total, buffer.length - total)) > 0) {
                                total += count;
                            }
                            length = total;

                            inputStream.close();
                        } catch (Exception e) {
                        }

                        // midiData is sized to the bytes actually read. For example, a 7000-byte
                        // file gives a 7000-byte array, and the 20000-byte buffer is then freed.
                        midiData = new byte[length];
                        System.arraycopy(buffer, 0, midiData, 0, length);
                        buffer = null;
                        System.gc();
                        lastSprite++;
                        break;
                    }

                    case 6:
                        drawLoadingProgress(g, 80);
                        try {
                            // If this fails, splashImage stays null. State 24 checks for null and
                            // tries the load again.
                            splashImage = Image.createImage("/splash.png");
                        } catch (Exception e) {
                        }

                        lastSprite++;
                        break;

                    case 7: {
                        drawLoadingProgress(g, 100);
                        lastSprite++;
                        // State 26 is requested only after the 100% bar has been drawn on this
                        // frame.
                        setState(26);
                        long l = System.currentTimeMillis();
                        // swap the halves of the current time for the seed
                        random.setSeed((l & 0xFFFFFFFF) << 32
                                | (l & 0xFFFFFFFF00000000L) >>> 32);
                        break;
                    }

                    default:
                        break;
                }

                // A resume that arrives during loading is discarded here, because the loading
                // screen is already redrawn in full on every frame.
                isMIDletResumeRequested = false;

                break;

            case 5: {
                // The title, subtitle and currentQuestion are reset on every state 5 frame.
                // currentQuestion only keeps a choice once subscreen 4 sets it and leaves the
                // state.
                titleText = getText(80);
                subtitleText = "";
                currentQuestion = 0;

                // After a snapshot, loadingDone is cleared so the next frame reapplies saved data
                // and rebuilds the menu.
                if (pendingSnapshot) {
                    drawSnapshot(canvasGraphics);
                    loadingDone = false;
                    pendingSnapshot = false;
                    return;
                }

                if (!loadingDone) {
                    try {
                        // Saved data is not applied after a shoot-out. Failures here are printed and the
                        // menu is still built.
                        if (!fromShootout)
                            applySavedData(readSavedData());

                    } catch (Exception e) {
                        System.out.println("Exceptie!" + e);
                    }

                    try {
                        buildMenu();

                    } catch (Exception e) {
                        System.out.println("Exceptieeeeeeeeeeeeeeee " + e);
                    }

                    // Clearing levelActive makes the block below redraw the menu background into
                    // the offscreen image.
                    levelActive = false;

                }

                // The completion popup covers one frame, drawn over the last offscreen image, and
                // the flag is cleared so it shows only once.
                if (levelComplete) {
                    canvasGraphics.drawImage(offscreenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    drawPopup(canvasGraphics, getText(38), 1, 101);
                    levelComplete = false;
                    return;
                }

                // Shown once, and only while questionIndex is at most 8 and no sub-screen is active.
                if (questionIndex <= 8 && !introShown && subState == 0) {

                    canvasGraphics.drawImage(offscreenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    drawPopup(canvasGraphics, getText(134), 1, 102);
                    introShown = true;
                    return;
                }

                // The background is drawn once per rebuild. idleTicks is set here, and it is the
                // time origin for the option reveal, the input gate, the idle blink and the
                // 20-second hint.
                if (!levelActive) {

                    drawMenuBackground(offscreenGraphics);

                    if (!fromShootout) {
                        playSound(1, 1);
                        idleTicks = System.currentTimeMillis();
                    }
                    levelActive = true;

                }

                // Input stays off until the 5000 ms check below has passed, after all four options
                // have appeared. After a shoot-out every delay is skipped.
                canInput = false;
                assetsLoaded = false;

                // menu options appear one per second
                if (!optionDisabled[1] && System.currentTimeMillis() - idleTicks > 1000 || fromShootout) {
                    drawOption(offscreenGraphics, 1);

                    // && binds tighter than ||, so after a shoot-out every option is redrawn on every
                    // frame. The flag only prevents repeats when fromShootout is off.
                    optionDisabled[1] = true;

                }
                if (!optionDisabled[2] && System.currentTimeMillis() - idleTicks > 2000 || fromShootout) {
                    drawOption(offscreenGraphics, 2);
                    optionDisabled[2] = true;
                }

                if (!optionDisabled[3] && System.currentTimeMillis() - idleTicks > 3000 || fromShootout) {
                    drawOption(offscreenGraphics, 3);
                    optionDisabled[3] = true;
                }
                if (!optionDisabled[4] && System.currentTimeMillis() - idleTicks > 4000 || fromShootout) {
                    drawOption(offscreenGraphics, 4);
                    optionDisabled[4] = true;
                    // The scroll pause starts counting from when the last option is drawn.
                    countdown = 5;
                }

                if (System.currentTimeMillis() - idleTicks > 5000 || fromShootout) {
                    canInput = true;
                    assetsLoaded = true;
                }

                // The kit is redrawn into the offscreen buffer, so it stays visible on later
                // frames that copy the buffer.
                if (answerRevealed) {

                    clearKitArea(offscreenGraphics, 128, 80, currentCode);

                    drawKit(offscreenGraphics, currentCode);

                    answerRevealed = false;

                }

                // The offscreen buffer, including any options drawn this frame, is copied to the
                // screen before the question, HUD and subscreen are drawn over it.
                canvasGraphics.drawImage(offscreenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                if (levelTime > 5 && levelBonus == 0 && lifelineCounts[0] == 0 && System.currentTimeMillis() - idleTicks > 0) {

                    // wrapText's result replaces levelTime and is used below as the line count for
                    // the scroll range.
                    levelTime = wrapText(optionTexts[0], 21, 1);
                    String bufferOld = new String(answerBuffers[1]);

                    restoreColors();

                    // The clip limits the question to a 55-pixel-high band starting at y 8, so
                    // scrolled lines outside it are hidden.
                    g.setClip(2 + 4, 8, 180 - 4, 55);

                    drawWrappedText(g, bufferOld, 2 + 4, 8 + scrollOffset, 1,
                            true);

                    g.setClip(0, 0, 176, 204);

                    // scroll the text up and down, pausing at both ends
                    if (questionReady) {
                        if (countdown > 0)
                            countdown--;

                        if (countdown == 0)
                            scrollOffset += scrollStep;

                        // The direction flips at either end. For example, with levelTime 8 the
                        // limit is -33, so the step of -2 runs 0, -2, ... -34, then 5 frames of
                        // pause, then back up to 0.
                        if (countdown == 0 && (scrollOffset >= 0 || scrollOffset <= -11 * (levelTime - 5)))

                        {
                            scrollStep = -scrollStep;
                            countdown = 5;
                        }

                    }

                    answerPending = true;

                }

                drawHud();
                // For example, an idle time of 20500 ms falls in the blink window, and the hint is
                // drawn only on frames where blinkCount was even.
                long idleTime = System.currentTimeMillis() - idleTicks;
                if (idleTime > 20 * 1000 && idleTime < 21 * 1000) {
                    if (blinkCount++ % 2 == 0)
                        drawIdleHint(g, false, 0);

                }

                drawStatus();

                // subState picks what is drawn over the menu: 0 a hint line, 2 an image, 3 a
                // confirm dialog, 4 and 5 flashing answers, 6 and 7 message boxes, and 8 an
                // automatic answer after a shoot-out.
                switch (subState) {

                    case 0: {
                        String hintString = new String();

                        questionReady = true;

                        switch (stopIndex) {

                            case 5:
                                hintString = getText(129);
                                break;
                            case 6:
                                hintString = getText(130);
                                break;
                            case 7:
                                hintString = getText(131);
                                break;
                            case 8:
                                hintString = getText(132);
                                break;

                            default:
                                hintString = getText(133);
                                break;
                        }

                        // The chosen hint is drawn in font 0, centred at x 88 near the bottom, y
                        // 196.
                        drawText(g, 0, 88, 196, hintString, 2);

                    }
                    break;
                    case 2: {

                        questionReady = false;
                        inGame = false;
                        showImage(imageName);

                        restoreColors();

                    }
                    break;

                    case 3:

                        questionReady = false;
                        titleText = getText(54);
                        subtitleText = getText(55);

                        drawConfirmDialog();

                        break;

                    case 4: {

                        // After a lost shoot-out the choice is taken at once, without
                        // the flash.
                        if (fromShootout && !shootoutWon) {

                            questionReady = false;
                            setState(12);
                            currentQuestion = currentSelection;

                        } else {
                            shootoutWon = false;

                            questionReady = false;

                            if (comboCount++ % 2 == 0)
                                recolorFont(0, -1, -12383906);
                            else
                                restoreColors();

                            drawOption(g, currentSelection);

                            restoreColors();
                            // The chosen option flashes on each frame until 1000 ms after
                            // lastFrameTime, then play moves on to state 12.
                            if (System.currentTimeMillis() - lastFrameTime > 1000) {
                                setState(12);
                                currentQuestion = currentSelection;
                            }

                        }

                    }
                    break;

                    case 5: {

                        questionReady = false;

                        if (comboCount++ % 2 == 0)
                            recolorFont(0, 0xFFFFFF00, 0xFF000000);
                        else
                            restoreColors();

                        // The correct option flashes for 1000 ms, then state 19 is requested.
                        stopIndex = correctAnswer;

                        drawOption(g, correctAnswer);

                        restoreColors();

                        if (System.currentTimeMillis() - lastFrameTime > 1000)
                            setState(19);

                    }

                    break;

                    case 6: {

                        questionReady = false;

                        // selectedIndex picks one of these four texts and must be 0 to 3. Index 1
                        // gets a difficulty text added.
                        String[] subSequences = {getText(136), getText(93),
                                getText(137), getText(89)};

                        if (selectedIndex == 1)
                            subSequences[selectedIndex] = getText(93)
                                    + (hardMode ? getText(102) : getText(103));

                        drawMessageBox(subSequences[selectedIndex], "", getText(138));

                        spinCounter++;

                        // brackets swing in and out around the title
                        int spinner = spinCounter % 8;

                        if (spinner == 5)
                            spinner = 3;
                        if (spinner == 6)
                            spinner = 2;
                        if (spinner == 7)
                            spinner = 1;

                        String optionString = "";

                        fonts[1].measure(subSequences[selectedIndex]);
                        // The left brackets end 7 + spinner pixels left of the text. For example,
                        // a 60-pixel title with spinner 4 gives x = 88 - 4 - 30 - 7 = 47.
                        drawText(
                                canvasGraphics,
                                1,
                                88 - spinner - Sprite.measuredWidth / 2
                                        - 7,
                                85, "((",
                                Graphics.HCENTER);

                        fonts[1].measure(subSequences[selectedIndex]);
                        // measure is called again before the right brackets, since
                        // Sprite.measuredWidth is shared static state.
                        drawText(
                                canvasGraphics,
                                1,
                                88 + spinner + Sprite.measuredWidth / 2
                                        + 7,
                                85, "))",
                                0);

                    }
                    break;
                    case 7: {

                        questionReady = false;

                        drawMessageBox(getText(45), getText(127), getText(128));

                    }
                    break;

                    case 8:
                        // After a shoot-out the game answers by itself through a simulated key 20,
                        // right or wrong depending on shootoutWon.
                        if (fromShootout && shootoutWon) {
                            subState = 0;
                            stopIndex = correctAnswer;
                            canInput = true;
                            paintDone = true;
                            // keyPressed is called from inside paint, with canInput and paintDone
                            // set first. For example, a won shoot-out sets stopIndex to
                            // correctAnswer before the key is sent.
                            keyPressed(20);
                        } else if (fromShootout && !shootoutWon) {
                            subState = 0;
                            // The wrong answer is always next to the correct one and never equal
                            // to it. correctAnswer 1 gives 2, and correctAnswer 3 gives 2.
                            stopIndex = correctAnswer == 1
                                    ? correctAnswer + 1
                                    : correctAnswer - 1;
                            canInput = true;
                            paintDone = true;
                            keyPressed(20);

                        }
                        break;

                    default:
                        break;
                }

                // Show hint after 20 sec.
                if (idleTime > 20 * 1000 && hintsLeft > 0 && !hintReady
                        && 0 == subState
                        && (answerDone[0] || answerDone[1] || answerDone[2]
                        || (!bonusUnlocked && questionIndex <= 8))) {

                    drawPopup(g, getText(39), 1, 101);

                    hintsLeft--;
                    hintReady = true;

                }

                break;
            }

            case 6:

                // A dirty flag skips this screen and moves straight to state 8 with the selection
                // reset to 0.
                prepareScreen();

                if (!dirty) {

                    try {
                        g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        drawTitle(g);
                    } catch (Exception e) {
                    }
                    String hintString = getText(17);
                    // A | in text 17 splits it into two centred lines, with the first one 10
                    // pixels higher. Without a |, a single line is drawn at y 55.
                    int p = hintString.indexOf('|');

                    if (p == -1)
                        drawText(canvasGraphics, 1, 88, 55, hintString, 2);
                    else {
                        drawText(canvasGraphics, 1, 88, 55 - 10, hintString.substring(0, p), 2);
                        drawText(canvasGraphics, 1, 88, 55, hintString.substring(p + 1), 2);
                    }

                    drawIcon(g, 0, 42, 81, 92, 26);

                    drawText(g, 1, 88, 90, hintText, 2);

                    drawFooter(g);

                    // The left soft key becomes text 79 once failCount is above 0, and the right
                    // soft key becomes text 77 once failCount reaches maxFails.
                    if (marker.compareTo("DUMMY") != 0) {
                        drawSoftKeys(
                                g,
                                failCount > 0 ? getText(79) : getText(83),
                                failCount >= maxFails ? getText(77) : "");

                    } else
                        drawSoftKeys(g, failCount > 0 ? getText(79) : "",
                                failCount >= maxFails ? getText(77) : "");

                } else {
                    setState(8);
                    resetSelection(0);
                }

                break;

            case 7: {

                prepareScreen();
                try {
                    g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                } catch (Exception e) {
                }

                // When isShown is set, the wrapped text of buffer 0 is drawn under the title.
                // wrapText is called only while answerPending is false, so the wrap is not redone
                // on each frame.
                if (isShown) {
                    drawTitle(g);
                    titleText = "";
                    subtitleText = getText(78);
                    if (!answerPending)
                        wrapText(getText(1) + " ", 30, 0);
                    String bufferOld = new String(answerBuffers[0]);
                    drawWrappedText(canvasGraphics, bufferOld, 5, 40, 1, false);
                    answerPending = true;
                    break;
                }

                // Text 95 is split at the first |, like text 17 in state 6. Its two lines go at y
                // 164 and 174, or a single line goes at y 174.
                int p = getText(95).indexOf('|');

                if (p == -1) {
                    drawText(g, 1, 88, 174, getText(95), 2);
                    break;
                }
                drawText(g, 1, 88, 164, getText(95).substring(0, p), 2);
                drawText(g, 1, 88, 174, getText(95).substring(p + 1), 2);
                break;
            }

            case 8:
                paintPlay();
                break;

            case 9:
                paintGiveUp();
                break;

            case 10:
                g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawTitle(g);
                titleText = getText(76);
                subtitleText = getText(77);
                // Each help page draws one to three entries. Their first two arguments are
                // consecutive text pairs, from 0 and 1 on page 0 to 15 and 16 on page 5.
                switch (helpPage) {
                    case 0:
                        drawHelpEntry(0, 1, 5, 10, 5, 30, 0);
                        break;
                    case 1:
                        drawHelpEntry(2, 3, 5, 20, 5, 55, 0);
                        break;
                    case 2:
                        drawHelpEntry(2, 4, 5, 20, 5, 55, 0);
                        break;
                    case 3:
                        drawHelpEntry(5, 6, 5, 30, 5, 42, 0);
                        drawHelpEntry(7, 8, 5, 123, 5, 135, 1);
                        break;
                    case 4:
                        drawHelpEntry(9, 10, 5, 20, 5, 32, 0);
                        drawHelpEntry(11, 12, 5, 64, 5, 76, 1);
                        drawHelpEntry(13, 14, 5, 133, 5, 145, 2);
                        break;
                    case 5:
                        drawHelpEntry(15, 16, 5, 20, 5, 55, 0);
                        subtitleText = getText(80);
                        break;
                    default:
                        break;
                }
                answerPending = true;
                // Clearing drawing here marks the help screen as fully drawn for this frame.
                drawing = false;
                break;

            case 11:
                canvasGraphics.setColor(3381555);
                // Only the 10-pixel strip at the bottom, y 194 to 204, is repainted before the
                // confirm dialog is drawn.
                canvasGraphics.fillRect(0, 194, 176, 10);
                titleText = getText(54);
                subtitleText = getText(55);
                drawConfirmDialog();
                break;

            case 16:
                showImage(imageName);
                restoreColors();
                break;

            case 17:
                // The offscreen buffer is recreated here because state 20 sets it to null to free
                // memory.
                if (offscreenImage == null) {
                    offscreenImage = Image.createImage(176, 204);
                    offscreenGraphics = offscreenImage.getGraphics();
                }
                gameRunning = false;
                if (pendingSnapshot) {
                    drawSnapshot(canvasGraphics);
                    // splashPending is set so that state 24 redraws the splash into the offscreen
                    // buffer next time.
                    splashPending = true;
                    pendingSnapshot = false;
                    return;
                }

                titleText = getText(80);
                subtitleText = "";

                if (!busy) {
                    if (questionIndex != 16)
                        subtitleText = getText(78);
                    else
                        subtitleText = getText(82);
                }

                drawPausedScreen();

                break;

            case 19:

                subState = 0;
                gameRunning = false;
                titleText = "";
                subtitleText = getText(77);

                // The image, popup and sound are produced only on the first frame, while
                // background is null. Later frames just redraw the stored image.
                if (background == null) {
                    try {
                        releaseResources();
                        background = Image.createImage("/lose.png");

                    } catch (Exception e) {
                    }
                    canvasGraphics.drawImage(background, 0, 0, 0);

                    if (!loseAlternate && questionIndex != 16)
                        drawPopup(canvasGraphics, getText(40), 1, 101);
                    else
                        drawPopup(canvasGraphics, getText(61), 1, 101);

                    playSound(2, 1);
                } else {
                    canvasGraphics.drawImage(background, 0, 0, 0);
                }

                restoreColors();

                answerPending = false;

                answerPending = true;

                break;

            case 20:

                titleText = "";
                subtitleText = getText(77);

                // Everything this screen does not use is released before the full-screen image is
                // loaded. questionIndex 0 selects winners.png, and any other value selects gool.png.
                if (background == null) {
                    try {
                        offscreenGraphics = null;
                        offscreenImage = null;
                        scratchImage = null;
                        releaseGameData();
                        releaseCaches();
                        auxSprite = null;
                        gameMaster = null;
                        System.gc();

                        if (questionIndex == 0)
                            background = Image.createImage("/winners.png");
                        else
                            background = Image.createImage("/gool.png");
                    } catch (Exception e) {
                        System.out.println("Error creating image gool");
                    }

                }

                canvasGraphics.drawImage(background, 0, 0, 0);

                restoreColors();

                if (showMessage) {
                    String hintString = new String("");
                    String message;

                    // On the winners screen, text 116 is followed by the place text for flashPhase
                    // 1 to 3 and an exclamation mark. Other values add only the exclamation mark.
                    if (questionIndex == 0) {
                        hintString = hintString + getText(116);
                        switch (flashPhase) {
                            case 1:
                                hintString += getText(118);
                                break;

                            case 2:
                                hintString += getText(119);
                                break;

                            case 3:
                                hintString += getText(120);
                                break;

                            default:
                                break;
                        }
                        message = hintString + "!";
                    } else
                        message = getText(125);

                    drawPopup(g, message, 1, 101);
                    // Returning here skips the end of paint, so neither the overlay nor paintDone
                    // is updated on these frames.
                    return;
                }

                break;

            case 21:
                paintExit(g);
                break;

            case 23:

                // The area at 133,5 (43 x 37) is restored from dialogImage and the HUD is redrawn
                // only when the dialog returns to state 5 with no subscreen.
                if (dialogReturn == 5 && subState == 0) {

                    if (dialogImage != null) {
                        g.setClip(133, 5, 43, 37);
                        g.drawImage(dialogImage, 133, 5, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, 176, 204);
                    }
                    drawHud();
                }

                // Dialog kind 102 keeps lastTick at the current time on each frame it is shown.
                if (dialogKind == 102)
                    lastTick = System.currentTimeMillis();

                if (dialogReturn == 21) {
                    drawing = false;
                }

                if (isMIDletResumeRequested) {
                    gameState = dialogReturn;
                    exitStory = true;
                    fillScreen(canvasGraphics, 0xFF000000);
                    isMIDletResumeRequested = false;
                    // The nested paint draws the resumed screen first. exitStory makes that inner
                    // call request state 23 and return, so the outer call then draws the message
                    // on top.
                    paint(g);
                }

                drawMessage(g);

                titleText = "";
                subtitleText = "";
                break;

            case 24:

                // A null splash forces the rebuild. This also covers a splash load that failed in
                // loading step 6.
                if (splashImage == null) {
                    splashPending = true;
                }
                try {
                    if (splashPending) {
                        splashPending = false;

                        if (offscreenGraphics == null) {
                            offscreenImage = Image
                                    .createImage(176, 204);

                            offscreenGraphics = offscreenImage.getGraphics();
                        }

                        if (startSprite == null) {
                            startSprite = new Sprite();
                            startSprite.load("/cupe", 1, 1, true, true, true);
                        }

                        if (splashImage == null) {
                            try {

                                splashImage = Image.createImage("/splash.png");
                            } catch (Exception e) {
                            }
                        }

                        offscreenGraphics.drawImage(splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                        System.gc();
                    }

                    canvasGraphics.drawImage(offscreenImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                    // The centre place is at x1 88, with x2 155 used as its y. The side places are
                    // at 30 and 146 on y 145.
                    int x1 = 88, y1 = 145, x2 = 155;
                    int x3 = 30, y3 = 145, x4 = 176 - x3, y4 = 145;

                    // cup positions along the paths between the three podium places
                    int xa1 = x3 + 3 * (x4 - x3) / 4, xa2 = x3 + 2
                            * (x4 - x3) / 4, xa3 = x3 + 1 * (x4 - x3) / 4;
                    int ya1 = y1 - 10, ya2 = y1 - 15, ya3 = y1 - 10;

                    // These are the points from the left place toward the centre. xb is 44, 59 and
                    // 73 and yb is 147, 150 and 152, using integer division of 10 / 4 = 2.
                    int xb1 = x3 + 1 * (x1 - x3) / 4, xb2 = x3 + 2 * (x1 - x3)
                            / 4, xb3 = x3 + 3 * (x1 - x3) / 4;
                    int yb1 = y1 + 1 * (x2 - y1) / 4, yb2 = y1 + 2 * (x2 - y1)
                            / 4, yb3 = y1 + 3
                            * (x2 - y1) / 4;

                    // These are the points for the centre-to-right path. Adding (x1 + x3) / 2 = 59
                    // gives xc 103, 118 and 132, with yc 152, 150 and 147.
                    int xc1 = xb1 + (x1 + x3) / 2, xc2 = xb2 + (x1 + x3) / 2, xc3 = xb3
                            + (x1 + x3) / 2;
                    int yc1 = y1 + 3 * (x2 - y1) / 4, yc2 = y1 + 2 * (x2 - y1)
                            / 4, yc3 = y1 + 1
                            * (x2 - y1) / 4;

                    Sprite.graphics = g;

                    // slideFrames counts down to 0 below. Frames 4 to 2 draw the cups between
                    // places, 1 and 0 draw them settled, and only 0 adds the labels. animReverse
                    // picks the direction of the rotation.
                    switch (slideFrames) {

                        case 0:

                            // Frames 0 to 2 are the centre cups and frames 3 to 5 are the side
                            // cups. For pickIndex 1 the centre uses frame 0, the right side uses
                            // frame 5 and the left side uses frame 4.
                            startSprite.draw(pickIndex - 1, x1, x2, 0);
                            startSprite.draw((pickIndex + 1) % 3 + 3, x4, y4, 0);
                            startSprite.draw((pickIndex) % 3 + 3, x3, y3, 0);

                            switch (pickIndex) {
                                case 1:
                                    drawText(g, 1, 88, 121, getText(118), 2);
                                    break;

                                case 2:
                                    drawText(g, 1, 88, 121, getText(119), 2);
                                    break;

                                case 3:
                                    drawText(g, 1, 88, 121, getText(120), 2);
                                    break;

                                default:
                                    break;
                            }

                            // The centre place is numbered pickIndex. Text 96 is drawn over it
                            // when that number is above difficulty, as four one-pixel offset
                            // copies and a final copy on top.
                            if (pickIndex > difficulty) {
                                recolorFont(1, -1, 0xFFFF0000);

                                drawText(g, 1, 88, x2 - 5 - 1, getText(96), 2);

                                drawText(g, 1, 88, x2 - 5 + 1, getText(96), 2);

                                drawText(g, 1, 87, x2 - 5, getText(96), 2);

                                drawText(g, 1, 89, x2 - 5, getText(96), 2);

                                drawText(g, 1, 88, x2 - 5, getText(96), 2);
                                restoreColors();

                            }

                            // The left place number is pickIndex % 3 + 1 and the right place
                            // number is (pickIndex + 1) % 3 + 1. For example, pickIndex 3 puts
                            // place 1 on the left and place 2 on the right.
                            if (pickIndex % 3 + 1 > difficulty) {
                                recolorFont(0, -1, 0xFFFF0000);

                                drawText(g, 0, x3, y3 - 1, getText(96), 2);

                                drawText(g, 0, x3, y3 + 1, getText(96), 2);

                                drawText(g, 0, x3 - 1, y3, getText(96), 2);

                                drawText(g, 0, x3 + 1, y3, getText(96), 2);

                                drawText(g, 0, x3, y3, getText(96), 2);

                                restoreColors();
                            }
                            if (((pickIndex + 1) % 3) + 1 > difficulty) {

                                recolorFont(0, -1, 0xFFFF0000);

                                drawText(g, 0, x4, y4 - 1, getText(96), 2);

                                drawText(g, 0, x4, y4 + 1, getText(96), 2);

                                drawText(g, 0, x4 - 1, y4, getText(96), 2);

                                drawText(g, 0, x4 + 1, y4, getText(96), 2);

                                drawText(g, 0, x4, y4, getText(96), 2);

                                restoreColors();

                            }

                            break;

                        case 1:
                            startSprite.draw(pickIndex - 1, x1, x2, 0);
                            startSprite.draw(((pickIndex + 1) % 3 + 3), x4, y4, 0);
                            startSprite.draw((pickIndex) % 3 + 3, x3, y3, 0);

                            break;

                        case 2:

                            if (animReverse) {
                                startSprite.draw((pickIndex) % 3 + 3, xb1, yb1, 0);
                                startSprite.draw((pickIndex + 1) % 3 + 3, xa1, ya1,
                                        0);
                                startSprite.draw((pickIndex - 1) + 3, xc1, yc1, 0);
                            } else {
                                startSprite.draw((pickIndex) % 3 + 3, xa3, ya3, 0);
                                startSprite.draw(((pickIndex + 1) % 3 + 3), xc3,
                                        yc3, 0);
                                startSprite.draw((pickIndex - 1) + 3, xb3, yb3, 0);
                            }

                            break;

                        case 3:

                            if (animReverse) {
                                startSprite.draw((pickIndex) % 3 + 3, xb2, yb2, 0);
                                startSprite.draw((pickIndex + 1) % 3 + 3, xa2, ya2,
                                        0);
                                startSprite.draw((pickIndex - 1) + 3, xc2, yc2, 0);
                            } else {
                                startSprite.draw((pickIndex) % 3 + 3, xa2, ya2, 0);
                                startSprite.draw((pickIndex + 1) % 3 + 3, xc2, yc2,
                                        0);
                                startSprite.draw((pickIndex - 1) + 3, xb2, yb2, 0);
                            }

                            break;
                        case 4:

                            if (animReverse) {
                                startSprite.draw((pickIndex) % 3 + 3, xb3, yb3, 0);
                                startSprite.draw((pickIndex + 1) % 3 + 3, xa3, ya3,
                                        0);
                                startSprite.draw((pickIndex - 1) + 3, xc3, yc3, 0);
                            } else {
                                startSprite.draw((pickIndex % 3 + 3), xa1, ya1, 0);
                                startSprite.draw(((pickIndex + 1) % 3 + 3), xc1,
                                        yc1, 0);
                                startSprite.draw((pickIndex - 1) + 3, xb1, yb1, 0);
                            }

                            break;

                        default:
                            break;

                    }

                    // slideFrames stops at 0, so the settled layout with its labels stays on later
                    // frames.
                    if (slideFrames > 0)
                        slideFrames--;

                    String subTitleStr = "";
                    switch (pickIndex) {

                        case 1:
                            if (difficulty == 1)
                                subTitleStr = getText(121);
                            else {
                                String str = getText(124);
                                // The text is cut after its first full stop. If it has no full
                                // stop, indexOf returns -1 and the result is empty.
                                subTitleStr = str.substring(0, str.indexOf('.') + 1);
                            }

                            break;
                        case 2:
                            if (difficulty == 1)
                                subTitleStr = getText(122);
                            else if (difficulty == 2)
                                subTitleStr = getText(121);
                            else {
                                String str = getText(124);
                                subTitleStr = str.substring(0, str.indexOf('.') + 1);
                            }

                            break;
                        case 3:
                            if (difficulty == 3)
                                subTitleStr = getText(124);
                            else
                                subTitleStr = getText(123);
                            break;

                        default:
                            break;
                    }

                    // the text is typed in, then scrolls off to the left
                    drawText(g, 1, maxWidth,
                            178, subTitleStr.substring(0, charIndex), 1);

                    // The text is typed in one character per frame, then moves left 5 pixels a
                    // frame. Once x drops below 0, it restarts from x 171 with no characters.
                    if (maxWidth < 0) {
                        charIndex = 0;

                        maxWidth = 171;

                    } else if (charIndex < subTitleStr.length())
                        charIndex++;
                    else
                        maxWidth -= 5;

                    titleText = getText(76);

                } catch (Exception e) {
                }

                break;

            case 26:
                fillScreen(canvasGraphics, 0xff000000);
                // The popup shows text 94 on a black screen. Its arguments are 2 and 12, where the
                // other popups here use 1 and 101 or 102.
                drawPopup(canvasGraphics, getText(94), 2, 12);

                break;

            default:
                break;
        }

        // isGameScreen is true only while state 5 is painted.
        if (gameState == 5)
            isGameScreen = true;
        else
            isGameScreen = false;

        restoreColors();

        drawOverlay(canvasGraphics);

        // The free-memory readout in kilobytes is drawn over the top-left 50 x 15 pixels.
        if (debug) {
            // write free memory into Canvas
            canvasGraphics.setColor(0);
            canvasGraphics.fillRect(0, 0, 50, 15);
            canvasGraphics.setColor(16777215);
            canvasGraphics.drawString((Runtime.getRuntime().freeMemory() / 1024L)
                    + " KB", 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        if (exitStory) {
            exitStory = false;

            // The state change is made after the overlay is drawn and the frame is not marked
            // done. This is the return path for the nested paint started from state 23.
            setState(23);
            return;
        }

        paintDone = true;
    }

}
