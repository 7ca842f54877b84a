package positionserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the position web server that HttpMultiPositionSource (MultiBodyPosFeederRunner
 * -url) posts to. It serves the lines of a file it is given: each POST is answered with the next
 * n lines (one UTM2 sentence per body), going back to the first line after the last. Empty lines
 * and lines starting with '#' are left out. Other methods get 405. Credentials are not checked.
 *
 * Usage: PositionServer port file n (port 0 takes a free port; the port is printed).
 */
public class PositionServer {

	private final List<String> lines = new ArrayList<String>();
	private final int n;
	private int next = 0;
	private final HttpServer server;

	public PositionServer(int port, String file, int n) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file))) {
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				lines.add(line.trim());
			}
		}
		if (lines.isEmpty()) {
			throw new IOException("No lines in " + file);
		}
		this.n = n;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange ex) throws IOException {
		byte[] body;
		int status;
		if ("POST".equals(ex.getRequestMethod())) {
			StringBuilder sb = new StringBuilder();
			synchronized (this) {
				for (int i = 0; i < n; i++) {
					sb.append(lines.get(next)).append("\r\n");
					next = (next + 1) % lines.size();
				}
			}
			body = sb.toString().getBytes("US-ASCII");
			status = 200;
		} else {
			body = "POST only\r\n".getBytes("US-ASCII");
			status = 405;
		}
		ex.getRequestBody().readAllBytes();
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.out.println("Usage: PositionServer <port> <file> <lines per answer>");
			return;
		}
		PositionServer ps = new PositionServer(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]));
		System.out.println("PositionServer on port " + ps.getPort() + ", " + ps.lines.size() + " lines, "
				+ ps.n + " per answer");
	}
}
