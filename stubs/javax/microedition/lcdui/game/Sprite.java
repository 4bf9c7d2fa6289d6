/*
 * Stand-in for the phone's Sprite (MIDP 2.0), with only the members the game calls.
 * MicroEmulator 2.0.4's own Sprite finds a frame's pixels by the image's rows where it
 * needs its columns, so its pixel-level collidesWith throws for every frame but 0 of a
 * one-row strip. This one is put ahead of MicroEmulator on the test and start classpaths;
 * it is never packed into the game's JAR, since a phone brings its own Sprite.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

	public static final int TRANS_ROT90 = 5;

	private Image image;
	private int columns;
	private int frameCount;
	private int frame;

	public Sprite(Image image)
	{
		this(image, image.getWidth(), image.getHeight());
	}

	public Sprite(Image image, int frameWidth, int frameHeight)
	{
		super(0, 0, frameWidth, frameHeight, true);
		setImage(image, frameWidth, frameHeight);
	}

	/* Frames are cut left to right, then top to bottom. */
	public void setImage(Image image, int frameWidth, int frameHeight)
	{
		int count = (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
		if (count < frameCount)
		{
			frame = 0;
		}
		this.image = image;
		columns = image.getWidth() / frameWidth;
		frameCount = count;
		setSize(frameWidth, frameHeight);
	}

	/**
	 * Any frame number is kept, unlike MIDP, which throws IndexOutOfBoundsException for an
	 * out-of-range frame.
	 */
	public void setFrame(int frame)
	{
		this.frame = frame;
	}

	public final int getFrame()
	{
		return frame;
	}

	public void nextFrame()
	{
		frame = (frame + 1) % frameCount;
	}

	public int getRawFrameCount()
	{
		return frameCount;
	}

	/**
	 * Draws the frame untransformed. This stub has no setTransform, unlike MIDP's Sprite.
	 */
	public final void paint(Graphics g)
	{
		if (isVisible())
		{
			g.drawRegion(image, frameX(), frameY(), getWidth(), getHeight(), 0, getX(), getY(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/* Pixel level: a pair of overlapping opaque pixels in the two current frames. */
	public final boolean collidesWith(Sprite s, boolean pixelLevel)
	{
		if (!isVisible() || !s.isVisible())
		{
			return false;
		}
		int left = Math.max(getX(), s.getX());
		int top = Math.max(getY(), s.getY());
		int width = Math.min(getX() + getWidth(), s.getX() + s.getWidth()) - left;
		int height = Math.min(getY() + getHeight(), s.getY() + s.getHeight()) - top;
		if (width <= 0 || height <= 0)
		{
			return false;
		}
		if (!pixelLevel)
		{
			return true;
		}
		int[] mine = pixels(left - getX(), top - getY(), width, height);
		int[] theirs = s.pixels(left - s.getX(), top - s.getY(), width, height);
		for (int i = 0; i < mine.length; i++)
		{
			if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0)
			{
				return true;
			}
		}
		return false;
	}

	private int[] pixels(int x, int y, int width, int height)
	{
		int[] rgb = new int[width * height];
		image.getRGB(rgb, 0, width, frameX() + x, frameY() + y, width, height);
		return rgb;
	}

	private int frameX()
	{
		return (frame % columns) * getWidth();
	}

	private int frameY()
	{
		return (frame / columns) * getHeight();
	}
}
