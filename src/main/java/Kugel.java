class Kugel {
  double x, y, xd, yd;
  // 0 while the shot flies, 1..5 while it explodes.
  int step;
  boolean belongstoa;

  public Kugel(double x, double y, double xd, double yd) {
    this.x = x;
    this.y = y;
    this.xd = xd;
    this.yd = yd;
  } // Konstruktor
} // Kugel
