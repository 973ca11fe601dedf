/*
 * Stand-in glue, not part of BTTest: MicroEmulator's Connector looks this class up first for
 * btl2cap: URLs. It hands the URL to BlueCove with L2CAP's default transmit MTU (672) named,
 * since BlueCove 2.1.0's emulator leaves the transmit MTU of a connection that an L2CAP server
 * accepted at -1 when the server's URL names none, and every send on it then fails.
 */
package org.microemu.cldc.btl2cap;

import java.io.IOException;

import org.microemu.cldc.ClosedConnection;

import com.intel.bluetooth.MicroeditionConnector;

public class Connection implements ClosedConnection {

	public javax.microedition.io.Connection open(String name) throws IOException {
		return MicroeditionConnector.open(name + ";TransmitMTU=672");
	}
}
