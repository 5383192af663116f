import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
*This Applet is a bezier style surface that responds to user input.<p>
*
 */
public class BezierSurfaceApplet extends Applet implements Runnable {
	/**
	 * Unused in the projection, which uses the same values from CrystalApplet.
	 */
	static final int x_offset = 200;
	static final int y_offset = 135;
	static final int z_offset = 400;
	/**
	 * Half-sizes of the box along x, y and z. The box corners below sit at plus or minus these
	 * values.
	 */
	static final int[] max = {150, 100, 100};
	static final int default_length = 50;

	/**
	 * The 8 corners of the box the surface moves in.
	 */
	Corner[] base = {
	new Corner(new Point(max[0], max[1], max[2])),
	new Corner(new Point(max[0], max[1], -max[2])),
	new Corner(new Point(-max[0], max[1], -max[2])),
	new Corner(new Point(-max[0], max[1], max[2])),
	new Corner(new Point(max[0], -max[1], max[2])),
	new Corner(new Point(max[0], -max[1], -max[2])),
	new Corner(new Point(-max[0], -max[1], -max[2])),
	new Corner(new Point(-max[0], -max[1], max[2]))
	};
	private Image bufferImage;
	private Graphics bufferGraphic;

	/**
	*Collection of all Corner instances.
	*/
	Corner[] corners;

	/**
	 * The links between the corners of the surface.
	 */
	Link[] links;

	boolean pointGrabbed = false;
	int pointX;
	int pointY;

	AudioClip bounceSound;
	Thread animator;

	/**
	 * Initialize the applet and construct all the point lists.
	 */
	public void init() {
		// Projects the fixed box once. These screen coordinates are reused in every frame.
		for (int i = 0; i < 8; i++)
			base[i].projectCorner();

		bounceSound = getAudioClip(getDocumentBase(), "bounce.au");
		
		Vector edges = new Vector();
		String parameter = getParameter("edges");
		// Each comma-separated token is "a-b" or "a-b/len", with 1-based corner numbers. Tokens
		// with no dash after the first character are skipped, and a non-numeric part throws
		// NumberFormatException.
		StringTokenizer tokenizer = new StringTokenizer(parameter, ",");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			int dashIndex = token.indexOf('-');
			if (dashIndex > 0) {
				int length = default_length;
				int slashIndex = token.indexOf('/');
				if (slashIndex > 0) {
					length = Integer.valueOf(token.substring(slashIndex + 1));
					token = token.substring(0, slashIndex);
				}
				edges.addElement(new int[] {Integer.valueOf(token.substring(0, dashIndex)), Integer.valueOf(token.substring(dashIndex + 1)), length});
			}
		}

		// Find the number of points.
		int maxCorner = 0;
		Enumeration enumeration = edges.elements();
		while (enumeration.hasMoreElements()) {
			int[] edge = (int[]) enumeration.nextElement();
			if (edge[0] > maxCorner)
				maxCorner = edge[0];
			if (edge[1] > maxCorner)
				maxCorner = edge[1];
		}
		System.out.println("max="+maxCorner);

		// The highest corner number sets the count, so numbering must start at 1. A 0 would index
		// corners[-1].
		corners = new Corner[maxCorner];
		corners[0] = new Corner(new Point(0,0,0));
		for (int i = 0; i < maxCorner; i++)
			corners[i] = new Corner(new Point((Math.random() * 100) - 50, (Math.random() * 100) - 50, (Math.random() * 100) - 50));

