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
	static boolean directionsDiffer = false;
	static boolean firstFrame = true;
	static byte difficulty = 1;
	static int state = 1;
	static boolean isShown = false;
	static int shotType = 0;
	public static boolean updateSeed = true;
	static int keeperFrame = 1;
	static int shotPower = 0;
	static int keeperChoice = 0;
	static int shotChoice = 0;
	static int kickStep = -1;
	static boolean charging = false;

	static Random rand = new Random();

	/**
	 * Picks the opponent's direction (only when none is set yet) and the
	 * shot type.
	 */
	private static final void chooseCpuDive() {
		if (keeperChoice == 0) {
			// On odd kickNumber the direction is -1. Otherwise it is one of 1, 2, 3, 4 or 6,
			// because 5 is bumped to 6.
			keeperChoice = kickNumber % 2 != 0 ? -1 : Math.abs(rand.nextInt()) % 5 + 1;
			if (keeperChoice == 5) {
				keeperChoice++;
			}
			switch (shotPower) {
			case 0:
				// shotPower 0 becomes 1 and falls through to the shared step after the switch.
				shotPower = 1;
				break;
			case 1:
				break;
			case 2:
				if (Math.abs(rand.nextInt() % 100) < 40) {
					keeperChoice = kickNumber % 2 != 0 ? -1 : shotChoice;
				}
				shotType = 1;
				return;
			case 3:
				shotType = 1;
				return;
			case 4: {
				// Rolls 0..24 give shotType 2, rolls 25..35 give shotType 3, and rolls 36..40 copy the
				// player's direction. Any other roll forces a different direction.
				int roll = Math.abs(rand.nextInt() % 100);
				if (roll >= 0 && roll < 25) {
					shotType = 2;
					return;
				}
				if (roll >= 25 && roll <= 35) {
					shotType = 3;
					return;
				}
				if (roll >= 35 && roll <= 40) {
					keeperChoice = shotChoice;
					shotType = 1;
					return;
				}
				keeperChoice = shotChoice;
				/* draw again until the direction differs from the player's */
				while (keeperChoice == shotChoice) {
					keeperChoice = kickNumber % 2 != 0 ? -1 : Math.abs(rand.nextInt()) % 5 + 1;
					if (keeperChoice == 5) {
						keeperChoice++;
					}
				}
				shotType = 1;
				return;
			}
			case 5:
				shotType = 3;
				return;
			default:
				return;
			}
			if (Math.abs(rand.nextInt() % 100) < 75) {
				keeperChoice = kickNumber % 2 != 0 ? -1 : shotChoice;
			}
			shotType = 1;
		}
	}

	private static final void chooseCpuShot() {
		shotChoice = Math.abs(rand.nextInt()) % 5 + 1;
		if (shotChoice == 5) {
			shotChoice++;
		}
		switch (shotPower) {
		case 0:
			if (Math.abs(rand.nextInt() % 100) < 75) {
				shotChoice = keeperChoice;
				shotType = 1;
				return;
			}
			shotType = 1;
			break;
		case 1:
			if (Math.abs(rand.nextInt() % 100) < 75) {
				shotChoice = keeperChoice;
				shotType = 1;
				return;
			}
			shotType = 1;
			return;
		case 2:
			if (Math.abs(rand.nextInt() % 100) < 40) {
				shotChoice = keeperChoice;
				shotType = 1;
				return;
			}
			shotType = 1;
			return;
		case 3:
			shotType = 1;
			return;
		case 4:
			shotType = 3;
			return;
		case 5:
			shotType = 3;
			return;
		}
	}

	private static final void rollCpuPower() {
		// A roll of 0..99 maps to shotPower 1..5 at 10%, 20%, 40%, 20% and 10%.
		int random = Math.abs(rand.nextInt() % 100);
		if (random < 10) {
			shotPower = 1;		
		} else if (random >= 10 && random < 30) {
			shotPower = 2;
		} else if (random >= 30 && random < 70) {
			shotPower = 3;
		} else if (random >= 70 && random < 90) {
			shotPower = 4;
		} else if (random >= 90) {
			shotPower = 5;
		}
	}

	private static final void setBallOffsets(int i) {
		// The offset grows with shotType: 2 adds 2 and 3 adds 4. For example, i=1 with shotType 3
		// gives ballDx=-10 and ballDy=-10.
		int extra = 0;
		
		if (shotType == 2) {
			extra = 2;
		}
		if (shotType == 3) {
			extra += 4;
		}

		switch (i) {
		case 1:
								ballDx = -6 - extra;
								ballDy = -10 ;
			break;
		case 2:
								ballDx = 0;
								ballDy = -10 - extra;
			break;
		case 3:
								ballDx = 6 + extra ;
								ballDy = -10 ; 
			break;
		case 4:
								ballDx = -6 - extra 	;
								ballDy = -6 ;
			break;
		case 5:
			// Direction 5 leaves ballDx and ballDy unchanged.
			break;
		case 6:
								ballDx = 6 + extra;
								ballDy = -6 ;
			break;
		}
	}

	static final byte STATE_SHOOTOUT = 21;

	protected final void keyReleased(int keycode) {

		switch (state) {
	

		case STATE_SHOOTOUT:
			if (!charging)
				return;
			switch (kickNumber % 2) {
			case 0:
				/* on even turns the key chooses the player's direction */
				charging = false;
				kickStep++;
				switch (keycode) {
				case KEY_NUM1:
					shotChoice = 1;
					/* TOP LEFT */
					break;
				case KEY_NUM2:
					shotChoice = 2;
					/* TOP */
					break;
				case KEY_NUM3:
					shotChoice = 3;
					/* TOP RIGHT */
					break;
				case KEY_NUM4:
					shotChoice = 4;
					/* BOTTOM LEFT */
					break;
				case KEY_NUM5:
					// Key '5' leaves shotChoice at its previous value.
					break;
				case KEY_NUM6:
					shotChoice = 6;
					/* BOTTOM RIGHT */
					break;
				}

				// chooseCpuDive must run before setBallOffsets, because setBallOffsets reads the
				// shotType it sets.
				chooseCpuDive();
				setBallOffsets(shotChoice);

				switch (keeperChoice) {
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
				// directionsDiffer is set when the two directions differ.
				if (keeperChoice != shotChoice)
					directionsDiffer = true;
				else 
					directionsDiffer = false;
				break;
			}
			break;

		default:
			break;
		}
	}

	static int ballDy = 0, ballDx = 0;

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
		state = -1;
	}

	public final void run() {
		
	delTime =  System.currentTimeMillis();
		
		while (state != -1) {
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

		// After state becomes -1, resources are cleaned up and the loader is shown before the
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
	static int kickNumber;

	static long DELAY_HINTS = 31000L;

}
