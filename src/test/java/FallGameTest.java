/*
 * Drives the real game from outside. Each test wipes the saved stores, starts the MIDlet, then
 * sends keys or taps and polls the game's fields until the expected state appears. Private fields
 * are read by reflection up the class chain. Waits poll every 20 ms for up to 90 seconds and fail
 * with a message that names the awaited state. After each test the MIDlet is closed through mode
 * 4, and any language files hidden by startWithLanguages are moved back, so the next test starts
 * from the full build.
 */
import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One test for each thing the game does: each starts the real MIDlet in MicroEmulator's
 * headless runner, with an empty record store kept in a file as a phone keeps it across
 * starts, and plays it through keys and taps on the 240x400 screen that the game is started on.
 */
public class FallGameTest {

	/* The device's key codes for these game actions. */
	private static final int FIRE = -5, LEFT = -3, RIGHT = -4, DOWN = -2;

	/**
	 * Language files are hidden by moving them out of the built classes folder into
	 * target/lan-hidden, so a restarted game finds only those left there.
	 */
	private static final File LANGUAGES = new File("target/classes/lan"), HIDDEN = new File("target/lan-hidden");

	/**
	 * Both are set by start and replaced on every restart, so a test that restarts always reads
	 * the new instance.
	 */
	private MIDlet midlet;
	private FallGame game;

	/**
	 * Unlike Runnable, this may throw, so reflection and record store calls can be used inside a
	 * wait.
	 */
	private interface Condition {
		boolean holds() throws Exception;
	}

	@Before
	public void launch() throws Exception
	{
		// This empties every folder under ~/.microemulator so each test begins with no saved best
		// score. listFiles gives null when a folder is missing, which the loop conditions allow
		// for.
		File[] stores = new File(System.getProperty("user.home"), ".microemulator").listFiles();
		for (int i = 0; stores != null && i < stores.length; i++)
		{
			File[] files = stores[i].listFiles();
			for (int j = 0; files != null && j < files.length; j++)
			{
				files[j].delete();
			}
		}
		start();
	}

	private void start() throws Exception
	{
		// With --rms file the stores are kept as files, so they survive the exit and start pairs
		// used by some tests.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "--device", "phone/device.xml", "EMidlet" });
		midlet = MIDletBridge.getCurrentMIDlet();
		// The game becomes current only once startApp has run, so the cast waits for it.
		await("the game to show", () -> Display.getDisplay(midlet).getCurrent() instanceof FallGame);
		game = (FallGame) Display.getDisplay(midlet).getCurrent();
	}

