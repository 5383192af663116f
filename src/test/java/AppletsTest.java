import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Event;
import org.junit.After;
import org.junit.Test;

/**
 * The jobs of the two applets, driven through their own init, paint, start, stop and mouse
 * handlers.
 */
public class AppletsTest {
	AppletHost host;

	@After
	public void closeHost() {
		if (host != null)
			host.frame.dispose();
	}

	CrystalApplet crystal() {
		CrystalApplet applet = new CrystalApplet();
		host = new AppletHost(applet, "SHAPES", "bent,triangle", "bent", "1-2,2-4/-60",
				"triangle", "1-2,2-3,3-1");
		return applet;
	}

	BezierSurfaceApplet surface(String edges) {
		BezierSurfaceApplet applet = new BezierSurfaceApplet();
		host = new AppletHost(applet, "edges", edges);
		return applet;
	}

	static Point position(Corner corner) {
		return Point.sub(corner.getFuturePosition(), corner.direction);
	}

	static void assertInBox(Corner[] corners) {
		for (int i = 0; i < corners.length; i++)
			for (int axis = 0; axis < 3; axis++)
				assertTrue("corner " + i + " axis " + axis + " left the box",
						Math.abs(position(corners[i]).pnt[axis]) <= CrystalApplet.max[axis] + 1e-9);
	}

	static void paintFrame(Applet applet) {
		applet.paint(applet.getGraphics());
	}

	@Test
	public void crystalLoadsFirstShapeAndAnimatesInsideTheBoxUntilStopped() throws Exception {
		CrystalApplet applet = crystal();
		assertEquals(4, applet.corners.length);
		assertEquals(2, applet.links.length);
		assertFalse(applet.links[0].internal);
		assertTrue(applet.links[1].internal);
		assertSame(applet.corners[1], applet.links[1].startCorner);
		assertSame(applet.corners[3], applet.links[1].endCorner);

		double y = position(applet.corners[0]).pnt[1];
		applet.start();
		// A stop and start within one sleep of the animator must leave one thread animating.
		Thread first = applet.animator;
		applet.stop();
		applet.start();
		Thread.sleep(1500);
		Thread animator = applet.animator;
		assertTrue(animator.isAlive());
		assertFalse(first.isAlive());
		applet.stop();
		animator.join(2000);
		assertFalse(animator.isAlive());
		assertNull(applet.animator);
		assertNotEquals(y, position(applet.corners[0]).pnt[1], 1);
		assertInBox(applet.corners);
	}

	/**
	 * A held press slows every corner in the frames painted meanwhile, and the release at 30 right
	 * and 60 down adds (10, 20, 9) to every corner's direction.
	 */
	static void assertDragPushes(Applet applet, Corner[] corners) {
		applet.mouseDown(new Event(applet, Event.MOUSE_DOWN, null), 100, 100);
		paintFrame(applet);
		// Links only move speed between corners, so the mean starting speed of 5 down, slowed
		// by 0.9, plus gravity of 0.01 remains, give or take the noise.
		double sum = 0;
		for (int i = 0; i < corners.length; i++)
			sum += corners[i].direction.pnt[1];
		assertEquals(4.51, sum / corners.length, 0.02);

		Point[] before = new Point[corners.length];
		for (int i = 0; i < corners.length; i++)
			before[i] = new Point(corners[i].direction);
		applet.mouseUp(new Event(applet, Event.MOUSE_UP, null), 130, 160);
		for (int i = 0; i < corners.length; i++)
			assertArrayEquals(new double[] {10, 20, 9},
					Point.sub(corners[i].direction, before[i]).pnt, 1e-9);
	}

	@Test
	public void crystalDragSlowsThenPushesEveryCorner() {
		CrystalApplet applet = crystal();
		assertDragPushes(applet, applet.corners);
	}

	@Test
	public void crystalMetaClickLoadsNextShapeAndWraps() {
		CrystalApplet applet = crystal();
		Event meta = new Event(applet, 0, Event.MOUSE_DOWN, 5, 5, 0, Event.META_MASK);
		applet.mouseDown(meta, 5, 5);
		assertFalse(applet.pointGrabbed);
		assertEquals(3, applet.corners.length);
		assertEquals(3, applet.links.length);
		applet.mouseDown(meta, 5, 5);
		assertEquals(4, applet.corners.length);
		assertEquals(2, applet.links.length);
	}

	/**
	 * A frame with no hard hit plays nothing; a push of 200 a frame downward then makes a frame
	 * in which the corners hit the floor hard, which plays the clip once and turns them red.
	 */
	void assertHardHitPlaysOnce(Applet applet, Corner[] corners) {
		paintFrame(applet);
		assertEquals(0, host.plays);
		assertFalse(corners[0].isRed());
		applet.mouseDown(new Event(applet, Event.MOUSE_DOWN, null), 0, 0);
		applet.mouseUp(new Event(applet, Event.MOUSE_UP, null), 0, 600);
		paintFrame(applet);
		assertEquals(1, host.plays);
		assertTrue(corners[0].isRed());
		assertInBox(corners);
	}

	@Test
	public void crystalHardHitPlaysBounceAndTurnsRed() {
		CrystalApplet applet = crystal();
		assertHardHitPlaysOnce(applet, applet.corners);
	}

	@Test
	public void surfaceBuildsFromEdgesSkippingTokensWithoutDashAndStaysInTheBox() throws Exception {
		BezierSurfaceApplet applet = surface("1-2,junk,2-3/-70,3-1");
		assertEquals(3, applet.corners.length);
		assertEquals(3, applet.links.length);
		assertTrue(applet.links[1].internal);
		assertSame(applet.corners[2], applet.links[1].endCorner);
		for (int i = 0; i < 50; i++)
			paintFrame(applet);
		assertInBox(applet.corners);

		applet.start();
		applet.stop();
		applet.start();
		Thread.sleep(300);
		Thread animator = applet.animator;
		assertTrue(animator.isAlive());
		applet.stop();
		animator.join(2000);
		assertNull(applet.animator);
	}

	@Test
	public void surfaceDragSlowsThenPushesEveryCorner() {
		BezierSurfaceApplet applet = surface("1-2");
		assertDragPushes(applet, applet.corners);
	}

	@Test
	public void surfaceHardHitPlaysBounce() {
		BezierSurfaceApplet applet = surface("1-2");
		assertHardHitPlaysOnce(applet, applet.corners);
	}

	@Test(expected = NumberFormatException.class)
	public void edgeWithNonNumericPartThrows() {
		surface("1-2,2-x");
	}
}
