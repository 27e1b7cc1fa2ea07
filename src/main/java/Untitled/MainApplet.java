/*
 * Hosts a game inside an applet, on a canvas that is painted from a separate thread. init builds a
 * focusable canvas, sets up Env and Storage, creates a GameManager for the type recorded by
 * construct, and then starts the loop thread. That thread switches between runMain, which
 * advances, draws and times each tick, and runInactive, which sleeps while the applet is stopped.
 * start and stop flip the volatile mRunning flag that both inner loops poll, and destroy clears
 * mMainLoop to end the thread. A click sets mGotFocus and losing focus clears it; the game stays
 * paused while it is false.
 */
package Untitled;

import Untitled.Platformer.RestartStory;
import Untitled.Rocks.RocksStory;
import Untitled.StarBugs.StarBugsStory;
import Untitled.common.Agency;
import Untitled.common.Env;
import Untitled.common.GameManager;
import Untitled.common.Storage;
import Untitled.common.TimingControl;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferStrategy;

/**
 * Common base class for the applet versions of the games ({@link MainStarBugs} and {@link
 * MainSquaroids}).
 *
 */
public class MainApplet extends Applet implements Runnable, FocusListener, MouseListener {

	public static final boolean COMPILE_SQUAROIDS_ONLY = false;
	public static final boolean COMPILE_STARBUGS_ONLY = false;

	private static final long serialVersionUID = 1L;

	private Toolkit	mToolkit = null;

	private Thread mMainLoop = null;

	private Canvas mGameCanvas = null;

	private BufferStrategy mBufferStrategy = null;

	private GameManager	mGameManager = null;

	private TimingControl mTimingControl = null;

	/**
	 * Written by the applet life-cycle calls and read by the loop thread; volatile so each loop
	 * check sees the latest value without locking.
	 */
	private volatile boolean mRunning;
	/**
	 * Only a click sets this and only focusLost clears it; runMain passes its negation to
	 * Env.setPaused on every tick.
	 */
	private volatile boolean mGotFocus;

	/* default constructor to verbose mode */
	public MainApplet() {
		Env.setVerbose();
		if (Env.debugMode()) {
			System.out.println("Travelling Light (v2.3, 27th September 2010)");
			System.out.println("Contact: author@mail.example");
			System.out.println("");
		}
		// Selects the default game type; subclass constructors call construct again after this to
		// replace it.
		construct(0);
	}

	/* mGameType: 0 = travelling light, 1 = starbugs, 2 = squaroids */
	private int	mGameType;

	/**
	 * init reads the stored type, so this must be called before init; a second call replaces the
	 * first.
	 */
	protected void construct(int gametype) {
		mGameType = gametype;
		setLayout(new BorderLayout());
	}

	/*********************
	 * Applet life-cycle *
	 ********************/

	@Override
	public void init() {

		if (Env.debugMode()) {
			System.out.println("Applet.init()");
			System.out.println("Screen size: " + getWidth() + " x " + getHeight());
		}

		// Create the game screen canvas.

		mGameCanvas = new Canvas();
		mGameCanvas.setFocusable(true);
		// Frames are drawn actively by the loop thread through a buffer strategy, so AWT repaint
		// requests are not needed.
		mGameCanvas.setIgnoreRepaint(true);
		mGameCanvas.addFocusListener(this);
		mGameCanvas.addMouseListener(this);

		mGameCanvas.setSize(Env.screenWidth(), Env.screenHeight());

		add(mGameCanvas, BorderLayout.CENTER);
		setSize(Env.screenWidth(), Env.screenHeight());

		// Initialize the common global objects

		Env.initialize(mGameCanvas);
		Storage.initializeCookies(this);

		mToolkit = Toolkit.getDefaultToolkit();

		// Set-up the game engine

		switch(mGameType) {
		case 0:
			// Type 0 gets an Agency and a RestartStory with no restart code. Types 1 and 2 load
			// their sounds first and advance once before the loop starts.
			mGameManager = new GameManager(new Agency(), new RestartStory(null, true));
			break;
		case 1:
			Env.sounds().initializeForStarBugs();
			mGameManager = new GameManager(null, new StarBugsStory());
			mGameManager.advance();
			break;
		case 2:
			Env.sounds().initializeForSquaroids();
			mGameManager = new GameManager(null, new RocksStory());
			mGameManager.advance();
			break;
		default:
			assert(false);
			break;
		}

		// Set-up the main game loop

		mTimingControl = new TimingControl();

		mRunning = true; // start the main loop
		mGotFocus = false; // wait until the player has clicked on the game screen

		// Started last because run reads mGameManager and mTimingControl straight away.
		mMainLoop = new Thread(this);
		mMainLoop.start();

	}

