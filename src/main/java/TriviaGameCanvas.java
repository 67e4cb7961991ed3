/*
 * Runs a full-screen quiz game: a ladder of sixteen timed four-option questions with lifelines, a
 * prize board, a penalty-shootout mini-game, menus, name entry, help pages and a saved profile. A
 * thread started by the constructor loops in run, calling updateState for timed transitions and
 * then repainting, so paint draws whatever screenState selects while keyPressed, keyReleased and
 * commandAction move that state through changeState. Nearly all state is static and shared; fixed
 * layers are composed into bufferImage and copied to screenGraphics each frame, with animated
 * parts drawn over the copy. Strings come from a packed table that paint loads during startup, and
 * until then lookupString returns "DUMMY" because stringCount is still zero.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class TriviaGameCanvas extends GameCanvas
		implements Runnable, CommandListener
{
	/**
	 * Frames left in the level-select slide animation; a left or right key sets it to 4, paint
	 * state 24 draws an in-between layout for 4, 3, 2 and 1 and counts it down, and 0 draws the
	 * resting layout with its labels.
	 */
	public int slideFrames;
	/**
	 * Whether the current screen's background is already composed into bufferImage; a frame that
	 * shows the wait screen clears it so the next frame rebuilds the layers.
	 */
	static boolean assetsLoaded;
	/**
	 * When set (toggled on the board screen in cheatMode), startQuestion takes question numbers in
	 * order from savedIndex instead of the random pick.
	 */
	static boolean sequentialQuestions;
	static int frameCount;
	/**
	 * X position of the level-select ticker; reset to 235 whenever the ticker restarts, and moved
	 * 5 pixels left per frame once all its characters are shown.
	 */
	static int scrollX;
	static boolean showFreeMemory;
	public static boolean gameOver;
	/**
	 * Counts shootout frames; its value modulo 4 alternates the kicker's two end-of-kick frames.
	 */
	static int kickTick;
	/**
	 * Screen the shootout was started from, recorded by changeState(25): 8 for the main menu, 5
	 * for the arcade lifeline during a question. It decides the back label, whether the result
	 * settles the question, and where dismissing the final dialog returns.
	 */
	static int shootoutReturnState;
	static boolean kickResolved;
	/**
	 * Shootout animation step: -1 waits for a key, 0 to 23 advance one per frame through run-up,
	 * flight and landing, 24 scores the kick, 25 ends the shootout after the tenth kick.
	 * keyPressed ignores keys while it is 0 or more.
	 */
	static int kickStep;
	/**
	 * How many ticker characters are drawn so far; grows by one per frame until the whole string
	 * shows.
	 */
	static int tickerChars;
	static Image answerCellImage;
	static Image selectionArrowImage;
	static Image backgroundImage;
	static Image clockImage;
	static Image correctFrameImage;
	static Image correctGreenImage;
	static Image correctLineImage;
	static Image correctRedImage;
	static Image cupImage;
	static Image helpCellImage;
	static Image arcadeIconImage;
	static Image arcadeIconDisabledImage;
	static Image audienceIconImage;
	static Image audienceIconDisabledImage;
	static Image coachIconImage;
	static Image coachIconDisabledImage;
	static Image coinIconImage;
	static Image coinIconDisabledImage;
	static Image lockIconImage;
	static Image levelBarsImage;
	static Image levelBarsSelectImage;
	static Image arrowMenuImage;
	static Image menuBandImage;
	static Image splashImage;
	static Image questionCellImage;
	static Image selectLeftImage;
	static Image selectRightImage;
	static Image timesUpGreenImage;
	static Image timesUpRedImage;
	static Image turnFinalsImage;
	static Image wrongGreenImage;
	static Image wrongRedImage;
	static int arrowTick;
	/**
	 * Entry highlighted in the in-question pause menu (phase 6), 0 to 3, wrapping both ways.
	 */
	static int menuSelection;
	/**
	 * Next question number used in sequential mode; stored as two bytes, low first, in the save
	 * record.
	 */
	static int savedIndex;
	static int maxLineWidth;
	public boolean introSeen = false;
	static boolean secondHintShown;
	static boolean firstHintShown;
	/**
	 * Elements 1 to 4 record which answer rows have been drawn into the buffer for the current
	 * question, so each row is revealed once; element 0 is not read.
	 */
	static boolean[] revealed;
	/**
	 * Vertical offset of a long question inside the question cell; scrollStep moves it between 0
	 * and -11 times (lines - 5), flipping sign at each end.
	 */
	static int scrollOffset;
	static int scrollStep;
	static int questionLineCount;
	/**
	 * Focus on the question screen: 1 to 4 are the answer rows A to D, 5 to 8 are the fifty-fifty,
	 * coach, audience and arcade lifeline icons.
	 */
	static int selectedOption;
	static boolean celebrationPending;
	static int timerBlinkCounter;
	/**
	 * Requests a wait screen on the next frame of the question, board or shootout screen before
	 * their images are rebuilt.
	 */
	static boolean needsRedraw;
	static byte[] midiData;
	public boolean selectingLeft;
	/**
	 * Difficulty 1 to 3; getPrizeTier shifts the question tier by three per step and
	 * getPrizeAmount multiplies prizes by 1, 10 or 100.
	 */
	static byte difficulty;
	static int shotType;
	static boolean helpShown;
	static boolean extraLifeUsed;
	/**
	 * How many more lifeline-reminder dialogs may appear; decremented each time one is shown and
	 * kept in the save record.
	 */
	static byte helpNotifications;
	/**
	 * Set when a lifeline is used or the reminder has shown, so the reminder appears at most once
	 * per question.
	 */
	static boolean noticeShown;
	static int flashCounter;
	/**
	 * Help page 0 to 4 shown in state 10; stepping outside that range returns to the menu.
	 */
	static int optionsPage;
	/**
	 * While false, paint state 22 rounds questionIndex up to the end of its block of four before
	 * computing the cash-out; drawBoard clears it.
	 */
	static boolean exactCashOut;
	/**
	 * Pending dialog: type 1 shows one confirm label and type 2 a confirm and a cancel label;
	 * dialogId selects the handler in keyPressed state 23, and dialogReturnState is the screen
	 * restored afterwards.
	 */
	private static int dialogType;
	private static String dialogText;
	private static int dialogReturnState;
	private static int dialogId;
	/**
	 * Multi-tap name being typed, up to maxNameLength characters; typedLength counts the filled
	 * slots.
	 */
	static char[] nameBuffer;
	/**
	 * True when no save record existed at startup; the question screen then shows a first-time
	 * dialog once.
	 */
	static boolean firstRun;
	/**
	 * bonusUnlocked opens the menu's shootout entry after difficulty 3 is finished; while
	 * bonusNoticeShown is false drawMenu shows the unlock notice once.
	 */
	static boolean bonusNoticeShown;
	static boolean bonusUnlocked;
	/**
	 * Cleared when the question buffer is rebuilt, so paint draws the question text and starts the
	 * reveal clock once per build.
	 */
	static boolean questionDrawn;
	public static int creditsIndex;
	/**
	 * Selects the confirm branch of phase 3 on the question screen; paint state 22 clears it.
	 */
	static boolean confirmPending;
	static boolean charging;
	/**
	 * Which confirmation phase 3 or state 11 is handling; for example 8 buys a second chance, 2
	 * starts a new player, 1 exits.
	 */
	static int dialogChoice;
	/**
	 * Time the coach lifeline was used; for five seconds after it updateTimer holds the clock
	 * still, then clears it.
	 */
	static long coachTime;
	/**
	 * Element 0 is set to 1 when the audience lifeline is used; drawQuestion and the question
	 * scroller test it so the votes are not covered by question text.
	 */
	static int[] choiceCounts;
	static boolean firstTick;
	/**
	 * Price of a second chance after a loss, indexed by getPrizeTier (1 to 10).
	 */
	static int[] moneyLadder;
	static boolean cheatMode;
	static int typedLength;
	/**
	 * Maps character codes to glyph numbers 1 to 71, built by buildCharMap; unmapped characters
	 * stay 0.
	 */
	static int[] charCodeMap;
	/**
	 * Text fonts by slot; after loading both slots hold the same object, so palette changes made
	 * for slot 0 also change slot 1.
	 */
	static BitmapFont[] fonts;
	/**
	 * Minimum milliseconds per run-loop frame; changeState sets 60 for most screens and 80 for the
	 * shootout.
	 */
	static int frameDelayMs;
	static Image[] logoFrames;
	static Graphics screenGraphics;
	/**
	 * Question clock in milliseconds. It starts at 31000 while the display clamps to 30, and
	 * because integer division truncates toward zero, updateState's timeout only fires once it
	 * reaches -1000.
	 */
	static long timeRemainingMs;
	/**
	 * Option number 1 to 4 holding the right answer after shuffleAnswers; before the shuffle it is
	 * 1.
	 */
	static int correctAnswer;
	/**
	 * The two options hidden by the fifty-fifty lifeline, or 0 when none; answer navigation skips
	 * these rows.
	 */
	static int[] removedAnswers;
	/**
	 * Whether the fifty-fifty (0), coach (1) and audience (2) lifelines remain in this round.
	 */
	static boolean[] lifelineAvailable;
	static boolean arcadeUsed;
	/**
	 * Set when any lifeline is used on the current question, so only one can be used per question;
	 * startQuestion clears it.
	 */
	static boolean lifelineBusy;
	static boolean ignoreCoachPause;
	static boolean isGameScreen;
	/**
	 * Sub-state of the question screen (screenState 5): 0 answering, 2 result animation, 3
	 * cash-out, 4 chosen answer flashing, 5 right answer flashing, 6 pause menu, 7 quit prompt, 8
	 * settling the answer from a shootout.
	 */
	static int phase;
	static int lastRound;
	static String playerName;
	static int lastScreenBeforeHide;
	/**
	 * Together with answerPoolOffsets, describes pools of stock answers in the string table: pool
	 * n (1-based) starts at answerPoolOffsets[n-1] and holds answerPoolSizes[n-1] entries.
	 */
	static final int[] answerPoolSizes;
	static byte unlockedLevel;
	/**
	 * Questions per tier 1 to 10, stored one tier after another from the question base; they total
	 * 400, matching the 400 used-flags kept in the save record.
	 */
	static final int[] levelQuestionCounts;
	public static byte[] resourceBytes;
	static int[] menuItems;
	static int menuCount;
	static int menuId;
	static int menuIndex;
	static String feedbackText;
	static long phaseStartMs;
	/**
	 * Prize for each board level 0 to 16 at difficulty 1, scaled by getPrizeAmount.
	 */
	static int[] prizeValues;
	static long lastFrameMs;
	public static int stringCount;
	/**
	 * Option the player committed to (1 to 4), or 0 if none; a timeout with a nonzero value is
	 * judged as that answer.
	 */
	static int pendingChoice;
	/**
	 * Frames since the board screen was entered; after 8 the blinking highlight moves to the next
	 * row.
	 */
	static long boardTicks;
	static boolean paused;
	static int lifelineAnswer;
	/**
	 * Questions left in the round, counting down from 16 (fresh) to 0 (round complete); each block
	 * of four is a milestone on the board.
	 */
	static byte questionIndex;
	/**
	 * Last four key codes, oldest first, used to detect key sequences on the menu and board
	 * screens.
	 */
	static int[] keyHistory;
	/**
	 * Element 0 is the question text, 1 to 4 the options.
	 */
	static String[] answerTexts;
	static boolean questionReady;
	static boolean cashedOut;
	static Random random;
	static String[] wrappedLines;
	static boolean answersShown;
	static int pendingAnswer;
	/**
	 * Where the question screen goes after the result animation: 19 for the lost screen, 5 to
	 * continue.
	 */
	static int nextScreenCode;
	static boolean hasSave;
	static boolean soundOn;
	static BitmapFont logoSprite;
	static final int[] answerPoolOffsets;
	/**
	 * Current screen; changeState sets it, and -1 ends the run loop.
	 */
	static int screenState;
	/**
	 * One flag per question marking it as asked; cleared per tier when nearly all are used, and
	 * saved as bits.
	 */
	static boolean[] questionUsed;
	static String typedText;
	static int[] menuArgs;
	static int menuSubIndex;
	static String storedPlayerName;
	static Image bannerImage;
	static String cashOutText;
	public static byte[] stringData;
	/**
	 * Time the question text was drawn; options appear one per second after it and input opens at
	 * five seconds.
	 */
	static long revealStartMs;
	static boolean timeoutHandled;
	/**
	 * Banked money; it decides unlockedLevel, pays for second chances, and is saved in four bytes.
	 */
	static long money;
	static boolean timerRunning;
	static boolean vibrateEnabled;
	static byte correctCount;
	/**
	 * Set when a shootout kick before the tenth is scored, so dismissing the result dialog moves
	 * on to the next kick.
	 */
	public static boolean pendingNextQuestion;
	private static boolean lifelinesReady;
	/**
	 * Makes paint end by returning to the dialog state after redrawing the screen beneath a
	 * dialog.
	 */
	public static boolean repaintRequested;
	static ByteArrayInputStream[] midiStreams;
	static int ballDx;
	static int ballDy;
	static int ballX;
	static int ballY;
	static Command yesCommand;
	static Command noCommand;
	static int animTick;
	static String yesLabel;
	static String noLabel;
	/**
	 * Frames to hold the long-question scroll at an end before it reverses.
	 */
	public static byte scrollPause;
	public static boolean shootoutWon;
	public static boolean scrollEnabled;
	/**
	 * Multi-tap state: pressIndex is the letter within the key's group, while lastKey and
	 * lastKeyMs detect a repeat of the same key within 2.5 seconds.
	 */
	static int pressIndex;
	static int lastKey;
	static long lastKeyMs;
	static String backLabel;
	static String okLabel;
	static int pulseCounter;
	/**
	 * Kick strength 0 to 5; for the player it grows each frame while a zone key is held, for the
	 * opponent rollCpuPower picks it.
	 */
	static int shotPower;
	public static boolean timerJustReset;
	static int ballFrame;
	static int keeperFrame;
	static int kickerFrame;
	/**
	 * Zones are 1, 2, 3, 4 and 6, matching keypad keys with 5 skipped; keeperChoice 0 means not
	 * chosen yet, and a goal needs keeper and shot zones to differ with shotType 1.
	 */
	static int keeperChoice;
	static int shotChoice;
	static int keeperX;
	static int keeperY;
	public static String shootoutBackLabel;
	static boolean condensedText;
	static InputStream[] soundStreams;
	static int currentSound;
	static long lastVibrateMs;
	/**
	 * Startup loading stage, handled one per frame in paint state 3; -1 before loading starts.
	 */
	static int loadStage;
	/**
	 * Frames of the splash sequence: the background is filled at 10, the logo drawn at 19, and
	 * loading begins after 43.
	 */
	static int splashTick;
	static Graphics bufferGraphics;
	static Image bufferImage;
	/**
	 * Requests that the board, level select or question background be recomposed into bufferImage.
	 */
	static boolean needsFullRedraw;
	private static SoundPlayer soundPlayer;
	static boolean blinkOn;
	static int maxNameLength;
	/**
	 * Frames of the result animation; after 18 the question screen may move on.
	 */
	static long feedbackTicks;
	static int minNameLength;
	public static Player[] players;
	/**
	 * Output slots for layoutText; callers use slots 0, 1, 2 and 5 so several laid-out texts can
	 * exist at once.
	 */
	static StringBuffer[] textBuffers;
	public static boolean canRepaint;
	static boolean textDrawn;
	/**
	 * How far the shootout got through its two hint dialogs on this frame, so showNotify can let a
	 * hint interrupted by hiding appear again.
	 */
	public static byte shootoutHintStep;
	/**
	 * Last countdown second that produced a warning sound, so each second beeps once.
	 */
	static int lastSecond;
	private static boolean fiftyFiftyDrawn;
	/**
	 * Letters for multi-tap input indexed by key code minus KEY_NUM0; the last group is reached by
	 * the star key, which is mapped to 58.
	 */
	static char[][] keypadLetters;
	/**
	 * Bounce offset of the menu arrows, moved by cursorStep and reversed at 0 and 6.
	 */
	public static byte cursorOffset;
	public static byte cursorStep;
	/**
	 * Marks that the current question resumes after an arcade shootout; its options then show at
	 * once and the shootout result decides the answer.
	 */
	public static boolean fromShootout;
	static boolean spareSwitch;
	static int playerGoals;
	static int opponentGoals;
	static byte startLevel;
	/**
	 * Result of each kick for the score grid: 0 not taken, 1 goal, 2 miss; even indices are the
	 * player's kicks.
	 */
	static int[] resultMarks;
	/**
	 * Current kick 0 to 9; even kicks are taken by the player, odd ones by the opponent while the
	 * player keeps goal.
	 */
	static int kickNumber;
	/**
	 * Byte lengths of the 13 MIDI clips stored back to back in midiData; a clip starts at the sum
	 * of the lengths before it.
	 */
	static final int[] soundSizes;
	static BitmapFont goalSprite;
	static BitmapFont kickerSprite;
	/**
	 * Cleared by every changeState and set again at the end of paint, so keys are ignored until
	 * the new screen has been drawn once.
	 */
	public static boolean inputEnabled = false;
	static long timerStartMs;
	static long timeLimitMs;
	/**
	 * Counts the random draws startQuestion makes while searching for an unused question.
	 */
	static int retryCount;
	static boolean resumeFromHide;

	/**
	 * Default values for a fresh start; loadGame overwrites the ones that are persisted.
	 */
	static
	{
		extraLifeUsed = false;
		helpNotifications = 1;
		noticeShown = true;
		sequentialQuestions = false;
		savedIndex = 0;
		cheatMode = false;
		keyHistory = new int[] { 0, 0, 0, 0 };
		helpShown = false;
		bonusUnlocked = false;
		bonusNoticeShown = true;
		midiData = null;
		optionsPage = 0;
		splashImage = null;
		startLevel = 0;
		cupImage = null;
		timeRemainingMs = 31000L;
		playerName = new String("DUMMY");
		moneyLadder = new int[] { 0, 100, 200, 500, 1000, 2000, 5000, 10000, 50000, 100000, 500000 };
		money = 0L;
		correctCount = 1;
		questionIndex = 16;
		unlockedLevel = 1;
		difficulty = 1;
		lifelineAvailable = new boolean[4];
		arcadeUsed = false;
		lifelineAnswer = 0;
		coachTime = 0L;
		choiceCounts = new int[4];
		lifelineBusy = false;
		removedAnswers = new int[2];
		questionUsed = new boolean[410];
		currentSound = -1;
		players = new Player[13];
		soundStreams = new InputStream[13];
		midiStreams = new ByteArrayInputStream[13];
		soundOn = true;
		vibrateEnabled = true;
		hasSave = false;
		loadStage = -1;
		condensedText = false;
		firstTick = true;
		timeLimitMs = 180000L;
		spareSwitch = false;
		backLabel = "";
		okLabel = "";
		textBuffers = new StringBuffer[10];
		textDrawn = false;
		feedbackTicks = 0L;
		phaseStartMs = 0L;
		timerRunning = true;
		splashTick = -1;
		random = new Random();
		questionReady = false;
		answerPoolOffsets = new int[] { 144, 150, 159, 174, 184, 199, 208, 215, 220, 224, 230, 235, 239, 247, 250, 257, 262, 272, 276,
				284, 288, 296, 306, 310, 320, 335, 339, 354, 362, 366, 370, 374, 376, 378, 382, 386, 392, 402, 412, 0,
				0, 0, 0, 416, 422, 434, 447, 0 };
		answerPoolSizes = new int[] { 6, 9, 15, 10, 15, 9, 7, 5, 4, 6, 5, 4, 8, 3, 7, 5, 10, 4, 8, 4, 8, 10, 4, 10, 15, 4, 15, 8, 4, 4,
				4, 2, 2, 4, 4, 6, 10, 10, 4, 0, 0, 0, 0, 6, 12, 13, 5, 0 };
		answerTexts = new String[5];
		timerStartMs = 0L;
		levelQuestionCounts = new int[] { 64, 48, 32, 72, 42, 28, 44, 29, 23, 18 };
		timeoutHandled = false;
		ignoreCoachPause = false;
		timerBlinkCounter = 0;
		lastSecond = 31;
		revealStartMs = 0L;
		pulseCounter = 0;
		retryCount = 0;
		lastRound = -1;
		maxLineWidth = 19;
		wrappedLines = new String[10];
		menuId = -1;
		cursorStep = 1;
		prizeValues = new int[] { 0, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000, 100000, 200000,
				300000, 500000 };
		resumeFromHide = false;
		answersShown = false;
		cashedOut = false;
		screenState = 1;
		phase = 0;
		lastScreenBeforeHide = 0;
		paused = false;
		frameDelayMs = 40;
		shotType = 0;
		lastFrameMs = 0L;
		yesCommand = null;
		noCommand = null;
		yesLabel = "";
		noLabel = "";
		tickerChars = 0;
		scrollX = 235;
		flashCounter = 0;
		canRepaint = true;
		repaintRequested = false;
		showFreeMemory = false;
		kickTick = 0;
		kickerSprite = null;
		goalSprite = null;
		kickerFrame = 0;
		keeperFrame = 1;
		ballFrame = 6;
		shotPower = 0;
		keeperChoice = 0;
		shotChoice = 0;
		// Start positions for the shootout sprites; resetKick assigns its own positions before
		// every kick.
		keeperX = 77;
		keeperY = 81;
		ballX = 86;
		ballY = 144;
		ballDx = 0;
		ballDy = 0;
		kickStep = -1;
		kickResolved = false;
		shootoutReturnState = -1;
		resultMarks = new int[10];
		charging = false;
		playerGoals = 0;
		opponentGoals = 0;
		firstHintShown = false;
		secondHintShown = false;
		frameCount = 0;
		blinkOn = false;
		revealed = new boolean[5];
		fiftyFiftyDrawn = false;
		questionLineCount = 0;
		scrollOffset = 0;
		scrollStep = -2;
		firstRun = false;
		questionDrawn = true;
		lastVibrateMs = 0L;
		soundSizes = new int[] { 3607, 222, 1291, 174, 112, 353, 854, 206, 206, 413, 526, 879, 1391 };
		keypadLetters = new char[][] { { '0' }, { '1' }, { 'a', 'b', 'c', '2' }, { 'd', 'e', 'f', '3' }, { 'g', 'h', 'i', '4' },
				{ 'j', 'k', 'l', '5' }, { 'm', 'n', 'o', '6' }, { 'p', 'q', 'r', 's', '7' }, { 't', 'u', 'v', '8' },
				{ 'w', 'x', 'y', 'z', '9' }, { ' ' } };
		maxNameLength = 10;
		minNameLength = 2;
		nameBuffer = new char[10];
		typedText = "";
		typedLength = 0;
		animTick = 0;
		pendingNextQuestion = false;
	}

	/**
	 * Makes the canvas current, starts the game thread, then creates the sound player and
	 * registers for soft-key commands. super(false) keeps key events flowing to keyPressed and
	 * keyReleased.
	 */
	TriviaGameCanvas()
	{
		super(false);
		slideFrames = 0;
		selectingLeft = false;
		Display.getDisplay(cMIDlet.midlet).setCurrent(this);
		new Thread(this).start();
		soundPlayer = new SoundPlayer(this);
		soundPlayer.init();
		setCommandListener(this);
	}

	/**
	 * Draws the prize board. With needsFullRedraw set it composes the whole board into bufferImage
	 * and copies it; on other frames it copies the buffer and blinks one row on top. Rows are 13
	 * pixels apart from y 49, with level 16 in the top row and level 1 at the bottom.
	 */
	static final void drawBoard()
	{
		// Cash-out from the board rounds to a block boundary again; the splash image is dropped to
		// leave memory for the board art.
		exactCashOut = false;
		splashImage = null;
		try
		{
			if (needsFullRedraw)
			{
				needsFullRedraw = false;
				bufferGraphics.setColor(2185802);
				bufferGraphics.fillRect(0, 0, 240, 266);
				try
				{
					releaseGameImages();
					// Frees images and reloads the board art; a load failure leaves a partial
					// background and the bars are still drawn afterwards.
					loadHelpImages();
					resetPalettes();
					backgroundImage = Image.createImage("/bkground_01.png");
					bufferGraphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					backgroundImage = Image.createImage("/bkground_03.png");
					bufferGraphics.drawImage(backgroundImage, 0, 49, Graphics.TOP | Graphics.LEFT);
					backgroundImage = Image.createImage("/bkground_04_tile.png");
					for (int tx = 0; tx < 30; tx++)
						bufferGraphics.drawImage(backgroundImage, tx * 8, 257, Graphics.TOP | Graphics.LEFT);
					backgroundImage = Image.createImage("/bkground_02.png");
					bufferGraphics.drawImage(backgroundImage, 163, 49, Graphics.TOP | Graphics.LEFT);
				}
				catch (Exception exception)
				{
				}
				// The level-bar sprite holds several bar styles stacked vertically; clipping to a
				// 154 by 14 window and shifting the sprite up by 0, 13, 14 or 26 pixels shows the
				// style for each row's place in its block of four.
				for (int bar = 0; bar < 16; bar++)
				{
					int y = 49 + bar * 13;
					bufferGraphics.clipRect(17, y, 154, 14);
					int offset = 0;
					switch (bar % 4)
					{
					case 0:
						offset = 0;
						break;

					case 1:
						offset = 13;
						break;

					case 2:
						offset = 14;
						break;

					case 3:
						offset = 26;
						break;

					default:
						break;
					}
					bufferGraphics.drawImage(levelBarsImage, 17, y - offset, Graphics.TOP | Graphics.LEFT);
					bufferGraphics.setClip(0, 0, 240, 266);
				}
				bufferGraphics.setClip(0, 0, 240, 266);
				// The side markers come from one sprite: each clipped window shows a different
				// slice because the sprite is drawn shifted so that slice lands inside it.
				bufferGraphics.clipRect(4, 49, 14, 52);
				bufferGraphics.drawImage(turnFinalsImage, -24, 49, Graphics.TOP | Graphics.LEFT);
				bufferGraphics.setClip(0, 0, 240, 266);
				bufferGraphics.clipRect(4, 101, 14, 17);
				bufferGraphics.drawImage(turnFinalsImage, -10, 67, Graphics.TOP | Graphics.LEFT);
				bufferGraphics.setClip(0, 0, 240, 266);
				bufferGraphics.clipRect(4, 153, 14, 17);
				bufferGraphics.drawImage(turnFinalsImage, -10, 136, Graphics.TOP | Graphics.LEFT);
				bufferGraphics.setClip(0, 0, 240, 266);
				bufferGraphics.clipRect(4, 205, 14, 17);
				bufferGraphics.drawImage(turnFinalsImage, -10, 205, Graphics.TOP | Graphics.LEFT);
				bufferGraphics.setClip(0, 0, 240, 266);
				bufferGraphics.clipRect(4, 118, 14, 36);
				bufferGraphics.drawImage(turnFinalsImage, 4, 118, Graphics.TOP | Graphics.LEFT);
				bufferGraphics.setClip(0, 0, 240, 266);
				bufferGraphics.clipRect(4, 170, 14, 36);
				bufferGraphics.drawImage(turnFinalsImage, 4, 170, Graphics.TOP | Graphics.LEFT);
				bufferGraphics.setClip(0, 0, 240, 266);
				bufferGraphics.clipRect(4, 222, 14, 36);
				bufferGraphics.drawImage(turnFinalsImage, 4, 222, Graphics.TOP | Graphics.LEFT);
				bufferGraphics.setClip(0, 0, 240, 266);
				resetPalettes();
				// The header shows the stored name plus a suffix string, then the money; each text
				// is drawn twice one pixel apart for a shadow.
				String playerHeader = (new StringBuffer()).append(storedPlayerName).append(" ").append(lookupString(109)).toString();
				setPaletteEntry(1, 0xff000000, 0xffffffff);
				drawText(bufferGraphics, 1, 5, 8, playerHeader, 0);
				drawText(bufferGraphics, 1, 4, 7, playerHeader, 0);
				String playerMoney = (new StringBuffer()).append("").append(money).append(" ").append(lookupString(105)).toString();
				drawText(bufferGraphics, 1, 5, 21, playerMoney, 0);
				drawText(bufferGraphics, 1, 4, 20, playerMoney, 0);
				String moneyValue = (new StringBuffer()).append("").append(money).toString();
				// Redraws only the digits in a second colour over the money line, so the amount
				// stands apart from its suffix.
				setPaletteEntry(1, 0xff000000, -12256);
				drawText(bufferGraphics, 1, 4, 20, moneyValue, 0);
				// Labels each level from 16 at the top down to 1; y is nudged by level modulo 4
				// because the bar styles sit at different heights. Levels 1 to 12 get a string
				// plus their place in the block, for example level 6 gives (6 - 1) % 4 + 1 = 2,
				// while levels 13 to 16 have titles of their own.
				for (int level = 16; level > 0; level--)
				{
					int y = 49 + (16 - level) * 13;
					switch (level % 4)
					{
					case 0:
						y--;
						break;

					case 1:
						y -= 3;
						break;

					case 2:
						y -= 3;
						break;

					case 3:
						y -= 2;
						break;

					default:
						break;
					}
					String title = "";
					if (level % 4 == 0)
						setPaletteEntries(0, 0xff000000, -2171145, 0xffffffff);
					else
						setPaletteEntries(0, 0xff000000, -2635, 0xffffffff);
					if (level <= 12)
						title = (new StringBuffer()).append(lookupString(110)).append((level - 1) % 4 + 1).toString();
					else
					if (level == 13)
						title = lookupString(111);
					else
					if (level == 14)
						title = lookupString(112);
					else
					if (level == 15)
						title = lookupString(113);
					else
					if (level == 16)
						title = lookupString(114);
					drawText(bufferGraphics, 0, 19, y + 3, title, 0);
					String prize = (new StringBuffer()).append("").append(getPrizeAmount(level)).append(" ").append(lookupString(105)).toString();
					drawText(bufferGraphics, 0, 161, y + 3, prize, 1);
				}
				setPaletteEntry(0, 0xff000000, 0xffffffff);
				screenGraphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				return;
			}
		}
		catch (Exception exception)
		{
		}
		screenGraphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// questionIndex is lowered here and restored below so the row can be picked two ways: for
		// the first 9 frames row questionIndex (the level just reached) blinks, then row
		// questionIndex - 1 (the next level) with a slower blink. Example: with 12 left, row 12
		// (level 4) blinks, then row 11 (level 5).
		questionIndex--;
		int row = questionIndex + 1;
		int blinkPeriod = 4;
		// Once past 8 it is pinned at 30; changeState sets 30 when the board is entered from the
		// menu, so the next level blinks at once.
		if (boardTicks++ > 8L)
		{
			boardTicks = 30L;
			row = questionIndex;
			blinkPeriod = 8;
		}
		// Row 16 does not exist, so a fresh round (16 left) shows nothing until the second stage
		// picks row 15. The highlight shows during the first half of each blink period of
		// animTick.
		if (row < 16 && animTick % blinkPeriod < blinkPeriod / 2)
		{
			int y = 49 + row * 13;
			// Same sprite-slice scheme as the full redraw, using the highlighted bar sprite.
			switch (row % 4)
			{
			case 0:
				screenGraphics.clipRect(17, y, 154, 12);
				screenGraphics.drawImage(levelBarsSelectImage, 17, y, Graphics.TOP | Graphics.LEFT);
				break;

			case 1:
				screenGraphics.clipRect(17, y, 154, 12);
				screenGraphics.drawImage(levelBarsSelectImage, 17, y - 13, Graphics.TOP | Graphics.LEFT);
				break;

			case 2:
				y--;
				screenGraphics.clipRect(17, y, 154, 11);
				screenGraphics.drawImage(levelBarsSelectImage, 17, y - 13, Graphics.TOP | Graphics.LEFT);
				break;

			case 3:
				screenGraphics.clipRect(17, y - 2, 154, 13);
				screenGraphics.drawImage(levelBarsSelectImage, 17, y - 1 - 26, Graphics.TOP | Graphics.LEFT);
				break;

			default:
				break;
			}
			screenGraphics.setClip(0, 0, 240, 266);
			// The highlighted row's title and prize are redrawn over it with the same level layout
			// as the full draw.
			int level = 16 - row;
			int textY = 49 + (16 - level) * 13;
			switch (level % 4)
			{
			case 0:
				textY--;
				break;

			case 1:
				textY -= 3;
				break;

			case 2:
				textY -= 3;
				break;

			case 3:
				textY -= 2;
				break;

			default:
				break;
			}
			String title = "";
			if (level % 4 == 0)
				setPaletteEntry(0, 0xff000000, 0xffffffff);
			else
				setPaletteEntry(0, 0xff000000, 0xffffffff);
			if (level <= 12)
				title = (new StringBuffer()).append(lookupString(110)).append((level - 1) % 4 + 1).toString();
			else
			if (level == 13)
				title = lookupString(111);
			else
			if (level == 14)
				title = lookupString(112);
			else
			if (level == 15)
				title = lookupString(113);
			else
			if (level == 16)
				title = lookupString(114);
			drawText(screenGraphics, 0, 19, textY + 3, title, 0);
			String prize = (new StringBuffer()).append("").append(getPrizeAmount(level)).append(" ").append(lookupString(105)).toString();
			drawText(screenGraphics, 0, 161, textY + 3, prize, 1);
		}
		questionIndex++;
		setPaletteEntry(0, 0xff000000, 0xffffffff);
		animTick++;
		// The confirm label differs between a fresh round (16 left) and a round in progress.
		okLabel = questionIndex == 16 ? lookupString(89) : lookupString(90);
	}

	/**
	 * Recomputes unlockedLevel from money: 1 below 500000, 2 from 500000, 3 from 5000000. If the
	 * level rose by exactly one while the win screen (20) is showing, it opens level select with
	 * the ticker restarted. Example: previous level 1 and money 600000 give 2, which equals 1 + 1,
	 * so level select opens.
	 */
	static final void updateUnlockedLevel()
	{
		byte previousLevel = unlockedLevel;
		unlockedLevel = 1;
		if (money >= 500000L)
			unlockedLevel = 2;
		if (money >= 5000000L)
			unlockedLevel = 3;
		if (previousLevel == unlockedLevel - 1 && screenState == 20)
		{
			tickerChars = 0;
			scrollX = 235;
			changeState(24);
			needsFullRedraw = true;
		}
	}

	/**
	 * Prepares a question of the given tier (1 to 10) unless questionReady says one is already
	 * prepared: it picks an unused question of that tier, loads its texts, resolves answer tokens,
	 * shuffles the options and restarts the clock.
	 */
	static final void startQuestion(int level)
	{
		// Without this guard each rebuild of the question screen would roll a different question.
		if (!questionReady)
		{
			selectedOption = 0;
			pulseCounter = 0;
			choiceCounts[0] = 0;
			pendingChoice = 0;
			timeoutHandled = false;
			timerRunning = true;
			lifelineBusy = false;
			Math.abs(random.nextInt() % 5);
			answersShown = false;
			// The tier becomes 0-based; firstIndex is the tier's first question, the sum of the
			// counts of the tiers before it. Example: tier 3 starts at 64 + 48 = 112.
			level--;
			if (lastRound != level)
				retryCount = 0;
			int firstIndex = 0;
			int index = 0;
			for (int i = 0; i < level; i++)
				firstIndex += levelQuestionCounts[i];

			boolean retry = true;
			while (retry)
			{
				retry = false;
				// Draws until an unused question turns up. When retryCount reaches the tier size
				// minus one while hitting used questions, all flags of the tier are cleared so the
				// search can end even after every question was asked.
				retryCount++;
				index = firstIndex + Math.abs(random.nextInt() % levelQuestionCounts[level]);
				if (questionUsed[index])
				{
					retry = true;
					if (retryCount >= levelQuestionCounts[level] - 1)
					{
						retryCount = 0;
						for (int i = 0; i < levelQuestionCounts[level]; i++)
							questionUsed[firstIndex + i] = false;
					}
					continue;
				}
				questionUsed[index] = true;
			}
			try
			{
				// In sequential mode savedIndex replaces the random pick, advancing each call and
				// restarting at 1 once it reaches 400; the random pick above has still been marked
				// used.
				if (sequentialQuestions)
				{
					int next = savedIndex;
					savedIndex = next + 1;
					index = next;
					if (next >= 400)
						index = 1;
				}
				// Each question takes six strings from 452: a number, the question, then four
				// options with the right one first, so correctAnswer starts at 1. Example:
				// question 2 uses strings 464 to 469.
				correctAnswer = 1;
				Integer.parseInt(lookupString(452 + index * 6 + 0), 10);
				// A space is appended so layoutText has a final character to turn into the last
				// line break.
				answerTexts[0] = new String((new StringBuffer()).append(lookupString(452 + index * 6 + 1)).append(" ").toString());
				answerTexts[1] = new String(lookupString(452 + index * 6 + 2));
				answerTexts[2] = new String(lookupString(452 + index * 6 + 3));
				answerTexts[3] = new String(lookupString(452 + index * 6 + 4));
				answerTexts[4] = new String(lookupString(452 + index * 6 + 5));
				resolveAnswerTokens();
				removedAnswers[0] = 0;
				removedAnswers[1] = 0;
				lifelineAnswer = 0;
				for (int i = 0; i < 4; i++)
					choiceCounts[i] = 0;

				// shuffleAnswers moves the options, follows the right one, and sets questionReady.
				shuffleAnswers();
			}
			catch (Exception exception)
			{
			}
			// The clock restarts at 31 seconds; timerJustReset makes the next display show 30.
			timerStartMs = System.currentTimeMillis();
			timeRemainingMs = 31000L;
			timerJustReset = true;
		}
	}

	static final void clearScreen(Graphics g, int color)
	{
		g.setColor(color);
		g.fillRect(0, 0, 240, 266);
	}

	/**
	 * Hides two different wrong options at random, redraws the answer area in the buffer without
	 * them, uses up the lifeline, and moves focus to the first row still shown.
	 */
	static final void useFiftyFifty()
	{
		int count = 0;
		while (count < 2)
		{
			int answer = 1 + Math.abs(random.nextInt() % 4);
			if (answer != correctAnswer)
			{
				removedAnswers[count] = answer;
				// If the second pick repeats the first, count drops back so another one is drawn.
				if (++count == 2 && removedAnswers[0] == removedAnswers[1])
					count--;
			}
		}
		if (answerCellImage == null)
			try
			{
				answerCellImage = Image.createImage("/answer_cell.png");
			}
			catch (Exception exception)
			{
			}
		bufferGraphics.drawImage(answerCellImage, 0, 87, Graphics.TOP | Graphics.LEFT);
		// Only the surviving options are drawn onto the fresh answer cell.
		for (int option = 1; option <= 4; option++)
			if (removedAnswers[0] != option && removedAnswers[1] != option)
				drawOptionText(bufferGraphics, option);

		lifelineAvailable[0] = false;
		bufferGraphics.drawImage(helpCellImage, 0, 221, Graphics.TOP | Graphics.LEFT);
		drawLifelines(bufferGraphics, false, 0);
		selectedOption = 1;
		// Focus goes to the first visible row: with options 1 and 2 removed it ends on 3. The
		// right answer is never removed, so at most two steps are needed.
		if (removedAnswers[0] == 1 || removedAnswers[1] == 1)
		{
			selectedOption++;
			if (removedAnswers[0] == 2 || removedAnswers[1] == 2)
				selectedOption++;
		}
		fiftyFiftyDrawn = true;
	}

	/**
	 * Sets the ball's per-frame velocity for a target zone; curled (2) and off-target (3) shots
	 * widen it by 3 or 6. Example: zone 1 with shotType 3 gives dx = -8 - 6 + 1 = -13 and dy =
	 * -11. Zone 5 is not a target, so any other value keeps the previous velocity.
	 */
	static final void setBallOffsets(int direction)
	{
		int extra = (shotType == 2 ? 3 : 0) + (shotType == 3 ? 6 : 0);
		switch (direction)
		{
		case 1:
			ballDx = -8 - extra + 1;
			ballDy = -11;
			break;

		case 2:
			ballDx = 0;
			ballDy = -12 - extra + 1;
			break;

		case 3:
			ballDx = 8 + extra - 1;
			ballDy = -11;
			break;

		case 4:
			ballDx = -8 - extra + 1;
			ballDy = -7;
			break;

		case 6:
			ballDx = 8 + extra - 1;
			ballDy = -9;
			break;

		default:
			break;
		}
	}

	/**
	 * Picks the opponent's zone and shot type after the player chose a dive. The zone is random
	 * among 1, 2, 3, 4 and 6; at power 0 or 1 it is moved onto the keeper's zone 75% of the time,
	 * at power 2 40%. Power 4 and 5 give shotType 3, which isGoal never counts, so those kicks
	 * always miss.
	 */
	static final void chooseCpuShot()
	{
		shotChoice = Math.abs(random.nextInt()) % 5 + 1;
		if (shotChoice == 5)
			shotChoice++;
		switch (shotPower)
		{
		case 0:
		case 1:
			if (Math.abs(random.nextInt() % 100) < 75)
			{
				shotChoice = keeperChoice;
				shotType = 1;
			} else
			{
				shotType = 1;
			}
			break;

		case 2:
			if (Math.abs(random.nextInt() % 100) < 40)
			{
				shotChoice = keeperChoice;
				shotType = 1;
			} else
			{
				shotType = 1;
			}
			break;

		case 3:
			shotType = 1;
			break;

		case 4:
		case 5:
			shotType = 3;
			break;

		default:
			break;
		}
	}

	/**
	 * Chooses the coach's suggestion: rolls 91 to 99 (9 in 100) name a wrong option still shown,
	 * the last such one in 1 to 4, and every other roll names the right answer. It then draws the
	 * message into the question cell and moves focus to the suggestion; coachTime pauses the clock
	 * for five seconds.
	 */
	static final void useCoachLifeline()
	{
		int roll = Math.abs(random.nextInt() % 100);
		if (roll > 90)
		{
			for (int option = 1; option < 5; option++)
				if (option != correctAnswer && option != removedAnswers[0] && option != removedAnswers[1])
					lifelineAnswer = option;

		} else
		{
			lifelineAnswer = correctAnswer;
		}
		coachTime = System.currentTimeMillis();
		// The suggestion is turned into a letter by adding 64, so option 1 gives 'A'.
		String s = new String((new StringBuffer()).append(lookupString(62)).append((char)(64 + lifelineAnswer)).append(lookupString(63)).toString());
		int lines = 0;
		try
		{
			lines = layoutText(s, 21, 1);
		}
		catch (Exception exception)
		{
		}
		String text = new String(textBuffers[1]);
		bufferGraphics.drawImage(questionCellImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		bufferGraphics.drawImage(clockImage, 181, 6, Graphics.TOP | Graphics.LEFT);
		bufferGraphics.drawImage(coachIconImage, 5, 25, Graphics.TOP | Graphics.LEFT);
		resetPalettes();
		// Four or more lines start higher in the cell so they fit.
		if (lines >= 4)
			drawWrappedText(bufferGraphics, text, 34, 10, 1, false);
		else
			drawWrappedText(bufferGraphics, text, 34, 20, 1, false);
		lifelineAvailable[1] = false;
		bufferGraphics.drawImage(helpCellImage, 0, 221, Graphics.TOP | Graphics.LEFT);
		drawLifelines(bufferGraphics, false, 0);
		selectedOption = lifelineAnswer;
	}

	/**
	 * Opponent power: rolls 0 to 9 give 1, 10 to 29 give 2, 30 to 69 give 3, 70 to 89 give 4, 90
	 * to 99 give 5.
	 */
	static final void rollCpuPower()
	{
		int roll = Math.abs(random.nextInt() % 100);
		if (roll < 10)
		{
			shotPower = 1;
			return;
		}
		if (roll >= 10 && roll < 30)
		{
			shotPower = 2;
			return;
		}
		if (roll >= 30 && roll < 70)
		{
			shotPower = 3;
			return;
		}
		if (roll >= 70 && roll < 90)
		{
			shotPower = 4;
			return;
		}
		if (roll >= 90)
			shotPower = 5;
	}

	/**
	 * Shows four audience votes, each the right option with chance 60% and otherwise another
	 * option from rollOtherChoice, which may be one hidden by fifty-fifty.
	 */
	static final void useAudienceLifeline()
	{
		Image image = null;
		try
		{
			image = Image.createImage("/fans.png");
		}
		catch (Exception exception)
		{
		}
		bufferGraphics.drawImage(questionCellImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		bufferGraphics.drawImage(clockImage, 181, 6, Graphics.TOP | Graphics.LEFT);
		bufferGraphics.drawImage(image, 6, 5, Graphics.TOP | Graphics.LEFT);
		int vote = Math.abs(random.nextInt() % 100) < 60 ? correctAnswer : rollOtherChoice(correctAnswer);
		drawText(bufferGraphics, 1, 24, 27, (new StringBuffer()).append("").append((char)(64 + vote)).toString(), 0);
		vote = Math.abs(random.nextInt() % 100) < 60 ? correctAnswer : rollOtherChoice(correctAnswer);
		drawText(bufferGraphics, 1, 60, 27, (new StringBuffer()).append("").append((char)(64 + vote)).toString(), 0);
		vote = Math.abs(random.nextInt() % 100) < 60 ? correctAnswer : rollOtherChoice(correctAnswer);
		drawText(bufferGraphics, 1, 98, 26, (new StringBuffer()).append("").append((char)(64 + vote)).toString(), 0);
		vote = Math.abs(random.nextInt() % 100) < 60 ? correctAnswer : rollOtherChoice(correctAnswer);
		drawText(bufferGraphics, 1, 136, 27, (new StringBuffer()).append("").append((char)(64 + vote)).toString(), 0);
		System.gc();
		lifelineAvailable[2] = false;
		bufferGraphics.drawImage(helpCellImage, 0, 221, Graphics.TOP | Graphics.LEFT);
		drawLifelines(bufferGraphics, false, 0);
		selectedOption = 1;
		// Marks the audience lifeline as used so the question text is not drawn over the votes.
		choiceCounts[0] = 1;
	}

	/**
	 * Maps difficulty and questions left to a question tier 1 to 10, which also indexes
	 * moneyLadder. Fewer questions left means a higher tier, and each difficulty step adds 3.
	 * Example: difficulty 2 with 6 left gives 6. Counts outside 1 to 16 or an unknown difficulty
	 * give 1.
	 */
	static final int getPrizeTier()
	{
		if (difficulty == 1)
			switch (questionIndex)
			{
			case 1:
			case 2:
			case 3:
			case 4:
				return 4;

			case 5:
			case 6:
			case 7:
			case 8:
				return 3;

			case 9:
			case 10:
			case 11:
			case 12:
				return 2;

			case 13:
			case 14:
			case 15:
			case 16:
				return 1;

			default:
				break;
			}
		if (difficulty == 2)
			switch (questionIndex)
			{
			case 1:
			case 2:
			case 3:
			case 4:
				return 7;

			case 5:
			case 6:
			case 7:
			case 8:
				return 6;

			case 9:
			case 10:
			case 11:
			case 12:
				return 5;

			case 13:
			case 14:
			case 15:
			case 16:
				return 4;

			default:
				break;
			}
		if (difficulty == 3)
			switch (questionIndex)
			{
			case 1:
			case 2:
			case 3:
			case 4:
				return 10;

			case 5:
			case 6:
			case 7:
			case 8:
				return 9;

			case 9:
			case 10:
			case 11:
			case 12:
				return 8;

			case 13:
			case 14:
			case 15:
			case 16:
				return 7;

			default:
				break;
			}
		return 1;
	}

	/**
	 * Chooses the computer keeper's dive and the shot's result on the player's kick, once per kick
	 * (keeperChoice 0 means not chosen yet). The keeper's chance to guess the shot depends on the
	 * power at release: 75% at 0 or 1, 40% at 2, plain random at 3, while power 5 goes off target.
	 */
	static final void chooseCpuDive()
	{
		if (keeperChoice == 0)
		{
			// On odd kicks the keeper zone is -1, which matches no shot zone.
			keeperChoice = kickNumber % 2 != 0 ? -1 : Math.abs(random.nextInt()) % 5 + 1;
			if (keeperChoice == 5)
				keeperChoice++;
			switch (shotPower)
			{
			case 0:
				// Power 0 is counted as 1 and, like 1, leaves the switch to reach the 75% guessing
				// step below it.
				shotPower = 1;
				break;

			case 1:
				break;

			case 2:
				if (Math.abs(random.nextInt() % 100) < 40)
					keeperChoice = kickNumber % 2 != 0 ? -1 : shotChoice;
				shotType = 1;
				return;

			case 3:
				shotType = 1;
				return;

			case 4:
				// Power 4 is the best release: rolls 0 to 24 curl (shotType 2, not a goal), 25 to
				// 35 go off target, 36 to 40 are saved, and 41 to 99 force the keeper elsewhere
				// for a goal, 59 rolls in 100.
				int roll = Math.abs(random.nextInt() % 100);
				if (roll >= 0 && roll < 25)
				{
					shotType = 2;
					return;
				}
				if (roll >= 25 && roll <= 35)
				{
					shotType = 3;
					return;
				}
				if (roll >= 35 && roll <= 40)
				{
					keeperChoice = shotChoice;
					shotType = 1;
					return;
				}
				keeperChoice = shotChoice;
				// Redraws the keeper zone until it differs from the shot, making the kick a goal.
				while (keeperChoice == shotChoice)
				{
					keeperChoice = kickNumber % 2 != 0 ? -1 : Math.abs(random.nextInt()) % 5 + 1;
					if (keeperChoice == 5)
						keeperChoice++;
				}
				shotType = 1;
				return;

			case 5:
				shotType = 3;
				return;

			default:
				return;
			}
			if (Math.abs(random.nextInt() % 100) < 75)
				keeperChoice = kickNumber % 2 != 0 ? -1 : shotChoice;
			shotType = 1;
		}
	}

	/**
	 * Restores sprite frames, positions, power and choices for the next kick and clears the
	 * per-kick flags.
	 */
	static final void resetKick()
	{
		kickerFrame = 0;
		keeperFrame = 1;
		ballFrame = 6;
		shotPower = 0;
		keeperX = 106;
		keeperY = 115;
		ballX = 118;
		ballY = 176;
		ballDx = 0;
		ballDy = 0;
		kickStep = -1;
		kickResolved = false;
		gameOver = false;
		keeperChoice = 0;
		shotChoice = 0;
	}

	/**
	 * Draws one shootout frame and advances its animation. The first frame after entry shows the
	 * wait screen, the next loads background and sprites, then the hint dialogs for kicks 0 and 1
	 * show once each; after that every frame moves kickStep along and draws keeper, ball, kicker,
	 * power meter and score grid.
	 */
	final void renderShootout(Graphics g)
	{
		frameCount++;
		// blinkOn flips every seventh frame to flash the zone numbers.
		if (frameCount > 6)
		{
			blinkOn = !blinkOn;
			frameCount = 0;
		}
		boolean showMessage = false;
		String message = "";
		shootoutHintStep = 0;
		okLabel = "";
		backLabel = shootoutBackLabel;
		if (needsRedraw)
		{
			drawWaitScreen(g);
			needsRedraw = false;
			assetsLoaded = false;
			return;
		}
		if (!assetsLoaded)
		{
			try
			{
				bannerImage = Image.createImage("/desBkg.png");
			}
			catch (Exception exception)
			{
			}
			if (bufferImage == null)
			{
				bufferImage = Image.createImage(240, 266);
				bufferGraphics = bufferImage.getGraphics();
			}
			bufferGraphics.setColor(0);
			bufferGraphics.fillRect(0, 0, 240, 266);
			bufferGraphics.drawImage(bannerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			bannerImage = null;
			System.gc();
			kickerSprite = new BitmapFont();
			kickerSprite.load("pen_p", 1, 1, true, true, true);
			goalSprite = new BitmapFont();
			goalSprite.load("pen_g", 1, 1, true, true, true);
			// Only a shootout started from the menu gets a back label; it is kept in
			// shootoutBackLabel because every frame resets backLabel from it.
			if (shootoutReturnState == 8)
			{
				backLabel = lookupString(85);
				shootoutBackLabel = backLabel;
			}
			assetsLoaded = true;
			g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (!firstHintShown && kickNumber == 0)
		{
			g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			showDialog(screenGraphics, lookupString(75), 1, 101);
			firstHintShown = true;
			return;
		}
		// shootoutHintStep records how far this frame got, so showNotify can reset a hint
		// interrupted by hiding the app.
		shootoutHintStep = 1;
		if (!secondHintShown && kickNumber == 1)
		{
			g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			showDialog(screenGraphics, lookupString(76), 1, 101);
			secondHintShown = true;
			return;
		}
		shootoutHintStep = 2;
		g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		kickTick++;
		// While waiting for input, flashes the zone numbers at their keypad positions and a small
		// triangle whose place shows whether the player shoots or keeps goal.
		if (blinkOn && kickStep < 0)
		{
			drawText(g, 0, 61, 95, "1", 0);
			drawText(g, 0, 118, 95, "2", 2);
			drawText(g, 0, 177, 95, "3", 1);
			drawText(g, 0, 61, 127, "4", 0);
			drawText(g, 0, 177, 127, "6", 1);
			if (kickNumber % 2 == 0)
			{
				g.drawLine(98, 202, 109, 202);
				g.drawLine(109, 202, 104, 198);
				g.drawLine(104, 198, 98, 202);
			} else
			{
				g.drawLine(113, 147, 123, 147);
				g.drawLine(113, 147, 118, 142);
				g.drawLine(118, 142, 123, 147);
			}
		}
		switch (kickStep)
		{
		case -1:
			kickerFrame = 0;
			keeperFrame = 1;
			if (kickNumber % 2 == 0)
				drawText(g, 1, 120, 5, lookupString(78), 2);
			else
				drawText(g, 1, 120, 5, lookupString(77), 2);
			break;

		case 0:
			kickerFrame = 0;
			keeperFrame = 0;
			kickStep++;
			break;

		case 1:
			kickerFrame = 1;
			keeperFrame = 0;
			kickStep++;
			break;

		// Holds on this step while the zone key is held, so drawPowerMeter keeps raising shotPower
		// until keyReleased moves it on.
		case 2:
			kickerFrame = 2;
			keeperFrame = 0;
			if (!charging)
				kickStep++;
			break;

		case 3:
			kickerFrame = 3;
			keeperFrame = 0;
			kickStep++;
			break;

		case 4:
			// Step 4 picks the keeper's dive frame from its zone, then falls through to move ball
			// and keeper like steps 5 to 10.
			switch (keeperChoice)
			{
			case 1:
				keeperFrame = 2;
				break;

			case 2:
				keeperFrame = 4;
				break;

			case 3:
				keeperFrame = 3;
				break;

			case 4:
				keeperFrame = 2;
				break;

			case 6:
				keeperFrame = 3;
				break;

			default:
				break;
			}
			// fall through

		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			// Seven frames of flight: the ball moves by its velocity and a diving keeper slides 7
			// pixels sideways, rising for the upper corners.
			ballX += ballDx;
			ballY += ballDy;
			switch (keeperFrame)
			{
			case 1:
				keeperY = 106;
				break;

			case 2:
				keeperX -= 7;
				if (keeperChoice == 1)
					keeperY -= 4;
				break;

			case 3:
				keeperX += 7;
				if (keeperChoice == 3)
					keeperY -= 4;
				break;

			case 4:
				keeperY -= 2;
				break;

			default:
				break;
			}
			kickerFrame = 4;
			kickStep++;
			break;

		case 11:
		case 12:
			// A curled shot reverses its vertical motion for two frames, bending its path.
			if (shotType == 2)
			{
				ballX += ballDx;
				ballY -= ballDy;
			}
			// fall through

		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
			if (kickStep >= 9)
			{
				if (!isGoal())
					kickerFrame = kickTick % 4 < 2 ? 6 : 7;
				else
					kickerFrame = kickTick % 4 >= 2 ? 4 : 5;
			}
			// A guessed straight shot is a save: the ball is pinned to the keeper's hands.
			// Otherwise the keeper lands in a standing frame.
			if (keeperChoice == shotChoice && shotType == 1)
			{
				keeperFrame = 5;
				keeperY = 104;
				ballX = keeperX + 8;
				ballY = keeperY + 4;
			} else
			{
				keeperFrame = 0;
				keeperY = 113;
			}
			kickStep++;
			break;

		case 24:
			kickStep++;
			// Scores the kick once; kickResolved guards the scoring even though this step falls
			// into step 25.
			if (!kickResolved)
			{
				if (kickNumber <= 9)
				{
					// Only kicks 0 to 9 have slots in the score grid.
					resultMarks[kickNumber] = isGoal() ? 1 : 2;
					if (isGoal())
					{
						if (kickNumber % 2 == 0)
							playerGoals++;
						else
							opponentGoals++;
					}
				}
				// After the player's kick the message gives the outcome and score; after the
				// opponent's it describes the opponent's shot by its shot type.
				if (kickNumber % 2 == 0)
				{
					String outcome = isGoal() ? lookupString(67) : lookupString(68);
					String score = (new StringBuffer()).append("").append(getPlayerScore()).append("-").append(getOpponentScore()).toString();
					message = (new StringBuffer()).append(outcome).append("|").append(lookupString(69)).append(": ").append(score).toString();
					showMessage = true;
				} else
				{
					String score = (new StringBuffer()).append("").append(getPlayerScore()).append("-").append(getOpponentScore()).toString();
					message = "";
					switch (shotType)
					{
					case 1:
						message = !isGoal() ? lookupString(70) : lookupString(71);
						break;

					case 2:
					case 3:
						message = lookupString(79);
						break;

					default:
						break;
					}
					if (kickNumber == 9)
					{
						if (playerGoals == opponentGoals)
						{
							// tie after five kicks each: keep playing pairs
							for (int i = 0; i <= 7; i++)
								resultMarks[i] = resultMarks[i + 2];

							resultMarks[8] = 0;
							resultMarks[9] = 0;
							// Dropping the oldest pair and setting kickNumber to 7 lets
							// pendingNextQuestion be set below, so dismissing the dialog moves to
							// kick 8, the player's next shot, and play goes on in pairs until
							// someone leads after a pair.
							kickNumber = 7;
						} else
						if (playerGoals < opponentGoals)
							message = (new StringBuffer()).append(message).append("|").append(lookupString(74)).append("|").append(lookupString(69)).append(": ").append(score).toString();
						else
							message = (new StringBuffer()).append(message).append("|").append(lookupString(73)).append("|").append(lookupString(69)).append(": ").append(score).toString();
					} else
					{
						message = (new StringBuffer()).append(message).append("|").append(lookupString(69)).append(": ").append(score).toString();
					}
					showMessage = true;
				}
				kickResolved = true;
				// The tenth kick leaves pendingNextQuestion false, so closing the dialog leads
				// into the end-of-shootout handling instead.
				if (kickNumber < 9)
					pendingNextQuestion = true;
			}
			// fall through

		case 25:
			// After the tenth kick the shootout is over. If it came from a question, shootoutWon
			// compares the goals, and phase 8 makes the question screen answer for the player; the
			// reveal flags and the clock restart for that.
			if (kickNumber == 9)
			{
				gameOver = true;
				if (shootoutReturnState == 5)
				{
					shootoutWon = getPlayerScore() >= getOpponentScore();
					fromShootout = true;
					phase = 8;
					revealed[1] = false;
					revealed[2] = false;
					revealed[3] = false;
					revealed[4] = false;
					selectedOption = 0;
					ignoreCoachPause = false;
					timerRunning = true;
					timerStartMs = System.currentTimeMillis();
				}
				kickStep++;
			}
			break;

		default:
			break;
		}
		// When the keeper holds the ball it is drawn after the keeper so it appears in the hands.
		if (keeperChoice == shotChoice)
		{
			goalSprite.draw(keeperFrame, keeperX, keeperY, 0);
			goalSprite.draw(ballFrame, ballX, ballY, 0);
		} else
		{
			goalSprite.draw(ballFrame, ballX, ballY, 0);
			goalSprite.draw(keeperFrame, keeperX, keeperY, 0);
		}
		kickerSprite.draw(kickerFrame, 86, 132, 0);
		// The power meter is shown only on the player's own kicks.
		if (kickNumber % 2 == 0)
			drawPowerMeter(g);
		drawScoreMarks(g);
		if (showMessage)
		{
			// canRepaint false stops the run loop's repaints until a key press sets it again, so
			// the dialog stays on screen.
			showDialog(g, message, 1, 101);
			canRepaint = false;
		}
	}

	/**
	 * Raises shotPower by one per frame while charging, capped at 5, and draws that many bars from
	 * the bottom of the meter, each a brighter red (51 times its index). Example: power 3 fills
	 * bars at y 212, 204 and 196.
	 */
	final void drawPowerMeter(Graphics g)
	{
		g.drawRect(4, 179, 7, 40);
		if (charging)
			shotPower++;
		if (shotPower >= 5)
			shotPower = 5;
		for (int i = 0; i <= shotPower; i++)
		{
			g.setColor(51 * i, 0, 0);
			g.fillRect(5, 180 + (5 - i) * 8, 6, i == 0 ? 0 : 8);
		}
	}

	/**
	 * Draws the score grid: the player's kicks (even) in the left column, the opponent's in the
	 * right, one row per pair from the bottom up, and the totals underneath. Example: kick 5, the
	 * opponent's, goes to x 228 and y 210 - 2 × 10 = 190.
	 */
	final void drawScoreMarks(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.drawRect(218, 169, 18, 50);
		g.drawLine(227, 169, 227, 219);
		g.drawLine(218, 179, 236, 179);
		g.drawLine(218, 189, 236, 189);
		g.drawLine(218, 199, 236, 199);
		g.drawLine(218, 209, 236, 209);
		for (int i = 0; i < kickNumber; i++)
		{
			int x;
			int y;
			if (i % 2 == 0)
			{
				x = 220;
				y = 210 - i / 2 * 10;
			} else
			{
				x = 228;
				y = 210 - i / 2 * 10;
			}
			switch (resultMarks[i])
			{
			case 1:
				drawText(g, 0, x, y, "o", 0);
				break;

			case 2:
				drawText(g, 0, x, y, "x", 0);
				break;

			default:
				break;
			}
		}

		drawText(g, 0, 228, 223, (new StringBuffer()).append("").append(playerGoals).append("-").append(opponentGoals).toString(), 2);
	}

	/**
	 * Handles transitions that depend on time or on a choice just made, once per frame before
	 * painting: the question clock running out, judging an answer (12), routing right (13) and
	 * wrong (14) results into the result animation, and leaving the separate result screen (16).
	 */
	final void updateState()
	{
		switch (screenState)
		{
		case 5:
			switch (phase)
			{
			case 0:
			case 2:
				int seconds = (int)(timeRemainingMs / 1000L);
				// A timeout with no committed answer is a loss shown as time up; with an answer
				// committed it is judged instead. timeoutHandled keeps this to once per question.
				if (seconds < 0 && !timeoutHandled)
				{
					timeoutHandled = true;
					triggerFeedback(8, 1);
					if (pendingChoice == 0)
					{
						backLabel = "";
						okLabel = lookupString(83);
						questionReady = false;
						feedbackText = lookupString(38);
						feedbackTicks = 0L;
						changeState(5);
						phase = 2;
						nextScreenCode = 19;
						saveGame();
						phaseStartMs = System.currentTimeMillis();
					} else
					{
						pendingAnswer = pendingChoice;
						changeState(12);
					}
				}
				// A key code of 0 lets keyPressed run its time-based checks, such as leaving phase
				// 2 once the animation has run 18 frames, without a real key press.
				keyPressed(0);
				break;

			default:
				break;
			}
			return;

		case 12:
			// Judges pendingAnswer: right goes to 13, wrong to 14, none to 15.
			if (pendingAnswer == correctAnswer)
			{
				triggerFeedback(7, 1);
				changeState(13);
				return;
			}
			if (pendingAnswer != 0)
			{
				triggerFeedback(8, 1);
				changeState(14);
				return;
			}
			changeState(15);
			return;

		case 13:
			backLabel = "";
			okLabel = lookupString(82);
			// A right answer leaves one question fewer and correctCount grows up to 16; the screen
			// then stays on the question in phase 2 for the result animation and continues
			// afterwards.
			if (questionIndex > 0)
				questionIndex--;
			if (correctCount < 16)
				correctCount++;
			feedbackText = lookupString(35);
			changeState(16);
			feedbackTicks = 0L;
			phase = 2;
			changeState(5);
			nextScreenCode = 5;
			saveGame();
			phaseStartMs = System.currentTimeMillis();
			return;

		case 14:
			backLabel = "";
			okLabel = lookupString(82);
			feedbackText = lookupString(36);
			feedbackTicks = 0L;
			phase = 2;
			changeState(5);
			nextScreenCode = 19;
			saveGame();
			phaseStartMs = System.currentTimeMillis();
			return;

		case 16:
			// After 18 animation frames the board follows, or the lost screen when the result was
			// a loss.
			if (feedbackTicks > 18L)
			{
				changeState(17);
				needsFullRedraw = true;
				if (nextScreenCode == 19)
				{
					changeState(19);
					nextScreenCode = 5;
					phaseStartMs = System.currentTimeMillis();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Draws a caret after the typed name on every fifth frame, only once 2.5 seconds have passed
	 * since the last key so a letter still being cycled is not covered, and only while the name
	 * has room. animTick wraps after 1000.
	 */
	final void drawNameCursor(Graphics g)
	{
		fonts[1].measure(typedText);
		int width = BitmapFont.glyphWidth;
		if (animTick % 5 == 0 && System.currentTimeMillis() - lastKeyMs >= 2500L && typedLength < maxNameLength)
			fonts[1].drawText(g, "I", 120 + width / 2 + 1, 90, 0);
		if (animTick > 1000)
		{
			animTick = 0;
			return;
		}
		animTick++;
	}

	// Draws a bordered panel from the corr_fr frame image and fills its inside with a color.
	static final void drawFrame(Graphics g, int color, int x, int y, int width, int height)
	{
		// Builds a box of any size from the frame image: 9-pixel corners and edges and 37-pixel
		// side slices are cut out by clipping, with draw offsets that assume a 189 by 55 image,
		// and the inside is then filled with color. Each piece resets the clip to the full 240 by
		// 266 screen first.
		if (correctFrameImage == null)
			try
			{
				correctFrameImage = Image.createImage("/corr_fr.png");
			}
			catch (Exception exception)
			{
			}
		g.setClip(0, 0, 240, 266);
		g.clipRect(x, y, 9, 9);
		g.drawImage(correctFrameImage, x, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 240, 266);
		g.clipRect(x + width - 9, y + height - 9, 9, 9);
		g.drawImage(correctFrameImage, x + width - 189, y + height - 55, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 240, 266);
		g.clipRect(x, y + height - 9, 9, 9);
		g.drawImage(correctFrameImage, x, y + height - 55, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 240, 266);
		g.clipRect(x + width - 9, y, 9, 9);
		g.drawImage(correctFrameImage, x + width - 189, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 240, 266);
		g.clipRect(x + 9, y, width - 9 - 9, 9);
		g.drawImage(correctFrameImage, x, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 240, 266);
		g.clipRect(x + 9, y + height - 9, width - 9 - 9, 9);
		g.drawImage(correctFrameImage, x, y + height - 55, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 240, 266);
		// Side edges are tiled in 37-pixel slices; the last slice is clipped short so it ends 9
		// pixels above the bottom corner.
		for (int row = y + 9; row < y + 9 + height - 9 - 9; row += 37)
		{
			if (y + height - 9 - 9 - row < 37)
				g.clipRect(x, row, 9, y + height - row - 9);
			else
				g.clipRect(x, row, 9, 37);
			g.drawImage(correctFrameImage, x, row - 9, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 240, 266);
		}

		for (int row = y + 9; row < y + 9 + height - 9 - 9; row += 37)
		{
			if (y + height - 9 - 9 - row < 37)
				g.clipRect(x + width - 9, row, 9, y + height - row - 9);
			else
				g.clipRect(x + width - 9, row, 9, 37);
			g.drawImage(correctFrameImage, x + width - 189, row - 9, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 240, 266);
		}

		g.setClip(0, 0, 240, 266);
		g.setColor(color);
		g.fillRect(x + 9, y + 9, width - 9 - 9, height - 9 - 9);
	}

	// Draws text whose lines are separated by '\\', as produced by layoutText.
	static final void drawWrappedText(Graphics g, String text, int x, int y, int font, boolean large)
	{
		int start = 0;
		int line = 0;
		int lineHeight = 8;
		if (font == 1)
			lineHeight = large ? 15 : 11;
		// Only text ending in a backslash is drawn; anything after the last one is dropped. Font 0
		// uses 8-pixel lines, font 1 uses 11, or 15 when large is set.
		for (int i = 0; i < text.length(); i++)
			if (text.charAt(i) == '\\')
			{
				String part = text.substring(start, i);
				start = i + 1;
				drawText(g, font, x, y + line * lineHeight, part, 0);
				line++;
			}

	}

	/**
	 * Draws one of six pictures cut from the cup sprite sheet, centred on x and y: each index sets
	 * the picture's offset and size in the sheet, and the clip limits drawing to that picture.
	 * Level select uses indices 0 to 2 for the centre and 3 to 5 for the sides and the slide
	 * frames.
	 */
	final void drawCharacterIcon(Graphics g, int index, int x, int y)
	{
		int offsetX = 75;
		int offsetY = 6;
		int width = 33;
		int height = 35;
		switch (index)
		{
		case 0:
			offsetX = 75;
			offsetY = 6;
			width = 33;
			height = 35;
			break;

		case 1:
			offsetX = 39;
			offsetY = 4;
			width = 28;
			height = 41;
			break;

		case 2:
			offsetX = 4;
			offsetY = 5;
			width = 30;
			height = 42;
			break;

		case 3:
			offsetX = 64;
			offsetY = 54;
			width = 26;
			height = 27;
			break;

		case 4:
			offsetX = 41;
			offsetY = 50;
			width = 22;
			height = 34;
			break;

		case 5:
			offsetX = 15;
			offsetY = 52;
			width = 25;
			height = 32;
			break;

		default:
			break;
		}
		g.setClip(x - width / 2, y - height / 2, width, height);
		g.drawImage(cupImage, x - offsetX - width / 2, y - offsetY - height / 2, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 240, 266);
	}

	static final void drawHatchedRect(Graphics g, int color, int x, int y, int width, int height)
	{
		g.setColor(color);
		for (int i = x + 1; i < x + width; i += 3)
			g.drawLine(i, y, i, y + height);

		for (int i = y + 1; i < y + height; i += 3)
			g.drawLine(x, i, x + width, i);

	}

	/**
	 * Draws four horizontal lines per step for every step from step down to 0 by recursion, so a
	 * larger step draws more lines reaching toward y 131. Example: step 0 draws lines at 111, 114,
	 * 148 and 151.
	 */
	final void drawFrameLines(int step)
	{
		screenGraphics.drawImage(correctLineImage, 32, 114 + step * 6, Graphics.TOP | Graphics.LEFT);
		screenGraphics.drawImage(correctLineImage, 32, 114 + step * 6 - 3, Graphics.TOP | Graphics.LEFT);
		screenGraphics.drawImage(correctLineImage, 32, 148 - step * 6, Graphics.TOP | Graphics.LEFT);
		screenGraphics.drawImage(correctLineImage, 32, 148 - step * 6 + 3, Graphics.TOP | Graphics.LEFT);
		if (step == 0)
			return;
		drawFrameLines(step - 1);
	}

	/**
	 * Draws the question into g and resets the scroll. Text of six lines or fewer is drawn here
	 * and longer text is left to the scroller in paint. After the coach lifeline its suggestion
	 * replaces the question; after only the audience lifeline nothing is drawn, so the votes stay.
	 */
	static final void drawQuestion(Graphics g)
	{
		textDrawn = false;
		resetPalettes();
		scrollOffset = 0;
		scrollStep = -2;
		scrollEnabled = true;
		if (lifelineAnswer == 0 && choiceCounts[0] == 0)
		{
			if (!textDrawn)
				questionLineCount = layoutText(answerTexts[0], 21, 1);
			if (questionLineCount <= 6)
			{
				String text = new String(textBuffers[1]);
				resetPalettes();
				drawWrappedText(g, text, 6, 10, 1, false);
				textDrawn = true;
			}
			return;
		}
		if (lifelineAnswer != 0)
		{
			setPaletteEntry(1, 0xff000000, -16737793);
			String text = new String((new StringBuffer()).append(lookupString(61)).append(" ").append(lookupString(62)).append((char)(64 + lifelineAnswer)).append(",").append(lookupString(63)).toString());
			try
			{
				layoutText(text, 21, 1);
			}
			catch (Exception exception)
			{
			}
			drawWrappedText(g, new String(textBuffers[1]), 6, 5, 1, false);
			resetPalettes();
		}
	}

	/**
	 * Frames the focused answer row: rows are 34 pixels apart from y 87, with end caps and
	 * two-coloured lines along the top and bottom.
	 */
	static final void drawSelectionBar()
	{
		screenGraphics.drawImage(selectLeftImage, 0, 87 + 34 * (selectedOption - 1), Graphics.TOP | Graphics.LEFT);
		screenGraphics.drawImage(selectRightImage, 160, 87 + 34 * (selectedOption - 1), Graphics.TOP | Graphics.LEFT);
		screenGraphics.setColor(8080017);
		screenGraphics.drawLine(8, 87 + 34 * (selectedOption - 1), 160, 87 + 34 * (selectedOption - 1));
		screenGraphics.drawLine(8, 121 + 34 * (selectedOption - 1), 160, 121 + 34 * (selectedOption - 1));
		screenGraphics.setColor(16246783);
		screenGraphics.drawLine(7, 88 + 34 * (selectedOption - 1), 161, 88 + 34 * (selectedOption - 1));
		screenGraphics.drawLine(7, 120 + 34 * (selectedOption - 1), 161, 120 + 34 * (selectedOption - 1));
	}

	// Replaces placeholder answers (AC.., A.., rand.., R.) with concrete values.
	static final void resolveAnswerTokens()
	{
		for (int i = 1; i < 5; i++)
		{
			// An AC token (under 7 characters) takes the right answer of the question whose number
			// field equals its digits, scanning question records six strings apart from 452 until
			// the number matches.
			if (answerTexts[i].length() < 7 && answerTexts[i].indexOf("AC") == 0)
			{
				int target = Integer.parseInt(answerTexts[i].substring(2, answerTexts[i].length()));
				int offset = 0;
				boolean searching = true;
				while (searching)
				{
					if (Integer.parseInt(lookupString(452 + offset)) == target)
					{
						answerTexts[i] = lookupString(452 + offset + 2);
						searching = false;
					}
					offset += 6;
				}
			} else
			{
				// An A token with a digit (under 4 characters) picks a random entry of that answer
				// pool, drawing again while it equals an earlier option; for example A3 draws from
				// the 15 strings starting at 159.
				if (answerTexts[i].length() < 4 && answerTexts[i].charAt(0) == 'A' && Character.isDigit(answerTexts[i].charAt(1)))
				{
					int pool = Integer.parseInt(answerTexts[i].substring(1, answerTexts[i].length()));
					boolean duplicate = true;
					while (duplicate)
					{
						int pick = Math.abs(random.nextInt() % answerPoolSizes[pool - 1]);
						answerTexts[i] = new String(lookupString(answerPoolOffsets[pool - 1] + pick));
						duplicate = false;
						for (int k = 1; k < i; k++)
							if (answerTexts[i].compareTo(answerTexts[k]) == 0)
								duplicate = true;
					}
					continue;
				}
				// A rand token holds low-high after its first five characters; the value is drawn
				// from low up to high minus one, redrawn on duplicates, and given the non-digit
				// ending of option 1, the right answer before shuffling. Example: with option 1
				// "25 km", the ending " km" is appended.
				if (answerTexts[i].indexOf("rand") == 0)
				{
					String range = answerTexts[i].substring(5, answerTexts[i].length());
					int dash = range.indexOf("-");
					String low = range.substring(0, dash);
					String high = range.substring(dash + 1, range.length());
					boolean duplicate = true;
					while (duplicate)
					{
						int value = Integer.parseInt(low)
								+ Math.abs(random.nextInt() % (Integer.parseInt(high) - Integer.parseInt(low)));
						answerTexts[i] = (new StringBuffer()).append("").append(value).toString();
						duplicate = false;
						for (int k = 1; k < i; k++)
							if (answerTexts[i].compareTo(answerTexts[k]) == 0)
								duplicate = true;
					}
					int end;
					for (end = answerTexts[1].length() - 1; end > 0 && (answerTexts[1].charAt(end) < '0' || answerTexts[1].charAt(end) > '9'); end--)
						;
					answerTexts[i] = (new StringBuffer()).append(answerTexts[i]).append(answerTexts[1].substring(end + 1, answerTexts[1].length())).toString();
					continue;
				}
				// An R token with one digit draws from a fixed range: 1 gives 1 to 15, 2 gives 15
				// to 40, 3 gives 45 to 120, 4 gives 1999 to 2005, 5 gives 1800 to 1995, 6 gives
				// 15000 to 65000, redrawing on duplicates.
				if (answerTexts[i].charAt(0) == 'R' && answerTexts[i].length() == 2)
				{
					int range = answerTexts[i].charAt(1) - 48;
					int value = 0;
					boolean duplicate = true;
					while (duplicate)
					{
						switch (range)
						{
						case 1:
							value = 1 + Math.abs(random.nextInt() % 15);
							break;

						case 2:
							value = 15 + Math.abs(random.nextInt() % 26);
							break;

						case 3:
							value = 45 + Math.abs(random.nextInt() % 76);
							break;

						case 4:
							value = 1999 + Math.abs(random.nextInt() % 7);
							break;

						case 5:
							value = 1800 + Math.abs(random.nextInt() % 196);
							break;

						case 6:
							value = 15000 + Math.abs(random.nextInt() % 50001);
							break;

						default:
							break;
						}
						answerTexts[i] = (new StringBuffer()).append("").append(value).toString();
						duplicate = false;
						for (int k = 1; k < i; k++)
							if (answerTexts[i].compareTo(answerTexts[k]) == 0)
								duplicate = true;
					}
				}
			}
		}
	}

	/**
	 * A goal needs a straight shot (shotType 1) into a zone the keeper did not choose.
	 */
	static final boolean isGoal()
	{
		if (keeperChoice != shotChoice && shotType == 1)
			return true;
		return false;
	}

	/**
	 * Starts a new round: 16 questions left, an empty name buffer, all lifelines back, and the
	 * help dialog, arcade and extra life available again.
	 */
	static final void resetRound()
	{
		typedLength = 0;
		nameBuffer = new char[10];
		questionIndex = 16;
		for (int i = 0; i < 4; i++)
			lifelineAvailable[i] = true;

		helpShown = false;
		arcadeUsed = false;
		extraLifeUsed = false;
	}

	/**
	 * Loads the board art when missing; the three bar images share one try block, so a failure
	 * leaves the later ones null.
	 */
	static final void loadHelpImages()
	{
		if (helpCellImage == null)
			try
			{
				helpCellImage = Image.createImage("/help_cell.png");
			}
			catch (Exception exception)
			{
			}
		if (levelBarsImage == null)
			try
			{
				levelBarsImage = Image.createImage("/level_bars.png");
				levelBarsSelectImage = Image.createImage("/level_bars_select.png");
				turnFinalsImage = Image.createImage("/turn_finals.png");
			}
			catch (Exception exception)
			{
			}
	}

	/**
	 * Loads the question-screen images not already held; one try block covers them all, so the
	 * first failure stops the rest.
	 */
	static final void loadCoreImages()
	{
		try
		{
			if (answerCellImage == null)
				answerCellImage = Image.createImage("/answer_cell.png");
			if (selectLeftImage == null)
			{
				selectLeftImage = Image.createImage("/select_l.png");
				selectRightImage = Image.createImage("/select_r.png");
			}
			if (questionCellImage == null)
				questionCellImage = Image.createImage("/quest_cell.png");
			if (clockImage == null)
				clockImage = Image.createImage("/clock.png");
			if (helpCellImage == null)
				helpCellImage = Image.createImage("/help_cell.png");
			if (coinIconImage == null)
			{
				coinIconImage = Image.createImage("/coin_icon.png");
				coinIconDisabledImage = Image.createImage("/coin_icon_dsbl.png");
				coachIconImage = Image.createImage("/coach_icon.png");
				coachIconDisabledImage = Image.createImage("/coach_icon_dsbl.png");
				audienceIconImage = Image.createImage("/audience_icon.png");
				audienceIconDisabledImage = Image.createImage("/audience_icon_dsbl.png");
				arcadeIconImage = Image.createImage("/arcade_icon.png");
				arcadeIconDisabledImage = Image.createImage("/arcade_icon_dsbl.png");
				lockIconImage = Image.createImage("/lock_icon.png");
				selectionArrowImage = Image.createImage("/selection_arws_h.png");
			}
			if (correctFrameImage == null)
				correctFrameImage = Image.createImage("/corr_fr.png");
			if (correctLineImage == null)
				correctLineImage = Image.createImage("/corr_line.png");
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Draws one frame of the result banner. The text is compared with result strings 35, 36 and 38
	 * to pick an image pair and position; frames 0 to 3 of every 20 draw closing lines, and the
	 * other frames alternate the green and red images.
	 */
	final void playAnswerFeedback(String result)
	{
		// The count rises before drawing, so the first frame drawn is frame 1; updateState and
		// keyPressed use this count to know when 18 frames have passed.
		feedbackTicks += 1L;
		if (result.compareTo(lookupString(35)) == 0)
		{
			if (correctRedImage == null)
				try
				{
					correctRedImage = Image.createImage("/corr_r.png");
				}
				catch (Exception exception)
				{
				}
			if (correctGreenImage == null)
				try
				{
					correctGreenImage = Image.createImage("/corr_g.png");
				}
				catch (Exception exception)
				{
				}
		}
		if (result.compareTo(lookupString(36)) == 0)
		{
			if (wrongRedImage == null)
				try
				{
					wrongRedImage = Image.createImage("/wrong_r.png");
				}
				catch (Exception exception)
				{
				}
			if (wrongGreenImage == null)
				try
				{
					wrongGreenImage = Image.createImage("/wrong_g.png");
				}
				catch (Exception exception)
				{
				}
		}
		if (result.compareTo(lookupString(38)) == 0)
		{
			if (timesUpRedImage == null)
				try
				{
					timesUpRedImage = Image.createImage("/timesup_r.png");
				}
				catch (Exception exception)
				{
				}
			if (timesUpGreenImage == null)
				try
				{
					timesUpGreenImage = Image.createImage("/timesup_g.png");
				}
				catch (Exception exception)
				{
				}
		}
		screenGraphics.drawImage(correctFrameImage, 25, 105, Graphics.TOP | Graphics.LEFT);
		Image redImage = null;
		Image greenImage = null;
		int x = 0;
		int y = 0;
		if (result.compareTo(lookupString(35)) == 0)
		{
			redImage = correctRedImage;
			greenImage = correctGreenImage;
			x = 56;
			y = 117;
		}
		if (result.compareTo(lookupString(36)) == 0)
		{
			redImage = wrongRedImage;
			greenImage = wrongGreenImage;
			x = 65;
			y = 117;
		}
		if (result.compareTo(lookupString(38)) == 0)
		{
			redImage = timesUpRedImage;
			greenImage = timesUpGreenImage;
			x = 53;
			y = 115;
		}
		try
		{
			switch ((int)(feedbackTicks % 20L))
			{
			case 0:
				drawFrameLines(3);
				break;

			case 1:
				drawFrameLines(2);
				break;

			case 2:
				drawFrameLines(1);
				break;

			case 3:
				drawFrameLines(0);
				break;

			case 4:
			case 6:
			case 8:
			case 10:
			case 12:
			case 14:
			case 16:
			case 18:
				screenGraphics.drawImage(greenImage, x, y, Graphics.TOP | Graphics.LEFT);
				break;

			case 5:
			case 7:
			case 9:
			case 11:
			case 13:
			case 15:
			case 17:
			case 19:
				screenGraphics.drawImage(redImage, x, y, Graphics.TOP | Graphics.LEFT);
				break;

			default:
				break;
			}
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Opens a dialog over the current screen: remembers the screen to return to, switches to state
	 * 23 so keys reach the dialog handler, and draws the dialog at once.
	 */
	static final void showDialog(Graphics g, String text, int type, int id)
	{
		dialogReturnState = screenState;
		changeState(23);
		dialogText = text;
		dialogType = type;
		dialogId = id;
		drawDialog(g);
	}

	/**
	 * Reads the whole string resource into a 37444-byte array; read can return fewer bytes than
	 * asked, so it loops until the stream ends or the array is full.
	 */
	static final void loadLevelResource()
	{
		resourceBytes = new byte[37444];
		try
		{
			InputStream inputstream = "/l1".getClass().getResourceAsStream("/l1");
			int total = 0;
			int count;
			while ((count = inputstream.read(resourceBytes, total, resourceBytes.length - total)) > 0)
				total += count;
			inputstream.close();
			System.gc();
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Turns the current labels into soft-key commands. Empty labels become a single space. A back
	 * label equal to string 88 is drawn as text in the corner and the command uses string 85
	 * instead.
	 */
	static final void drawSoftKeys(Graphics g)
	{
		if (backLabel.compareTo("") == 0)
			backLabel = " ";
		if (okLabel.compareTo("") == 0)
			okLabel = " ";
		if (backLabel.compareTo(lookupString(88)) == 0)
		{
			drawText(g, 0, 1, 256, backLabel, 0);
			backLabel = lookupString(85);
		}
		setCommands(backLabel, okLabel);
	}

	static final void drawSplashOverlay()
	{
		if (splashTick == 10)
		{
			screenGraphics.setColor(12593);
			screenGraphics.fillRect(0, 0, 240, 266);
		}
		if (splashTick == 19)
			logoSprite.draw(0, (240 - logoSprite.width()) / 2, 113, 0);
	}

	/**
	 * Draws a 35-pixel bar filled to percent; 50 fills 50 × 35 / 100 - 1 = 16 pixels. It also
	 * clears the soft-key labels during loading.
	 */
	static final void drawProgressBar(Graphics g, int percent)
	{
		System.gc();
		okLabel = "";
		backLabel = "";
		g.setColor(0);
		g.drawRect(101, 198, 37, 4);
		g.setColor(16730112);
		g.drawRect(102, 199, 35, 2);
		g.setColor(16777215);
		g.fillRect(103, 200, percent * 35 / 100 - 1, 1);
	}

	/**
	 * Plays clip sound (0 to 12) from midiData after stopping the current one. The clip is cut out
	 * by summing the earlier lengths, so clip 2 starts at 3607 + 222 = 3829 and runs 1291 bytes; a
	 * MIDI player is then created, realized, prefetched and started while holding the players
	 * array's lock.
	 */
	static final boolean playSound(int sound)
	{
		if (sound < 13)
			try
			{
				stopSound(currentSound);
				synchronized (players)
				{
					if (sound != 400 && sound != 200 && sound != 500)
					{
						int offset = 0;
						for (int i = 0; i < sound; i++)
							offset += soundSizes[i];

						midiStreams[sound] = new ByteArrayInputStream(midiData, offset, soundSizes[sound]);
						players[sound] = Manager.createPlayer(midiStreams[sound], "audio/midi");
					} else
					{
						players[sound] = Manager.createPlayer(soundStreams[sound], "audio/x-wav");
					}
					currentSound = sound;
					players[sound].realize();
					players[sound].prefetch();
					players[sound].start();
					currentSound = sound;
					players[sound].getDuration();
				}
			}
			catch (IOException ioexception)
			{
			}
			catch (MediaException mediaexception)
			{
			}
		return true;
	}

	/**
	 * Composes the question screen's fixed layers into the buffer: frees menu art, loads the game
	 * images, then draws the lifeline bar, background strips, answer cell, question cell, clock
	 * and lifeline icons, and marks the assets loaded.
	 */
	static final void prepareBackground()
	{
		try
		{
			releaseMenuImages();
			loadCoreImages();
		}
		catch (Exception exception)
		{
		}
		bufferGraphics.drawImage(helpCellImage, 0, 221, Graphics.TOP | Graphics.LEFT);
		try
		{
			Image image = Image.createImage("/bkground_03.png");
			bufferGraphics.drawImage(image, 0, 49, Graphics.TOP | Graphics.LEFT);
			Image image1 = Image.createImage("/bkground_02.png");
			bufferGraphics.drawImage(image1, 163, 49, Graphics.TOP | Graphics.LEFT);
			System.gc();
		}
		catch (Exception exception)
		{
		}
		bufferGraphics.drawImage(helpCellImage, 0, 221, Graphics.TOP | Graphics.LEFT);
		bufferGraphics.drawImage(answerCellImage, 0, 87, Graphics.TOP | Graphics.LEFT);
		bufferGraphics.drawImage(questionCellImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		bufferGraphics.drawImage(clockImage, 181, 6, Graphics.TOP | Graphics.LEFT);
		try
		{
			drawLifelines(bufferGraphics, false, 0);
		}
		catch (Exception exception)
		{
		}
		needsRedraw = false;
		assetsLoaded = true;
	}

	/**
	 * Returns a random option 1 to 4 other than excluded, drawing again until it differs.
	 */
	static final int rollOtherChoice(int excluded)
	{
		int choice;
		while ((choice = Math.abs(random.nextInt()) % 4 + 1) == excluded)
			;
		return choice;
	}

	/**
	 * Draws option 1 to 4 in its 34-pixel row with its letter A to D. Text of up to maxLineWidth
	 * characters fits one line; longer text is laid out in buffer 5 and drawn on two or three
	 * lines, starting higher the more lines there are. Other line counts draw nothing.
	 */
	static final void drawOptionText(Graphics g, int option)
	{
		int y = 0;
		switch (option)
		{
		case 1:
			y = 87;
			break;

		case 2:
			y = 121;
			break;

		case 3:
			y = 155;
			break;

		case 4:
			y = 189;
			break;

		default:
			break;
		}
		try
		{
			// Answers starting with the prefix tested here get 16 characters per line, all others
			// 19.
			maxLineWidth = answerTexts[option].startsWith("http://www") ? 16 : 19;
			if (answerTexts[option].length() <= maxLineWidth)
			{
				drawText(g, 0, 5, y + 15, (new StringBuffer()).append("").append((char)(65 + option - 1)).append("  ").append(answerTexts[option]).toString(), 0);
			} else
			{
				int lines;
				if (answerTexts[option].startsWith("http://www"))
				{
					// break addresses after dots, then strip the helper spaces again
					String address = new String(answerTexts[option]);
					// Adds a space after each dot so layoutText can break there, then removes
					// every space from the result, leaving only the line markers.
					String spaced = "";
					for (int i = 0; i < address.length(); i++)
					{
						spaced = spaced.concat(address.substring(i, i + 1));
						if (address.charAt(i) == '.')
							spaced = spaced.concat(" ");
					}

					lines = layoutText((new StringBuffer()).append(spaced).append(" ").toString(), maxLineWidth, 5);
					String laidOut = new String(textBuffers[5]);
					String stripped = "";
					for (int i = 0; i < laidOut.length(); i++)
						if (laidOut.charAt(i) != ' ')
							stripped = stripped.concat(laidOut.substring(i, i + 1));

					textBuffers[5] = new StringBuffer(stripped);
				} else
				{
					lines = layoutText((new StringBuffer()).append(answerTexts[option]).append(" ").toString(), maxLineWidth, 5);
				}
				switch (lines)
				{
				case 2:
					{
						String text = new String(textBuffers[5]);
						// The first line carries the letter; following lines are indented by three
						// spaces.
						String first = new String(text.substring(0, text.indexOf('\\')));
						String second = new String(text.substring(text.indexOf('\\') + 1));
						drawText(g, 0, 5, y + 10, (new StringBuffer()).append("").append((char)(65 + option - 1)).append("  ").append(first).toString(), 0);
						drawText(g, 0, 6, y + 19, (new StringBuffer()).append("   ").append(second).toString(), 0);
						break;
					}

				case 3:
					{
						String text = new String(textBuffers[5]);
						String first = new String(text.substring(0, text.indexOf('\\')));
						// The end of the second line is the second backslash, found by searching
						// after the first line and adding back the skipped length.
						int secondEnd = first.length() + 1 + text.substring(first.length() + 1).indexOf('\\');
						String second = new String(text.substring(text.indexOf('\\') + 1, secondEnd));
						String third = new String(text.substring(secondEnd + 1));
						drawText(g, 0, 5, y + 5, (new StringBuffer()).append("").append((char)(65 + option - 1)).append("  ").append(first).toString(), 0);
						drawText(g, 0, 6, y + 14, (new StringBuffer()).append("   ").append(second).toString(), 0);
						drawText(g, 0, 6, y + 23, (new StringBuffer()).append("   ").append(third).toString(), 0);
						break;
					}

				default:
					break;
				}
			}
		}
		catch (Exception exception)
		{
		}
	}

	public final void drawStripes(Graphics g)
	{
		g.setColor(5769224);
		for (int i = 0; i <= 240; i += 2)
			g.drawLine(i, 0, 240, 240 - i);

		for (int i = 0; i <= 266; i += 2)
			g.drawLine(0, i, 266 - i, 266);

		g.setColor(0);
	}

	/**
	 * Draws an optional highlighted title (titleId -1 skips it) and body text wrapped to 40
	 * characters in the given textBuffers slot, using the large line spacing.
	 */
	final void drawHelpPage(int titleId, int textId, int titleX, int titleY, int textX, int textY, int buffer)
	{
		if (titleId != -1)
		{
			setPaletteEntry(1, 0xff000000, -13310);
			drawText(screenGraphics, 1, titleX, titleY, lookupString(titleId), 2);
			setPaletteEntry(1, 0xff000000, 0xffffffff);
		}
		layoutText((new StringBuffer()).append(lookupString(textId)).append(" ").toString(), 40, buffer);
		String text = new String(textBuffers[buffer]);
		drawWrappedText(screenGraphics, text, textX, textY, 1, true);
	}

	/**
	 * Draws focus on the question screen: a row frame for options 1 to 4, or caps around the
	 * chosen lifeline icon for 5 to 8. While lifelines remain and input is open, a side panel
	 * shows the focused lifeline's large icon with arrows, or four hint lines when an answer row
	 * has focus.
	 */
	static final void drawLifelineIcons()
	{
		switch (selectedOption)
		{
		case 1:
		case 2:
		case 3:
		case 4:
			drawSelectionBar();
			break;

		case 5:
			screenGraphics.drawImage(selectLeftImage, 12, 224, Graphics.TOP | Graphics.LEFT);
			screenGraphics.drawImage(selectRightImage, 40, 224, Graphics.TOP | Graphics.LEFT);
			break;

		case 6:
			screenGraphics.drawImage(selectLeftImage, 69, 224, Graphics.TOP | Graphics.LEFT);
			screenGraphics.drawImage(selectRightImage, 97, 224, Graphics.TOP | Graphics.LEFT);
			break;

		case 7:
			screenGraphics.drawImage(selectLeftImage, 127, 224, Graphics.TOP | Graphics.LEFT);
			screenGraphics.drawImage(selectRightImage, 155, 224, Graphics.TOP | Graphics.LEFT);
			break;

		case 8:
			screenGraphics.drawImage(selectLeftImage, 182, 224, Graphics.TOP | Graphics.LEFT);
			screenGraphics.drawImage(selectRightImage, 210, 224, Graphics.TOP | Graphics.LEFT);
			break;

		default:
			break;
		}
		screenGraphics.setClip(0, 0, 240, 266);
		// The arcade lifeline counts only while it is unused and 8 or fewer questions are left.
		if (!lifelineBusy && lifelinesReady && (lifelineAvailable[0] || lifelineAvailable[1] || lifelineAvailable[2] || !arcadeUsed && questionIndex <= 8))
		{
			drawFrame(screenGraphics, 1612899, 181, 63, 46, 50);
			screenGraphics.setColor(5390955);
			screenGraphics.fillRect(185, 67, 38, 42);
			if (selectedOption > 4)
			{
				screenGraphics.setClip(186, 83, 6, 9);
				screenGraphics.drawImage(selectionArrowImage, 187, 83, Graphics.TOP | Graphics.LEFT);
				screenGraphics.setClip(216, 83, 6, 9);
				screenGraphics.drawImage(selectionArrowImage, 210, 83, Graphics.TOP | Graphics.LEFT);
				screenGraphics.setClip(0, 0, 240, 266);
			} else
			{
				setPaletteEntry(0, 0xff000000, 0xffffffff);
				drawText(screenGraphics, 0, 204, 69, lookupString(46), 2);
				drawText(screenGraphics, 0, 204, 78, lookupString(47), 2);
				drawText(screenGraphics, 0, 204, 87, lookupString(48), 2);
				drawText(screenGraphics, 0, 204, 96, lookupString(49), 2);
				resetPalettes();
			}
			switch (selectedOption)
			{
			case 5:
				screenGraphics.drawImage(coinIconImage, 204 - coinIconImage.getWidth() / 2, 88 - coinIconImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
				break;

			case 6:
				screenGraphics.drawImage(coachIconImage, 204 - coachIconImage.getWidth() / 2, 88 - coachIconImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
				break;

			case 7:
				screenGraphics.drawImage(audienceIconImage, 204 - audienceIconImage.getWidth() / 2, 88 - audienceIconImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
				break;

			case 8:
				screenGraphics.drawImage(arcadeIconImage, 204 - arcadeIconImage.getWidth() / 2, 88 - arcadeIconImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Clears the screen and shows the loading string centred; a null graphics draws nothing.
	 */
	static final void drawWaitScreen(Graphics g)
	{
		if (g != null)
		{
			clearScreen(g, 0);
			setPaletteEntry(1, 0xff000000, 0xffffffff);
			drawText(g, 1, 120, 133, lookupString(102), 2);
		}
	}

	/**
	 * Splits text into lines by word count, not width: each word adds 10 and a line takes words
	 * while the total stays under 75, so seven words per line. It then draws the frame image in
	 * two halves, the lines centred from y 125 every 7 pixels, and the two labels at y 141.
	 */
	final void wrapHelpText(String text, String leftText, String rightText)
	{
		wrappedLines[0] = "";
		int pos = 0;
		int line = 0;
		int width = 0;
		if (text.charAt(text.length() - 1) != ' ')
			text = (new StringBuffer()).append(text).append(" ").toString();
		while (pos < text.length() - 1)
		{
			int next = text.indexOf(" ", pos + 1);
			String word = text.substring(pos, next);
			width += 10;
			if (width < 75)
			{
				wrappedLines[line] = (new StringBuffer()).append(wrappedLines[line]).append(word).toString();
				pos = next;
				continue;
			}
			line++;
			wrappedLines[line] = "";
			// On overflow the word is not consumed; skipping its leading space makes it the first
			// word of the next line.
			pos++;
			width = 0;
		}
		int y = 110;
		if (correctFrameImage == null)
			try
			{
				correctFrameImage = Image.createImage("/corr_fr.png");
			}
			catch (Exception exception)
			{
			}
		screenGraphics.setClip(0, 0, 120, 266);
		screenGraphics.drawImage(correctFrameImage, 16, 105, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(120, 0, 120, 266);
		screenGraphics.drawImage(correctFrameImage, 34, 105, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(0, 0, 240, 266);
		y += 15;
		setPaletteEntry(0, 0xff000000, -12256);
		for (int i = 0; i <= line; i++)
		{
			drawText(screenGraphics, 1, 120, y, wrappedLines[i], 2);
			y += 7;
		}

		setPaletteEntry(1, 0xff000000, -12256);
		drawText(screenGraphics, 1, 63, 141, leftText, 0);
		drawText(screenGraphics, 1, 177, 141, rightText, 1);
		resetPalettes();
	}

	/**
	 * Splits dialogText at '|' into up to ten lines and sizes the box at 35 + 9 per line, centred
	 * vertically. Example: three lines give height 62 and top (266 - 62) / 2 = 102. Type 1 adds a
	 * right-hand label, type 2 a right and a left label.
	 */
	static final void drawDialog(Graphics g)
	{
		String lines[] = new String[10];
		int count = 0;
		int last = -1;
		for (int i = 0; i < dialogText.length(); i++)
			if (dialogText.charAt(i) == '|')
			{
				lines[count] = new String(dialogText.substring(last + 1, i));
				last = i;
				count++;
			}

		lines[count++] = new String(dialogText.substring(last + 1));
		int height = 35 + count * 9;
		drawFrame(g, 5397, 25, (266 - height) / 2, 189, height);
		drawHatchedRect(g, 4392034, 34, (266 - height) / 2 + 9, 171, height - 18);
		resetPalettes();
		for (int i = 0; i < count; i++)
			drawText(g, 0, 120, (266 - height) / 2 + 13 + 9 * i, lines[i], 2);

		setPaletteEntry(0, 0xff000000, -2440963);
		switch (dialogType)
		{
		case 1:
			drawText(g, 0, 205, 266 - (266 - height) / 2 - 17, lookupString(106), 1);
			break;

		case 2:
			drawText(g, 0, 205, 266 - (266 - height) / 2 - 17, lookupString(132), 1);
			drawText(g, 0, 35, 266 - (266 - height) / 2 - 17, lookupString(133), 0);
			break;

		default:
			break;
		}
		resetPalettes();
	}

	/**
	 * Restores the default font colours: palette index 1 is the outline, 2 the fill, 3 the shade.
	 * Before the fonts exist the caught exception makes it do nothing.
	 */
	static final void resetPalettes()
	{
		try
		{
			fonts[1].palette[0][2] = 0xffffffff;
			fonts[1].palette[0][1] = 0xff000000;
			fonts[0].palette[0][2] = 0xffffffff;
			fonts[0].palette[0][1] = 0xff000000;
			fonts[0].palette[0][3] = 0xffffffff;
		}
		catch (Exception exception)
		{
		}
	}

	static final void deleteSaveData()
	{
		try
		{
			RecordStore.deleteRecordStore("TriviaSoccer");
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Reads the profile from record 1. Layout: byte 0 version (anything but 1 deletes the store),
	 * 1 sound, 2 difficulty, 3 help shown, 4 extra life used, 5 questions left, 6 bonus unlocked,
	 * 7 and 8 savedIndex low then high, 9 to 12 lifelines, 13 arcade used, 14 to 63 question
	 * flags, 64 to 67 skipped, 68 to 71 money low byte first, 72 to 75 skipped, 76 reminder count,
	 * 77 name length, then the name. Without a record it sets first-run defaults.
	 */
	static final void loadGame()
	{
		byte data[] = new byte[1000];
		try
		{
			RecordStore recordstore = RecordStore.openRecordStore("TriviaSoccer", true);
			if (recordstore.getNumRecords() > 0)
			{
				recordstore.getRecord(1, data, 0);
				int pos = 0;
				pos++;
				if (data[0] != 1)
				{
					recordstore.closeRecordStore();
					deleteSaveData();
					return;
				}
				hasSave = true;
				pos++;
				soundOn = data[1] == 1;
				pos++;
				difficulty = data[2];
				pos++;
				helpShown = data[3] == 1;
				pos++;
				extraLifeUsed = data[4] == 1;
				pos++;
				questionIndex = data[5];
				pos++;
				bonusUnlocked = data[6] == 1;
				pos++;
				byte low = data[7];
				pos++;
				byte high = data[8];
				savedIndex = high << 8 | low & 0xff;
				for (int i = 0; i < 4; i++)
					lifelineAvailable[i] = data[pos++] != 0;

				arcadeUsed = data[pos++] != 0;
				// one bit per question, most significant bit first, as written by saveGame
				for (int i = 0; i < 50; i++)
				{
					for (int bit = 0; bit < 8; bit++)
						questionUsed[i * 8 + bit] = (data[pos] & 1 << 7 - bit) == 1 << 7 - bit;
					pos++;
				}

				for (int i = 0; i < 4; i++)
					pos++;

				for (int i = 0; i < 4; i++)
					money |= (data[pos++] & 0xff) << 8 * i;

				// Called here so unlockedLevel matches the loaded money; its screen switch only
				// happens on the win screen.
				updateUnlockedLevel();
				for (int i = 0; i < 4; i++)
					pos++;

				helpNotifications = data[pos++];
				System.out.println((new StringBuffer()).append("reading _HelpNotifications = ").append(helpNotifications).toString());
				byte nameLength = data[pos++];
				storedPlayerName = new String(data, pos, nameLength);
			} else
			{
				firstRun = true;
				helpNotifications = 1;
				hasSave = false;
				soundOn = true;
				unlockedLevel = 1;
				difficulty = 1;
			}
			recordstore.closeRecordStore();
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Writes the layout loadGame reads, packing the 400 question flags eight per byte with the
	 * first flag in the high bit, and stores only the bytes used. The name is written one byte per
	 * character, keeping the low 8 bits. Record 1 is added on the first save and replaced
	 * afterwards; errors are swallowed.
	 */
	static final void saveGame()
	{
		byte data[] = new byte[1000];
		int pos = 0;
		pos++;
		data[0] = 1;
		try
		{
			RecordStore recordstore = RecordStore.openRecordStore("TriviaSoccer", true);
			pos++;
			data[1] = soundOn ? (byte)1 : (byte)0;
			pos++;
			data[2] = difficulty;
			pos++;
			data[3] = (byte)(helpShown ? 1 : 0);
			pos++;
			data[4] = (byte)(extraLifeUsed ? 1 : 0);
			pos++;
			data[5] = questionIndex;
			pos++;
			data[6] = (byte)(bonusUnlocked ? 1 : 0);
			pos++;
			data[7] = (byte)(savedIndex & 0xff);
			pos++;
			data[8] = (byte)(savedIndex >> 8 & 0xff);
			for (int i = 0; i < 4; i++)
				data[pos++] = (byte)(lifelineAvailable[i] ? 1 : 0);

			data[pos++] = (byte)(arcadeUsed ? 1 : 0);
			for (int i = 0; i < 400; i += 8)
			{
				byte bits = 0;
				for (int j = i; j < i + 8; j++)
					if (questionUsed[j])
						bits += 1 << 8 - (j - i) - 1;

				// Example: flags set for questions 0 and 7 of a group give 128 + 1 = 129, stored
				// as byte -127.
				data[pos++] = bits;
			}

			for (int i = 0; i < 4; i++)
				data[pos++] = 0;

			long value = money;
			for (int i = 0; i < 4; i++)
			{
				data[pos++] = (byte)(value & 0xffL);
				value >>= 8;
			}

			for (int i = 0; i < 4; i++)
				data[pos++] = 0;

			data[pos++] = helpNotifications;
			System.out.println((new StringBuffer()).append("saving _HelpNotifications = ").append(helpNotifications).toString());
			data[pos++] = (byte)storedPlayerName.length();
			for (int i = 0; i < storedPlayerName.length(); i++)
				data[pos++] = (byte)storedPlayerName.charAt(i);

			if (recordstore.getNumRecords() == 0)
				recordstore.addRecord(data, 0, pos);
			else
				recordstore.setRecord(1, data, 0, pos);
			recordstore.closeRecordStore();
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Replaces the two soft-key commands only when a label changed. noText becomes a SCREEN
	 * command and yesText a BACK command; commandAction turns them into key codes 6 and 7, so
	 * drawSoftKeys' backLabel yields key 6 and okLabel key 7.
	 */
	static final void setCommands(String noText, String yesText)
	{
		if (yesLabel.compareTo(yesText) == 0 && noLabel.compareTo(noText) == 0)
			return;
		if (yesCommand != null)
			cMIDlet.canvas.removeCommand(yesCommand);
		if (noCommand != null)
			cMIDlet.canvas.removeCommand(noCommand);
		yesCommand = new Command(yesText, Command.BACK, 1);
		noCommand = new Command(noText, Command.SCREEN, 1);
		cMIDlet.canvas.addCommand(yesCommand);
		cMIDlet.canvas.addCommand(noCommand);
		yesLabel = yesText;
		noLabel = noText;
	}

	/**
	 * Sets a font's outline, fill and shade colours; a palette without a shade slot keeps the
	 * first two.
	 */
	static final void setPaletteEntries(int font, int outline, int fill, int shade)
	{
		fonts[font].palette[0][1] = outline;
		fonts[font].palette[0][2] = fill;
		try
		{
			fonts[font].palette[0][3] = shade;
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Same as setPaletteEntries with the shade equal to the fill.
	 */
	static final void setPaletteEntry(int font, int outline, int fill)
	{
		fonts[font].palette[0][1] = outline;
		fonts[font].palette[0][2] = fill;
		try
		{
			fonts[font].palette[0][3] = fill;
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Switches screens and applies entry side effects: 8 resets the menu arrows, 17 requests a
	 * full board redraw and picks which row blinks first, 21 slows the frame rate, 24 preselects
	 * the unlocked level, and 25 resets a whole shootout and enters state 21. Input stays off
	 * until the next paint completes.
	 */
	static final void changeState(int state)
	{
		frameDelayMs = 60;
		switch (state)
		{
		case 8:
			cursorOffset = 0;
			cursorStep = 1;
			break;

		case 17:
			needsFullRedraw = true;
			if (screenState != 8)
			{
				boardTicks = 0L;
				break;
			}
			boardTicks = 30L;
			break;

		case 21:
			frameDelayMs = 80;
			break;

		case 24:
			startLevel = unlockedLevel;
			break;

		case 25:
			// State 25 is never stored: it records where the shootout started and becomes 21.
			shootoutReturnState = screenState;
			needsRedraw = true;
			kickNumber = 0;
			releaseGameImages();
			state = 21;
			shootoutBackLabel = "";
			resetKick();
			firstHintShown = false;
			secondHintShown = false;
			pendingNextQuestion = false;
			playerGoals = 0;
			opponentGoals = 0;
			for (int i = 0; i < 10; i++)
				resultMarks[i] = 0;

			break;

		default:
			break;
		}
		inputEnabled = false;
		screenState = state;
	}

	/**
	 * Swaps each option 1 to 4 with a random one and follows the right answer through the swaps.
	 * Example: right answer 1; swapping 1 with 3 moves it to 3, then swapping 3 with 2 moves it to
	 * 2. It ends by marking the question ready.
	 */
	static final void shuffleAnswers()
	{
		for (int i = 1; i <= 4; i++)
		{
			int j = 1 + Math.abs(random.nextInt() % 4);
			if (i != j)
			{
				if (i == correctAnswer)
					correctAnswer = j;
				else
				if (j == correctAnswer)
					correctAnswer = i;
				String s = new String(answerTexts[i]);
				answerTexts[i] = new String(answerTexts[j]);
				answerTexts[j] = new String(s);
			}
		}

		questionReady = true;
	}

	/**
	 * Clears the screen, and redraws the question screen's layers into the buffer only when the
	 * previous frame was on the question screen.
	 */
	static final void drawGameBackground()
	{
		clearScreen(screenGraphics, 0);
		if (isGameScreen)
		{
			bufferGraphics.drawImage(helpCellImage, 0, 221, Graphics.TOP | Graphics.LEFT);
			bufferGraphics.drawImage(backgroundImage, 0, 86, Graphics.TOP | Graphics.LEFT);
			bufferGraphics.drawImage(answerCellImage, 0, 87, Graphics.TOP | Graphics.LEFT);
			bufferGraphics.drawImage(answerCellImage, 2, 121, Graphics.TOP | Graphics.LEFT);
			bufferGraphics.drawImage(answerCellImage, 2, 155, Graphics.TOP | Graphics.LEFT);
			bufferGraphics.drawImage(answerCellImage, 2, 189, Graphics.TOP | Graphics.LEFT);
			bufferGraphics.drawImage(questionCellImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			bufferGraphics.drawImage(clockImage, 181, 6, Graphics.TOP | Graphics.LEFT);
			drawLifelines(bufferGraphics, false, 0);
			needsRedraw = false;
			resetPalettes();
		}
	}

	/**
	 * Draws the lifeline bar: each remaining lifeline is bright when allActive is set or
	 * highlighted names it (1 to 3), dim otherwise; the arcade icon is bright only with allActive
	 * and carries a lock while more than 8 questions are left. Used lifelines are not drawn.
	 */
	static final void drawLifelines(Graphics g, boolean allActive, int highlighted)
	{
		if (lifelineAvailable[0])
			if (allActive || highlighted == 1)
				g.drawImage(coinIconImage, 19, 228, Graphics.TOP | Graphics.LEFT);
			else
				g.drawImage(coinIconDisabledImage, 19, 228, Graphics.TOP | Graphics.LEFT);
		if (lifelineAvailable[1])
			if (allActive || highlighted == 2)
				g.drawImage(coachIconImage, 76, 230, Graphics.TOP | Graphics.LEFT);
			else
				g.drawImage(coachIconDisabledImage, 76, 230, Graphics.TOP | Graphics.LEFT);
		if (lifelineAvailable[2])
			if (allActive || highlighted == 3)
				g.drawImage(audienceIconImage, 134, 228, Graphics.TOP | Graphics.LEFT);
			else
				g.drawImage(audienceIconDisabledImage, 134, 228, Graphics.TOP | Graphics.LEFT);
		if (!arcadeUsed)
		{
			if (allActive)
				g.drawImage(arcadeIconImage, 189, 228, Graphics.TOP | Graphics.LEFT);
			else
				g.drawImage(arcadeIconDisabledImage, 189, 228, Graphics.TOP | Graphics.LEFT);
			if (questionIndex > 8)
				g.drawImage(lockIconImage, 189, 240, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Updates and draws the question clock. Until all options are shown it is held at 31 s; while
	 * running, the time since timerStartMs is subtracted each call, except for five seconds after
	 * the coach lifeline. The display clamps seconds to 0 to 30, beeps once for each of the last
	 * five, and is outlined in black with a red digit below 5.
	 */
	static final void updateTimer()
	{
		if (!answersShown)
			timeRemainingMs = 31000L;
		if (timerRunning)
			if (coachTime != 0L && System.currentTimeMillis() - coachTime <= 5000L && !ignoreCoachPause)
			{
				timerStartMs = System.currentTimeMillis();
			} else
			{
				timeRemainingMs -= System.currentTimeMillis() - timerStartMs;
				timerStartMs = System.currentTimeMillis();
				coachTime = 0L;
			}
		int total = (int)(timeRemainingMs / 1000L);
		int minutes = total / 60;
		int seconds = total % 60;
		if (seconds >= 30)
			seconds = 30;
		if (seconds < 0)
			seconds = 0;
		if (timerJustReset)
		{
			seconds = 30;
			timerJustReset = false;
		}
		if (seconds <= 5 && minutes == 0 && seconds >= 0 && lastSecond != seconds && pendingChoice == 0)
		{
			triggerFeedback(3, 1);
			lastSecond = seconds;
		}
		// At 10 seconds or more the number is drawn every call; below that only on alternate
		// calls, so it blinks.
		if (seconds >= 10 || seconds <= 10 && timerBlinkCounter++ % 2 == 0)
		{
			screenGraphics.setColor(0);
			screenGraphics.drawString((new StringBuffer()).append("").append(seconds).toString(), 215, 30, Graphics.TOP | Graphics.RIGHT);
			screenGraphics.drawString((new StringBuffer()).append("").append(seconds).toString(), 217, 30, Graphics.TOP | Graphics.RIGHT);
			screenGraphics.drawString((new StringBuffer()).append("").append(seconds).toString(), 216, 29, Graphics.TOP | Graphics.RIGHT);
			screenGraphics.drawString((new StringBuffer()).append("").append(seconds).toString(), 216, 31, Graphics.TOP | Graphics.RIGHT);
			if (seconds < 5)
				screenGraphics.setColor(-65536);
			else
				screenGraphics.setColor(-1);
			screenGraphics.drawString((new StringBuffer()).append("").append(seconds).toString(), 216, 30, Graphics.TOP | Graphics.RIGHT);
		}
	}

	// Marks line breaks with '\\' in textBuffers[buffer] and returns the number of lines.
	static final int layoutText(String text, int width, int buffer)
	{
		int lines = 0;
		int pos = 0;
		int length = text.length();
		textBuffers[buffer] = new StringBuffer(text);
		boolean done = false;
		int lastBreak = 0;
		while (!done)
		{
			// Jumps width characters ahead from the last break. A space there becomes the break;
			// otherwise it backs up to the nearest space after the previous break, and if there is
			// none, because one word is longer than width, it inserts a space width characters on
			// and breaks there. The final character, usually an appended space, becomes the last
			// break. Example: "HELLO WORLD " with width 8 backs up from 'R' to the space at 5 and
			// ends as "HELLO\WORLD\", 2 lines.
			if ((pos += width) >= length)
			{
				textBuffers[buffer].setCharAt(length - 1, '\\');
				lines++;
				done = true;
			}
			if (!done)
			{
				if (textBuffers[buffer].charAt(pos) == ' ')
				{
					textBuffers[buffer].setCharAt(pos, '\\');
					lines++;
					lastBreak = pos;
					continue;
				}
				for (; textBuffers[buffer].charAt(pos) != ' ' && pos > lastBreak; pos--)
					;
				if (lastBreak == pos)
				{
					pos += width;
					textBuffers[buffer].insert(pos, ' ');
					length++;
				}
				lastBreak = pos;
				textBuffers[buffer].setCharAt(pos, '\\');
				lines++;
			}
		}
		return lines;
	}

	/**
	 * Drops references to question-screen art and result banners so the collector can reclaim them
	 * before a large image is loaded.
	 */
	final void releaseImages()
	{
		backgroundImage = null;
		answerCellImage = null;
		questionCellImage = null;
		clockImage = null;
		helpCellImage = null;
		arcadeIconImage = null;
		audienceIconImage = null;
		coachIconImage = null;
		coinIconImage = null;
		arcadeIconDisabledImage = null;
		audienceIconDisabledImage = null;
		coachIconDisabledImage = null;
		coinIconDisabledImage = null;
		selectionArrowImage = null;
		correctFrameImage = null;
		correctGreenImage = null;
		correctFrameImage = null;
		correctLineImage = null;
		wrongRedImage = null;
		wrongGreenImage = null;
		timesUpRedImage = null;
		timesUpGreenImage = null;
		System.gc();
	}

	/**
	 * Drops board and level-select art and asks for a collection.
	 */
	static final void releaseMenuImages()
	{
		levelBarsImage = null;
		levelBarsSelectImage = null;
		backgroundImage = null;
		helpCellImage = null;
		turnFinalsImage = null;
		cupImage = null;
		System.gc();
	}

	static final void releaseGameImages()
	{
		backgroundImage = null;
		answerCellImage = null;
		questionCellImage = null;
		selectLeftImage = null;
		selectRightImage = null;
		clockImage = null;
		helpCellImage = null;
		coinIconImage = null;
		coinIconDisabledImage = null;
		coachIconImage = null;
		coachIconDisabledImage = null;
		audienceIconImage = null;
		audienceIconDisabledImage = null;
		arcadeIconImage = null;
		arcadeIconDisabledImage = null;
		lockIconImage = null;
		selectionArrowImage = null;
		correctFrameImage = null;
		correctLineImage = null;
		System.gc();
	}

	/**
	 * Fills menuItems with string indices that also serve as action ids for activateMenuItem. Menu
	 * 0 is the main menu and offers item 90 only when a saved round is in progress; menu 1 is a
	 * two-entry submenu. Focus returns to the first entry.
	 */
	static final void setMenu(int id)
	{
		menuCount = 0;
		menuSubIndex = 0;
		backLabel = lookupString(81);
		okLabel = lookupString(80);
		switch (id)
		{
		case 0:
			isGameScreen = false;
			menuItems = new int[10];
			if (hasSave && questionIndex < 16)
				menuItems[menuCount++] = 90;
			menuItems[menuCount++] = 89;
			menuItems[menuCount++] = 96;
			menuItems[menuCount++] = 91;
			menuItems[menuCount++] = 93;
			menuItems[menuCount++] = 92;
			menuItems[menuCount++] = 94;
			backLabel = "";
			break;

		case 1:
			isGameScreen = false;
			menuItems = new int[10];
			menuItems[menuCount++] = 98;
			menuItems[menuCount++] = 97;
			break;

		default:
			break;
		}
		menuId = id;
		menuIndex = 0;
	}

	static final int getPlayerScore()
	{
		return playerGoals;
	}

	static final int getOpponentScore()
	{
		return opponentGoals;
	}

	/**
	 * Soft-key commands are replayed as key codes: the BACK-type command as 7 and the SCREEN-type
	 * one as 6, each pressed and released.
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == yesCommand)
		{
			keyPressed(7);
			keyReleased(7);
		}
		if (command == noCommand)
		{
			keyPressed(6);
			keyReleased(6);
		}
	}

	/**
	 * Ends the run loop, which then saves and destroys the MIDlet.
	 */
	public final void requestExit()
	{
		screenState = -1;
	}

	/**
	 * Acts on the focused menu entry, identified by its string index: start, continue, the
	 * shootout (needs bonusUnlocked or cheatMode), submenu, credits, help, exit and new-player
	 * prompts, or toggling sound.
	 */
	final void activateMenuItem()
	{
		switch (menuItems[menuIndex])
		{
		case 89:
			// Starting opens level select with assets reloaded and questionReady cleared, so a
			// fresh question is picked later.
			updateUnlockedLevel();
			nextScreenCode = 5;
			tickerChars = 0;
			scrollX = 235;
			changeState(24);
			menuBandImage = null;
			arrowMenuImage = null;
			System.gc();
			needsRedraw = true;
			needsFullRedraw = true;
			questionReady = false;
			return;

		case 90:
			nextScreenCode = 5;
			splashImage = null;
			menuBandImage = null;
			arrowMenuImage = null;
			System.gc();
			changeState(17);
			needsRedraw = true;
			needsFullRedraw = true;
			questionReady = false;
			return;

		case 91:
			setMenu(1);
			return;

		case 92:
			changeState(9);
			return;

		case 93:
			changeState(10);
			optionsPage = 0;
			return;

		case 94:
			showDialog(screenGraphics, lookupString(50), 2, 3);
			return;

		case 96:
			if (!bonusUnlocked && !cheatMode)
			{
				showDialog(screenGraphics, lookupString(140), 1, 101);
				return;
			}
			splashImage = null;
			System.gc();
			changeState(25);
			return;

		case 97:
			showDialog(screenGraphics, lookupString(51), 2, 2);
			return;

		case 98:
			soundOn = !soundOn;
			if (!soundOn)
				stopSound(currentSound);
			break;

		default:
			break;
		}
	}

	static final void menuBack()
	{
		switch (menuId)
		{
		case 0:
		case 1:
			setMenu(0);
			break;

		default:
			break;
		}
	}

	// Multi-tap name entry on the numeric keypad.
	private void handleNameKey(int key, Graphics g)
	{
		if (key == 0)
			return;
		// The star key maps to 58 so it indexes the last letter group, 58 - KEY_NUM0 = 10, the
		// space.
		if (key == KEY_STAR)
			key = 58;
		// A digit is taken when there is room, or when the name is full but the key repeats the
		// last one in time, which only changes the last letter.
		if (key >= KEY_NUM0 && (typedLength < maxNameLength && key >= KEY_NUM0 && key <= 58
				|| typedLength == maxNameLength && lastKey == key && keypadLetters[lastKey - KEY_NUM0].length > 1 && System.currentTimeMillis() - lastKeyMs < 2500L))
		{
			// The same key within 2.5 s cycles its letters in place. Example: 2, 2, 2 gives a,
			// then b, then c in one slot; pressing past the digit wraps back to a.
			if (lastKey == key && keypadLetters[lastKey - KEY_NUM0].length > 1 && System.currentTimeMillis() - lastKeyMs < 2500L)
			{
				pressIndex++;
				if (pressIndex >= keypadLetters[lastKey - KEY_NUM0].length)
				{
					pressIndex = 0;
					lastKeyMs = System.currentTimeMillis();
					typedLength--;
				}
			} else
			{
				lastKeyMs = System.currentTimeMillis();
				pressIndex = 0;
			}
			lastKey = key;
			if (pressIndex > 0)
				typedLength--;
			nameBuffer[typedLength] = keypadLetters[lastKey - KEY_NUM0][pressIndex];
			typedLength++;
			typedText = new String(nameBuffer, 0, typedLength);
		}
		if (key != 6 && key != 8)
		{
			// Keys 7 and 5 accept a name of at least two characters: it is stored, all question
			// flags cleared, the profile saved, and the main menu opened.
			if (typedLength >= minNameLength && (key == 7 || key == 5))
			{
				storedPlayerName = new String(typedText);
				backLabel = "";
				okLabel = lookupString(82);
				for (int i = 0; i < 400; i++)
					questionUsed[i] = false;

				hasSave = true;
				saveGame();
				changeState(8);
				setMenu(0);
			}
			return;
		}
		// Keys 6 and 8 delete the last character; 6 on an empty name keeps the earlier player's
		// name but resets money.
		if (typedLength > 0)
		{
			if (typedLength >= maxNameLength)
				nameBuffer[typedLength = maxNameLength - 1] = '\0';
			else
				nameBuffer[typedLength--] = '\0';
			typedText = new String(nameBuffer, 0, typedLength);
			lastKeyMs = 0L;
		} else
		if (key == 6 && playerName.compareTo("DUMMY") != 0)
		{
			storedPlayerName = playerName;
			backLabel = "";
			okLabel = lookupString(82);
			for (int i = 0; i < 400; i++)
				questionUsed[i] = false;

			money = 0L;
			updateUnlockedLevel();
			hasSave = true;
			saveGame();
			changeState(8);
			setMenu(0);
		}
	}

	static final void drawSoftKeyLabels(Graphics g, String back, String ok)
	{
		backLabel = back;
		okLabel = ok;
		drawSoftKeys(g);
	}

	// Strings are stored as a table of 16-bit end offsets followed by 8-bit text at 5706.
	static final String lookupString(int index)
	{
		if (index < stringCount)
		{
			// Entry index spans from the offset in slot index to the one in slot index + 1.
			// Offsets are stored in 16 bits, so 0x10000 is added for slots from byte 10900 on and
			// for an end that wrapped below its start. Indices at or past stringCount return
			// "DUMMY".
			int pos = index << 1;
			int start = (stringData[pos + 0] & 0xff) + ((stringData[pos + 1] & 0xff) << 8);
			int end = (stringData[pos + 2] & 0xff) + ((stringData[pos + 3] & 0xff) << 8);
			if (pos >= 10900)
				start |= 0x10000;
			if (start > end)
				end |= 0x10000;
			StringBuffer stringbuffer = new StringBuffer();
			for (int i = start; i < end; i++)
				stringbuffer.append((char)stringData[5706 + i]);

			return stringbuffer.toString();
		}
		return "DUMMY";
	}

	/**
	 * When the app is hidden it saves, remembers the screen, pauses the loop and stops sound;
	 * resumeFromHide tells paint to redraw backgrounds on return.
	 */
	protected final void hideNotify()
	{
		saveGame();
		lastScreenBeforeHide = screenState;
		paused = true;
		resumeFromHide = true;
		stopSound(currentSound);
	}

	/**
	 * Numbers glyphs in font order: A to Z get 1 to 26, digits 27 to 36, the nine punctuation
	 * marks 37 to 45, a to z 46 to 71.
	 */
	final void buildCharMap()
	{
		charCodeMap = new int[256];
		int code = 0;
		for (int c = 65; c <= 90; c++)
		{
			code++;
			charCodeMap[c] = (byte)code;
		}

		for (int c = 48; c <= 57; c++)
		{
			code++;
			charCodeMap[c] = (byte)code;
		}

		code++;
		charCodeMap[46] = (byte)code;
		code++;
		charCodeMap[44] = (byte)code;
		code++;
		charCodeMap[47] = (byte)code;
		code++;
		charCodeMap[61] = (byte)code;
		code++;
		charCodeMap[43] = (byte)code;
		code++;
		charCodeMap[33] = (byte)code;
		code++;
		charCodeMap[58] = (byte)code;
		code++;
		charCodeMap[63] = (byte)code;
		code++;
		charCodeMap[39] = (byte)code;
		for (int c = 97; c <= 122; c++)
		{
			code++;
			charCodeMap[c] = (byte)code;
		}

	}

	/**
	 * Central key handler, dispatched on screenState and, on the question screen, on phase.
	 * Negative codes are made positive, and small codes act alongside keypad keys: 1 with 2 moves
	 * up, 2 with 8 down, 3 with 4 left, 4 with 6 right, 5 with 5 selects, while 6 (back) and 7
	 * (confirm) come from commandAction.
	 */
	protected final void keyPressed(int key)
	{
		System.gc();
		// Any key resumes repaints stopped by a dialog; keys arriving before the current screen's
		// first paint are dropped.
		canRepaint = true;
		if (!inputEnabled)
			return;
		if (key < 0)
			key = -key;
		// Keys are ignored while a kick is animating.
		if (screenState == 21 && kickStep >= 0)
			return;
		switch (screenState)
		{
		case 5:
			needsFullRedraw = true;
			switch (phase)
			{
			case 0:
				// Only the listed keys act, and only after all options are revealed.
				if (key != 6 && key != KEY_NUM1 && key != KEY_NUM6 && key != KEY_NUM2 && key != KEY_NUM3 && key != KEY_NUM4 && key != KEY_NUM0
						&& key != 131072 && key != 262144 && key != KEY_NUM8 && key != KEY_NUM5 && key != 5 && key != KEY_NUM9
						&& key != 3 && key != 4 && key != 1 && key != 2 && key != 7 || !answersShown)
					break;
				if (questionIndex > 8 && key == 32768)
					return;
				// Confirming on an answer row starts phase 4, which flashes the choice for a
				// second, or two after a shootout, before judging; the case below records the row
				// in pendingChoice.
				if ((key == 7 || key == KEY_NUM5 || key == 5) && selectedOption >= 1 && selectedOption <= 4)
				{
					changeState(5);
					phase = 4;
					pendingAnswer = pendingChoice;
					phaseStartMs = System.currentTimeMillis() + (fromShootout ? 1000 : 0);
					System.out.println((new StringBuffer()).append("Millis:").append(System.currentTimeMillis())
							.append("b:").append(fromShootout).append("time:").append(phaseStartMs).toString());
					answersShown = false;
				}
				switch (key)
				{
				case 1:
				case KEY_NUM2:
					// Moving up from the lifeline bar returns to the lowest visible answer; among
					// the answers it moves up, wrapping to 4 and skipping rows removed by
					// fifty-fifty. The skip runs twice because up to two adjacent rows can be
					// removed.
					if (selectedOption > 4)
					{
						drawLifelines(bufferGraphics, false, 0);
						selectedOption = 4;
						if (removedAnswers[0] == 4 || removedAnswers[1] == 4)
						{
							selectedOption--;
							if (removedAnswers[0] == 3 || removedAnswers[1] == 3)
								selectedOption--;
						}
						break;
					}
					if (selectedOption >= 0 && selectedOption <= 4)
					{
						selectedOption--;
						for (int i = 1; i <= 2; i++)
						{
							if (selectedOption < 1)
								selectedOption = 4;
							if (selectedOption == 4 && (removedAnswers[0] == 4 || removedAnswers[1] == 4))
								selectedOption--;
							if (selectedOption == 3 && (removedAnswers[0] == 3 || removedAnswers[1] == 3))
								selectedOption--;
							if (selectedOption == 2 && (removedAnswers[0] == 2 || removedAnswers[1] == 2))
								selectedOption--;
							if (selectedOption == 1 && (removedAnswers[0] == 1 || removedAnswers[1] == 1))
								selectedOption--;
						}
					}
					break;

				case 2:
				case KEY_NUM8:
					if (selectedOption > 4)
					{
						drawLifelines(bufferGraphics, false, 0);
						selectedOption = 1;
						if (removedAnswers[0] == 1 || removedAnswers[1] == 1)
						{
							selectedOption++;
							if (removedAnswers[0] == 2 || removedAnswers[1] == 2)
								selectedOption++;
						}
						break;
					}
					if (selectedOption >= 0 && selectedOption <= 4)
					{
						selectedOption++;
						for (int i = 1; i <= 2; i++)
						{
							if (selectedOption > 4)
								selectedOption = 1;
							if (selectedOption == 1 && (removedAnswers[0] == 1 || removedAnswers[1] == 1))
								selectedOption++;
							if (selectedOption == 2 && (removedAnswers[0] == 2 || removedAnswers[1] == 2))
								selectedOption++;
							if (selectedOption == 3 && (removedAnswers[0] == 3 || removedAnswers[1] == 3))
								selectedOption++;
							if (selectedOption == 4 && (removedAnswers[0] == 4 || removedAnswers[1] == 4))
								selectedOption = 1;
						}
					}
					break;

				case 3:
				case KEY_NUM4:
					// Left and right also work from row 4, entering the lifeline icons; among 5 to
					// 8 they wrap and skip used lifelines, and the arcade while it is locked or
					// used.
					if (selectedOption >= 4 && selectedOption <= 8)
					{
						selectedOption--;
						for (int i = 1; i <= 2; i++)
						{
							if (selectedOption <= 4)
								selectedOption = 8;
							if (selectedOption == 8 && (questionIndex > 8 || arcadeUsed))
								selectedOption--;
							if (selectedOption == 7 && !lifelineAvailable[2])
								selectedOption--;
							if (selectedOption == 6 && !lifelineAvailable[1])
								selectedOption--;
							if (selectedOption == 5 && !lifelineAvailable[0])
								selectedOption--;
						}
					}
					break;

				case 4:
				case KEY_NUM6:
					if (selectedOption >= 4 && selectedOption <= 8)
					{
						selectedOption++;
						for (int i = 1; i <= 2; i++)
						{
							if (selectedOption > 8)
								selectedOption = 5;
							if (selectedOption == 5 && !lifelineAvailable[0])
								selectedOption++;
							if (selectedOption == 6 && !lifelineAvailable[1])
								selectedOption++;
							if (selectedOption == 7 && !lifelineAvailable[2])
								selectedOption++;
							if (selectedOption == 8 && (questionIndex > 8 || arcadeUsed))
								selectedOption++;
						}
					}
					break;

				case 5:
				case 7:
				case KEY_NUM5:
					// On an answer row, select records it; on a lifeline it applies that lifeline,
					// only if it remains and no lifeline was used on this question.
					if (selectedOption >= 1 && selectedOption <= 4)
					{
						pendingAnswer = selectedOption;
						pendingChoice = pendingAnswer;
						answersShown = false;
						break;
					}
					switch (selectedOption)
					{
					case 5:
						if (lifelineAvailable[0])
						{
							triggerFeedback(5, 1);
							if (!lifelineBusy)
							{
								lifelineBusy = true;
								useFiftyFifty();
								lifelineAvailable[0] = false;
								noticeShown = true;
							}
						}
						break;

					case 6:
						if (lifelineAvailable[1])
						{
							triggerFeedback(5, 1);
							if (!lifelineBusy)
							{
								lifelineBusy = true;
								useCoachLifeline();
								lifelineAvailable[1] = false;
								noticeShown = true;
							}
						}
						break;

					case 7:
						if (lifelineAvailable[2])
						{
							triggerFeedback(5, 1);
							if (!lifelineBusy)
							{
								lifelineBusy = true;
								useAudienceLifeline();
								lifelineAvailable[2] = false;
								noticeShown = true;
							}
						}
						break;

					case 8:
						// The arcade lifeline opens the shootout with the clock stopped; the
						// question stays ready so it resumes unchanged, and the shootout result
						// decides the answer.
						if (!lifelineBusy && questionIndex <= 8 && !arcadeUsed)
						{
							lifelineBusy = true;
							noticeShown = true;
							triggerFeedback(5, 1);
							arcadeUsed = true;
							changeState(25);
							phase = 0;
							questionReady = true;
							timerRunning = false;
							ignoreCoachPause = true;
							updateTimer();
						}
						break;

					default:
						break;
					}
					break;

				// Back opens the pause menu.
				case 6:
					changeState(5);
					phase = 6;
					menuSelection = 0;
					break;

				case KEY_NUM1:
					if (selectedOption > 4)
					{
						drawLifelines(bufferGraphics, false, 0);
						selectedOption = 1;
						break;
					}
					// In cheatMode key 1 answers correctly at once.
					if (cheatMode)
					{
						selectedOption = correctAnswer;
						keyPressed(7);
					}
					break;

				// This key moves focus between the answers and the lifeline bar, landing on the
				// first lifeline still available.
				case KEY_NUM3:
					if (lifelineBusy)
						break;
					drawLifelines(bufferGraphics, true, 0);
					if (!lifelineAvailable[0] && !lifelineAvailable[2] && !lifelineAvailable[1] && (arcadeUsed || !arcadeUsed && questionIndex > 8))
						break;
					if (selectedOption <= 4)
					{
						selectedOption = 5;
						if (!lifelineAvailable[0])
						{
							selectedOption++;
							if (!lifelineAvailable[1])
							{
								selectedOption++;
								if (!lifelineAvailable[2])
									selectedOption++;
							}
						}
						break;
					}
					drawLifelines(bufferGraphics, false, 0);
					selectedOption = 1;
					break;

				default:
					break;
				}
				break;

			case 2:
				// Result animation done: after a loss the right answer flashes (phase 5);
				// otherwise the board appears, or at a milestone (0, 4, 8 or 12 left) the win
				// screen with a sound chosen by difficulty when the round is complete.
				if (feedbackTicks > 18L)
				{
					phase = 0;
					changeState(17);
					if (nextScreenCode == 19)
					{
						changeState(5);
						phase = 5;
						pendingChoice = correctAnswer;
						phaseStartMs = System.currentTimeMillis();
						break;
					}
					if (questionIndex != 0 && questionIndex != 4 && questionIndex != 8 && questionIndex != 12 && questionIndex != 16)
						break;
					changeState(20);
					if (questionIndex == 0)
					{
						if (difficulty != 1 && difficulty != 2)
						{
							if (difficulty == 3)
								triggerFeedback(12, 1);
						} else
						{
							triggerFeedback(11, 1);
						}
					} else
					{
						triggerFeedback(10, 1);
					}
					celebrationPending = true;
				}
				break;

			case 3:
				if (key != 7 && key != KEY_NUM5 && key != 5 && key != 6)
					break;
				// Phase 3 acts on dialogChoice: 7 returns to the board, 1 exits, 2 starts a new
				// player, 3 goes to the menu, 4 commits the pending answer.
				if (confirmPending)
				{
					if (dialogChoice == 7)
					{
						changeState(17);
						needsRedraw = true;
						needsFullRedraw = true;
					}
					if (dialogChoice == 1)
						changeState(-1);
					if (dialogChoice == 2)
					{
						resetRound();
						changeState(6);
						hasSave = false;
					}
					if (dialogChoice == 3)
					{
						resetRound();
						setMenu(0);
						changeState(8);
						phase = 0;
						saveGame();
					}
					if (dialogChoice == 4)
					{
						changeState(5);
						phase = 4;
						pendingAnswer = pendingChoice;
						phaseStartMs = System.currentTimeMillis();
					}
					break;
				}
				if (dialogChoice == 3)
				{
					changeState(5);
					phase = 0;
				} else
				{
					changeState(8);
				}
				if (dialogChoice == 4)
				{
					changeState(5);
					phase = 0;
				}
				break;

			case 6:
				// Pause menu: left and right move through four entries; select resumes, toggles
				// sound, or asks to confirm a new player or exit.
				if (key != 6 && key != 3 && key != 7 && key != 4 && key != KEY_NUM6 && key != KEY_NUM4 && key != KEY_NUM5 && key != 5
						|| !answersShown)
					break;
				switch (key)
				{
				case 3:
				case KEY_NUM4:
					menuSelection--;
					if (menuSelection < 0)
						menuSelection = 3;
					break;

				case 4:
				case KEY_NUM6:
					menuSelection = (menuSelection + 1) % 4;
					break;

				case 5:
				case 7:
				case KEY_NUM5:
					triggerFeedback(4, 1);
					phase = 0;
					switch (menuSelection)
					{
					case 0:
						changeState(5);
						phase = 0;
						break;

					case 1:
						soundOn = !soundOn;
						if (!soundOn)
							stopSound(currentSound);
						break;

					case 2:
						showDialog(screenGraphics, lookupString(52), 2, 1);
						break;

					case 3:
						showDialog(screenGraphics, lookupString(50), 2, 3);
						break;

					default:
						break;
					}
					break;

				case 6:
					changeState(5);
					phase = 0;
					break;

				default:
					break;
				}
				break;

			case 7:
				// Quit prompt: confirm returns to the question, back ends the game.
				switch (key)
				{
				case 5:
				case 7:
				case KEY_NUM5:
					phase = 0;
					changeState(5);
					break;

				case 6:
					changeState(-1);
					break;

				default:
					break;
				}
				break;

			default:
				break;
			}
			return;

		case 6:
			handleNameKey(key, null);
			return;

		case 7:
			// The first key only dismisses the intro picture; confirm after that opens name entry.
			if (!introSeen)
			{
				introSeen = true;
				return;
			}
			if (key != KEY_NUM5 && key != 5 && key != 7)
				break;
			changeState(6);
			return;

		case 8:
			backgroundImage = null;
			if (splashImage == null)
				try
				{
					splashImage = Image.createImage("/splash.png");
				}
				catch (IOException ioexception)
				{
				}
			// Keeps the last four keys; the sequence star, pound, 1, 3 toggles cheatMode and
			// reports which.
			keyHistory[0] = keyHistory[1];
			keyHistory[1] = keyHistory[2];
			keyHistory[2] = keyHistory[3];
			keyHistory[3] = key;
			if (keyHistory[0] == KEY_STAR && keyHistory[1] == KEY_POUND && keyHistory[2] == KEY_NUM1 && keyHistory[3] == KEY_NUM3)
			{
				cheatMode = !cheatMode;
				if (cheatMode)
				{
					showDialog(screenGraphics, lookupString(116), 1, 101);
					return;
				}
				showDialog(screenGraphics, lookupString(117), 1, 101);
				return;
			}
			// Left and right cycle the entries with wraparound, select activates one, back returns
			// to the main menu.
			switch (key)
			{
			case 3:
			case KEY_NUM4:
				menuIndex--;
				if (menuIndex < 0)
					menuIndex = menuCount - 1;
				break;

			case 4:
			case KEY_NUM6:
				menuIndex++;
				if (menuIndex >= menuCount)
					menuIndex = 0;
				break;

			case 5:
			case 7:
			case KEY_NUM5:
				activateMenuItem();
				break;

			case 6:
				menuBack();
				break;

			default:
				break;
			}
			return;

		case 9:
			// Credits pages 0 to 16; going before the first or past the last returns to the menu.
			switch (key)
			{
			case 3:
			case 6:
			case KEY_NUM4:
				creditsIndex--;
				if (creditsIndex < 0)
				{
					creditsIndex = 0;
					changeState(8);
					setMenu(0);
				}
				break;

			case 4:
			case 7:
			case KEY_NUM6:
				creditsIndex++;
				if (creditsIndex >= 17)
				{
					creditsIndex = 0;
					changeState(8);
					setMenu(0);
				}
				break;

			default:
				break;
			}
			return;

		case 10:
			switch (key)
			{
			case 3:
			case 6:
			case KEY_NUM4:
				optionsPage--;
				textDrawn = false;
				break;

			case 4:
			case 5:
			case 7:
			case KEY_NUM5:
			case KEY_NUM6:
				optionsPage++;
				textDrawn = false;
				break;

			default:
				break;
			}
			if (optionsPage <= 4 && optionsPage >= 0)
				break;
			changeState(8);
			okLabel = lookupString(80);
			return;

		case 11:
			// State 11 handles a confirmation: back leaves to the lost screen, the question or the
			// menu; confirm runs the chosen action, where 8 buys a second chance for moneyLadder
			// of the current tier if money suffices, and 5 cashes out the prize for the current
			// block.
			if (key != 7 && key != KEY_NUM5 && key != 5 && key != 6)
				break;
			backLabel = "";
			okLabel = lookupString(80);
			if (key != 7 && key != KEY_NUM5 && key != 5)
			{
				if (dialogChoice == 10)
					return;
				if (dialogChoice == 8)
				{
					changeState(19);
					nextScreenCode = 5;
					phaseStartMs = System.currentTimeMillis();
				} else
				if (dialogChoice == 3)
				{
					changeState(5);
				} else
				{
					changeState(8);
				}
			} else
			{
				if (dialogChoice == 10)
					changeState(22);
				if (dialogChoice == 8)
				{
					triggerFeedback(9, 1);
					if (money < moneyLadder[getPrizeTier()])
					{
						showDialog(screenGraphics, lookupString(55), 1, 101);
						return;
					}
					money -= moneyLadder[getPrizeTier()];
					changeState(5);
					phase = 5;
					pendingChoice = correctAnswer;
					phaseStartMs = System.currentTimeMillis();
				}
				if (dialogChoice == 1)
					changeState(-1);
				if (dialogChoice == 2)
				{
					playerName = new String(storedPlayerName);
					resetRound();
					changeState(6);
					hasSave = false;
					okLabel = "";
					money = 0L;
					difficulty = 1;
					updateUnlockedLevel();
				}
				if (dialogChoice == 3)
				{
					resetRound();
					setMenu(0);
					changeState(8);
				}
				if (dialogChoice == 5)
				{
					changeState(17);
					needsRedraw = true;
					needsFullRedraw = true;
					cashedOut = true;
					money += getPrizeAmount(16 - questionIndex);
					updateUnlockedLevel();
				}
			}
			return;

		case 17:
			keyHistory[0] = keyHistory[1];
			keyHistory[1] = keyHistory[2];
			keyHistory[2] = keyHistory[3];
			keyHistory[3] = key;
			// In cheatMode, pound then three digits sets the next sequential question (1 to 850,
			// otherwise 1); example: #, 1, 2, 3 sets savedIndex to 122. Star toggles sequential
			// mode.
			if (cheatMode)
			{
				if (keyHistory[0] == KEY_POUND)
				{
					int number = (keyHistory[1] - KEY_NUM0) * 100 + (keyHistory[2] - KEY_NUM0) * 10 + (keyHistory[3] - KEY_NUM0);
					if (number > 850 || number < 1)
						number = 1;
					showDialog(screenGraphics, (new StringBuffer()).append(lookupString(118)).append(number).toString(), 1, 101);
					savedIndex = number - 1;
					for (int i = 0; i < 4; i++)
						keyHistory[i] = 0;

				} else
				if (cheatMode && key == KEY_STAR)
				{
					sequentialQuestions = !sequentialQuestions;
					if (sequentialQuestions)
						showDialog(screenGraphics, lookupString(119), 1, 101);
					else
						showDialog(screenGraphics, lookupString(120), 1, 101);
				}
			}
			if (key != 7 && key != KEY_NUM5 && key != 5)
			{
				if (key == 6)
				{
					if (cashedOut)
						resetRound();
					setMenu(0);
					changeState(8);
					return;
				}
				break;
			}
			// Confirm starts the next question, starting a new round first if none is in progress,
			// and hides the options so they are revealed again.
			backgroundImage = null;
			if (questionIndex == 16)
				resetRound();
			noticeShown = false;
			fromShootout = false;
			changeState(5);
			phase = 0;
			needsRedraw = true;
			revealed[1] = false;
			revealed[2] = false;
			revealed[3] = false;
			revealed[4] = false;
			return;

		case 19:
			if (key != 7 && key != KEY_NUM5 && key != 5)
				break;
			bannerImage = null;
			System.gc();
			timerStartMs = System.currentTimeMillis();
			// After a loss the first extra life keeps the player on the same question; a later
			// loss pays the prize for the last completed block and ends the round. Example: 6 left
			// rounds to level 8, paying getPrizeAmount(16 - 8), 5000 at difficulty 1.
			if (questionIndex != 16)
			{
				if (!extraLifeUsed)
				{
					extraLifeUsed = true;
				} else
				{
					int level = 0;
					switch (questionIndex)
					{
					case 1:
					case 2:
					case 3:
					case 4:
						level = 4;
						break;

					case 5:
					case 6:
					case 7:
					case 8:
						level = 8;
						break;

					case 9:
					case 10:
					case 11:
					case 12:
						level = 12;
						break;

					case 13:
					case 14:
					case 15:
					case 16:
						level = 16;
						break;

					default:
						break;
					}
					money += getPrizeAmount(16 - level);
					questionIndex = 16;
				}
			}
			updateUnlockedLevel();
			saveGame();
			changeState(17);
			return;

		case 20:
			if (key != KEY_NUM5 && key != 7 && key != 5)
				break;
			// The first confirm only dismisses the celebration dialog.
			if (celebrationPending)
			{
				celebrationPending = false;
				return;
			}
			bannerImage = null;
			helpCellImage = null;
			System.gc();
			bufferImage = Image.createImage(240, 266);
			bufferGraphics = bufferImage.getGraphics();
			updateUnlockedLevel();
			// A finished round pays the top prize and raises difficulty; past difficulty 3 it
			// unlocks the bonus and returns to the menu, otherwise level select opens.
			// updateUnlockedLevel may already have switched to level select, hence the screenState
			// checks. A milestone short of the end returns to the board.
			if (questionIndex == 0)
			{
				resetRound();
				money += getPrizeAmount(16);
				updateUnlockedLevel();
				difficulty++;
				saveGame();
				if (difficulty > 3)
				{
					setMenu(0);
					bonusNoticeShown = bonusUnlocked;
					bonusUnlocked = true;
					if (screenState != 24)
						changeState(8);
				} else
				if (screenState != 24)
				{
					tickerChars = 0;
					scrollX = 235;
					changeState(24);
					needsRedraw = true;
					needsFullRedraw = true;
					selectedOption = 5;
				}
			} else
			{
				saveGame();
				changeState(17);
				needsRedraw = true;
				needsFullRedraw = true;
				phase = 0;
			}
			return;

		case 21:
			switch (key)
			{
			// Back only acts in a shootout started from the menu, asking to confirm leaving.
			case 6:
				if (shootoutReturnState == 8)
				{
					showDialog(screenGraphics, lookupString(52), 2, 1);
					System.gc();
				}
				return;

			case KEY_NUM1:
			case KEY_NUM2:
			case KEY_NUM3:
			case KEY_NUM4:
			case KEY_NUM6:
				// On the player's kick a zone key starts charging, and keyReleased supplies zone
				// and release. On the opponent's kick the key is the dive zone (KEY_NUM1 gives 1,
				// KEY_NUM6 gives 6), and the opponent's power, zone and ball path are chosen at
				// once.
				if (kickNumber % 2 == 0)
				{
					charging = true;
					kickStep = 0;
					return;
				}
				keeperChoice = key - 49 + 1;
				rollCpuPower();
				chooseCpuShot();
				setBallOffsets(shotChoice);
				kickStep = 0;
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
				return;

			default:
				return;
			}

		// Dialog keys are handled by dialogId; in most dialogs cancel (6) returns to
		// dialogReturnState.
		case 23:
			switch (dialogId)
			{
			case 1:
				switch (key)
				{
				case 5:
				case 7:
				case KEY_NUM5:
					setMenu(0);
					System.out.println("Back to mm");
					changeState(8);
					if (dialogReturnState == 21)
					{
						goalSprite = null;
						kickerSprite = null;
						System.gc();
					}
					break;

				case 6:
					changeState(dialogReturnState);
					break;

				default:
					break;
				}
				break;

			case 2:
				switch (key)
				{
				case 5:
				case 7:
				case KEY_NUM5:
					playerName = new String(storedPlayerName);
					resetRound();
					changeState(6);
					helpNotifications = 1;
					hasSave = false;
					okLabel = "";
					money = 0L;
					difficulty = 1;
					updateUnlockedLevel();
					startLevel = 1;
					break;

				case 6:
					changeState(dialogReturnState);
					break;

				default:
					break;
				}
				break;

			case 3:
				switch (key)
				{
				case 5:
				case 7:
				case KEY_NUM5:
					changeState(-1);
					break;

				case 6:
					changeState(dialogReturnState);
					break;

				default:
					break;
				}
				break;

			// Dialog 8 buys a second chance: enough money pays moneyLadder for the current tier
			// and flashes the right answer, otherwise the lost screen opens with a notice.
			case 8:
				switch (key)
				{
				case 5:
				case 7:
				case KEY_NUM5:
					triggerFeedback(9, 1);
					if (money >= moneyLadder[getPrizeTier()])
					{
						money -= moneyLadder[getPrizeTier()];
						changeState(5);
						phase = 5;
						pendingChoice = correctAnswer;
						phaseStartMs = System.currentTimeMillis();
						break;
					}
					changeState(19);
					showDialog(screenGraphics, lookupString(55), 1, 101);
					break;

				case 6:
					changeState(19);
					nextScreenCode = 5;
					phaseStartMs = System.currentTimeMillis();
					break;

				default:
					break;
				}
				break;

			// Dialog 11 sets difficulty to 4 - selectedOption and restarts the round count.
			case 11:
				switch (key)
				{
				case 5:
				case 7:
				case KEY_NUM5:
					changeState(dialogReturnState);
					difficulty = (byte)(4 - selectedOption);
					questionIndex = 16;
					needsFullRedraw = true;
					break;

				case 6:
					changeState(dialogReturnState);
					break;

				default:
					break;
				}
				break;

			// Dialog 12 is the startup sound prompt; either answer sets sound and moves on to the
			// intro.
			case 12:
				switch (key)
				{
				case 5:
				case 7:
				case KEY_NUM5:
					soundOn = true;
					triggerFeedback(0, 1);
					break;

				case 6:
					soundOn = false;
					break;

				default:
					break;
				}
				if (!hasSave)
				{
					changeState(7);
					break;
				}
				changeState(7);
				break;

			// Acknowledgement dialogs return to their screen. After the last kick it goes back to
			// the screen the shootout came from and restarts its clock; after an earlier kick it
			// advances to the next kick.
			case 101:
			case 102:
				changeState(dialogReturnState);
				celebrationPending = false;
				if (dialogReturnState == 21 && gameOver)
				{
					changeState(shootoutReturnState);
					timerRunning = true;
					timerStartMs = System.currentTimeMillis();
					goalSprite = null;
					kickerSprite = null;
					needsRedraw = true;
					System.gc();
					break;
				}
				if (dialogReturnState == 21 && pendingNextQuestion)
				{
					kickNumber++;
					pendingNextQuestion = false;
					resetKick();
				}
				break;

			default:
				break;
			}
			return;

		case 24:
			// Level select: left or up and right or down cycle levels 1 to 3 with a slide
			// animation, confirm starts a round at that difficulty only if unlocked, and back
			// returns to the menu.
			if (key != 7 && key != KEY_NUM5 && key != 5)
			{
				if (key == 6)
				{
					changeState(8);
					needsFullRedraw = true;
				}
				if (key == 3 || key == KEY_NUM4 || key == 1 || key == KEY_NUM2)
				{
					startLevel--;
					if (startLevel <= 0)
						startLevel = 3;
					slideFrames = 4;
					selectingLeft = true;
					tickerChars = 0;
					scrollX = 235;
				}
				if (key == 4 || key == KEY_NUM6 || key == 2 || key == KEY_NUM8)
				{
					startLevel++;
					if (startLevel > 3)
						startLevel = 1;
					slideFrames = 4;
					selectingLeft = false;
					tickerChars = 0;
					scrollX = 235;
				}
				return;
			}
			if (startLevel > unlockedLevel)
				return;
			arcadeUsed = false;
			cashedOut = false;
			lifelineAvailable[0] = true;
			lifelineAvailable[1] = true;
			lifelineAvailable[2] = true;
			resetRound();
			changeState(17);
			splashImage = null;
			System.gc();
			needsFullRedraw = true;
			difficulty = startLevel;
			return;

		default:
			break;
		}
	}

	/**
	 * Completes the player's kick: releasing the zone key stops charging and moves past the held
	 * run-up step, the released key picks the zone, and chooseCpuDive decides the keeper from the
	 * power reached.
	 */
	protected final void keyReleased(int key)
	{
		switch (screenState)
		{
		case 21:
			if (!charging)
				return;
			if (kickNumber % 2 == 0)
			{
				charging = false;
				kickStep++;
				switch (key)
				{
				case KEY_NUM1:
					shotChoice = 1;
					break;

				case KEY_NUM2:
					shotChoice = 2;
					break;

				case KEY_NUM3:
					shotChoice = 3;
					break;

				case KEY_NUM4:
					shotChoice = 4;
					break;

				case KEY_NUM6:
					shotChoice = 6;
					break;

				default:
					break;
				}
				chooseCpuDive();
				setBallOffsets(shotChoice);
				switch (keeperChoice)
				{
				case 1:
					keeperFrame = 3;
					return;

				case 2:
					keeperFrame = 5;
					return;

				case 3:
					keeperFrame = 4;
					return;

				case 4:
					keeperFrame = 3;
					return;

				case 5:
					keeperFrame = 2;
					return;

				case 6:
					keeperFrame = 4;
					break;

				default:
					break;
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Prize for a board level 0 to 16 scaled by difficulty, times 10 at 2 and times 100 at 3.
	 * Example: level 16 at difficulty 3 pays 500000 × 100 = 50000000.
	 */
	static final int getPrizeAmount(int level)
	{
		if (difficulty == 2)
			return prizeValues[level] * 10;
		if (difficulty == 3)
			return prizeValues[level] * 100;
		return prizeValues[level];
	}

	/**
	 * Draws the screen for screenState and advances many screens' state as it goes. After the
	 * switch it updates isGameScreen and the soft keys, then sets inputEnabled so keys are
	 * accepted; a pending repaintRequested instead switches back to the dialog state first.
	 */
	public final void paint(Graphics g)
	{
		canRepaint = true;
		switch (screenState)
		{
		case 1:
			// State 1 runs once: resets the round, sets the font target and loads the logo, then
			// continues into the splash.
			resetRound();
			BitmapFont.targetGraphics = g;
			g.setClip(0, 0, 240, 266);
			g.setColor(16777215);
			g.fillRect(0, 0, 240, 266);
			if (logoFrames == null)
			{
				logoFrames = new Image[150];
				logoSprite = new BitmapFont();
				logoSprite.load("/logo1", true, true, true);
			}
			changeState(2);
			// fall through

		case 2:
			if (resumeFromHide)
			{
				screenGraphics.setColor(12593);
				screenGraphics.fillRect(0, 0, 240, 266);
				resumeFromHide = false;
			}
			splashTick++;
			screenGraphics = g;
			drawSplashOverlay();
			// The profile is loaded during the splash, on frame 10.
			if (splashTick == 10)
				loadGame();
			if (splashTick > 43)
			{
				changeState(3);
				logoSprite = null;
			}
			break;

		case 3:
			if (loadStage == -1)
				loadStage = 1;
			screenGraphics.setColor(12593);
			screenGraphics.fillRect(0, 0, 240, 266);
			if (logoSprite == null)
			{
				logoSprite = new BitmapFont();
				logoSprite.load("/logo1", true, true, true);
			}
			BitmapFont.targetGraphics = g;
			logoSprite.draw(0, (240 - logoSprite.width()) / 2, 113, 0);
			// Each stage runs on its own frame so the progress bar is seen between slow loads.
			switch (loadStage)
			{
			case 1:
				loadLevelResource();
				// The resource begins with a two-byte string count, low byte first; the remaining
				// 37442 bytes are the string table.
				stringCount = (short)((resourceBytes[0] & 0xff) + ((resourceBytes[1] & 0xff) << 8));
				stringData = new byte[37442];
				System.arraycopy(resourceBytes, 2, stringData, 0, 37442);
				resourceBytes = null;
				System.gc();
				drawProgressBar(g, 10);
				loadStage++;
				break;

			case 2:
				drawProgressBar(g, 20);
				bufferImage = Image.createImage(240, 266);
				bufferGraphics = bufferImage.getGraphics();
				loadStage++;
				break;

			case 3:
				drawProgressBar(g, 30);
				loadStage++;
				break;

			case 4:
				drawProgressBar(g, 40);
				if (fonts == null)
				{
					fonts = new BitmapFont[2];
					// One font serves both slots.
					fonts[1] = new BitmapFont("/font5", 4, 6, true, true, false);
					fonts[0] = fonts[1];
					buildCharMap();
				}
				loadStage++;
				break;

			case 5:
				{
					drawProgressBar(g, 50);
					int length = 20000;
					// Reads the MIDI bank, up to 20000 bytes, and keeps a copy of exactly the
					// bytes read.
					byte buffer[] = new byte[20000];
					InputStream inputstream = "a".getClass().getResourceAsStream("/f.mid");
					try
					{
						int total = 0;
						int count;
						while ((count = inputstream.read(buffer, total, 20000 - total)) > 0)
							total += count;
						length = total;
						inputstream.close();
					}
					catch (Exception exception)
					{
					}
					midiData = new byte[length];
					System.arraycopy(buffer, 0, midiData, 0, length);
					System.gc();
					loadStage++;
					break;
				}

			case 6:
				drawProgressBar(g, 80);
				try
				{
					splashImage = Image.createImage("/splash.png");
				}
				catch (Exception exception)
				{
				}
				loadStage++;
				break;

			case 7:
				{
					drawProgressBar(g, 100);
					loadStage++;
					changeState(26);
					long now = System.currentTimeMillis();
					// Seeds the random generator from the clock with its two 32-bit halves
					// swapped, then opens the startup sound prompt (26).
					long seed = now << 32 | (now & 0xffffffff00000000L) >>> 32;
					random.setSeed(seed);
					break;
				}

			default:
				break;
			}
			resumeFromHide = false;
			break;

		case 5:
			{
				backLabel = lookupString(85);
				okLabel = "";
				pendingAnswer = 0;
				// Question screen: the first frame after a change shows the wait screen and the
				// next prepares the question and buffer.
				if (needsRedraw)
				{
					drawWaitScreen(screenGraphics);
					assetsLoaded = false;
					needsRedraw = false;
					return;
				}
				if (!assetsLoaded)
				{
					try
					{
						// After a shootout the same question continues, so no new one is picked.
						if (!fromShootout)
							startQuestion(getPrizeTier());
					}
					catch (Exception exception)
					{
					}
					try
					{
						prepareBackground();
					}
					catch (Exception exception)
					{
					}
					questionDrawn = false;
				}
				if (firstRun)
				{
					screenGraphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					showDialog(screenGraphics, lookupString(43), 1, 101);
					firstRun = false;
					return;
				}
				// Shown once per round, when 8 or fewer questions remain.
				if (questionIndex <= 8 && !helpShown && phase == 0)
				{
					screenGraphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					showDialog(screenGraphics, lookupString(139), 1, 102);
					helpShown = true;
					return;
				}
				if (!questionDrawn)
				{
					drawQuestion(bufferGraphics);
					if (!fromShootout)
					{
						triggerFeedback(1, 1);
						revealStartMs = System.currentTimeMillis();
					}
					questionDrawn = true;
				}
				answersShown = false;
				lifelinesReady = false;
				// Options appear one per second after the question is drawn, all at once after a
				// shootout; input opens at five seconds.
				if (!revealed[1] && System.currentTimeMillis() - revealStartMs > 1000L || fromShootout)
				{
					drawOptionText(bufferGraphics, 1);
					revealed[1] = true;
				}
				if (!revealed[2] && System.currentTimeMillis() - revealStartMs > 2000L || fromShootout)
				{
					drawOptionText(bufferGraphics, 2);
					revealed[2] = true;
				}
				if (!revealed[3] && System.currentTimeMillis() - revealStartMs > 3000L || fromShootout)
				{
					drawOptionText(bufferGraphics, 3);
					revealed[3] = true;
				}
				if (!revealed[4] && System.currentTimeMillis() - revealStartMs > 4000L || fromShootout)
				{
					drawOptionText(bufferGraphics, 4);
					revealed[4] = true;
					scrollPause = 5;
				}
				if (System.currentTimeMillis() - revealStartMs > 5000L || fromShootout)
				{
					answersShown = true;
					lifelinesReady = true;
				}
				if (fiftyFiftyDrawn)
					fiftyFiftyDrawn = false;
				screenGraphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				if (questionLineCount > 6 && lifelineAnswer == 0 && choiceCounts[0] == 0 && System.currentTimeMillis() - revealStartMs > 0L)
				{
					// long questions scroll up and down inside the question cell
					questionLineCount = layoutText(answerTexts[0], 21, 1);
					String text = new String(textBuffers[1]);
					resetPalettes();
					g.setClip(6, 8, 240, 66);
					drawWrappedText(g, text, 6, 8 + scrollOffset, 1, false);
					g.setClip(0, 0, 240, 266);
					if (scrollEnabled)
					{
						if (scrollPause > 0)
							scrollPause--;
						if (scrollPause == 0)
							scrollOffset += scrollStep;
						// The scroll reverses at the top (0) or once the last line shows, at -11 ×
						// (lines - 5), and pauses five frames. Example: 8 lines reverse at -34,
						// the first even step past -33.
						if (scrollPause == 0 && (scrollOffset >= 0 || scrollOffset <= -11 * (questionLineCount - 5)))
						{
							scrollStep = -scrollStep;
							scrollPause = 5;
						}
					}
					textDrawn = true;
				}
				updateTimer();
				long elapsed = System.currentTimeMillis() - revealStartMs;
				// Between 20 and 21 seconds after the reveal a random lifeline icon flashes on
				// alternate frames.
				if (elapsed > 20000L && elapsed < 21000L && flashCounter++ % 2 == 0)
					drawLifelines(g, false, Math.abs(random.nextInt()) % 3 + 1);
				drawLifelineIcons();
				switch (phase)
				{
				case 0:
					{
						scrollEnabled = true;
						String hint;
						switch (selectedOption)
						{
						case 5:
							hint = lookupString(134);
							break;

						case 6:
							hint = lookupString(135);
							break;

						case 7:
							hint = lookupString(136);
							break;

						case 8:
							hint = lookupString(137);
							break;

						default:
							hint = lookupString(138);
							break;
						}
						drawText(g, 0, 120, 256, hint, 2);
						break;
					}

				case 2:
					scrollEnabled = false;
					timerRunning = false;
					playAnswerFeedback(feedbackText);
					resetPalettes();
					break;

				case 3:
					scrollEnabled = false;
					backLabel = lookupString(59);
					okLabel = lookupString(60);
					drawCashOutText();
					break;

				case 4:
					// A lost shootout skips the flash and judges the answer at once.
					if (fromShootout && !shootoutWon)
					{
						scrollEnabled = false;
						changeState(12);
						pendingAnswer = pendingChoice;
						break;
					}
					shootoutWon = false;
					scrollEnabled = false;
					// The chosen answer flashes for a second, then state 12 judges it.
					if (pulseCounter++ % 2 == 0)
						setPaletteEntry(0, -1, -12383906);
					else
						resetPalettes();
					drawOptionText(g, pendingChoice);
					resetPalettes();
					if (System.currentTimeMillis() - phaseStartMs > 1000L)
					{
						changeState(12);
						pendingAnswer = pendingChoice;
					}
					break;

				case 5:
					scrollEnabled = false;
					// After a loss or a bought second chance, the right answer flashes for a
					// second before the lost screen.
					if (pulseCounter++ % 2 == 0)
						setPaletteEntry(0, -256, 0xff000000);
					else
						resetPalettes();
					selectedOption = correctAnswer;
					drawOptionText(g, correctAnswer);
					resetPalettes();
					if (System.currentTimeMillis() - phaseStartMs > 1000L)
						changeState(19);
					break;

				case 6:
					{
						scrollEnabled = false;
						String items[] = {
							lookupString(141), lookupString(98), lookupString(142), lookupString(94)
						};
						if (menuSelection == 1)
							items[menuSelection] = (new StringBuffer()).append(lookupString(98)).append(soundOn ? lookupString(107) : lookupString(108)).toString();
						wrapHelpText(items[menuSelection], "", lookupString(143));
						arrowTick++;
						// The arrow offset runs 0, 1, 2, 3, 4, 3, 2, 1 over eight frames.
						int shift = arrowTick % 8;
						if (shift == 5)
							shift = 3;
						if (shift == 6)
							shift = 2;
						if (shift == 7)
							shift = 1;
						fonts[1].measure(items[menuSelection]);
						drawText(screenGraphics, 1, 120 - shift - BitmapFont.glyphWidth / 2 - 7, 125, "((", 1);
						fonts[1].measure(items[menuSelection]);
						drawText(screenGraphics, 1, 120 + shift + BitmapFont.glyphWidth / 2 + 7, 125, "))", 0);
						break;
					}

				case 7:
					scrollEnabled = false;
					wrapHelpText(lookupString(50), lookupString(132), lookupString(133));
					break;

				case 8:
					// Phase 8 answers for the player by pressing select: the right option after a
					// won shootout, a neighbouring wrong one after a lost one.
					if (fromShootout && shootoutWon)
					{
						phase = 0;
						selectedOption = correctAnswer;
						answersShown = true;
						inputEnabled = true;
						keyPressed(5);
						break;
					}
					if (fromShootout && !shootoutWon)
					{
						phase = 0;
						selectedOption = correctAnswer == 1 ? correctAnswer + 1 : correctAnswer - 1;
						answersShown = true;
						inputEnabled = true;
						keyPressed(5);
					}
					break;

				default:
					break;
				}
				// After 20 seconds with lifelines still unused on this question, a reminder
				// appears while the reminder count lasts.
				if (elapsed > 20000L && helpNotifications > 0 && !noticeShown && 0 == phase && (lifelineAvailable[0] || lifelineAvailable[1] || lifelineAvailable[2] || !arcadeUsed && questionIndex <= 8))
				{
					showDialog(g, lookupString(44), 1, 101);
					helpNotifications--;
					noticeShown = true;
				}
				break;
			}

		case 6:
			drawGameBackground();
			// Name entry shows only without a save; otherwise it goes straight to the main menu.
			if (!hasSave)
			{
				try
				{
					g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					drawStripes(g);
				}
				catch (Exception exception)
				{
				}
				String title = lookupString(17);
				int bar = title.indexOf('|');
				if (bar == -1)
				{
					drawText(screenGraphics, 1, 120, 55, title, 2);
				} else
				{
					drawText(screenGraphics, 1, 120, 45, title.substring(0, bar), 2);
					drawText(screenGraphics, 1, 120, 55, title.substring(bar + 1), 2);
				}
				drawFrame(g, 0, 75, 80, 90, 28);
				drawText(g, 1, 120, 90, typedText, 2);
				drawNameCursor(g);
				if (playerName.compareTo("DUMMY") != 0)
				{
					// The back label depends on whether there is text to delete or an earlier name
					// to keep; the confirm label appears from two characters.
					drawSoftKeyLabels(g, typedLength > 0 ? lookupString(84) : lookupString(88), typedLength >= minNameLength ? lookupString(82) : "");
					break;
				}
				drawSoftKeyLabels(g, typedLength > 0 ? lookupString(84) : "", typedLength >= minNameLength ? lookupString(82) : "");
				break;
			}
			changeState(8);
			setMenu(0);
			break;

		case 7:
			{
				drawGameBackground();
				try
				{
					g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				}
				catch (Exception exception)
				{
				}
				// The intro picture shows first, then the introduction text after a key.
				if (introSeen)
				{
					drawStripes(g);
					backLabel = "";
					okLabel = lookupString(83);
					if (!textDrawn)
						layoutText(lookupString(1), 40, 0);
					String text = new String(textBuffers[0]);
					drawWrappedText(screenGraphics, text, 5, 75, 1, true);
					textDrawn = true;
					break;
				}
				int bar = lookupString(100).indexOf('|');
				if (bar == -1)
				{
					drawText(g, 1, 120, 236, lookupString(100), 2);
					break;
				}
				drawText(g, 1, 120, 226, lookupString(100).substring(0, bar), 2);
				drawText(g, 1, 120, 236, lookupString(100).substring(bar + 1), 2);
				break;
			}

		case 8:
			drawMenu();
			break;

		case 9:
			drawCredits();
			canRepaint = false;
			break;

		case 10:
			g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawStripes(g);
			backLabel = lookupString(81);
			okLabel = lookupString(82);
			switch (optionsPage)
			{
			case 0:
				// Help pages: each call lays out one title and body; pages with two or three
				// sections use separate text buffers.
				drawHelpPage(0, 1, 120, 70, 5, 90, 0);
				break;

			case 1:
				drawHelpPage(2, 3, 120, 30, 5, 65, 0);
				drawHelpPage(-1, 4, 120, 0, 5, 140, 0);
				break;

			case 2:
				drawHelpPage(5, 6, 120, 60, 5, 80, 0);
				drawHelpPage(7, 8, 120, 153, 5, 173, 1);
				break;

			case 3:
				drawHelpPage(9, 10, 120, 50, 5, 70, 0);
				drawHelpPage(11, 12, 120, 102, 5, 122, 1);
				drawHelpPage(13, 14, 120, 175, 5, 195, 2);
				break;

			case 4:
				drawHelpPage(15, 16, 120, 60, 5, 95, 0);
				okLabel = lookupString(85);
				break;

			default:
				break;
			}
			textDrawn = true;
			canRepaint = false;
			break;

		case 11:
			screenGraphics.setColor(3381555);
			screenGraphics.fillRect(0, 256, 240, 10);
			backLabel = lookupString(59);
			okLabel = lookupString(60);
			drawCashOutText();
			break;

		case 16:
			playAnswerFeedback(feedbackText);
			resetPalettes();
			break;

		case 17:
			// Board screen: recreates the buffer if it was freed, shows a wait frame when asked,
			// and picks the confirm label by whether a round is under way or was cashed out.
			if (bufferImage == null)
			{
				bufferImage = Image.createImage(240, 266);
				bufferGraphics = bufferImage.getGraphics();
			}
			questionReady = false;
			if (needsRedraw)
			{
				drawWaitScreen(screenGraphics);
				needsFullRedraw = true;
				needsRedraw = false;
				return;
			}
			backLabel = lookupString(85);
			okLabel = "";
			if (!cashedOut)
				if (questionIndex != 16)
					okLabel = lookupString(83);
				else
					okLabel = lookupString(87);
			drawBoard();
			break;

		case 19:
			phase = 0;
			questionReady = false;
			backLabel = "";
			okLabel = lookupString(82);
			// Lost screen: the banner is loaded once after freeing other art; the dialog depends
			// on whether the extra life is still unused.
			if (bannerImage == null)
			{
				try
				{
					releaseImages();
					bannerImage = Image.createImage("/lose.png");
				}
				catch (Exception exception)
				{
				}
				screenGraphics.setColor(0);
				screenGraphics.fillRect(0, 0, 240, 266);
				screenGraphics.drawImage(bannerImage, 0, (266 - bannerImage.getHeight()) / 2, 0);
				if (!extraLifeUsed && questionIndex != 16)
					showDialog(screenGraphics, lookupString(45), 1, 101);
				else
					showDialog(screenGraphics, lookupString(66), 1, 101);
				triggerFeedback(2, 1);
			} else
			{
				screenGraphics.setColor(0);
				screenGraphics.fillRect(0, 0, 240, 266);
				screenGraphics.drawImage(bannerImage, 0, (266 - bannerImage.getHeight()) / 2, 0);
			}
			resetPalettes();
			textDrawn = false;
			textDrawn = true;
			break;

		case 20:
			backLabel = "";
			okLabel = lookupString(82);
			// Win screen: frees almost everything to load the round-complete or milestone banner;
			// while celebrationPending is set the congratulation shows, adding the difficulty name
			// for a completed round.
			if (bannerImage == null)
				try
				{
					bufferGraphics = null;
					bufferImage = null;
					helpCellImage = null;
					releaseMenuImages();
					releaseGameImages();
					System.gc();
					if (questionIndex == 0)
						bannerImage = Image.createImage("/winners.png");
					else
						bannerImage = Image.createImage("/gool.png");
				}
				catch (Exception exception)
				{
				}
			screenGraphics.setColor(0);
			clearScreen(screenGraphics, 0);
			if (questionIndex == 0)
				screenGraphics.drawImage(bannerImage, 0, (266 - bannerImage.getHeight()) / 2, 0);
			else
				screenGraphics.drawImage(bannerImage, 0, (266 - bannerImage.getHeight()) / 2, 0);
			resetPalettes();
			if (celebrationPending)
			{
				String prefix = new String("");
				String message;
				if (questionIndex == 0)
				{
					String text = (new StringBuffer()).append(prefix).append(lookupString(121)).toString();
					switch (difficulty)
					{
					case 1:
						text = (new StringBuffer()).append(text).append(lookupString(123)).toString();
						break;

					case 2:
						text = (new StringBuffer()).append(text).append(lookupString(124)).toString();
						break;

					case 3:
						text = (new StringBuffer()).append(text).append(lookupString(125)).toString();
						break;

					default:
						break;
					}
					message = (new StringBuffer()).append(text).append("!").toString();
				} else
				{
					message = lookupString(130);
				}
				showDialog(g, message, 1, 101);
				return;
			}
			break;

		case 21:
			renderShootout(g);
			break;

		case 22:
			backLabel = lookupString(85);
			okLabel = lookupString(87);
			// Cash-out rounds the questions left up to the end of the current block unless
			// exactCashOut is set; example: 6 left becomes 8, paying the level-8 prize.
			if (!exactCashOut)
				switch (questionIndex)
				{
				case 1:
				case 2:
				case 3:
				case 4:
					questionIndex = 4;
					break;

				case 5:
				case 6:
				case 7:
				case 8:
					questionIndex = 8;
					break;

				case 9:
				case 10:
				case 11:
				case 12:
					questionIndex = 12;
					break;

				case 13:
				case 14:
				case 15:
				case 16:
					questionIndex = 16;
					break;

				default:
					break;
				}
			cashOutText = (new StringBuffer()).append(lookupString(103)).append(getPrizeAmount(16 - questionIndex)).append(" ").append(lookupString(105)).append("!").toString();
			confirmPending = false;
			dialogChoice = 7;
			break;

		case 23:
			// A dialog over an active question keeps the clock running and drawn; dialog 102 holds
			// it by resetting the start time every frame.
			if (dialogReturnState == 5 && phase == 0)
			{
				if (clockImage != null)
				{
					g.setClip(181, 6, 80, 57);
					g.drawImage(clockImage, 181, 6, Graphics.TOP | Graphics.LEFT);
					g.setClip(0, 0, 240, 266);
				}
				updateTimer();
			}
			if (dialogId == 102)
				timerStartMs = System.currentTimeMillis();
			if (dialogReturnState == 21)
				canRepaint = false;
			// After returning from hiding, the screen under the dialog is painted first and
			// repaintRequested brings paint back to the dialog state.
			if (resumeFromHide)
			{
				screenState = dialogReturnState;
				repaintRequested = true;
				resumeFromHide = false;
				paint(g);
			}
			drawDialog(g);
			backLabel = "";
			okLabel = "";
			break;

		case 24:
			// Level select: background and cup sheet are composed once, then each frame draws
			// three level pictures, the selected level's name, red locked labels and the scrolling
			// ticker.
			if (splashImage == null)
				needsFullRedraw = true;
			try
			{
				if (needsFullRedraw)
				{
					needsFullRedraw = false;
					if (bufferGraphics == null)
					{
						bufferImage = Image.createImage(240, 266);
						bufferGraphics = bufferImage.getGraphics();
					}
					if (splashImage == null)
						try
						{
							splashImage = Image.createImage("/splash.png");
						}
						catch (Exception exception)
						{
						}
					if (cupImage == null)
						cupImage = Image.createImage("/cupe.png");
					bufferGraphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					System.gc();
				}
				screenGraphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				switch (slideFrames)
				{
				case 0:
					// The centre shows the selected level's picture from the first set; the sides
					// show the other two levels from the second set, left startLevel % 3 + 3 and
					// right (startLevel + 1) % 3 + 3. Example: level 2 shows picture 1 in the
					// centre, 5 on the left and 3 on the right.
					drawCharacterIcon(screenGraphics, startLevel - 1, 120, 195);
					drawCharacterIcon(screenGraphics, (startLevel + 1) % 3 + 3, 210, 182);
					drawCharacterIcon(screenGraphics, startLevel % 3 + 3, 30, 182);
					switch (startLevel)
					{
					case 1:
						drawText(g, 1, 120, 220, lookupString(123), 2);
						break;

					case 2:
						drawText(g, 1, 120, 220, lookupString(124), 2);
						break;

					case 3:
						drawText(g, 1, 120, 220, lookupString(125), 2);
						break;

					default:
						break;
					}
					if (startLevel > unlockedLevel)
					{
						// The locked label is drawn at four one-pixel offsets and once on top,
						// giving it an outline.
						setPaletteEntry(1, -1, -65536);
						drawText(g, 1, 120, 189, lookupString(101), 2);
						drawText(g, 1, 120, 191, lookupString(101), 2);
						drawText(g, 1, 119, 190, lookupString(101), 2);
						drawText(g, 1, 121, 190, lookupString(101), 2);
						drawText(g, 1, 120, 190, lookupString(101), 2);
						resetPalettes();
					}
					// Side labels test the level each side picture stands for: left startLevel % 3
					// + 1, right (startLevel + 1) % 3 + 1.
					if (startLevel % 3 + 1 > unlockedLevel)
					{
						setPaletteEntry(0, -1, -65536);
						drawText(g, 0, 30, 181, lookupString(101), 2);
						drawText(g, 0, 30, 183, lookupString(101), 2);
						drawText(g, 0, 29, 182, lookupString(101), 2);
						drawText(g, 0, 31, 182, lookupString(101), 2);
						drawText(g, 0, 30, 182, lookupString(101), 2);
						resetPalettes();
					}
					if ((startLevel + 1) % 3 + 1 > unlockedLevel)
					{
						setPaletteEntry(0, -1, -65536);
						drawText(g, 0, 210, 181, lookupString(101), 2);
						drawText(g, 0, 210, 183, lookupString(101), 2);
						drawText(g, 0, 209, 182, lookupString(101), 2);
						drawText(g, 0, 211, 182, lookupString(101), 2);
						drawText(g, 0, 210, 182, lookupString(101), 2);
						resetPalettes();
					}
					break;

				case 1:
					drawCharacterIcon(screenGraphics, startLevel - 1, 120, 195);
					drawCharacterIcon(screenGraphics, (startLevel + 1) % 3 + 3, 210, 182);
					drawCharacterIcon(screenGraphics, startLevel % 3 + 3, 30, 182);
					break;

				case 2:
					if (selectingLeft)
					{
						drawCharacterIcon(screenGraphics, startLevel % 3 + 3, 52, 185);
						drawCharacterIcon(screenGraphics, (startLevel + 1) % 3 + 3, 165, 172);
						drawCharacterIcon(screenGraphics, startLevel - 1 + 3, 127, 191);
						break;
					}
					drawCharacterIcon(screenGraphics, startLevel % 3 + 3, 75, 172);
					drawCharacterIcon(screenGraphics, (startLevel + 1) % 3 + 3, 172, 185);
					drawCharacterIcon(screenGraphics, startLevel - 1 + 3, 97, 191);
					break;

				case 3:
					if (selectingLeft)
					{
						drawCharacterIcon(screenGraphics, startLevel % 3 + 3, 75, 188);
						drawCharacterIcon(screenGraphics, (startLevel + 1) % 3 + 3, 120, 167);
						drawCharacterIcon(screenGraphics, startLevel - 1 + 3, 150, 188);
						break;
					}
					drawCharacterIcon(screenGraphics, startLevel % 3 + 3, 120, 167);
					drawCharacterIcon(screenGraphics, (startLevel + 1) % 3 + 3, 150, 188);
					drawCharacterIcon(screenGraphics, startLevel - 1 + 3, 75, 188);
					break;

				case 4:
					if (selectingLeft)
					{
						drawCharacterIcon(screenGraphics, startLevel % 3 + 3, 97, 191);
						drawCharacterIcon(screenGraphics, (startLevel + 1) % 3 + 3, 75, 172);
						drawCharacterIcon(screenGraphics, startLevel - 1 + 3, 172, 185);
						break;
					}
					drawCharacterIcon(screenGraphics, startLevel % 3 + 3, 165, 172);
					drawCharacterIcon(screenGraphics, (startLevel + 1) % 3 + 3, 127, 191);
					drawCharacterIcon(screenGraphics, startLevel - 1 + 3, 52, 185);
					break;

				default:
					break;
				}
				if (slideFrames > 0)
					slideFrames--;
				String ticker = "";
				// The ticker text depends on the chosen level and how far the player has unlocked;
				// some cases show only the first sentence, up to and including the first dot.
				switch (startLevel)
				{
				case 1:
					{
						if (unlockedLevel == 1)
						{
							ticker = lookupString(126);
							break;
						}
						String full = lookupString(129);
						int end = full.indexOf('.') + 1;
						ticker = full.substring(0, end);
						break;
					}

				case 2:
					{
						if (unlockedLevel == 1)
						{
							ticker = lookupString(127);
							break;
						}
						if (unlockedLevel == 2)
						{
							ticker = lookupString(126);
							break;
						}
						String full = lookupString(129);
						int end = full.indexOf('.') + 1;
						ticker = full.substring(0, end);
						break;
					}

				case 3:
					ticker = unlockedLevel == 3 ? lookupString(129) : lookupString(128);
					break;

				default:
					break;
				}
				// Types the ticker one character per frame, then slides it left 5 pixels per frame
				// and restarts once it passes x 0.
				drawText(g, 1, scrollX, 258, ticker.substring(0, tickerChars), 1);
				if (scrollX < 0)
				{
					tickerChars = 0;
					scrollX = 235;
				} else
				if (tickerChars < ticker.length())
				{
					tickerChars++;
				} else
				{
					scrollX -= 5;
				}
				backLabel = lookupString(81);
			}
			catch (Exception exception)
			{
			}
			break;

		// Startup sound prompt over a blank screen, with empty soft-key commands.
		case 26:
			clearScreen(screenGraphics, 0xff000000);
			showDialog(screenGraphics, lookupString(99), 2, 12);
			setCommands("", "");
			break;

		default:
			break;
		}
		// drawGameBackground relies on this flag from the previous frame.
		if (screenState == 5)
			isGameScreen = true;
		else
			isGameScreen = false;
		resetPalettes();
		drawSoftKeys(screenGraphics);
		// Optional overlay of free memory in kilobytes while showFreeMemory is set.
		if (showFreeMemory)
		{
			screenGraphics.setColor(0);
			screenGraphics.fillRect(0, 0, 50, 15);
			screenGraphics.setColor(16777215);
			screenGraphics.drawString((new StringBuffer()).append(Runtime.getRuntime().freeMemory() / 1024L).append(" KB").toString(), 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		if (repaintRequested)
		{
			repaintRequested = false;
			changeState(23);
			return;
		}
		inputEnabled = true;
	}

	public final void pause()
	{
		paused = true;
	}

	/**
	 * Ids under 13 play a sound through soundPlayer; 13 to 30 vibrate for half a second, at most
	 * once per 500 ms; nothing happens while sound is off.
	 */
	static final void triggerFeedback(int id, int mode)
	{
		if (!soundOn)
			return;
		if (id < 13)
		{
			if (soundOn)
				soundPlayer.play(id);
			return;
		}
		if (id <= 30 && vibrateEnabled)
		{
			if (System.currentTimeMillis() - lastVibrateMs > 500L)
			{
				Display.getDisplay(cMIDlet.midlet).vibrate(500);
				lastVibrateMs = System.currentTimeMillis();
			}
			return;
		}
	}

	/**
	 * Draws text with a font slot and alignment 0 left, 1 right, 2 centred; slots 2 and up draw
	 * nothing. The font's shared target graphics is swapped to g for the call and restored after
	 * it.
	 */
	static final void drawText(Graphics g, int font, int x, int y, String text, int align)
	{
		int anchor = Graphics.LEFT;
		if (font >= 2)
			return;
		switch (align)
		{
		case 0:
			anchor = Graphics.LEFT;
			break;

		case 1:
			anchor = Graphics.RIGHT;
			break;

		case 2:
			anchor = Graphics.HCENTER;
			break;

		default:
			break;
		}
		Graphics previous = BitmapFont.targetGraphics;
		BitmapFont.targetGraphics = g;
		fonts[font].drawText(g, text, x, y, anchor);
		BitmapFont.targetGraphics = previous;
	}

	/**
	 * Draws credits page creditsIndex (string 18 + index) over the splash. Lines end with '*';
	 * counting them centres the block with 15-pixel spacing from 170 - 15 × lines. A line
	 * containing the version marker is cut there and completed with the MIDlet-Version property.
	 */
	final void drawCredits()
	{
		backLabel = lookupString(81);
		okLabel = lookupString(82);
		if (creditsIndex == 16)
			okLabel = lookupString(85);
		String page = lookupString(18 + creditsIndex);
		int pos = -1;
		screenGraphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawStripes(screenGraphics);
		int lines = 0;
		while (pos != page.lastIndexOf('*', page.length()))
		{
			pos = page.indexOf('*', pos + 1);
			lines++;
		}
		int y = 170 - lines * 15;
		int next;
		for (int start = -1; start != page.lastIndexOf('*', page.length()); start = next)
		{
			next = page.indexOf('*', start + 1);
			if (page.substring(start + 1, next).indexOf("x.x.x") > 0)
				drawText(screenGraphics, 1, 120, y, (new StringBuffer()).append(page.substring(start + 1, page.indexOf("x.x.x"))).append(cMIDlet.midlet.getAppProperty("MIDlet-Version")).toString(), 2);
			else
				drawText(screenGraphics, 1, 120, y, page.substring(start + 1, next), 2);
			y += 15;
		}

	}

	/**
	 * Wraps cashOutText seven words per line, as wrapHelpText does, and draws it centred over the
	 * frame image from y 85, 7 pixels apart.
	 */
	final void drawCashOutText()
	{
		wrappedLines[0] = "";
		int pos = 0;
		int line = 0;
		int width = 0;
		if (cashOutText.charAt(cashOutText.length() - 1) != ' ')
			cashOutText = (new StringBuffer()).append(cashOutText).append(" ").toString();
		while (pos < cashOutText.length() - 1)
		{
			int next = cashOutText.indexOf(" ", pos + 1);
			String word = cashOutText.substring(pos, next);
			width += 10;
			if (width < 75)
			{
				wrappedLines[line] = (new StringBuffer()).append(wrappedLines[line]).append(word).toString();
				pos = next;
				continue;
			}
			line++;
			wrappedLines[line] = "";
			pos++;
			width = 0;
		}
		int y = 70;
		if (correctFrameImage == null)
			try
			{
				correctFrameImage = Image.createImage("/corr_fr.png");
			}
			catch (Exception exception)
			{
			}
		screenGraphics.drawImage(correctFrameImage, 25, 105, Graphics.TOP | Graphics.LEFT);
		y += 15;
		setPaletteEntry(0, 0xff000000, -12256);
		for (int i = 0; i <= line; i++)
		{
			drawText(screenGraphics, 0, 120, y, wrappedLines[i], 2);
			y += 7;
		}

		setPaletteEntry(1, 0xff000000, -12256);
		resetPalettes();
	}

	/**
	 * Draws the main menu each frame over the splash: frees the game buffer and art, shows the
	 * focused entry's label, with the sound state added for the sound entry, between two arrows
	 * bouncing 0 to 6 pixels, and shows the bonus notice once.
	 */
	final void drawMenu()
	{
		if (menuId == 0)
			backLabel = "";
		else
			backLabel = lookupString(81);
		okLabel = lookupString(80);
		bufferImage = null;
		bufferGraphics = null;
		releaseMenuImages();
		releaseGameImages();
		clearScreen(screenGraphics, 0);
		if (splashImage == null)
			try
			{
				splashImage = Image.createImage("/splash.png");
			}
			catch (Exception exception)
			{
			}
		if (menuBandImage == null || arrowMenuImage == null)
			try
			{
				menuBandImage = Image.createImage("/banda_menu_splash.png");
				arrowMenuImage = Image.createImage("/arws_menu_splash.png");
			}
			catch (Exception exception)
			{
			}
		screenGraphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		String label = (new StringBuffer()).append(lookupString(menuItems[menuIndex])).append(menuSubIndex != 0 ? lookupString(menuArgs[menuIndex]) : "").toString();
		if (label.compareTo(lookupString(98)) == 0)
			label = (new StringBuffer()).append(label).append(soundOn ? lookupString(107) : lookupString(108)).toString();
		drawText(screenGraphics, 1, 120, 219, label, 2);
		fonts[1].measure(label);
		int leftX = 120 - BitmapFont.glyphWidth / 2 - 9 - 4;
		int rightX = 120 + BitmapFont.glyphWidth / 2 + 4;
		screenGraphics.setClip(leftX - cursorOffset, 216, 9, 15);
		screenGraphics.drawImage(arrowMenuImage, leftX - cursorOffset, 216, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(rightX + cursorOffset, 216, 9, 15);
		screenGraphics.drawImage(arrowMenuImage, rightX + cursorOffset - 9, 216, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(0, 0, 240, 266);
		cursorOffset += cursorStep;
		if (cursorOffset == 6 || cursorOffset == 0)
			cursorStep = (byte)-cursorStep;
		if (!bonusNoticeShown)
		{
			bonusNoticeShown = true;
			showDialog(screenGraphics, lookupString(131), 1, 101);
		}
		setPaletteEntry(1, 0xff000000, 0xffffffff);
	}

	/**
	 * Game loop: while screenState is not -1 it updates and repaints unless paused or halted by a
	 * dialog, then yields until frameDelayMs has passed since the frame began. On exit it saves,
	 * releases sound and destroys the MIDlet.
	 */
	public final void run()
	{
		while (screenState != -1)
		{
			long frameStart = System.currentTimeMillis();
			// On the first frame only, timeLimitMs is reduced by the time since lastFrameMs, which
			// counts as 0 when no earlier frame was recorded.
			if (firstTick)
			{
				int delta = (int)(frameStart - lastFrameMs);
				if (lastFrameMs == 0L)
				{
					delta = 0;
					lastFrameMs = System.currentTimeMillis();
				}
				timeLimitMs -= delta;
				if (timeLimitMs < 0L)
					timeLimitMs = 0L;
				firstTick = false;
			}
			lastFrameMs = frameStart;
			// serviceRepaints waits for paint to finish, so state changed in paint is in place
			// before the next updateState.
			if (!paused && canRepaint)
			{
				updateState();
				repaint();
				serviceRepaints();
			}
			try
			{
				while (System.currentTimeMillis() - frameStart < frameDelayMs)
					Thread.yield();
			}
			catch (Exception exception)
			{
			}
		}
		saveGame();
		soundPlayer.release();
		cMIDlet.midlet.destroyApp(true);
	}

	/**
	 * On return from hiding, a question in progress is not resumed: it goes to the lost screen if
	 * the result was already a loss, otherwise to the board. A hidden shootout gets its clock
	 * state back, and a shootout hint that was showing when hidden may appear again.
	 */
	protected final void showNotify()
	{
		paused = false;
		if (screenState == 5)
		{
			questionReady = false;
			if (phase == 2 && nextScreenCode == 19 || phase == 5)
				changeState(19);
			else
				changeState(17);
		}
		if (lastScreenBeforeHide == 21)
		{
			questionReady = true;
			timerRunning = true;
			ignoreCoachPause = false;
			timerStartMs = System.currentTimeMillis();
		}
		if (screenState == 23 && dialogReturnState == 21 && kickStep == -1)
		{
			if (firstHintShown && kickNumber == 0 && shootoutHintStep == 0)
				firstHintShown = false;
			if (secondHintShown && kickNumber == 1 && shootoutHintStep == 1)
				secondHintShown = false;
		}
		// Credits and help pages stop repainting after one frame, so they are cleared and drawn
		// once now.
		if (screenState == 9 || screenState == 10)
		{
			clearScreen(screenGraphics, 0xff000000);
			repaint();
			serviceRepaints();
		}
	}

	/**
	 * Unpauses and makes the canvas current again if paused, then requests a repaint.
	 */
	public final void resume()
	{
		if (paused)
		{
			paused = false;
			Display.getDisplay(cMIDlet.midlet).setCurrent(this);
		}
		repaint();
	}

	/**
	 * Stops, frees and closes the player for ids 0 to 30 and empties its slot; an empty slot or a
	 * failure ends in the catch.
	 */
	public static final void stopSound(int sound)
	{
		if (sound <= 30 && sound >= 0)
			try
			{
				players[sound].stop();
				players[sound].deallocate();
				currentSound = -1;
				players[sound].close();
				players[sound] = null;
			}
			catch (Exception exception)
			{
			}
	}
}
