import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;

/**
 * Test stand-in for the host (javaws): gives an applet its parameters, a base URL and a clip that
 * counts play() calls, and shows it in a Frame before init().
 */
class AppletHost implements AppletStub, AudioClip {
	final HashMap params = new HashMap();
	final Frame frame = new Frame();
	int plays;
	final AppletContext context = (AppletContext) Proxy.newProxyInstance(
			AppletContext.class.getClassLoader(), new Class[] {AppletContext.class},
			(proxy, method, args) -> method.getName().equals("getAudioClip") ? this : null);

	/**
	 * Shows the applet and calls its init(). params holds name, value pairs.
	 */
	AppletHost(Applet applet, String... nameValues) {
		for (int i = 0; i < nameValues.length; i += 2)
			params.put(nameValues[i], nameValues[i + 1]);
		applet.setStub(this);
		// Only the test and the animator paint frames: a paint from the window system would
		// advance the simulation behind the test's back.
		applet.setIgnoreRepaint(true);
		applet.setPreferredSize(new Dimension(400, 270));
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);
		applet.init();
	}

	public String getParameter(String name) {
		return (String) params.get(name);
	}
	public URL getCodeBase() {
		try {
			return new URL("http://localhost:8000/");
		} catch (java.net.MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
	public URL getDocumentBase() {
		return getCodeBase();
	}
	public boolean isActive() {
		return true;
	}
	public AppletContext getAppletContext() {
		return context;
	}
	public void appletResize(int width, int height) {
	}

	public void play() {
		plays++;
	}
	public void loop() {
	}
	public void stop() {
	}
}
