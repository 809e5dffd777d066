package kr.calnono.nurse.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.calnono.nurse.stubs.Places.Place;

/**
 * Stand-in for the Google Places web API (place/nearbysearch/json and place/details/json) on
 * 127.0.0.1, working on the places of places.tsv. A place's reference is its row number.
 */
public class PlacesServer {

	/** Starts on a free port and returns the base URL that replaces .../maps/api/place/. */
	public static String start() throws IOException {
		final List<Place> places = Places.load();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/nearbysearch/json", ex -> Places.answer(ex, 200, nearby(places, Places.query(ex))));
		server.createContext("/details/json", ex -> Places.answer(ex, 200, details(places, Places.query(ex))));
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The places of the asked types (all if none) within radius metres of location, nearest first. */
	static String nearby(List<Place> places, Map<String, String> q) {
		JSONObject json = new JSONObject();
		try {
			json.put("html_attributions", new JSONArray());
			String[] at = q.containsKey("location") ? q.get("location").split(",") : new String[0];
			if (at.length != 2 || !q.containsKey("radius")) {
				return json.put("status", "INVALID_REQUEST").toString();
			}
			final double lat = Double.parseDouble(at[0]);
			final double lng = Double.parseDouble(at[1]);
			double radius = Double.parseDouble(q.get("radius"));
			List<String> types = q.containsKey("types") ? Arrays.asList(q.get("types").split("\\|")) : null;
			List<Place> found = new ArrayList<>();
			for (Place p : places) {
				if ((types == null || types.contains(p.type))
						&& Places.metres(lat, lng, p.lat, p.lng) <= radius) {
					found.add(p);
				}
			}
			found.sort((a, b) -> Double.compare(Places.metres(lat, lng, a.lat, a.lng),
					Places.metres(lat, lng, b.lat, b.lng)));
			JSONArray results = new JSONArray();
			for (Place p : found) {
				JSONObject r = new JSONObject()
						.put("name", p.name)
						.put("vicinity", p.address)
						.put("reference", String.valueOf(places.indexOf(p)))
						.put("types", new JSONArray().put(p.type))
						.put("geometry", new JSONObject().put("location", new JSONObject().put("lat", p.lat).put("lng", p.lng)));
				if (p.rating != null) {
					r.put("rating", Double.parseDouble(p.rating));
				}
				if (p.open != null) {
					r.put("opening_hours", new JSONObject().put("open_now", Boolean.parseBoolean(p.open)));
				}
				results.put(r);
			}
			return json.put("results", results).put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK").toString();
		} catch (JSONException | NumberFormatException e) {
			return "{\"status\":\"INVALID_REQUEST\"}";
		}
	}

	/** The place of the reference, with formatted_phone_number when it has a phone. */
	static String details(List<Place> places, Map<String, String> q) {
		try {
			int i;
			try {
				i = Integer.parseInt(q.get("reference"));
			} catch (NumberFormatException e) {
				return new JSONObject().put("status", q.containsKey("reference") ? "NOT_FOUND" : "INVALID_REQUEST").toString();
			}
			if (i < 0 || i >= places.size()) {
				return new JSONObject().put("status", "NOT_FOUND").toString();
			}
			Place p = places.get(i);
			JSONObject r = new JSONObject()
					.put("name", p.name)
					.put("vicinity", p.address)
					.put("reference", String.valueOf(i))
					.put("geometry", new JSONObject().put("location", new JSONObject().put("lat", p.lat).put("lng", p.lng)));
			if (p.phone != null) {
				r.put("formatted_phone_number", p.phone);
			}
			return new JSONObject().put("html_attributions", new JSONArray()).put("result", r).put("status", "OK").toString();
		} catch (JSONException e) {
			return "{\"status\":\"UNKNOWN_ERROR\"}";
		}
	}
}
