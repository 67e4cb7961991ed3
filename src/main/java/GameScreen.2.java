/*
 * Draws the menus, word-wrapped message boxes and a 16-row prize ladder on a 176 by 204 canvas,
 * keeping all screen, menu and game state in static fields that these methods share. initMenu
 * fills menuItems with text ids for menu 0 or 1. drawMenu shows the selected id in a band with
 * swinging arrows, and selectMenuItem acts on it by changing state, freeing menu images and
 * setting startRequested and buildBackground. drawPrizeLadder uses buildBackground to paint the
 * ladder once into offscreen; on later calls it draws background to the canvas and blinks a row.
 * Images load on first use and are set to null, followed by System.gc(), when a screen no longer
 * needs them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable
{
    static Image background;
    static Graphics offscreen;
    static boolean buildBackground;
    static boolean loadingDone = false;
    static byte cMode2_16 = 0;
    static boolean cMode2_straight0 = false;
    static boolean cMode5_8 = false;
    /**
     * drawMenu shows text 126 only while this is false, and it sets the flag back to true at once.
     */
    static boolean bonusNoticeShown = true;
    static int helpPage = 0;
    static Image bkgPieceImage;
    static Image helpCellImage;
    static Image gameImage;
    static Image panelImage;
    static Image iconImage;
    static Image titleImage;
    static Image correctFrameImage;
    static Image frameImage;
    static Image cursorImage;
    static Image bonusImage;
    static Image digitsImage;
    static Image levelBarsImage;
    static Image levelBarsSelectImage;
    static Image turnFinalsImage;
    static Image splashImage;
    static Image menuBandImage;
    static Image menuArrowsImage;
    static boolean startRequested;
    static boolean screenDirty;
    static String playerName;
    /**
     * updateUnlockedLevel derives unlockedLevel from this alone, with 500000 and 5000000 as the
     * thresholds for levels 2 and 3.
     */
    static long money = 0L;
    static byte cMode = 1;
    /**
     * Ladder row from 0 (top, level 16) to 15 (bottom, level 1). 16 is past the bottom row: no row
     * is lit, the hint shows text 84, and initMenu offers no item 85.
     */
    static byte questionIndex = 16;
    static byte unlockedLevel = 1;
    /**
     * A value of 1 uses prizeTable as is. getPrize scales it by 10 for 2 and by 100 for 3, and any
     * other value acts as 1.
     */
    static byte prizeMultiplier = 1;
    static int selectedIndex = -1;
    static boolean soundOn = true;
    static boolean hasSave = false;
    static FontSprite[] sprites;
    static int lastAction;
    static Graphics canvasGraphics;
    static String backLabel = "";
    static String okLabel = "";
    static int gamePhase;
    static boolean paused = false;
    /**
     * Lines built by the word wrap. There are 10 slots, so a message must wrap into no more than
     * 10 lines.
     */
    static String[] indicator = new String[10];
    /**
     * Text ids of the current menu, passed to getText. menuCount of them are in use, and menuIndex
     * picks the one on show.
     */
    static int[] menuItems;
    static int menuCount;
    static int menuId = -1;
    static int menuIndex;
    static int[] menuValues;
    /**
     * When this is non-zero, drawMenu appends the text of menuValues[menuIndex] to the item.
     */
    static int menuHasValues;
    static String message;
    static boolean menuClosing;
    public static byte arrowOffset;
    public static byte arrowStep = 1;
    public static boolean menuRedraw = true;
    /**
     * Prize per level, indexed 1 to 16 from the bottom row up. The ladder loops never ask for
     * index 0.
     */
    static int[] prizeTable = {0, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000, 100000, 200000,
            300000, 500000};
    static long blinkCounter;
    static boolean repaintMenu = true;
    static int state = 1;
    /**
     * tickerChars and maxWidth are reset together, to 0 and 171, each time state 24 is entered
     * here.
     */
    static int tickerChars = 0;
    static int maxWidth = 171;
    static int frameCounter = 0;
    public static boolean levelIntro = true;

    // Word-wraps the current message into the indicator lines and draws it in a framed box
    private final void drawTextBox()
    {
        // indicator[0] must start empty because words are appended to it with +=. Later lines are
        // reset as the wrap opens them.
        indicator[0] = "";
        int i = 0;
        int j = 0;
        int k = 0;
        int kk = 0;
        // The trailing space makes sure indexOf finds an end for the last word. The message must
        // be non-empty, since its last character is read.
        if(message.charAt(message.length() - 1) != ' ')
        {
            message = message + " ";
        }
        while(i < message.length() - 1)
        {
            // Each word except the first of a line keeps the space in front of it, so appending
            // words keeps them apart.
            int l = message.indexOf(" ", i + 1);
            String word = message.substring(i, l);
            k += 10;
            if(k < 75)
            {
                indicator[j] += word;
                i = l;
                continue;
            }
            // The word that overflowed is not appended here. i++ steps past its leading space, so
            // the next pass reads that word again without the space, and it opens the new line.
            indicator[++j] = "";
            i++;
            k = 0;
        }
        int rows = j + 2 + 2;
        int x = 45;
        int y = 85;
        int h = rows * 15;
        int dy = 70;
        // If loading fails the image stays null, and the next call tries again.
        if(correctFrameImage == null)
        {
            try
            {
                correctFrameImage = Image.createImage("/corr_fr.png");
            } catch(Exception e){}
        }
        canvasGraphics.drawImage(correctFrameImage, 16, 74, Graphics.TOP | Graphics.LEFT);
        dy += 15;
        setFontColors(0, 0xff000000, 0xffffd020);
        // Lines are drawn 7 pixels apart starting at y 85, so line j lands at 85 + 7*j.
        for(int ky = 0; ky <= j; ky++)
        {
            drawText(canvasGraphics, 0, 88, dy, indicator[ky], 2);
            dy += 7;
        }
        setFontColors(1, 0xff000000, 0xffffd020);
        refreshScreen();
    }

    // Same box as drawTextBox, with a left and a right soft key label
    private final void drawQuestionBox(String s, String leftLabel, String rightLabel)
    {
        indicator[0] = "";
        int i = 0;
        int j = 0;
        int k = 0;
        int kk = 0;
        // s is wrapped with the same 7-words-per-line rule as drawTextBox and must likewise be
        // non-empty.
        if(s.charAt(s.length() - 1) != ' ')
        {
            s = s + " ";
        }
        while(i < s.length() - 1)
        {
            int l = s.indexOf(" ", i + 1);
            String word = s.substring(i, l);
            k += 10;
            if(k < 75)
            {
                indicator[j] += word;
                i = l;
                continue;
            }
            indicator[++j] = "";
            i++;
            k = 0;
        }
        int rows = j + 2 + 2;
        int x = 45;
        int y = 85;
        int h = rows * 15;
        int dy = 70;
        if(correctFrameImage == null)
        {
            try
            {
                correctFrameImage = Image.createImage("/corr_fr.png");
            } catch(Exception e){}
        }
        // The frame is drawn as two clipped halves. The left half of the screen shows a copy
        // placed at x 7, and the right half shows a copy placed at x 25, so the box spans 18
        // pixels more than a single copy.
        canvasGraphics.setClip(0, 0, 88, 204);
        canvasGraphics.drawImage(correctFrameImage, 7, 74, Graphics.TOP | Graphics.LEFT);
        canvasGraphics.setClip(88, 0, 88, 204);
        canvasGraphics.drawImage(correctFrameImage, 25, 74, Graphics.TOP | Graphics.LEFT);
        // This restores the full-screen clip; without it, later drawing would stay cut to the
        // right half.
        canvasGraphics.setClip(0, 0, 176, 204);
        dy += 15;
        setFontColors(0, 0xff000000, 0xffffd020);
        for(int ky = 0; ky <= j; ky++)
        {
            drawText(canvasGraphics, 1, 88, dy, indicator[ky], 2);
            dy += 7;
        }
        setFontColors(1, 0xff000000, 0xffffd020);
        // The two labels sit at y 110, one at x 31 and one at x 145, below the wrapped lines.
        drawText(canvasGraphics, 1, 31, 110, leftLabel, 0);
        drawText(canvasGraphics, 1, 145, 110, rightLabel, 1);
        refreshScreen();
    }

    /**
     * Fills menuItems for menu 0 (main) or 1 (options), selects the first item and clears
     * lastAction. backLabel defaults to text 76 and is emptied for the main menu.
     */
    private static final void initMenu(int menu)
    {
        menuCount = 0;
        menuHasValues = 0;
        backLabel = getText(76);
        switch(menu)
        {
        case 0:
            menuClosing = false;
            // Room for 10 ids; the main menu uses at most 7. Menu ids other than 0 and 1 reset the
            // count but keep the previous menuItems.
            menuItems = new int[10];
            System.out.println("position = " + questionIndex + ", _savedGames = " + hasSave);
            // Item 85 is added first, which makes it the default selection, and only when there is
            // a save and a ladder row below 16.
            if(hasSave && questionIndex < 16)
            {
                menuItems[menuCount++] = 85;
            }
            menuItems[menuCount++] = 84;
            menuItems[menuCount++] = 91;
            menuItems[menuCount++] = 86;
            menuItems[menuCount++] = 88;
            menuItems[menuCount++] = 87;
            menuItems[menuCount++] = 89;
            backLabel = "";
            break;
        case 1:
            menuClosing = false;
            menuItems = new int[10];
            menuItems[menuCount++] = 93;
            menuItems[menuCount++] = 92;
            break;
        default:
            break;
        }
        menuId = menu;
        menuIndex = 0;
        lastAction = -1;
    }

    /**
     * Draws one frame of the current menu. Each call also advances the arrow swing, so the arrows
     * move only while this is called every frame.
     */
    private final void drawMenu()
    {
        if(menuId == 0)
        {
            backLabel = "";
        } else
        {
            backLabel = getText(76);
        }
        // The ladder buffer and level images are released here. drawPrizeLadder paints the ladder
        // again only on a call with buildBackground set, which selectMenuItem sets.
        background = null;
        offscreen = null;
        freeLevelImages();
        prepareImages();
        int i = 0;
        int j = 0;
        int k = 0;
        int kk = 0;
        if(splashImage == null)
        {
            try
            {
                splashImage = Image.createImage("/splash.png");
            } catch(Exception e){}
        }
        if(menuBandImage == null || menuArrowsImage == null)
        {
            try
            {
                menuBandImage = Image.createImage("/banda_menu_splash.png");
                menuArrowsImage = Image.createImage("/arws_menu_splash.png");
            } catch(Exception e){}
        }
        canvasGraphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        int bandY = 166;
        canvasGraphics.drawImage(menuBandImage, 0, bandY, Graphics.TOP | Graphics.LEFT);
        // When menuHasValues is non-zero, the value text for the same index is appended to the
        // item.
        String item = getText(menuItems[menuIndex]) + (menuHasValues != 0 ? getText(menuValues[menuIndex]) : "");
        // The match is by text, not by id: the item whose text equals text 93 gets the on or off
        // text, 102 or 103, appended.
        if(item.compareTo(getText(93)) == 0)
        {
            item = item + (soundOn ? getText(102) : getText(103));
        }
        drawText(canvasGraphics, 1, 88, bandY + 3, item, 2);
        // The arrows are placed from FontSprite.textWidth, read right after measure(item). For a
        // 60-pixel item the left arrow goes at 88-30-9-4 = 45 and the right arrow at 88+30+4 =
        // 122.
        sprites[1].measure(item);
        int gap = 4;
        int leftArrowX = 88 - FontSprite.textWidth / 2 - 9 - gap;
        int rightArrowX = 88 + FontSprite.textWidth / 2 + gap;
        // the arrows swing between offsets 0 and 6
        canvasGraphics.setClip(leftArrowX - arrowOffset, bandY, 9, 15);
        canvasGraphics.drawImage(menuArrowsImage, leftArrowX - arrowOffset, bandY, Graphics.TOP | Graphics.LEFT);
        // The right arrow draws the image 9 pixels further left inside its 9-pixel clip, so it
        // shows the image's next 9 columns instead of its first.
        canvasGraphics.setClip(rightArrowX + arrowOffset, bandY, 9, 15);
        canvasGraphics.drawImage(menuArrowsImage, rightArrowX + arrowOffset - 9, bandY, Graphics.TOP | Graphics.LEFT);
        canvasGraphics.setClip(0, 0, 176, 204);
        // With a step of plus or minus 1 the offset runs 0, 1 … 6, 5 … 0. The step flips at either
        // end, so a full swing takes 12 frames.
        arrowOffset += arrowStep;
        if(arrowOffset == 6 || arrowOffset == 0)
        {
            arrowStep = (byte)-arrowStep;
        }
        okLabel = getText(75);
        // This notice shows once: only after bonusNoticeShown has been cleared. The flag is set again
        // first so it does not repeat on the next frame.
        if(!bonusNoticeShown)
        {
            bonusNoticeShown = true;
            showMessage(canvasGraphics, getText(126), 1, 101);
        }
        setFontColors(1, 0xff000000, -1);
    }

    /**
     * For the main or options menu this rebuilds the main menu, which also moves the selection
     * back to its first item. For other menu ids only menuRedraw is set.
     */
    private static final void backToMainMenu()
    {
        switch(menuId)
        {
        case 0:
        case 1:
            initMenu(0);
            break;
        default:
            break;
        }
        menuRedraw = true;
    }

    /**
     * Acts on the item on show, by its text id, then sets repaintMenu so the menu is drawn again.
     */
    private final void selectMenuItem()
    {
        switch(menuItems[menuIndex])
        {
        // Item 84 recomputes unlockedLevel from money, enters state 24 with the ticker reset,
        // frees the menu band images and asks for the ladder background to be built.
        case 84:
            updateUnlockedLevel();
            gamePhase = 5;
            tickerChars = 0;
            maxWidth = 171;
            changeState(24);
            menuBandImage = null;
            menuArrowsImage = null;
            System.gc();
            startRequested = true;
            buildBackground = true;
            paused = false;
            break;
        // Item 85 resumes in state 17. initMenu adds it only when it saw a save and a row below
        // 16.
        case 85:
            gamePhase = 5;
            splashImage = null;
            menuBandImage = null;
            menuArrowsImage = null;
            System.gc();
            changeState(17);
            startRequested = true;
            buildBackground = true;
            paused = false;
            break;
        case 86:
            initMenu(1);
            break;
        case 87:
            changeState(9);
            break;
        case 88:
            changeState(10);
            helpPage = 0;
            break;
        case 89:
            showMessage(canvasGraphics, getText(45), 2, 3);
            break;
        case 91:
            // Item 91 needs cMode5_8 or cMode2_straight0 to be set. Otherwise text 135 is shown
            // and the state does not change.
            if(!cMode5_8 && !cMode2_straight0)
            {
                showMessage(canvasGraphics, getText(135), 1, 101);
                break;
            }
            splashImage = null;
            System.gc();
            changeState(25);
            break;
        case 92:
            showMessage(canvasGraphics, getText(46), 2, 2);
            break;
        case 93:
            // Turning sound off also stops the sound at selectedIndex.
            soundOn = !soundOn;
            if(!soundOn)
            {
                stopSound(selectedIndex);
            }
            break;
        default:
            break;
        }
        repaintMenu = true;
    }

    /**
     * Prize for a ladder level from 1 to 16. With multiplier 3, level 16 gives 500000 * 100 =
     * 50000000, which is still inside int range.
     */
    private static final int getPrize(int level)
    {
        if(prizeMultiplier == 2)
        {
            return prizeTable[level] * 10;
        }
        if(prizeMultiplier == 3)
        {
            return prizeTable[level] * 100;
        }
        return prizeTable[level];
    }

    private static final void updateUnlockedLevel()
    {
        byte previous = unlockedLevel;
        // Below 500000 the level is 1, from 500000 it is 2, and from 5000000 it is 3.
        unlockedLevel = 1;
        if(money >= 500000L)
        {
            unlockedLevel = 2;
        }
        if(money >= 5000000L)
        {
            unlockedLevel = 3;
        }
        // A rise of exactly one level while in state 20 switches to state 24 and rebuilds the
        // background. With unlockedLevel 1 and money 600000 this branch runs; a jump from 1 to 3,
        // or a fall, does not run it.
        if(previous == unlockedLevel - 1 && state == 20)
        {
            levelIntro = false;
            tickerChars = 0;
            maxWidth = 171;
            changeState(24);
            buildBackground = true;
        }
    }

    private static final void freeLevelImages()
    {
        levelBarsImage = null;
        levelBarsSelectImage = null;
        bkgPieceImage = null;
        helpCellImage = null;
        turnFinalsImage = null;
        System.gc();
    }

    private static final void loadLevelImages()
    {
        if(helpCellImage == null)
        {
            try
            {
                helpCellImage = Image.createImage("/help_cell.png");
            } catch(Exception e){}
        }
        // levelBarsImage alone decides whether the bar, select and finals images are loaded. They
        // load in that order, so a failure leaves the later ones null.
        if(levelBarsImage == null)
        {
            try
            {
                levelBarsImage = Image.createImage("/level_bars.png");
                levelBarsSelectImage = Image.createImage("/level_bars_select.png");
                turnFinalsImage = Image.createImage("/turn_finals.png");
            } catch(Exception e){}
        }
    }

    // Builds the prize ladder in the offscreen buffer once, then blinks the current row on screen
    private static final void drawPrizeLadder()
    {
        screenDirty = false;
        splashImage = null;
        try
        {
            // On a call with buildBackground set, the ladder is painted into offscreen and shown,
            // and the call returns without lighting a row.
            if(buildBackground)
            {
                buildBackground = false;
                offscreen.setColor(2185802);
                offscreen.fillRect(0, 0, 176, 204);
                // Failures while loading the background pieces are caught, and the solid fill
                // shows in their place.
                try
                {
                    prepareImages();
                    loadLevelImages();
                    refreshScreen();
                    bkgPieceImage = Image.createImage("/bkground_01.png");
                    offscreen.drawImage(bkgPieceImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    bkgPieceImage = Image.createImage("/bkground_03.png");
                    offscreen.drawImage(bkgPieceImage, 0, 37, Graphics.TOP | Graphics.LEFT);
                    bkgPieceImage = Image.createImage("/bkground_04_tile.png");
                    // 22 tiles of 8 pixels cover the 176-pixel width along the strip at y 195.
                    for(int tile = 0; tile < 22; tile++)
                    {
                        offscreen.drawImage(bkgPieceImage, tile * 8, 195, Graphics.TOP | Graphics.LEFT);
                    }
                    bkgPieceImage = Image.createImage("/bkground_02.png");
                    offscreen.drawImage(bkgPieceImage, 120, 37, Graphics.TOP | Graphics.LEFT);
                } catch(Exception e){}
                // Row r sits at y 35 + 10r. r % 4 picks one of four strips of the bars image by
                // shifting the image up by 0, 10, 11 or 20 pixels; row 5, for example, is at y 85
                // with the image drawn at y 75.
                for(int row = 0; row < 16; row++)
                {
                    int rowY = 35 + row * 10;
                    // clipRect can only narrow the clip, so the clip is reset to the full screen
                    // after each row.
                    offscreen.clipRect(17, rowY, 112, 11);
                    int offset = 0;
                    switch(row % 4)
                    {
                    case 0:
                        offset = 0;
                        break;
                    case 1:
                        offset = 10;
                        break;
                    case 2:
                        offset = 11;
                        break;
                    case 3:
                        offset = 20;
                        break;
                    default:
                        break;
                    }
                    offscreen.drawImage(levelBarsImage, 17, rowY - offset, Graphics.TOP | Graphics.LEFT);
                    offscreen.setClip(0, 0, 176, 204);
                }
                offscreen.setClip(0, 0, 176, 204);
                // Seven clipped pieces of the finals image fill the column from x 4 to 18, between
                // y 35 and 195 with no gaps. The pieces are 40, 12, 28, 12, 28, 12 and 28 pixels
                // tall.
                offscreen.clipRect(4, 35, 14, 40);
                offscreen.drawImage(turnFinalsImage, -24, 35, Graphics.TOP | Graphics.LEFT);
                offscreen.setClip(0, 0, 176, 204);
                offscreen.clipRect(4, 75, 14, 12);
                offscreen.drawImage(turnFinalsImage, -10, 51, Graphics.TOP | Graphics.LEFT);
                offscreen.setClip(0, 0, 176, 204);
                offscreen.clipRect(4, 115, 14, 12);
                offscreen.drawImage(turnFinalsImage, -10, 103, Graphics.TOP | Graphics.LEFT);
                offscreen.setClip(0, 0, 176, 204);
                offscreen.clipRect(4, 155, 14, 12);
                offscreen.drawImage(turnFinalsImage, -10, 155, Graphics.TOP | Graphics.LEFT);
                offscreen.setClip(0, 0, 176, 204);
                offscreen.clipRect(4, 87, 14, 28);
                offscreen.drawImage(turnFinalsImage, 4, 87, Graphics.TOP | Graphics.LEFT);
                offscreen.setClip(0, 0, 176, 204);
                offscreen.clipRect(4, 127, 14, 28);
                offscreen.drawImage(turnFinalsImage, 4, 127, Graphics.TOP | Graphics.LEFT);
                offscreen.setClip(0, 0, 176, 204);
                offscreen.clipRect(4, 167, 14, 28);
                offscreen.drawImage(turnFinalsImage, 4, 167, Graphics.TOP | Graphics.LEFT);
                offscreen.setClip(0, 0, 176, 204);
                refreshScreen();
                String title = playerName + " " + getText(104);
                setFontColors(1, 0xff000000, -1);
                // Drawing at (5,8) and then at (4,7) lays the text over a copy shifted one pixel
                // right and one pixel down.
                drawText(offscreen, 1, 5, 8, title, 0);
                drawText(offscreen, 1, 4, 7, title, 0);
                String scoreText = "" + money + " " + getText(100);
                drawText(offscreen, 1, 5, 21, scoreText, 0);
                drawText(offscreen, 1, 4, 20, scoreText, 0);
                String scoreValue = "" + money;
                setFontColors(1, 0xff000000, 0xffffd020);
                // The money digits are drawn again with other font 1 colors from the same start
                // point, so only the number part of the score line changes color.
                drawText(offscreen, 1, 4, 20, scoreValue, 0);
                int left = 17;
                int top = 35;
                int width = 112;
                int rowHeight = 10;
                // Levels run from 16 at the top row (y 35) down to 1 at the bottom row (y 185).
                // level % 4 nudges the text by +1, -2, -1 or 0 pixels to match the bar strip
                // chosen for that row.
                for(int level = 16; level > 0; level--)
                {
                    int rowY = top + (16 - level) * rowHeight;
                    switch(level % 4)
                    {
                    case 0:
                        rowY++;
                        break;
                    case 1:
                        rowY -= 2;
                        break;
                    case 2:
                        rowY--;
                        break;
                    case 3:
                        rowY += 0;
                        break;
                    default:
                        break;
                    }
                    String label = "";
                    // Levels divisible by 4 get a different font palette from the others.
                    if(level % 4 == 0)
                    {
                        setFontPalette(0, 0xff000000, -2171145, -1);
                    } else
                    {
                        setFontPalette(0, 0xff000000, -2635, -1);
                    }
                    // Levels 1 to 12 show text 105 followed by a number that counts 1 to 4 within
                    // each group of four; level 7 gives (7-1)%4+1 = 3. Levels 13 to 16 use texts
                    // 106 to 109.
                    if(level <= 12)
                    {
                        label = getText(105) + ((level - 1) % 4 + 1);
                    } else if(level == 13)
                    {
                        label = getText(106);
                    } else if(level == 14)
                    {
                        label = getText(107);
                    } else if(level == 15)
                    {
                        label = getText(108);
                    } else if(level == 16)
                    {
                        label = getText(109);
                    }
                    drawText(offscreen, 0, left + 2, rowY + 1, label, 0);
                    String prize = "" + getPrize(level) + " " + getText(100);
                    // The prize is drawn with anchor 1 at x 119, which is 10 pixels inside the
                    // right end of the 112-pixel bar.
                    drawText(offscreen, 0, left + 112 - 10, rowY + 1, prize, 1);
                }
                setFontColors(0, 0xff000000, -1);
                canvasGraphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            }
        } catch(Exception e){}
        canvasGraphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        // questionIndex is lowered for this block and raised back at its end. So blinkRow starts
        // at the original row, and questionIndex here names the row above it.
        questionIndex--;
        int blinkRow = questionIndex + 1;
        int blinkPeriod = 4;
        // While blinkCounter is 8 or less, the current row blinks with a period of 4. After that
        // the counter is pinned at 30 and the row above blinks with a period of 8. From
        // questionIndex 16 nothing lights at first, because row 16 is past the ladder; later row
        // 15 (level 1) lights.
        if(blinkCounter++ > 8L)
        {
            blinkCounter = 30L;
            blinkRow = questionIndex;
            blinkPeriod = 8;
        }
        // A row is lit during the first half of each period: frames 0 and 1 of every 4, or frames
        // 0 to 3 of every 8.
        if(blinkRow < 16 && frameCounter % blinkPeriod < blinkPeriod / 2)
        {
            int rowY = 35 + blinkRow * 10;
            // The select strip and the clip height follow the same row % 4 pattern as the bars
            // drawn while building.
            switch(blinkRow % 4)
            {
            case 0:
                canvasGraphics.clipRect(17, rowY, 112, 9);
                canvasGraphics.drawImage(levelBarsSelectImage, 17, rowY, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                canvasGraphics.clipRect(17, rowY, 112, 9);
                canvasGraphics.drawImage(levelBarsSelectImage, 17, rowY - 10, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                rowY--;
                canvasGraphics.clipRect(17, rowY, 112, 8);
                canvasGraphics.drawImage(levelBarsSelectImage, 17, rowY - 10, Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                canvasGraphics.clipRect(17, rowY - 2, 112, 10);
                canvasGraphics.drawImage(levelBarsSelectImage, 17, rowY - 1 - 20, Graphics.TOP | Graphics.LEFT);
                break;
            default:
                break;
            }
            canvasGraphics.setClip(0, 0, 176, 204);
            int left = 17;
            int top = 35;
            int width = 112;
            int rowHeight = 10;
            // Rows map to levels as level = 16 - blinkRow. The lit row's label and prize are
            // redrawn over the highlight at the same place as in the built ladder.
            int level = 16 - blinkRow;
            int textY = top + (16 - level) * rowHeight;
            switch(level % 4)
            {
            case 0:
                textY++;
                break;
            case 1:
                textY -= 2;
                break;
            case 2:
                textY--;
                break;
            case 3:
                textY += 0;
                break;
            default:
                break;
            }
            String label = "";
            if(level % 4 == 0)
            {
                setFontColors(0, 0xff000000, -1);
            } else
            {
                setFontColors(0, 0xff000000, -1);
            }
            if(level <= 12)
            {
                label = getText(105) + ((level - 1) % 4 + 1);
            } else if(level == 13)
            {
                label = getText(106);
            } else if(level == 14)
            {
                label = getText(107);
            } else if(level == 15)
            {
                label = getText(108);
            } else if(level == 16)
            {
                label = getText(109);
            }
            drawText(canvasGraphics, 0, left + 2, textY + 1, label, 0);
            String prize = "" + getPrize(level) + " " + getText(100);
            drawText(canvasGraphics, 0, left + 112 - 10, textY + 1, prize, 1);
        }
        questionIndex++;
        setFontColors(0, 0xff000000, -1);
        frameCounter++;
        // The bottom-right hint shows text 84 while questionIndex is 16 and text 85 otherwise.
        String hint = questionIndex == 16 ? getText(84) : getText(85);
        drawText(canvasGraphics, 0, 176, 196, hint, 1);
    }
}
