import org.junit.Test;

public class ConnectTest extends Phone {

	@Test
	public void okOnDevListConnectsAndTheServerCountsIt() throws Exception {
		connectToPeer();
		// Logged by the server once its first client is counted.
		peerSays("acceptConnection 1");
	}
}
