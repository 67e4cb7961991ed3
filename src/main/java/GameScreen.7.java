/*
 * Draws a penalty shootout and a question screen for a MIDP canvas, with all state kept in static
 * fields that every method reads and writes. drawFrame is called once per frame: its first call
 * builds the off-screen buffer, the next two calls show intro hints, and later calls advance
 * kickStep through the kick animation. At step 24 it scores the kick, fills the result grid and
 * builds a message. Each frame then places the sprites and draws the power meter and the result
 * panel over the buffer. buildBuffer and drawStops paint the question menu background and the
 * answer selectors.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * <p>
 * Ecranul de joc
 * </p>
 */
public final class GameScreen extends GameCanvas implements Runnable {

	/**
	 * Set false by drawFrame on the frame that shows a kick's result message.
	 */
	public static boolean drawing = true;
	static boolean clipFlag = true;

	static String titleText = "";

	static String subtitleText = "";

	static Image paintImage = null;
	static Graphics canvasGraphics = null;

	static Image buffer;

	static Graphics bufferGraphics;

	static Image background;

	static boolean setupDone;

	static int selectedStop;

	static int currentCode;

	static int animFrame = 0;

	static int lifelineCounts[] = { 0, 0, 0, 0 };

	static Image questionImage = null;

	static Image headerImage = null;

	static Image titleImage = null;

	static Image floorImage = null;

	static Image boxImage;

	static boolean answerDone[] = new boolean[4];

	static boolean actionBusy = false;

	private static boolean assetsLoaded = false;

	static Image gcImage = null;

	static Image iconClass = null;

	static Image iconDuration = null;

	static Image iconHeight = null;

	static Image iconMemory = null;

	static Image leftIcon = null;

	static Image rightIcon = null;

	static boolean resetPending = false;

	static Image arrowImage = null;

	static Image nextImage = null;

	public static String shootoutBackLabel;

	public static boolean pendingNextQuestion = false;

	static int subState = 0;

	static boolean selectionLocked = false;

	static int shotType = 0;

	public static boolean questionReady;

	static int fadeAlpha = 0;

	static Image hintImage = null;

	static Image selectImage = null;

	static StringBuffer[] answerBuffers = new StringBuffer[10];

	static Sprite gameDataA = null;

	static Sprite cursorSprite = null;

	static String placeholder = new String("DUMMY");

	static int kickerFrame = 0;

	static int keeperFrame = 1;

	static int ballFrame = 6;

	static int shotPower = 0;

	static String playerName;

	static boolean arraycopyFlag = false;

	static int keeperChoice = 0;

	static byte stateByte = 0;

	static int shotChoice = 0;

	static int recordIndex = 0;

	static boolean compareFlag = false;

	static byte cMode = 1;

	static byte questionIndex = 16;

	static int scores[] = { 0, 0, 0, 0 };

	static int keeperX = 77 ;

	static int keeperY = 81;

	static int ballX = 86;

	static int ballY = 144;

	static int ballDx = 0;

	static int ballDy = 0;

	static boolean imageFlag = false;

	/**
	 * -1 means waiting for input. drawFrame moves the value from 0 up to 25, and to 26 only after
	 * the last kick.
	 */
	static int kickStep = -1;

	static boolean kickResolved = false;

	static boolean playerFlag = false;

	static int shootoutReturnState = -1;

	static boolean closeFlag = false;

	/**
	 * One entry per kick: 0 is not played, 1 is drawn as "o" for a goal, 2 as "x" for a miss.
	 * drawAnswerPanel reads it.
	 */
	static int resultMarks[] = new int[10];

	static boolean answerPending;

	/**
	 * Even values are the player's kicks, which get the power meter and credit playerGoals. Odd
	 * values credit opponentGoals.
	 */
	static int kickNumber;

	static boolean timeFlag = true;

	/**
	 * While this is true, drawMeter adds one to shotPower each frame and kick step 2 does not
	 * advance.
	 */
	static boolean charging = false;

	static int playerGoals = 0;

	static boolean secondHintShown = false;

