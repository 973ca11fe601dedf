/*
 * Presses Exit on the form and checks that MicroEmulator no longer holds a context for the midlet.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Phone {

	@Test
	public void exitDestroysTheMidlet() throws Exception {
		press(midlet.cExit, midlet.form);
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
