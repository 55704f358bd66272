/*
 * Opens a 640x440 window holding an XCanvas, after loading five images from the classpath for it
 * to draw with. A background thread calls the canvas's step and then asks it to repaint, every 40
 * ms, until the thread is interrupted. Key presses go straight to the canvas, and closing the
 * window ends the whole process.
 */
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

class OvalBActivatorFleet extends Frame implements Runnable {
  // The frame holds the image that XCanvas.update renders into.
  OvalBActivatorFleet imgfr = this;
  Image img = new BufferedImage(640, 440, BufferedImage.TYPE_INT_RGB);
  Image rand, boden, obj, xpo, xpo2;
  XCanvas canvas;

  public OvalBActivatorFleet() throws Exception {
    super("OvalBActivatorFleet");
    rand = ImageIO.read(getClass().getResource("rand.png"));
    boden = ImageIO.read(getClass().getResource("boden.png"));
    obj = ImageIO.read(getClass().getResource("obj.png"));
    xpo = ImageIO.read(getClass().getResource("xpo.png"));
    xpo2 = ImageIO.read(getClass().getResource("xpo2.png"));
    canvas = new XCanvas(this);
    canvas.setSize(640, 440);
    add(canvas);
    pack();
    setVisible(true);
  } // Konstruktor

  public boolean keyDown(Event e, int key) {
    canvas.process(key);
    return true;
  }

  public boolean handleEvent(Event e) {
    if (e.id == Event.WINDOW_DESTROY) {
      System.exit(0);
    }
    return super.handleEvent(e);
  }

  public void run() {
    while (true) {
      canvas.step();
      canvas.repaint();
      try {
        // About 25 steps a second; an interrupt ends the loop and stops the game.
        Thread.sleep(40);
      } catch (InterruptedException e) {
        return;
      }
    }
  } // run

  public static void main(String[] args) throws Exception {
    // The constructor already shows the window, so the loop starts on a visible frame.
    new Thread(new OvalBActivatorFleet()).start();
  }
} // OvalBActivatorFleet
