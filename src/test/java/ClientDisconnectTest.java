/*
 * Connects to a serving peer, then checks that Disconnect makes the peer log connection 0 closed.
 */
import org.junit.Test;

public class ClientDisconnectTest extends Phone {

	@Test
	public void disconnectClosesTheClientsConnection() throws Exception {
		connectToPeer();
		peerSays("acceptConnection 1");
		press(midlet.cDisconnect, midlet.form);
		peerSays("0 closed");
	}
}
