import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * <p>
 * Ecranul de joc
 * </p>
 */
public final class GameScreen extends GameCanvas implements Runnable {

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

	public static String exportText;

	public static boolean exportReady = false;

	static int subState = 0;

	static boolean selectionLocked = false;

	static int answerState = 0;

	public static boolean questionReady;

	static int fadeAlpha = 0;

	static Image hintImage = null;

	static Image selectImage = null;

	static StringBuffer[] answerBuffers = new StringBuffer[10];

	static Sprite gameDataA = null;

	static Sprite cursorSprite = null;

	static String placeholder = new String("DUMMY");

	static int faceIndex = 0;

	static int bodyIndex = 1;

	static int armIndex = 6;

	static int meterLevel = 0;

	static String playerName;

	static boolean arraycopyFlag = false;

	static int choice = 0;

	static byte stateByte = 0;

	static int comboStreak = 0;

	static int recordIndex = 0;

	static boolean compareFlag = false;

	static byte cMode = 1;

	static byte bufferSize = 16;

	static int scores[] = { 0, 0, 0, 0 };

	static int figureX = 77 ;

	static int figureY = 81;

	static int fireKey = 86;

	static int handY = 144;

	static int handDx = 0;

	static int handDy = 0;

	static boolean imageFlag = false;

	static int animStep = -1;

	static boolean answerShown = false;

	static boolean playerFlag = false;

	static int exitTarget = -1;

	static boolean closeFlag = false;

	static int actionQueue[] = new int[10];

	static boolean answerPending;

	static int answerCount;

	static boolean timeFlag = true;

	static boolean awaitingInput = false;

	static int comboMultiplier = 0;

	static boolean optionBChosen = false;

	static int clickCount = 0;

	static boolean bonusUnlocked = false;

	static boolean introDone = false;

	public static byte choiceIndex;

	public static boolean autoPlay;

	public static boolean confirmed;

	public static boolean confirmAccepted;

	static boolean optionDisabled[] = new boolean[5];

	static int levelTime = 0;

	static int levelBonus = 0;

	static int lastKey = -2;

	static String optionTexts[] = new String[5];

	private final void drawMeter(Graphics graphics) {
		graphics.drawRect(4, 136, 7, 40);
		// The meter rises one step per frame while input is awaited.
		if (awaitingInput)
			++meterLevel;
		if (meterLevel >= 5)
			meterLevel = 5;
		// meterLevel is capped at 5, so at most six steps are drawn. Red runs 0x33 * idx, reaching
		// 0xFF at 5. Bar idx sits at y 137 + (5 - idx) * 8, so 1 is at 169 and 5 at 137. Step 0
		// has zero height.
		for (int idx = 0; idx <= meterLevel; ++idx) {
			graphics.setColor(0x33 * idx, 0, 0);
			graphics.fillRect(5, 137 + (5 - idx) * 8, 6, idx == 0 ? 0 : 8);
		}
	}

	private final void drawAnswerPanel(Graphics graphics) { // desenare panel
		                                                    // raspuns
		graphics.setColor(0, 0, 0);
		graphics.drawRect(150, 135, 16, 40);
		graphics.drawLine(158, 135, 158, 175);
		graphics.drawLine(150, 143, 166, 143);
		graphics.drawLine(150, 151, 166, 151);
		graphics.drawLine(150, 159, 166, 159);
		graphics.drawLine(150, 167, 166, 167);
		for (int idx = 0; idx < answerCount; ++idx) {
			int startX = 0;
			int startY = 0;
			int tx, ty;
			// Even entries go in the left column (x 151) and odd entries in the right (x 159),
			// filling 8-pixel rows upward from y 168. Entry 3 lands at (159, 160) and entry 9 at
			// (159, 136), the top of the 40-pixel grid.
			if (idx % 2 == 0) {
				tx = 151;
				ty = 168 - (idx / 2) * 8;
			} else {
				tx = 159;
				ty = 168 - (idx / 2) * 8;
			}
			switch (actionQueue[idx]) {
			case 1:
				drawLabel(graphics, 0, tx, ty, "o", 0);
				break;
			case 2:
				drawLabel(graphics, 0, tx, ty, "x", 0);
				break;
			}
		}
		drawLabel(graphics, 0, 158, 177, (new StringBuffer()).append("")
				.append(comboMultiplier).append("-").append(clickCount)
				.toString(), 2);
	}

	/**
	 * These are the same start values as the field initializers. A new round starts idle at
	 * animStep -1.
	 */
	private final static void resetState() {
		faceIndex = 0;
		bodyIndex = 1;
		armIndex = 6;
		meterLevel = 0;
		figureX = 77;
		figureY = 81;
		fireKey = 86;
		handY = 144;
		handDx = 0;
		handDy = 0;
		animStep = -1;
		answerShown = false;
		choice = 0;
		comboStreak = 0;
	}

