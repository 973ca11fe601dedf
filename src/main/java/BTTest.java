/*
 * Runs a two-role Bluetooth chat on a MIDP device. Server starts a BlueServer, while Client runs a
 * BlueSearcher, lists the services it found and connects a BlueClient to the chosen one. Lines
 * typed in the text box are prefixed with the sender's name, added to a shared transcript on the
 * form, and sent through each server-side data manager or through the client's one. The inner
 * listener, called from data-manager threads, appends received text and disconnection notes to the
 * same transcript and redraws the form.
 */
import com.bluetooth.light.BlueClient;
import com.bluetooth.light.BlueListener;
import com.bluetooth.light.BlueLogger;
import com.bluetooth.light.BlueSearcher;
import com.bluetooth.light.BlueServer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public class BTTest extends MIDlet implements CommandListener {

	Display display = Display.getDisplay(this);

	Command cServer = new Command("Server", Command.SCREEN, 1);
	Command cClient = new Command("Client", Command.SCREEN, 1);
	Command cExit = new Command("Exit", Command.SCREEN, 1);
	Command cSend = new Command("Send", Command.SCREEN, 1);
	Command cOk = new Command("Ok", Command.SCREEN, 1);
	Command cDebug = new Command("Debug", Command.SCREEN, 1);
	Command cDisconnect = new Command("Disconnect", Command.SCREEN, 1);
	Form form = new Form("BTTest"), debug = new Form("Debug");
	List list = new List("DevList", List.EXCLUSIVE);
	TextBox tb = new TextBox("send text:", "", 140, 0);

	BlueServer server;
	BlueSearcher searcher;
	BlueClient client;

	String text = "";

	public void startApp() {
		display.setCurrent(form);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean b) {
		notifyDestroyed();
	}

	/**
	 * Once a role is chosen, the form drops Server and Client and offers Disconnect and Send
	 * instead.
	 */
	public void updateCommands() {
		form.removeCommand(cServer);
		form.removeCommand(cClient);
		form.addCommand(cDisconnect);
		form.addCommand(cSend);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cExit) destroyApp(true);
		if (c == cDebug) {
			debug.deleteAll();
			debug.append(BlueLogger.fullLog);
			display.setCurrent(debug);
		}
		if (c == cServer) {
			// This name replaces the device's friendly name as the advertised service name.
			server = new BlueServer("server");
			server.start();
			server.setBlueListener(new BListener());

			updateCommands();
		}
		if (c == cClient) {
			form.deleteAll();
			display.setCurrent(form);

			searcher = new BlueSearcher();
			searcher.start();

			// Blocks until the inquiry and all its service searches finish, and returns null when
			// no records were found.
			String services[] = searcher.getServices();

			if (services != null) {
				updateCommands();
				// List positions follow the searcher's record order, which lets the Ok handler
				// pass the selected index straight to getRecordById.
				for (int i = 0; i < services.length; i++) list.append(services[i], null);
				display.setCurrent(list);
			} else {
				form.append("Not find devices!");
				display.setCurrent(form);
			}
		}
		if (c == cOk) {
			if (d == debug) display.setCurrent(form);
			if (d == list) {
				client = new BlueClient(searcher.getRecordById(list.getSelectedIndex()));
				client.start();
				client.listener = new BListener();
				display.setCurrent(form);
			}
		}
		if (c == cSend) {
			// Send on the form only opens the text box, while Send from the text box posts the
			// typed line.
			if (d == form) display.setCurrent(tb);
			else {
				String s = (client == null ? server.name : client.name) + ": " + tb.getString() + "\n";
				text += s;
				form.deleteAll();
				form.append(text);
				display.setCurrent(form);
				tb.setString("");

				if (client == null) {
					// count is static in BlueServer, so it counts connections accepted by any
					// server instance.
					for (int i = 0; i < server.count; i++) {
						server.dataManager[i].sendData(s);
					}
				} else if (client.dataManager != null) {
					// A client whose connection failed has shown so and sends nowhere.
					client.dataManager.sendData(s);
				}
			}
		}
		if (c == cDisconnect) {
			if (client != null) client.close();
			else server.close();
		}
	}

	public BTTest() {
		form.addCommand(cServer);
		form.addCommand(cClient);
		form.addCommand(cDebug);
		form.addCommand(cExit);
		list.addCommand(cOk);
		list.addCommand(cExit);
		list.addCommand(cDebug);
		debug.addCommand(cOk);
		tb.addCommand(cSend);
		form.setCommandListener(this);
		list.setCommandListener(this);
		debug.setCommandListener(this);
		tb.setCommandListener(this);
	}

	class BListener extends BlueListener {

		public void actionReceiveData(String msg) {
			text += msg;
			form.deleteAll();
			form.append(text);
		}

		public void actionAfterClose() {
			if (client == null) {
				for (int i = 0; i < server.count; i++) {
					// Every empty or stopped slot is listed on each call, so earlier
					// disconnections are reported again.
					if (server.dataManager[i] == null || !server.dataManager[i].isConnect) {
						text += "client " + i + " is disconnected\n";
					}
				}
			} else {
				text += "server is disconnected\n";
			}
			form.deleteAll();
			form.append(text);
		}
	}
}