		links = new Link[edges.size()];
		for (int i = 0; i < links.length; i++) {
			int[] edge = (int[]) edges.elementAt(i);
			double length = edge[2];
			boolean internal = false;
			// A negative length is stored as its magnitude and marks the link internal. For
			// example, "2-5/-70" gives length 70, and the link is not drawn.
			if (length < 0) {
				length = -length;
				internal = true;
			}
			links[i] = new Link(corners[edge[0] - 1],
							 corners[edge[1] - 1],
							 length,
							 internal);
		}
	}

	public boolean mouseDown(Event event, int x, int y) {
		pointGrabbed = true;
		pointX = x;
		pointY = y;
		return true;
	}

	public boolean mouseUp(Event event, int x, int y) {
		if (pointGrabbed) {
			pointGrabbed = false;
			int xd = x - pointX;
			int yd = y - pointY;
			// A drag becomes a push added to every corner. Integer division applies, so a drag of
			// (30, 60) gives (10, 20, 9).
			Point point = new Point(xd/3, yd/3, (xd + yd) / 10);
			for (int i = 0; i < corners.length; i++)
				corners[i].direction.add(point);
			return true;
		} else
			return super.mouseDown(event, x, y);
	}

	// Paint from the buffered image.
	public void paint(Graphics graphics) {
		paintBuffer();
		if (bufferImage != null)
			graphics.drawImage(bufferImage, 0, 0, null);
	}

	// Update does not clear the background.
	public void update(Graphics graphics) {
		paint(graphics);
	}

	/**
	 * Build the bufferImage from the buffer Graphic context.
	 */
	private void paintBuffer() {
		int width = 400;
		int height = 270;

		// The buffer is created on the first paint and then reused. The whole area is refilled
		// every frame, so update need not clear it.
		if (bufferImage == null) {
			bufferImage = createImage(width, height);
			bufferGraphic = bufferImage.getGraphics();
		}
		Graphics g = bufferGraphic;
		bufferGraphic.clipRect(0, 0, width, height);
		bufferGraphic.setColor(getBackground());
		bufferGraphic.fillRect(0, 0, width, height);

		bufferGraphic.setColor(Color.green);
		int[] xs = new int[8];
		int[] ys = new int[8];
		for (int i = 0; i < 8; i++) {
			xs[i] = base[i].x;
			ys[i] = base[i].y;
		}
		// The first four box corners share y = max[1], so this fills the floor face.
		g.fillPolygon(xs,ys,4);
		bufferGraphic.setColor(Color.black);

		// Draw the box around the surface.
		g.drawLine(xs[0], ys[0], xs[1], ys[1]);
		g.drawLine(xs[3], ys[3], xs[2], ys[2]);
		g.drawLine(xs[3], ys[3], xs[0], ys[0]);
		g.drawLine(xs[4], ys[4], xs[0], ys[0]);
		g.drawLine(xs[3], ys[3], xs[7], ys[7]);
		g.drawLine(xs[7], ys[7], xs[4], ys[4]);
		g.drawLine(xs[4], ys[4], xs[5], ys[5]);
		g.drawLine(xs[7], ys[7], xs[6], ys[6]);

		if (pointGrabbed) { // Slow the points down.
			for (int i = 0; i < corners.length; i++)
				corners[i].direction.times(.9);
		}

		for (int i = 0; i < corners.length; i++)
			corners[i].addGravity();

		for (int i = 0; i < corners.length; i++)
			corners[i].addNoise();

		// Ask each line to update the velocities of each of its points.
		for (int i = 0; i < corners.length; i++)
			corners[i].newDirection = corners[i].direction;

		// newDirection was just set to the same Point as direction. Each force therefore changes
		// the corner's direction at once, and later links see the shifted future positions.
		for (int i = 0; i < links.length; i++) {
			Link link = links[i];
			Point force = link.getForce();
			link.startCorner.newDirection.add(force);
			link.endCorner.newDirection.sub(force);
		}

		for (int i = 0; i < corners.length; i++)
			corners[i].direction = corners[i].newDirection;

		// Move each point one "frame" in it's path.
		for (int i = 0; i < corners.length; i++)
			corners[i].addDirection();

		// See if any of the points are out of bounds and correct them if they are.
		boolean bounce = false;
		// The corner call comes first so that every corner is checked and its hit counter updated.
		// Writing "bounce || ..." would skip the remaining corners after the first bounce.
		for (int i = 0; i < corners.length; i++)
			bounce = corners[i].checkForWalls() || bounce;

		// Play the bounce sound if a bounce occured.
		if (bounce && bounceSound != null)
			bounceSound.play();

		// Convert each cube point from 3d to 2d.
		for (int i = 0; i < corners.length; i++)
			corners[i].projectCorner();

		// Draw the shadows.
		g.setColor(Color.lightGray);
		for (int i = 0; i < corners.length; i++)
			bufferGraphic.fillOval(corners[i].x - 2, corners[i].shadow_y - 1, 7, 4);
		for (int i = 0; i < links.length; i++) {
			Link link = links[i];
			if (!link.internal)
				bufferGraphic.drawLine(link.startCorner.x, link.startCorner.shadow_y,
								  link.endCorner.x, link.endCorner.shadow_y);
		}

		// Draw the surface.
		boolean transparent = false;
		g.setColor(Color.black);
		// Internal links are skipped. The colour is set only when it changes between links.
		for (int i = links.length - 1; i >= 0; i--) {
			Link link = links[i];
			if (link.internal) {
				if (!transparent)
					g.setColor(Color.gray);
				transparent = true;
			} else {
				if (transparent)
					g.setColor(Color.black);
				transparent = false;
			}
			if (!transparent)
				bufferGraphic.drawLine(link.startCorner.x, link.startCorner.y,
								  link.endCorner.x, link.endCorner.y);
		}
		g.setColor(Color.blue);
		boolean hitColor = false;
		// Corners that bounced hard in the last frames are drawn red, and all others blue.
		for (int i = 0; i < corners.length; i++) {
			if (corners[i].hit > 0) {
				if (!hitColor)
					g.setColor(Color.red);
				hitColor = true;
			} else {
				if (hitColor)
					g.setColor(Color.blue);
				hitColor = false;
			}
			bufferGraphic.fillOval(corners[i].x - 3, corners[i].y - 3, 7, 7);
		}
	}

	boolean please_stop = true;

	public synchronized void start() {
		// After a stop, start a new thread even if the old one is still asleep: it sees that it
		// was replaced and ends.
		if (animator == null || please_stop) {
			please_stop = false;
			animator = new Thread(this);
			animator.start();
		}
	}

	public void stop() {
		please_stop = true;
	}

	public void run() {
		while (!please_stop && animator == Thread.currentThread()) {
			repaint();
			try {
				// Gives about ten frames a second. Each repaint also advances the simulation one
				// step in paintBuffer.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		// Clearing this lets a later start() create a new thread, unless start() has replaced it.
		synchronized (this) {
			if (animator == Thread.currentThread())
				animator = null;
		}
	}
}
