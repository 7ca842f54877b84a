/*
 * Opens and configures a serial port in the constructor and leaves only its output stream, in a
 * public field, for callers to write to. The SerialPort object itself is not kept. If the port
 * cannot be opened, a message is printed and the field stays null, so callers must check it before
 * writing.
 */
package no.norvanex.tools.communication;

import java.io.OutputStream;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;

/**
 * Opens a serial port through jSerialComm and gives its output stream. A port name without a
 * slash, such as COM2, is opened as /dev/COM2; a path opens that device (or pseudo-terminal).
 */
public class Rs232Talker {

	public OutputStream serialPortOutputStream;

	/**
	 * No port is opened; serialPortOutputStream stays null.
	 */
	public Rs232Talker() {
	}

	/**
	 * Opens the port with the given line settings; stopBits and parity take jSerialComm's values
	 * (1 = one stop bit, 0 = no parity). The listener, when given, gets the port's events.
	 */
	public Rs232Talker(String port, int baud, int dataBits, int stopBits, int parity, int timeoutMs, SerialPortDataListener listener) {
		SerialPort serialPort = SerialPort.getCommPort(port);
		serialPort.setComPortParameters(baud, dataBits, stopBits, parity);
		// Semi-blocking reads return as soon as any byte has come. Blocking writes wait up to
		// timeoutMs for the data to go out.
		serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, timeoutMs, timeoutMs);
		if (serialPort.openPort()) {
			if (listener != null) {
				serialPort.addDataListener(listener);
			}
			serialPortOutputStream = serialPort.getOutputStream();
		} else {
			System.out.println("Could not open serial port " + port);
		}
	}
}