	static int opponentGoals = 0;

	static boolean bonusUnlocked = false;

	static boolean firstHintShown = false;

	/**
	 * drawFrame sets 0 at the start of each frame, 1 once the first hint has passed and 2 once
	 * both hints have passed.
	 */
	public static byte shootoutHintStep;

	public static boolean fromShootout;

	public static boolean shootoutWon;

	public static boolean gameOver;

	static boolean optionDisabled[] = new boolean[5];

	static int levelTime = 0;

	static int levelBonus = 0;

	static int lastKey = -2;

	static String optionTexts[] = new String[5];

	private final void drawMeter(Graphics graphics) {
		// The outline is 7 wide and 40 tall. The 6-wide, 8-tall bars fit inside it.
		graphics.drawRect(4, 136, 7, 40);
		// shotPower is not cleared here, so charging fills the meter within five frames and it
		// stays full until resetKick.
		if (charging)
			++shotPower;
		if (shotPower >= 5)
			shotPower = 5;
		// shotPower is capped at 5, so at most six steps are drawn. Red runs 0x33 * idx, reaching
		// 0xFF at 5. Bar idx sits at y 137 + (5 - idx) * 8, so 1 is at 169 and 5 at 137. Step 0
		// has zero height.
		for (int idx = 0; idx <= shotPower; ++idx) {
			graphics.setColor(0x33 * idx, 0, 0);
			graphics.fillRect(5, 137 + (5 - idx) * 8, 6, idx == 0 ? 0 : 8);
		}
	}

	private final void drawAnswerPanel(Graphics graphics) { // desenare panel
		                                                    // raspuns
		graphics.setColor(0, 0, 0);
		// Draws a grid with two columns (x 150–158 and 158–166) and five rows 8 pixels apart from
		// y 135 to 175, one cell per kick.
		graphics.drawRect(150, 135, 16, 40);
		graphics.drawLine(158, 135, 158, 175);
		graphics.drawLine(150, 143, 166, 143);
		graphics.drawLine(150, 151, 166, 151);
		graphics.drawLine(150, 159, 166, 159);
		graphics.drawLine(150, 167, 166, 167);
		// Kicks fill the grid from the bottom up: even idx goes in the left column, odd idx in the
		// right, and the row is idx / 2. For example, idx 3 gives tx 159 and ty 168 - 8 = 160.
		for (int idx = 0; idx < kickNumber; ++idx) {
			int startX = 0;
			int startY = 0;
			int tx, ty;
			if (idx % 2 == 0) {
				tx = 151;
				ty = 168 - (idx / 2) * 8;
			} else {
				tx = 159;
				ty = 168 - (idx / 2) * 8;
			}
			// A mark of 0 draws nothing, so unplayed cells stay empty.
			switch (resultMarks[idx]) {
			case 1:
				drawLabel(graphics, 0, tx, ty, "o", 0);
				break;
			case 2:
				drawLabel(graphics, 0, tx, ty, "x", 0);
				break;
			}
		}
		drawLabel(graphics, 0, 158, 177, (new StringBuffer()).append("")
				.append(playerGoals).append("-").append(opponentGoals)
				.toString(), 2);
	}

	/**
	 * These are the same start values as the field initializers. A new round starts idle at
	 * kickStep -1.
	 */
	private final static void resetKick() {
		kickerFrame = 0;
		keeperFrame = 1;
		ballFrame = 6;
		shotPower = 0;
		keeperX = 77;
		keeperY = 81;
		ballX = 86;
		ballY = 144;
		ballDx = 0;
		ballDy = 0;
		kickStep = -1;
		kickResolved = false;
		keeperChoice = 0;
		shotChoice = 0;
	}

	private final static int getPlayerScore() {
		return playerGoals;
	}

	private final static int getOpponentScore() {
		return opponentGoals;
	}

	/**
	 * True only when shotType is 1 and keeperChoice differs from shotChoice. The ternary binds
	 * looser than ||, so either of the other conditions gives false.
	 */
	private final static boolean isGoal() {
		return keeperChoice == shotChoice || shotType != 1 ? false : true;
	}

