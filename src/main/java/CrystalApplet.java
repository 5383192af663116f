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
*    This applet simulates a crystal. A collection of points is used.  Some of the points
*    are connected with links that push and pull them towards a set length, and the points
*    bounce around inside a box.<p>
*/
public class CrystalApplet extends Applet implements Runnable {
	static final int x_offset = 200;
	static final int y_offset = 135;
	static final int z_offset = 400;
	static final int max_x = 150;
	static final int max_y = 100;
	static final int max_z = 100;
	/**
	 * Half-sizes of the box. Corner.checkForWalls keeps every corner within plus or minus these
	 * values on each axis.
	 */
	static final int[] max = {max_x, max_y, max_z};
	static final int default_length = 50;

	/**
	 * The 8 points speciffying the top and bottom of the cube being displayed.
	 */
	Point[] base = {new Point(max_x, max_y, max_z), new Point(max_x, max_y, -max_z),
				 new Point(-max_x, max_y, -max_z), new Point(-max_x, max_y, max_z),
				 new Point(max_x, -max_y, max_z), new Point(max_x, -max_y, -max_z),
				 new Point(-max_x, -max_y, -max_z), new Point(-max_x, -max_y, max_z)};
	/**
	 * Double buffering images to prevent flashing.
	 */
	private Image bufferImage;
	private Graphics bufferGraphic;
	/**
	 * The background.
	 */
	private Image backingImage;
	private Graphics backingGraphic;

	/**
	*Collection of all Corner instances.
	*/
	Corner[] corners;
	
	/**
	 * The links between the corners of the crystal.
	 */
	Link[] links;

	/**
	 * True if the point was grabbed by mouseDown last time.
	 */
	boolean pointGrabbed = false;
	int pointX;
	int pointY;
	
	/**
	 * The sound to play when a corner bounces off a wall.
	 */
	AudioClip bounceSound = null;

	/**
	 * The applet parameter names of the shapes to cycle through.  This allows the same class to load many
	 * different shaped crystals.
	 */
	String[] shapes;
	int shapeNumber;

	/**
	 * Stop the animation thread.
	 */
	public void stop() {
		please_stop = true;
	}

	/**
	 * Paint from the memory graphic context.
	 */
	public void paint(Graphics g) {
		paintBuffer();
		if (bufferImage != null)
			g.drawImage(bufferImage, 0, 0, null);
	}

	/**
	 * Got a mouse up event...
	 */
	public boolean mouseUp(Event event, int x, int y) {
		if (pointGrabbed) {
			pointGrabbed = false;
			int xd = x - pointX;
			int yd = y - pointY;
			// Integer division applies, so a drag of (30, 60) adds (10, 20, 9) to every corner.
			Point vector = new Point(xd/3, yd/3, (xd + yd) / 10);
			for (int i = 0; i < corners.length; i++)
				corners[i].addMomentum(vector);
			return true;
		} else
			return super.mouseDown(event, x, y);
	}
	// Update does not clear the background.
	public void update(Graphics g) {
		paint(g);
	}
	public synchronized void start() {
		// After a stop, start a new thread even if the old one is still asleep: it sees that it
		// was replaced and ends.
		if (animator == null || please_stop) {
			please_stop = false;
			animator = new Thread(this);
			animator.start();
		}
	}

	/**
	*Update the double buffer contents.
	*/
	private void paintBuffer() {
		// The mouse is down, slow down the moving points.
		if (pointGrabbed) {
			for (int i = 0; i < corners.length; i++)
				corners[i].slowDown();
		}

		for (int i = 0; i < corners.length; i++){
			corners[i].addGravity();
			corners[i].addNoise();
		}


		// Ask each line to update the velocities of each of its points.
		for (int i = 0; i < corners.length; i++)
			corners[i].rememberNewDirection();

		// rememberNewDirection shares the direction Point, so each link's force applies
		// immediately and later links see the updated future positions.
		for (int i = 0; i < links.length; i++)
			links[i].exertLinkForce();

		// Start using the new directions.
		for (int i = 0; i < corners.length; i++)
			corners[i].useNewDirection();

		// Move each point one "frame" in it's path.
		for (int i = 0; i < corners.length; i++)
			corners[i].addDirection();

		// See if any of the points are out of bounds and correct them if they are.
		boolean bounce = false;
		// The corner call comes first so that every corner is checked even after one has bounced.
		for (int i = 0; i < corners.length; i++)
			bounce = corners[i].checkForWalls() || bounce;

		// Play the bounce sound if a bounce occured.
		if (bounce && bounceSound != null)
			bounceSound.play();

		// Convert each cube point from 3d to 2d.
		for (int i = 0; i < corners.length; i++)
			corners[i].projectCorner();

		// Each frame starts from the prebuilt box image, which fully covers the previous frame.
		Graphics g = bufferGraphic;
		g.drawImage(backingImage, 0, 0, null);

		// Draw the shadows.
		g.setColor(Color.lightGray);
		// Shadows are drawn first so that links and corners paint over them.
		for (int i = 0; i < corners.length; i++)
			corners[i].drawShadow(g);
		for (int i = 0; i < links.length; i++)
			links[i].drawShadowLink(g);

		// Draw the links, then the corners.
		g.setColor(Color.black);
		for (int i = 0; i < links.length; i++)
			links[i].drawLink(g);
		g.setColor(Color.blue);
		boolean hitColor = false;
		for (int i = 0; i < corners.length; i++) {
			if (corners[i].isRed()) {
				if (!hitColor)
					g.setColor(Color.red);
				hitColor = true;
			} else {
				if (hitColor)
					g.setColor(Color.blue);
				hitColor = false;
			}
			corners[i].drawCorner(g);
		}
	}
	/**
	* Load the next shape from the applet parameters.
	*/
	void loadObject() {
		// Parse the edges of the shape.
		Vector edges = new Vector();
		// Cycles through the shape names, wrapping to the first after the last. The named
		// parameter must exist and use the "a-b" or "a-b/len" format, with 1-based corner numbers.
		String edgeTxt = getParameter(shapes[shapeNumber++]);
		if (shapeNumber >= shapes.length)
			shapeNumber = 0;
		StringTokenizer tokenizer = new StringTokenizer(edgeTxt, ",");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			int dash = token.indexOf('-');
			if (dash > 0) {
				int len = default_length;
				int slash = token.indexOf('/');
				if (slash > 0) {
					len = Integer.valueOf(token.substring(slash + 1));
					token = token.substring(0, slash);
				}
				int[] edge = {Integer.valueOf(token.substring(0, dash)), Integer.valueOf(token.substring(dash + 1)), len};
				edges.addElement(edge);
			}
		}

