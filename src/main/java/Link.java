import java.awt.Graphics;

/**
 * Link class represnts a link (edge) between to corners (nodes).  The link shows up as the surface
 * of the cube or the bones of the cube etc.
 */
class Link {
	Corner startCorner;
	Corner endCorner;
	private double len;
	boolean internal;
	
	/**
	 * len is the rest length that the force drives the corners' distance toward.
	 */
	Link(Corner startCorner, Corner endCorner, double len, boolean internal) {
		this.startCorner = startCorner;
		this.endCorner = endCorner;
		this.len = len;
		this.internal = internal;
	}
	public void exertLinkForce() {
		/* Figure out how close these two points are from the future position.  We take the future location of the start and end dot
		 * and figure out how hard to push/pull the links to keep the starting and ending positions constant.
		 */
		Point p1 = startCorner.getFuturePosition();
		Point p2 = endCorner.getFuturePosition();
		Point diff = Point.sub(p1, p2);
		
		double distance = Math.sqrt(	   diff.pnt[0] * diff.pnt[0] +
									diff.pnt[1] * diff.pnt[1] +
									diff.pnt[2] * diff.pnt[2]);
		/* If the starting point and ending are too close we are going to have rounding problems so just ignore it... */
		if (distance > .001) {
			// With len 50 and distance 40, the ratio is 0.25, so each corner moves 40 * 0.25 / 3 =
			// 3.33 apart. That closes 6.67 of the 10-unit gap in one step. A distance above len
			// gives a negative ratio, which pulls the corners together.
			double newRatio = ((len-distance)/distance);
			diff.times(newRatio/3);
			startCorner.getNewDirection().add(diff);
			endCorner.getNewDirection().sub(diff);
		}
	}
	/**
	 * Return the push/pull between the future positions of the two corners.  It is meant to be added
	 * to the start corner's new direction and subtracted from the end corner's.
	 */
	public Point getForce() {
		Point diff = Point.sub(startCorner.getFuturePosition(), endCorner.getFuturePosition());
		double distance = Math.sqrt(diff.pnt[0] * diff.pnt[0] +
									diff.pnt[1] * diff.pnt[1] +
									diff.pnt[2] * diff.pnt[2]);
		/* Too close together gives rounding problems, so no force then. */
		if (distance > .001) {
			double newRatio = ((len-distance)/distance);
			diff.times(newRatio/3);
			return diff;
		}
		// Returns a fresh zero Point, so adding it leaves both corners unchanged.
		return new Point(0, 0, 0);
	}
	public void drawLink(Graphics g) {
		// Internal links carry force but are never drawn.
		if (!internal)
			startCorner.drawLink(g, endCorner);
	}
	public void drawShadowLink(Graphics g) {
		if (!internal)
			startCorner.drawShadowLink(g, endCorner);
	}
}