	private final void drawFrame(Graphics graphics) {
		// i1 becomes 1 only on the frame where step 24 builds a result message. The message is
		// then drawn at the end of this method.
		int i1 = 0;
		String message = ""; // mesaj raspuns
		try {
			// Each frame takes at least 80 ms, which sets the speed of the kick animation.
			Thread.sleep(80);
		} catch (Exception exception) {
		}
		shootoutHintStep = 0;
		subtitleText = "";
		titleText = shootoutBackLabel;
		// A reset paints the background and clears setupDone, so the next call runs the setup
		// branch again.
		if (resetPending) { // a intrat in încarcare background
			flushBackground(graphics);
			resetPending = false;
			setupDone = false;
			return;
		}
		// First pass: the 176x204 buffer is created only once, the background is painted into it
		// and the image reference is dropped before the GC request, and both sprites are loaded.
		if (!setupDone) {
			try {
				background = Image.createImage("/desBkg.png");
			} catch (Exception exception) {
			}
			if (buffer == null) {
				buffer = Image.createImage(176, 204);
				bufferGraphics = buffer.getGraphics();
			}
			bufferGraphics.drawImage(background, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			background = null;
			System.gc();
			gameDataA = new Sprite();
			gameDataA.load("pen_p", 1, 1, true, true, true);
			cursorSprite = new Sprite();
			cursorSprite.load("pen_g", 1, 1, true, true, true);
			if (shootoutReturnState == 8) {
				titleText = getString(80);
				shootoutBackLabel = titleText;
			}
			gameOver = false;
			setupDone = true;
			// The setup frame only shows the buffer. The hints start on the following call.
			graphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
			return;
		}
		// Each intro message takes a whole frame and returns. The first shows before any result
		// and the second before the second result. shootoutHintStep records which stage was reached.
		if (!firstHintShown && kickNumber == 0) {
			graphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawText(canvasGraphics, getString(70), 1, 101);
			firstHintShown = true;
			return;
		}
		shootoutHintStep = 1;
		if (!secondHintShown && kickNumber == 1) {
			graphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawText(canvasGraphics, getString(71), 1, 101);
			secondHintShown = true;
			return;
		}
		shootoutHintStep = 2; 
		graphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		++fadeAlpha;
		// fadeAlpha goes up once per frame, so while idle the key labels 1, 2, 3, 4, 6 and the
		// triangle blink every other frame. The triangle sits near y 160 on even kicks and near y
		// 113 on odd ones.
		if (fadeAlpha % 2 == 0 && kickStep < 0) { // draw key labels
			drawLabel(graphics, 0, 30, 66, "1",0);
			drawLabel(graphics, 0, 87, 66, "2",2);
			drawLabel(graphics, 0, 143, 66, "3",1);
			drawLabel(graphics, 0, 30, 100, "4",0);
			drawLabel(graphics, 0, 143, 100, "6",1);
			if (kickNumber % 2 == 0) {
				graphics.drawLine(70, 160, 78, 160);
				graphics.drawLine(78, 160, 74, 156);
				graphics.drawLine(74, 156, 70, 160);
			} else {
				graphics.drawLine(84, 113, 92, 113);
				graphics.drawLine(92, 113, 88, 109);
				graphics.drawLine(88, 109, 84, 113);
			}
		}
		switch (kickStep) {
		default:
			break;

		case -1:
			kickerFrame = 0;
			keeperFrame = 1;
			if (kickNumber % 2 == 0) {
				// The idle header uses string 73 on even kicks and string 72 on odd ones.
				drawLabel(graphics, 1, 88, 5, getString(73), 2);
				break;
			}
			drawLabel(graphics, 1, 88, 5, getString(72), 2);
			break;

		// Steps 0, 1 and 3 each advance one per frame. Step 2 holds kicker frame 2 for as long as
		// charging is set.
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
			// Maps keeperChoice to a dive frame: 1 and 4 give 2, 3 and 6 give 3, 2 gives 4. Any
			// other value keeps frame 0 from step 3.
			switch (keeperChoice) {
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
			}
			// continues with the movement below

		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			// Steps 4 to 10 are seven frames. Each frame moves the ball by ballDx and ballDy, and
			// moves the keeper by frame: frame 2 goes 5 px left, frame 3 goes 5 px right, frame 4
			// goes 2 px up. Choices 1 and 3 also rise 3 px per frame. For example, choice 1 moves
			// the keeper from 77,81 to 42,60.
			ballX += ballDx;
			ballY += ballDy;
			switch (keeperFrame) {
			case 1:
				keeperY = 76;
				break;

			case 2:
				keeperX -= 5;
				if (keeperChoice == 1)
					keeperY -= 3;
				break;

			case 3:
				keeperX += 5;
				if (keeperChoice == 3)
					keeperY -= 3;
				break;

			case 4:
				keeperY -= 2;
				break;
			}
			kickerFrame = 4;
			kickStep++;
			break;

		case 11:
		case 12:
			// For shotType 2 with shotChoice other than 2, steps 11 and 12 move the ball with its
			// vertical direction reversed.
			if (shotType == 2 && shotChoice != 2) {
				ballX += ballDx;
				ballY -= ballDy;
			}// hand moves
			// continues with the face and pose below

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
			if (kickStep >= 9) {// face shows the result
				// The kicker's face alternates every two frames (fadeAlpha % 4): 6 and 7 after a
				// miss, 5 and 4 after a goal.
				if (!isGoal())
					kickerFrame = fadeAlpha % 4 < 2 ? 6 : 7;
				else
					kickerFrame = fadeAlpha % 4 < 2 ? 5 : 4;
			}
			// On a save, the keeper holds pose 5 and the ball is pinned at keeper +8,+4 on every
			// frame.
			if (keeperChoice == shotChoice && shotType == 1) {
				keeperFrame = 5;
				keeperY = 73;
				ballX = keeperX + 8;
				ballY = keeperY + 4;
			} else {
				keeperFrame = 0;
				keeperY = 81;
			}
			kickStep++;
			break;

		case 24:
			// Step 24 moves on to 25 in the same frame by falling through. kickResolved makes the
			// scoring block run once per kick.
			kickStep++; 
			if (!kickResolved) {
				// resultMarks holds 10 entries, so a result is stored only while kickNumber is
				// 0..9. An even count credits playerGoals and an odd count credits opponentGoals.
				if (kickNumber <= 9) {
					resultMarks[kickNumber] = isGoal() ? 1 : 2;
					if (isGoal()) {
						if (kickNumber % 2 == 0)
							playerGoals++;
						else
							opponentGoals++;
					}
				}
				// For the player's kick, the message is the goal or miss text (string 62 or 63)
				// followed by string 64 and the score.
				if (kickNumber % 2 == 0) {
					String label = isGoal() ? getString(62)
							: getString(63);
					
					String stats = (new StringBuffer()).append("")
							.append(getPlayerScore()).append("-")
							.append(getOpponentScore()).toString();
					
					message = (new StringBuffer()).append(label).append("|")
							.append(getString(64)).append(": ").append(stats)
							.toString();
					i1 = 1;
				} else {
					String label = (new StringBuffer()).append("")
							.append(getPlayerScore()).append("-")
							.append(getOpponentScore()).toString();
					message = "";
					// For the opponent's kick, the message text depends on shotType: 1 gives a
					// save or goal text, while 2 and 3 share string 74.
					switch (shotType) {
					default:
						break;

					case 1:
						message = !isGoal() ? getString(65) : getString(66);
						break;

					case 2:
					case 3:
						message = getString(74);
						break;

					}
					// On the last slot with a tied score, the oldest two results are dropped and
					// the game goes on. Entries 2..9 move to 0..7, slots 8 and 9 clear, and
					// kickNumber falls to 7, so one more pair is played.
					if (kickNumber == 9)
						if (playerGoals == opponentGoals) {
							for (int k = 0; k <= 7; k++)
								resultMarks[k] = resultMarks[k + 2];

							resultMarks[8] = 0;
							resultMarks[9] = 0;
							kickNumber = 7;
						} else if (playerGoals < opponentGoals)
							message = (new StringBuffer()).append(message)
									.append("|").append(getString(69))
									.append("|").append(getString(64))
									.append(": ").append(label).toString();
						else
							message = (new StringBuffer()).append(message)
									.append("|").append(getString(68))
									.append("|").append(getString(64))
									.append(": ").append(label).toString();
					else
						message = (new StringBuffer()).append(message)
								.append("|").append(getString(64)).append(": ")
								.append(label).toString();
					i1 = 1;
				}
				kickResolved = true;
				// pendingNextQuestion is also set after the tie rollback, because kickNumber has
				// dropped from 9 to 7.
				if (kickNumber < 9) // daca nu e ultima intrebare
					pendingNextQuestion = true;
			}
		case 25:
			// kickNumber can still be 9 here only when the scores differ. Then the game ends and
			// kickStep moves to 26, which falls to the default case on later frames. Without that,
			// step 25 repeats without advancing.
			if (kickNumber == 9) {
				gameOver = true;
				if (shootoutReturnState == 5) {
					// A tie cannot reach this line, so shootoutWon is true exactly when the player
					// leads. Options 1 to 4 are re-enabled and the selection is cleared.
					shootoutWon = getPlayerScore() >= getOpponentScore();
					fromShootout = true;
					if (shootoutWon)
						subState = 8;
					else
						subState = 8;

					optionDisabled[1] = false;
					optionDisabled[2] = false;
					optionDisabled[3] = false;
					optionDisabled[4] = false;
					selectedStop = 0;
					selectionLocked = false;
				}
				kickStep++;
			}
			break;
		}
		// The keeper and ball place calls swap order when the choices match. The kicker always
		// goes at 57,89.
		if (keeperChoice == shotChoice) {
			cursorSprite.place(keeperFrame, keeperX, keeperY, 0);
			cursorSprite.place(ballFrame, ballX, ballY, 0);
		} else {
			cursorSprite.place(ballFrame, ballX, ballY, 0);
			cursorSprite.place(keeperFrame, keeperX, keeperY, 0);
		}
		gameDataA.place(kickerFrame, 57, 89, 0);
		// Only the player's kicks show the power meter.
		if (kickNumber % 2 == 0)
			drawMeter(graphics);
		drawAnswerPanel(graphics);
		// The result message appears only on its resolve frame, and drawing is then cleared.
		if (i1 != 0) {
			drawText(graphics, message, 1, 101);
			drawing = false;
		}
		return;
	}

	private static final void drawSelector() {
		// Each of stops 1 to 4 is a 26-pixel row starting at y 65; stop 3, for example, spans y
		// 117 to 143. Icons go at x 0 and 117. Dark lines mark the top and bottom edges, and light
		// lines sit one pixel inside them.
		canvasGraphics.drawImage(leftIcon, 0, 65 + 26 * (selectedStop - 1), Graphics.TOP | Graphics.LEFT);
		canvasGraphics.drawImage(rightIcon, 117, 65 + 26 * (selectedStop - 1),
				20);
		canvasGraphics.setColor(0x7B4A91);
		canvasGraphics.drawLine(8, 65 + 26 * (selectedStop - 1), 116, 65 + 26
				* (selectedStop - 1));
		canvasGraphics.drawLine(8, 91 + 26 * (selectedStop - 1), 116, 91 + 26
				* (selectedStop - 1));
		canvasGraphics.setColor(0xF7E7FF);
		canvasGraphics.drawLine(7, 66 + 26 * (selectedStop - 1), 117, 66 + 26
				* (selectedStop - 1));
		canvasGraphics.drawLine(7, 90 + 26 * (selectedStop - 1), 117, 90 + 26
				* (selectedStop - 1));
	}

	private static final void drawStops() {
		if (selectedStop > 0) { // daca selectat vreo optiune
			// Stops 1 to 4 are answer rows. Stops 5 to 8 are markers along the bottom at y 173.
			if (selectedStop > 0 && selectedStop < 5) {// selectat optiunile
				// a,b,c,d
				if (isInfoMode()) {
					// In info mode the selector is drawn three times under three clips: the band
					// above y 82, the columns left of x 105, and the rows from y 170 down. Only
					// those regions receive it.
					canvasGraphics.setClip(0, 0, 200, 82);
					drawSelector();
					canvasGraphics.setClip(0, 0, 105, 204);
					drawSelector();
					canvasGraphics.setClip(0, 170, 200, 204);
					drawSelector();
				} else if (isSelectMode()) {
					// In select mode, drawing is clipped to x below 117. Stop 1 also gets a pass
					// limited to the top 75 rows.
					if (selectedStop == 1) {
						canvasGraphics.setClip(0, 0, 200, 75);
						drawSelector();
					}
					canvasGraphics.setClip(0, 0, 117, 204);
					drawSelector();
				} else
					drawSelector();
			} else {
				canvasGraphics.setClip(0, 0, 176, 204);
				// textY is used as the x position of the bottom marker. -100 means no marker, and
				// the right icon sits 28 pixels after the left one.
				int textY = -100;
				switch (selectedStop) {
				case 5:
					textY = 7;
					break;

				case 6:
					textY = 47;
					break;

				case 7:
					textY = 92;
					break;

				case 8:
					textY = 132;
					break;
				}
				if (textY != -100) {
					canvasGraphics.drawImage(leftIcon, textY, 173, Graphics.TOP | Graphics.LEFT);
					canvasGraphics.drawImage(rightIcon, textY + 28, 173, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// The 46x41 box at 130,42 is drawn only when no action is busy, assets are loaded, and
		// either one of the first three answers is done or the bonus is locked with questionIndex
		// at most 8.
		if (!actionBusy && assetsLoaded
				&& (answerDone[0] || answerDone[1] || answerDone[2] ||
						!bonusUnlocked && questionIndex <= 8)) {
			canvasGraphics.setClip(130, 42, 46, 41);
			drawBox(canvasGraphics, 0x189C63, 130, 42, 46, 41);
			canvasGraphics.setColor(0x52426B);
			canvasGraphics.fillRect(134, 46, 38, 33);
			// Stops above 4 show two arrows, each clipped to its own 9x10 cell. Otherwise strings
			// 41 to 44 are stacked 7 pixels apart.
			if (selectedStop > 4) {
				canvasGraphics.setClip(132, 67, 9, 10);
				canvasGraphics.drawImage(arrowImage, 135, 67, Graphics.TOP | Graphics.LEFT);
				canvasGraphics.setClip(165, 67, 9, 10);
				canvasGraphics.drawImage(arrowImage, 159, 67, Graphics.TOP | Graphics.LEFT);
				canvasGraphics.setClip(0, 0, 176, 204);
			} else {
				fillColor(0, 0xff000000, 0xffffffff);
				
				drawLabel(canvasGraphics, 0, 153, 48, getString(41), 2);
				drawLabel(canvasGraphics, 0, 153, 55, getString(42), 2);
				drawLabel(canvasGraphics, 0, 153, 62, getString(43), 2);
				drawLabel(canvasGraphics, 0, 153, 69, getString(44), 2);
				clearFrame();
			}
			switch (selectedStop) {
			case 5:
				// 20 is Graphics.TOP | Graphics.LEFT. Subtracting half the image's width and
				// height centres each icon on 153,62.
				canvasGraphics.drawImage(iconHeight, 153 - iconHeight.getWidth()
						/ 2, 62 - iconHeight.getHeight() / 2, 20);
				break;

			case 6:
				canvasGraphics.drawImage(iconDuration, 153 - iconDuration.getWidth()
						/ 2, 62 - iconDuration.getHeight() / 2, 20);
				break;

			case 7:
				canvasGraphics.drawImage(iconClass, 153 - iconClass.getWidth() / 2, 62
						- iconClass.getHeight() / 2, 20);
				break;

			case 8:
				canvasGraphics.drawImage(iconMemory, 153 - iconMemory.getWidth() / 2, 62
						- iconMemory.getHeight() / 2, 20);
				break;
			}
		}
		// Restores the clip to the full 176x204 screen for later drawing.
		canvasGraphics.setClip(0, 0, 176, 204);
	}

	static boolean swapFlag = false;

	private static final void drawQuestion(Graphics graphics) {
		System.out.println("Question number: " + currentCode);
		int textWidth = 10;
		// Each call clears compareFlag, levelBonus and lastKey and marks the question as ready.
		compareFlag = false;
		clearFrame();
		levelBonus = 0;
		lastKey = -2;
		questionReady = true;
		// The question number and kit are drawn only when animFrame and lifelineCounts[0] are both
		// 0.
		if (animFrame == 0 && lifelineCounts[0] == 0) {
			drawNumber(graphics, 128, 80, currentCode);// draw question number
			drawKit(graphics, currentCode);
			if (!compareFlag)
				levelTime = measureText(optionTexts[0], 21, 1);
			// The question text from answerBuffers[1] is wrapped only when levelTime is at most 5.
			// After it is written, compareFlag is set.
			if (levelTime <= 5) {
				String text = new String(answerBuffers[1]);
				clearFrame();
				System.out.println("scriu intrebarea");
				drawWrapped(graphics, text, 6, textWidth, 1, true);
				compareFlag = true;
			}
		} else if (animFrame != 0) {
			fillColor(1, 0xff000000, 0xff0099ff);
			// For a nonzero animFrame, the text is built from strings 56, 57 and 58 with
			// animFrame, but only measured. The wrapped output is still answerBuffers[1], at width
			// 10 - 5 = 5.
			String text = new String((new StringBuffer())
					.append(getString(56)).append(" ").append(getString(57))
					.append(animFrame).append(",").append(getString(58))
					.toString());
			try {
				measureText(text, 21, 1);
			} catch (Exception indexoutofexception) {
				System.out.println("aici aparea IndexOutOfBounds");
			}
			
			drawWrapped(graphics, new String(answerBuffers[1]), 6, textWidth - 5,
					1, true);
			clearFrame();
		}
	}

	private static final void buildBuffer() {
		// Failures in either load call are printed, and the buffer is still drawn from whatever
		// images exist.
		try {
			loadAssets();
			loadPanels();
		} catch (Exception exception) {
			System.out.println("auauauauauauaua");
		}
		// desenare background meniu
		bufferGraphics.drawImage(floorImage, 0, 167, Graphics.TOP | Graphics.LEFT);
		try {
			Image bkgImage = Image.createImage("/bkground_03.png");
			bufferGraphics.drawImage(bkgImage, 0, 43, Graphics.TOP | Graphics.LEFT);
			Image bkgImage2 = Image.createImage("/bkground_02.png");
			bufferGraphics.drawImage(bkgImage2, 121, 37, Graphics.TOP | Graphics.LEFT);
			bkgImage = null;
			bkgImage2 = null;
			System.gc();
		} catch (Exception e) {
			System.out.println("gagagag" + e);
		}

		// The floor is painted again after the two background images, so it ends up above them
		// where they overlap.
		bufferGraphics.drawImage(floorImage, 0, 167, Graphics.TOP | Graphics.LEFT);
		bufferGraphics.drawImage(questionImage, 0, 65, Graphics.TOP | Graphics.LEFT);

		bufferGraphics.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		bufferGraphics.drawImage(titleImage, 133, 5, Graphics.TOP | Graphics.LEFT);
		try {
			drawIcon(bufferGraphics, false, 0);
		} catch (Exception exception2) {
			System.out.println("aaaaaaaaaaaaaaaaaaaa" + exception2);
		}
		// Setting setupDone makes drawFrame skip its own setup branch on its next call.
		resetPending = false;
		setupDone = true;// buffer builded;

	}

}
