/*
 * Serves two peer clients; the peer closes connection 0, the form reports client 0 gone, and
 * Disconnect then closes client 1.
 */
import org.junit.Test;

public class DisconnectTest extends Phone {

	@Test
	public void theServerShowsAClientLeavingAndClosesTheRest() throws Exception {
		serve(2);
		await("two clients", () -> midlet.server.count == 2);
		toPeer.println("close");
		shows("client 0 is disconnected\n");
		press(midlet.cDisconnect, midlet.form);
		peerSays("1 closed");
	}
}