	/* Closes the game as its Exit item does, unless it has ended already, and puts back hidden language files. */
	@After
	public void exit() throws Exception
	{
		// A null context means the MIDlet has already ended, for example after Exit or #, so there
		// is nothing to close.
		if (MIDletBridge.getMIDletContext(midlet) != null)
		{
			// Setting mode 4 and repainting makes the game end itself, as the wait below shows.
			// Only then is the context dropped.
			game.mode = 4;
			game.repaint();
			await("the MIDlet to end", () -> MIDletBridge.getMIDletContext(midlet) == null);
		}
		// This runs after every test, even when nothing was hidden; HIDDEN then may not exist and
		// listFiles gives null.
		File[] files = HIDDEN.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			files[i].renameTo(new File(LANGUAGES, files[i].getName()));
		}
	}

	/* Starts the game again from a build that holds only these of its language files. */
	private void startWithLanguages(String kept) throws Exception
	{
		// The running game is closed first, and its hidden files are restored, so each call starts
		// from the full set before hiding.
		exit();
		HIDDEN.mkdirs();
		File[] files = LANGUAGES.listFiles();
		for (int i = 0; i < files.length; i++)
		{
			// indexOf matches by substring, so kept is a space-separated list of file names such
			// as "lang.en lang.de". Every other file is moved aside.
			if (kept.indexOf(files[i].getName()) < 0)
			{
				files[i].renameTo(new File(HIDDEN, files[i].getName()));
			}
		}
		start();
	}

	private static void await(String what, Condition condition) throws Exception
	{
		// The bound turns a state that never comes into a failed assert instead of a hung build.
		long end = System.currentTimeMillis() + 90000;
		while (!condition.holds())
		{
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private Object field(String name) throws Exception
	{
		// The loop climbs from FallGame through its superclasses until one declares the name. A
		// name declared nowhere reaches Object, then null, and the call throws.
		for (Class type = FallGame.class; ; type = type.getSuperclass())
		{
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(game);
			}
			catch (NoSuchFieldException e)
			{
				// declared in the superclass
			}
		}
	}

	private boolean onGround() throws Exception
	{
		// A jump key is sent only when the round is not lost, the player is not mid-jump, and the
		// player sprite is not on frame 8.
		return !game.gameOver && !((Boolean) field("jumping")).booleanValue()
				&& ((javax.microedition.lcdui.game.Sprite) field("playerSprite")).getFrame() != 8;
	}

	/* Jumps while no fruit is caught and starts a new round after a lost one, until done. */
	private void playUntil(String what, Condition done) throws Exception
	{
		await(what, () -> {
			if (done.holds())
			{
				return true;
			}
			// Once score is above 0 in a running round, no more keys are sent, so the round goes
			// on with that score until done holds or the round is lost.
			if (game.gameOver || (game.score == 0 && onGround()))
			{
				game.keyPressed(Canvas.KEY_NUM5);
			}
			return false;
		});
	}

	private void toMenu() throws Exception
	{
		game.keyPressed(FIRE);
		// FIRE leaves the language menu. The wait needs both mode 6 and all five items, Play,
		// Help, Sound, About and Exit, counted in.
		await("the menu", () -> game.mode == 6 && ((Integer) field("menuCount")).intValue() == 5);
	}

	private static String storedBest() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("BestScore", false);
		// Record ids run up from 1, so one below getNextRecordID is the last record added, which
		// holds the newest saved best.
		String best = new String(store.getRecord(store.getNextRecordID() - 1));
		store.closeRecordStore();
		return best;
	}

	@Test
	public void startOpensOnTheLanguageMenuThenLogoSplashAndMenu() throws Exception
	{
		// Mode 11 is the language menu, and the six language files in the build give six entries.
		// FIRE goes at once to the logo, mode 5; the splash, mode 7, and then the menu follow on a
		// timer.
		assertEquals(11, game.mode);
		assertEquals(6, ((Integer) field("langCount")).intValue());
		game.keyPressed(FIRE);
		assertEquals(5, game.mode);
		await("the splash", () -> game.mode == 7);
		await("the menu", () -> game.mode == 6);
		assertEquals("Play", GameScreen.localStrings[0]);
	}

	@Test
	public void choosingALanguageChangesTheStrings() throws Exception
	{
		game.keyPressed(RIGHT);
		assertEquals("Gioca", GameScreen.localStrings[0]);
		game.keyPressed(LEFT);
		assertEquals("Play", GameScreen.localStrings[0]);
		// A tap at y 200 both picks and confirms a language. The language menu shows only at
		// start, so the game is restarted before each further tap.
		game.pointerPressed(137, 200);
		assertEquals("Spielen", GameScreen.localStrings[0]);
		assertEquals(5, game.mode);
		exit();
		start();
		game.pointerPressed(33, 200);
		assertEquals("Gioca", GameScreen.localStrings[0]);
		exit();
		start();
		game.pointerPressed(85, 200);
		assertEquals("Jogar", GameScreen.localStrings[0]);
		startWithLanguages("lang.en lang.de lang.es");
		game.keyPressed(RIGHT);
		assertEquals("RIGHT wraps to the last of three languages", "Jugar", GameScreen.localStrings[0]);
		game.keyPressed(LEFT);
		assertEquals("LEFT wraps back to the first", "Play", GameScreen.localStrings[0]);
		game.pointerPressed(33, 200);
		assertEquals("a tap on an empty slot picks nothing", 11, game.mode);
		game.keyPressed(FIRE);
		assertEquals(5, game.mode);
		startWithLanguages("lang.de");
		assertEquals("one language skips the menu", 5, game.mode);
		assertEquals("Spielen", GameScreen.localStrings[0]);
	}

	@Test
	public void mainMenuMovesWrapsAndOpens() throws Exception
	{
		toMenu();
		game.keyPressed(Canvas.KEY_NUM6);
		game.keyPressed(Canvas.KEY_NUM6);
		game.keyPressed(Canvas.KEY_NUM5);
		assertEquals("6 wraps from Play to Exit, then About", 3, game.mode);
		// # leaves About and returns to the menu.
		game.keyPressed(Canvas.KEY_POUND);
		game.keyPressed(LEFT);
		game.keyPressed(LEFT);
		game.keyPressed(Canvas.KEY_NUM4);
		game.keyPressed(FIRE);
		assertEquals("LEFT wraps from Exit to Play, then Help", 1, game.mode);
		game.keyPressed(FIRE);
		assertEquals("items drawn over their tap columns, as on a 340-high normal-mode canvas", 90, ((Integer) field("menuTopY")).intValue());
		game.pointerPressed(90, 240);
		assertEquals("a tap opens Sound", 2, game.mode);
	}

	@Test
	public void playARound() throws Exception
	{
		toMenu();
		// A tap at x 142, y 240 is on Play; later tests use the same spot to start rounds.
		game.pointerPressed(142, 240);
		assertEquals(0, game.mode);
		int x = ((Integer) field("obstacleX")).intValue();
		// The obstacle moving shows the timer is running before any jump is tried.
		await("the round to move", () -> ((Integer) field("obstacleX")).intValue() != x);
		await("a tap to jump", () -> {
			if (onGround())
			{
				// The tap repeats on each poll because it jumps only while onGround holds.
				game.pointerPressed(100, 100);
			}
			return ((Boolean) field("jumping")).booleanValue();
		});
		playUntil("a round that ends with fruit caught", () -> game.gameOver && game.score > 0);
		assertEquals("10 a fruit", 0, game.score % 10);
		assertTrue("the best score shown is at least this round's", game.bestScore >= game.score);
		game.keyPressed(FIRE);
		assertFalse(game.gameOver);
		assertEquals("a new round starts from 0", 0, game.score);
		await("a hurdle to end the round", () -> game.gameOver);
		// The same corner is the pause button while a round runs and Retry once it is lost.
		game.pointerPressed(10, 10);
		assertFalse("a tap on Retry starts a new round", game.gameOver);
	}

	@Test
	public void pauseAndResume() throws Exception
	{
		game.pointerPressed(10, 10);
		assertFalse("the pause button's corner pauses nothing outside a round", game.paused);
		toMenu();
		// 5 on the menu's first item starts a round, and * toggles pause. The timer is null while
		// paused and is created again on resume.
		game.keyPressed(Canvas.KEY_NUM5);
		game.keyPressed(Canvas.KEY_STAR);
		assertTrue(game.paused);
		assertEquals("the timer stops", null, game.timer);
		game.keyPressed(Canvas.KEY_STAR);
		assertFalse(game.paused);
		assertTrue(game.timer != null);
		game.pointerPressed(10, 10);
		assertTrue("a tap on the pause button pauses", game.paused);
		game.pointerPressed(10, 10);
		assertFalse(game.paused);
		game.keyPressed(Canvas.KEY_STAR);
		game.pointerPressed(10, 10);
		assertFalse(game.paused);
		assertTrue("a tap resumes a round paused with *", game.timer != null);
	}

	@Test
	public void backToTheMenuSavesTheBestScore() throws Exception
	{
		toMenu();
		game.keyPressed(Canvas.KEY_NUM5);
		playUntil("fruit caught in a round still running", () -> !game.gameOver && game.score > 0);
		// # in a running round returns to the menu and saves. storedBest reads the newest record,
		// so the value saved on leaving is the one compared.
		game.keyPressed(Canvas.KEY_POUND);
		assertEquals(6, game.mode);
		assertEquals(String.valueOf(game.bestScore), storedBest());
		game.keyPressed(Canvas.KEY_NUM5);
		assertEquals(0, game.mode);
		// Home is tapped at y 365 in a round, while the Help screen's Home is at y 385.
		game.pointerPressed(10, 365);
		assertEquals("a tap on Home", 6, game.mode);
	}

	@Test
	public void bestScoreIsSavedLoadedAndNeverLowered() throws Exception
	{
		toMenu();
		game.keyPressed(Canvas.KEY_NUM5);
		playUntil("a round that ends with fruit caught", () -> game.gameOver && game.score > 0);
		int best = game.score;
		// Restarting reloads bestScore from the file store, which launch cleared only before the
		// test.
		exit();
		start();
		assertEquals("saved when the round ended, loaded at start", best, game.bestScore);
		toMenu();
		game.keyPressed(Canvas.KEY_NUM5);
		// Leaving a round of score 0 must still leave the earlier best as the newest stored value.
		game.keyPressed(Canvas.KEY_POUND);
		assertEquals("a round of 0 leaves the best", String.valueOf(best), storedBest());
	}

	@Test
	public void helpAndAbout() throws Exception
	{
		toMenu();
		game.keyPressed(Canvas.KEY_NUM4);
		game.keyPressed(Canvas.KEY_NUM5);
		assertEquals(1, game.mode);
		game.pointerPressed(10, 385);
		assertEquals("a tap on Home", 6, game.mode);
		// Two presses of 4 from Help reach About, so the cursor stays on Help when Home returns to
		// the menu.
		game.keyPressed(Canvas.KEY_NUM4);
		game.keyPressed(Canvas.KEY_NUM4);
		game.keyPressed(Canvas.KEY_NUM5);
		assertEquals(3, game.mode);
		// The About text is split into lines only after it is shown, so scrolling is tried once
		// there are more lines than fit.
		await("the about text to be laid out", () -> ((Integer) field("lineCount")).intValue() > ((Integer) field("visibleLines")).intValue());
		// 4 raises scrollOffset by one and 6 lowers it again.
		game.keyPressed(Canvas.KEY_NUM4);
		assertEquals(1, ((Integer) field("scrollOffset")).intValue());
		game.keyPressed(Canvas.KEY_NUM6);
		assertEquals(0, ((Integer) field("scrollOffset")).intValue());
		game.keyPressed(Canvas.KEY_POUND);
		assertEquals(6, game.mode);
	}

	@Test
	public void soundVolumeMusicAndFailSound() throws Exception
	{
		toMenu();
		game.pointerPressed(90, 240);
		// 2 lowers the volume, and six presses reach 0 from whatever level the screen opens with.
		for (int i = 0; i < 6; i++)
		{
			game.keyPressed(Canvas.KEY_NUM2);
		}
		assertEquals(0, ((Integer) field("volumeLevel")).intValue());
		assertFalse("0 turns sound off", game.soundEnabled);
		game.keyPressed(DOWN);
		assertTrue("raising turns it on", game.soundEnabled);
		for (int i = 0; i < 5; i++)
		{
			game.keyPressed(Canvas.KEY_NUM8);
		}
		// After DOWN and five raises with 8, the level reads 5, so it is held at no more than 5.
		assertEquals(5, ((Integer) field("volumeLevel")).intValue());
		game.keyPressed(Canvas.KEY_POUND);
		game.pointerPressed(142, 240);
		// The loop Player's state is polled, since it may reach STARTED only after the tap
		// returns.
		await("the loop music in a round", () -> game.loopPlayer.getState() == Player.STARTED);
		game.keyPressed(Canvas.KEY_STAR);
		await("the loop music to stop on pause", () -> game.loopPlayer.getState() != Player.STARTED);
		game.keyPressed(Canvas.KEY_STAR);
		await("the loop music again", () -> game.loopPlayer.getState() == Player.STARTED);
		game.keyPressed(Canvas.KEY_POUND);
		// This check is immediate, so going to the menu stops the loop within the key call.
		assertTrue("the loop music stops in the menu", game.loopPlayer.getState() != Player.STARTED);
		game.pointerPressed(142, 240);
		await("the loop music in a round", () -> game.loopPlayer.getState() == Player.STARTED);
		await("a hurdle to end the round", () -> game.gameOver);
		// The fail sound uses soundPlayer, a Player separate from the loop music.
		await("the fail sound", () -> game.soundPlayer.getState() == Player.STARTED);
		assertTrue("the loop music stops at game over", game.loopPlayer.getState() != Player.STARTED);
	}

	@Test
	public void interruptedRoundPausesOnTheExitScreen() throws Exception
	{
		toMenu();
		game.keyPressed(Canvas.KEY_NUM5);
		Display display = Display.getDisplay(midlet);
		// Showing a Form hides the Canvas as an incoming call would. The game then sets
		// hiddenPause along with paused.
		display.setCurrent(new Form("call"));
		await("the round to pause", () -> game.hiddenPause && game.paused);
		display.setCurrent(game);
		// One press of * after coming back clears both flags.
		game.keyPressed(Canvas.KEY_STAR);
		assertFalse(game.paused || game.hiddenPause);
		display.setCurrent(new Form("call"));
		await("the round to pause", () -> game.hiddenPause);
		display.setCurrent(game);
		// In a round paused while hidden, # ends the MIDlet, while # in a running round returns to
		// the menu.
		game.keyPressed(Canvas.KEY_POUND);
		await("# to end the MIDlet", () -> MIDletBridge.getMIDletContext(midlet) == null);
	}

	@Test
	public void exitInTheMenuEndsTheMIDlet() throws Exception
	{
		toMenu();
		// From Play, 6 wraps to Exit.
		game.keyPressed(Canvas.KEY_NUM6);
		game.keyPressed(Canvas.KEY_NUM5);
		await("Exit to end the MIDlet", () -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
