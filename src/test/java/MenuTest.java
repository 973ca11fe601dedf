/*
 * Drives the form's menu without a peer: the startup title and command order, the Debug screen
 * showing the log and going back on Ok, and a Client search that reports no devices.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** The jobs that need no other phone. */
public class MenuTest extends Phone {

	@Test
	public void startShowsTheFormWithItsMenu() throws Exception {
		assertEquals("BTTest", midlet.display.getCurrent().getTitle());
		assertEquals(Arrays.asList("Server", "Client", "Debug", "Exit"), commands(midlet.form));
	}

	@Test
	public void debugShowsTheFullLogAndOkGoesBack() throws Exception {
		// Logs a known line so that the Debug screen has a recognisable last entry.
		new com.bluetooth.light.BlueLogger("test").info("a line");
		press(midlet.cDebug, midlet.form);
		await("Debug", () -> midlet.display.getCurrent() == midlet.debug);
		// Only the end is compared, since the log may also hold earlier lines.
		assertTrue(((StringItem) midlet.debug.get(0)).getText().endsWith("test:  a line"));
		press(midlet.cOk, midlet.debug);
		await("the form", () -> midlet.display.getCurrent() == midlet.form);
	}

	@Test
	public void aSearchThatFindsNothingSaysSo() throws Exception {
		// First with the radio out of reach, as with Bluetooth off, then with nothing near.
		System.setProperty("bluecove.emu.rmiRegistryPort", "1");
		press(midlet.cClient, midlet.form);
		shows("Not find devices!");
		// Puts back the real registry port, so the second search reaches the radio but finds no
		// device.
		System.setProperty("bluecove.emu.rmiRegistryPort", port);
		press(midlet.cClient, midlet.form);
		shows("Not find devices!");
	}
}
