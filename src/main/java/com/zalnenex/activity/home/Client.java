/*
 * Reads one line from standard input, sends it once to the host and port named by the coach.host
 * and coach.push.port system properties or their defaults, then closes the socket; any error,
 * including end of input, is printed.
 */
package com.zalnenex.activity.home;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.Socket;

public class Client {
	public static void main(String args[]) {

		try {
			Socket client = new Socket(System.getProperty("coach.host", "203.0.113.10"), Integer.getInteger("coach.push.port", 9123));
			BufferedReader sin = new BufferedReader(new InputStreamReader(
					System.in));
			DataOutputStream os = new DataOutputStream(client.getOutputStream());
			String readline;
			readline = sin.readLine();

			System.out.println("Client:" + readline);
			byte[] bytes = readline.getBytes();
			// Frame is a big-endian two-byte length, then the line's bytes in the platform default
			// charset.
			os.writeShort(bytes.length);
			os.write(bytes);
			os.flush();
			os.close();
			client.close();
		} catch (Exception e) {
			System.out.println("Error" + e);
		}
	}
}
