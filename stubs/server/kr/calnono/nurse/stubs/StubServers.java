package kr.calnono.nurse.stubs;

import java.io.IOException;

/**
 * Starts the stand-in Places and Naver search servers once and points the app at them through
 * the system properties nurse.places.url and nurse.nsearch.url (read by the app's Model).
 */
public class StubServers {
	private static boolean started;

	public static synchronized void start() throws IOException {
		if (!started) {
			System.setProperty("nurse.places.url", PlacesServer.start());
			System.setProperty("nurse.nsearch.url", NaverSearchServer.start());
			started = true;
		}
	}
}