	@Override
	public void start() {
		if (Env.debugMode()) {
			System.out.println("Applet.start()");
		}
		// The outer loop in run sees this and enters runMain again, which resets keys and timing.
		mRunning = true;
	}

	@Override
	public void stop() {
		if (Env.debugMode()) {
			System.out.println("Applet.stop()");
		}
		mRunning = false;
	}

	@Override
	public void destroy() {
		if (Env.debugMode()) {
			System.out.println("Applet.destroy()");
		}
		super.destroy();
		// mMainLoop is copied first because nulling it ends every loop in run; join then waits for
		// the current tick to finish. An interrupt while waiting is swallowed, so destroy still
		// returns.
		Thread t = mMainLoop;
		mMainLoop = null;
		mRunning = false;
		if (t != null) {
			try {
				t.join();
			}
			catch(InterruptedException e) { }
		}
	}

	/************
	 * Focus and mouse listeners *
	 ***********/

	@Override
	public void focusGained(FocusEvent event) {
		if (Env.debugMode()) {
			System.out.println("Applet.focusGained()");
		}
	}

	@Override
	public void focusLost(FocusEvent event) {
		if (Env.debugMode()) {
			System.out.println("Applet.focusLost()");
		}
		mGotFocus = false;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (Env.debugMode()) {
			System.out.println("Applet.mouseClicked()");
		}
		mGotFocus = true;
		// Gives keyboard focus to the canvas; a later focusLost clears mGotFocus again.
		mGameCanvas.requestFocusInWindow();
	}

	/* not used */
	@Override
	public void mouseEntered(MouseEvent e) {
		;
	}

	/* not used */
	@Override
	public void mouseExited(MouseEvent e) {
		;
	}

	/* not used */
	@Override
	public void mousePressed(MouseEvent e) {
		;
	}

	/* not used */
	@Override
	public void mouseReleased(MouseEvent e) {
		;
	}

	/***************
	 * Main loop *
	 **************/

	@Override
	public void run() {
		// Alternates active and inactive phases, each of which returns when mRunning flips, until
		// destroy nulls mMainLoop.
		while(mMainLoop != null) {
			if (mRunning) {
				runMain();
			}
			else {
				runInactive();
			}
		}
	}

	private void runMain() {

		if (Env.debugMode()) {
			System.out.println("Running");
		}

		// Main game loop

		Env.keys().reset();
		// Each active phase starts from cleared keys and a fresh timing baseline.
		mTimingControl.reset();

		while(mMainLoop != null && mRunning) {
			Env.setPaused(!mGotFocus);
			mGameManager.advance();
			long nanosAfterAdvance = System.nanoTime();
			// When the game runs slow the draw is skipped but the advance is not; tick receives
			// skipDraw and both timestamps.
			boolean skipDraw = mTimingControl.gameRunningSlow();
			if (!skipDraw) {
				drawGameScreen();
			}
			long nanosAfterDraw = System.nanoTime();
			mTimingControl.tick(nanosAfterAdvance, nanosAfterDraw, skipDraw);
			Env.countGameTick();
		}

		// Report the timing statistics

		mTimingControl.report();

	}

	private void runInactive() {

		if (Env.debugMode()) {
			System.out.println("Stopped");
		}


		// Let other threads do useful work

		while(mMainLoop != null && !mRunning) {
			try {
				// Polls every 250 ms; an interrupt returns to run, which rechecks both flags.
				Thread.sleep(250);
				Thread.yield();
			}
			catch(InterruptedException ex) {
				return;
			}
		}

	}

	/***************
	 * Main window *
	 **************/

	private void drawGameScreen() {
		if (mBufferStrategy == null) {
			// Made on the first frame, with two buffers, rather than in init.
			mGameCanvas.createBufferStrategy(2);
			mBufferStrategy = mGameCanvas.getBufferStrategy();
		}
		Graphics g = mBufferStrategy.getDrawGraphics();
		assert(g instanceof Graphics2D);
		g.setClip(0, 0, Env.screenWidth(), Env.screenHeight());
		mGameManager.draw((Graphics2D) g);
		g.dispose();
		mToolkit.sync();
		// A frame whose buffer contents were lost is dropped; the next tick draws a new one.
		if (!mBufferStrategy.contentsLost()) {
			mBufferStrategy.show();
		}
	}

}
