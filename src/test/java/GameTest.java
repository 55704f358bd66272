/*
 * Checks the game mostly through the canvas's fields. The first test runs the full program and
 * reads pixels from the rendered image. The others build a frame, then call step, keyDown and
 * update by hand without the run thread, so every frame advances only when a test asks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class GameTest {
  /**
   * An off-screen Graphics lets update render without a visible window.
   */
  Graphics screen = new BufferedImage(640, 440, BufferedImage.TYPE_INT_RGB).getGraphics();

  int rgb(java.awt.Image img, int x, int y) {
    return ((BufferedImage) img).getRGB(x, y);
  }

  @Test
  public void startOpensWindowMovesShipsAndDrawsFieldAndStatusLine() throws Exception {
    OvalBActivatorFleet.main(new String[0]);
    Frame[] frames = Frame.getFrames();
    // The last frame made in this JVM is taken to be the one main just built, since other tests
    // also make frames.
    OvalBActivatorFleet game = (OvalBActivatorFleet) frames[frames.length - 1];
    Thread.sleep(1000);
    assertTrue(game.isShowing() && game.canvas.alpha > 0);
    // The corner pixel should come from rand, and (30,30) from boden, each at that image's origin.
    assertEquals(rgb(game.rand, 0, 0), rgb(game.img, 0, 0));
    assertEquals(rgb(game.boden, 0, 0), rgb(game.img, 30, 30));
    int text = 0;
    // The test counts black pixels in a 190x20 strip near the bottom, where the status text should
    // appear.
    for (int x = 10; x < 200; x++) {
      for (int y = 405; y < 425; y++) {
        text += rgb(game.img, x, y) == 0xff000000 ? 1 : 0;
      }
    }
    assertTrue(text > 50 && rgb(game.img, 630, 435) == 0xffffffff);
  }

  @Test
  public void enemiesAppearInTheStarStripAndFallThrough() throws Exception {
    XCanvas c = new OvalBActivatorFleet().canvas;
    boolean seen = false;
    for (int n = 0; n < 400; n++) {
      c.step();
      int onscreen = 0;
      for (Enemy e : c.enemies) {
        if (e != null) {
          seen = true;
          onscreen++;
          // Every live enemy must stay between x 160 and 480 and fall at least 4 units per step.
          assertTrue(e.x >= 160 && e.x < 480 && e.yd >= 4);
        }
      }
      assertEquals(onscreen, c.enemiesonscreen);
    }
    assertTrue(seen && c.enemiesthrough > 0);
    // No shots are fired, so only enemies that escaped should lower the count from 1000.
    assertEquals(1000 - c.enemiesthrough, c.encount);
  }

  void playerFiresSelectsAndSetsOff(boolean a, int left, int right, int fire, int select,
      int setoff) throws Exception {
    OvalBActivatorFleet game = new OvalBActivatorFleet();
    XCanvas c = game.canvas;
    game.keyDown(null, left);
    game.keyDown(null, left);
    game.keyDown(null, right);
    // Two lefts and one right leave a net one step of PI/90. Player a's angle starts at PI and
    // player b's at 0.
    assertEquals(a ? Math.PI - Math.PI / 90.0 : -Math.PI / 90.0, a ? c.beta1 : c.beta2, 1e-9);
    game.keyDown(null, fire);
    c.step();
    Kugel k = c.kugeln[0];
    // The ships sit on a circle of radius 290 around x 320, with player b on the opposite side.
    double shipx = Math.cos(c.alpha + (a ? 0 : Math.PI)) * 290.0 + 320.0;
    assertEquals(a, k.belongstoa);
    // A new shot starts 7 units out from the ship along its aim.
    assertEquals(shipx + Math.cos(a ? c.beta1 : c.beta2) * 7.0, k.x, 1e-9);
    game.keyDown(null, fire);
    c.step();
    // Enter with no shot selected does nothing.
    game.keyDown(null, setoff);
    c.step();
    assertTrue(k.step == 0 && c.kugeln[1].step == 0);
    // Select runs through the player's shots and wraps round.
    int[] sel = new int[3];
    for (int n = 0; n < 3; n++) {
      game.keyDown(null, select);
      c.step();
      sel[n] = a ? c.selinda : c.selindb;
    }
    // With two shots, three presses of select should give 0, 1, 0.
    assertEquals("0 1 0", sel[0] + " " + sel[1] + " " + sel[2]);
    // The enemy is placed 15 below shot 0, which is the selected shot.
    c.enemies[0] = new Enemy(k.x, k.y + 15.0, 0.0, 0.0);
    game.keyDown(null, setoff);
    c.step();
    assertTrue(k.step > 0);
    assertNull(c.enemies[0]);
    assertEquals(1, c.enemiesdestroyed);
    assertEquals(999, c.encount);
  }

  @Test
  public void playerAAimsFiresSelectsAndSetsOff() throws Exception {
    playerFiresSelectsAndSetsOff(true, Event.LEFT, Event.RIGHT, Event.UP, Event.DOWN, Event.ENTER);
  }

  @Test
  public void playerBAimsFiresSelectsAndSetsOff() throws Exception {
    playerFiresSelectsAndSetsOff(false, 'y', 'c', 's', 'x', 'a');
  }

  @Test
  public void explosionHitsEnemiesWithinItsDrawnCircle() throws Exception {
    XCanvas c = new OvalBActivatorFleet().canvas;
    // The shot is already at step 4, so one step makes it 5. The enemies lie about 42.4, 45, 45
    // and 52.3 units away, so the first three are hit and the fourth is not.
    c.kugeln[0] = new Kugel(300.0, 200.0, 0.0, 0.0);
    c.kugeln[0].step = 4;
    c.enemies[0] = new Enemy(270.0, 170.0, 0.0, 0.0);
    c.enemies[1] = new Enemy(255.0, 200.0, 0.0, 0.0);
    c.enemies[2] = new Enemy(300.0, 155.0, 0.0, 0.0);
    c.enemies[3] = new Enemy(337.0, 237.0, 0.0, 0.0);
    c.step();
    assertEquals(5, c.kugeln[0].step);
    assertTrue(c.enemies[0] == null && c.enemies[1] == null && c.enemies[2] == null);
    assertTrue(c.enemies[3] != null);
  }

  @Test
  public void gameEndsWhenNoEnemiesAreLeft() throws Exception {
    XCanvas c = new OvalBActivatorFleet().canvas;
    c.encount = 1;
    Thread.sleep(200);
    c.update(screen);
    // gameend should already be at least 2 after 200 ms of play.
    assertTrue(c.gameend >= 2);
    for (int n = 0; n < 400 && c.encount > 0; n++) {
      c.step();
    }
    assertEquals(0, c.encount);
    for (int n = 0; n < 200; n++) {
      c.step();
      assertEquals(0, c.enemiesonscreen);
    }
    c.update(screen);
    long end = c.gameend;
    Thread.sleep(200);
    c.update(screen);
    // Once no enemies are left, gameend stops changing between updates.
    assertEquals(end, c.gameend);
  }

  @Test
  public void escapeStartsANewGame() throws Exception {
    OvalBActivatorFleet game = new OvalBActivatorFleet();
    XCanvas c = game.canvas;
    for (int n = 0; n < 200; n++) {
      c.step();
    }
    game.keyDown(null, Event.UP);
    c.step();
    c.enemiesdestroyed = 3;
    // Moving gamestart back 10 s shows that escape resets the timer.
    c.gamestart -= 10000;
    game.keyDown(null, Event.ESCAPE);
    c.update(screen);
    for (int i = 0; i < 50; i++) {
      assertNull(c.enemies[i]);
    }
    assertNull(c.kugeln[0]);
    assertEquals("1000 0 0 0 0.0", c.encount + " " + c.enemiesdestroyed + " "
        + c.enemiesthrough + " " + c.enemiesonscreen + " " + c.alpha);
    assertTrue(c.gameend < 10);
  }
}
