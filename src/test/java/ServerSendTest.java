/*
 * With two clients counted, a line the server sends must show on its form and reach both peer
 * connections.
 */
import org.junit.Test;

public class ServerSendTest extends Phone {

	@Test
	public void theServersLineGoesToItsTranscriptAndEveryClient() throws Exception {
		serve(2);
		await("two clients", () -> midlet.server.count == 2);
		send("hello");
		shows("server: hello\n");
		peerSays("0 received server: hello");
		peerSays("1 received server: hello");
	}
}
