/*
 * Publishes an L2CAP service named after the constructor argument or the device's friendly name,
 * then accepts clients one at a time. run accepts the first client itself. Each later accept runs
 * on a new thread started by acceptConnection, which schedules the next accept after handling its
 * client. Each accepted link gets a BlueDataManager in slot count of dataManager, up to eight, and
 * links beyond that are closed. count and attrValue are static, so every BlueServer shares them.
 */
package com.bluetooth.light;

import java.io.IOException;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;

public class BlueServer extends Thread {

	L2CAPConnectionNotifier notifier = null;
	BlueListener listener;
	static String attrValue;
	BlueLogger logger = new BlueLogger("server");
	/**
	 * The same attribute IDs are used to publish the name here and to request it during service
	 * search.
	 */
	public static int attrSet[] = {0x0007};
	public BlueDataManager[] dataManager = new BlueDataManager[8];
	public static int count = 0;
	public String name = "server";

	public void run() {
		try {
			LocalDevice local = LocalDevice.getLocalDevice();
			local.setDiscoverable(DiscoveryAgent.GIAC);
			notifier = (L2CAPConnectionNotifier) Connector.open("btl2cap://localhost:" + BlueSearcher.SERVICE_UUID);
			ServiceRecord r = local.getRecord(notifier);
			// attrValue is static, so the name given to the most recently constructed server is
			// the one used.
			name = (attrValue == null ? local.getFriendlyName() : attrValue);
			r.setAttributeValue(attrSet[0], new DataElement(DataElement.STRING, name));
			local.updateRecord(r);
			logger.info("started with name=" + r.getAttributeValue(attrSet[0]).getValue());
			L2CAPConnection conn = notifier.acceptAndOpen();
			if (count < dataManager.length) {
				dataManager[count] = new BlueDataManager(conn);
				dataManager[count].setBlueListener(listener);
				dataManager[count].receiveData();
				count++;
			} else {
				rejectConnection(this, conn);
			}
			acceptConnection(this);
		} catch (BluetoothStateException e) {
			logger.info("ERROR: " + e.getMessage());
		} catch (IOException e) {
			logger.info("ERROR " + e.getMessage());
		}
	}

	// Waits for the next client on a new thread, then schedules the following accept
	static void acceptConnection(final BlueServer b) {
		Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							b.logger.info("acceptConnection " + count);
							L2CAPConnection conn = b.notifier.acceptAndOpen();
							if (count < b.dataManager.length) {
								b.dataManager[count] = new BlueDataManager(conn);
								b.dataManager[count].setBlueListener(b.listener);
								b.dataManager[count].receiveData();
								count++;
							} else {
								rejectConnection(b, conn);
							}
							// The chain ends at the first accept failure, because the next accept
							// is scheduled only after a successful one.
							acceptConnection(b);
						} catch(IOException e) {
							b.logger.info("ERORR: " + e.getMessage());
						}
					}
				});
		t.start();
	}

	private static void rejectConnection(BlueServer b, L2CAPConnection conn) {
		b.logger.info("connection limit reached, closing new connection");
		try {
			conn.close();
		} catch(IOException e) {
			b.logger.info("ERROR (reject): " + e.getMessage());
		}
	}

	public void setBlueListener(BlueListener l) {
		listener = l;
	}

	public void close() {
		try {
			for (int i = 0; i < count; i++) {
				dataManager[i].getConnection().close();
				// Slots are cleared and count is reset, so new clients fill the slots from zero
				// again.
				dataManager[i] = null;
			}
			count = 0;
		}catch(IOException e) {
			logger.info("ERROR (stop): " + e.getMessage());
		}
	}

	public BlueServer(String str) {
		attrValue = str;
	}

	public BlueServer() {}
}
