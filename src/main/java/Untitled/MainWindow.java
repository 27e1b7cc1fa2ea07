/*
 * Runs one of the games in a JFrame, either windowed or full screen. main parses a game name and
 * options, sets Java2D properties and constructs a MainWindow. The constructor sets up Env, builds
 * an undecorated full-screen frame or a fixed-size canvas, creates a two-buffer strategy, picks
 * the story and starts the loop thread. That thread advances the GameManager and draws unless
 * TimingControl reports slowness, for as long as mMainLoop refers to it. stop clears the field and
 * interrupts the thread, and start makes a new thread only when none is set; iconify and deiconify
 * call these, and closing the window calls exit.
 */
package Untitled;

import Untitled.Platformer.RestartStory;
import Untitled.Platformer.TestStory;
import Untitled.Rocks.RocksStory;
import Untitled.StarBugs.StarBugsStory;
import Untitled.common.Agency;
import Untitled.common.Env;
import Untitled.common.GameManager;
import Untitled.common.Storage;
import Untitled.common.TimingControl;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * Program for the Java stand-alone version of the travelling light project.
 *
 */
public class MainWindow extends JFrame implements Runnable {

	public static final boolean COMPILE_SQUAROIDS_ONLY = false;
	public static final boolean COMPILE_STARBUGS_ONLY = false;

	private static final long serialVersionUID = 1L;

	public static void main(String[] args) {

		/* gameType: 0 = travelling light, 1 = starbugs, 2 = squaroids, 3 = test,
		   4 = original travelling light */
		int gameType = 0;

		int drawMode = 0;

		String restartCode = null;

		Env.setVerbose();

		boolean showHelp = false;
		// Arguments are lowercased first. Among game names the last one wins, and an argument
		// starting with "restart" is kept whole as restartCode.
		for(int k = 0; k < args.length; k++) {
			String arg = args[k].toLowerCase();
			if (arg.equals("travelling"))
				gameType = 0;
			else if (arg.equals("starbugs"))
				gameType = 1;
			else if (arg.equals("squaroids"))
				gameType = 2;
			else if (arg.equals("test"))
				gameType = 3;
			else if (arg.equals("original"))
				gameType = 4;
			else if (arg.equals("debug"))
				Env.setVerbose();
			else if (arg.equals("fullscreen"))
				Env.setFullScreenMode();
			else if (arg.equals("use_dd"))
				drawMode = 1;
			else if (arg.equals("use_dd_vol"))
				drawMode = 2;
			else if (arg.equals("use_ogl"))
				drawMode = 3;
			else if (arg.equals("use_ogl_vol"))
				drawMode = 4;
			else if (arg.startsWith("restart"))
				restartCode = arg;
			else {
				showHelp = true;
			}
		}

		if (showHelp) {
			System.out.println("java -jar < file>.jar [game] [options]");
			System.out.println("games: travelling, original, starbugs, squaroids, test");
			System.out.println("options: debug, fullscreen, restart, use_dd, use_dd_vol, use_ogl, use_ogl_vol");
			System.exit(0);
		}

		if (drawMode == 1 || drawMode == 2) {
			System.setProperty("sun.java2d.ddforcevram", "true");
			System.setProperty("sun.java2d.translaccel", "true");
			if (drawMode == 2) {
				Env.setTrustVolatile();
			}
		}
		else if (drawMode == 3 || drawMode == 4) {
			System.setProperty("sun.java2d.opengl", "true");
			if (drawMode == 4) {
				Env.setTrustVolatile();
			}
		}

		// The test game also switches on verbose output.
		if (gameType == 3)
			Env.setVerbose();

		new MainWindow(gameType, restartCode);

	}

	private Toolkit mToolkit = null;
	private Thread mMainLoop = null;
	private Canvas mGameCanvas = null;
	private BufferStrategy mBufferStrategy = null;
	private GameManager mGameManager = null;
	private TimingControl mTimingControl = null;

