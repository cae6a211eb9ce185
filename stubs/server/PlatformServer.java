/*
 * Stand-in for the platform's server, which can't be had here: serves json.aspx (getsellertype,
 * UpGoodsInfo, getGoodsNewPrice), upload.aspx and the uploaded pictures on 127.0.0.1, from the
 * data in stubs/server/data.json and the pictures in stubs/upload/, kept in memory.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformServer {

	private final JSONObject data;
	private final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
	private final HttpServer http;

	public PlatformServer() throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
				StandardCharsets.UTF_8));
		for (File file : new File("stubs/upload").listFiles()) {
			pictures.put("/upload/" + file.getName(), Files.readAllBytes(file.toPath()));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/json.aspx", this::json);
		http.createContext("/upload.aspx", this::upload);
		http.createContext("/upload/", this::picture);
		http.start();
	}

	/** The address that Constant.DOWNLOAD points at; json.aspx and upload.aspx lie under it. */
	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public JSONObject seller() {
		return data.getJSONObject("seller");
	}

	public JSONArray goods() {
		return data.getJSONArray("goods");
	}

	public synchronized JSONObject item(String id) {
		return find(goods(), id);
	}

	private static JSONObject find(JSONArray list, String id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.getJSONObject(i).getString("id").equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private synchronized void json(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		JSONArray response = new JSONArray();
		String msg = "OK";
		String fun = String.valueOf(q.get("fun"));
		if (fun.equals("getsellertype")) {
			if (seller().getString("id").equals(q.get("id"))) {
				response = data.getJSONArray("categories");
			}
		} else if (fun.equals("getGoodsNewPrice")) {
			JSONObject item = item(q.get("id"));
			if (item == null) {
				msg = "no such goods";
			} else {
				response.add(new JSONObject().fluentPut("id", item.get("id")).fluentPut("newprice", item.get("newprice")));
			}
		} else if (fun.equals("UpGoodsInfo")) {
			msg = update(q);
		} else {
			reply(exchange, 404, "unknown fun".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONObject body = new JSONObject().fluentPut("meta", new JSONObject().fluentPut("msg", msg))
				.fluentPut("response", response);
		reply(exchange, 200, body.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private String update(Map<String, String> q) {
		JSONObject item = item(q.get("id"));
		if (item == null || !seller().getString("id").equals(q.get("seller_id"))) {
			return "no such goods of this seller";
		}
		JSONObject category = find(data.getJSONArray("categories"), q.get("category_goods_id"));
		if (category == null) {
			return "no such category";
		}
		for (String key : new String[] { "name", "quantity", "description", "img", "support_order",
				"support_deliver", "support_appointment", "category_goods_id" }) {
			item.put(key, q.get(key));
		}
		item.put("goods_name", q.get("name"));
		item.put("price", new BigDecimal(q.get("price")).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		item.put("sname", category.getString("name"));
		return "OK";
	}

	private void upload(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		int start = body.indexOf("\r\n\r\n", body.indexOf(boundary)) + 4;
		int end = body.indexOf("\r\n" + boundary, start);
		String path = "/upload/" + UUID.randomUUID() + ".jpg";
		pictures.put(path, body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
		reply(exchange, 200, path.getBytes(StandardCharsets.UTF_8));
	}

	private void picture(HttpExchange exchange) throws IOException {
		byte[] bytes = pictures.get(exchange.getRequestURI().getPath());
		reply(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
