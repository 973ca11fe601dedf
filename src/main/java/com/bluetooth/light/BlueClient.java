/*
 * Connects to one discovered service over L2CAP on its own thread and hands the link to a
 * BlueDataManager that reads incoming messages. The listener field is passed on to that data
 * manager and is called here on failure, so it needs to be set before run reaches those points.
 */
package com.bluetooth.light;

import java.io.IOException;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;

public class BlueClient extends Thread {

	ServiceRecord record;
	BlueLogger logger = new BlueLogger("client");
	public BlueDataManager dataManager;
	public BlueListener listener;
	public String name = "client";

	public void run() {
		try {
			// Asks for authentication and encryption, and false means this side need not be the
			// master of the link.
			String url = record.getConnectionURL(
					ServiceRecord.AUTHENTICATE_ENCRYPT, false);
			dataManager = new BlueDataManager(
					(L2CAPConnection) Connector.open(url));
			dataManager.setBlueListener(listener);
			dataManager.receiveData();
			logger.info("Connection is true");
		} catch (IOException e) {
			logger.info("ERROR (run): " + e.getMessage());
			listener.actionAfterClose();
		}
	}

	/**
	 * Does nothing while run has not opened the connection.
	 */
	public void close() {
		try {
			if (dataManager != null) dataManager.getConnection().close();
		} catch(IOException e) {
			logger.info("ERROR (stop): " + e.getMessage());
		}
	}

	public BlueClient(ServiceRecord record) {
		this.record = record;
	}

	public BlueClient(ServiceRecord record, String name) {
		this(record);
		this.name = name;
	}
}
