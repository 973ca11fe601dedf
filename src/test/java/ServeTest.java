/*
 * Serves nine peer connections: the form shows the server's menu, the peer finds the server, and
 * only eight are counted because the ninth is closed.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ServeTest extends Phone {

	@Test
	public void serverIsFoundAcceptsEightAndClosesTheNinth() throws Exception {
		serve(9);
		assertEquals(Arrays.asList("Debug", "Exit", "Disconnect", "Send"), commands(midlet.form));
		peerSays("found server");
		peerSays("8 closed");
		assertEquals(8, midlet.server.count);
	}
}
