/*
 * A two-player shooter canvas: process() turns key codes into aim changes and one-shot request
 * flags, step() consumes those flags, spawns enemies, moves bullets and enemies and resolves
 * explosions, and update() renders the scene into the activator's off-screen image before copying
 * it to the screen. These three methods are synchronized on the canvas, so a key press, a game
 * step and a repaint never interleave. Both players ride one ellipse at opposite phases of alpha
 * and aim with beta1 and beta2. Bullets sit in a fixed 200-slot array and enemies in a 50-slot
 * array, and each player's selected bullet index picks which bullet explodes.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

class XCanvas extends Canvas {
  OvalBActivatorFleet activator;
  Enemy[] enemies;
  Kugel[] kugeln;
  /**
   * Enemies still to deal with; each enemy that gets through or is destroyed lowers it, and the
   * on-screen clock freezes once it reaches 0.
   */
  int encount;
  /**
   * One-shot request flags: process() sets them and step() clears them as it acts on them.
   */
  boolean addkuga, addkugb;
  boolean exploa, explob;
  boolean roundsela, roundselb;
  /**
   * Index into kugeln of each player's selected bullet, or -1 for none.
   */
  int selinda, selindb;
  long gamestart, gameend;
  int axpos, aypos, bxpos, bypos;
  /**
   * Star positions relative to the black strip, which update() draws starting at x=160.
   */
  int[] starsx;
  int[] starsy;
  int enemiesonscreen;
  int enemiesthrough;
  int enemiesdestroyed;
  /**
   * Orbit angle shared by both players; step() adds PI/360, so one full orbit takes 720 steps.
   */
  double alpha;
  /**
   * Aim angles of player A and player B; A starts aiming left (PI), B right (0).
   */
  double beta1, beta2;

  public XCanvas(OvalBActivatorFleet inst) {
    enemies = new Enemy[50];
    kugeln = new Kugel[200];
    encount = 1000;
    addkuga = false;
    addkugb = false;
    exploa = false;
    explob = false;
    roundsela = false;
    roundselb = false;
    selinda = -1;
    selindb = -1;
    axpos = 20;
    aypos = 200;
    bxpos = 600;
    bypos = 200;
    starsx = new int[100];
    starsy = new int[100];
    alpha = 0.0;
    beta1 = Math.PI;
    beta2 = 0.0;

    activator = inst;
    for (int i = 0; i < 100; i++) {
      starsx[i] = (int) (Math.random() * 320.0);
      starsy[i] = (int) (Math.random() * 400.0);
    }
    gamestart = System.currentTimeMillis();
  } // Konstruktor

  public void addEnemy() {
    // Spawns on only about one call in ten.
    if ((int) (Math.random() * 10.0) != 0) {
      return;
    }
    if (enemiesonscreen >= encount) {
      return;
    }
    int index;
    // Picks a random slot; if it is occupied, nothing spawns on this call.
    index = (int) (Math.random() * 50.0);
    if (enemies[index] == null) {
      double x, y, xd, yd;
      // Enemies start just above the top, with x between 160 and 480 inside the black strip, and
      // fall at 4 to 8 px per step.
      x = (int) (Math.random() * 320.0 + 160.0);
      y = -20.0;
      xd = 0.0;
      yd = Math.random() * 4.0 + 4.0;
      enemies[index] = new Enemy(x, y, xd, yd);
      enemiesonscreen++;
    }
  } // addEnemy

  /**
   * Resets the same state as the constructor plus the score counters; the stars are kept.
   */
  public void newGame() {
    int i;
    for (i = 0; i < 50; i++) {
      enemies[i] = null;
    }
    gamestart = System.currentTimeMillis();
    for (i = 0; i < 200; i++) {
      kugeln[i] = null;
    }
    encount = 1000;
    addkuga = false;
    addkugb = false;
    exploa = false;
    explob = false;
    roundsela = false;
    roundselb = false;
    axpos = 20;
    aypos = 200;
    bxpos = 600;
    bypos = 200;
    selinda = -1;
    selindb = -1;
    enemiesonscreen = 0;
    enemiesdestroyed = 0;
    enemiesthrough = 0;
    alpha = 0.0;
    beta1 = Math.PI;
    beta2 = 0.0;
  }

  synchronized public void process(int key) {
    if (key == Event.LEFT) {
      // Each press turns the aim by PI/90, i.e. 2 degrees.
      beta1 -= Math.PI / 90.0;
    }
    if (key == Event.RIGHT) {
      beta1 += Math.PI / 90.0;
    }
    if (key == Event.UP) {
      addkuga = true;
    }
    if (key == Event.ENTER) {
      exploa = true;
    }
    if (key == Event.DOWN) {
      roundsela = true;
    }
    // Keys y, c, s, a and x are player B's counterparts of the arrow, UP, ENTER and DOWN keys.
    if (key == 'y') {
      beta2 -= Math.PI / 90.0;
    }
    if (key == 'c') {
      beta2 += Math.PI / 90.0;
    }
    if (key == 's') {
      addkugb = true;
    }
    if (key == 'a') {
      explob = true;
    }
    if (key == 'x') {
      roundselb = true;
    }
    if (key == Event.ESCAPE) {
      newGame();
    }
  }

  synchronized public void step() {
    alpha += Math.PI / 360.0;

    if (addkuga) {
      addkuga = false;
      // Bullet starts at A's point on the ellipse (radii 290 by 170, centred at 320,200) and moves
      // 7 px per step along beta1; B uses alpha+PI, the opposite point.
      addkugel(Math.cos(alpha) * 290.0 + 320.0, Math.sin(alpha) * 170.0
          + 200.0, Math.cos(beta1) * 7.0, Math.sin(beta1) * 7.0, true);
    }
    if (addkugb) {
      addkugb = false;
      addkugel(Math.cos(alpha + Math.PI) * 290.0 + 320.0, Math.sin(alpha
          + Math.PI) * 170.0 + 200.0, Math.cos(beta2) * 7.0, Math.sin(beta2)
          * 7.0, false);
    }
    if (exploa) {
      exploa = false;
      if (selinda != -1 && kugeln[selinda] != null) {
        // Setting step to 1 turns the selected bullet into an explosion.
        kugeln[selinda].step = 1;
      }
    }
    if (explob) {
      explob = false;
      if (selindb != -1 && kugeln[selindb] != null) {
        kugeln[selindb].step = 1;
      }
    }
    if (roundsela) {
      roundsela = false;
      findaind();
    }
    if (roundselb) {
      roundselb = false;
      findbind();
    } // if

    addEnemy();
    int i, j;
    for (i = 0; i < 200; i++) {
      if (kugeln[i] != null) {
        // step 0 means the bullet is flying; leaving the field (x 20..620, y 20..380) removes it.
        if (kugeln[i].step == 0) {
          kugeln[i].x = kugeln[i].x + kugeln[i].xd;
          kugeln[i].y = kugeln[i].y + kugeln[i].yd;
          if (kugeln[i].x < 20.0 || kugeln[i].y < 20.0 || kugeln[i].x >= 620.0
              || kugeln[i].y >= 380.0) {
            kugeln[i] = null;
          }
        } // if i-te Kugelobjekt fliegt
        else { // Explosion
          // An explosion grows for steps 1 to 5, radius step*10, so at most 50 px, and is removed
          // on the step after it reaches 5.
          if (kugeln[i].step < 5) {
            kugeln[i].step++;
          } else {
            kugeln[i] = null;
          }
        } // else
      }
    }

    for (i = 0; i < 50; i++) {
      if (enemies[i] != null) {
        enemies[i].x = enemies[i].x + enemies[i].xd;
        enemies[i].y = enemies[i].y + enemies[i].yd;
        if (enemies[i].x < 20.0 || enemies[i].x >= 620.0) {
          enemies[i].xd = -enemies[i].xd;
        }
        // An enemy passing y=400 counts as through.
        if (enemies[i].y >= 400.0) {
          enemies[i] = null;
          encount--;
          enemiesonscreen--;
          enemiesthrough++;
        }
        for (j = 0; j < 200; j++) {
          // enemies[i] is re-checked because an earlier check in this same pass may already have
          // removed it; only exploding bullets hit.
          if (kugeln[j] != null && enemies[i] != null && kugeln[j].step > 0) {
            // A hit means a distance within the blast radius, e.g. at step 3 an enemy up to 30 px
            // from the centre is destroyed.
            if (Math.sqrt((kugeln[j].x - enemies[i].x)
                * (kugeln[j].x - enemies[i].x) + (kugeln[j].y
                - enemies[i].y)
                * (kugeln[j].y - enemies[i].y)) <= kugeln[j].step * 10) {
              enemies[i] = null;
              encount--;
              enemiesdestroyed++;
              enemiesonscreen--;
            }
          }
        }
      }
    }
  } // step

  public void paint(Graphics dc) {
    // Der aktuelle Frame wird in update() im Bild des Frames gerendert,
    // nicht direkt im Canvas.
  }

  synchronized public void update(Graphics gr) {
    Graphics gr2;
    // Draws into the activator's image and copies it to the screen at the end, so the frame
    // appears all at once.
    gr2 = this.activator.imgfr.img.getGraphics();
    gr2.setColor(Color.white);
    gr2.fillRect(0, 0, 640, 440);

    int i;
    // 32 tiles of 20 px span 640 px; tiles 8..23 (x 160..479) are skipped to leave the black
    // strip.
    for (i = 0; i < 32; i++) {
      if (i < 8 || i >= 24) {
        gr2.drawImage(activator.rand, 20 * i, 0, this);
        gr2.drawImage(activator.rand, 20 * i, 380, this);
      }
    }

    for (i = 1; i < 19; i++) {
      gr2.drawImage(activator.rand, 0, 20 * i, this);
      gr2.drawImage(activator.rand, 620, 20 * i, this);
    }

    for (i = 1; i < 31; i++) {
      for (int j = 1; j < 19; j++) {
        if (i < 8 || i >= 24) {
          gr2.drawImage(activator.boden, 20 * i, 20 * j, this);
        }
      }
    }

    gr2.setColor(Color.black);
    gr2.fillRect(160, 0, 320, 400);
    gr2.setColor(Color.white);
    for (i = 0; i < 100; i++) {
      gr2.drawRect(160 + starsx[i], starsy[i], 1, 1);
    }

    for (i = 0; i < 50; i++) {
      if (enemies[i] != null) {
        gr2.drawImage(activator.obj, (int) (enemies[i].x - 10.0),
            (int) (enemies[i].y - 10.0), this);
      }
    } // for

    gr2.setColor(Color.white);
    for (i = 0; i < 200; i++) {
      // Flying bullets are 8 px dots, and a selected one also gets a 16 px ring.
      if (kugeln[i] != null && kugeln[i].step == 0) {
        gr2.fillOval((int) (kugeln[i].x - 4.0), (int) (kugeln[i].y - 4.0), 8,
            8);
        if (selinda == i || selindb == i) {
          gr2.drawOval((int) (kugeln[i].x - 8.0), (int) (kugeln[i].y - 8.0),
              16, 16);
        }
      }
      if (kugeln[i] != null && kugeln[i].step > 0) {
        gr2.fillOval((int) (kugeln[i].x - kugeln[i].step * 10), (int) (kugeln[i].y
            - kugeln[i].step * 10), kugeln[i].step * 10 * 2, kugeln[i].step * 10 * 2);
      }
    }

    // Same position formula as bullet spawning in step(), truncated to pixels.
    int ax = (int) (Math.cos(alpha) * 290.0 + 320.0);
    int ay = (int) (Math.sin(alpha) * 170.0 + 200.0);
    gr2.drawImage(activator.xpo, ax - 10, ay - 10, this);
    gr2.drawLine(ax, ay, ax + (int) (Math.cos(beta1) * 15.0), 
                         ay + (int) (Math.sin(beta1) * 15.0));

    int bx = (int) (Math.cos(alpha + Math.PI) * 290.0 + 320.0);
    int by = (int) (Math.sin(alpha + Math.PI) * 170.0 + 200.0);
    gr2.drawImage(activator.xpo2, bx - 10, by - 10, this);
    gr2.drawLine(bx, by, bx + (int) (Math.cos(beta2) * 15.0), 
                         by + (int) (Math.sin(beta2) * 15.0));
    gr2.setColor(Color.black);
    long now = System.currentTimeMillis();
    if (encount > 0) {
      // Elapsed time in tenths of a second.
      gameend = (now - gamestart) / 100;
    }
    gr2.drawString("Enemies left: " + encount + " Destroyed: "
        + enemiesdestroyed + " Through: " + enemiesthrough + " Time: "
        + gameend, 10, 420);
    gr2.dispose();
    gr.drawImage(this.activator.imgfr.img, 0, 0, this);

  }


  public void addkugel(double x, double y, double xd, double yd,
      boolean belongstoa) {
    int i;
    // Takes the first empty slot that is not a selected index, so a new bullet never inherits a
    // stale selection; with all 200 slots busy the bullet is dropped.
    for (i = 0; i < 200 && (kugeln[i] != null || selinda == i || selindb == i); i++)
      ;
    if (i < 200 && kugeln[i] == null) {
      kugeln[i] = new Kugel(x, y, xd, yd);
      kugeln[i].belongstoa = belongstoa;
    }
  } // addkugel

  /**
   * Moves player A's selection to the next A bullet after the current index, wrapping round to
   * search from 0 up to the old index. Example: selinda 5 with A bullets at 2 and 9 selects 9, and
   * the next call wraps and selects 2. If nothing is found from -1 it stays -1; otherwise the
   * search ends on the old index.
   */
  public void findaind() {
    int index = selinda;
    boolean searching;
    searching = true;
    while (searching && index < 200) {
      index++;
      if (index < 200) {
        if (kugeln[index] != null && kugeln[index].belongstoa) {
          searching = false;
        }
      }
    }
    if (index == 200) {
      index = -1;
      searching = true;
      while (searching && index < selinda) {
        index++;
        if (kugeln[index] != null && kugeln[index].belongstoa) {
          searching = false;
        }
      }
    }
    selinda = index;
  }

  /**
   * Same cycling as findaind(), but over bullets that do not belong to player A.
   */
  public void findbind() {
    int index = selindb;
    boolean searching;
    searching = true;
    while (searching && index < 200) {
      index++;
      if (index < 200) {
        if (kugeln[index] != null && !kugeln[index].belongstoa) {
          searching = false;
        }
      }
    }
    if (index == 200) {
      index = -1;
      searching = true;
      while (searching && index < selindb) {
        index++;
        if (kugeln[index] != null && !kugeln[index].belongstoa) {
          searching = false;
        }
      }
    }
    selindb = index;
  }

} // XCanvas
