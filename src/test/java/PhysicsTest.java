import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The rules that both applets rest on: link forces, wall bounces and the projection.
 */
public class PhysicsTest {
	static Corner corner(double x, double y, double z) {
		return new Corner(new Point(x, y, z));
	}

	/**
	 * Applies the link through exertLinkForce as the crystal does, checks that getForce agrees,
	 * and returns the change in the start corner's x speed.
	 */
	static double pushOnStart(Link link) {
		Point force = link.getForce();
		Corner start = link.startCorner;
		Corner end = link.endCorner;
		start.rememberNewDirection();
		end.rememberNewDirection();
		link.exertLinkForce();
		assertArrayEquals(new double[] {force.pnt[0], 5 + force.pnt[1], force.pnt[2]}, start.direction.pnt, 1e-9);
		assertArrayEquals(new double[] {-force.pnt[0], 5 - force.pnt[1], -force.pnt[2]}, end.direction.pnt, 1e-9);
		return force.pnt[0];
	}

	@Test
	public void linkPushesWhenCloserPullsWhenFartherAndIgnoresCoincidentCorners() {
		// Start at 0, end at 40 with length 50: the start is pushed away, by 40 * 0.25 / 3.
		assertEquals(-10.0 / 3, pushOnStart(new Link(corner(0, 0, 0), corner(40, 0, 0), 50, false)), 1e-9);
		// End at 60: the start is pulled toward it.
		assertEquals(10.0 / 3, pushOnStart(new Link(corner(0, 0, 0), corner(60, 0, 0), 50, false)), 1e-9);
		assertEquals(0, pushOnStart(new Link(corner(7, 0, 0), corner(7, 0, 0), 50, false)), 0);
	}

	@Test
	public void hardWallHitBouncesBackAndStaysRedForThreeFrames() {
		Corner c = corner(0, 110, 0);
		c.direction = new Point(0, 4, 0);
		assertTrue(c.checkForWalls());
		assertEquals(90.1, AppletsTest.position(c).pnt[1], 1e-9);
		assertEquals(-3.96, c.direction.pnt[1], 1e-9);
		assertTrue(c.isRed());
		assertFalse(c.checkForWalls());
		assertTrue(c.isRed());
		c.checkForWalls();
		assertTrue(c.isRed());
		c.checkForWalls();
		assertFalse(c.isRed());

		Corner low = corner(-160, 0, 0);
		low.direction = new Point(-4, 0, 0);
		assertTrue(low.checkForWalls());
		assertEquals(-140.1, AppletsTest.position(low).pnt[0], 1e-9);
		assertEquals(3.96, low.direction.pnt[0], 1e-9);
	}

	@Test
	public void softOrReturningWallContactIsNoHit() {
		Corner soft = corner(0, 0, 101);
		soft.direction = new Point(0, 0, 2);
		assertFalse(soft.checkForWalls());
		assertEquals(-1.98, soft.direction.pnt[2], 1e-9);
		assertFalse(soft.isRed());

		Corner back = corner(0, 110, 0);
		back.direction = new Point(0, -4, 0);
		assertFalse(back.checkForWalls());
		assertEquals(110, AppletsTest.position(back).pnt[1], 0);
		assertEquals(-4, back.direction.pnt[1], 0);
	}

	@Test
	public void projectionMapsBoxCornerToScreen() {
		assertArrayEquals(new int[] {320, 215}, new Point(150, 100, 100).mapPointToNormalized2D());
	}
}
