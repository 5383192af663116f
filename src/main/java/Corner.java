import java.awt.Graphics;

class Corner {
	private Point position;
	Point direction;
	Point newDirection;
	int x;
	int y;
	int shadow_y;

	int hit = 0;
	/**
	 * The fraction of speed and of overshoot kept after hitting a wall.
	 */
	static final double bounce = 0.99;

	public Point getFuturePosition() {
		return Point.add(position, direction);
	}

	public Point getNewDirection() {
		return newDirection;
	}

	Corner(Point p) {
		position = p;
		// Every corner starts moving 5 units per frame along +y, which is downward on screen.
		direction = new Point(0, 5, 0);
	}

	/**
	 * Set the 2D X and Y position of this corner and the 2D Y position of its shadow.
	 */
	void projectCorner() {
		int[] pnts = position.mapPointToNormalized2D();
		x = pnts[0];
		y = pnts[1];
		Point shadowPoint = new Point(position);
		// The shadow is the same point dropped to y = 103, just past the floor at y = 100. Its
		// screen x is therefore the corner's own x.
		shadowPoint.pnt[1] = CrystalApplet.max[1] + 3;
		int[] shadowPnts = shadowPoint.mapPointToNormalized2D();
		shadow_y = shadowPnts[1];

	}

	// Draw this corner.
	public void drawCorner(Graphics g) {
		g.fillOval(x - 3, y - 3, 7, 7);
	}

	public void useNewDirection() {
		direction = newDirection;
	}

	public void addDirection() {
		position.add(direction);
	}

	/**
	*Add a little noise to this corner's direction.
	*/
	public void addNoise() {
		for (int i = 0; i < 3; i++)
			direction.pnt[i] += (Math.random() * .02) - .01;
	}

	public boolean isRed() {
		if (hit <= 0)
			return false;
		else
			return true;
	}

	/** Check and adjust for bouncing on the walls.
	 * Returns true if a bounce occured.
	 * hit is the number of consecutive frames the point is red...
	 */
	public boolean checkForWalls() {
		// hit counts down once per frame, so a corner stays red for a few frames after a bounce.
		if (hit > 0)
			hit--;
		double res = 0;
		for (int i = 0; i < 3; i++) {
			// A corner bounces only while moving outward, so one already heading back is not
			// flipped again. With max 100, position 110 and speed 4, the position becomes 100 -
			// 10*0.99 = 90.1 and the speed -3.96. Then res = 3.96 > 3 turns it red for 3 frames.
			if ((position.pnt[i] > CrystalApplet.max[i]) && (direction.pnt[i] > 0)) {
				double distance = position.pnt[i] - CrystalApplet.max[i];
				position.pnt[i] = CrystalApplet.max[i] - distance * bounce;
				direction.pnt[i] = -direction.pnt[i] * bounce;
				res += (-direction.pnt[i]);
			}
			if ((position.pnt[i] < -CrystalApplet.max[i]) && (direction.pnt[i] < 0)) {
				double distance = -position.pnt[i] - CrystalApplet.max[i];
				position.pnt[i] = -CrystalApplet.max[i] + (distance * bounce);
				direction.pnt[i] = -direction.pnt[i] * bounce;
				res += direction.pnt[i];
			}
		}
		if (res > 3) {
			hit = 3;
			return true;
		}
		return false;
	}

	/**
	 * Slow down this corner.
	 */
	public void slowDown() {
		direction.times(.9);
	}

	/**
	*Add a little fall to this corner.
	*/
	public void addGravity() {
			// Positive y is downward, so this pulls corners toward the floor.
			direction.pnt[1] += .01;
	}

	/**
	 * Draw the shadow for this corner. Its position is precalced in x and shadow_y via projectCorner
	 * so that other shapes can use the numbers before the shadow is actually drawn.
	 */
	public void drawShadow(Graphics g) {
		g.fillOval(x - 2, shadow_y - 1, 7, 4);
	}

	/**
	 * Add the momentum to this corner.
	 */
	public void addMomentum(Point p) {
		direction.add(p);
	}

	/**
	 * Draw the line from this corner to the second corner.
	 */
	public void drawLink(Graphics g, Corner secondCorner) {
		g.drawLine(x, y, secondCorner.x, secondCorner.y);
	}

	/**
	 * Draw the shadow links.
	 */
	public void drawShadowLink(Graphics g, Corner secondCorner) {
		g.drawLine(x, shadow_y, secondCorner.x, secondCorner.shadow_y);
	}

	/**
	 * Start the new direction from the current direction so that the link forces can be
	 * collected before all points move.
	 */
	public void rememberNewDirection() {
		newDirection = direction;
	}
}
