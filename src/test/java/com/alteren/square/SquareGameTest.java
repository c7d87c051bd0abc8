/*
 * Runs the game end to end: play builds a SquareGame on a temporary saved-game file and an ad
 * service whose reward ads can be cut short, then blocks in the lwjgl3 frame loop while a script
 * thread waits for the GameScreen and runs the test body. The body reads and changes game state
 * only through get, act and waitFor, so screens, stages and the score keeper are touched on the
 * render thread. Results are checked through the score keeper and through text printed to
 * System.out, which play captures. drop and click drive rounds and buttons directly; two tests use
 * plain objects with no running game.
 */
package com.alteren.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.alteren.square.desktop.AdmobServicesStub;
import com.alteren.square.desktop.PlayServicesStub;
import com.alteren.square.screens.BaseScreen;
import com.alteren.square.screens.ContinueScreen;
import com.alteren.square.screens.GameScreen;
import com.alteren.square.screens.SettingsScreen;
import com.alteren.square.services.AdmobRewardListener;

/**
 * Runs SquareGame under the lwjgl3 backend (under Xvfb here). A test's body runs on a thread of
 * its own while the game runs its frames, and reaches the game between frames with get and act.
 */
public class SquareGameTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private SquareGame game;
  private PlayServicesStub playServices;
  /**
   * Read by the overridden showRewardAd: true lets the ad reward and then close, false only closes
   * it, as an ad left before its end.
   */
  private boolean rewardEarned = true;
  /**
   * Collects all output of every play call in one test and is never cleared, so text from a first
   * run is still found during a second.
   */
  private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

  /**
   * Like Runnable but may throw anything, so assertion errors reach the failure reference
   * unchanged.
   */
  private interface Body {
    void run() throws Throwable;
  }

  /** Starts the game, waits for its GameScreen, runs the body, then ends the game. */
  private void play(final Body body) throws Throwable {
    playServices = new PlayServicesStub(new FileHandle(savedGame()));
    // Counted down after create has run, so the script never asks the game for its screen or
    // services before they exist.
    final CountDownLatch created = new CountDownLatch(1);
    game = new SquareGame(playServices, new AdmobServicesStub() {
      @Override
      public void showRewardAd(AdmobRewardListener listener) {
        if (rewardEarned) {
          super.showRewardAd(listener);
        } else {
          listener.onAdClosed();
        }
      }
    }) {
      @Override
      public void create() {
        super.create();
        created.countDown();
      }
    };
    final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
    // Gdx.app.exit is called on success and on failure alike; it ends the loop that the
    // Lwjgl3Application constructor runs, letting play return and rethrow any stored failure.
    Thread script = new Thread(() -> {
      try {
        created.await();
        waitFor(() -> game.getScreen() instanceof GameScreen);
        body.run();
      } catch (Throwable t) {
        failure.set(t);
      }
      Gdx.app.exit();
    });
    Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
    config.setWindowedMode(540, 960);
    config.disableAudio(true);
    // Preferences live in the temporary folder, so each test starts without stored flags while two
    // play calls in one test share them.
    config.setPreferencesConfig(folder.getRoot().getPath(), FileType.Absolute);
    PrintStream out = System.out;
    System.setOut(new PrintStream(printed, true));
    script.start();
    try {
      // Returns only after the frame loop has ended.
      new Lwjgl3Application(game, config);
    } finally {
      System.setOut(out);
      // If the loop ended before the script did, this wakes it from await, sleep or a waiting get
      // so that join returns.
      script.interrupt();
      script.join();
    }
    if (failure.get() != null) {
      throw failure.get();
    }
  }

  private File savedGame() {
    return new File(folder.getRoot(), "savedgame");
  }

  /**
   * Posts the call to run between frames and waits up to 20 seconds for it; an exception thrown
   * inside is unwrapped so an assertion fails as itself.
   */
  private <T> T get(Callable<T> call) throws Throwable {
    FutureTask<T> task = new FutureTask<T>(call);
    Gdx.app.postRunnable(task);
    try {
      return task.get(20, TimeUnit.SECONDS);
    } catch (ExecutionException e) {
      throw e.getCause();
    }
  }

  private void act(Runnable action) throws Throwable {
    get(Executors.callable(action));
  }

  /**
   * Polls every 20 ms, each check running on the render thread, and fails with "timed out" after
   * about 20 seconds.
   */
  private void waitFor(Callable<Boolean> condition) throws Throwable {
    long end = System.currentTimeMillis() + 20000;
    while (!get(condition)) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  private GameScreen screen() {
    return (GameScreen) game.getScreen();
  }

  private BaseScreen overlay() {
    return (BaseScreen) screen().getOverlayScreen();
  }

  private ScoreManager scores() {
    return game.getScoreManager();
  }

  private boolean printed(String text) {
    return printed.toString().contains(text);
  }

  /** Drops a square of size 1 through the given openings on the running GameScreen. */
  private void drop(final float topGapSize, final float bottomGapSize) throws Throwable {
    act(() -> {
      // Size 1 centred at y 2, so its lower edge starts at 1.5; the top gap's edge is at -2, the
      // bottom gap's at -3 and the view ends at -4. With openings 1.5 and 0.8 it passes the top,
      // rests on the bottom gap and, as 1.5 - 1 = 0.5 exceeds 0.05, reports INSIDE; 0.9 gives
      // TOOBIG, 1.02 gives PERFECT, and a bottom opening of 1.2 lets it fall OUT.
      Square square = new Square(screen(), 1f, 2f, -4f, -2f, -3f);
      square.setTopGapSize(topGapSize);
      square.setBottomGapSize(bottomGapSize);
      square.grow();
      square.drop();
      // Game time steps by 1/60 s from 0, the square's own start time, so the first step has zero
      // delta and nothing grows before the fall; the 4.5-unit fall at gravity 20 takes about 0.67
      // s, well inside the 10 s cap.
      for (double time = 0; square.getState() != Square.State.DONE && time < 10; time += 1 / 60.0) {
        square.update(time);
      }
      // Frees the SpriteBatch that every GameObject creates.
      square.dispose();
    });
  }

  /**
   * Searches only the direct children of the UI root and returns null when no button has that
   * text.
   */
  private TextButton button(BaseScreen screen, String text) {
    for (Actor actor : screen.getUI().getRoot().getChildren()) {
      if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) {
        return (TextButton) actor;
      }
    }
    return null;
  }

  /** Clicks the actor's centre through the input processor in charge. */
  private void click(final Actor actor) throws Throwable {
    // Sends the touch to whatever input processor is current, so an open overlay receives it
    // instead of the game.
    act(() -> {
      Vector2 at = actor.localToScreenCoordinates(
          new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f));
      Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0);
      Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0);
    });
  }

  @Test
  public void startSignsInAndOpensTheGameAtLevelOne() throws Throwable {
    play(() -> {
      assertEquals(1, (int) get(() -> scores().getLevel()));
      assertEquals(1, (int) get(() -> scores().getPoints()));
      assertTrue(playServices.isSignedIn());
      assertFalse(get(() -> game.getPrefs().getBoolean("signIn", true)));
    });
  }

  @Test
  public void settingsSignInOutShowScoresAndCloseBackToTheGame() throws Throwable {
    play(() -> {
      click(get(() -> screen().getUI().getRoot().getChildren().first()));
      assertTrue(get(() -> overlay() instanceof SettingsScreen));
      assertTrue(printed("Banner ad shown"));
      waitFor(() -> button(overlay(), "Sign Out") != null);
      // The same button is relabelled in place, so the later waitFor watches this instance.
      TextButton signIn = get(() -> button(overlay(), "Sign Out"));
      click(signIn);
      assertFalse(playServices.isSignedIn());
      waitFor(() -> signIn.getText().toString().equals("Sign In Google Play Services"));
      click(signIn);
      assertTrue(playServices.isSignedIn());
      click(get(() -> button(overlay(), "Leaderboards")));
      assertTrue(printed("Leaderboard: best score 0"));
      click(get(() -> button(overlay(), "Achievements")));
      assertTrue(printed("Achievements: []"));
      Table settings = get(() -> overlay().getUI().getRoot());
      click(get(() -> settings.getChildren().first()));
      assertNull(get(() -> screen().getOverlayScreen()));
      assertNull(get(() -> settings.getStage()));
      assertTrue(printed("Banner ad hidden"));
      assertTrue(get(() -> Gdx.input.getInputProcessor() == screen().getUI().getRoot().getStage()));
    });
  }

  @Test
  public void eachResultOfARoundReachesTheScore() throws Throwable {
    // Starts at level 3 with 3 squares to land: INSIDE leaves 2, TOOBIG restarts the level at 3,
    // PERFECT leaves 2 and unlocks its achievement, OUT restarts at 3, and the level never
    // changes.
    Files.write(savedGame().toPath(), "3".getBytes());
    play(() -> {
      drop(1.5f, 0.8f);
      assertTrue(printed("EVENT: INSIDE"));
      assertEquals(2, (int) get(() -> scores().getPoints()));
      drop(0.9f, 0.8f);
      assertTrue(printed("EVENT: TOOBIG"));
      assertEquals(3, (int) get(() -> scores().getPoints()));
      assertNull(get(() -> screen().getOverlayScreen()));
      drop(1.02f, 0.8f);
      assertTrue(printed("EVENT: PERFECT"));
      assertEquals(2, (int) get(() -> scores().getPoints()));
      playServices.showAchievement();
      assertTrue(printed("Achievements: [achievement_perfect_square]"));
      drop(1.5f, 1.2f);
      assertTrue(printed("EVENT: OUT"));
      assertEquals(3, (int) get(() -> scores().getPoints()));
      assertEquals(3, (int) get(() -> scores().getLevel()));
    });
  }

  @Test
  public void holdingATouchGrowsTheSquareUntilItIsTooBig() throws Throwable {
    play(() -> {
      // The square grows at 1 world unit per second of game time while the touch is held.
      act(() -> Gdx.input.getInputProcessor().touchDown(270, 480, 0, 0));
      Thread.sleep(4500);
      act(() -> Gdx.input.getInputProcessor().touchUp(270, 480, 0, 0));
      waitFor(() -> printed("EVENT: "));
      assertTrue(printed("EVENT: TOOBIG"));
    });
  }

  @Test
  public void aGapIsReadyOnceItHasSlidToItsNewOpening() throws Throwable {
    play(() -> act(() -> {
      Gap gap = new Gap(-2f, -3f);
      // After setGap(2f) at time 1, time 1.1 gives progress 0.1 / 0.3, so the opening is about
      // 0.67; at time 2 progress exceeds 1 and it snaps to 2.
      gap.update(1);
      gap.setGap(2f);
      assertFalse(gap.isReady());
      gap.update(1.1);
      assertFalse(gap.isReady());
      gap.update(2);
      assertTrue(gap.isReady());
      gap.dispose();
    }));
  }

  @Test
  public void primaryHuesAndPercentScales() {
    // Saturation and value are divided by 100; 360 wraps back to red, and for 0, 80, 70 the value
    // 0.7 times 1 - 0.8 gives 0.14 for green and blue.
    assertEquals(Color.RED, ColorUtils.HSVtoRGB(0, 100, 100));
    assertEquals(Color.GREEN, ColorUtils.HSVtoRGB(120, 100, 100));
    assertEquals(Color.BLUE, ColorUtils.HSVtoRGB(240, 100, 100));
    assertEquals(Color.RED, ColorUtils.HSVtoRGB(360, 100, 100));
    assertEquals(new Color(0.7f, 0.14f, 0.14f, 1f), ColorUtils.HSVtoRGB(0, 80, 70));
  }

  @Test
  public void aMissingOrUnreadableSaveStartsAtLevelOne() {
    // No play services are needed because onGameLoaded never calls them; "level" fails to parse
    // and falls back to level 1.
    ScoreManager scoreManager = new ScoreManager(null);
    scoreManager.onGameLoaded("level".getBytes());
    assertEquals(1, scoreManager.getLevel());
    assertEquals(1, scoreManager.getPoints());
    assertTrue(scoreManager.isGameLoaded());
    scoreManager.onGameLoaded(null);
    assertEquals(1, scoreManager.getLevel());
  }

  @Test
  public void levelUpIsSavedAndTheNextStartResumesIt() throws Throwable {
    play(() -> {
      // Landing the only square of level 1 moves to level 2 with 2 squares, writes "2" to the
      // saved-game file and submits 2, which the second start reads back.
      drop(1.5f, 0.8f);
      assertEquals(2, (int) get(() -> scores().getLevel()));
      assertEquals(2, (int) get(() -> scores().getPoints()));
      playServices.showScore();
      assertTrue(printed("Leaderboard: best score 2"));
    });
    play(() -> {
      assertEquals(2, (int) get(() -> scores().getLevel()));
      assertFalse(playServices.isSignedIn());
    });
  }

  @Test
  public void aFailureNearTheEndOfLevelSevenOffersAContinue() throws Throwable {
    Files.write(savedGame().toPath(), "7".getBytes());
    play(() -> {
      for (String answer : new String[] {"YES", "NO", null, "YES"}) {
        act(() -> {
          // addPoint lowers the count one square at a time and stops at 2, short of a level
          // change.
          while (scores().getPoints() > 2) {
            scores().addPoint();
          }
        });
        drop(0.9f, 0.8f);
        assertTrue(get(() -> overlay() instanceof ContinueScreen));
        if (answer != null) {
          // Clicking aims at the button's centre, so this waits until the button has moved to a
          // positive x.
          waitFor(() -> button(overlay(), answer).getX() > 0);
          click(get(() -> button(overlay(), answer)));
          assertNull(get(() -> screen().getOverlayScreen()));
        } else {
          waitFor(() -> screen().getOverlayScreen() == null);
        }
        assertEquals(7, (int) get(() -> scores().getLevel()));
        // Only an accepted continue with an earned reward keeps the 2 remaining squares;
        // declining, letting the offer lapse, or a reward ad closed early restarts the level at 7.
        assertEquals(rewardEarned && "YES".equals(answer) ? 2 : 7,
            (int) get(() -> scores().getPoints()));
        // The last reward ad is closed before its end.
        rewardEarned = false;
      }
      assertTrue(printed("Reward ad shown"));
    });
  }

  @Test
  public void aFailureMoreThanNinetySecondsAfterTheFirstTouchShowsAnInterstitial()
      throws Throwable {
    play(() -> {
      act(() -> {
        // The first touch starts the round; a failure soon after shows no interstitial, while one
        // after 91 more seconds does.
        Gdx.input.getInputProcessor().touchDown(270, 480, 0, 0);
        Gdx.input.getInputProcessor().touchUp(270, 480, 0, 0);
      });
      drop(0.9f, 0.8f);
      assertFalse(printed("Interstitial ad shown"));
      Thread.sleep(91000);
      drop(0.9f, 0.8f);
      assertTrue(printed("Interstitial ad shown"));
    });
  }
}
