import static org.junit.Assert.fail;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts BTTest in MicroEmulator's headless mode on BlueCove's emulated radio, whose RMI service
 * runs in this JVM (bluecove.emulator.properties shortens its inquiries). The other phone is a
 * Peer in a JVM of its own.
 */
public abstract class Phone {

	static String port;
	static BTTest midlet;
	Process peer;
	PrintStream toPeer;
	File peerLog;

	interface Check {
		boolean done() throws Exception;
	}

	@BeforeClass
	public static void startPhone() throws Exception {
		// Port 0 gives a free port, released again for the RMI server to bind.
		ServerSocket s = new ServerSocket(0);
		port = "" + s.getLocalPort();
		s.close();
		com.intel.bluetooth.rmi.Server.start(port);
		// Set before Headless starts BTTest, whose BlueCove stack reads them.
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
		System.setProperty("bluecove.emu.rmiRegistryPort", port);
		// With the system class loader, the emulator's BTTest is the class the cast below names.
		Headless.main(new String[] {"--usesystemclassloader", "BTTest"});
		midlet = (BTTest) MIDletBridge.getCurrentMIDlet();
		await("form", () -> midlet.display.getCurrent() == midlet.form);
	}

	@After
	public void stopPeer() {
		// Only the last started peer is destroyed; a test that starts two kills the first itself.
		if (peer != null) peer.destroy();
	}

	static void await(String what, Check c) throws Exception {
		// Polls every 100 ms for up to 30 s, trying once more before failing with what was
		// awaited.
		for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
			try {
				if (c.done()) return;
			} catch (RuntimeException e) {
				// the form is being rebuilt by a receive thread
			}
			if (System.currentTimeMillis() > end) fail("no " + what);
		}
	}

	void startPeer(String... args) throws Exception {
		// The peer runs on this JDK and class path, pointed at this JVM's RMI registry.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost",
				"-Dbluecove.emu.rmiRegistryPort=" + port, "Peer"));
		cmd.addAll(Arrays.asList(args));
		peerLog = File.createTempFile("peer", ".log");
		peerLog.deleteOnExit();
		// A file keeps the whole output for rereading; stderr is merged into it.
		peer = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(peerLog).start();
		// Autoflush, so each println reaches the peer at once.
		toPeer = new PrintStream(peer.getOutputStream(), true);
	}

	/** Waits for the peer to print s and gives the rest of that line. */
	String peerSays(String s) throws Exception {
		await("'" + s + "' from the peer", () -> read().contains(s));
		String out = read();
		// The first occurrence wins: with "found x1\n" logged and s "found ", this gives "x1".
		return out.substring(out.indexOf(s) + s.length(), out.indexOf('\n', out.indexOf(s)));
	}

	String read() throws Exception {
		return new String(Files.readAllBytes(peerLog.toPath()));
	}

	/** A peer serves; this phone picks Client, then Ok on DevList, as its user does. */
	void connectToPeer() throws Exception {
		startPeer("server");
		peerSays("started with name=");
		press(midlet.cClient, midlet.form);
		press(midlet.cOk, midlet.list);
		// dataManager is set once the connection opens.
		await("a connection", () -> midlet.client.dataManager != null);
	}

	/** This phone picks Server; a peer connects n times. */
	void serve(int n) throws Exception {
		press(midlet.cServer, midlet.form);
		startPeer("client", "" + n);
		// The peer prints this only after all n connection attempts have ended.
		peerSays("connected");
	}

	static void shows(String s) throws Exception {
		await("'" + s + "' on the form", () -> {
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < midlet.form.size(); i++) b.append(((StringItem) midlet.form.get(i)).getText());
			return b.toString().contains(s);
		});
	}

	/** Runs r on MicroEmulator's event thread, as a key press does, and waits for it to end. */
	static void onEventThread(Runnable r) throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		// callSerially returns at once, so done marks when r has really run.
		midlet.display.callSerially(() -> {
			r.run();
			done.set(true);
		});
		await("the end of an event", done::get);
	}

	static void press(Command c, Displayable d) throws Exception {
		onEventThread(() -> midlet.commandAction(c, d));
	}

	static void send(String text) throws Exception {
		press(midlet.cSend, midlet.form);
		// Send on the form opens the text box; Send there sends its text.
		onEventThread(() -> midlet.tb.setString(text));
		press(midlet.cSend, midlet.tb);
	}

	/** The labels of the commands that a screen offers, in the order they were added. */
	static List<String> commands(Displayable d) throws Exception {
		// getCommands is not public, so it is reached by reflection.
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		List<String> out = new ArrayList<>();
		for (Object c : (Vector<?>) m.invoke(d)) out.add(((Command) c).getLabel());
		return out;
	}
}
