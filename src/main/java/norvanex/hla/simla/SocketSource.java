/*
 * Receives poses as text lines over TCP, either by listening on a port for one incoming connection
 * or by connecting to a given host. A daemon reader thread parses each line into a private
 * six-value buffer, and getPosition copies that buffer out. Both sides lock the buffer, so a
 * caller never sees a half-written pose. Until the first line arrives, getPosition returns zeros.
 */
package norvanex.hla.simla;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.ClosedByInterruptException;
import java.util.StringTokenizer;

import norvanex.hla.app.HLAException;

public class SocketSource implements PositionSource {

	private String hostName;
	private int port;
	private SocketReader socketReader;
	private boolean server;
	private double[] position;

	public SocketSource(String hostName, int port) {
		this.hostName = hostName;
		this.port = port;
		this.server = false;
		this.position = new double[6];
	}

	public SocketSource(int port) {
		this.port = port;
		this.server = true;
		this.position = new double[6];
	}

	public void getPosition(double[] positions) throws HLAException {
		// get/copy position
		synchronized(position){
			System.arraycopy(position, 0, positions, 0, 6);
		}
	}
	
	public void initializeSource() throws HLAException {

		ServerSocket serverSocket;
		Socket socket;

		// In server mode this call blocks in accept until a client connects, and only that one
		// connection is read.
		if (server) {
			try {
				serverSocket = new ServerSocket(port);
			} catch (IOException e) {
				throw new HLAException(
						"Error while setting up ServerSocket: Could not bind to port "
								+ port, e);
			}
			System.out.println("Waiting for conection on port " + port
					+ "...");
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				throw new HLAException(
						"Error while accepting incomming connection on port "
								+ port, e);
			}
			System.out.println("Conection from '"
					+ socket.getInetAddress() + "' accepted - reading data...");
		} else {
			try {
				socket = new Socket(hostName, port);
			} catch (IOException e) {
				throw new HLAException(
						"Error: Could not connect to server '" + hostName
								+ "' port " + port, e);
			}
			System.out.println("Conected to server '" + hostName
					+ "' on port '" + port + "' - reading data...");
		}
		if (socket != null) {
			// set up reader
			socketReader = new SocketReader(socket);
		}
		// and start it
		socketReader.start();
	}

	public void finalizeSource() throws HLAException {
		// The interrupt only sets the flag that the reader loop tests between lines. The reference
		// is dropped either way, so a second call does nothing.
		if (socketReader != null && socketReader.isAlive()) {
			socketReader.interrupt();
		}
		socketReader = null;
	}

	private class SocketReader extends Thread {
		private LineNumberReader reader;
		private double tmpPos[];

		public SocketReader(Socket socket) {
			this.setName("SocketSource socket reader thread");
			this.setDaemon(true);
			tmpPos = new double[6];
			try {
				reader = new LineNumberReader(new InputStreamReader(socket
						.getInputStream()));
			} catch (IOException e) {
				System
						.out.println("Error while seting up socket comunication");
				e.printStackTrace();
			}

		}

		public void run() {
			// Each line must hold at least six whitespace-separated numbers: three positions, then
			// roll, pitch and yaw in degrees. For example, '10 20 5 0 0 90' gives a yaw of about
			// 1.5708 rad. Extra tokens are ignored.
			while (!interrupted()) {
				try {
					String line = reader.readLine();
					StringTokenizer tokenizer = new StringTokenizer(line);
					for (int i = 0; i < 3; i++) {
						tmpPos[i] = Double.parseDouble(tokenizer.nextToken());
					}
					for (int i = 3; i < 6; i++) {
						tmpPos[i] = Math.toRadians(Double.parseDouble(tokenizer.nextToken()));
					}
					// Parsing goes into tmpPos first, so a line that fails halfway never leaves
					// the shared pose partly updated.
					synchronized (position) {
						// set position
						System.arraycopy(tmpPos, 0, position, 0, 6);
					}
				} catch (ClosedByInterruptException e) {
					// this is OK - ignore
					return;
				} catch (Exception e) {
					// A malformed line, or the null line returned at end of stream, ends the
					// thread here, and the last pose stays in place.
					e.printStackTrace();
					return;
				}
			}
			try{
				reader.close();
			}catch(Throwable e){
				// ignore
			}
		}
	}

}
