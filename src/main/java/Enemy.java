class Enemy {
  // Centre of the 20x20 tile and the move per step.
  double x, y, xd, yd;

  public Enemy(double x, double y, double xd, double yd) {
    this.x = x;
    this.y = y;
    this.xd = xd;
    this.yd = yd;
  } // Konstruktor
} // Enemy
