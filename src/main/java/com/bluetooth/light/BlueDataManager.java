/*
 * Wraps one L2CAP connection. sendData frames a string with writeUTF into a single packet, and the
 * polling thread started by receiveData decodes each received packet with readUTF and passes the
 * text to the listener. The loop runs while isConnect is true, and the first exception clears the
 * flag and calls actionAfterClose once.
 */
package com.bluetooth.light;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.bluetooth.L2CAPConnection;
import javax.microedition.io.Connection;

public class BlueDataManager extends Thread {

	L2CAPConnection connection;
	BlueListener listener;
	BlueLogger logger = new BlueLogger("dataManager");
	public boolean isConnect = true;

	public void sendData(String str) {
		try {
			ByteArrayOutputStream bstream = new ByteArrayOutputStream();
			DataOutputStream dstream = new DataOutputStream(bstream);
			dstream.writeUTF(str);
			byte[] buf = bstream.toByteArray();
			connection.send(buf);
			dstream.close();
			bstream.close();
		} catch (IOException e) {
			logger.info("ERROR (sendData): " + e.getMessage());
		}
	}

	public void receiveData() {
		start();
	}

	public void run() {
		while(isConnect) {
			try {
				Thread.sleep(100);
				// The buffer is sized to the receive MTU so that a whole packet fits. receive
				// returns the byte count, and packets of zero length are skipped.
				byte[] buf = new byte[connection.getReceiveMTU()];
				if (connection.receive(buf) != 0) {
					ByteArrayInputStream bistr = new ByteArrayInputStream(buf);
					DataInputStream distr = new DataInputStream(bistr);
					String str = distr.readUTF();
					listener.actionReceiveData(str);
					distr.close();
					bistr.close();
				}
			} catch (Exception e) {
				logger.info("ERROR (run): " + e.getMessage());
				isConnect = false;
				listener.actionAfterClose();
			}
		}
	}

	public void setBlueListener(BlueListener l) {
		listener = l;
	}

	public void setConnection(Connection c) {
		this.connection = (L2CAPConnection) c;
	}

	public L2CAPConnection getConnection() {
		return connection;
	}

	public BlueDataManager(L2CAPConnection connection) {
		this.connection = connection;
	}
}
