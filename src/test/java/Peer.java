import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;

import com.intel.bluetooth.BlueCoveImpl;

import com.bluetooth.light.BlueClient;
import com.bluetooth.light.BlueListener;
import com.bluetooth.light.BlueSearcher;
import com.bluetooth.light.BlueServer;

/**
 * The other phone, in a JVM of its own, running the com.bluetooth.light classes as BTTest does.
 * "server" serves under the device's friendly name; "device" is only found, with no service;
 * "client N" searches and opens N connections to the first service found, each line read then
 * sent through connection 0, "close" closing it.
 * What arrives is printed with its connection's number, beside the classes' own log.
 */
public class Peer extends BlueListener {

	/**
	 * Printed in front of everything this listener logs.
	 */
	int id;

	Peer(int id) {
		this.id = id;
	}

	public void actionReceiveData(String msg) {
		System.out.println(id + " received " + msg.trim());
	}

	public void actionAfterClose() {
		System.out.println(id + " closed");
	}

	public static void main(String[] args) throws Exception {
		if (args[0].equals("server")) {
			BlueServer server = new BlueServer();
			server.setBlueListener(new Peer(0));
			server.start();
			return;
		}
		if (args[0].equals("device")) {
			LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
			System.out.println("discoverable");
			// Blocks until stdin gets input or closes, so the device stays discoverable while the
			// test runs.
			System.in.read();
			return;
		}
		BlueSearcher searcher = new BlueSearcher();
		searcher.start();
		// An empty search result ends the peer here, so "connected" is never printed.
		System.out.println("found " + searcher.getServices()[0]);
		BlueClient[] clients = new BlueClient[Integer.parseInt(args[1])];
		for (int i = 0; i < clients.length; i++) {
			// Every client connects to record 0, the first service found.
			final BlueClient client = new BlueClient(searcher.getRecordById(0));
			client.listener = new Peer(i);
			// Each connection from a device of its own: the emulator takes one per device and port.
			Thread t = new Thread() {
				public void run() {
					BlueCoveImpl.useThreadLocalBluetoothStack();
					client.run();
				}
			};
			t.start();
			// Joining before the next start opens connections one at a time, numbered in order.
			t.join();
			clients[i] = client;
		}
		System.out.println("connected");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			// Only connection 0 sends or closes; the others only receive.
			if (line.equals("close")) clients[0].close();
			else clients[0].dataManager.sendData(line + "\n");
		}
	}
}
