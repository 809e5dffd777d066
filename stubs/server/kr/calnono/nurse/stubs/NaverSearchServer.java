package kr.calnono.nurse.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.calnono.nurse.stubs.Places.Place;

/**
 * Stand-in for the Naver local search API (v1/search/local.json) on 127.0.0.1, working on the
 * places of places.tsv: the places whose name or category holds the query, at most display of
 * them, mapx/mapy as WGS84 degrees x 10^7.
 */
public class NaverSearchServer {

	/** Starts on a free port and returns the base URL that replaces the search host root. */
	public static String start() throws IOException {
		final List<Place> places = Places.load();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/v1/search/local.json", ex -> {
			String json = search(places, Places.query(ex));
			Places.answer(ex, json.contains("errorCode") ? 400 : 200, json);
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	static String search(List<Place> places, Map<String, String> q) {
		try {
			String word = q.get("query");
			if (word == null || word.trim().isEmpty()) {
				return new JSONObject().put("errorCode", "SE01").put("errorMessage", "Incorrect query request").toString();
			}
			int display = q.containsKey("display") ? Integer.parseInt(q.get("display")) : 1;
			JSONArray items = new JSONArray();
			int total = 0;
			for (Place p : places) {
				if (p.name.contains(word.trim()) || p.category.contains(word.trim())) {
					total++;
					if (items.length() < display) {
						items.put(new JSONObject()
								.put("title", p.name)
								.put("category", p.category)
								.put("address", p.address)
								.put("telephone", p.phone == null ? "" : p.phone)
								.put("mapx", String.valueOf(Math.round(p.lng * 1e7)))
								.put("mapy", String.valueOf(Math.round(p.lat * 1e7))));
					}
				}
			}
			return new JSONObject().put("total", total).put("start", 1).put("display", items.length())
					.put("items", items).toString();
		} catch (JSONException | NumberFormatException e) {
			return "{\"errorCode\":\"SE02\",\"errorMessage\":\"Invalid display value\"}";
		}
	}
}
