import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The program's start: creates the game once and shows it.
 */
public final class EMidlet extends MIDlet {

	private FallGame game;

	protected void startApp()
	{
		// Kept across calls so a startApp after a pause shows the same game.
		if (game == null)
		{
			game = new FallGame(this);
		}
		Display.getDisplay(this).setCurrent(game);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
