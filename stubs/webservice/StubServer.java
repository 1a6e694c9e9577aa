/*
 * Stand-in for the web services that the app reads and that no longer exist: the campground search
 * and details service (api.amp.active.com), the weather service (www.google.com/ig/api) and the
 * campground photos (www.reserveamerica.com). One small HTTP server on this machine; the app's
 * HttpURLConnection reaches it as its HTTP proxy (http.proxyHost, http.proxyPort), so each request
 * comes with its absolute URI, and the server answers as the service at that host would, from the
 * data files stubs/data/campgrounds.xml and stubs/data/weather.xml.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StubServer {
	/** How far from the landmark a campground counts as nearby. */
	static final double NEARBY_KM = 200;
	/** The hookup codes of the search, each the least amps that it asks for. */
	static final Map<String, Integer> HOOKUP_AMPS = Map.of("3002", 15, "3003", 20, "3004", 30, "3005", 50);
	/** The yes/no amenities of the search: query parameter and the code that asks for it. */
	static final String[][] AMENITIES = { { "pets", "3010" }, { "sewer", "3007" }, { "waterfront", "3011" }, { "water", "3006" } };
	static final String[] RESULT = { "facilityName", "contractID", "facilityID", "latitude", "longitude", "faciltyPhoto" };
	static final String[] DETAIL = { "description", "drivingDirection", "latitude", "longitude" };
	static final String[] CONDITIONS = { "condition", "temp_c", "humidity", "wind_condition" };
	static final File DATA = new File("stubs/data");

	static HttpServer server;

	/** Serves on 127.0.0.1 at the port that http.proxyPort names, once per JVM. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		} catch (BindException e) {
			return; // another class loader of this JVM serves already
		}
		server.createContext("/", StubServer::handle);
		server.start();
	}

	static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = String.valueOf(uri.getHost()), path = uri.getPath();
		Map<String, String> query = query(uri.getRawQuery());
		byte[] body = null;
		String type = "text/xml";
		try {
			List<Element> campgrounds = elements(read("campgrounds.xml").getDocumentElement(), "campground");
			if (host.equals("api.amp.active.com") && path.equals("/camping/campgrounds")) {
				body = xml(search(campgrounds, query));
			} else if (host.equals("api.amp.active.com") && path.equals("/camping/campground/details")) {
				for (Element c : campgrounds)
					if (c.getAttribute("contractID").equals(query.get("contractCode")) && c.getAttribute("facilityID").equals(query.get("parkId")))
						body = xml(details(c));
				if (body == null && campgrounds.stream().anyMatch(c -> c.getAttribute("contractID").equals(query.get("contractCode"))))
					body = xml(search(List.of(), query)); // a park that the contract doesn't hold: no result
			} else if (host.equals("www.google.com") && path.equals("/ig/api")) {
				body = xml(weather(query.get("weather")));
			} else if (host.equals("www.reserveamerica.com")) {
				body = photo(campgrounds, path);
				type = "image/jpeg";
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	static Document search(List<Element> campgrounds, Map<String, String> query) throws Exception {
		Document out = newDocument();
		Element root = out.createElement("resultset");
		out.appendChild(root);
		for (Element c : campgrounds) {
			if (!matches(c, query))
				continue;
			Element result = out.createElement("result");
			for (String name : RESULT)
				result.setAttribute(name, c.getAttribute(name));
			root.appendChild(result);
		}
		root.setAttribute("count", String.valueOf(root.getChildNodes().getLength()));
		return out;
	}

	static boolean matches(Element c, Map<String, String> query) {
		if (query.containsKey("pname"))
			return c.getAttribute("facilityName").toLowerCase().contains(query.get("pname").toLowerCase());
		if (query.containsKey("landmarkLat"))
			return !c.getAttribute("latitude").isEmpty() && km(c, Double.parseDouble(query.get("landmarkLat")),
					Double.parseDouble(query.get("landmarkLong"))) <= NEARBY_KM;
		if (!c.getAttribute("state").equals(query.get("pstate")))
			return false;
		String siteType = query.get("siteType");
		if (siteType != null && !Arrays.asList(c.getAttribute("siteTypes").split(" ")).contains(siteType))
			return false;
		String hookup = query.get("hookup");
		if (hookup != null && Integer.parseInt(c.getAttribute("amps")) < HOOKUP_AMPS.get(hookup))
			return false;
		for (String[] amenity : AMENITIES)
			if (amenity[1].equals(query.get(amenity[0])) && !c.getAttribute(amenity[0]).equals("yes"))
				return false;
		return true;
	}

	/** Great-circle distance from the campground to a point, in kilometres. */
	static double km(Element c, double lat, double lon) {
		double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(Double.parseDouble(c.getAttribute("latitude")));
		double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(c.getAttribute("longitude")) - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	static Document details(Element c) throws Exception {
		Document out = newDocument();
		Element detail = out.createElement("detailDescription");
		for (String name : DETAIL)
			detail.setAttribute(name, c.getAttribute(name));
		for (Element child : elements(c, "*"))
			detail.appendChild(out.importNode(child, true));
		out.appendChild(detail);
		return out;
	}

	static Document weather(String city) throws Exception {
		Document out = newDocument();
		Element reply = out.createElement("xml_api_reply"), weather = out.createElement("weather");
		out.appendChild(reply).appendChild(weather);
		for (Element known : elements(read("weather.xml").getDocumentElement(), "city")) {
			if (!known.getAttribute("name").equalsIgnoreCase(city))
				continue;
			Element current = out.createElement("current_conditions");
			for (String name : CONDITIONS) {
				Element condition = out.createElement(name);
				condition.setAttribute("data", known.getAttribute(name));
				current.appendChild(condition);
			}
			weather.appendChild(current);
		}
		return out;
	}

	/** A campground's photo (or its 540x360 version) as a plain image of the size its name gives. */
	static byte[] photo(List<Element> campgrounds, String path) throws IOException {
		Matcher size = Pattern.compile("(\\d+)x(\\d+)\\.jpg$").matcher(path);
		String small = path.replace("540x360.jpg", "180x120.jpg");
		boolean known = false;
		for (Element c : campgrounds) {
			known |= c.getAttribute("faciltyPhoto").equals(small);
			for (Element photo : elements(c, "photo"))
				known |= photo.getAttribute("realUrl").equals(small);
		}
		if (!known || !size.find())
			return null;
		BufferedImage image = new BufferedImage(Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(small.hashCode() & 0xffffff));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return query;
	}

	/** The child elements of parent with that tag name, or all of them for "*". */
	static List<Element> elements(Element parent, String tag) {
		List<Element> list = new ArrayList<>();
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element && (tag.equals("*") || child.getNodeName().equals(tag)))
				list.add((Element) child);
		}
		return list;
	}

	static Document read(String name) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DATA, name));
	}

	static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	static byte[] xml(Document document) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		return out.toByteArray();
	}
}
