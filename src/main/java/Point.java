class Point {
	/**
	 * Each instance has its own array, so the copy constructor yields an independent point.
	 */
	public double [] pnt = {0,0,0};
	Point(double x, double y, double z) {
		pnt[0] = x;
		pnt[1] = y;
		pnt[2] = z;
	}
	Point(Point p) {
		this(p.pnt[0],p.pnt[1],p.pnt[2]);
	}
	public void add(Point p) {
		for (int i = 0; i < 3; i++)
			pnt[i] += p.pnt[i];
		return;
	}
	public static Point add(Point p, Point q) {
		// The static forms return a new Point and leave both arguments unchanged.
		Point r = new Point(p);
		r.add(q);
		return r;
	}
	public void sub(Point p) {
		for (int i = 0; i < 3; i++)
			pnt[i] -= p.pnt[i];
		return;
	}
	public static Point sub(Point p, Point q) {
		Point r = new Point(p);
		r.sub(q);
		return r;
	}
	public void times(double d) {
		for (int i = 0; i < 3; i++)
			pnt[i] *= d;
	}
	/**
	 * Return the normalized 2D coordinates for the 3D point. The amount of perspective is governed by
	 * a viewer distance of 400, and the result is centered at (200, 135).
	 */
	public int[] mapPointToNormalized2D() {
		// Requires z > -400. For example, (150, 100, 100) maps to (320, 215).
		int[] ret = {(int) (CrystalApplet.z_offset * pnt[0] / (pnt[2] + CrystalApplet.z_offset) + CrystalApplet.x_offset),
				 (int) (CrystalApplet.z_offset * pnt[1] / (pnt[2] + CrystalApplet.z_offset) + CrystalApplet.y_offset)};
		return ret;
	}
}
