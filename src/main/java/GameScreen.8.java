/*
 * Draws and drives a timed multiple-choice quiz round on a MIDP game canvas, keeping all of its
 * state in static fields that its methods share. startRound picks an unused record from the
 * current level's block of the text table and loads its code, question and four answers.
 * resolveOptions then swaps placeholder answers for generated ones, and shuffleOptions mixes the
 * answers while following the correct one. updateTimer counts a 31-second window down from
 * lastTick and draws the seconds left. drawTitle, drawKit and drawReferee paint text pages, a kit
 * frame and referee poses. startRound does nothing while levelPending is set, and shuffleOptions
 * sets it at the end of each load.
 */
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {
	static boolean cycleRecords = false;
	static int recordIndex = 0;
	static boolean soundStarted = false;
	static boolean soundEnabled = true;
	static Image titleImage;
	static Image menuImage;
	static Image panelImage;
	static Image buttonImage;
	static Image cursorImage;
	static Image iconImage;
	static Image frameImage;
	static Image overlayImage;
	static Image barImage;
	static Image arrowImage;
	static Image markImage;
	static Image backImage;
	static Image borderImage;
	static boolean musicOn;
	static Sprite sleepSprite;
	static int stopCounter;
	static boolean cmsgCENTRE = false;
	static Image[] images;
	/**
	 * Starts at 31 seconds, and updateTimer clamps the shown value to 30, so 30 stays on screen
	 * from 31000 down to 30000 ms.
	 */
	static long timeLeftMillis = 31000L;
	static byte gameMode = 1;
	static byte questionIndex = 16;
	static byte difficulty = 1;
	static int cmsgCurrentX2;
	static int correctAnswer;
	static int hintStep = 0;
	static long elapsedMillis = 0L;
	/**
	 * Four counters cleared on each round: startRound zeroes entry 0 before loading a record and
	 * all four after it.
	 */
	static int[] lifelineCounts = new int[4];
	static boolean actionBusy = false;
	static int[] answerState = new int[2];
	/**
	 * One flag per question record. The level blocks in scoreTable add up to 850, so only indices
	 * below 850 are drawn; startRound marks each drawn record and clears a level's flags when that
	 * level runs short.
	 */
	static boolean[] codeUsed = new boolean[860];
	static Sprite auxSprite;
	static Graphics canvasGraphics;
	public static int menuIndex;
	static String titleStr = "";
	static String titleStr2 = "";
	static boolean inGame = true;
	static Random random = new Random();
	/**
	 * Set by shuffleOptions once a round is loaded; while it is true, startRound returns without
	 * doing anything.
	 */
	static boolean levelPending = false;
	/**
	 * Index 0 holds the question text and 1 to 4 hold the answers; correctAnswer is a 1-based
	 * index into this array.
	 */
	static String[] options = new String[5];
	static int currentCode;
	static long lastTick = 0L;
	// number of questions in each level
	static final int[] scoreTable = {136, 102, 68, 153, 89, 60, 94, 63, 46, 39};
	static boolean pendingFlag = false;
	static boolean busy2 = false;
	/**
	 * Holds the last second for which the low-time sound played, so updateTimer plays it once for
	 * each second below 5.
	 */
	static int attemptCount = 0;
	/**
	 * Advanced only while fewer than 10 seconds are shown.
	 */
	static int blinkCounter = 0;
	static GameState gameState;
	static int x4;
	static int cmsgCurrentx1 = 0;
	static int retryCount = 0;
	static int animFrame = 0;
	static int lastRound = -1;
	/**
	 * Rewritten by checkKit (16 or 23) and drawReferee (16 or 19) to match the layout that was
	 * drawn.
	 */
	static int maxLineWidth = 19;
	static boolean firstRound = false;
	/**
	 * Set by startRound; the next updateTimer call shows 30 once and clears it.
	 */
	public static boolean timeUp;
	static boolean canInput = true;
	static int warningState = 0;

	/**
	 * Draws a text page chosen by menuIndex over the background and overlay. The page is a run of
	 * lines, each ending in '*', and any text after the last '*' is not drawn.
	 */
	private final void drawTitle() {

		System.out.println("===========0");
		titleStr = getText(76);
		titleStr2 = getText(77);
		if (GameScreen.menuIndex == 11) {
			titleStr2 = getText(80);
		}
		String htmText = getText(18 + menuIndex);
		int from = -1;
		int to = -1;
		int tcount = 0;
		int tx = 150;
		canvasGraphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawOverlay(canvasGraphics);
		from = -1;
		to = -1;
		// count the '*'-terminated lines to place the block vertically
		while (from != htmText.lastIndexOf('*', htmText.length())) {
			from = htmText.indexOf('*', from + 1);
			tcount++;
		}
		// Each line is 15 pixels high and the block ends just above y 150, so three lines are
		// drawn at 105, 120 and 135. With no '*', lastIndexOf gives -1, which equals the starting
		// value of from, so nothing is counted or drawn.
		tx = 150 - (tcount * 15);
		from = -1;
		to = -1;
		while (from != htmText.lastIndexOf('*', htmText.length())) {
			to = htmText.indexOf('*', from + 1);
			// If a line holds the marker x.x.x after its first character, the line is cut at the
			// marker and followed by the MIDlet-Version property. The cut uses the marker's first
			// position in the whole page.
			if(htmText.substring(from + 1, to).indexOf("x.x.x")>0) {
				drawText(canvasGraphics, 1, 88, tx,
						htmText.substring(from + 1, htmText.indexOf("x.x.x")) + cMIDlet.instance.getAppProperty("MIDlet-Version"), 2);
			}else{
			drawText(canvasGraphics, 1, 88, tx,
					htmText.substring(from + 1, to), 2);
			}
			tx = tx + 15;
			from = to;
		}
	}

	/**
	 * Swaps each answer slot 1 to 4 with a random slot in 1 to 4 and leaves the question in slot
	 * 0. When a swap moves the correct answer, correctAnswer follows it: starting at 1, a swap of
	 * slots 1 and 3 sets it to 3, and a later swap of 2 and 4 leaves it at 3.
	 */
	private static final void shuffleOptions() {
		int tempNext;
		String tempOld;

		for (int n = 1; n <= 4; ++n) {
			// The remainder lies in -3..3, so its absolute value is 0..3 and the slot picked is
			// 1..4.
			tempNext = 1 + Math.abs(random.nextInt() % 4);

			if (n != tempNext) {
				if (n == correctAnswer) {
					correctAnswer = tempNext;
				} else if (tempNext == correctAnswer) {
					correctAnswer = n;
				}

				tempOld = new String(options[n]);
				options[n] = new String(options[tempNext]);
				options[tempNext] = new String(tempOld);
			}
		}

		levelPending = true;
	}

	/**
	 * Replaces placeholder answers in slots 1 to 4, in order, with text or numbers. Each generated
	 * answer is drawn again until it differs, ignoring case, from the slots before it; later slots
	 * are not checked.
	 */
	private static final void resolveOptions() {
		int i = 1;
		for (i = 1; i < 5; i++) {
			// AC<code> with fewer than seven characters: records are six texts long starting at
			// text 447, with the code in field 0, so the search steps by six until a record's code
			// equals the number.
			if((options[i].length() < 7) && (options[i].indexOf("AC") == 0)) {
				int matchAt = Integer.parseInt(options[i].substring(2, options[i].length()));
				int loadedAt = 0;
				boolean foundTrue = true;
				while(foundTrue) {
					int targCheck = Integer.parseInt(getText(447 + loadedAt));
					if ((targCheck) == matchAt) {
						// question with this code found: take its correct answer
						options[i] =  getText(447 + loadedAt + 2);
						foundTrue = false;
					}
					loadedAt += 6;
				}
			} else if (options[i].length() < 4 && options[i].charAt(0) == 'A' && Character.isDigit(options[i].charAt(1))) {
				// A<n>: random entry of text category n, distinct from the earlier options
				int selectFirst = Integer.parseInt(options[i].substring(1, options[i].length()));
				boolean check	= true;
				while(check) {
					// The absolute remainder is below the category's count, which gives an offset
					// within that category's run of texts.
					int val = Math.abs(random.nextInt() % categoryTextCount[selectFirst - 1]);
					options[i] = new String(getText(categoryTextStart[selectFirst - 1] + val));
					check = false;
					for (int j = 1; j < i; j++) {
						if (options[i].toUpperCase().compareTo(options[j].toUpperCase()) == 0) check = true;
					}
				}
			} else if (options[i].indexOf("rand") == 0) {
				// Skips 'rand' and one separator character, then splits at '-', so rand 10-20
				// gives a minimum of 10 and a maximum of 20.
				String targ = options[i].substring(5, options[i].length());
				int minimum = targ.indexOf("-");
				String minimumSub = targ.substring(0, minimum);
				String maximumSub = targ.substring(minimum + 1, targ.length());
				boolean check	= true;
				while(check) {
					// The value runs from the minimum up to the maximum minus one, so 10-20 gives
					// 10..19. Equal bounds make the divisor zero, which throws ArithmeticException
					// into startRound's catch.
					int val = Integer.parseInt(minimumSub) + Math.abs(random.nextInt() % (Integer.parseInt(maximumSub) - Integer.parseInt(minimumSub)));
					options[i] = "" + val + "";
					check = false;
					for (int j = 1; j < i; j++) {
						if (options[i].toUpperCase().compareTo(options[j].toUpperCase()) == 0) {
							check = true;
						}
					}
				}
				
				// append the non-digit suffix of the first option (e.g. a unit)
				int k = options[1].length() - 1;

				// Scans back to the last digit. For options[1] = 45kg, k stops at 1 and kg is
				// appended, so 17 becomes 17kg. When slot 1 is itself this placeholder, it has
				// just become a plain number, so nothing is appended.
				while (k > 0) {
					if ((options[1].charAt(k) >= 48) && (options[1].charAt(k) <= 57)) {
						break;
					}

					--k;
				}
				options[i] = options[i] + options[1].substring(k + 1, options[1].length());
				
			} else if (options[i].charAt(0) == 'R' && options[i].length() == 2) {
				// R<n>: random number from the range selected by n
				int selectFirst = (int) (options[i].charAt(1) - 48);
				int val = 0;
				boolean check	= true;
				while(check) {
					// Digit 1 gives 1..15, 2 gives 15..40, 3 gives 45..120, 4 gives 1999..2005, 5
					// gives 1800..1995 and 6 gives 15000..65000. Any other digit leaves val at 0.
					switch (selectFirst) {
					case 0:
						break;
					case 1:
						val = 1 + Math.abs(random.nextInt() % (15));
						break;
					case 2:
						val = 15 + Math.abs(random.nextInt() % 26);
						break;
					case 3:
						val = 1 + 44 + Math.abs(random.nextInt() % ((120 - 45) + 1));
						break;
					case 4:
						val = 1999 + Math.abs(random.nextInt() % (2005 - 1999 + 1));
						break;
					case 5:
						val = 1800 + Math.abs(random.nextInt() % (1995 - 1800 + 1));
						break;
					case 6:
						val = 15000 + Math.abs(random.nextInt() % (65000 - 15000 + 1));
						break;
					}
					options[i] =  "" + val + "";
					check = false;
					for (int j = 1; j < i; j++) {
						if (options[i].toUpperCase().compareTo(options[j].toUpperCase()) == 0) check = true;
					}
				}
			}
		}
	}

	/**
	 * Counts the round's time down and draws the seconds left at the top right, with warning
	 * sounds in the last seconds. It must be called repeatedly: each call charges the time since
	 * lastTick and moves lastTick to now.
	 */
	private static final void updateTimer() {
		// Keep the countdown full while input is not enabled
		if( !canInput ){ 
			timeLeftMillis = 31000L;
		}
				
		if (inGame) {
			if (elapsedMillis != 0
					&& (System.currentTimeMillis() - elapsedMillis) <= 5000L
					&& !busy2) {
				// countdown is held for up to 5 seconds after elapsedMillis was set
				lastTick = System.currentTimeMillis();
			} else {
				// Only the gap since the previous call is charged, so time spent in a hold never
				// counts. Clearing elapsedMillis ends the hold.
				timeLeftMillis -= System.currentTimeMillis() - lastTick;
				lastTick = System.currentTimeMillis();
				elapsedMillis = 0;
			}
		}

		// Update Timer
		int timeLeftSeconds = (int) (timeLeftMillis / 1000);
		int integer = timeLeftSeconds / 60;
		int reminder = timeLeftSeconds % 60;

		// Clamp to 0..30
		if (reminder >= 30) {
			reminder = 30;
		}

		if (reminder < 0) {
			reminder = 0;
		}

		// startRound sets timeUp, so the first draw of a round shows 30 whatever time was left
		// over.
		if (timeUp) {
			reminder = 30;
			timeUp = false;
		}

		// Show the numbers, blinking on alternate frames when the time is low
		if (reminder >= 10 || ((reminder <= 10) && (blinkCounter++ % 2 == 0))) {
			// Four black copies offset by one pixel form an outline behind the number drawn last,
			// which is red under 5 seconds and white otherwise.
			canvasGraphics.setColor(0);

			canvasGraphics.drawString(""+ reminder, 155, 19, Graphics.TOP | Graphics.RIGHT);
			canvasGraphics.drawString(""+ reminder, 157, 19, Graphics.TOP | Graphics.RIGHT);
			canvasGraphics.drawString(""+ reminder, 156, 18, Graphics.TOP | Graphics.RIGHT);
			canvasGraphics.drawString(""+ reminder, 156, 20, Graphics.TOP | Graphics.RIGHT);
			if (reminder < 5) {
				canvasGraphics.setColor(0xFF0000);
			} else {
				canvasGraphics.setColor(0xFFFFFF);
			}
			 canvasGraphics.drawString(""+ reminder, 156, 19, Graphics.TOP | Graphics.RIGHT);
		}

		// Play the warning sound once per second when the time is reaching the end
		if (reminder < 5 && attemptCount != reminder && warningState == 0) {
			// For example, the sound plays at 4, stays silent on later calls at 4 and plays again
			// at 3.
			attemptCount = reminder;
			playSound(3, 1);
		}

	}

	/**
	 * Returns whether currentCode has a kit frame. Sets maxLineWidth to 16 if so, 23 if not.
	 */
	private static final boolean checkKit() {
		int ikit = lookupKitIndex(currentCode);
		if (ikit != -1) {

			maxLineWidth = 16;

			return true;
		} else {

			maxLineWidth = 23;

			return false;
		}
	}

	/**
	 * Codes 34, 43 and 231 all give index 0, and drawKit shows 0 and 1 as the same frame.
	 */
	private static final int lookupKitIndex(int code) {
		// Kit frame for a question code, or -1 if it has none
		switch (code) {
		case 34:
			return 0;
		case 35:
			return 24;
		case 36:
			return 6;
		case 37:
			return 4;
		case 38:
			return 2;
		case 39:
			return 19;
		case 40:
			return 22;
		case 41:
			return 37;
		case 42:
			return 8;
		case 43:
			return 0;
		case 146:
			return 10;
		case 147:
			return 39;
		case 148:
			return 11;
		case 149:
			return 12;
		case 150:
			return 42;
		case 151:
			return 14;
		case 152:
			return 29;
		case 153:
			return 45;
		case 154:
			return 30;
		case 155:
			return 17;
		case 231:
			return 0;
		case 232:
			return 23;
		case 233:
			return 5;
		case 234:
			return 3;
		case 235:
			return 1;
		case 236:
			return 18;
		case 237:
			return 21;
		case 238:
			return 36;
		case 239:
			return 7;
		case 240:
			return 31;
		case 286:
			return 34;
		case 287:
			return 50;
		case 288:
			return 26;
		case 289:
			return 9;
		case 290:
			return 38;
		case 291:
			return 40;
		case 292:
			return 41;
		case 293:
			return 13;
		case 294:
			return 43;
		case 295:
			return 28;
		case 296:
			return 44;
		case 297:
			return 16;
		case 298:
			return 46;
		case 299:
			return 20;
		case 300:
			return 48;
		case 301:
			return 49;
		case 302:
			return 25;
		case 303:
			return 35;
		case 304:
			return 27;
		case 330:
			return 47;
		case 331:
			return 32;
		case 332:
			return 33;
		default:
			return -1;
		}
	}

	/**
	 * Draws the kit picture for question code t in a 68 by 88 box at 105,83, filled 4 pixels
	 * inside its edge.
	 */
	private static final void drawKit(Graphics gSrc, int t) {
		// The gate tests currentCode and also sets maxLineWidth. The frame drawn below comes from t.
		if (!checkKit())
			return;
		// Sprite.graphics is shared static state: it points at gSrc while drawing and is put back
		// at the end.
		Graphics F2a = Sprite.graphics;
		Sprite.graphics = gSrc;

		// The kit sheet is loaded on first use and kept for later calls.
		if (gameState == null) {
			gameState = new GameState("/kit.png", 101);
			x4 = 0;
		}
		drawBox(gSrc, 0x188044, 105, 83, 68, 88);
		gSrc.setColor(0x52426B);
		gSrc.fillRect(109, 87, 60, 80);
		int ikit = lookupKitIndex(t);
		try {
			// Indices 0 and 1 both draw frame 0, and other indices draw one less, so code 36 gives
			// 6 and frame 5. Any exception from drawFrame is ignored.
			gameState.drawFrame(gSrc, 112, 90, (ikit!=0? ikit - 1 : 0));
		} catch (Exception localException) {
		}
		Sprite.graphics = F2a;
	}

	private static final boolean isSpecialCode() {
		// Codes that show the referee on a panel
		switch (currentCode) {
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 136:
		case 137:
		case 138:
		case 220:
		case 221:
		case 222:
			return true;
		}
		return false;
	}

	/**
	 * Draws the referee pose chosen by refereeType from frames of the /referee sheet, with frame 0
	 * in every pose and positions shifted per type; unknown types draw nothing. Whether the panel
	 * is drawn depends on currentCode, not refereeType.
	 */
	private static final void drawReferee(Graphics gSrc, int refereeX,
			int refereeY, int refereeType) {
		
		Graphics auxSprite_backup = Sprite.graphics;
		Sprite.graphics = gSrc;

		// Every pose sits 6 pixels below the requested y.
		refereeY += 6;

		if (isSpecialCode()) {
			// The panel box is 58 by 98 at 117,74, and its fill is inset by 4 pixels on each side.
			drawBox(gSrc, 0x52426B,
					121 - 4, 68 + 6, 50 + 8, 80 + 18);

			gSrc.setColor(0x52426B);
			gSrc.fillRect(117 + 4, 72 + 6, 58 - 8, 98 - 8);

			// maxLineWidth records the layout drawn: 16 with the panel, 19 without.
			maxLineWidth = 16;
		} else {
			maxLineWidth = 19;
		}
		if (auxSprite == null) {
			auxSprite = new Sprite();
			auxSprite.load("/referee", 1, 1, false, true, true); 
		}
		
		switch (refereeType) {
		case 19:
			refereeX += 3;
			auxSprite.drawFrame(0, refereeX + 8, refereeY + 12, 0);
			auxSprite.drawFrame(6, refereeX + 7-3, refereeY, 0);
			auxSprite.drawFrame(5, refereeX + 16-3, refereeY + 17, 0);
			break;
		case 20:
			refereeX += 8;
			auxSprite.drawFrame(0, refereeX + 8, refereeY + 12, 0);
			auxSprite.drawFrame(7, refereeX - 7, refereeY + 20, 0);
			break;
		case 21:
			refereeX += 10;
			auxSprite.drawFrame(0, refereeX + 8, refereeY + 12, 0);
			auxSprite.drawFrame(4, refereeX - 11, refereeY + 16, 0);
			auxSprite.drawFrame(5, refereeX + 16-3, refereeY + 17, 0);
			break;
		case 22:
			auxSprite.drawFrame(0, refereeX + 9, refereeY + 12, 0);
			auxSprite.drawFrame(1, refereeX + 2, refereeY + 2, 0);
			auxSprite.drawFrame(3, refereeX + 20, refereeY + 19, 0);
			break;
		case 23:
			auxSprite.drawFrame(0, refereeX + 9, refereeY + 12, 0);
			auxSprite.drawFrame(1, refereeX + 2, refereeY + 2, 0);
			auxSprite.drawFrame(2, refereeX + 3, refereeY + 2, 0);
			auxSprite.drawFrame(3, refereeX + 20, refereeY + 19, 0);
			break;
		case 136:
			auxSprite.drawFrame(0, refereeX + 9, refereeY + 12, 0);
			auxSprite.drawFrame(11, refereeX + 7, refereeY + 0, 0);
			auxSprite.drawFrame(8, refereeX + 14, refereeY + 11, 0);
			break;
		case 137:
			refereeY += 5;
			auxSprite.drawFrame(10, refereeX + 2, refereeY - 11, 0);
			auxSprite.drawFrame(0, refereeX + 9, refereeY + 12, 0);
			auxSprite.drawFrame(8, refereeX + 14, refereeY + 11, 0);
			auxSprite.drawFrame(3, refereeX + 20, refereeY + 19, 0);
			break;
		case 138:
			refereeX += 14;
			auxSprite.drawFrame(9, refereeX - 20, refereeY + 8, 0);
			auxSprite.drawFrame(0, refereeX + 9, refereeY + 12, 0);
			auxSprite.drawFrame(8, refereeX + 14, refereeY + 11, 0);
			auxSprite.drawFrame(3, refereeX + 20, refereeY + 19, 0);
			break;
		case 220:
			refereeX += 8;
			auxSprite.drawFrame(13, refereeX - 10, refereeY + 20, 0);
			auxSprite.drawFrame(0, refereeX + 9, refereeY + 12, 0);
			auxSprite.drawFrame(8, refereeX + 14, refereeY + 11, 0);
			auxSprite.drawFrame(3, refereeX + 20, refereeY + 19, 0);
			break;
		case 221:
			refereeX += 12;
			auxSprite.drawFrame(14, refereeX - 19, refereeY + 20, 0);
			auxSprite.drawFrame(0, refereeX + 9, refereeY + 12, 0);
			auxSprite.drawFrame(8, refereeX + 14, refereeY + 11, 0);
			auxSprite.drawFrame(3, refereeX + 20, refereeY + 19, 0);
			break;
		case 222:
			refereeX += 7;
			auxSprite.drawFrame(12, refereeX - 8, refereeY + 3, 0);
			auxSprite.drawFrame(0, refereeX + 9, refereeY + 12, 0);
			auxSprite.drawFrame(8, refereeX + 14, refereeY + 11, 0);
			auxSprite.drawFrame(3, refereeX + 20, refereeY + 19, 0);
			break;
		}
		Sprite.graphics = auxSprite_backup;
	}

	/**
	 * Loads a new question for level idx, counted from 1, unless levelPending shows a round is
	 * already loaded. It resets the round state, draws an unused record from the level's block,
	 * prepares its answers and restarts the 31-second timer.
	 */
	private static final void startRound(int idx) {
		int nr = 0;
		
		// Initiate round
		if (!levelPending) {
			stopCounter = 0;
			cmsgCurrentx1 = 0;
			cmsgCENTRE = false;
			lifelineCounts[0] = 0;
			cmsgCurrentX2 = 0;
			pendingFlag = false;
			inGame = true;
			actionBusy = false;
			animFrame = Math.abs(random.nextInt() % 5);
			canInput = false;
			// Callers count levels from 1; scoreTable is indexed from 0.
			idx = (idx - 1);
			if(lastRound!=idx) retryCount = 0;

			int firstIndex = 0;
			
			for (int t2 = 0; t2 < idx; t2++) {
				firstIndex = (firstIndex + scoreTable[t2]);
			}

			boolean forever = true;
			while (forever) {
				forever = false;
				// retryCount is reset only when lastRound differs or the level is released, so it
				// counts draws across rounds of the same level. The first repeat after
				// scoreTable[idx] - 1 draws releases the level.
				retryCount++;
				// Draws only within the current level's block: with idx 1, firstIndex is 136 and nr
				// is 136..237. The % result stays below the divisor in magnitude, so Math.abs
				// never meets Integer.MIN_VALUE.
				nr = (firstIndex + (Math.abs(random.nextInt() % scoreTable[idx])));
				if (!codeUsed[nr]) {
					codeUsed[nr] = true;
				} else {
					forever = true;

					if (retryCount >= (scoreTable[idx] - 1)) {
						// level is nearly used up: release its questions again
						retryCount = 0;

						for (int t3 = 0; t3 < scoreTable[idx]; t3++) {
							codeUsed[firstIndex + t3] = false;
						}
						// These six records, in the blocks of levels 1 and 3, stay marked as used
						// after any release, whichever level was released.
						codeUsed[33] = true;
						codeUsed[39] = true;
						codeUsed[42] = true;

						codeUsed[260] = true;
						codeUsed[264] = true;
						codeUsed[258] = true;
					}
				}
			}
			
			try {
				// A pending firstRound swaps the random pick for recordIndex, but the random
				// record stays marked as used.
				if(firstRound){
					nr = recordIndex;
					firstRound = false;
				}
				
				System.out.println("nr:" + nr + "/" + codeUsed[nr]);
				
				// Cycle through all questions in order
				if(GameScreen.cycleRecords==true) {
					// Cycling takes records 0..849 in order and wraps at 850, the sum of
					// scoreTable.
					nr = GameScreen.recordIndex++;
					if (nr >= 850) {
						nr = 0;
						GameScreen.recordIndex = (1);
					}
				}

				// Store the correct index
				correctAnswer = 1;
				
				System.out.println("the index base requested is " + (447 + nr * 6 + 0));
				// Record nr spans texts 447 + 6 * nr up to 447 + 6 * nr + 5. For example, nr 2
				// starts at 459 with the code, then the question, then the four answers.
				currentCode = Integer.parseInt(getText(447 + nr * 6 + 0), 10);
				options[0] = new String(getText(447 + nr * 6 + 1) + " ");
				options[1] = new String(getText(447 + nr * 6 + 2));
				options[2] = new String(getText(447 + nr * 6 + 3));
				options[3] = new String(getText(447 + nr * 6 + 4));
				options[4] = new String(getText(447 + nr * 6 + 5));

				resolveOptions();

				answerState[0] = 0;
				answerState[1] = 0;
				hintStep = 0;
				for (int t3 = 0; t3 < 4; t3++) {
					lifelineCounts[t3] = 0;
				}

				// If any earlier step throws, shuffleOptions is skipped, so levelPending stays
				// false and the next call loads another record.
				shuffleOptions();
			} catch (Exception ex) {
				// malformed question data is skipped
			}
			
			lastTick = System.currentTimeMillis();
			timeLeftMillis = 31000L;
			// Makes updateTimer show 30 on its next draw.
			timeUp = true;
			return;
		}
	}

	/**
	 * Difficulty 3 gives 10 down to 7, difficulty 2 gives 7 down to 4 and difficulty 1 gives 4
	 * down to 1, one step lower for each group of four questionIndex values; difficulty 2 with
	 * questionIndex 6 gives 6. A questionIndex outside 1..16 falls through the later cases and
	 * ends at 1, as does any other difficulty.
	 */
	private static final int recordCount() {
		// Value by difficulty and level group
		switch (difficulty) {
		case 3:
			switch (questionIndex) {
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
			}
		case 2:
			switch (questionIndex) {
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
			}
		case 1:
			switch (questionIndex) {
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
			}
		}
		return 1;	// Default value
	}

}
