/*
 * Part of the stand-in backend server: its state, in memory. Each table is a list of JSON records,
 * seeded on first use from data/<table>.json beside this class; files are the pages in pages/, the
 * images in images/ and the images uploaded since the start.
 */
package com.milalio.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** The SMS codes "sent" last, by phone. */
	public final Map<String, String> codes = new HashMap<String, String>();
	private int lastId = 1000;

	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			byte[] seed = resource("data/" + name + ".json");
			if (seed != null) {
				rows.addAll(JSON.parseArray(new String(seed, StandardCharsets.UTF_8), JSONObject.class));
			}
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first record of the table whose field has this value, or null. */
	public JSONObject find(String table, String field, Object value) {
		for (JSONObject row : table(table)) {
			if (value != null && String.valueOf(value).equals(row.getString(field))) {
				return row;
			}
		}
		return null;
	}

	public synchronized String nextId() {
		return String.valueOf(++lastId);
	}

	/** Keeps an uploaded image and returns the path the app turns into its URL. */
	public synchronized String saveImage(byte[] png) {
		String path = "images/upload" + nextId() + ".png";
		uploads.put(path, png);
		return path;
	}

	public synchronized byte[] file(String path) {
		byte[] upload = uploads.get(path);
		if (upload != null) {
			return upload;
		}
		return path.startsWith("images/") ? resource(path) : resource("pages/" + path);
	}

	private static byte[] resource(String name) {
		InputStream in = Store.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
