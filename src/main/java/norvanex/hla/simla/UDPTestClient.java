/*
 * Sends one zero-filled 512-byte datagram to port 7000 on the host named by the only argument,
 * then waits for a single reply and prints it.
 */
package norvanex.hla.simla;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPTestClient {
	public static void main(String[] args) throws IOException {
	
		if (args.length != 1){
			System.out.println("Usage: java UDPTestClient <hostname>");
			return;
		}

		// get a datagram socket 
		DatagramSocket socket = new DatagramSocket();

		// send request
		byte[] buf = new byte[512];
		InetAddress address = InetAddress.getByName(args[0]);
		DatagramPacket packet = new DatagramPacket(buf, buf.length, address, 7000);
		socket.send(packet);

		// get response
		packet = new DatagramPacket(buf, buf.length);
		// This blocks with no timeout. The reply reuses the request buffer, and all 512 bytes are
		// decoded, including any past the received length.
		socket.receive(packet);

		// display response
		String quote = new String(packet.getData());
		System.out.println("Quote of the Moment: " + quote);

		socket.close();
	}
}
