/*
 * Runs a quiz screen on a 176×204 MIDP GameCanvas, with all game state in static fields that its
 * methods share. loadImages fills whichever image fields are null and releaseImages clears them,
 * so renderScreen and drawHud need a load since the last release. updateState drives a state
 * machine: a timed-out or chosen answer reaches state 12, which picks 13, 14 or 15 by comparing it
 * with correctAnswer, and states 13 and 14 save progress. saveGame and loadSave write and read one
 * record with a fixed byte layout. hideNotify saves and stops players 0–15, and showNotify picks
 * the state to resume in.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends GameCanvas implements Runnable {

	// draws the help icons along the bottom of the question screen
	private static final void drawHud(Graphics g, boolean active, int selected) {
		// Each of the first three hint icons appears only when its hintFlags entry is set. It uses
		// the full image while active is true or when selected names it (1 coin, 2 coach, 3
		// audience), and the disabled image otherwise. renderScreen passes false and 0, so every
		// shown icon is drawn disabled there.
		if (hintFlags[0]) {
			if (!active && selected != 1) {
				g.drawImage(coinIconDisabled, 14, 173, Graphics.LEFT
						| Graphics.TOP);
			} else {
				g.drawImage(coinIcon, 14, 173, Graphics.LEFT | Graphics.TOP);
			}
		}
		if (hintFlags[1]) {
			if (!active && selected != 2) {
				g.drawImage(coachIconDisabled, 54, 173, Graphics.LEFT
						| Graphics.TOP);
			} else {
				g.drawImage(coachIcon, 54, 173, Graphics.LEFT | Graphics.TOP);
			}
		}
		if (hintFlags[2]) {
			if (!active && selected != 3) {
				g.drawImage(audienceIconDisabled, 99, 173, Graphics.LEFT
						| Graphics.TOP);
			} else {
				g.drawImage(audienceIcon, 99, 173, Graphics.LEFT
						| Graphics.TOP);
			}
		}
		// The arcade icon shows only while bonusUnlocked is false, and the lock is added over it
		// when questionIndex is above 8.
		if (!bonusUnlocked) {
			if (active) {
				g.drawImage(arcadeIcon, 139, 176, Graphics.LEFT
						| Graphics.TOP);
			} else {
				g.drawImage(arcadeIconDisabled, 139, 176, Graphics.LEFT
						| Graphics.TOP);
			}
			if (questionIndex > 8) {
				g.drawImage(lockIcon, 139, 188, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	// draws a framed box: 9px corners and edges cut from the frame image,
	// side edges tiled in 37px steps, inside filled with the given colour
	private static final void drawFrame(Graphics g, int colour, int x, int y,
			int w, int h) {
		// Loads the frame image here if it is null, because releaseImages may have cleared it; a
		// failed load is ignored.
		if (correctFrameImage == null) {
			try {
				correctFrameImage = Image.createImage("/corr_fr.png");
			} catch (Exception e) {
			}
		}
		// clipRect only narrows the current clip, so each piece first resets the clip to the whole
		// 176×204 screen.
		g.setClip(0, 0, 176, 204);
		g.clipRect(x, y, 9, 9);
		g.drawImage(correctFrameImage, x, y, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 204);
		// The image is drawn 144 pixels left of the right edge and 55 above the bottom, so its
		// columns 135–143 and rows 46–54 fall inside this 9×9 clip. The other corners use the same
		// shifts on one axis.
		g.clipRect(x + w - 9, y + h - 9, 9, 9);
		g.drawImage(correctFrameImage, x + w - 144, y + h - 55, Graphics.LEFT
				| Graphics.TOP);
		g.setClip(0, 0, 176, 204);
		g.clipRect(x, y + h - 9, 9, 9);
		g.drawImage(correctFrameImage, x, y + h - 55, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 204);
		g.clipRect(x + w - 9, y, 9, 9);
		g.drawImage(correctFrameImage, x + w - 144, y, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 204);
		// Top and bottom edges are not tiled; they show one run of the image, columns 9 to w-10,
		// between the corners.
		g.clipRect(x + 9, y, w - 9 - 9, 9);
		g.drawImage(correctFrameImage, x, y, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 204);
		g.clipRect(x + 9, y + h - 9, w - 9 - 9, 9);
		g.drawImage(correctFrameImage, x, y + h - 55, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 204);
		// Side tiles step down 37 pixels and draw the image 9 pixels higher, so each shows image
		// rows from 9 on. When less than a full step remains, the clip stops at y+h-9, where the
		// bottom corner starts.
		for (int row = y + 9; row < y + 9 + h - 9 - 9; row += 37) {
			if (y + h - 9 - 9 - row < 37) {
				g.clipRect(x, row, 9, y + h - row - 9);
			} else {
				g.clipRect(x, row, 9, 37);
			}
			g.drawImage(correctFrameImage, x, row - 9, Graphics.LEFT | Graphics.TOP);
			g.setClip(0, 0, 176, 204);
		}
		for (int row = y + 9; row < y + 9 + h - 9 - 9; row += 37) {
			if (y + h - 9 - 9 - row < 37) {
				g.clipRect(x + w - 9, row, 9, y + h - row - 9);
			} else {
				g.clipRect(x + w - 9, row, 9, 37);
			}
			// The right side reuses the 144-pixel shift, so it shows the image's right-hand
			// columns.
			g.drawImage(correctFrameImage, x + w - 144, row - 9, Graphics.LEFT
					| Graphics.TOP);
			g.setClip(0, 0, 176, 204);
		}
		g.setClip(0, 0, 176, 204);
		g.setColor(colour);
		// The fill covers only the inside, so the corners and edges drawn above stay visible
		// around it.
		g.fillRect(x + 9, y + 9, w - 9 - 9, h - 9 - 9);
	}

	/**
	 * Clears the image fields so the heap can reclaim them, then asks for garbage collection.
	 * panelImage, lineImage and cachedSprite are cleared here but are not reloaded by loadImages.
	 */
	private static final void releaseImages() {
		panelImage = null;
		answerCell = null;
		lineImage = null;
		questCell = null;
		selectLeft = null;
		selectRight = null;
		clockIcon = null;
		helpCell = null;
		coinIcon = null;
		coinIconDisabled = null;
		coachIcon = null;
		coachIconDisabled = null;
		audienceIcon = null;
		audienceIconDisabled = null;
		arcadeIcon = null;
		arcadeIconDisabled = null;
		lockIcon = null;
		helpImage = null;
		cachedSprite = null;
		correctFrameImage = null;
		correctLineImage = null;
		System.gc();
	}

	/**
	 * Reloads only fields that are null. The HUD set is checked through coinIcon alone;
	 * releaseImages clears the set together, so it comes back together. The first failing load
	 * stops the rest and only prints a message, so those images stay null until a later call.
	 */
	private static final void loadImages() {
		try {
			if (answerCell == null) {
				answerCell = Image.createImage("/answer_cell.png");
			}
			if (selectLeft == null) {
				selectLeft = Image.createImage("/select_l.png");
				selectRight = Image.createImage("/select_r.png");
			}
			if (questCell == null) {
				questCell = Image.createImage("/quest_cell.png");
			}
			if (clockIcon == null) {
				clockIcon = Image.createImage("/clock.png");
			}
			if (helpCell == null) {
				helpCell = Image.createImage("/help_cell.png");
			}
			if (coinIcon == null) {
				coinIcon = Image.createImage("/coin_icon.png");
				coinIconDisabled = Image.createImage("/coin_icon_dsbl.png");
				coachIcon = Image.createImage("/coach_icon.png");
				coachIconDisabled = Image.createImage("/coach_icon_dsbl.png");
				audienceIcon = Image.createImage("/audience_icon.png");
				audienceIconDisabled = Image
						.createImage("/audience_icon_dsbl.png");
				arcadeIcon = Image.createImage("/arcade_icon.png");
				arcadeIconDisabled = Image.createImage("/arcade_icon_dsbl.png");
				lockIcon = Image.createImage("/lock_icon.png");
				helpImage = Image.createImage("/arws_help.png");
			}
			if (correctFrameImage == null) {
				correctFrameImage = Image.createImage("/corr_fr.png");
			}
			if (correctLineImage == null) {
				correctLineImage = Image.createImage("/corr_line.png");
			}
		} catch (Exception e) {
			System.out.println("Error loading run time images");
		}
	}

	private static final void renderScreen() {
		fillScreen(canvasGraphics, 0);
		if (isGameScreen) {
			// Four answer cells are spaced 26 pixels apart (y 65, 91, 117, 143), with the help
			// strip below at 167 and the question cell and clock at the top.
			offGraphics.drawImage(helpCell, 0, 167, Graphics.LEFT
					| Graphics.TOP);
			offGraphics.drawImage(panelImage, 0, 66, Graphics.LEFT
					| Graphics.TOP);
			offGraphics.drawImage(answerCell, 0, 65, Graphics.LEFT
					| Graphics.TOP);
			offGraphics.drawImage(answerCell, 2, 91, Graphics.LEFT
					| Graphics.TOP);
			offGraphics.drawImage(answerCell, 2, 117, Graphics.LEFT
					| Graphics.TOP);
			offGraphics.drawImage(answerCell, 2, 143, Graphics.LEFT
					| Graphics.TOP);
			offGraphics.drawImage(questCell, 0, 0, Graphics.LEFT
					| Graphics.TOP);
			offGraphics.drawImage(clockIcon, 133, 5, Graphics.LEFT
					| Graphics.TOP);
			// false and 0 draw every shown hint icon and the arcade icon in their disabled form.
			drawHud(offGraphics, false, 0);
			redrawPending = false;
			drawDetails();
		}
	}

	private static final void fillScreen(Graphics g, int colour) {
		g.setColor(colour);
		g.fillRect(0, 0, 176, 204);
	}

	protected final void hideNotify() {
		// Saves first, and previousState keeps the interrupted state for showNotify's check
		// against 21.
		saveGame();
		previousState = state;
		inBackground = true;
		hidden = true;
		for (int i = 0; i < 16; i++) {
			stopPlayer(i);
		}
	}

	protected final void showNotify() {
		stopPlayer(selectedIndex);
		inBackground = false;
		// Resuming in state 5 picks the target from subState and nextState. For example, subState
		// 2 with nextState 20 goes to 20, and any pair not listed goes to 17.
		if (state == 5) {
			levelPending = false;
			attemptLimit = questionIndex;
			if ((subState == 2 && nextState == 19) || subState == 5) {
				changeState(19);
			} else if (subState == 2 && nextState == 20) {
				changeState(20);
			} else {
				changeState(17);
			}
			canInput = true;
		}
		// Returning to state 21 sets the level flags again and restarts lastTick from the current
		// time.
		if (previousState == 21) {
			levelPending = true;
			inGame = true;
			busy2 = false;
			lastTick = System.currentTimeMillis();
			attemptLimit = questionIndex;
		}
		if (state == 23 && dialogReturn == 21 && kickStep == -1) {
			// In state 23 with dialogReturn 21 and kickStep -1, a hint flag is cleared only when
			// kick number and hint step match it: kick 0 with step 0, or kick 1 with step 1.
			if (firstHintShown && kickNumber == 0 && shootoutHintStep == 0) {
				firstHintShown = false;
			}
			if (secondHintShown && kickNumber == 1 && shootoutHintStep == 1) {
				secondHintShown = false;
			}
		}
		if (state == 23 && dialogReturn == 5) {
			levelPending = false;
			attemptLimit = questionIndex;
			changeState(17);
		}
		if (state == 9 || state == 10 || state == 2) {
			// setColor ignores the top byte, so 0xFF000000 is black. serviceRepaints blocks until
			// the repaint just requested has been handled, so the black frame shows at once.
			fillScreen(canvasGraphics, 0xFF000000);
			repaint();
			serviceRepaints();
		}
		gridVisible = true;
	}

	// maps characters to the font's glyph numbers, starting at 1
	private final void buildCharTable() {
		// Indexed directly by character code, so only codes 0–255 can be looked up; unlisted
		// characters map to 0. For example, 'A' is 1, 'Z' 26, '0' 27, '9' 36, '.' 37 through '\''
		// 45, then 'a' 46 to 'z' 71, all small enough to survive the byte cast.
		charCodes = new int[256];
		int count = 0;
		for (int c = 65; c <= 90; ++c) {
			charCodes[c] = (byte) ++count;
		}
		for (int c = 48; c <= 57; ++c) {
			charCodes[c] = (byte) ++count;
		}
		charCodes['.'] = (byte) ++count;
		charCodes[','] = (byte) ++count;
		charCodes['/'] = (byte) ++count;
		charCodes['='] = (byte) ++count;
		charCodes['+'] = (byte) ++count;
		charCodes['!'] = (byte) ++count;
		charCodes[':'] = (byte) ++count;
		charCodes['?'] = (byte) ++count;
		charCodes['\''] = (byte) ++count;
		for (int c = 97; c <= 122; ++c) {
			charCodes[c] = (byte) ++count;
		}
	}

	private static final void drawText(Graphics g, int size, int x, int y,
			String text, int alignment) {
		int offset = 4;
		// Only fonts 0 and 1 are drawn; any larger size returns without drawing.
		if (size >= 2) {
			return;
		}
		// alignment 0, 1 and 2 become 4, 8 and 1, the values of Graphics.LEFT, RIGHT and HCENTER;
		// any other alignment keeps the default 4.
		switch (alignment) {
		case 0:
			offset = 4;
			break;
		case 1:
			offset = 8;
			break;
		case 2:
			offset = 1;
			break;
		}
		// Sprite.graphics is shared static state, so it points at g for this call and is restored
		// afterwards.
		Graphics oldGraphics = Sprite.graphics;
		Sprite.graphics = g;
		Sprite font = fonts[size];
		Sprite.textOffset = 0;
		fonts[size].drawString(g, text, x, y, offset);
		Sprite.graphics = oldGraphics;
	}

	private static final void loadSave() {
		byte[] buffer = new byte[1000];
		int offset = 0;
		RecordStore recordStore;
		try {
			recordStore = RecordStore.openRecordStore("TriviaSoccer", true);
			if (recordStore.getNumRecords() > 0) {
				// Byte layout of record 1: 0 format, 1 sound, 2 flashPhase, 3 hints, 4 vibrate, 5
				// questionIndex, 6 tutorial, 7–8 savedScore, 9–12 hint flags, 13 bonus, 14–119
				// question flags, 120–123 importLength, 124–127 money, 128–131 streamLength, 132
				// helpNotifications, 133 name length, then the name.
				recordStore.getRecord(1, buffer, 0);
				int pos = 0;
				// the first byte marks the save format
				if (buffer[pos++] != 1) {
					// A record in any other format is discarded: the store is closed before
					// deleteSave removes it, and the fields keep their current values.
					recordStore.closeRecordStore();
					deleteSave();
					return;
				}
				dirty = true;
				soundOn = buffer[pos++] == 1;
				flashPhase = buffer[pos++];
				hintsOn = buffer[pos++] == 1;
				vibrateOn = buffer[pos++] == 1;
				questionIndex = buffer[pos++];
				tutorialSeen = buffer[pos++] == 1;
				// Little-endian 16-bit score: bytes 0x2C then 0x01 give 0x012C, which is 300. The
				// & 0xFF stops sign extension of bytes above 127.
				savedScore = buffer[pos++] & 0xFF;
				savedScore = savedScore | ((buffer[pos++] & 0xFF) << 8);
				for (int i = 0; i < 4; ++i) {
					hintFlags[i] = buffer[pos++] != 0;
				}
				bonusUnlocked = buffer[pos++] != 0;
				// question flags are packed eight to a byte, high bit first
				int bPos = pos;
				// 106 bytes give 848 flags; for example, a byte 0xA0 (bits 7 and 5) sets flags i*8
				// and i*8+2.
				for (int i = 0; i < 106; ++i) {
					bPos = pos++;
					for (int j = 0; j < 8; ++j) {
						questionFlags[i * 8 + j] = (buffer[bPos] & 1 << 7 - j) != 0;
					}
				}
				int importLength = 0;
				for (int i = 0; i < 4; ++i) {
					importLength |= (buffer[pos++] & 0xFF) << 8 * i;
				}
				// money is ORed onto its current value, four bytes, low byte first.
				for (int i = 0; i < 4; ++i) {
					money |= (long) ((buffer[pos++] & 0xFF) << 8 * i);
				}
				updateStats();
				int streamLength = 0;
				for (int i = 0; i < 4; ++i) {
					streamLength |= (buffer[pos++] & 0xFF) << 8 * i;
				}
				helpNotifications = buffer[pos++];
				System.out.println("reading _HelpNotifications = "
						+ helpNotifications);
				byte nameLength = buffer[pos++];
				// The name is decoded with the platform default encoding from nameLength bytes
				// starting at offset 134.
				playerName = new String(buffer, pos, nameLength);
			} else {
				// With no record yet, first-run defaults are set and nothing is read.
				levelComplete = true;
				helpNotifications = 2;
				dirty = false;
				soundOn = true;
				difficulty = 1;
				flashPhase = 1;
			}
			recordStore.closeRecordStore();
			attemptLimit = questionIndex;
		} catch (Exception e) {
		}
	}

	private static final void saveGame() {
		byte[] buffer = new byte[1000];
		int pos = 0;
		int bPos = 0;
		// Format byte 1 is the value loadSave insists on; the rest follows loadSave's layout byte
		// for byte.
		buffer[pos++] = 1;
		RecordStore recordStore;
		try {
			recordStore = RecordStore.openRecordStore("TriviaSoccer", true);
			buffer[pos++] = soundOn ? (byte) 1 : (byte) 0;
			buffer[pos++] = flashPhase;
			buffer[pos++] = (byte) (hintsOn ? 1 : 0);
			buffer[pos++] = (byte) (vibrateOn ? 1 : 0);
			buffer[pos++] = questionIndex;
			buffer[pos++] = (byte) (tutorialSeen ? 1 : 0);
			buffer[pos++] = (byte) (savedScore & 0xFF);
			// Only the low 16 bits of savedScore are stored.
			buffer[pos++] = (byte) (savedScore >> 8 & 0xFF);
			for (int i = 0; i < 4; ++i) {
				buffer[pos++] = (byte) (hintFlags[i] ? 1 : 0);
			}
			buffer[pos++] = (byte) (bonusUnlocked ? 1 : 0);
			// Packs the first 848 of the 860 flags, with the first flag in the high bit. Flags
			// true, false, true and five false give 128 + 32 = 160 (0xA0). Flags 848–859 are not
			// stored.
			for (int i = 0; i < 848; i += 8) {
				bPos = 0;
				for (int j = i; j < i + 8; ++j) {
					if (questionFlags[j]) {
						bPos += 1 << 8 - (j - i) - 1;
					}
				}
				buffer[pos++] = (byte) bPos;
			}
			long importLength = 0;
			int streamLength = 0;
			importLength = 0;
			// This field and the one at offsets 128–131 are always written as four zero bytes.
			for (int i = 0; i < 4; ++i) {
				buffer[pos++] = (byte) (importLength & 0xFF);
				importLength >>= 8;
			}
			importLength = money;
			// money is written low byte first, keeping only its low 32 bits.
			for (int i = 0; i < 4; ++i) {
				buffer[pos++] = (byte) (importLength & 0xFF);
				importLength >>= 8;
			}
			streamLength = 0;
			for (int i = 0; i < 4; ++i) {
				buffer[pos++] = (byte) (streamLength & 0xFF);
				streamLength >>= 8;
			}
			buffer[pos++] = helpNotifications;
			System.out.println("saving _HelpNotifications = "
					+ helpNotifications);
			// The length is one byte, and each character keeps only its low 8 bits.
			buffer[pos++] = (byte) playerName.length();
			for (int i = 0; i < playerName.length(); ++i) {
				buffer[pos++] = (byte) playerName.charAt(i);
			}
			// The first save adds the record, which becomes record 1 in the new store; later saves
			// overwrite record 1.
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(buffer, 0, pos);
			} else {
				recordStore.setRecord(1, buffer, 0, pos);
			}
			recordStore.closeRecordStore();
			return;
		} catch (Exception e) {
		}

	}

	private static final void deleteSave() {
		try {
			// Deleting the whole store means the next open with create=true starts empty, so
			// loadSave then takes the defaults branch.
			RecordStore.deleteRecordStore("TriviaSoccer");
		} catch (Exception e) {
		}
	}

	GameScreen() {
		// false keeps key events delivered to the canvas's key methods.
		super(false);
		Display.getDisplay(cMIDlet.instance).setCurrent(this);
		// The thread may start running this object's run method before the loader below is
		// created.
		new Thread(this).start();
		listener = new GameLoader(this);
		listener.load();
		setFullScreenMode(true);
		recordIndex = 0;
	}

	private final void updateState() {
		switch (state) {
		case 5: {
			switch (subState) {
			default:
				break;
			case 0:
			case 2: {
				// Integer division truncates toward zero, so this fires only at -1000 ms or less:
				// -500 gives 0, -1000 gives -1. pendingFlag makes it fire once.
				if ((int) (timeLeftMs / 1000) < 0 && !pendingFlag) {
					pendingFlag = true;
					playSound(11, 1);
					// With no choice made (0), the time-out path sets the texts, saves and leads
					// to 19. Otherwise the current choice is taken as the answer and judged in
					// state 12.
					if (currentSelection == 0) {
						titleText = "";
						subtitleText = getText(78);
						levelPending = false;
						imageName = getText(33);
						frameCounter = 0;
						changeState(5);
						subState = 2;
						nextState = 19;
						saveGame();
						lastFrameTime = System.currentTimeMillis();
					} else {
						currentQuestion = currentSelection;
						changeState(12);
					}
				}
				this.keyPressed(0);
				break;
			}
			}
			break;
		}
		case 12: {
			attemptLimit = questionIndex;
			// Checked in this order, so an answer of 0 reaches state 15 only when correctAnswer is
			// not 0; a non-zero wrong answer goes to 14.
			if (currentQuestion == correctAnswer) {
				playSound(10, 1);
				changeState(13);
			} else if (currentQuestion != 0) {
				playSound(11, 1);
				changeState(14);
			} else {
				changeState(15);
			}
			break;
		}
		case 13: {
			titleText = "";
			subtitleText = getText(77);
			// questionIndex never goes below 0, and cMode never goes above 16.
			if (questionIndex > 0) {
				questionIndex = (byte) (questionIndex - 1);
			}
			if (cMode < 16) {
				++cMode;
			}
			imageName = getText(30);
			changeState(16);
			frameCounter = 0;
			subState = 2;
			changeState(5);
			// State 16 jumps on to 19 only when nextState is 19, so 5 here keeps the
			// correct-answer path out of that jump.
			nextState = 5;
			saveGame();
			lastFrameTime = System.currentTimeMillis();
			break;
		}
		case 14: {
			titleText = "";
			subtitleText = getText(77);
			imageName = getText(31);
			frameCounter = 0;
			subState = 2;
			changeState(5);
			nextState = 19;
			saveGame();
			lastFrameTime = System.currentTimeMillis();
			break;
		}
		case 16: {
			// frameCounter was reset to 0 by the answer states. Once it passes 18, the screen
			// moves to 17, or on to 19 when nextState asks, which also resets nextState to 5 and
			// restarts lastFrameTime.
			if (frameCounter > 18) {
				changeState(17);
				skipFlag = true;
				if (nextState == 19) {
					changeState(19);
					nextState = 5;
					lastFrameTime = System.currentTimeMillis();
				}
			}
			break;
		}
		}
	}

	// graphics
	static Graphics offGraphics;
	static boolean skipFlag;

	// saved settings
	static boolean vibrateOn = false;
	static byte helpNotifications = 0;
	static int savedScore = 0;
	static boolean hintsOn = false;
	static boolean tutorialSeen = false;
	static boolean optionEnabled = true;

	// images
	static Image panelImage;
	static Image answerCell;
	static Image lineImage;
	static Image questCell;
	static Image clockIcon;
	static Image helpCell;
	// hud
	static Image arcadeIcon;
	static Image arcadeIconDisabled;
	static Image audienceIcon;
	static Image audienceIconDisabled;
	static Image coachIcon;
	static Image coachIconDisabled;
	static Image coinIcon;
	static Image coinIconDisabled;
	static Image lockIcon;
	static Image helpImage;
	static Image correctFrameImage;
	static Image correctLineImage;
	static Image keyImage;
	static Image lengthImage;
	static Image paintImage;
	static Image parseImage;
	static Image prefetchImage;
	static Image selectLeft;
	static Image selectRight;

	static boolean redrawPending;
	static boolean charsReady;
	static boolean clipFlag;
	static int colorCode;
	static int counterValue;
	static int recordIndex;
	static boolean seedFlag;
	static Sprite startSprite;
	static Image[] images;
	/**
	 * Starts at 31000 ms; updateState treats -1000 ms or less as time out.
	 */
	static long timeLeftMs = 31000L;
	static String playerName;
	static long money = 0L;
	static byte cMode = 1;
	/**
	 * Saved at byte 5 and copied into attemptLimit. A correct answer lowers it by one, down to 0,
	 * and while it is above 8 the HUD draws the lock icon.
	 */
	static byte questionIndex = 16;
	static byte difficulty = 1;
	static byte flashPhase = 1;
	/**
	 * Saved as four bytes; drawHud reads entries 0 to 2.
	 */
	static boolean[] hintFlags = new boolean[4];
	static boolean bonusUnlocked = false;
	static byte attemptLimit = 20;
	static int currentQuestion;
	static int currentSelection;
	static int correctAnswer;
	/**
	 * 860 entries, of which only the first 848 are saved.
	 */
	static boolean[] questionFlags = new boolean[860];
	/**
	 * -1 until set; showNotify passes it to stopPlayer.
	 */
	static int selectedIndex = -1;
	static boolean soundOn = true;
	static Sprite cachedSprite;
	static boolean dirty = false;
	// fonts
	static Sprite[] fonts;
	// char > glyph number
	static int[] charCodes;
	/**
	 * renderScreen and showNotify clear this one, while renderScreen draws the layout through
	 * offGraphics.
	 */
	static Graphics canvasGraphics;
	static String titleText = "";
	static String subtitleText = "";
	static long frameCounter = 0L;
	static long lastFrameTime = 0L;
	static String imageName;
	static int nextState;
	static boolean inGame = true;
	static boolean levelPending = false;
	static long lastTick = 0L;
	static boolean pendingFlag = false;
	static boolean busy2 = false;
	static boolean isGameScreen;
	public static boolean gridVisible = true;
	static boolean hidden = false;
	static boolean canInput = true; // allow input
	static int state = 1; // screen state
	static int subState = 0; // sub-screen state
	// previous screen state (for coming back if interrupted, see
	// showNotify() + hideNotify())
	static int previousState = 0;
	static boolean inBackground = false;
	/**
	 * showNotify resets shootout hint flags only while this is -1.
	 */
	static int kickStep = -1;
	static int kickNumber;
	static boolean firstHintShown = false;
	static boolean secondHintShown = false;
	public static byte shootoutHintStep;
	static boolean levelComplete = false;
	private static GameLoader listener;
	/**
	 * showNotify compares it with 21 and 5 while in state 23.
	 */
	private static int dialogReturn;

}
