import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchTest extends Phone {

	@Test
	public void devListNamesAServerThatGaveNoNameByItsDevice() throws Exception {
		startPeer("server");
		String name = peerSays("started with name=");
		press(midlet.cClient, midlet.form);
		await("DevList", () -> midlet.display.getCurrent() == midlet.list);
		assertEquals("DevList", midlet.list.getTitle());
		assertEquals(1, midlet.list.size());
		assertEquals(name, midlet.list.getString(0));
		assertEquals(midlet.searcher.getRecordById(0).getHostDevice().getFriendlyName(false), name);
	}
}
