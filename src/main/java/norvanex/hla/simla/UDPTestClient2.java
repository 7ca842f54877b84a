/*
 * Sends 1000 UDP datagrams, about one per second, to the host and port given as arguments. Each
 * datagram carries two $MTUTM text lines, one for each of two named bodies.
 */
package norvanex.hla.simla;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPTestClient2 {

	private static int imsg = 0;

	private static byte[] getMsg() {
		String msg;

		// The first body's easting grows by one per message, giving 578640.55, then 578641.55 and
		// so on, while every other field stays fixed.
		msg = "$MTUTM,FARSAGA,"
				+ (578640.55d + (imsg++))
				+ ",6245554.44,-0.15,-0.36,-1.70,339.71,N,31,*hh \r\n"
				+ "$MTUTM,SCV27,578732.73,6245490.34,-61.54,-5.42,3.00,123.14,N,31,*hh \r\n";

		return msg.getBytes();
	}

	public static void main(String[] args) throws IOException {

		if (args.length != 2) {
			System.out.println("Usage: java UDPTestClient <ip or hostname> <port>");
			return;
		}

		InetAddress address = InetAddress.getByName(args[0]);
		int port = Integer.parseInt(args[1]);

		// get a datagram socket
		DatagramSocket socket = new DatagramSocket();

		for (int i = 0; i < 1000; i++) {
			byte[] msg = getMsg();
			// create packet
			DatagramPacket packet = new DatagramPacket(msg, msg.length, address, port);
			String msgStr = new String(msg);					 
			System.out.println("Sending "+msg.length+" bytes data: \r\n" + msgStr);

			// send request
			socket.send(packet);

			try {
				// The 999 ms pause paces the sending. An interrupt is printed and the loop goes
				// on.
				Thread.sleep(999);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		socket.close();
	}

}