	public MainWindow(int gameType, String restartCode) {

		// The range is checked only when assertions are enabled.
		assert(gameType >= 0 && gameType <= 4);

		// System initialization

		Env.initialize(this);

		Env.reportAcceleratedMemory();

		// Runs before fullScreenMode() is read below.
		Env.validateFullScreenMode();

		mToolkit = Toolkit.getDefaultToolkit();

		// Initialize the main window

		if (Env.fullScreenMode()) {
			// Full screen uses the frame itself for keys and drawing and creates no canvas, so
			// mGameCanvas stays null in this mode.
			Env.keys().monitor(this);
			setUndecorated(true);
			setIgnoreRepaint(true);
			setResizable(false);
			// A 1x1 ARGB image starts fully transparent, so this cursor hides the pointer.
			setCursor(mToolkit.createCustomCursor(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB),
					new Point(0,0), ""));
			Env.startFullScreenMode();
		}
		else {

			mGameCanvas = new Canvas();

			// All four size hints are set so that pack sizes the window around exactly the game
			// area.
			Dimension canvasDim = new Dimension(Env.screenWidth(), Env.screenHeight());
			mGameCanvas.setSize(canvasDim);
			mGameCanvas.setPreferredSize(canvasDim);
			mGameCanvas.setMinimumSize(canvasDim);
			mGameCanvas.setMaximumSize(canvasDim);

			Env.keys().monitor(mGameCanvas);

			getContentPane().removeAll();
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(mGameCanvas, BorderLayout.CENTER);

			final Dimension screenDim = mToolkit.getScreenSize();
			// Centres the window; for example a 1920x1080 screen and a 640x480 game put it at
			// (640, 300).
			setLocation(screenDim.width / 2 - Env.screenWidth() / 2,
					screenDim.height / 2 - Env.screenHeight() / 2);

			// Resizing is allowed only when magnify mode is possible; a resize then toggles
			// magnification rather than scaling freely.
			setResizable(Env.magnifyModePossible(screenDim.width, screenDim.height));

			setIgnoreRepaint(true);
			pack();

			if (isResizable()) {

				addComponentListener(new ComponentAdapter() {
					// The inner size that caused the most recent toggle, so repeated events at
					// that size are ignored.
					private Dimension mToggledSize = null;
					@Override
					public void componentResized(ComponentEvent e) {

						// The pack() below fires more resize events, some late, and a window manager
						// may refuse it (a maximised window). Events that find the room inside the
						// window at the size pack() gave it, or still at the size that made the last
						// toggle, do not toggle.
						Insets insets = getInsets();
						Dimension size = new Dimension(getWidth() - insets.left - insets.right,
								getHeight() - insets.top - insets.bottom);
						if (size.equals(mGameCanvas.getPreferredSize())) {
							mToggledSize = null;
							return;
						}
						if (size.equals(mToggledSize))
							return;
						mToggledSize = size;

						// Toggle the magnify mode

						if (Env.magnifyScreenMode())
							Env.setNormalScreenMode();
						else
							Env.setMagnifyScreenMode();

						// Adjust window layout

						float magFac = Env.magnifyScreenFactor();
						// For example, a factor of 2 with a 640x480 game gives a 1280x960 canvas.
						Dimension newDim = new Dimension(Math.round(magFac * Env.screenWidth()),
								Math.round(magFac * Env.screenHeight()));

						mGameCanvas.setSize(newDim);
						mGameCanvas.setPreferredSize(newDim);
						mGameCanvas.setMinimumSize(newDim);
						mGameCanvas.setMaximumSize(newDim);

						// Packed before the move, whose request would otherwise carry the old size.
						pack();

						final Dimension screenDim = mToolkit.getScreenSize();
						setLocation(screenDim.width / 2 - newDim.width / 2,
								screenDim.height / 2 - newDim.height / 2);

					}
				});

			}

		}

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
			@Override
			public void windowIconified(WindowEvent e) {
				// Minimising stops the loop thread, and restoring starts a new one.
				stop();
			}
			@Override
			public void windowDeiconified(WindowEvent e) {
				start();
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				requestFocusInWindow();
			}
		});

		if (mGameCanvas != null) {
			mGameCanvas.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// requestFocusInWindow here is the frame's own method, so a click on the
					// canvas focuses the frame.
					requestFocusInWindow();
				}
			});
		}

		requestFocusInWindow();

		validate();
		setVisible(true);

		// Set-up the main game loop

		mTimingControl = new TimingControl();

		if (Env.fullScreenMode()) {
			// Created after setVisible because a buffer strategy needs a displayable component.
			createBufferStrategy(2);
			mBufferStrategy = getBufferStrategy();
		}
		else {
			mGameCanvas.createBufferStrategy(2);
			mBufferStrategy = mGameCanvas.getBufferStrategy();
		}

		// Set-up the game engine

		switch(gameType) {
		case 0:
		// Types 0 and 4 share RestartStory, and newVersion is true only for type 0.
		case 4:
			boolean newVersion = gameType == 0;
			mGameManager = new GameManager(new Agency(), new RestartStory(restartCode, newVersion));
			setTitle("Travelling Light (author@mail.example)");
			break;
		case 1:
			Env.sounds().initializeForStarBugs();
			mGameManager = new GameManager(null, new StarBugsStory());
			setTitle("Starbugs (author@mail.example)");
			break;
		case 2:
			Env.sounds().initializeForSquaroids();
			mGameManager = new GameManager(null, new RocksStory());
			setTitle("Squaroids (author@mail.example)");
			break;
		case 3:
			mGameManager = new GameManager(null, new TestStory());
			setTitle("Test");
			break;
		default:
			assert(false);
			break;
		}

		// Called last, after mGameManager is set, because the loop advances it at once.
		start();
	}

	/*********************
	 * Application life-cycle *
	 ********************/

	public void start() {
		// Does nothing when a loop thread is already set, so a repeated call starts no second
		// thread.
		if (mMainLoop == null) {
			mMainLoop = new Thread(this);
			mMainLoop.start();
		}
		requestFocusInWindow();
	}

	public void stop() {
		// The loop ends at its next identity check, after the current tick. Keys are reset, the
		// storage cache is flushed and timing is reported here as well as at the end of run.
		if (mMainLoop != null)
			mMainLoop.interrupt();
		mMainLoop = null;
		Env.keys().reset();
		Storage.flushCache();
		mTimingControl.report();
	}

	public void exit() {
		// Full screen is left before the loop stops and the process exits.
		if (Env.fullScreenMode())
			Env.stopFullScreenMode();
		stop();
		System.exit(0);
	}

	/***************
	 * Main loop *
	 **************/

	@Override
	public void run() {

		requestFocus();

		// Main game loop

		mTimingControl.reset();

		// Compares identity, so an older thread exits once stop and start have replaced it, even
		// though the field is not null.
		while(mMainLoop == Thread.currentThread()) {
			mGameManager.advance();
			long nanosAfterAdvance = System.nanoTime();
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

		mMainLoop = null;

	}

	/***************
	 * Main window *
	 **************/

	private void drawGameScreen() {
		Graphics g = mBufferStrategy.getDrawGraphics();
		assert(g instanceof Graphics2D);
		// In full screen the border is drawn first; it translates and clips g so the game is drawn
		// centred.
		if (Env.fullScreenMode())
			drawScreenBorder((Graphics2D) g);
		mGameManager.draw((Graphics2D) g);
		g.dispose();
		mToolkit.sync();
		if (!mBufferStrategy.contentsLost())
			mBufferStrategy.show();
	}

	private void drawScreenBorder(Graphics2D g2) {
		assert(Env.fullScreenMode());
		Rectangle fullScreen = getBounds();
		// When the screen is no larger than the game area nothing is drawn or translated, and the
		// game starts at the origin.
		if (fullScreen.width <= Env.screenWidth() && fullScreen.height <= Env.screenHeight())
			return;
		g2.setColor(Color.BLACK);
		g2.fill(fullScreen);
		// For example, 800x600 bounds and a 640x480 game give dx 80 and dy 60.
		int dx = (fullScreen.width - Env.screenWidth()) / 2, dy = (fullScreen.height - Env.screenHeight()) / 2;
		g2.translate(dx, dy);
		int edge = 2;
		g2.setColor(Color.GRAY);
		// drawRect covers width plus one pixel, hence the -1; with a 640-wide game it spans -2 to
		// 641, two pixels beyond each edge.
		g2.drawRect(-edge, -edge, Env.screenWidth() + (2 * edge) - 1, Env.screenHeight() + (2 * edge) - 1);
		g2.setClip(0, 0, Env.screenWidth(), Env.screenHeight());
	}

}
