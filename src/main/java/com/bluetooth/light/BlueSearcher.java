/*
 * Finds services on nearby devices. run starts a general inquiry, each discovered device gets a
 * service search for both UUIDs, and the records found collect in record. getServices waits on
 * record's monitor until the inquiry has completed and the completed-search count has caught up
 * with the started count. It then returns the name attribute of each record. The completion
 * callbacks notify on that same monitor to wake the waiter.
 */
package com.bluetooth.light;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

public class BlueSearcher extends Thread implements DiscoveryListener {

	static String SERVICE_UUID = "1020304050d0708093a1b121d1e1f100";
	static long L2CAP_UUID = 0x100;
	/**
	 * Static counters carry over between searchers; they count devices and service searches, not
	 * records found.
	 */
	static int searchesStarted = 0, devicesFound = 0, searchesCompleted = 0;
	/**
	 * Kept per searcher, unlike the counters, and set by inquiryCompleted.
	 */
	boolean isInquiryDone = false;

	DiscoveryAgent agent;
	UUID[] searchList = new UUID[] {
			new UUID(L2CAP_UUID),
			new UUID(SERVICE_UUID, false)
	};
	BlueLogger logger = new BlueLogger("blueSearcher");
	public Vector record = new Vector();

	/**
	 * searchesStarted rises only after searchServices returns, so a search that fails to start
	 * adds nothing to wait for.
	 */
	public void deviceDiscovered(RemoteDevice r, DeviceClass d) {
		devicesFound++;
		try {
			logger.info("deviceDiscovered, c_d=" + devicesFound);
			agent.searchServices(BlueServer.attrSet, searchList, r, this);
			searchesStarted++;
		} catch(IOException e) {
			logger.info("ERROR: " + e.getMessage());
		} catch (NullPointerException e) {
			logger.info("ERROR: " + e.getMessage());
		}
	}

	public void servicesDiscovered(int transID, ServiceRecord[] r) {
		logger.info("servicesDiscovered, c_s=" + searchesStarted);
		for (int i = 0; i < r.length; i++) {
			logger.info(r[i].getConnectionURL(ServiceRecord.AUTHENTICATE_ENCRYPT, true));
			synchronized(record) {
				record.addElement(r[i]);
			}
		}

	}

	/**
	 * id is a position in record, in the order in which servicesDiscovered added the records.
	 */
	public ServiceRecord getRecordById(int id) {
		return (ServiceRecord) record.elementAt(id);
	}

	// Blocks until the discovery callbacks signal that searching is done
	public String[] getServices() {
		String[] out = null;
		synchronized(record) {
			try {
				// Done once the inquiry is over and every search it started has completed.
				while (searchesCompleted != searchesStarted || !isInquiryDone) record.wait();
				if (record.size() != 0) {
					out = new String[record.size()];
					for (int i = 0; i < record.size(); i++) {
						// Reads attribute attrSet[0], which BlueServer sets to its name and which
						// deviceDiscovered asks for in each service search.
						out[i] = (String) ((ServiceRecord) record.elementAt(i)).getAttributeValue(BlueServer.attrSet[0]).getValue();
						logger.info("found service " + (i + 1) + ": " + out[i]);
					}
				}
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
		return out;
	}

	public void serviceSearchCompleted(int transID, int respCode) {
		logger.info("serviceSearchCompleted: record.size=" + record.size() + ", c_s=" + searchesStarted);
		synchronized(record) {
			searchesCompleted++;
			record.notify();
		}
	}

	public void inquiryCompleted(int discType) {
		logger.info("inquiryCompleted, c_d=" + devicesFound);
		synchronized(record) {
			isInquiryDone = true;
			record.notify();
		}
	}

	public void run() {
		try {
			agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
			agent.startInquiry(DiscoveryAgent.GIAC, this);
		} catch(BluetoothStateException e) {
			logger.info("ERROR: " + e.getMessage());
			// An inquiry that cannot start is treated as finished, so getServices does not wait on
			// it.
			inquiryCompleted(INQUIRY_ERROR);
		}
	}

	public BlueSearcher() {}
}
