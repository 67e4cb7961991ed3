/*
 * Draws parts of a quiz screen on an MIDP GameCanvas from one large pool of static state: a binary
 * level resource, strings read out of the offset table in mapData, word-wrapped answer text, a
 * title and subtitle footer, a progress bar, a blinking result panel and an intro effect of
 * coloured stripes. Text is prepared by wrapText into answerBuffers with '\\' markers, and
 * drawWrappedLines then cuts the text at those markers. The canvas helpers draw into
 * canvasGraphics, the colour setters write into the fonts sprites, and readString depends on
 * mapData and mapWidth, so each of these must be set before use. The stripe effect needs
 * initPixelOffsets to fill pixelOffsets before drawStripes reads it. drawStage makes sure of this
 * by seeding at frame 10 and drawing from frame 11.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameScreen extends GameCanvas implements Runnable {

   public static boolean debugMode = false;
   static Image panelImage;
   static Graphics scratchGraphics;
   static boolean appended;
   static boolean initDone = false;
   static byte charMode = 0;
   static boolean clipEnabled = true;
   static boolean closed = false;
   static int storeCount = 0;
   static boolean compared = false;
   static int[] concatValues = {0, 0, 0, 0};
   static boolean imageLoaded = false;
   static boolean playerReady = false;
   static boolean timeFlag = true;
   static byte[] dataBuffer = null;
   static int recordIndex = 0;
   static Image finishImage;
   static Image hudImage1;
   static Image hudImage2;
   static Image hudImage3;
   static Image hudImage4;
   static Image hudImage5;
   static Image hudImage6;
   static Image gcImage;
   static Image hudImage7;
   static Image hudImage8;
   static Image hudImage9;
   static Image hudImage10;
   static Image hudImage11;
   static Image hudImage12;
   static Image hudImage13;
   static Image hudImage14;
   static Image correctRedImage;
   static Image correctGreenImage;
   static Image correctFrameImage;
   static Image correctLineImage;
   static Image wrongRedImage;
   static Image wrongGreenImage;
   static Image timesUpRedImage;
   static Image timesUpGreenImage;
   static Image hudImage23;
   static Image hudImage24;
   static Image hudImage25;
   static Image hudImage26;
   static Image hudImage27;
   static Image hudImage28;
   static Image hudImage29;
   static Image hudImage30;
   static boolean realized;
   static boolean charFlag;
   static boolean clipFlag;
   static int colorIndex;
   static int currentIndex;
   static int recordCount;
   static boolean seedFlag;
   static Sprite sleepSprite;
   static Sprite startSprite;
   static byte startMode = 0;
   static int stopIndex;
   static boolean substringFlag = false;
   static boolean toStringFlag = true;
   static Image[] images;
   static long timeoutMs = 31000L;
   static String dummyString = new String("DUMMY");
   static String playerName;
   static long money = 0L;
   static byte cMode = 1;
   static byte questionIndex = 16;
   static byte difficulty = 1;
   static byte flashPhase = 1;
   static boolean[] answerDone = new boolean[4];
   static boolean bonusUnlocked = false;
   static byte attemptLimit = 20;
   static boolean enabled = true;
   static int currentQuestion;
   static int currentSelection;
   static int correctAnswer;
   static int animFrame = 0;
   static long elapsedMillis = 0L;
   static int[] lifelineCounts = new int[4];
   static boolean actionBusy = false;
   static boolean finished = false;
   static int[] activeOptions = new int[2];
   static boolean[] visitedFlags = new boolean[860];
   static int selectedIndex = -1;
   public static Player[] players = new Player[16];
   static InputStream[] soundStreams = new InputStream[16];
   static ByteArrayInputStream[] midiStreams = new ByteArrayInputStream[16];
   static VolumeControl[] volumeControls = new VolumeControl[16];
   static boolean musicOn = true;
   static boolean gameActive = true;
   static boolean soundOn = true;
   static Sprite logo;
   static Sprite auxSprite;
   static boolean dirty = false;
   static Sprite[] fonts;
   static int[] charCodes;
   static int lastSprite = -1;
   static int scoreTicks;
   static boolean debugOverlay = false;
   static Graphics canvasGraphics;
   static boolean firstFrame = true;
   static boolean saving = false;
   static long gameDurationMillis = 180000L;
   boolean timedMode = true;
   static boolean hapticsEnabled = true;
   static boolean lowMemory = false;
   public static byte[] graphicsData;
   public static byte[] mapData;
   public static int mapWidth;
   public static int menuIndex;
   static String titleText = "";
   static String subtitleText = "";
   static Image background;
   static StringBuffer[] answerBuffers = new StringBuffer[10];
   static boolean answerPending = false;
   static long frameCounter = 0L;
   static long lastFrameTime = 0L;
   static String imageName;
   static int nextState;
   static boolean inGame = true;
   public static boolean musicEnabled = false;
   static int frameCount = -1;
   /**
    * One stripe colour per band, so drawStripes can take at most eight bands.
    */
   static int[] paletteColors = {3355392, 6697728, 13395456, 16737843, 16777215, 16777215, 16777215, 16777215};
   /**
    * Holds 8 bands × 20 rows × 2 ends = 320 values, filled by initPixelOffsets and read in the
    * same order by drawStripes.
    */
   static int[] pixelOffsets = new int[320];
   static Random random = new Random();
   static int tickCounter = 0;
   static boolean levelPending = false;
   /**
    * Parallel to stageGaps, with 48 entries each and zeros at the same positions; a gap matches
    * the step to the next nonzero width, e.g. 145 - 139 = 6, and 411 - 407 = 4 across the zero
    * run.
    */
   static final int[] stageWidths = {139, 145, 154, 169, 179, 194, 203, 210, 215, 219, 225, 230, 234, 242, 245, 252,
         257, 267, 271, 279, 283, 291, 301, 305, 315, 330, 334, 349, 357, 361, 365, 369, 371, 373, 377, 381, 387, 397,
         407, 0, 0, 0, 0, 411, 417, 429, 442, 0};
   static final int[] stageGaps = {6, 9, 15, 10, 15, 9, 7, 5, 4, 6, 5, 4, 8, 3, 7, 5, 10, 4, 8, 4, 8, 10, 4, 10, 15, 4,
         15, 8, 4, 4, 4, 2, 2, 4, 4, 6, 10, 10, 4, 0, 0, 0, 0, 6, 12, 13, 5, 0};
   static String[] optionTexts = new String[5];
   static int currentCode;
   static long lastTick = 0L;
   static final int[] scoreTable = {136, 102, 68, 153, 89, 60, 94, 63, 46, 39};
   static boolean pendingFlag = false;
   static boolean busy2 = false;
   static int attemptCount = 0;
   static int blinkCounter = 0;
   static GameState gameState;
   static int kitFrame;
   static long idleTicks = 0L;
   static int animTicks = 0;
   static int comboCount = 0;
   static int attemptCount2 = 0;
   static int pulseTick = -1;
   static int hoverIndex = 19;
   static boolean firstRound = false;
   public static boolean timeUp;
   static String[] messageLines = new String[10];
   static int[] menuItems;
   static int menuCount;
   static int focusIndex = -1;
   static int cellsLeft;
   static int[] cellValues;
   static int hasSubItem;
   static String messageText;
   static boolean hasSubmenu;
   static int nameLength;
   static boolean isGameScreen;
   public static byte bounceOffset;
   public static byte bounceStep = 1;
   public static boolean gridVisible = true;
   static String[] highScoreNames = new String[12];
   static int[] scoreTable2 = {0, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000, 100000,
         200000, 300000, 500000};
   static long bestScoreMillis = 0L;
   static long lastSaveMillis = 0L;
   static long animTicksLong;
   static boolean hidden = false;
   static String pendingText = null;
   static int menuCursor = 0;
   static boolean canInput = true;
   static boolean busy = false;
   static int codeState = 0;
   static int previousState = 0;
   static int progressPercent = 0;
   static int bonusPoints = 0;
   static int penaltyPoints = 0;
   static int state = 1;
   static int subState = 0;
   static int screenX = 0;
   static boolean stateFlag = false;
   static int frameDelayMs = 40;
   static int shotType = 0;
   static boolean scrollDone = false;
   static long animTimer = 0L;
   static long animStart;
   long animElapsed = 0L;
   private static int touchStartX = -1000;
   private static int touchStartY = -1000;
   public boolean done = false;
   public int slideFrames = 0;
   public boolean animReverse = false;
   static int charIndex = 0;
   static int maxWidth = 171;
   static int blinkCount = 0;
   public static boolean drawing = true;
   public static byte countdown;
   public static boolean questionReady;
   public static boolean exitRequested = false;
   static boolean debug = false;
   static int fadeAlpha = 0;
   static Sprite gameDataA = null;
   static Sprite cursorSprite = null;
   static int kickerFrame = 0;
   static int keeperFrame = 1;
   static int ballFrame = 6;
   static int shotPower = 0;
   static int keeperChoice = 0;
   static int shotChoice = 0;
   static int keeperX = 77;
   static int keeperY = 81;
   static int ballX = 86;
   static int ballY = 144;
   static int ballDx = 0;
   static int ballDy = 0;
   static int kickStep = -1;
   static boolean kickResolved = false;
   static int shootoutReturnState = -1;
   static int[] resultMarks = new int[10];
   static int kickNumber;
   static boolean charging = false;
   static int playerGoals = 0;
   static int opponentGoals = 0;
   static boolean firstHintShown = false;
   static boolean secondHintShown = false;
   public static byte shootoutHintStep;
   public static boolean fromShootout;
   public static boolean shootoutWon;
   public static boolean gameOver;
   static boolean[] optionDisabled = new boolean[5];
   private static boolean assetsLoaded;
   private static boolean answerRevealed = false;
   static int levelTime = 0;
   static int levelBonus = 0;
   static int lastKey = -2;
   static boolean levelComplete = false;
   static boolean levelActive = true;
   static long lastVibrateMillis = 0L;
   static long bestTimeMillis = 0L;
   static long clipDuration = 0L;
   static long pauseMillis = 0L;
   private static GameLoader listener;
   static final int[] cellCosts = {3606, 222, 1290, 80, 112, 545, 104, 353, 353, 854, 205, 205, 110, 525, 878, 1397, 0};
   static int cellHeight = 0;
   static int cellWidth = 0;
   /**
    * The group at index n holds the characters for digit key n, from '0' through '9'; the extra
    * eleventh group holds only a space.
    */
   static char[][] keypadLetters = {{'0'}, {'1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'}, {'g', 'h', 'i', '4'},
         {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'}, {'t', 'u', 'v', '8'},
         {'w', 'x', 'y', 'z', '9'}, {' '}};
   static int keypadRows = 10;
   static int keypadPressCount = 2;
   static char[] inputChars = new char[10];
   static String hintText = "";
   static String confirmedText = "";
   static int failCount = 0;
   static long inputTimeout;
   static int inputPos;
   static int inputRepeat;
   static int blinkTicks = 0;
   private static int dialogType;
   private static int dialogKind;
   private static String dialogText;
   private static int dialogReturn;
   public static boolean keypadVisible = false;
   public static boolean gameActive2 = true;
   public static String shootoutBackLabel;
   public static boolean pendingNextQuestion = false;

   /**
    * Drops the references to the HUD and result images and asks for a collection so their memory
    * can be reclaimed; loadAnimImages checks each result image for null and reloads it on its next
    * use.
    */
   private final void releaseImages() {
      finishImage = null;
      hudImage1 = null;
      hudImage2 = null;
      hudImage3 = null;
      hudImage4 = null;
      hudImage5 = null;
      hudImage6 = null;
      hudImage7 = null;
      hudImage9 = null;
      hudImage11 = null;
      gcImage = null;
      hudImage8 = null;
      hudImage10 = null;
      hudImage12 = null;
      hudImage14 = null;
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
    * Draws string entry 97 with font 1, after first setting that font to opaque black (-16777216
    * is 0xFF000000) and white (-1); a null Graphics draws nothing.
    */
   private static final void drawHeader(Graphics graphics) {
      if (graphics != null) {
         setDrawColor(graphics, 0);
         setSpriteColors(1, -16777216, -1);
         drawText(graphics, 1, 88, 102, readString(97), 2);
      }

   }

   /**
    * Puts the answer and input state back to its starting values: no failures, an empty
    * 10-character input buffer and question index 16.
    */
   private static final void resetState() {
      failCount = 0;
      inputChars = new char[10];
      questionIndex = 16;

      // All four answer slots begin marked as done.
      for(int i = 0; i < 4; ++i) {
         answerDone[i] = true;
      }

      imageLoaded = false;
      bonusUnlocked = false;
      initDone = false;
   }

   /**
    * Reads the resource "/l1" into a fresh 77846-byte graphicsData buffer.
    */
   private static final void loadLevelData() {
      graphicsData = new byte[77846];

      try {
         String resourceName = "/l" + 1;
         // The path is absolute, so it resolves from the jar root whatever class the lookup is
         // made on.
         InputStream stream = resourceName.getClass().getResourceAsStream(resourceName);
         int total = 0;
         int count;
         // The loop keeps reading into the rest of the buffer until the stream ends; it also stops
         // when the buffer is full, because a read of length zero returns 0.
         while ((count = stream.read(graphicsData, total, graphicsData.length - total)) > 0) {
            total += count;
         }
         stream.close();
         byte[] unused = null;
         System.gc();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Writes two colours into row 0 of the font sprite's pixels, and copies the second colour into
    * slot 3 as well.
    */
   private static final void setSpriteColors(int fontIndex, int color1, int color2) {
      fonts[fontIndex].pixels[0][1] = color1;
      fonts[fontIndex].pixels[0][2] = color2;

      // A row with only three slots throws here; the exception is swallowed, so the first two
      // colours still take effect.
      try {
         fonts[fontIndex].pixels[0][3] = color2;
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Same as setSpriteColors, except that slot 3 gets its own third colour.
    */
   private static final void setSpriteColorsFull(int fontIndex, int color1, int color2, int color3) {
      fonts[fontIndex].pixels[0][1] = color1;
      fonts[fontIndex].pixels[0][2] = color2;

      try {
         fonts[fontIndex].pixels[0][3] = color3;
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Draws the footer; it does nothing when both titleText and subtitleText are empty, which is
    * how drawProgressBar hides it.
    */
   private static final void drawMessages(Graphics graphics) {
      if (titleText.compareTo("") != 0 || subtitleText.compareTo("") != 0) {
         // Sprite.drawGraphics is pointed at this Graphics before any text is drawn.
         Sprite.drawGraphics = graphics;
         if (titleText.compareTo("") != 0) {
            // A '|' splits the title into two lines, at y 186 and y 196; without one, the whole
            // title goes on the y 196 line.
            int separator = titleText.indexOf('|');
            if (separator == -1) {
               drawText(graphics, 0, 1, 196, titleText, 0);
            } else {
               drawText(graphics, 0, 1, 186, titleText.substring(0, separator), 0);
               drawText(graphics, 0, 1, 196, titleText.substring(separator + 1), 0);
            }
         }

         // The subtitle is left out in state 5 with subState 0, and in state 17.
         if (state != 5 || subState != 0) {
            if (state != 17) {
               if (subtitleText.compareTo("") != 0) {
                  drawText(graphics, 0, 175, 196, subtitleText, 1);
               }

            }
         }
      }
   }

   /**
    * Draws a two-pixel black frame around a 35-pixel bar and fills it in proportion to percent.
    */
   private static final void drawProgressBar(Graphics graphics, int percent) {
      System.gc();
      int offsetY = 104;
      int x = 70;
      // Emptying both texts keeps drawMessages from drawing the footer over the bar.
      subtitleText = "";
      titleText = "";
      graphics.setColor(0);
      graphics.drawRect(x - 1, 95 + offsetY - 1, 37, 4);
      graphics.setColor(16730112);
      graphics.drawRect(x, 95 + offsetY, 35, 2);
      graphics.setColor(16777215);
      // For example, percent 100 fills 35*100/100 - 1 = 34 pixels from x 71, just inside the inner
      // frame at x 70 to 105, and percent 50 fills 16.
      graphics.fillRect(1 + x, 96 + offsetY, percent * 35 / 100 - 1, 1);
   }

   // Marks line breaks with '\\' in answerBuffers[bufferIndex] and returns the number of lines.
   private static final int wrapText(String text, int lineWidth, int bufferIndex) {
      int lineCount = 0;
      int pos = 0;
      int textLength = text.length();
      // The text is copied into the buffer so markers can be written in place, and
      // answerBuffers[bufferIndex] is replaced on each call.
      answerBuffers[bufferIndex] = new StringBuffer(text);
      boolean finishedWrap = false;
      int lastBreak = 0;

      while (!finishedWrap) {
         pos += lineWidth;
         if (pos >= textLength) {
            // The final character of the text becomes the last marker, because drawWrappedLines
            // draws a line only when it reaches a '\\'. For "ab cd ef " with lineWidth 4 the
            // breaks fall at 2, 5 and 8, giving "ab\cd\ef\" and a return of 3.
            answerBuffers[bufferIndex].setCharAt(textLength - 1, '\\');
            ++lineCount;
            finishedWrap = true;
         }

         if (!finishedWrap) {
            // A space exactly at the limit becomes the break, and the next step of lineWidth
            // starts from there.
            if (answerBuffers[bufferIndex].charAt(pos) == ' ') {
               answerBuffers[bufferIndex].setCharAt(pos, '\\');
               ++lineCount;
               lastBreak = pos;
               continue;
            }

            // step back to a space after the previous break
            while (answerBuffers[bufferIndex].charAt(pos) != ' ' && pos > lastBreak) {
               --pos;
            }

            // The back-off reached the previous break, so no space exists in the line. A space is
            // inserted one full width on and used as the break, cutting a long word and adding one
            // to the length.
            if (lastBreak == pos) {
               pos += lineWidth;
               answerBuffers[bufferIndex].insert(pos, ' ');
               ++textLength;
            }

            lastBreak = pos;
            answerBuffers[bufferIndex].setCharAt(pos, '\\');
            ++lineCount;
         }
      }

      return lineCount;
   }

   /**
    * Draws each '\\'-terminated segment of a wrapText result on its own line; any text after the
    * last marker is not drawn.
    */
   private static final void drawWrappedLines(Graphics graphics, String text, int x, int y, int fontIndex, boolean flag) {
      int lineStart = 0;
      int line = 0;
      // Lines are 8 pixels apart, or 11 for font 1, so for a start y of 50 with font 1 the lines
      // fall at 50, 61, 72.
      int lineHeight = 8;
      if (fontIndex == 1) {
         lineHeight = 11;
      }

      for(int i = 0; i < text.length(); ++i) {
         if (text.charAt(i) == '\\') {
            String lineText = text.substring(lineStart, i);
            lineStart = i + 1;
            drawText(graphics, fontIndex, x, y + line * lineHeight, lineText, 0);
            ++line;
         }
      }

   }

   /**
    * Draws four copies of the line image for this step, two moving down from y 83 and two moving
    * up from y 117, then recurses down to step 0. A call with step s therefore draws every ring
    * from s to 0, 4*(s+1) images in all.
    */
   private final void drawSpinner(int step, int width, int height) {
      canvasGraphics.drawImage(correctLineImage, 21, 83 + step * 6, Graphics.TOP | Graphics.LEFT);
      canvasGraphics.drawImage(correctLineImage, 21, -3 + (83 + step * 6), Graphics.TOP | Graphics.LEFT);
      canvasGraphics.drawImage(correctLineImage, 21, 117 - step * 6, Graphics.TOP | Graphics.LEFT);
      canvasGraphics.drawImage(correctLineImage, 21, step * -6 + 117 + 3, Graphics.TOP | Graphics.LEFT);
      if (step != 0) {
         this.drawSpinner(step - 1, width, height);
      }
   }

   /**
    * Draws the result panel for a result string that matches string entry 30, 31 or 33. Each call
    * advances frameCounter by one, and that count picks the animation phase.
    */
   private final void loadAnimImages(String result) {
      ++frameCounter;
      // The image pair for a result is loaded only the first time it is needed, and load failures
      // are swallowed, leaving the image null.
      if (result.compareTo(readString(30)) == 0) {
         if (correctRedImage == null) {
            try {
               correctRedImage = Image.createImage("/corr_r.png");
            } catch (Exception e) {
               ;
            }
         }

         if (correctGreenImage == null) {
            try {
               correctGreenImage = Image.createImage("/corr_g.png");
            } catch (Exception e) {
               ;
            }
         }
      }

      if (result.compareTo(readString(31)) == 0) {
         if (wrongRedImage == null) {
            try {
               wrongRedImage = Image.createImage("/wrong_r.png");
            } catch (Exception e) {
               ;
            }
         }

         if (wrongGreenImage == null) {
            try {
               wrongGreenImage = Image.createImage("/wrong_g.png");
            } catch (Exception e) {
               ;
            }
         }
      }

      if (result.compareTo(readString(33)) == 0) {
         if (timesUpRedImage == null) {
            try {
               timesUpRedImage = Image.createImage("/timesup_r.png");
            } catch (Exception e) {
               ;
            }
         }

         if (timesUpGreenImage == null) {
            try {
               timesUpGreenImage = Image.createImage("/timesup_g.png");
            } catch (Exception e) {
               ;
            }
         }
      }

      // The frame is loaded for every result and drawn on each call at (16, 74), before the phase
      // picks what goes on top.
      if (correctFrameImage == null) {
         try {
            correctFrameImage = Image.createImage("/corr_fr.png");
         } catch (Exception e) {
            ;
         }
      }

      canvasGraphics.drawImage(correctFrameImage, 16, 74, Graphics.TOP | Graphics.LEFT);
      Image image = null;
      Image altImage = null;
      int x = 0;
      int y = 0;
      // Each matching result sets its own image pair and position; for entry 33 that is (21, 84).
      if (result.compareTo(readString(30)) == 0) {
         image = correctRedImage;
         altImage = correctGreenImage;
         x = 24;
         y = 86;
      }

      if (result.compareTo(readString(31)) == 0) {
         image = wrongRedImage;
         altImage = wrongGreenImage;
         x = 33;
         y = 86;
      }

      if (result.compareTo(readString(33)) == 0) {
         image = timesUpRedImage;
         altImage = timesUpGreenImage;
         x = 21;
         y = 84;
      }

      // If the result matched none of the three entries, image stays null, the draw inside throws
      // and is caught, and only the frame appears.
      try {
         // A 20-frame cycle: phases 0 to 3 shrink the spinner from step 3 to step 0, and phases 4
         // to 19 blink between the two images. For example, frameCounter 23 gives phase 3,
         // drawSpinner(0), and frameCounter 24 gives phase 4, the alternate image.
         switch((int)(frameCounter % 20L)) {
         case 0:
            this.drawSpinner(3, image.getWidth(), image.getHeight());
            return;
         case 1:
            this.drawSpinner(2, image.getWidth(), image.getHeight());
            return;
         case 2:
            this.drawSpinner(1, image.getWidth(), image.getHeight());
            return;
         case 3:
            this.drawSpinner(0, image.getWidth(), image.getHeight());
            return;
         // Even phases draw the alternate image and odd phases the main one, so the panel flips on
         // every frame.
         case 4:
         case 6:
         case 8:
         case 10:
         case 12:
         case 14:
         case 16:
         case 18:
            canvasGraphics.drawImage(altImage, x, y, Graphics.TOP | Graphics.LEFT);
            return;
         case 5:
         case 7:
         case 9:
         case 11:
         case 13:
         case 15:
         case 17:
         case 19:
            canvasGraphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            return;
         default:
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Resets fonts 0 and 1 to opaque black and white. All the writes share one try, so a failure at
    * one write skips the writes after it.
    */
   private static final void initSpriteColors() {
      try {
         fonts[1].pixels[0][2] = -1;
         fonts[1].pixels[0][1] = -16777216;
         fonts[0].pixels[0][2] = -1;
         fonts[0].pixels[0][1] = -16777216;
         fonts[0].pixels[0][3] = -1;
      } catch (Exception e) {
         ;
      }

   }

   // Looks up the entry's start and end in the offset table of mapData and builds the string.
   private static final String readString(int index) {
      // An index at or past mapWidth has no table entry and yields the literal "DUMMY".
      if (index < mapWidth) {
         // Each entry is a two-byte little-endian start, and the next entry's start serves as this
         // entry's end.
         int offset = (index << 1) + 0;
         int start = (mapData[offset + 0] & 255) + ((mapData[offset + 1] & 255) << 8);
         int end = (mapData[offset + 2] & 255) + ((mapData[offset + 3] & 255) << 8);
         // Positions are stored in 16 bits. A start lower than its own table position is read as
         // past 65535 by setting bit 16, e.g. a stored 16 at offset 40 becomes 65552.
         if (offset > start) {
            start |= 1 << 16;
         }

         // The same wrap rule applies when the end is lower than the start.
         if (start > end) {
            end |= 1 << 16;
         }

         StringBuffer buffer = new StringBuffer();

         for(int i = start; i < end; ++i) {
            // Character data starts at mapData[11096], and each byte becomes one char.
            buffer.append((char) mapData[11096 + i]);
         }

         return buffer.toString();
      }

      return "DUMMY";
   }

   /**
    * Fills pixelOffsets with two random values for each of 20 rows in each of 8 bands, so every
    * stripe end is a little ragged.
    */
   private static final void initPixelOffsets() {
      int pos = 0;

      for(int band = 0; band < 8; ++band) {
         for(int row = 0; row < 20; ++row) {
            // Distance from the middle row 10; squaring it makes the edges curve, with row 0
            // giving 100 and row 10 giving 0.
            int distance = row - 10;
            int base = distance;
            if (distance < 0) {
               base = -distance;
            }

            // Each band sits 20 pixels further in, so band 3 at row 10 has a base of 60.
            base = base * base + band * 20;
            // Math.abs(x % 50) lies between 0 and 49, so each end moves inward by that much random
            // jitter.
            pixelOffsets[pos++] = Math.abs(random.nextInt() % 50) + base;
            pixelOffsets[pos++] = Math.abs(random.nextInt() % 50) + base;
         }
      }

   }

   /**
    * Draws horizontal lines for the first bandCount bands on rows y 92 to 111, reading
    * pixelOffsets pairs in the order initPixelOffsets wrote them.
    */
   private static final void drawStripes(int bandCount, int shift) {
      int pos = 0;

      for(int band = 0; band < bandCount; ++band) {
         canvasGraphics.setColor(paletteColors[band]);

         for(int row = 0; row < 20; ++row) {
            // A larger shift pushes both ends outward by 10 pixels per step, so the stripe gets
            // wider.
            int left = pixelOffsets[pos++] - shift * 10;
            int right = 176 - pixelOffsets[pos++] + shift * 10;
            // When the two insets pass each other the row is skipped, so the inner bands can
            // vanish at small shifts.
            if (left < right) {
               canvasGraphics.drawLine(left, 92 + row, right, 92 + row);
            }
         }
      }

   }

   /**
    * Runs the intro animation, keyed by frameCount: frame 10 clears the screen and seeds the
    * offsets, and frames 11 to 19 redraw the strip at y 82 to 121.
    */
   private static final void drawStage() {
      // 12593 is the background colour used both for the full clear and for the strip redraw.
      if (frameCount == 10) {
         canvasGraphics.setColor(12593);
         canvasGraphics.fillRect(0, 0, 176, 204);
      }

      if (frameCount == 10) {
         initPixelOffsets();
      }

      if (frameCount >= 11 && frameCount <= 19) {
         canvasGraphics.setColor(12593);
         canvasGraphics.fillRect(0, 82, 176, 40);
      }

      // Frames 11 to 14 add bands two at a time (2, 4, 6, 8) while the shift drops from 7 to 1, so
      // the stripes narrow as more of them appear.
      if (frameCount >= 11 && frameCount <= 14) {
         int bands = (frameCount - 10) * 2;
         drawStripes(bands, 9 - bands);
      }

      // Frames 15 to 18 keep adding bands (2, 4, 6, 8) with a growing shift of 2 to 8, so the
      // stripes widen again.
      if (frameCount >= 15 && frameCount <= 18) {
         int bands = (frameCount - 14) * 2;
         drawStripes(bands, bands);
      }

      // Frame 19 only clears the strip, so no stripes show, and then it gives the logo sprite its
      // new bounds.
      if (frameCount == 19) {
         logo.setBounds(0, 0, 82, 0);
      }

   }

}
