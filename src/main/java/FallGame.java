/*
 * Runs one side-scrolling runner screen on the MIDP game API: a player sprite jumps over hurdles,
 * collects fruit for points, and scrolls past background, bamboo and clouds. A Timer started in
 * resumePlay drives repeated calls to paintGame. While the game is neither over nor paused,
 * paintGame advances the jump, moves every sprite, spawns new fruit, clouds, bamboo and hurdles,
 * and runs checkCollisions. It then draws everything into bufferGraphics and flushes it. Score,
 * pause and game-over flags live in GameScreen and are shared by these methods. startGame resets
 * all positions and speeds, and handleGameKey calls it to restart after a crash.
 */
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FallGame extends GameScreen {

	/**
	 * Used only by destroyGame, to shut the application down.
	 */
	private EMidlet midlet;

	private Image bgImage;
	private Image playerImage;
	private Image hurdleImage;
	private Image fruitImage;
	private Image hurdleImage2;
	private Image fallImage;
	private Image cloudImage1;
	private Image cloudImage2;
	private Image hurdleImage3;
	private Image hurdleImage4;
	private Image collectImage;
	private Image bambooImage1;
	private Image bambooImage2;
	
	/**
	 * Two copies of the same background image that leapfrog each other in paintGame so the scroll
	 * never shows a gap.
	 */
	private Sprite bgSprite1;
	private Sprite playerSprite;
	private Sprite bgSprite2;	
	/**
	 * Extra hurdle that carries a new obstacle when the hurdle slot of the chosen kind is still on
	 * screen.
	 */
	private Sprite spareHurdleSprite;
	private Sprite collectSprite;
	/**
	 * Hurdle slot index matches the obstacle kind 0..3 chosen in paintGame; the arrays are sized
	 * 4, 10, 4 and 2 in the constructor.
	 */
	private Sprite[] hurdleSprites;
	private Sprite[] fruitSprites;
	private Sprite[] cloudSprites;
	private Sprite[] bambooSprites;
	
	/**
	 * Height the player rises to before starting to fall; startGame sets it to 7*width/48.
	 */
	private int jumpTopY = 0;
	private int scrollX = 0;         
	/**
	 * Player's current y, changed by jumpSpeed each tick during a jump.
	 */
	private int playerY = 0;         
	/**
	 * The initializer copies playerY while it is still 0; startGame sets the real landing height.
	 */
	private int groundY = playerY;   
	/**
	 * Ground line, 5*width/6; hurdles are placed relative to it.
	 */
	private int groundLineY = 0;     
	private int bambooY = 0;
	/**
	 * Countdown for hurdle spawning. It drops by one per paint, and once it falls below width/2 +
	 * width/3 + speedBonus a hurdle spawns and it resets to width. With width 240 and bonus 0 the
	 * threshold is 200, so a hurdle spawns every 41 ticks; with bonus 15 the threshold is 215,
	 * giving one every 26 ticks.
	 */
	private int obstacleX = 0;
	/**
	 * Added to the spawn threshold by score band, so hurdles come more often as the score grows.
	 */
	private int speedBonus = 0;
	/**
	 * Counts the frames the new-best message has flashed, up to 50.
	 */
	private int flashCounter = 0;
	private int lastObstacleKind = 0;
	private int bgSpeed = 0;
	private int jumpSpeed = 0;
	private int fruitSpeed = 0;
	private int hurdleSpeed = 0;
	private int cloudSpeed = 0;
	/**
	 * Pixels per tick that hurdle 3 climbs while flyingHurdleState is FLY.
	 */
	private int flySpeed = 0;
	/**
	 * jumping without falling means rising, both true means descending, and both false means on
	 * the ground.
	 */
	private boolean jumping;
	private boolean falling;
	/**
	 * Forces layoutFruits on the first tick after startGame.
	 */
	private boolean needFruitLayout;
	private boolean newBestShown;
	private boolean nearHurdle = false;
	private Random random;
	/**
	 * Steps NONE, UP, FLY and back to NONE each time obstacle kind 3 is chosen; it sets how high
	 * hurdleSprites[3] sits.
	 */
	private String flyingHurdleState = "";

	/**
	 * The arrays must exist before loadImages fills them, and resumePlay then starts the repaint
	 * timer.
	 */
	public FallGame(EMidlet midlet)
	{
		this.hurdleSprites = new Sprite[4];
		this.fruitSprites = new Sprite[10];
		this.cloudSprites = new Sprite[4];
		this.bambooSprites = new Sprite[2];
		this.midlet = midlet;
		this.random = new Random();
		loadImages();
		resumePlay();
	}

	public final void createSounds()
	{
		super.createSound("fail.mid");
		super.createLoopMusic("BG_LP.mid");
	}

	/**
	 * Resets sprites, speeds and flags for a new round; handleGameKey also calls it to restart
	 * after game over. Many horizontal positions here and in paintGame are computed from
	 * getHeight() and vertical ones from getWidth().
	 */
	public final void startGame() 
	{
		int cloudChoice;
		if (bgSprite1 != null && bgSprite2 != null) 
		{
			bgSprite1.setPosition(0,0);
			bgSprite2.setPosition(bgSprite1.getX()+bgSprite1.getWidth(),0);
		}
		if (pauseSprite != null)
		{
			// For even h this gives x = h/2 - h/2 = 0. Retry shares this spot, and paintGame
			// paints pause only while playing and retry only once the game is over.
			pauseSprite.setPosition(getHeight() / 2 - 2 * getHeight() / 4, getWidth()/2 + getWidth() / 3);
			pauseSprite.setVisible(true);
		}
		if (homeSprite != null)
		{
			homeSprite.setPosition((getHeight() / 2 + getHeight() / 4) + getHeight() / 8, (getWidth() / 2) + getWidth() / 3);
			homeSprite.setVisible(true);					
		}
		if (retrySprite != null) 
		{
			retrySprite.setPosition(getHeight() / 2 - 2 * getHeight() / 4, getWidth() / 2 + getWidth() / 3);
			retrySprite.setVisible(true);
		}			
		if (playerSprite != null) 
		{
			// The player strip has 9 frames: 0..7 animate the run and frame 8 is the jump pose set
			// by handleGameKey.
			playerSprite.setImage(playerImage, playerImage.getWidth() / 9, playerImage.getHeight());
			playerSprite.setPosition(0, playerY);
		}
		if(spareHurdleSprite != null)
		{
			spareHurdleSprite.setPosition(0,0);
			spareHurdleSprite.setVisible(false);
		}
		if (collectSprite != null)
		{			
			collectSprite.setPosition(0,0);
			collectSprite.setVisible(false);
		}
		for (int i = 0; i < fruitSprites.length; i++) 
		{
			if (fruitSprites[i] != null)
			{
				fruitSprites[i].setPosition(0,0);
				fruitSprites[i].setVisible(false);
			}
		}

		for (int i = 0; i < cloudSprites.length; i++) 
		{
			if (cloudSprites[i] != null)
			{				
				if ((cloudChoice = (Math.abs(random.nextInt() % 2+ 1))) == 0)
				{
					cloudSprites[i].setPosition(getHeight() / 2 + Math.abs(random.nextInt() % 50), Math.abs(random.nextInt() % 50));
					cloudSprites[i].setVisible(true);					
				}
				else if(cloudChoice == 1)
				{
					cloudSprites[i].setPosition(getHeight() / 4 + Math.abs(random.nextInt() % 50), Math.abs(random.nextInt() % 50));				
					cloudSprites[i].setVisible(true);
				}
				else if(cloudChoice == 2)
				{
					cloudSprites[i].setPosition(getHeight() / 2, Math.abs(random.nextInt() % 50));				
					cloudSprites[i].setVisible(false);
				}
				else
				{
					cloudSprites[i].setPosition(getHeight() / 4, Math.abs(random.nextInt() % 50));				
					cloudSprites[i].setVisible(false);
				}
			}
		}
		// Every branch hides the hurdle at the origin; hurdles get their image and position only
		// when spawned in paintGame.
		for (int i = 0; i < hurdleSprites.length; i++) 
		{
			if (hurdleSprites[i] != null) 
			{				
				int choice;
				if ((choice = Math.abs(random.nextInt() % 4)) == 0)
				{
					hurdleSprites[i].setPosition(0,0);
					hurdleSprites[i].setVisible(false);
				}
				else if(choice == 1)
				{
					hurdleSprites[i].setPosition(0,0);
					hurdleSprites[i].setVisible(false);
				}
				else if(choice == 2)
				{
					hurdleSprites[i].setPosition(0,0);
				 hurdleSprites[i].setVisible(false);
				}
				else if(choice == 3)
				{
					hurdleSprites[i].setPosition(0,0);
					hurdleSprites[i].setVisible(false);
				}								
			}
		}
		// Bamboo starts hidden, so spawnBamboo repositions it off the right edge on the first
		// tick.
		for (int i = 0; i < bambooSprites.length; i++) 
		{						
			int bambooChoice = Math.abs(random.nextInt() % 2);
			if (bambooSprites[i] != null) 
			{				
				if(bambooChoice == 0)
				{
					bambooSprites[i].setPosition(5*getWidth()/8 + Math.abs(random.nextInt() % 100), bambooY);						
					bambooSprites[i].setVisible(false);
				}
				else
				{
					bambooSprites[i].setPosition(5*getWidth()/12 + Math.abs(random.nextInt() % 200), bambooY);						
					bambooSprites[i].setVisible(false);
				}
			}
		}
		super.stopSound();
		// groundLineY must be set before playerY, which stands the player on it. With width 240
		// this gives groundLineY 200 and jumpTopY 35, and a 40-pixel-tall player gets playerY 160.
		groundLineY = 5*getWidth()/6;
		jumpTopY = 7*getWidth()/48;
		scrollX = 0;
		playerY = groundLineY - playerSprite.getHeight();
		groundY = playerY;
		bambooY = (getHeight() / 4 ) - (getHeight()/17);
		obstacleX = getWidth();
		super.score = 0;
		bgSpeed = 10;
		jumpSpeed = 8;
		fruitSpeed = 9;
		hurdleSpeed = 9;
		cloudSpeed = 1;
		flySpeed = 4;
		speedBonus = 0;
		flashCounter = 0;
		super.failSoundPlayed = 0;
		flyingHurdleState = "NONE";
		jumping = false;
		falling = false;
		super.gameOver = false;
		needFruitLayout = true;
		newBestShown = false;
		getHeight();
		obstacleX = getWidth();
		super.gameOverTicks = 0;
		System.out.println("WIDTH-------"+getWidth());
		System.out.println("WIDTH-------"+getHeight());
	}


	/**
	 * Every load shares one try block, so a failed image leaves it and all later sprites null;
	 * several paint paths null-check for that.
	 */
	private void loadImages()
	{
		int choice;
		try
		{
			fallImage = Image.createImage("/Fall1.png");
			Image.createImage("/Fall2.png");
			bgImage = Image.createImage("/SpringBg.png");
			playerImage = Image.createImage("/player.png");
			fruitImage = Image.createImage("/friuts.png");
			cloudImage1 = Image.createImage("/cloud1.png");
			cloudImage2 = Image.createImage("/cloud2.png");
			hurdleImage = Image.createImage("/Hrd.png");
			hurdleImage2 = Image.createImage("/Hrd02.png");
			hurdleImage3 = Image.createImage("/Hrd03.png");
			hurdleImage4 = Image.createImage("/Hrd04.png");			
			collectImage = Image.createImage("/collect.png");
			bambooImage1 = Image.createImage("/bamboo1.png");
			bambooImage2 = Image.createImage("/bamboo2.png");

			pauseImage = Image.createImage("/pause2.png");
			backButtonImage = Image.createImage("/Home.png");
			retryImage = Image.createImage("/Retry.png");
			leftArrowImage = Image.createImage("/left.png");
			rightArrowImage = Image.createImage("/right.png");
			
			bgSprite1 = new Sprite(bgImage);
			bgSprite2 = new Sprite(bgImage);
			collectSprite = new Sprite(collectImage,collectImage.getWidth()/2,collectImage.getHeight());
			// The pause button has two frames of half the image width; home and retry are
			// single-frame.
			pauseSprite = new Sprite(pauseImage,pauseImage.getWidth()/2,pauseImage.getHeight());
			homeSprite = new Sprite(backButtonImage,backButtonImage.getWidth(),backButtonImage.getHeight());
			retrySprite = new Sprite(retryImage,retryImage.getWidth(),retryImage.getHeight());
			for (int i = 0; i < cloudSprites.length; i++) 
			{
				// abs(nextInt() % 4 + 1) lies in 0..4, and only 0 picks the three-frame
				// cloudImage1. paintGame sets the image again whenever it respawns a cloud.
				if ((choice = (Math.abs(random.nextInt() % 4 + 1))) == 0)
				{
					cloudSprites[i] = new Sprite(cloudImage1,cloudImage1.getWidth()/3,cloudImage1.getHeight());
				}
				else if(choice == 1)
				{
					cloudSprites[i] = new Sprite(cloudImage2);
				}
				else if(choice == 2)
				{
					cloudSprites[i] = new Sprite(cloudImage2);
				}
				else
				{
					cloudSprites[i] = new Sprite(cloudImage2);
				}
			}
			// Slot images chosen here are temporary: each spawn in paintGame sets the image for
			// the slot's own kind.
			for (int i = 0; i < hurdleSprites.length; i++) 
			{
				if ((choice = (Math.abs(random.nextInt() % 4))) == 0)
				{
					hurdleSprites[i] = new Sprite(hurdleImage);
				}
				else if(choice == 1)
				{
					hurdleSprites[i] = new Sprite(hurdleImage2);
				}
				else if(choice == 2)
				{
					hurdleSprites[i] = new Sprite(hurdleImage3);
				}
				else if(choice == 3)
				{
					hurdleSprites[i] = new Sprite(hurdleImage4,hurdleImage4.getWidth()/5,hurdleImage4.getHeight());
				}			
			}

			playerSprite = new Sprite(playerImage, playerImage.getWidth() / 9, playerImage.getHeight());
			// checkCollisions compares this sprite's frame height with hurdleImage's to decide
			// where the player lands on a crash.
			spareHurdleSprite = new Sprite(hurdleImage);
			for (int i = 0; i < fruitSprites.length; i++) 
			{
				// Fruit strip has 4 frames; layoutFruits picks one at random per fruit.
				fruitSprites[i] = new Sprite(fruitImage,fruitImage.getWidth()/4,fruitImage.getHeight());
			}
			for (int i = 0; i < bambooSprites.length; i++) 
			{
				if ((choice = (Math.abs(random.nextInt() % 2))) == 0)
				{
					bambooSprites[i] = new Sprite(bambooImage1);
				}				
				else
				{
					bambooSprites[i] = new Sprite(bambooImage2);
				}
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
			System.out.println("at loadimg");
		}
	}

	/**
	 * Synchronized so two calls cannot interleave state updates. It first advances the game state
	 * (only while not over and not paused), then draws in back-to-front order into bufferGraphics.
	 * flushBuffer(g) sits outside the try, so the frame is still shown when a step throws.
	 */
	public final synchronized void paintGame(Graphics g) {
		try 
		{						
			// Decremented even while paused or over; startGame resets it.
			obstacleX--;
			// A score of exactly 400, 800, 1300 or 2000 matches no band and keeps the previous
			// bonus. With width 240 the bands give 15, 17, 19 and 21.
			if(super.score > 400 && super.score < 800)
			{
				speedBonus = getWidth()/16;				
			}
			if(super.score > 800 && super.score < 1300)
			{
				speedBonus = getWidth()/16 + 2 ;
			}
			if(super.score > 1300 && super.score < 2000)
			{
				speedBonus = getWidth()/12 - 1;
			}
			if(super.score > 2000 && super.score < 50000)
			{
				speedBonus = getWidth()/12 + 1 ;
			}

			if (!gameOver && !super.paused) 
			{
				super.resumeLoopMusic();				
				// The player rises by jumpSpeed until reaching jumpTopY, then descends until
				// passing groundY. playerY is not snapped back, so with groundY 160, jumpTopY 35
				// and speed 8 the player rises to 32 and lands at 168.
				if (jumping && !falling) 
				{
					if (playerY > jumpTopY) 
					{
						playerY -= jumpSpeed;
					}
					else 
					{
						falling = true;
					}
				}
				if (jumping && falling) 
				{
					playerY += jumpSpeed;
				}			
				playerSprite.setPosition(0, playerY);
				if (playerY > groundY) 
				{
					jumping = false;
					falling = false;
				}
			}

			if (!gameOver && !super.paused) 
			{
				moveFruits();
				moveCollect();
			}

			// Fruit index 9 has the largest x in all five layouts and all fruits move together, so
			// its leaving the left edge means the whole set is gone.
			if (!gameOver && !super.paused && ((fruitSprites[fruitSprites.length - 1].getX() + fruitSprites[fruitSprites.length - 1].getWidth() < 0) || needFruitLayout)) 
			{
				layoutFruits();
				needFruitLayout = false;
			}
			if (!gameOver && !super.paused) 
			{
				// The test runs before the move: a copy fully off the left edge is placed at the
				// other copy's right edge, then both scroll by bgSpeed.
				if (bgSprite1.getX() <= -bgSprite1.getWidth()) 
				{
					bgSprite1.setPosition(bgSprite2.getX()+bgSprite2.getWidth(),0);
				}
				if (bgSprite2.getX() <= -bgSprite2.getWidth()) 
				{
					bgSprite2.setPosition(bgSprite1.getX()+bgSprite1.getWidth(),0);
				}
				bgSprite1.move(-bgSpeed, 0);
				bgSprite2.move(-bgSpeed, 0);
				// Collisions are tested after the player and fruit have moved but before hurdles
				// move this tick.
				checkCollisions();
			}
			if (bgSprite1 != null && bgSprite2 != null) 
			{
				bgSprite1.paint(bufferGraphics);
				bgSprite2.paint(bufferGraphics);
			}
			if (!gameOver && !super.paused) 
			{
				moveClouds();
			}
			for (int i = 0; i < cloudSprites.length; i++) 
			{
				if (cloudSprites[i] != null) 
				{
					cloudSprites[i].paint(bufferGraphics);
					cloudSprites[i].nextFrame();
				}
			}
			if (!gameOver && !super.paused)	
			{
				// Only a hidden cloud is respawned, just past the right side at a random height in
				// 0..49; slot 0 gets the three-frame image.
				int choice = (Math.abs(random.nextInt() % 4));					
				if (!cloudSprites[choice].isVisible()) 
				{
					if (choice == 0) 
					{
						cloudSprites[choice].setImage(cloudImage1, cloudImage1.getWidth()/3,cloudImage1.getHeight());
						cloudSprites[choice].setPosition(getHeight() + Math.abs(random.nextInt() % 150), Math.abs(random.nextInt() % 50));
						cloudSprites[choice].setVisible(true);
					}
					else if(choice == 1) 
					{
						cloudSprites[choice].setImage(cloudImage2, cloudImage2.getWidth(),cloudImage2.getHeight());
						cloudSprites[choice].setPosition(getHeight() + Math.abs(random.nextInt() % 150), Math.abs(random.nextInt() % 50));
						cloudSprites[choice].setVisible(true);
					}
					else
					{
						cloudSprites[choice].setImage(cloudImage2, cloudImage2.getWidth(),cloudImage2.getHeight());
						cloudSprites[choice].setPosition(getHeight() + Math.abs(random.nextInt() % 400), Math.abs(random.nextInt() % 50));
						cloudSprites[choice].setVisible(true);
					}
				}
				// Spawning before moving lets a respawned bamboo start scrolling in the same tick.
				spawnBamboo();
				moveBamboo();

				try
				{
					if(obstacleX < getWidth()/2 + getWidth()/3 + speedBonus )
					{
						obstacleX = getWidth();					
						int obstacleChoice = Math.abs(random.nextInt() % 4);
						int startX = getHeight();
						System.out.println("obs===="+obstacleChoice);
						lastObstacleKind = obstacleChoice;
						// The flying state advances only when kind 3 is drawn, whether or not a
						// hurdle actually spawns.
						if(obstacleChoice == 3 )
						{
							if(flyingHurdleState.equals("NONE"))
							{
								flyingHurdleState = "UP";						
							}
							else if(flyingHurdleState.equals("UP"))
							{
								flyingHurdleState = "FLY";								
							}
							else if(flyingHurdleState.equals("FLY"))
							{
								flyingHurdleState = "NONE";
							}
						}
						
						// For each kind, the free slot of that kind is used first, then the spare
						// hurdle; if both are busy the kind is bumped by one so the next block
						// tries the following slot. For example, kind 0 with slot 0 and the spare
						// busy becomes kind 1. When kind 3 finds both busy, nothing spawns this
						// round.
						if(obstacleX == getWidth() && obstacleChoice == 0 && !hurdleSprites[obstacleChoice].isVisible())						
						{
							// Kind 0 uses 8 frames and its top sits 38 pixels above the ground
							// line.
							hurdleSprites[obstacleChoice].setImage(hurdleImage,hurdleImage.getWidth()/8,hurdleImage.getHeight());
							hurdleSprites[obstacleChoice].setPosition(startX,groundLineY - 38);
							hurdleSprites[obstacleChoice].setVisible(true);
						}
						
						else if(obstacleX == getWidth() && obstacleChoice == 0 && !spareHurdleSprite.isVisible())						
						{
							spareHurdleSprite.setImage(hurdleImage,hurdleImage.getWidth()/8,hurdleImage.getHeight());
							spareHurdleSprite.setPosition(startX,groundLineY - 38);
							spareHurdleSprite.setVisible(true);
							System.out.println("dummy");
						}
						else if(obstacleX == getWidth() && obstacleChoice == 0 && spareHurdleSprite.isVisible())
						{
							obstacleChoice = obstacleChoice + 1;
						}
						
						if(obstacleX == getWidth() && obstacleChoice == 1 && !hurdleSprites[obstacleChoice].isVisible())
						{
							hurdleSprites[obstacleChoice].setImage(hurdleImage2,hurdleImage2.getWidth()/4,hurdleImage2.getHeight());
							// Kinds 1 and 2 sit with their bottom one eighth of their height below
							// the ground line; the spare takes this height from the slot's sprite.
							hurdleSprites[obstacleChoice].setPosition(startX,groundLineY - hurdleSprites[obstacleChoice].getHeight() + hurdleSprites[obstacleChoice].getHeight()/8);
							hurdleSprites[obstacleChoice].setVisible(true);
						}
						
						else if(obstacleX == getWidth() && obstacleChoice == 1 && !spareHurdleSprite.isVisible())
						{
							spareHurdleSprite.setImage(hurdleImage2,hurdleImage2.getWidth()/4,hurdleImage2.getHeight());
							spareHurdleSprite.setPosition(startX,groundLineY - hurdleSprites[obstacleChoice].getHeight() + hurdleSprites[obstacleChoice].getHeight()/8);
							spareHurdleSprite.setVisible(true);
							System.out.println("dummy");
						}
						else if(obstacleX == getWidth() && obstacleChoice == 1 && spareHurdleSprite.isVisible())
						{
							obstacleChoice = obstacleChoice + 1;
						}
						
						if(obstacleX == getWidth() && obstacleChoice == 2 && !hurdleSprites[obstacleChoice].isVisible()) 
						{
							hurdleSprites[obstacleChoice].setImage(hurdleImage3,hurdleImage3.getWidth()/4,hurdleImage3.getHeight());
							hurdleSprites[obstacleChoice].setPosition(startX, groundLineY - hurdleSprites[obstacleChoice].getHeight() + hurdleSprites[obstacleChoice].getHeight()/8);
							hurdleSprites[obstacleChoice].setVisible(true);
						}
						
						else if(obstacleX == getWidth() && obstacleChoice == 2 && !spareHurdleSprite.isVisible())
						{
							spareHurdleSprite.setImage(hurdleImage3,hurdleImage3.getWidth()/4,hurdleImage3.getHeight());
							spareHurdleSprite.setPosition(startX, groundLineY - hurdleSprites[obstacleChoice].getHeight() + hurdleSprites[obstacleChoice].getHeight()/8);
							spareHurdleSprite.setVisible(true);
							System.out.println("dummy");
						}
						else if(obstacleX == getWidth() && obstacleChoice == 2 && spareHurdleSprite.isVisible())
						{
							obstacleChoice = obstacleChoice + 1;
						}						
							
						if(obstacleX == getWidth() && obstacleChoice ==3 && !hurdleSprites[obstacleChoice].isVisible())
						{
							hurdleSprites[obstacleChoice].setImage(hurdleImage4,hurdleImage4.getWidth()/5,hurdleImage4.getHeight());
							// Kind 3 sits with its bottom 18 pixels below the ground line; the
							// block near the right edge below lifts it according to
							// flyingHurdleState.
							hurdleSprites[obstacleChoice].setPosition(startX,groundLineY + 18 - hurdleSprites[obstacleChoice].getHeight());
							hurdleSprites[obstacleChoice].setVisible(true);
						}
						
						else if(obstacleX == getWidth() && obstacleChoice ==3 && !spareHurdleSprite.isVisible())
						{
							spareHurdleSprite.setImage(hurdleImage4,hurdleImage4.getWidth()/5,hurdleImage4.getHeight());
							spareHurdleSprite.setPosition(startX,groundLineY + 18 - hurdleSprites[obstacleChoice].getHeight());
							spareHurdleSprite.setVisible(true);
						}
						else if(obstacleX == getWidth() && obstacleChoice ==3 && spareHurdleSprite.isVisible())
						{
						}																			
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					System.out.println("***************");
				}										
				moveHurdles();
				nearHurdle = false;
				// While hurdle 3 is visible with x from screenHeight/3 + 50 up to screenHeight,
				// its y is set each tick. NONE keeps its bottom 13 below the ground line, UP puts
				// it 100 pixels higher at once, and FLY climbs flySpeed per tick toward that
				// height. With screenHeight 320 this window is x 156 to 319.
				if (hurdleSprites[3] != null && hurdleSprites[3].isVisible() && hurdleSprites[3].getX() < super.screenHeight && hurdleSprites[3].getX() >= super.screenHeight/3 + 50)
				{
					nearHurdle = true;
					lastObstacleKind = 3;
					if(lastObstacleKind == 3)
					{
						if (hurdleSprites[lastObstacleKind] != null )
						{
							if(nearHurdle)
							{
								if(flyingHurdleState.equals("NONE"))
								{
									hurdleSprites[lastObstacleKind].setPosition(hurdleSprites[lastObstacleKind].getX(),groundLineY + 13 - hurdleSprites[lastObstacleKind].getHeight());
								}
								else if(flyingHurdleState.equals("UP"))
								{
									hurdleSprites[lastObstacleKind].setPosition(hurdleSprites[lastObstacleKind].getX(),groundLineY + 13 - hurdleSprites[lastObstacleKind].getHeight() - 100);
								}
								else if(flyingHurdleState.equals("FLY"))
								{
									if(hurdleSprites[lastObstacleKind].getY() > groundLineY + 13 - hurdleSprites[lastObstacleKind].getHeight() - 100)
									{
										hurdleSprites[lastObstacleKind].setPosition(hurdleSprites[lastObstacleKind].getX(),hurdleSprites[lastObstacleKind].getY() - flySpeed);
									}
									System.out.println("flyyyyyyyyyyyyyyyyyyyyyyyyy");
								}

							}
						}
					}
				}																
			}

			// Later paints cover earlier ones: bamboo, spare hurdle, fruit, hurdles, player,
			// collect effect, then text and buttons.
			for (int i = 0; i < bambooSprites.length; i++) 
			{
				if (bambooSprites[i] != null)
				{
					bambooSprites[i].paint(bufferGraphics);
				}
			}
			if(spareHurdleSprite != null)
			{
				spareHurdleSprite.paint(bufferGraphics);
			}
			for (int i = 0; i < fruitSprites.length; i++) 
			{
				if (fruitSprites[i] != null)
				{
					fruitSprites[i].paint(bufferGraphics);
				}
			}
			if (!super.paused) 
			{
				for (int i = 0; i < hurdleSprites.length; i++) 
				{
					int choice;
					// Each of the four random values leads to exactly one paint, so every hurdle
					// is drawn once per frame; Sprite.paint does nothing for hidden sprites.
					if ((choice = (Math.abs(random.nextInt() % 4))) == 0)
					{
						hurdleSprites[i].paint(bufferGraphics);
					}
					else if(choice == 1)
					{
						hurdleSprites[i].paint(bufferGraphics);
					}
					if(choice == 2)
					{
						hurdleSprites[i].paint(bufferGraphics);
					}
					if(choice == 3)
					{
						hurdleSprites[i].paint(bufferGraphics);
					}
					hurdleSprites[i].nextFrame();
				}
			}

			if(playerSprite != null)
			{
				playerSprite.paint(bufferGraphics);
				if(!gameOver && !jumping && !falling && !super.paused) 
				{
					playerSprite.nextFrame();
					// Running stops at frame 7 and wraps to 0. Frame 8 stays set through a jump
					// because the animation does not advance until the player is back on the
					// ground.
					if (playerSprite.getFrame()==8)								
					{
						playerSprite.setFrame(0);							
					}				
				}
				if(collectSprite != null)
				{
					collectSprite.paint(bufferGraphics);
					if(!gameOver && !super.paused)
					{
						collectSprite.nextFrame();
					}
				}
			}						

			bufferGraphics.setFont(super.mediumFont);// write score
			bufferGraphics.setColor(0xffffff);
			bufferGraphics.drawString(localStrings[13] + " " + super.score, getHeight() / 2,0, Graphics.TOP | Graphics.HCENTER);

			bufferGraphics.setFont(super.mediumFont); // write new best
			bufferGraphics.setColor(0x0f0f0f);
			if(!gameOver && !super.paused)
			{
				// This runs before bestScore is raised to score further down, so it sees the frame
				// in which score first passes a nonzero previous best.
				if (super.score > super.bestScore && super.bestScore != 0 && !newBestShown) 
				{
					newBestShown = true;
				}
				if (newBestShown && flashCounter >= 0 && flashCounter < 50) 
				{
					flashCounter++;
					bufferGraphics.setFont(super.mediumFont);
					bufferGraphics.setColor(Math.abs(random.nextInt() % 255),Math.abs(random.nextInt() % 255), Math.abs(random.nextInt() % 255));
					bufferGraphics.drawString(localStrings[2], getHeight() / 2,
						getWidth() / 2, Graphics.BASELINE | Graphics.HCENTER);
				}
			}
			// pressedFlag stays 0 until the first jump, so localStrings[20] shows over the play
			// area until then.
			if (pressedFlag == 0 && !super.paused && !gameOver) 
			{
				bufferGraphics.setFont(super.mediumFont);
				bufferGraphics.setColor(0xffffff);
				bufferGraphics.drawString(localStrings[20], getHeight() / 2,getWidth() / 2, Graphics.BASELINE | Graphics.HCENTER);
			}
			// checkCollisions sets this to 25, which already exceeds the 20 that drawTryAgain
			// needs below; startGame sets it back to 0.
			if (gameOverTicks > 0) 
			{
				gameOverTicks++;
			}

			if(bestScore < score)
			{
				bestScore = score;
			}

			if (paused && !hiddenPause && !gameOver) 
			{
				drawPauseScreen(g);
			}
			else if (hiddenPause) 
			{
				drawExitScreen(g);
			}
			if (gameOver) 
			{
				// Runs on every frame while the game is over; failSoundPlayed makes the fail sound
				// play only once per round.
				saveBestScore();
				super.stopLoopMusic();
				if (super.failSoundPlayed == 0) 
				{
					super.playSoundforGameOver();
					super.failSoundPlayed = 1;
				}
				if (gameOverTicks > 20) 
				{					
					super.drawTryAgain(bufferGraphics);
				}
			}
			if (!hiddenPause)
			{
				homeSprite.paint(bufferGraphics);
			}
			if (!gameOver && !hiddenPause) 
			{
				pauseSprite.paint(bufferGraphics);
			}
			if (gameOver && !hiddenPause) 
			{
				retrySprite.paint(bufferGraphics);
			}					
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println("drawgame");
		}
		flushBuffer(g);
	}

	/**
	 * Picks one of five fruit patterns with k = abs(nextInt() % 5), from 0 to 4, starting just
	 * past the right side. With width 240 and height 320, unit is 40, baseX 350 and baseY 48, so
	 * pattern 0 puts its top row at x 390, 430, 470, 510 and y 48. Each pattern also hides the
	 * collect effect and gives each fruit a random frame.
	 */
	private void layoutFruits()
	{ 
		try 
		{
			int k = Math.abs(random.nextInt() % 5);
			int unit  = getWidth()/6;
			int baseX = getHeight() +  getWidth()/8;
			int baseY = getWidth()/5;
			if(k == 0)
			{
				int[] x = {
						unit,unit<<1,unit*3,unit<<2,unit,unit<<2,unit,
						unit<<1,unit*3,unit<<2
				};
				int[] y = {
						baseY,baseY,baseY,baseY,baseY + getWidth()/6,baseY + getWidth()/6,
						baseY + 2*getWidth()/6,baseY + 2*getWidth()/6,baseY + 2*getWidth()/6,baseY + 2*getWidth()/6
				};
				for (int i = 0; i < fruitSprites.length; i++) 
				{
					collectSprite.setVisible(false);
					int moneyFrame = Math.abs(random.nextInt() % 4);
					fruitSprites[i].setVisible(true);
					fruitSprites[i].setFrame(moneyFrame);
					fruitSprites[i].setPosition(baseX+x[i], y[i]);
				}
			}
			else if(k == 1)
			{
				int[] x = {
						(unit*3) - getWidth()/24,((unit<<3)) - getWidth()/24,unit,unit<<1,
						unit*3,unit<<2,unit*6,unit*7,
						unit<<3,unit*9
				};
				int[] y = {
						baseY,baseY, baseY + getWidth()/6,baseY + getWidth()/6,baseY + getWidth()/6,baseY + getWidth()/6,
						baseY + getWidth()/6,baseY + getWidth()/6,baseY + getWidth()/6,baseY + getWidth()/6
				};

				for (int i = 0; i < fruitSprites.length; i++) 
				{
					collectSprite.setVisible(false);
					int moneyFrame = Math.abs(random.nextInt() % 4);
					fruitSprites[i].setVisible(true);
					fruitSprites[i].setFrame(moneyFrame);
					fruitSprites[i].setPosition(baseX+x[i], y[i]);
				}
			}
			else if(k == 2)
			{
				int[] x = {
						(unit*3) + getWidth()/24,
						( (unit<<1) ) + getWidth()/24,
						(unit<<2) - getWidth()/24,
						(unit<<1) - getWidth()/24,
						unit*3,
						(unit<<2) + getWidth()/24,
						unit,
						(unit<<1) + getWidth()/24,
						(unit*3) + 2*getWidth()/24,
						(unit<<2) + 3*getWidth()/24
				};

				int[] y = {
						baseY,
						baseY + getWidth()/8,
						baseY + getWidth()/8,
						baseY + 2*getWidth()/8,
						baseY + 2*getWidth()/8,
						baseY + 2*getWidth()/8,
						baseY + 3*getWidth()/8,
						baseY + 3*getWidth()/8,
						baseY + 3*getWidth()/8,
						baseY + 3*getWidth()/8
				};

				for (int i = 0; i < fruitSprites.length; i++) 
				{
					collectSprite.setVisible(false);
					int moneyFrame = Math.abs(random.nextInt() % 4);
					fruitSprites[i].setVisible(true);
					fruitSprites[i].setFrame(moneyFrame);
					fruitSprites[i].setPosition(baseX+x[i], y[i]);
				}
			}
			else if(k == 3)
			{
				int[] x = {
						unit,unit<<1,unit*3,unit<<2,unit*5,unit*7,unit<<3,unit*9,unit*10,unit*11
				};
				int[] y = {
						baseY + getWidth()/6,baseY + getWidth()/6,baseY + getWidth()/6,baseY + getWidth()/6,baseY + getWidth()/6,
						baseY,baseY,baseY,baseY,baseY
				};

				for (int i = 0; i < fruitSprites.length; i++) 
				{
					collectSprite.setVisible(false);
					int moneyFrame = Math.abs(random.nextInt() % 4);
					fruitSprites[i].setVisible(true);
					fruitSprites[i].setFrame(moneyFrame);
					fruitSprites[i].setPosition(baseX+x[i], y[i]);
				}														
			}
			else if(k == 4)
			{
				int[] x = {unit,3*unit,2*unit,unit,3*unit,unit*7,unit*7,unit*7,unit*6,unit*8
				};
				int[] y = {
						baseY + getWidth()/8,baseY + getWidth()/8,baseY + 2*getWidth()/8,baseY + 3*getWidth()/8,
						baseY + 3*getWidth()/8,baseY,baseY + getWidth()/8,baseY + 2*getWidth()/8,baseY + 3*getWidth()/8,
						baseY + 3*getWidth()/8
				};

				for (int i = 0; i < fruitSprites.length; i++) 
				{
					collectSprite.setVisible(false);
					int moneyFrame = Math.abs(random.nextInt() % 4);
					fruitSprites[i].setVisible(true);
					fruitSprites[i].setFrame(moneyFrame);
					fruitSprites[i].setPosition(baseX+x[i], y[i]);

					// Only pattern 4 hides a fruit that overlaps a hurdle at pixel level when
					// placed.
					for (int j = 0; j < hurdleSprites.length; j++)
					{
						if (fruitSprites[i].collidesWith(hurdleSprites[j], true)) 
						{
							fruitSprites[i].setVisible(false);
						}
					}
				}							
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println("EXCEPTION IN fRUIT====");
		}
	}

	/**
	 * Each hidden bamboo is shown again with a random image at x = width/4 + width + width/3 +
	 * 0..99, which is 380..479 for width 240.
	 */
	private void spawnBamboo()
	{
		for (int i = 0; i < bambooSprites.length; i++) 
		{
			int choice = Math.abs(random.nextInt() % 2);
			int b = getWidth()/4;
			if (!bambooSprites[i].isVisible()) 
			{
				if (choice == 0) 
				{
					bambooSprites[i].setVisible(true);
					bambooSprites[i].setImage(bambooImage1,bambooImage1.getWidth(),bambooImage1.getHeight());
					bambooSprites[i].setPosition(b + getWidth() + getWidth()/3 + Math.abs(random.nextInt() % 100), bambooY);
				}
				else 
				{
					bambooSprites[i].setVisible(true);
					bambooSprites[i].setImage(bambooImage2,bambooImage2.getWidth(),bambooImage2.getHeight());
					bambooSprites[i].setPosition(b + getWidth() + getWidth()/3 + Math.abs(random.nextInt() % 100), bambooY);
				}
			}
		}
	}
	/**
	 * Bamboo moves at bgSpeed, the same as the background, and is hidden once its right edge
	 * passes 0 so spawnBamboo can reuse it.
	 */
	private void moveBamboo() 
	{
		for (int i = 0; i < bambooSprites.length; i++) 
		{
			if (bambooSprites[i] != null && bambooSprites[i].isVisible()) 
			{
				bambooSprites[i].move(-bgSpeed, 0);
			}
			if (bambooSprites[i] != null && bambooSprites[i].getX()+ bambooSprites[i].getWidth() < 0) 
			{
				bambooSprites[i].setVisible(false);
			}
		}
	}
	/**
	 * Hidden fruit keeps moving too, which lets index 9's x keep falling and trigger the next
	 * layout.
	 */
	private void moveFruits() 
	{
		for (int i = 0; i < fruitSprites.length; i++) 
		{
			if (fruitSprites[i] != null)
			{
				fruitSprites[i].move(-fruitSpeed, 0);	
				if (fruitSprites[i] != null && fruitSprites[i].getX()
					+ fruitSprites[i].getWidth() < 0) {
					fruitSprites[i].setVisible(false);
				}
			}
		}
	}

	/**
	 * The loop repeats once per fruit slot, so the collect effect moves 10 × fruitSpeed, which is
	 * 90 pixels per tick.
	 */
	private void moveCollect()
	{
		for (int i = 0; i < fruitSprites.length; i++) 
		{
			if(collectSprite != null)
			{
				collectSprite.move(-fruitSpeed, 0);
			}
		}
	}

	/**
	 * Slot 0 drifts at cloudSpeed, slot 1 at cloudSpeed + 2 and the rest at cloudSpeed + 1; clouds
	 * leaving the left edge are hidden so paintGame can respawn them.
	 */
	private void moveClouds()
	{
		for (int i = 0; i < cloudSprites.length; i++) 
		{
			if (cloudSprites[i] != null && cloudSprites[i].isVisible()) 
			{
				if(i == 0)
				{
					cloudSprites[i].move(-cloudSpeed, 0);
				}
				else if(i == 1)
				{
					cloudSprites[i].move(-(cloudSpeed+2), 0);
				}
				else
				{
					cloudSprites[i].move(-(cloudSpeed+1), 0);
				}
			}
			if (cloudSprites[i] != null && cloudSprites[i].getX()
				+ cloudSprites[i].getWidth() < 0)
			{
				cloudSprites[i].setVisible(false);
			}
		}
	}

	/**
	 * Hiding a hurdle once it is fully off the left edge frees its slot, or the spare, for the
	 * spawn logic in paintGame.
	 */
	private void moveHurdles() 
	{
		for (int i = 0; i < hurdleSprites.length; i++) 
		{
			if (hurdleSprites[i] != null && hurdleSprites[i].isVisible()) 
			{
				hurdleSprites[i].move(-hurdleSpeed, 0);
			}
			if (hurdleSprites[i] != null && hurdleSprites[i].getX()
				+ hurdleSprites[i].getWidth() < 0) 
			{
				hurdleSprites[i].setVisible(false);
			}
		}
		if (spareHurdleSprite != null && spareHurdleSprite.isVisible()) 
		{
			spareHurdleSprite.move(-hurdleSpeed, 0);
			if (spareHurdleSprite != null && spareHurdleSprite.getX()
				+ spareHurdleSprite.getWidth() < 0) 
			{
				spareHurdleSprite.setVisible(false);
			}
		}
	}

	/**
	 * Uses pixel-level collision tests. A hurdle hit ends the game. If the hurdle's frame height
	 * equals hurdleImage's height, the player drops to the bottom of the screen; otherwise the
	 * player is placed using fallImage's height against the hurdle's bottom. Each fruit hit adds
	 * 10 points and shows the collect effect where the fruit was. A fruit is hidden when hit, so a
	 * Sprite collision test, which ignores hidden sprites, cannot score it again.
	 */
	private void checkCollisions() {

		for (int i = 0; i < hurdleSprites.length; i++)
		{
			if (playerSprite != null && hurdleSprites[i] != null && playerSprite.collidesWith(hurdleSprites[i], true)) 
			{
				super.gameOverTicks = 25;
				if (hurdleSprites[i].getHeight() == hurdleImage.getHeight()) 
				{
					playerSprite.setPosition(playerSprite.getX(),getWidth() - playerSprite.getHeight());
					playerSprite.setVisible(true);
					gameOver = true;
				}					
				else if(hurdleSprites[i].getHeight() != hurdleImage.getHeight()) 
				{
					playerSprite.setPosition(0,hurdleSprites[i].getY()+hurdleSprites[i].getHeight() - fallImage.getHeight());
					gameOver = true;
				}
			}
		}

		for (int i = 0; i < fruitSprites.length; i++) 
		{
			if (playerSprite != null && fruitSprites[i] != null && playerSprite.collidesWith(fruitSprites[i], true)) 
			{
				score = score + 10;
				fruitSprites[i].setVisible(false);
				if(!fruitSprites[i].isVisible())
				{
					collectSprite.setVisible(true);
					collectSprite.setFrame(0);
					collectSprite.setPosition(fruitSprites[i].getX(),fruitSprites[i].getY());
				}
			}
		}
		if (playerSprite != null && spareHurdleSprite != null && playerSprite.collidesWith(spareHurdleSprite, true)) 
		{
			super.gameOverTicks = 25;
			System.out.println("dummy collided");
			
			if(spareHurdleSprite.getHeight() == hurdleImage.getHeight())
			{
				playerSprite.setPosition(playerSprite.getX(),getWidth() - playerSprite.getHeight());
				gameOver = true;
			}
			
			else
			{
				playerSprite.setPosition(0, spareHurdleSprite.getY()+spareHurdleSprite.getHeight() - fallImage.getHeight());
				gameOver = true;
			}							
		}		
	}

	/**
	 * Reads the stored best before deleting the store, keeps the larger of it and the in-memory
	 * best, then writes it back as a single record. The first record must parse as an int.
	 */
	public final void saveBestScore()
	{
		if(bestScore < score)
		{
			bestScore = score;
		}
		data.openStore("BestScore");
		list = data.loadRecords();
		data.closeStore();
		int savedBest = 0;
		if(list.size()>0)
		{
			savedBest = Integer.parseInt(list.elementAt(0).toString());
		}
		if (list.size()>0)
		{
			data.deleteRecordStore("BestScore");
			list.removeAllElements();
		}
		if (bestScore < savedBest) 
		{
			bestScore = savedBest;
		}
		data.openStore("BestScore");
		data.newRecordStore("BestScore",String.valueOf(bestScore));
		data.closeStore();
	}

	/**
	 * Expects list to be non-null; it replaces bestScore only when the store holds a record.
	 */
	public final void loadBestScore()
	{
		if (list.size()>0)
		{
			list.removeAllElements();
		}
		data.openStore("BestScore");
		list = data.loadRecords();
		data.closeStore();
		if(list.size()>0)
		{
			bestScore = Integer.parseInt(list.elementAt(0).toString());
		} 
	}

	/**
	 * A timer is created only when none exists, firing every 100 ms after redrawFlag ms. pauseGame
	 * cancels and clears it because a cancelled Timer cannot be scheduled again.
	 */
	public final void resumePlay() 
	{
		if (timer == null) 
		{
			timer = new Timer();
			timerTask = new IdleCheckTask(this);
			timer.schedule(timerTask, redrawFlag, 100);
		}
	}

	public final void pauseGame() 
	{
		if (timer != null) 
		{
			timer.cancel();
			timer = null;
		}

	}
	/**
	 * FIRE or key '5' jumps only from the ground and not while the jump frame 8 is showing. While
	 * the game is over, any such press restarts, through the second block when jumping is true or
	 * the third otherwise. startGame clears gameOver, so the third block does not reset a second
	 * time.
	 */
	public final void handleGameKey(int keyCode) 
	{
		int checkKey = getGameAction(keyCode);
		if ((checkKey == Canvas.FIRE || keyCode == '5') )
		{
			if ((!falling && !jumping) && !(playerSprite.getFrame()==8)) 
			{
				jumping = true;
				falling = false;
				super.pressedFlag = 1;
				// Guards setFrame(8), which needs a strip with that many frames.
				if(playerSprite.getRawFrameCount() > 2)
				{
					playerSprite.setFrame(8);	
				}
			}
			if (jumping && gameOver) 
			{
				jumping = false;
				falling = false;
				startGame();
			}			
			if (gameOver) {
				gameOver = false;
				startGame();
			}
		}
	}



	/**
	 * Repeats and releases are ignored; only presses reach handleGameKey.
	 */
	public final void handleKeyRepeat(int keyCode) {
	}

	public final void handleKeyRelease(int keyCode) {
	}

	/**
	 * notifyDestroyed runs even if destroyApp throws.
	 */
	public final void destroyGame() 
	{
		try 
		{
			this.midlet.destroyApp(false);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		this.midlet.notifyDestroyed();
	}
}
