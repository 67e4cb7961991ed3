import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {

	static boolean runningInBackground = false;
	static int sonatina = 0;
	static boolean redrawMenu = false;
	static boolean clearMainMenu = true;
	static boolean paused;
	static int iTime;
	static boolean gameOver;
	static GameData gameData;
	static byte gameMode = 0;
	static int level;
	static boolean Nose = false;
	static boolean firstFrame = true;
	static byte difficulty = 1;
	static int gFlow = 1;
	static boolean isShown = false;
	static int aState = 0;
	public static boolean updateSeed = true;
	static int keeperFrame = 1;
	static int ioc = 0;
	static int choice = 0;
	static int screen = 0;
	static int loop = -1;
	static boolean isTouch = false;

	static Random rand = new Random();

	/**
	 * Picks the opponent's direction (only when none is set yet) and the
	 * strength of the answer in aState.
	 */
	private static final void computeAnswer() {
		if (choice == 0) {
			// On odd countMusic the direction is -1. Otherwise it is one of 1, 2, 3, 4 or 6,
			// because 5 is bumped to 6.
			choice = countMusic % 2 != 0 ? -1 : Math.abs(rand.nextInt()) % 5 + 1;
			if (choice == 5) {
				choice++;
			}
			switch (ioc) {
			case 0:
				// ioc 0 becomes 1 and falls through to the shared step after the switch.
				ioc = 1;
				break;
			case 1:
				break;
			case 2:
				if (Math.abs(rand.nextInt() % 100) < 40) {
					choice = countMusic % 2 != 0 ? -1 : screen;
				}
				aState = 1;
				return;
			case 3:
				aState = 1;
				return;
			case 4: {
				// Rolls 0..24 give aState 2, rolls 25..35 give aState 3, and rolls 36..40 copy the
				// player's direction. Any other roll forces a different direction.
				int roll = Math.abs(rand.nextInt() % 100);
				if (roll >= 0 && roll < 25) {
					aState = 2;
					return;
				}
				if (roll >= 25 && roll <= 35) {
					aState = 3;
					return;
				}
				if (roll >= 35 && roll <= 40) {
					choice = screen;
					aState = 1;
					return;
				}
				choice = screen;
				/* draw again until the direction differs from the player's */
				while (choice == screen) {
					choice = countMusic % 2 != 0 ? -1 : Math.abs(rand.nextInt()) % 5 + 1;
					if (choice == 5) {
						choice++;
					}
				}
				aState = 1;
				return;
			}
			case 5:
				aState = 3;
				return;
			default:
				return;
			}
			if (Math.abs(rand.nextInt() % 100) < 75) {
				choice = countMusic % 2 != 0 ? -1 : screen;
			}
			aState = 1;
		}
	}

	private static final void fetchAnswer() {
		screen = Math.abs(rand.nextInt()) % 5 + 1;
		if (screen == 5) {
			screen++;
		}
		switch (ioc) {
		case 0:
			if (Math.abs(rand.nextInt() % 100) < 75) {
				screen = choice;
				aState = 1;
				return;
			}
			aState = 1;
			break;
		case 1:
			if (Math.abs(rand.nextInt() % 100) < 75) {
				screen = choice;
				aState = 1;
				return;
			}
			aState = 1;
			return;
		case 2:
			if (Math.abs(rand.nextInt() % 100) < 40) {
				screen = choice;
				aState = 1;
				return;
			}
			aState = 1;
			return;
		case 3:
			aState = 1;
			return;
		case 4:
			aState = 3;
			return;
		case 5:
			aState = 3;
			return;
		}
	}

	private static final void generate_RandomMeasureSetting() {
		// A roll of 0..99 maps to ioc 1..5 at 10%, 20%, 40%, 20% and 10%.
		int random = Math.abs(rand.nextInt() % 100);
		if (random < 10) {
			ioc = 1;		
		} else if (random >= 10 && random < 30) {
			ioc = 2;
		} else if (random >= 30 && random < 70) {
			ioc = 3;
		} else if (random >= 70 && random < 90) {
			ioc = 4;
		} else if (random >= 90) {
			ioc = 5;
		}
	}

	private static final void pl_Answer(int i) {
		// The offset grows with aState: 2 adds 2 and 3 adds 4. For example, i=1 with aState 3
		// gives oA=-10 and polY=-10.
		int numerotriche = 0;
		
		if (aState == 2) {
			numerotriche = 2;
		}
		if (aState == 3) {
			numerotriche += 4;
		}

		switch (i) {
		case 1:
								oA = -6 - numerotriche;
								polY = -10 ;
			break;
		case 2:
								oA = 0;
								polY = -10 - numerotriche;
			break;
		case 3:
								oA = 6 + numerotriche ;
								polY = -10 ; 
			break;
		case 4:
								oA = -6 - numerotriche 	;
								polY = -6 ;
			break;
		case 5:
			// Direction 5 leaves oA and polY unchanged.
			break;
		case 6:
								oA = 6 + numerotriche;
								polY = -6 ;
			break;
		}
	}

	static final byte CHOOSE_ANSWER = 21;

	protected final void keyReleased(int keycode) {

		switch (gFlow) {
	

		case CHOOSE_ANSWER:
			if (!isTouch)
				return;
			switch (countMusic % 2) {
			case 0:
				/* on even turns the key chooses the player's direction */
				isTouch = false;
				loop++;
				switch (keycode) {
				case 0x31:
					screen = 1;
					/* TOP LEFT */
					break;
				case 0x32:
					screen = 2;
					/* TOP */
					break;
				case 0x33:
					screen = 3;
					/* TOP RIGHT */
					break;
				case 0x34:
					screen = 4;
					/* BOTTOM LEFT */
					break;
				case 0x35:
					// Key '5' leaves screen at its previous value.
					break;
				case 0x36:
					screen = 6;
					/* BOTTOM RIGHT */
					break;
				}

				// computeAnswer must run before pl_Answer, because pl_Answer reads the aState it
				// sets.
				computeAnswer();
				pl_Answer(screen);

				switch (choice) {
				case 0:
					break;
				case 1:
					/* TOP LEFT */
					keeperFrame = 3;
					break;
				case 2:
					/* TOP */
					keeperFrame = 5 ;
					break;
				case 3:
					/* TOP RIGHT */
					keeperFrame = 4 ;
					break;
				case 4:
					/* BOTTOM LEFT */
					keeperFrame = 3 ;
					break;
				case 5:
					keeperFrame = 2 ;
					break;
				case 6:
					/* BOTTOM RIGHT */
					keeperFrame = 4 ;
					break;
				}
				// Nose is set when the two directions differ.
				if (choice != screen)
					Nose = true;
				else 
					Nose = false;
				break;
			}
			break;

		default:
			break;
		}
	}

	static int polY = 0, oA = 0;

	static long elapsedTime = 0L;
	static long delTime;

	public final void refresh() {
		if (isShown) {
			isShown = false;
			Display.getDisplay(cMIDlet.instance).setCurrent(this);
		}
		repaint();
	}

	public final void requestDisplay() {
		isShown = true;
	}

	public final void stopGame() {
		gFlow = -1;
	}

	public final void run() {
		
	delTime =  System.currentTimeMillis();
		
		while (gFlow != -1) {
			final long currentTimeMillis = System.currentTimeMillis();

			if (calculate) {
				int elapsedTi = (int) (currentTimeMillis - elapsedTime);
				// On the first pass elapsedTime is 0, so no time is taken off.
				if (elapsedTime == 0L) {
					elapsedTi = 0;
					elapsedTime = System.currentTimeMillis();
				}
				globalTimer -= elapsedTi;
				if (globalTimer < 0L) {
					globalTimer = 0L;
				}
				// The timer is reduced only on passes where calculate has been set again.
				calculate = false;
			}

			elapsedTime = currentTimeMillis;

			// Updates pause while a display switch is pending.
			if (!isShown && updateSeed) {
				updateGame() ;
				repaint();
				serviceRepaints();
			}

			try {
				// A busy wait pads each frame to DELAY ms, so 40 ms gives about 25 frames per
				// second.
				while (System.currentTimeMillis() - currentTimeMillis < DELAY) {
					Thread.yield();
				}
			} catch (final Exception ex) {
			}
		}

		// After gFlow becomes -1, resources are cleaned up and the loader is shown before the
		// MIDlet is destroyed.
		cleanup();
		listener.requestDisplay();
		cMIDlet.instance.destroyApp(true);

	}

	private final void drawSingleChar(final int yOffset, final int yOffset2,
			final int height, final int width, final int xOffset,
			final int clear, final int charRow) {
		setFontColors(1, 0xFF000000, 0xFFFFCC02);

		drawText(canvasGraphics, 1, height, width,
				formatNumber(yOffset), 0);
		setFontColors(1, 0xFF000000, 0xFFFFFFFF);
		wrapText(
				new StringBuffer().append(formatNumber(yOffset2)).append(
						" ").toString(), 29, charRow);
		String string = new String(textLines[charRow]);

		drawTextBlock(canvasGraphics, string, xOffset, clear, 1, false);
	}

	/** Fills the screen with diagonal lines. */
	public final void drawBackground(Graphics graphics) {
		int start = 0;
		graphics.setColor(0x580808);
		// Lines run from the top edge to the right edge, then from the left edge to the bottom
		// edge, 2 pixels apart.
		for (int i = 0; i <= 176; i += 2) {
			graphics.drawLine(i, 0, 176, 176 - i);
		}
		for (int i = 0; i <= 204; i += 2) {
			graphics.drawLine(0, i, 204 - i, 204);
		}
		graphics.setColor(0);
	}

	static int DELAY = 40;

	static boolean calculate = true;

	/**
	 * 180000 ms is three minutes.
	 */
	static long globalTimer = 180000L;
	static Graphics canvasGraphics;
	
	static Image[] res;
	static StringBuffer[] textLines = new StringBuffer[10];
	static int countMusic;

	static long DELAY_HINTS = 31000L;

}
