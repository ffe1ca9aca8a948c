/*
 * Stand-in for the store's TIPS server, which can't be had here: a small working replacement
 * for tests and tries. A JDK HttpServer on 127.0.0.1 takes the app's form POSTs and answers each
 * accion with XML computed from an in-memory H2 database built from stubs/schema.sql and
 * stubs/seed.sql. Start it from the project root (port argument, default 6002):
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.TipsServer -Dexec.args=6002
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TipsServer implements HttpHandler {
	final Connection db;

	TipsServer(Connection db) {
		this.db = db;
	}

	/** Starts a server with a fresh database; port 0 takes a free one. */
	public static HttpServer start(int port) throws Exception {
		Connection db = DriverManager.getConnection("jdbc:h2:mem:tips" + System.nanoTime());
		try (Statement st = db.createStatement()) {
			st.execute("RUNSCRIPT FROM 'stubs/schema.sql'");
			st.execute("RUNSCRIPT FROM 'stubs/seed.sql'");
		}
		db.setAutoCommit(false);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new TipsServer(db));
		http.start();
		return http;
	}

	public static void main(String[] args) throws Exception {
		HttpServer http = start(args.length > 0 ? Integer.parseInt(args[0]) : 6002);
		System.out.println("TIPS stand-in server on 127.0.0.1:" + http.getAddress().getPort());
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		// The app's form entity has no charset, so it comes in ISO-8859-1.
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(URLDecoder.decode(kv[0], StandardCharsets.ISO_8859_1),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1) : "");
		}
		String reply;
		try {
			reply = answer(p.getOrDefault("accion", ""), p);
			db.commit();
		} catch (Exception e) {
			try {
				db.rollback();
			} catch (SQLException ignored) {
			}
			reply = fail(String.valueOf(e.getMessage()));
		}
		byte[] body = ("<TIPS>" + reply + "</TIPS>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	String answer(String accion, Map<String, String> p) throws Exception {
		String codigo = p.get("codigo"), numero = p.get("numero"), tienda = p.get("tienda");
		Map<String, String> r;
		switch (accion) {
		case "Registrar":
			if (p.getOrDefault("nombre", "").trim().isEmpty()) {
				return fail("Type a name for this device");
			}
			update("MERGE INTO dispositivos KEY (id) VALUES (?, ?)", p.get("id"), p.get("nombre"));
			return ok(p.get("id"), p.get("nombre"), "Device " + p.get("id") + " registered as " + p.get("nombre"), null);
		case "getPermParam":
			r = row("SELECT nombre FROM dispositivos WHERE id = ?", p.get("id"));
			return r == null ? fail("This device is not registered") : ok("1", r.get("nombre"), "Settings granted", r);
		case "getPrecio":
		case "getInfoArt":
			r = row("SELECT * FROM articulos WHERE codsol = ?", codigo);
			return r == null ? notFound(codigo) : ok(r.get("codigo"), r.get("descripcion"), "", r);
		case "getInfoChec":
		case "getInvFis":
			r = row("SELECT a.*, COALESCE(i.existencia, 0) AS existencia, COALESCE(i.exisfis, 0) AS exisfis"
					+ " FROM articulos a LEFT JOIN inventario i ON i.codigo = a.codigo AND i.tienda = ? WHERE a.codsol = ?",
					tienda, codigo);
			return r == null ? notFound(codigo) : ok(r.get("codigo"), r.get("descripcion"), "", r);
		case "setInvFis":
			r = row("SELECT * FROM articulos WHERE codsol = ?", codigo);
			if (r == null) {
				return notFound(codigo);
			}
			BigDecimal count = new BigDecimal(p.get("existenciaf").trim()).multiply(new BigDecimal(r.get("mult")));
			update("MERGE INTO inventario (tienda, codigo, exisfis) KEY (tienda, codigo) VALUES (?, ?, ?)",
					tienda, r.get("codigo"), count);
			return ok(r.get("codigo"), r.get("descripcion"), "Count of " + r.get("descripcion") + " stored: " + plain(count), null);
		case "getPrices":
			r = row("SELECT * FROM articulos WHERE codsol = ?", codigo);
			if (r == null) {
				return notFound(codigo);
			}
			String mensaje = "";
			if (p.containsKey("newPrice")) {
				int number = Integer.parseInt(p.get("number"));
				if (number < 1 || number > 5) {
					return fail("There is no price " + number);
				}
				BigDecimal price = new BigDecimal(p.get("newPrice").trim())
						.divide(new BigDecimal(r.get("mult")), 2, RoundingMode.HALF_UP);
				update("UPDATE mnlus SET precio" + number + " = ? WHERE codigo = ?", price, r.get("codigo"));
				r = row("SELECT * FROM articulos WHERE codsol = ?", codigo);
				mensaje = "Price " + number + " of " + r.get("descripcion") + " is " + r.get("precio" + number);
			}
			return ok(r.get("codigo"), r.get("descripcion"), mensaje, r);
		case "setLabel":
			r = row("SELECT * FROM articulos WHERE codsol = ?", codigo);
			if (r == null) {
				return notFound(codigo);
			}
			update("INSERT INTO etiquetas VALUES (?, ?)", r.get("codigo"), Integer.parseInt(p.get("cantidad")));
			return ok(codigo, r.get("descripcion"), "Label request recorded for " + r.get("descripcion"), null);
		case "getInfoCte":
			r = row("SELECT * FROM Clientes WHERE CAST(Numero AS VARCHAR) = ?", numero);
			return r == null ? fail("Customer " + numero + " not found") : ok(numero, r.get("nombre"), "", r);
		case "getInfoProv":
			r = row("SELECT * FROM Proveedores WHERE CAST(Numero AS VARCHAR) = ?", numero);
			return r == null ? fail("Supplier " + numero + " not found") : ok(numero, r.get("nombre"), "", r);
		case "editCliente":
			return editCliente(p);
		case "editEmbarcarA":
			if (row("SELECT Numero FROM Clientes WHERE CAST(Numero AS VARCHAR) = ?", numero) == null) {
				return fail("Customer " + numero + " not found");
			}
			update("MERGE INTO EmbarcarA KEY (numero) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Integer.parseInt(numero),
					p.get("nombre"), p.get("direccion"), p.get("noext"), p.get("noint"), p.get("colonia"),
					p.get("ciudad"), p.get("estado"), p.get("codigop"), p.get("via"));
			return ok(numero, p.get("nombre"), "Ship-to address of customer " + numero + " saved", null);
		case "sendDocRecMcia":
			return document(p.get("xml"), tienda, "proveedor", "Proveedores", "Supplier", 1, "Reception");
		case "sendDocVtaRuta":
			return document(p.get("xml"), tienda, "cliente", "Clientes", "Customer", -1, "Sale");
		case "getConsulta":
			return rows(p.get("consulta"));
		case "getCodAlt":
			String precio = "1".equals(p.get("params")) ? "m.precio1 * a.mult AS precio, " : "";
			PreparedStatement st = db.prepareStatement("SELECT a.codalt, a.unidad, a.mult, " + precio
					+ "m.precio2 * a.mult AS prec_x_mr FROM codalt a JOIN mnlus m ON m.codigo = a.codigo WHERE a.codigo = ?");
			st.setString(1, codigo);
			return registros(st.executeQuery(), "Item " + codigo + " has no other presentations");
		default:
			return fail("Unknown accion " + accion);
		}
	}

	String editCliente(Map<String, String> p) throws SQLException {
		String numero = p.get("numero");
		if (p.getOrDefault("nombre", "").trim().isEmpty()) {
			return fail("The customer needs a name");
		}
		String[] fields = {"nombre", "direccion", "noext", "noint", "colonia", "ciudad", "estado", "codigop",
				"telefono", "rfc", "curp", "email", "contacto1"};
		Object[] values = new Object[fields.length + 1];
		for (int i = 0; i < fields.length; i++) {
			values[i] = p.get(fields[i]);
		}
		String columns = "Nombre, direccion, num_ext, num_int, colonia, ciudad, estado, codigopostal, telefono, rfc, curp, email, contacto1";
		if ("-1".equals(numero)) {
			PreparedStatement st = db.prepareStatement("INSERT INTO Clientes (" + columns + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					Statement.RETURN_GENERATED_KEYS);
			bind(st, Arrays.copyOf(values, fields.length));
			st.executeUpdate();
			ResultSet keys = st.getGeneratedKeys();
			keys.next();
			numero = keys.getString(1);
		} else {
			values[fields.length] = numero;
			if (update("UPDATE Clientes SET (" + columns + ") = (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) WHERE CAST(Numero AS VARCHAR) = ?",
					values) == 0) {
				return fail("Customer " + numero + " not found");
			}
		}
		return ok(numero, p.get("nombre"), "Customer " + numero + " saved", null);
	}

	/** Stores a reception (sign 1) or a sale (sign -1): each item's quantity times its multiple. */
	String document(String xml, String tienda, String partyTag, String partyTable, String partyName, int sign, String what) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		String party = text(doc.getDocumentElement(), partyTag);
		if (row("SELECT Numero FROM " + partyTable + " WHERE CAST(Numero AS VARCHAR) = ?", party) == null) {
			return fail(partyName + " " + party + " not found");
		}
		NodeList partidas = doc.getElementsByTagName("Partida");
		if (partidas.getLength() == 0) {
			return fail("The document has no items");
		}
		for (int i = 0; i < partidas.getLength(); i++) {
			Element partida = (Element) partidas.item(i);
			Map<String, String> r = row("SELECT codigo FROM articulos WHERE codsol = ?", text(partida, "codigo"));
			if (r == null) {
				return notFound(text(partida, "codigo"));
			}
			BigDecimal units = new BigDecimal(text(partida, "cantidad").trim())
					.multiply(new BigDecimal(text(partida, "mult").trim())).multiply(BigDecimal.valueOf(sign));
			if (update("UPDATE inventario SET existencia = existencia + ? WHERE tienda = ? AND codigo = ?",
					units, tienda, r.get("codigo")) == 0) {
				update("INSERT INTO inventario (tienda, codigo, existencia) VALUES (?, ?, ?)", tienda, r.get("codigo"), units);
			}
		}
		return ok(party, "", what + " of " + partidas.getLength() + " items stored in store " + tienda, null);
	}

	/** Runs the app's own search SQL: one Registro a row. */
	String rows(String sql) {
		try {
			return registros(db.createStatement().executeQuery(sql), "Nothing matches the search");
		} catch (SQLException e) {
			return "<Registro><codigo>-1</codigo><mensaje>" + clean(e.getMessage()) + "</mensaje></Registro>";
		}
	}

	String registros(ResultSet rs, String none) throws SQLException {
		StringBuilder out = new StringBuilder();
		for (Map<String, String> r : read(rs)) {
			out.append("<Registro>").append(elements(r)).append("</Registro>");
		}
		return out.length() > 0 ? out.toString() : "<Registro><codigo>-1</codigo><mensaje>" + none + "</mensaje></Registro>";
	}

	Map<String, String> row(String sql, Object... args) throws SQLException {
		PreparedStatement st = db.prepareStatement(sql);
		bind(st, args);
		List<Map<String, String>> all = read(st.executeQuery());
		return all.isEmpty() ? null : all.get(0);
	}

	int update(String sql, Object... args) throws SQLException {
		PreparedStatement st = db.prepareStatement(sql);
		bind(st, args);
		return st.executeUpdate();
	}

	static void bind(PreparedStatement st, Object[] args) throws SQLException {
		for (int i = 0; i < args.length; i++) {
			st.setObject(i + 1, args[i]);
		}
	}

	static List<Map<String, String>> read(ResultSet rs) throws SQLException {
		List<Map<String, String>> all = new ArrayList<Map<String, String>>();
		ResultSetMetaData md = rs.getMetaData();
		while (rs.next()) {
			Map<String, String> r = new LinkedHashMap<String, String>();
			for (int c = 1; c <= md.getColumnCount(); c++) {
				Object v = rs.getObject(c);
				r.put(md.getColumnLabel(c).toLowerCase(), v instanceof BigDecimal ? plain((BigDecimal) v) : v == null ? "" : v.toString());
			}
			all.add(r);
		}
		return all;
	}

	static String plain(BigDecimal v) {
		return v.stripTrailingZeros().toPlainString();
	}

	static String text(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent();
	}

	/** Escapes text for the XML reply. */
	static String clean(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	static String elements(Map<String, String> values) {
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, String> v : values.entrySet()) {
			out.append("<" + v.getKey() + ">" + clean(v.getValue()) + "</" + v.getKey() + ">");
		}
		return out.toString();
	}

	static String ok(String codigo, String descripcion, String mensaje, Map<String, String> extra) {
		Map<String, String> head = new LinkedHashMap<String, String>();
		head.put("resultado", "0");
		head.put("codigo", codigo);
		head.put("descripcion", descripcion);
		head.put("mensaje", mensaje);
		if (extra != null) {
			extra.keySet().removeAll(head.keySet());
			head.putAll(extra);
		}
		return "<Registro>" + elements(head) + "</Registro>";
	}

	static String fail(String mensaje) {
		return "<Registro><resultado>1</resultado><codigo>0</codigo><descripcion></descripcion><mensaje>"
				+ clean(mensaje) + "</mensaje></Registro>";
	}

	static String notFound(String codigo) {
		return fail("Item " + codigo + " not found");
	}
}
