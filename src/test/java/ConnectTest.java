import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** In name order, so that the transcript holds nothing of an earlier connection. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectTest extends Phone {

	@Test
	public void aServerGoneBeforeOkIsShownAndSendAndDisconnectGoOn() throws Exception {
		startPeer("server");
		peerSays("started with name=");
		press(midlet.cClient, midlet.form);
		await("DevList", () -> midlet.display.getCurrent() == midlet.list);
		// Waiting for the exit makes Ok on DevList meet a server already gone.
		peer.destroy();
		peer.waitFor();
		press(midlet.cOk, midlet.list);
		shows("server is disconnected\n");
		send("hi");
		shows("client: hi\n");
		press(midlet.cDisconnect, midlet.form);
	}

	@Test
	public void okOnDevListConnectsAndTheServerCountsIt() throws Exception {
		connectToPeer();
		// Logged by the server once its first client is counted.
		peerSays("acceptConnection 1");
	}
}
