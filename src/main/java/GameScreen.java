/*
 * Implements an abstract full-screen canvas that runs a mode-driven screen flow (language choice,
 * logo, splash, menu, help, sound, about, exit and game) and leaves gameplay to subclasses through
 * abstract hooks. Screens are drawn into an off-screen image that is height wide and width tall,
 * and flushBuffer rotates it 90 degrees onto the display. The volatile mode field chooses what
 * paint draws and how keyPressed and pointerPressed react. A thread started by the constructor
 * moves logo to splash to menu on timers and, in game mode, draws a frame whenever redrawFlag is
 * set. Text comes from a per-language resource of 24 UTF strings, and both MIDI players share one
 * volume level.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public abstract class GameScreen extends GameCanvas implements Runnable{

    /**
     * Screen selector read by paint, run and the input handlers: 0 game, 1 help, 2 sound, 3 about,
     * 4 exit, 5 logo, 6 menu, 7 splash, 11 language choice. Modes 0 to 4 match the menu item
     * indexes, because choosing an item sets mode to menuSelection. It is volatile because the run
     * thread reads it while event callbacks write it.
     */
    public volatile int mode;

    /**
     * bestScore is read by loadBestScore and written by saveBestScore, both subclass hooks, and is
     * shown on the menu and try-again screens.
     */
    int score;
    int bestScore;

    /**
     * Set to 1 when a touch in game mode is forwarded to handleGameKey as KEY_NUM5.
     */
    int pressedFlag=0;
    int gameOverTicks=0;
    private int screenWidth;

    boolean soundEnabled=true;

    /**
     * pointerPressed reads pauseSprite's size in its hit tests before it checks mode, and reads
     * retrySprite's size after game over, so a subclass must assign both before touches arrive.
     */
    Sprite pauseSprite;
    Sprite homeSprite;
    Sprite retrySprite;
    Timer timer;
    TimerTask timerTask;
    GameData data;
    Vector list;
    Image pauseImage;
    Image retryImage;
    int failSoundPlayed;

    private Image volumeOffImage;
    private Image volumeOnImage;
    private Image backImage;

    Graphics bufferGraphics;

    /**
     * None of these images is loaded here. Help, sound and about paint backButtonImage, the sound
     * screen also paints the arrows, and the touch tests use their sizes.
     */
    Image backButtonImage;
    Image leftArrowImage;
    Image rightArrowImage;
    int screenHeight;
    private int menuCount=0;
    private int menuSelection=0;
    /**
     * Evaluated during field initialisation, after super(false) but before the constructor calls
     * setFullScreenMode(true), so it uses the canvas height at that moment; a height of 320 gives
     * 85.
     */
    private int menuTopY = getHeight() / 4 + 5;
    /**
     * Row step for the menu and language lists, and also the width of each touch band that
     * pointerPressed maps to a menu item or language.
     */
    private int lineHeight=26;
    /**
     * lineCount, scrollOffset, visibleLines and wrappedLines are the scrolling state:
     * drawWrappedText sets them and uses scrollOffset, and keyPressed compares them to bound
     * scrolling on help and about.
     */
    private int lineCount;
    private int scrollOffset;
    private int visibleLines;
    private String[] wrappedLines;
    public Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private volatile boolean running=true;
    /**
     * Range 0 to 5. Multiplying by 20 gives the 0 to 100 scale VolumeControl takes, and the sound
     * screen reveals 16 pixels of the "on" image per level.
     */
    private int volumeLevel =5;
    Player soundPlayer=null;
    private VolumeControl volumeControl;
    private int langCount=0;
    private int languageIndex;
    /**
     * The order of these files fixes the index used for the language names in drawLanguageMenu.
     */
    private static String[] langFiles={"/lan/lang.en","/lan/lang.de","/lan/lang.es","/lan/lang.pt","/lan/lang.fr","/lan/lang.it"};
    /**
     * Static, so every instance shows whichever language was loaded last. Screens read fixed
     * slots: 0, 1, 3, 4 and 5 are the menu items, 2 the best-score label, 6 exit, 7 pause, 10 and
     * 21 long texts, 13 and 18 try-again, 15 the language title, and 22 and 23 exit corners.
     */
    protected static final String[] localStrings= new String[24];
    /**
     * Compact list of found languages: slot k holds the langFiles index of the k-th readable file,
     * and unused slots stay -1.
     */
    private int [] langIndexes={-1,-1,-1,-1,-1,-1};

    /**
     * Passing false to GameCanvas keeps key events flowing to keyPressed, keyReleased and
     * keyRepeated, which drive all navigation here.
     */
    public GameScreen(){
        super(false);
        /* Here are some built in system fonts.*/
        mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        setFullScreenMode(true);
        // Width and height are swapped on purpose: the buffer is laid out landscape and
        // flushBuffer rotates it to the portrait screen. On a 240 by 320 display the buffer is 320
        // by 240.
        backImage =  Image.createImage(getHeight(),getWidth());
        bufferGraphics = backImage.getGraphics();
        screenWidth=getWidth();
        screenHeight=getHeight();
        data=new GameData();
        list=new Vector();
        // loadLanguages must run before the mode choice below, because langCount is only known
        // once the resources have been probed.
        loadBestScore();
        loadLanguages();
        // With a single language the selection screen is skipped and the flow starts at the logo.
        // run makes the same choice again when the thread starts.
        if(langCount==1){
            mode=5;
        }
        else{
            mode=11;
        }

        // If either image fails to load it stays null, and the sound screen's paint then fails
        // inside its own catch.
        try
        {

            volumeOffImage =  Image.createImage("/vol0.png");
            volumeOnImage =  Image.createImage("/vol1.png");
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("LOADLOGO");
        }
        // Subclass hook for preparing sounds, called once all base state is set and before the
        // thread starts.
        createSounds();
        // Started last, so run sees the screen state fully set up.
        Thread t=new Thread(this);
        t.start();
    }

    abstract void  saveBestScore();
    abstract void  loadBestScore();

    /* The buffer is drawn rotated by 90 degrees onto the screen. */
    public final void flushBuffer(Graphics pg) {
        // Copies the whole landscape buffer rotated a quarter turn to the top-left of the screen,
        // so a height-by-width region becomes width-by-height on the display.
        pg.drawRegion(backImage, 0, 0, getHeight(), getWidth(), Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Reads exactly localStrings.length UTF strings in file order. Any failure, including a
     * missing resource, is swallowed, so slots not yet read keep their earlier values (null before
     * the first successful load).
     */
    private void loadStrings(String fileName)
    {
        try
        {
            InputStream inputStream = getClass().getResourceAsStream(fileName);
            DataInputStream dataStream = new DataInputStream(inputStream);
            for (int i = 0; i < localStrings.length; i++)
                localStrings[i] = dataStream.readUTF();
        }
        catch (Exception e) {}
    }
/*Detects which language files are present*/
    private void loadLanguages()
    {
        // Probes each file by reading one byte. A missing resource gives a null stream whose read
        // throws, and the catch skips that file. With only the English and French files present,
        // langIndexes becomes {0, 4, -1, -1, -1, -1} and langCount becomes 2.
        for (int i = 0; i < langFiles.length; i++)
        {
            try
            {
                InputStream inputStream = getClass().getResourceAsStream(langFiles[i]);
                inputStream.read();
            }
            catch (Exception e)
            {
                continue;
            }
            // Reached only when the probe succeeded, so found languages are packed at the front in
            // langFiles order.
            langIndexes[langCount]=i;
            langCount++;
        }
        // Loads the first found language as the default. This needs at least one readable file;
        // otherwise langIndexes[0] is still -1 and this lookup throws out of the constructor.
        loadStrings(langFiles[langIndexes[0]]);
    }
/*this is shown only if languages >1*/
    private void drawLanguageMenu(Graphics pg)
    {
        try
        {
            // Indexed through langIndexes below, so each row's label matches the file that row
            // loads.
            String[] langNames = { "English", "Deutsch", "Español", "português",
                    "Français", "Italiano" };
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
            bufferGraphics.setColor(0x00000000);
            bufferGraphics.fillRect(0, 0, getHeight(), getWidth());
            bufferGraphics.drawImage(Image.createImage("/menu_bg.png"), getHeight()/2, getWidth()/2,
                    Graphics.VCENTER | Graphics.HCENTER);
            bufferGraphics.setFont(font);
            bufferGraphics.setColor(0xffffff);
            for (int i = 0; i < langCount; i++)
            {

                bufferGraphics.setColor(0x007fff);
                // Each row is a darker box with a fill inset by 2 pixels on top. The fill colour
                // marks the row at languageIndex, and rows step down by lineHeight from one sixth
                // of the height.
                bufferGraphics.fillRect(getWidth()/2+getWidth()/8-11, getHeight()/6 + i * lineHeight-6, getWidth()/2+6, lineHeight-1);

                if (i == languageIndex){
                    bufferGraphics.setColor(0x55D4FF);
                }
                else{
                    bufferGraphics.setColor(0xAAFFAA);
                }

                bufferGraphics.fillRect(getWidth()/2+getWidth()/8-9, getHeight()/6+ i * lineHeight - 4, getWidth()/2, lineHeight - 5);

                bufferGraphics.setColor(0xFF2A7F);
                // drawWrappedText also resets the scrolling fields as a side effect; that is
                // harmless here because this screen never scrolls.
                drawWrappedText(bufferGraphics, langNames[langIndexes[i]] + "",
                        smallFont, (getWidth()/2+getWidth()/3), getHeight() / 6 + i
                                * lineHeight, 0, 0xFF2A7F, Graphics.TOP
                                | Graphics.HCENTER);

            }

            bufferGraphics.setColor(0xffffff);
            bufferGraphics.setFont(mediumFont);
            // The title uses slot 15 of whichever language was loaded last, so moving through the
            // list updates it.
            drawWrappedText(bufferGraphics, localStrings[15], mediumFont, screenHeight / 2+5,
                    screenWidth / 12+5, 0, 0xffffff,
                    Graphics.TOP | Graphics.HCENTER);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("in drawSelectLang----------------------");
        }
        // Called outside the try, so whatever was drawn before a failure still reaches the screen.
        flushBuffer(pg);
    }

    public final void createSound(String soundFile)
    {
        InputStream inputStream =getClass().getResourceAsStream("/sound/" + soundFile);
        try
        {
            // Replaces soundPlayer on every call. Realizing it now lets getControl return the
            // volume control before playback.
            soundPlayer = Manager.createPlayer(inputStream, "audio/midi");
            soundPlayer.realize();
            // volumeControl is shared by both players: whichever of createSound or createLoopMusic
            // ran last owns it, and the sound screen's level changes go to that player. A missing
            // control fails in the catch below.
            volumeControl = ((VolumeControl)soundPlayer.getControl("VolumeControl"));
            // A level of 3 sets the player to 60.
            volumeControl.setLevel(volumeLevel *20);
        }
        catch (MediaException e)
        {
            e.printStackTrace();
            System.out.println("CREATE SOUND2");
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("CREATE SOUND22");
        }
    }
    Player loopPlayer=null;

    public final void createLoopMusic(String loopFile)
    {
        InputStream inputStream = getClass().getResourceAsStream(
                "/sound/" + loopFile);
        try
        {
            // Replaces loopPlayer. The loop count is set while the player is realized and not
            // started, as the media API requires.
            loopPlayer = Manager.createPlayer(inputStream, "audio/midi");
            loopPlayer.realize();
            // -1 makes the player repeat the file until stopped.
            loopPlayer.setLoopCount(-1);
            volumeControl = ((VolumeControl) loopPlayer
                    .getControl("VolumeControl"));
            volumeControl.setLevel(volumeLevel *20);

        }
        catch (MediaException e)
        {
            e.printStackTrace();
            System.out.println("CREATE SOUND3");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("CREATE SOUND33");
        }
    }

    /* Splits the text into lines that fit the width; '&' forces a line break,
       words too long for a line are cut with a hyphen. */
    private void drawWrappedText(Graphics pGraphics, String pStr,Font pFont, int pX, int pY, int minus_width, int pColor,int pAnchor) {
        // Only the screen width minus minus_width counts as room for a line, wherever pX is. The
        // first size guess is (text width / maxWidth) * 3 lines, using integer division, with a
        // minimum of 5. For text 1000 pixels wide and maxWidth 190 that is 5 * 3 = 15 slots.
        int maxWidth = (screenWidth - minus_width);
        String text = pStr;
        Font font = pFont;
        int length = text.length();
        int capacity;
        if ((capacity = font.stringWidth(text) / maxWidth * 3) < 5) {
            capacity = 5;
        }
        String[] lines = new String[capacity];
        int forceBreak = 0;
        int lineIndex = 0;
        int lineStart = 0;
        int breakPos = 0;
        int nextBreak = 0;
        // A missing '&' is stored as length, which lets the end of the text act as a final forced
        // break below.
        int ampPos = text.indexOf('&');
        if (-1 == ampPos) {
            ampPos = length;
        }
        do {
            // breakPos walks from one space to the next. The search starts at breakPos + 1, so a
            // leading character is never treated as a break.
            breakPos = text.indexOf(' ', breakPos + 1);
            if (-1 == breakPos) {
                breakPos = length;
            } else {
                // nextBreak is the end of the word after breakPos (the next space, an earlier '&'
                // or the end of the text), so the test below asks whether taking one more word
                // would overflow.
                nextBreak = text.indexOf(' ', breakPos + 1);
                if (-1 == nextBreak) {
                    nextBreak = length;
                }
                int nextAmp;
                if (ampPos != length && (nextAmp = text.indexOf('&', breakPos + 1)) < nextBreak) {
                    nextBreak = nextAmp;
                }
            }
            // This fires at a real '&' and also at the end of the text, where both are length.
            // Tracing "ab cd" with room for all of it: the first pass finds the space at 2 and
            // emits nothing; the second pass gets breakPos = 5 = ampPos, forces a break and emits
            // "ab cd".
            if (ampPos <= breakPos) {
                forceBreak = 1;
                breakPos = ampPos;
                ampPos = text.indexOf('&', ampPos + 1);
                if (-1 == ampPos) {
                    ampPos = length;
                }
            }
            // A line is cut at breakPos when the break is forced or when the next word no longer
            // fits. If "ab cd" is too wide but "ab" fits, the first pass emits "ab", lineStart
            // moves to 3, and the end-of-text break then emits "cd".
            if (1 == forceBreak || maxWidth < font.substringWidth(text, lineStart, nextBreak - lineStart)) {
                forceBreak = 0;
                // A single word wider than the line is shortened one character at a time until it
                // fits within maxWidth - 10, leaving room for the hyphen.
                if (maxWidth < font.substringWidth(text, lineStart, breakPos - lineStart)) {
                    do {
                        breakPos--;
                    } while (maxWidth - 10 < font.substringWidth(text, lineStart, breakPos - lineStart));
                    // The separator at breakPos is left out of the line. In the hyphen case the
                    // decrement below and the increment after it cancel, so the next line starts
                    // at the first character cut off.
                    lines[lineIndex] = text.substring(lineStart, breakPos) + "-";
                    breakPos--;
                } else {
                    lines[lineIndex] = text.substring(lineStart, breakPos);
                }
                // Doubles the array once it is full, so lines are never lost however poor the
                // first guess was.
                if (++lineIndex >= capacity) {
                    String[] oldLines = new String[capacity];
                    System.arraycopy(lines, 0, oldLines, 0, capacity);
                    lines = new String[capacity <<= 1];
                    System.arraycopy(oldLines, 0, lines, 0, oldLines.length);
                }
                // Steps past the space or '&' so the next line does not start with it.
                breakPos++;
                lineStart = breakPos;
            }
        } while (breakPos < length);
        // Trims to the lines actually produced. The result also becomes wrappedLines and
        // lineCount, which the scroll keys check.
        String[] result = new String[lineIndex];
        System.arraycopy(lines, 0, result, 0, lineIndex);
        wrappedLines = result;
        lineCount = wrappedLines.length;
        // The number of lines that fit is worked out from the screen width minus pX, matching the
        // buffer's rotated axes.
        visibleLines = (screenWidth - pX - 10)
                / pFont.getHeight();
        // Uses the same fontHeight + 1 step as drawLines, so each scrollOffset unit moves the text
        // up by exactly one line.
        int offsetY = scrollOffset * (pFont.getHeight() + 1);
        pGraphics.setFont(pFont);
        pGraphics.setColor(pColor);

        // The first line's original y is the top limit and screenHeight - 150 the bottom, so lines
        // scrolled above the start or past the bottom are skipped rather than drawn over other
        // parts of the screen.
        drawLines(pGraphics, pY, screenHeight - 150,
                pFont, wrappedLines, pX, pY - offsetY,
                pAnchor);
    }

    /**
     * Places each line one font height plus a pixel below the previous one and draws it only when
     * its y is in [pMinY, pMaxY). It returns the y after the last line.
     */
    private static int drawLines(Graphics pGraphics, int pMinY,
                                 int pMaxY, Font pFont, String[] pLines,
                                 int pX, int pY, int pAnchor)
    {
        // The step is advanced for skipped lines too, so lines outside the window still take up
        // their space.
        int step = pFont.getHeight() + 1;
        pGraphics.setFont(pFont);
        for (int j = 0; j < pLines.length; j++)
        {
            if ((pMinY <= pY) && (pY < pMaxY))
            {
                pGraphics.drawString(pLines[j] + "", pX,
                        pY, pAnchor);
            }
            pY += step;
        }
        return pY;
    }
    private void drawScrollBar(Graphics pGraphics, int pX, int firstLine, int lastLine, int totalLines)
    {

        try
        {
            // The up arrow shows once the text has been scrolled. Both images are loaded from
            // resources on each call.
            if (scrollOffset > 0) {
                pGraphics.drawImage(
                        Image.createImage("/up.png"),
                        getWidth() - (getWidth() / 6 + 10),
                        getHeight() / 8 - 10,
                        Graphics.TOP | Graphics.HCENTER);
            }
            // The down arrow shows while lines remain below the visible page, using the lineCount
            // and visibleLines stored by the last drawWrappedText call.
            if (scrollOffset < lineCount - visibleLines) {
                pGraphics
                        .drawImage(
                                Image.createImage("/down.png"),
                                getWidth() - getWidth() / 6,
                                getHeight() / 2 + 30,
                                Graphics.BOTTOM | Graphics.HCENTER);
            }
        }

        catch (Exception e)
        {
            System.out.println("DRAW SCrOLLBAR");
        }
    }


    public final void stopSound()
    {
        try
        {
            // Creates the game-over player on first use even though it is only stopped here, so
            // later calls find it ready.
            if (soundPlayer == null) {
                createSound("fail.mid");
            }
            if (soundPlayer != null) {
                soundPlayer.stop();
            }

        }
        catch (MediaException e)
        {
            e.printStackTrace();
            System.out.println("SOUND0FF2");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("SOUND0FF22");
        }
    }

    public final void stopLoopMusic()
    {
        try
        {
            // Creates the background loop player on first use as well. Because menu paints call
            // this method, the player exists once the menu has been shown.
            if (loopPlayer == null) {
                createLoopMusic("BG_LP.mid");
            }
            if (loopPlayer != null)
                loopPlayer.stop();
        }
        catch (MediaException e)
        {
            e.printStackTrace();
            System.out.println("SOUND0FF3");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("SOUND0FF33");
        }
    }

    /* Keeps the background loop playing while sound is on. */
    public final void resumeLoopMusic()
    {
        try
        {
            // Starts the loop only when sound is on, the player exists and it is not already
            // playing, so repeated calls do not restart the music.
            if (soundEnabled && loopPlayer != null && loopPlayer.getState() != Player.STARTED)
                loopPlayer.start();
        }
        catch (MediaException e)
        {
            e.printStackTrace();
            System.out.println("SOUNDON3");
        }
    }

    public final void playSoundforGameOver()
    {
        try
        {
            if (soundEnabled)
            {
                // A closed player cannot be restarted, so it is recreated in that state as well as
                // when none exists yet.
                if (soundPlayer == null || soundPlayer.getState() == Player.CLOSED)
                    createSound("fail.mid");
                if (soundPlayer != null)
                    soundPlayer.start();
            }
        }
        catch (MediaException e)
        {
            e.printStackTrace();
            System.out.println("SOUNDON2");
        }
    }

    /**
     * Gameplay contract for subclasses: startGame sets up a round and is followed by resumePlay
     * when a game begins from the menu; pauseGame and resumePlay pair up for pausing; paintGame
     * draws a frame; destroyGame runs when the exit flow ends.
     */
    public abstract void startGame();
    abstract void resumePlay();
    abstract void pauseGame();
    abstract void paintGame(Graphics pg);
    abstract void destroyGame();


    public void paint(Graphics pg)
    {
        // Every screen except game and sound draws into bufferGraphics and then copies it with
        // flushBuffer. Coordinates use getHeight() horizontally and getWidth() vertically because
        // the buffer is rotated.
        switch (mode)
        {
            case 0: // Game
                paintGame(pg);
                break;

            case 1: // Help
            {
                try
                {
                    bufferGraphics.setColor(0, 0, 0);
                    bufferGraphics.fillRect(0, 0, getHeight(), getWidth());
                    bufferGraphics.drawImage(Image.createImage("/inmenu.png"), getHeight()/2, getWidth()/2,
                            Graphics.VCENTER | Graphics.HCENTER);
                    bufferGraphics
                            .drawImage(backButtonImage, getHeight(),
                                    getWidth(),
                                    Graphics.BOTTOM | Graphics.RIGHT);
                    bufferGraphics.setFont(smallFont);
                    bufferGraphics.setColor(0xffaaff);
                    // scrollOffset is reset on every help paint, so the help text is always drawn
                    // from its first line.
                    scrollOffset = 0;
                    // A minus_width of 50 narrows the wrap width by 50 pixels.
                    drawWrappedText(bufferGraphics, localStrings[21], mediumFont, getHeight()/2 + 5,
                            getWidth()/4+7, 50, 0xe6d1d1,
                            Graphics.BASELINE | Graphics.HCENTER);
                    bufferGraphics.setColor(0xffffff);
                    bufferGraphics.setFont(mediumFont);

                    bufferGraphics.drawString(localStrings[1], screenHeight/2, screenWidth/12, Graphics.TOP | Graphics.HCENTER);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println("EXCEPTION IN DRAWHELP");
                }
                flushBuffer(pg);
            }
            break;
            case 2: // Sound options
            {
                // The sound screen builds a new off-screen image on every paint instead of using
                // bufferGraphics, then rotates it onto pg itself.
                Image offScreenImage = Image.createImage(getHeight(),getWidth());
                Graphics offScreenG = offScreenImage.getGraphics();
                offScreenG.setColor(0x2A7FFF);
                offScreenG.fillRect(0, 0, getHeight(), getWidth());
                try
                {
                    offScreenG.drawImage(Image.createImage("/inmenu.png"), getHeight()/2, getWidth()/2,
                            Graphics.VCENTER | Graphics.HCENTER);
                    offScreenG
                            .drawImage(backButtonImage, getHeight(),
                                    getWidth(),
                                    Graphics.BOTTOM | Graphics.RIGHT);
                    offScreenG.drawImage(rightArrowImage, getHeight()
                                    - getHeight() / 16, getWidth()/2,
                            Graphics.VCENTER | Graphics.RIGHT);
                    offScreenG.drawImage(leftArrowImage, getHeight() / 16,
                            getWidth()/2, Graphics.VCENTER
                                    | Graphics.LEFT);

                    offScreenG.setColor(0xffffff);
                    offScreenG.setFont(mediumFont);
                    offScreenG.setColor(0xffffff);
                    offScreenG.drawString(localStrings[3]
                            + "", screenHeight/2, screenWidth/8, Graphics.TOP | Graphics.HCENTER);
                    offScreenG.drawImage(
                            Image.createImage("/vol.png"),
                            (getWidth()/2)
                                    - volumeOffImage.getWidth()/ 2
                                    + (getWidth()/4+10),
                            getWidth()/2, Graphics.VCENTER
                                    | Graphics.HCENTER);
                    offScreenG
                            .drawImage((volumeOffImage), (getWidth()/2)
                                            + (volumeOffImage.getWidth())/3
                                            + (getWidth()/4+10),
                                    getWidth()/2, Graphics.VCENTER
                                            | Graphics.HCENTER);
                    // The clip width is 16 pixels per volume level, so the "on" image drawn next
                    // covers the "off" image only partly. Level 3 shows 48 pixels, and level 0
                    // leaves the clip empty.
                    offScreenG
                            .setClip(
                                    (getWidth()/2)
                                            - (volumeOffImage.getWidth())/5
                                            + (getWidth()/4+10),
                                    (getHeight() / 2)
                                            - 40
                                            - getWidth()/4,
                                    16 * volumeLevel, 55);
                    offScreenG
                            .drawImage(volumeOnImage, (getWidth()/2)
                                            + (volumeOffImage.getWidth())/3
                                            + (getWidth()/4+10),
                                    getWidth()/2, Graphics.VCENTER
                                            | Graphics.HCENTER);
                    // This is the same rotated copy as flushBuffer, taken from the local image.
                    pg.drawRegion(offScreenImage, 0,
                            0, getHeight(),getWidth(),
                            Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
                    // Asks for another paint right away, so this screen keeps redrawing while it
                    // is shown.
                    repaint();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println("DRAW SOUND");
                }
            }
            break;
            case 3: // About
            {
                try
                {
                    bufferGraphics.setColor(0, 0, 0);
                    bufferGraphics.fillRect(0, 0, getHeight(), getWidth());
                    bufferGraphics.setColor(0xffaaff);
                    bufferGraphics.drawImage(Image.createImage("/inmenu.png"), getHeight() / 2, getWidth()/2,
                            Graphics.VCENTER | Graphics.HCENTER);
                    bufferGraphics
                            .drawImage(backButtonImage, getHeight(),
                                    getWidth(),
                                    Graphics.BOTTOM | Graphics.RIGHT);
                    bufferGraphics.setFont(mediumFont);
                    bufferGraphics.setColor(0xffffff);
                    bufferGraphics.drawString(localStrings[4] + "", screenHeight/2, screenWidth/12, Graphics.TOP | Graphics.HCENTER);

                    bufferGraphics.setFont(smallFont);
                    // About uses scrollOffset as keyPressed left it, and the scroll arrows read
                    // the line counts this call stores.
                    drawWrappedText(bufferGraphics, localStrings[10], mediumFont, getHeight()/2 + 5,
                            getWidth()/4+7, 50, 0xe6d1d1, Graphics.BASELINE | Graphics.HCENTER);
                    drawScrollBar(bufferGraphics, 8,
                            visibleLines * scrollOffset, visibleLines
                                    * scrollOffset + visibleLines - 1, lineCount);
                    flushBuffer(pg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println("EXCEPTION IN DRAWabout");
                }
            }
            break;
            case 4: // Exit
            {
                // Choosing the exit menu item ends the game from inside paint.
                exitGame();
            }
            break;

            case 5: // Logo
            {

                bufferGraphics.setColor(255, 255, 255);
                bufferGraphics.fillRect(0, 0, getHeight(), getWidth());

                try
                {
                    // The logo and splash screens stay up for 1500 milliseconds each; run changes
                    // mode after each delay.
                    bufferGraphics.drawImage(Image.createImage("/logo.png"), getHeight() / 2, getWidth()/2,
                            Graphics.VCENTER | Graphics.HCENTER);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println("DRAW LOGO");
                }
                flushBuffer(pg);
            }
            break;
            case 6: // Menu
            {
                try
                {
                    bufferGraphics.setColor(0x000000);
                    bufferGraphics.fillRect(0, 0, getHeight(), getWidth());
                    // Item order matters: item i selects mode i, so Play must stay first as mode
                    // 0.
                    String [] menuItems={localStrings[0], localStrings[1],
                            localStrings[3], localStrings[4], localStrings[5]};
                    bufferGraphics.drawImage(Image.createImage("/menu_bg.png"), getHeight()/2, getWidth()/2,
                            Graphics.VCENTER | Graphics.HCENTER);
                    bufferGraphics.drawImage(Image.createImage("/menu_bg_title.png"), (getHeight()/2)+(getWidth()/6)+(getHeight()/32), getWidth()/6,
                            Graphics.VCENTER | Graphics.HCENTER);
                    bufferGraphics.setFont(mediumFont);
                    bufferGraphics.setColor(0xffd700);
                    menuCount = menuItems.length;
                    bufferGraphics.setColor(0xffffff);
                    bufferGraphics.setFont(mediumFont);
                    for (int i = 0; i < menuCount; i++) {
                        if (i == menuSelection) {
                            bufferGraphics.setColor(0xff7f55);
                        } else {
                            bufferGraphics.setColor(0xffffff);
                        }

                        bufferGraphics.drawString(menuItems[i] + "",
                                getHeight()/2 + getHeight()/8, menuTopY + lineHeight * i,
                                Graphics.TOP | Graphics.HCENTER);

                    }
                    bufferGraphics.setFont(smallFont);
                    bufferGraphics.setColor(0xffd42a);
                    // The best score sits in the sixth row, just below the five items.
                    bufferGraphics.drawString(localStrings[2] + ":" + bestScore,
                            getHeight()/2 + getHeight()/8, menuTopY + lineHeight
                                    * 5, Graphics.TOP | Graphics.HCENTER);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println("DRAW MENU");
                }
                flushBuffer(pg);
                // Runs on each menu paint, and run repaints the menu on every pass of its loop, so
                // the background loop stays stopped while the menu is shown.
                stopLoopMusic();
            }
            break;
            case 7: // Splash Screen
            {
                bufferGraphics.setColor(255, 255, 255);
                bufferGraphics.fillRect(0, 0, getHeight(), getWidth());
                try
                {
                    // The splash image is anchored at the buffer's top-left.
                    bufferGraphics.drawImage(Image.createImage("/splash.png"), 0, 0, 0);
                    bufferGraphics.setColor(0xaaffff);
                    bufferGraphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                            Font.SIZE_LARGE));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println("DRAW SPLASH");
                }
                flushBuffer(pg);

            }
            break;
            case 11: // Language selection
            {
                // drawLanguageMenu does its own flush.
                drawLanguageMenu(pg);
            }

        }
    }


    public final void drawExitScreen(Graphics pg)
    {
        try
        {
            // Background music is stopped before the exit prompt is drawn.
            stopLoopMusic();
            bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_BOLD, Font.SIZE_MEDIUM));

            bufferGraphics.setColor(0xffffff);
            bufferGraphics.drawImage(Image.createImage("/menu_bg.png"), getHeight()/2, getWidth()/2,
                    Graphics.VCENTER | Graphics.HCENTER);
            System.out.println("exitttttttttttttttttttttttttttttttttt");
            bufferGraphics.drawString(localStrings[6]+ "", getHeight()/2, getWidth()/2
                            - mediumFont.getHeight()/2, Graphics.TOP
                            | Graphics.HCENTER);
            // Slots 22 and 23 are drawn in the bottom-right and bottom-left corners of the buffer.
            bufferGraphics.drawString(localStrings[22]+ "", getHeight(), getWidth(),
                    Graphics.BOTTOM | Graphics.RIGHT);
            bufferGraphics.drawString(localStrings[23]+ "", 0, getWidth(), Graphics.BOTTOM
                    | Graphics.LEFT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("EXIT DRAW");
        }
        flushBuffer(pg);
    }

    public final void drawPauseScreen(Graphics pg)
    {
        bufferGraphics.setFont(mediumFont);
        bufferGraphics.setColor(0xffffff);
        try
        {
            stopLoopMusic();
            bufferGraphics.drawImage(Image.createImage("/menu_bg.png"), getHeight()/2, getWidth()/2,
                    Graphics.VCENTER | Graphics.HCENTER);
            bufferGraphics.drawString(localStrings[7] + "", getHeight()/2, getWidth()/2
                            - mediumFont.getHeight()/2, Graphics.TOP
                            | Graphics.HCENTER);
        }
        catch (Exception e)
        {
            System.out.println("DRAW GAME PAUSE");
        }
        flushBuffer(pg);
    }


    public final void drawTryAgain(Graphics pg)
    {
        try
        {

            // Draws only when not paused. The background goes straight to pg, while the texts go
            // to bufferGraphics and appear only after a later flushBuffer.
            if (!paused){
                pg.drawImage(Image.createImage("/menu_bg.png"), getHeight()/2, getWidth()/2,
                        Graphics.VCENTER | Graphics.HCENTER);
                bufferGraphics.setFont(mediumFont);
                bufferGraphics.setColor(0xffffff);
                // The three texts are stacked at width/4, width/8 and width/24 - 10 above the
                // vertical centre, all 35 pixels right of centre.
                bufferGraphics.drawString(localStrings[18] + "", (getHeight()/2)+35,
                        (getWidth()/2) - (getWidth()/4),
                        Graphics.TOP | Graphics.HCENTER);
                bufferGraphics.setFont(mediumFont);
                bufferGraphics.setColor(0x0ff55555);
                bufferGraphics.drawString(localStrings[13]+ " " + score, (getHeight()/2)+35,
                        (getWidth()/2) - (getWidth()/8),
                        Graphics.TOP | Graphics.HCENTER);
                bufferGraphics.setColor(0x0ff55555);
                bufferGraphics.setFont(mediumFont);
                bufferGraphics.drawString(localStrings[2] + ": " + bestScore, (getHeight()/2)+35,
                        (getWidth()/2) - (getWidth()/24)+10,
                        Graphics.TOP | Graphics.HCENTER);
            }
        }
        catch (Exception e)
        {
            System.out.println("DRAW TRYAGAIN");
            e.printStackTrace();
        }

    }



    private void exitGame(){
        try
        {
            // Clearing running ends run's loop after its current pass.
            pauseGame();
            running = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("DRAWEXIT");
        }


        // Outside the try, so destroyGame runs even if pauseGame throws.
        destroyGame();
    }

    /**
     * This method is called when this Displayable is removed from the screen.
     * Stops the sound and pauses the game.
     */

    public void hideNotify()
    {
        try
        {
            stopSound();
            stopLoopMusic();
            // When the game is hidden, both flags are set. hiddenPause sends later input to the
            // resume-or-exit branches, and the best score is saved before pausing.
            if (mode == 0)
            {
                paused = true;
                hiddenPause = true;
                saveBestScore();
                pauseGame();
            }
            if (mode == 6)
            {
                stopLoopMusic();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("in HIDE NOTIFY");
        }
    }

    /**
     * userPaused is set only when the player pauses with star or the pause button.
     */
    private boolean userPaused;
    /**
     * paused stops run from doing any work and blocks game key forwarding.
     */
    volatile boolean paused;
    /**
     * hiddenPause marks a pause caused by hideNotify.
     */
    boolean hiddenPause;
    boolean gameOver;

    public void keyPressed(int pKeyCode){

        int gameAction= getGameAction(pKeyCode);
        try
        {
            // Language screen. LEFT moves to the next found language and wraps, RIGHT moves to the
            // previous one. Strings are reloaded on each move so the title follows the choice.
            // With langCount 3, index 2 is greater than 1 and wraps to 0.
            if (mode==11){

                if (gameAction==Canvas.LEFT){
                    System.out.println("count:::"+languageIndex);
                    if (languageIndex > langCount - 2){
                        languageIndex = 0;
                    }
                    else{
                        languageIndex += 1;
                    }
                    loadStrings(langFiles[langIndexes[languageIndex]]);
                }
                if (gameAction == Canvas.RIGHT){
                    languageIndex -=1;
                    if (languageIndex < 0){
                        languageIndex = langCount - 1;
                    }
                    loadStrings(langFiles[langIndexes[languageIndex]]);
                }
                // FIRE goes to the logo, and run's timers take it from there to splash and menu.
                if (gameAction == Canvas.FIRE){
                    loadStrings(langFiles[langIndexes[languageIndex]]);
                    mode=5;
                }
                repaint();
            }
            // After a hide pause only two keys act: star resumes a paused game and clears all
            // three pause flags, and pound exits. Everything else, including the mode switch
            // below, is skipped.
            if (hiddenPause)
            {

                if (mode == 0 && pKeyCode == Canvas.KEY_STAR && paused)
                {
                    resumePlay();
                    paused = false;
                    userPaused = false;
                    hiddenPause = false;
                }
                else if (pKeyCode == Canvas.KEY_POUND)
                {
                    exitGame();
                }
            }

            else
            {
                // Star toggles a pause the player started; the pause sprite's frame 1 shows the
                // paused state. Pound in game mode saves the best score and returns to the menu.
                if (!paused&&!userPaused&& mode == 0 && !gameOver && pKeyCode == Canvas.KEY_STAR)
                {

                    paused = true;
                    userPaused = true;
                    pauseGame();
                    pauseSprite.setFrame(1);
                }
                else if (userPaused && pKeyCode == Canvas.KEY_STAR && mode == 0 && !gameOver)
                {
                    resumePlay();
                    userPaused = false;
                    pauseSprite.setFrame(0);
                    paused = false;
                }
                else if (pKeyCode == Canvas.KEY_POUND && mode == 0)
                {
                    try
                    {
                        if (mode == 0)
                        {
                            System.out.println("KEY PRESSED----");
                            paused = false;
                            pauseGame();
                            saveBestScore();
                            stopLoopMusic();
                        }
                        // The switch below reads the new mode, so the same key is also tested
                        // against the menu's keys.
                        mode = 6;
                    }
                    catch (Exception e)
                    {
                        System.out.println("KEY PRESSED");
                        e.printStackTrace();
                    }
                }

                switch (mode)
                {
                    case 0: // Game

                        // Game keys go to the subclass only while not paused.
                        if (!paused)
                        {

                            handleGameKey(pKeyCode);
                        }

                        repaint();
                        break;
                    case 1: // Help
                        if (gameAction == Canvas.FIRE || pKeyCode == Canvas.KEY_NUM5 || pKeyCode == Canvas.KEY_POUND)
                        {
                            mode = 6;
                            repaint();
                        }
                        // Because the screen is rotated, RIGHT lowers scrollOffset and LEFT raises
                        // it, up to lineCount - visibleLines.
                        if ((gameAction == Canvas.RIGHT)
                                && (visibleLines * scrollOffset) > 0)
                            scrollOffset--;
                        else if ((gameAction == Canvas.LEFT)
                                && scrollOffset < (lineCount - visibleLines))
                            scrollOffset++;
                        repaint();
                        break;
                    case 2: // Sound
                        if (gameAction == Canvas.FIRE || pKeyCode == Canvas.KEY_POUND)
                        {
                            mode = 6;
                            repaint();
                        }
                        // UP or 2 lowers the volume one step, and reaching 0 turns sound off. The
                        // level goes to whichever player last set volumeControl, but only once
                        // soundPlayer exists.
                        if (gameAction == Canvas.UP || pKeyCode == Canvas.KEY_NUM2)
                        {
                            if (volumeLevel > 0)
                            {
                                volumeLevel --;
                                if (soundPlayer!= null)
                                volumeControl.setLevel(volumeLevel *20);
                            }
                            // This check sits outside the decrement, so pressing UP at level 0
                            // still keeps sound off.
                            if (volumeLevel == 0)
                                soundEnabled = false;
                            mode = 2;
                            repaint();
                        }
                        else if (gameAction == Canvas.DOWN || pKeyCode == Canvas.KEY_NUM8)
                        {
                            // DOWN or 8 raises the volume one step up to 5 and turns sound back
                            // on.
                            if (volumeLevel < 5)
                            {
                                soundEnabled = true;
                                volumeLevel ++;
                                if (soundPlayer!= null)
                                volumeControl.setLevel(volumeLevel *20);
                            }
                            mode = 2;
                            repaint();
                        }
                        repaint();
                        break;
                    case 3: // About
                        if (gameAction == Canvas.FIRE
                                || pKeyCode == Canvas.KEY_NUM5 || pKeyCode == Canvas.KEY_POUND)
                        {
                            mode = 6;
                            repaint();
                        }
                        if (((gameAction == Canvas.RIGHT)
                                || pKeyCode == Canvas.KEY_NUM6)
                                && (visibleLines * scrollOffset) > 0)
                            scrollOffset--;
                        else if (((gameAction == Canvas.LEFT)
                                || pKeyCode == Canvas.KEY_NUM4)
                                && scrollOffset < (lineCount - visibleLines))
                            scrollOffset++;
                        break;
                    case 6: // Menu
                        // LEFT or 4 moves to the next item and wraps to the first; RIGHT or 6
                        // moves back and wraps to the last.
                        if (gameAction == Canvas.LEFT || pKeyCode == Canvas.KEY_NUM4)
                        {
                            menuSelection++;
                            if (menuSelection > menuCount - 1)
                                menuSelection = 0;
                            repaint();
                        }
                        if (gameAction == Canvas.RIGHT
                                || pKeyCode == Canvas.KEY_NUM6)
                        {
                            if (menuSelection > 0)
                                menuSelection--;
                            else
                                menuSelection = menuCount - 1;
                            repaint();
                        }
                        if (gameAction == Canvas.FIRE
                                || pKeyCode == Canvas.KEY_NUM5)
                        {
                            scrollOffset = 0;
                            // The selected item becomes the mode directly. Play calls startGame
                            // and then resumePlay before the game screen paints.
                            mode = menuSelection;
                            if (mode == 0)
                            {
                                startGame();
                                resumePlay();
                            }
                        }
                        repaint();
                        break;
                }
            }
            repaint();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("KEY PRESSED-------");
        }
    }

    abstract void handleGameKey(int pKeyCode);

    protected void pointerPressed(int mX, int mY) {
        super.pointerPressed(mX, mY);

        // Taken from GameCanvas so that the pause screen can be drawn immediately when a touch
        // pauses the game.
        Graphics graphics = getGraphics();

        // Touch coordinates are raw screen pixels, not rotated buffer coordinates. The language
        // bands start at width/8 - 10 and lie between height/3 + 30 and three quarters of the
        // height.
        int topY = getHeight()/3+30;
        int leftX = getWidth()/8-10;

        if(mode==11){
            int selected=0;
            int shownIndex=languageIndex;

            if ((mY >= topY)&&(mY < (getHeight() / 2)+(getHeight() / 4))) {
                System.out.println("X::"+mX+"Y::"+mY);
                // Six bands of lineHeight along x run in reverse order. With width 240, leftX is
                // 20, so 20 to 46 picks index 5 and 150 to 176 picks 0. The comparisons are
                // strict, so a touch exactly on a band edge picks nothing.
                if (mX > leftX && mX < leftX+lineHeight){
                    languageIndex=5;
                    selected=1;

                }
                else if (mX > leftX+lineHeight && mX < leftX+lineHeight*2){
                    languageIndex=4;
                    selected=1;
                }
                else if (mX > leftX+lineHeight*2&& mX < leftX+lineHeight*3){
                    languageIndex=3;
                    selected=1;
                }
                else if (mX > leftX+lineHeight*3 && mX < leftX+lineHeight*4){
                    languageIndex=2;
                    selected=1;
                }
                else if (mX > leftX+lineHeight*4 && mX < leftX+lineHeight*5){
                    languageIndex=1;
                    selected=1;
                }
                else if (mX > leftX+lineHeight*5 && mX < leftX+lineHeight*6){
                    languageIndex=0;
                    selected=1;
                }
                // A band is accepted only if its index is below langCount; otherwise the shown
                // selection is put back.
                if(languageIndex>=0&&languageIndex<langCount&&selected!=0){
                    loadStrings(langFiles[langIndexes[languageIndex]]);
                    mode=5;
                    repaint();
                }
                else{
                    languageIndex=shownIndex;
                }


            }
        }

        // Hide-pause branch. The pause sprite's area resumes the game, and the back button's area
        // exits.
        if (hiddenPause)
        {
            if ((mode == 0 && mX > getWidth()/48)
                    && mX < pauseSprite.getWidth()
                    && mY > (getHeight()/64)
                    && mY < pauseSprite.getHeight()-getHeight()/64 && paused
                    && !gameOver)
            {
                resumePlay();
                paused = false;
                userPaused = false;
                hiddenPause = false;
                pauseSprite.setFrame(0);
            }
            else if ((mX > (getWidth()/60))
                    && mX < backButtonImage.getWidth()
                    && mY > (getHeight() - (backButtonImage
                    .getHeight()+getHeight()/21))
                    && mY < (getHeight() - getHeight()/21))
            {
                // The back-button area is measured from the bottom edge, with a margin of
                // height/21.
                exitGame();
            }

        }
        else
        {
            // The pause sprite area toggles the pause. Pausing draws the pause screen at once
            // through the canvas graphics.
            if (mX > getWidth()/48
                    && mX < pauseSprite.getWidth()
                    && mY > getHeight()/64
                    && mY < pauseSprite.getHeight()-getHeight()/64
                    && !(hiddenPause)
                    && !gameOver && mode == 0)
            {
                if (!paused && pauseSprite.isVisible()){
                    paused = true;
                    userPaused = true;
                    pauseSprite.setFrame(1);
                    drawPauseScreen(graphics);
                    repaint();
                }
                else if(pauseSprite.isVisible()){

                    resumePlay();
                    pauseSprite.setFrame(0);
                    userPaused = false;
                    paused = false;
                }

            }
            else if ((mX > (getWidth()/60))
                    && mX < backButtonImage.getWidth()
                    && mY > (getHeight() - (backButtonImage
                    .getHeight()+getHeight()/21))
                    && mY < (getHeight()-getHeight()/21) && mode == 0 && !hiddenPause)
            {

                // The back button during play saves the best score, prepares a new round with
                // startGame and returns to the menu without resuming.
                saveBestScore();
                startGame();
                mode=6;
                paused = false;
                userPaused = false;
                pauseSprite.setFrame(0);
                repaint();
            }
        }


        // The menu bands start at width/8 - 5 and lie between height/2 - 10 and six eighths of the
        // height.
        topY = getHeight() / 2 - 10;
        leftX = getWidth() / 8 - 5;


        // mode is read after the code above, so a touch that has just changed the screen is also
        // tested against the new screen's areas.
        switch (this.mode)
        {
            case 6:
            {
                int selected = 0;
                if ((mY >= topY) && (mY < 6 * getHeight() / 8))
                {
                    System.out.println("mX==="+mX+"mY==="+mY);
                    // Five bands run in reverse item order. With width 240, leftX is 25: 25 to 51
                    // picks item 4 (exit), and 129 to 155 picks item 0 (play).
                    if (mX > leftX&& mX < leftX+lineHeight)
                    {
                        menuSelection=4;
                        selected = 1;
                    }
                    else if (mX > leftX+lineHeight && mX < leftX+lineHeight*2)
                    {
                        menuSelection=3;
                        selected = 1;
                    }
                    else if (mX > leftX+lineHeight*2 && mX < leftX+lineHeight*3)
                    {
                        menuSelection=2;
                        selected = 1;
                    }
                    else if (mX > leftX+lineHeight*3&& mX <leftX+lineHeight*4)
                    {
                        menuSelection=1;
                        selected = 1;
                    }
                    else if (mX > leftX+lineHeight*4 && mX < leftX+lineHeight*5)
                    {
                        menuSelection=0;
                        selected = 1;
                    }
                    // A chosen band becomes the mode as with FIRE, and Play also starts and
                    // resumes the game.
                    if(menuSelection>=0&&selected!=0){
                        System.out.println("menucount-----"+menuSelection);
                        mode=menuSelection;
                        if(mode==0){
                            startGame();
                            resumePlay();
                        }
                    }

                }
                repaint();
            }
            break;
            case 0:

                if (!gameOver)
                {

                    if (mX > 0 && mX < getWidth() && mY > 0
                            && mY < getHeight())
                    {

                        // Any touch during play that misses both the pause and back buttons acts
                        // as the 5 key for the subclass.
                        int onButton = 0;
                        if ((mX > getWidth()/48)
                                && mX < pauseSprite.getWidth()
                                && mY > (getHeight()/64)
                                && mY < pauseSprite.getHeight()-getHeight()/64)
                        {

                            onButton = 1;
                        }
                        if ((mX > (getWidth()/60))
                                && mX < backButtonImage.getWidth()
                                && mY > (getHeight() - (backButtonImage
                                .getHeight()+getHeight()/21))
                                && mY < (getHeight()-getHeight()/21))
                        {

                            onButton = 1;
                        }
                        if (onButton == 0)
                        {

                            handleGameKey(Canvas.KEY_NUM5);
                            pressedFlag=1;

                        }
                    }

                }

                // After game over only the retry sprite's area responds, again as the 5 key.
                if (gameOver)
                {

                    if (mX > (getWidth()/48)
                            && mX < retrySprite.getWidth()
                            && mY > (getHeight()/64)
                            && mY < retrySprite.getHeight()-getHeight()/64)
                    {
                        handleGameKey(Canvas.KEY_NUM5);
                        return;
                    }
                }
                break;

            case 2:

                // The sound screen's back area uses the full back image height from the bottom,
                // with no margin.
                if ((mX > 0 && mX < backButtonImage.getWidth())
                        && mY < getHeight()
                        && mY > (getHeight() - backButtonImage
                        .getHeight()))
                {
                    mode = 6;
                    repaint();
                }
                // This area reuses keyPressed with KEY_NUM2 so touch follows the same lowering
                // rule as the keys.
                if ((mX > getWidth()/3+leftArrowImage.getWidth())
                        && mX < getWidth()/2+getWidth()/20
                        && mY < getHeight()/2-2*leftArrowImage.getHeight()
                        && mY > (leftArrowImage.getHeight()))
                {
                    System.out.println("x--->" + mX);
                    System.out.println("y--->" + mY);
                    keyPressed(Canvas.KEY_NUM2);
                    repaint();
                }

                // This area sends KEY_NUM8 to raise the volume through the same key logic.
                if ((mX > getWidth()/3+rightArrowImage.getWidth()+5)
                        && mX < getWidth()/2+getWidth()/15
                        && mY > (getHeight()-getHeight()/7)
                        && mY < (getHeight() - rightArrowImage.getHeight()))
                {
                    System.out.println("x--->" + mX);
                    System.out.println("y--->" + mY);
                    keyPressed(Canvas.KEY_NUM8);
                    repaint();
                }

                break;
            case 1:

                if ((mX > 0 && mX < backButtonImage.getWidth())
                        && mY < getHeight()
                        && mY > (getHeight() - backButtonImage
                        .getHeight()))
                {
                    System.out.println("x--->" + mX);
                    System.out.println("y--->" + mY);
                    mode = 6;
                    repaint();
                }

                break;
            case 3:
                if ((mX > 0 && mX < backButtonImage.getWidth())
                        && mY < getHeight()
                        && mY > (getHeight() - backButtonImage
                        .getHeight()))
                {
                    mode = 6;
                    repaint();
                }
                // The two about-screen areas send KEY_NUM4 and KEY_NUM6 to scroll by one line
                // through keyPressed's bounds.
                if ((mX > getWidth()/40)
                        && mX < getWidth()/8+3
                        && mY > getHeight()/2-(getHeight()/16+5)
                        && mY < getHeight()/2+5)
                {
                    System.out.println("ax--->" + mX);
                    System.out.println("ay--->" + mY);
                    keyPressed(Canvas.KEY_NUM4);
                }
                if ((mX > 2*getWidth()/3 + getWidth()/16)
                        && mX < (getWidth() - (getWidth()/8+5))
                        && mY > getHeight()/2 - (getHeight()/26)
                        && mY < getHeight()/2+10)
                {
                    System.out.println("ax--->" + mX);
                    System.out.println("ay--->" + mY);
                    keyPressed(Canvas.KEY_NUM6);
                }
                repaint();
                break;
        }

    }


    /**
     * Sleeps the calling thread. An interruption only cuts the wait short and is printed.
     */
    private static void delay(int millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            System.out.println("DELAY");
        }
    }
    public void run()
    {
        // This is GameCanvas's own off-screen graphics, which flushGraphics copies to the display.
        Graphics graphics = getGraphics();
        // Repeats the constructor's starting-mode choice in case mode changed before the thread
        // began.
        if(langCount==1){
            mode=5;
        }
        else{
            mode=11;
        }

        // Loops until exitGame clears running. While paused, no branch runs.
        while (running)
        {
            if (!paused)
            {
                // The logo and splash each hold for 1500 milliseconds and then advance, ending on
                // the menu. The menu is repainted on every pass.
                if (mode == 5)
                {
                    delay(1500);
                    mode=7;
                    repaint();
                }
                else   if(mode==7){
                    delay(1500);
                    mode=6;
                    repaint();
                }
                else if (mode == 6)
                {
                    repaint();
                }
                else if (mode == 0 && !paused)
                {
                    // The flag is cleared before painting, so a request made while a frame is
                    // drawn gives one more frame instead of being lost.
                    if (redrawFlag>0){
                        redrawFlag = 0;
                        paintGame(graphics);
                        flushGraphics();

                    }

                }
            }
        }
    }

    /**
     * A nonzero value asks run for one game frame in mode 0.
     */
    volatile int redrawFlag;

    abstract void handleKeyRelease(int pKeyCode);

    abstract void handleKeyRepeat(int pKeyCode);

    abstract void createSounds();

    /**
     * Key releases reach the subclass only during unpaused play.
     */
    protected void keyReleased(int pKeyCode) {
        if (mode == 0 && !paused){
            handleKeyRelease(pKeyCode);
        }
    }

    /**
     * Key repeats follow the same gate as releases.
     */
    protected void keyRepeated(int pKeyCode) {
        if (mode == 0 && !paused)
            handleKeyRepeat(pKeyCode);
    }

}