	private final static int getComboMultiplier() {
		return comboMultiplier;
	}

	private final static int getClickCount() {
		return clickCount;
	}

	/**
	 * True only when answerState is 1 and choice differs from comboStreak. The ternary binds
	 * looser than ||, so either of the other conditions gives false.
	 */
	private final static boolean isCorrect() {
		return choice == comboStreak || answerState != 1 ? false : true;
	}

	private final void drawFrame(Graphics graphics) {
		int i1 = 0;
		String message = ""; // mesaj raspuns
		try {
			// The 80 ms sleep paces each frame.
			Thread.sleep(80);
		} catch (Exception exception) {
		}
		choiceIndex = 0;
		subtitleText = "";
		titleText = exportText;
		// After the flush, setupDone is cleared so the next frame rebuilds the buffer before
		// anything else is drawn.
		if (resetPending) { // a intrat in încarcare background
			flushBackground(graphics);
			resetPending = false;
			setupDone = false;
			return;
		}
		if (!setupDone) {
			try {
				background = Image.createImage("/desBkg.png");
			} catch (Exception exception) {
			}
			// The 176x204 buffer is made once and reused. The background is drawn into it and then
			// dropped, so only the buffer stays in memory.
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
			if (exitTarget == 8) {
				titleText = getString(80);
				exportText = titleText;
			}
			confirmAccepted = false;
			setupDone = true;
			graphics.drawImage(buffer, 0, 0, 20);
			return;
		}
		// Each intro message takes a whole frame and returns. The first shows before any result
		// and the second before the second result. choiceIndex records which stage was reached.
		if (!introDone && answerCount == 0) {
			graphics.drawImage(buffer, 0, 0, 20);
			drawText(canvasGraphics, getString(70), 1, 101);
			introDone = true;
			return;
		}
		choiceIndex = 1;
		if (!optionBChosen && answerCount == 1) {
			graphics.drawImage(buffer, 0, 0, 20);
			drawText(canvasGraphics, getString(71), 1, 101);
			optionBChosen = true;
			return;
		}
		choiceIndex = 2; 
		graphics.drawImage(buffer, 0, 0, 20);
		// fadeAlpha counts frames. Even frames draw the key labels, so they blink while no
		// animation runs.
		++fadeAlpha;
		if (fadeAlpha % 2 == 0 && animStep < 0) { // draw key labels
			drawLabel(graphics, 0, 30, 66, "1",0);
			drawLabel(graphics, 0, 87, 66, "2",2);
			drawLabel(graphics, 0, 143, 66, "3",1);
			drawLabel(graphics, 0, 30, 100, "4",0);
			drawLabel(graphics, 0, 143, 100, "6",1);
			// The marker triangle points to a different spot for even and odd turns.
			if (answerCount % 2 == 0) {
				graphics.drawLine(70, 160, 78, 160);
				graphics.drawLine(78, 160, 74, 156);
				graphics.drawLine(74, 156, 70, 160);
			} else {
				graphics.drawLine(84, 113, 92, 113);
				graphics.drawLine(92, 113, 88, 109);
				graphics.drawLine(88, 109, 84, 113);
			}
		}
		switch (animStep) {
		default:
			break;

		case -1:
			faceIndex = 0;
			bodyIndex = 1;
			if (answerCount % 2 == 0) {
				drawLabel(graphics, 1, 88, 5, getString(73), 2);
				break;
			}
			drawLabel(graphics, 1, 88, 5, getString(72), 2);
			break;

		case 0:
			faceIndex = 0;
			bodyIndex = 0;
			animStep++;
			break;

		case 1:
			faceIndex = 1;
			bodyIndex = 0;
			animStep++;
			break;

		case 2:
			faceIndex = 2;
			bodyIndex = 0;
			// The animation holds at this step until input is no longer awaited.
			if (!awaitingInput)
				animStep++;
			break;

		case 3:
			faceIndex = 3;
			bodyIndex = 0;
			animStep++;
			break;

		case 4:
			switch (choice) {
			case 1:
				bodyIndex = 2;
				break;

			case 2:
				bodyIndex = 4;
				break;

			case 3:
				bodyIndex = 3;
				break;

			case 4:
				bodyIndex = 2;
				break;

			case 6:
				bodyIndex = 3;
				break;
			}
			// continues with the movement below

		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			fireKey += handDx;
			handY += handDy;
			switch (bodyIndex) {
			case 1:
				figureY = 76;
				break;

			case 2:
				figureX -= 5;
				if (choice == 1)
					figureY -= 3;
				break;

			case 3:
				figureX += 5;
				if (choice == 3)
					figureY -= 3;
				break;

			case 4:
				figureY -= 2;
				break;
			}
			faceIndex = 4;
			animStep++;
			break;

		case 11:
		case 12:
			if (answerState == 2 && comboStreak != 2) {
				fireKey += handDx;
				handY -= handDy;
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
			if (animStep >= 9) {// face shows the result
				if (!isCorrect())
					faceIndex = fadeAlpha % 4 < 2 ? 6 : 7;
				else
					faceIndex = fadeAlpha % 4 < 2 ? 5 : 4;
			}
			// This pose sets the hand relative to the figure, so it overrides the hand movement
			// done above.
			if (choice == comboStreak && answerState == 1) {
				bodyIndex = 5;
				figureY = 73;
				fireKey = figureX + 8;
				handY = figureY + 4;
			} else {
				bodyIndex = 0;
				figureY = 81;
			}
			animStep++;
			break;

		case 24:
			animStep++; 
			if (!answerShown) {
				// actionQueue holds 10 entries, so a result is stored only while answerCount is
				// 0..9. An even count credits comboMultiplier and an odd count credits clickCount.
				if (answerCount <= 9) {
					actionQueue[answerCount] = isCorrect() ? 1 : 2;
					if (isCorrect()) {
						if (answerCount % 2 == 0)
							comboMultiplier++;
						else
							clickCount++;
					}
				}
				if (answerCount % 2 == 0) {
					String label = isCorrect() ? getString(62)
							: getString(63);
					
					String stats = (new StringBuffer()).append("")
							.append(getComboMultiplier()).append("-")
							.append(getClickCount()).toString();
					
					message = (new StringBuffer()).append(label).append("|")
							.append(getString(64)).append(": ").append(stats)
							.toString();
					i1 = 1;
				} else {
					String label = (new StringBuffer()).append("")
							.append(getComboMultiplier()).append("-")
							.append(getClickCount()).toString();
					message = "";
					switch (answerState) {
					default:
						break;

					case 1:
						message = !isCorrect() ? getString(65) : getString(66);
						break;

					case 2:
					case 3:
						message = getString(74);
						break;

					}
					// On the last slot with a tied score, the oldest two results are dropped and
					// the game goes on. Entries 2..9 move to 0..7, slots 8 and 9 clear, and
					// answerCount falls to 7, so one more pair is played.
					if (answerCount == 9)
						if (comboMultiplier == clickCount) {
							for (int k = 0; k <= 7; k++)
								actionQueue[k] = actionQueue[k + 2];

							actionQueue[8] = 0;
							actionQueue[9] = 0;
							answerCount = 7;
						} else if (comboMultiplier < clickCount)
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
				answerShown = true;
				if (answerCount < 9) // daca nu e ultima intrebare
					exportReady = true;
			}
		// Case 24 has no break, so this runs in the same frame that records the result.
		case 25:
			if (answerCount == 9) {
				confirmAccepted = true;
				if (exitTarget == 5) {
					// Score pairs are compared only after the tenth result. A tie never reaches
					// here, because it was reset to 7 above.
					confirmed = getComboMultiplier() >= getClickCount();
					autoPlay = true;
					if (confirmed)
						subState = 8;
					else
						subState = 8;

					// Options 1 to 4 are enabled again and the selection is cleared, so the next
					// screen starts unselected.
					optionDisabled[1] = false;
					optionDisabled[2] = false;
					optionDisabled[3] = false;
					optionDisabled[4] = false;
					selectedStop = 0;
					selectionLocked = false;
				}
				animStep++;
			}
			break;
		}
		// Draw order sets the overlap. On this branch the arm is placed after the body, so it lies
		// on top; otherwise the body covers the arm.
		if (choice == comboStreak) {
			cursorSprite.place(bodyIndex, figureX, figureY, 0);
			cursorSprite.place(armIndex, fireKey, handY, 0);
		} else {
			cursorSprite.place(armIndex, fireKey, handY, 0);
			cursorSprite.place(bodyIndex, figureX, figureY, 0);
		}
		gameDataA.place(faceIndex, 57, 89, 0);
		if (answerCount % 2 == 0)
			drawMeter(graphics);
		drawAnswerPanel(graphics);
		// A result message was built this frame. It is drawn once, and drawing is turned off.
		if (i1 != 0) {
			drawText(graphics, message, 1, 101);
			drawing = false;
		}
		return;
	}

	private static final void drawSelector() {
		// Stops 1 to 4 are 26 pixels apart, starting at y 65. selectedStop must be 1..4 here, or
		// the selector is drawn off the list.
		canvasGraphics.drawImage(leftIcon, 0, 65 + 26 * (selectedStop - 1), 20);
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
			if (selectedStop > 0 && selectedStop < 5) {// selectat optiunile
				// a,b,c,d
				if (isInfoMode()) {
					// The three clips together cover y < 82, x < 105 and y ≥ 170. The selector is
					// drawn everywhere except the area right of x 105 between y 82 and 170.
					canvasGraphics.setClip(0, 0, 200, 82);
					drawSelector();
					canvasGraphics.setClip(0, 0, 105, 204);
					drawSelector();
					canvasGraphics.setClip(0, 170, 200, 204);
					drawSelector();
				} else if (isSelectMode()) {
					if (selectedStop == 1) {
						// Stop 1 is also drawn full width above y 75. Everything else is clipped
						// to x < 117.
						canvasGraphics.setClip(0, 0, 200, 75);
						drawSelector();
					}
					canvasGraphics.setClip(0, 0, 117, 204);
					drawSelector();
				} else
					drawSelector();
			} else {
				canvasGraphics.setClip(0, 0, 176, 204);
				// Stops 5 to 8 map to x positions on the bottom row at y 173. -100 marks any other
				// stop, and then no arrows are drawn.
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
					canvasGraphics.drawImage(leftIcon, textY, 173, 20);
					canvasGraphics.drawImage(rightIcon, textY + 28, 173, 20);
				}
			}
		}
		if (!actionBusy && assetsLoaded
				&& (answerDone[0] || answerDone[1] || answerDone[2] ||
						!bonusUnlocked && bufferSize <= 8)) {
			canvasGraphics.setClip(130, 42, 46, 41);
			drawBox(canvasGraphics, 0x189C63, 130, 42, 46, 41);
			canvasGraphics.setColor(0x52426B);
			canvasGraphics.fillRect(134, 46, 38, 33);
			// Stops 5 to 8 show arrows and the icon for that stop centred on (153, 62). Lower
			// stops show the four text labels.
			if (selectedStop > 4) {
				canvasGraphics.setClip(132, 67, 9, 10);
				canvasGraphics.drawImage(arrowImage, 135, 67, 20);
				canvasGraphics.setClip(165, 67, 9, 10);
				canvasGraphics.drawImage(arrowImage, 159, 67, 20);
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
		// The full-screen clip is restored for later drawing.
		canvasGraphics.setClip(0, 0, 176, 204);
	}

	static boolean swapFlag = false;

	private static final void drawQuestion(Graphics graphics) {
		System.out.println("Question number: " + currentCode);
		int textWidth = 10;
		compareFlag = false;
		clearFrame();
		levelBonus = 0;
		lastKey = -2;
		questionReady = true;
		if (animFrame == 0 && lifelineCounts[0] == 0) {
			drawNumber(graphics, 128, 80, currentCode);// draw question number
			drawKit(graphics, currentCode);
			if (!compareFlag)
				levelTime = measureText(optionTexts[0], 21, 1);
			if (levelTime <= 5) {
				String text = new String(answerBuffers[1]);
				clearFrame();
				System.out.println("scriu intrebarea");
				drawWrapped(graphics, text, 6, textWidth, 1, true);
				compareFlag = true;
			}
		} else if (animFrame != 0) {
			fillColor(1, 0xff000000, 0xff0099ff);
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
		// Load failures are only printed. The buffer is still built, and setupDone is set either
		// way.
		try {
			loadAssets();
			loadPanels();
		} catch (Exception exception) {
			System.out.println("auauauauauauaua");
		}
		// desenare background meniu
		bufferGraphics.drawImage(floorImage, 0, 167, 20);
		try {
			Image bkgImage = Image.createImage("/bkground_03.png");
			bufferGraphics.drawImage(bkgImage, 0, 43, 20);
			Image bkgImage2 = Image.createImage("/bkground_02.png");
			bufferGraphics.drawImage(bkgImage2, 121, 37, 20);
			bkgImage = null;
			bkgImage2 = null;
			System.gc();
		} catch (Exception e) {
			System.out.println("gagagag" + e);
		}

		// The floor is drawn again after the background images, so it stays on top of them.
		bufferGraphics.drawImage(floorImage, 0, 167, 20);
		bufferGraphics.drawImage(questionImage, 0, 65, 20);

		bufferGraphics.drawImage(headerImage, 0, 0, 20);
		bufferGraphics.drawImage(titleImage, 133, 5, 20);
		try {
			drawIcon(bufferGraphics, false, 0);
		} catch (Exception exception2) {
			System.out.println("aaaaaaaaaaaaaaaaaaaa" + exception2);
		}
		resetPending = false;
		setupDone = true;// buffer builded;

	}

}
