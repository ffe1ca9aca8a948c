/*
 * Calls each public method of rutinas_comunicacion against the test server. It then checks that a
 * refused connection, a page that is not XML and XML without the expected record all give
 * resultado 4. Every call stores its reply in static fields of rutinas_comunicacion, so each value
 * is read right after its call, before the next call overwrites it. Calls also change the server's
 * data, so their order matters.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

/** J18 every public call of rutinas_comunicacion against the server, and a transport failure. */
public class CommTest extends AppTest {

	@Test
	public void everyCallIsAnsweredByTheServer() {
		String url = "http://" + host();
		assertTrue(rutinas_comunicacion.postRegistrar(url, "Caja 9"));
		assertTrue(rutinas_comunicacion.postgetPermParam(url, "1"));
		// The reply carries a codigo that differs from the code that was sent, and the test reads
		// it from the codigo field.
		assertTrue(rutinas_comunicacion.postgetPrecio(url, "27501055300079"));
		assertEquals("7501055300075", rutinas_comunicacion.codigo);
		assertEquals("6", rutinas_comunicacion.regresa_valor("mult"));
		assertEquals("60", rutinas_comunicacion.regresa_valor("precio1"));
		assertTrue(rutinas_comunicacion.postInfoArt(url, "-1", "7501055300075"));
		assertEquals("6", rutinas_comunicacion.regresa_valor("precio5"));
		assertTrue(rutinas_comunicacion.postConsultaInvFis(url, "2", "7501055300075"));
		assertTrue(rutinas_comunicacion.postAplicaInvFis(url, "2", "7501055300075", "90"));
		// The same price change is accepted with the last argument 5 and refused with 6; precio5
		// in the next query shows the accepted change.
		assertTrue(rutinas_comunicacion.postAplicaCambioPrecio(url, "7501000111206", "10", "5"));
		assertFalse(rutinas_comunicacion.postAplicaCambioPrecio(url, "7501000111206", "10", "6"));
		assertTrue(rutinas_comunicacion.postConsultaPrecios(url, "7501000111206"));
		assertEquals("10", rutinas_comunicacion.regresa_valor("precio5"));
		assertTrue(rutinas_comunicacion.postRegistroEtiqueta(url, "7501000111206", "2"));
		assertTrue(rutinas_comunicacion.postInfoChec(url, "2", "7501055300075"));
		assertEquals("96", rutinas_comunicacion.regresa_valor("existencia"));
		assertTrue(rutinas_comunicacion.postgetInfoProv(url, "2"));
		assertEquals("DISTRIBUIDORA DE ABARROTES SUR", rutinas_comunicacion.regresa_valor("nombre"));
		assertTrue(rutinas_comunicacion.postEditEmbarcarA(url, "3", "BODEGA", "CALLE 5", "1", "", "CENTRO",
				"MONTERREY", "NUEVO LEON", "64000", "RUTA 2"));
		// The number 999 with empty fields is refused.
		assertFalse(rutinas_comunicacion.postEditEmbarcarA(url, "999", "", "", "", "", "", "", "", "", ""));
		assertTrue(rutinas_comunicacion.postEditCliente(url, "3", "MISCELANEA LA ESQUINA", "CALLE MORELOS", "7", "",
				"INDEPENDENCIA", "MONTERREY", "NUEVO LEON", "64720", "8187654321", "", "", "", "JOSE"));
		assertTrue(rutinas_comunicacion.postgetInfoCte(url, "3"));
		assertEquals("8187654321", rutinas_comunicacion.regresa_valor("telefono"));
		assertEquals("2", rutinas_comunicacion.regresa_valor("nivelprecio"));
		// The 4 received units show up in the raw query below, so this send must come before that
		// query.
		assertTrue(rutinas_comunicacion.postEnvioDocRecMcia(url, "2",
				"<RecMcia><proveedor>2</proveedor><Partida><codigo>7501000111206</codigo><cantidad>4</cantidad><mult>1</mult></Partida></RecMcia>"));
		// A document with no Partida is refused, and the reason is left in mensaje.
		assertFalse(rutinas_comunicacion.postEnvioDocVtaRuta(url, "2", "<VtaRuta><cliente>1</cliente></VtaRuta>"));
		assertEquals("The document has no items", rutinas_comunicacion.mensaje);
		// postConsulta returns the reply as a string of XML, which is checked here with contains.
		assertTrue(rutinas_comunicacion.postConsulta(url, "Select existencia from inve2 where codigo = '7501000111206'", true)
				.contains("<existencia>4</existencia>"));
		assertTrue(rutinas_comunicacion.postCodAlt(url, "756774024857", false).contains("<codalt>1756774024854</codalt><unidad>CAJA</unidad><mult>12</mult><prec_x_mr>"));
	}

	@Test
	public void aTransportFailureOrAPageThatIsNoReplyBecomesResultado4WithAMessage() throws Exception {
		// Binding port 0 and then closing the socket leaves a local port with nothing listening,
		// so the connection is refused.
		ServerSocket closed = new ServerSocket(0);
		String url = "http://127.0.0.1:" + closed.getLocalPort();
		closed.close();
		assertFalse(rutinas_comunicacion.postgetInfoCte(url, "1"));
		assertEquals("4", rutinas_comunicacion.resultado);
		assertTrue(rutinas_comunicacion.mensaje, rutinas_comunicacion.mensaje.contains("refused"));
		// On a transport failure postConsulta still returns XML, with resultado 4 inside, instead
		// of throwing.
		assertTrue(rutinas_comunicacion.postConsulta(url, "Select 1", false).contains("<resultado>4</resultado>"));
		HttpServer pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Answers status 500 with an HTML body on /xml; every other path gets the server's 404
		// page.
		pages.createContext("/xml", ex -> {
			ex.sendResponseHeaders(500, 0);
			ex.getResponseBody().write("<h1>Server Error</h1>".getBytes());
			ex.close();
		});
		pages.start();
		url = "http://127.0.0.1:" + pages.getAddress().getPort();
		// The JDK's own 404 page is no XML; the other page is XML with no Registro.
		for (String page : new String[] {url, url + "/xml"}) {
			assertFalse(rutinas_comunicacion.postgetInfoCte(page, "1"));
			assertEquals("4", rutinas_comunicacion.resultado);
			assertEquals("Wrong XML file structure", rutinas_comunicacion.mensaje);
		}
		// Stopped with no delay, since nothing else uses it.
		pages.stop(0);
	}
}
