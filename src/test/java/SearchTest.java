/*
 * Checks the Client search: two serving peers fill DevList with their devices' friendly names, and
 * a discoverable device without the service ends in the not-found message.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchTest extends Phone {

	@Test
	public void devListNamesEachServerThatGaveNoNameByItsDevice() throws Exception {
		startPeer("server");
		// startPeer replaces peer, so the first server is kept here to be destroyed; the After
		// hook stops only the second.
		Process first = peer;
		try {
			peerSays("started with name=");
			startPeer("server");
			peerSays("started with name=");
			press(midlet.cClient, midlet.form);
			await("DevList", () -> midlet.display.getCurrent() == midlet.list);
			assertEquals("DevList", midlet.list.getTitle());
			assertEquals(2, midlet.list.size());
			for (int i = 0; i < 2; i++) {
				assertEquals(midlet.searcher.getRecordById(i).getHostDevice().getFriendlyName(false), midlet.list.getString(i));
			}
		} finally {
			first.destroy();
		}
	}

	@Test
	public void aDeviceWithoutTheServiceEndsInNotFindDevices() throws Exception {
		startPeer("device");
		peerSays("discoverable");
		press(midlet.cClient, midlet.form);
		shows("Not find devices!");
	}
}
