/*
 * A line sent by the peer's client must appear on the serving phone's form, newline included.
 */
import org.junit.Test;

public class ReceiveTest extends Phone {

	@Test
	public void aLineFromTheOtherSideJoinsTheTranscript() throws Exception {
		serve(1);
		toPeer.println("peer: hello");
		shows("peer: hello\n");
	}
}