		/* Figure out the number of corners required. */
		int max = 0;
		Enumeration enumeration = edges.elements();
		while (enumeration.hasMoreElements()) {
			int[] edge = (int[]) enumeration.nextElement();
			if (edge[0] > max)
				max = edge[0];
			if (edge[1] > max)
				max = edge[1];
		}

		// The count is the highest corner number. A number skipped in the edge list still gets an
		// unlinked corner.
		corners = new Corner[max];
		// Corners start within plus or minus 5 of the centre, so the links first push them apart
		// toward their lengths.
		for (int i = 0; i < max; i++)
			corners[i] = new Corner(new Point((Math.random() * 10) - 5, (Math.random() * 10) - 5, (Math.random() * 10) - 5));

		links = new Link[edges.size()];
		for (int i = 0; i < links.length; i++) {
			int[] edge = (int[]) edges.elementAt(i);
			double size = edge[2];
			boolean internal = false;
			// A negative size marks the link internal. It still exerts force but is never drawn.
			if (size < 0) {
				size = -size;
				internal = true;
			}
			links[i] = new Link(corners[edge[0] - 1],
							 corners[edge[1] - 1],
							 size,
							 internal);
		}
	}
	
	/**
	 * Got a mouse down event.
	 */
	public boolean mouseDown(Event event, int x, int y) {
		// A meta-click loads the next shape. Any other press starts a drag that slows the corners
		// until release.
		if ((event.modifiers & Event.META_MASK) != 0) {
			pointGrabbed = false;
			loadObject();
			return true;
		} else {
			pointGrabbed = true;
			pointX = x;
			pointY = y;
			return true;
		}
	}
	boolean please_stop = true;
	Thread animator;

	/**
	 * Repaint every 100 ms until stopped.
	 */
	public void run() {
		while (!please_stop && animator == Thread.currentThread()) {
			repaint();
			try {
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

	/**
	 * Initialize this applet and its double buffer.
	 */
	public void init() {
		int x_size = 400;
		int y_size = 270;
		// The static box is drawn once into backingImage and copied into the buffer each frame.
		backingImage = createImage(x_size, y_size);
		backingGraphic = backingImage.getGraphics();
		backingGraphic.clipRect(0, 0, x_size, y_size);
		backingGraphic.setColor(getBackground());
		backingGraphic.fillRect(0, 0, x_size, y_size);

		bufferImage = createImage(x_size, y_size);
		bufferGraphic = bufferImage.getGraphics();
		bufferGraphic.clipRect(0, 0, x_size, y_size);
		bufferGraphic.setColor(getBackground());
		bufferGraphic.fillRect(0, 0, x_size, y_size);

		/* Draw the backing image. */

		int[] x = new int[8];
		int[] y = new int[8];
		for (int i = 0; i < 8; i++) {
			int[] newPnts = base[i].mapPointToNormalized2D();
			x[i] = newPnts[0];
			y[i] = newPnts[1];
		}

		Graphics g = backingGraphic;

		g.setColor(Color.green);
		// The first four base points share y = max_y, so this fills the floor face.
		g.fillPolygon(x,y,4);
		g.setColor(Color.black);

		g.drawLine(x[0], y[0], x[1], y[1]);
		g.drawLine(x[3], y[3], x[2], y[2]);
		g.drawLine(x[3], y[3], x[0], y[0]);
		g.drawLine(x[4], y[4], x[0], y[0]);
		g.drawLine(x[3], y[3], x[7], y[7]);
		g.drawLine(x[7], y[7], x[4], y[4]);
		g.drawLine(x[4], y[4], x[5], y[5]);
		g.drawLine(x[7], y[7], x[6], y[6]);

		bounceSound = getAudioClip(getCodeBase(), "bounce.au");

		// SHAPES is a comma-separated list of parameter names, each holding one shape's edges. At
		// least one is needed, because loadObject reads shapes[0].
		String shapesNames = getParameter("SHAPES");

		Vector tmpShapes = new Vector();		
		StringTokenizer tokenizer = new StringTokenizer(shapesNames, ",");
		while (tokenizer.hasMoreTokens()) {
			String shape = tokenizer.nextToken();
			tmpShapes.addElement(shape);
		}
		shapes = new String[tmpShapes.size()];
		tmpShapes.copyInto(shapes);
		
		shapeNumber = 0;
		loadObject();
	}
}
