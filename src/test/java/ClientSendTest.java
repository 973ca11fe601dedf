/*
 * Sends a line as client, which must show on the form and reach the peer's connection 0.
 */
import org.junit.Test;

public class ClientSendTest extends Phone {

	@Test
	public void aClientsLineGoesToItsTranscriptAndTheServer() throws Exception {
		connectToPeer();
		peerSays("acceptConnection 1");
		send("hi");
		shows("client: hi\n");
		peerSays("0 received client: hi");
	}
}
