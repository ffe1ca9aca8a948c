package beltavel.apps.tips;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class rutinas_comunicacion {

/**
 * Holds the Registro element from the most recent regresa_valores call. It is shared by every
 * request method, so the last call wins. It is null until the first call.
 */
static Element elementoresultado;


/**
 * In milliseconds: 10000 is 10 s.
 */
private static int TIME_OUT=10000; //Valor del tiempo de espera de Respuesta
private static String VERSION="1";
/**
 * Starts as "0", the success code. It reads as success before any request has been made.
 */
static String resultado = "0";
static String codigo = "";
static String descripcion = "";
static String mensaje = "";
/**
 * Sent as the "id" field of every request. It starts empty and is sent as-is.
 */
static String id = "";
	
	/**
	 * Builds a reply shaped like a server response, with resultado 4 and the exception text in
	 * mensaje. regresa_valores then returns false and mensaje explains the failure; codigo -1 makes
	 * the search window return mensaje instead of listing a row. The root name is never checked;
	 * only Registro is looked up. A null message becomes the text "null".
	 */
	private static  String formatea_error(String error){
		return "<InvFis><Registro><resultado>4</resultado><codigo>-1</codigo><descripcion></descripcion><mensaje>" +
				error +"</mensaje></Registro></InvFis>";
	}
	
	
	public static final Document XMLfromString(String xml){
		 
        Document doc = null;
        // A bare "&" becomes a space before parsing, so it no longer breaks the parse. The
        // predefined entities and character references stay, so "a&amp;b" reaches callers as "a&b".
        String texto=xml.replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", " ");

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // No cargar entidades ni DTD externos; si el parser no lo soporta se continua igual
        try {
            // All three setFeature calls share one try, so the first one that throws skips the
            // ones after it. Parsing then goes on with whatever features were already set.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            System.out.println("XML parse error: " + e.getMessage());
        }
        // The "&" replacement above lets no other entity reference reach the parser. This setting
        // and the features above only matter for a DOCTYPE in the input, or if that replacement is
        // removed.
        dbf.setExpandEntityReferences(false);
        try {
 
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(texto));
                doc = db.parse(is); 
 
            } catch (ParserConfigurationException e) {
                System.out.println("XML parse error: " + e.getMessage());
            } catch (SAXException e) {
                System.out.println("Wrong XML file structure: " + e.getMessage());
            } catch (IOException e) {
                System.out.println("I/O exeption: " + e.getMessage());
            }
            // A reply that doesn't parse, or holds no Registro, becomes a resultado 4 reply.
            if(doc==null || doc.getElementsByTagName("Registro").getLength()==0){
                doc=XMLfromString(formatea_error("Wrong XML file structure"));
            }
            return doc;
 
    }
	
	/**
	 * Returns the first direct TEXT_NODE child's value. A null node, an element with no children,
	 * or one holding only CDATA or child elements all give "". Text split around a comment returns
	 * only the first piece.
	 */
	public final static String getElementValue( Node elem ) {
		   Node kid;
		   if( elem != null){
		    	   
		        if (elem.hasChildNodes()){
		      		for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
		               
		        		   if( kid.getNodeType() == Node.TEXT_NODE  ){
		              
		        			   return kid.getNodeValue();
		               }
		           }
		         }
		      }
		      return "";
		   }
	
	/**
	 * getElementsByTagName searches all descendants, so a same-named tag nested deeper also
	 * matches, and the first in document order wins. A missing tag gives "". A null item throws
	 * NullPointerException.
	 */
	public static  String getValue(Element item, String etiqueta) {
        
        return getElementValue( item.getElementsByTagName(etiqueta).item(0) );
     }
		
	/**
	 * Reads from the last stored Registro, so call it after a regresa_valores-based request.
	 * Before any request, elementoresultado is null and this throws NullPointerException.
	 */
	public static String regresa_valor(String Campo) {
		return getValue(elementoresultado, Campo);
	}
	
	public static boolean regresa_valores(String xml) {
		// A body that doesn't parse, or has no Registro element, comes back from XMLfromString as
		// a resultado 4 reply, so this returns false. Only the first Registro in document order is
		// read.
		Element e = (Element)XMLfromString(xml).getElementsByTagName("Registro").item(0);
		resultado=getValue(e, "resultado");
		codigo=getValue(e, "codigo");
		descripcion=getValue(e, "descripcion");
		mensaje=getValue(e, "mensaje");
		elementoresultado=e;
		// Only the exact string "0" counts as success. A missing resultado tag gives "" and
		// therefore false.
		return resultado.equals("0") ;
	}
	
	/**
	 * Returns the raw response XML without parsing it, so the static result fields are left
	 * untouched. showprice is sent as params "1" or "0".
	 */
	public static String postCodAlt(String url, String codigo, boolean showprice){
		int mostrarPrecio = showprice?1:0;
		
	    String xmlresp;
		try {
		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = (TIME_OUT*7);
        // TIME_OUT*7 = 70000 ms, so this call waits up to 70 s for data, against the 10 s used by
        // most other requests. Connecting is still limited to 10 s.
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
			// 2 is only the initial capacity; the list grows to hold all the pairs.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("accion", "getCodAlt"));
	        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
	        nameValuePairs.add(new BasicNameValuePair("id", id));
	        nameValuePairs.add(new BasicNameValuePair("codigo", codigo));
	        nameValuePairs.add(new BasicNameValuePair("params",String.valueOf(mostrarPrecio)));
	        // No charset is passed, so the form is encoded with HttpClient's default form charset
	        // (ISO-8859-1), not UTF-8.
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        
	        HttpResponse response;
			// The HTTP status code is not checked. Any body, including a server error page, is
			// handed on as the response XML.
			response = httpclient.execute(httppost);
			// Decodes using the charset from the response Content-Type, with the library default
			// when none is given. A response without an entity makes this throw
			// IllegalArgumentException, which the catch below turns into a resultado 4 reply.
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
		return xmlresp;
	}
	
	/**
	 * Sends accion getPrecio and parses the reply into the static result fields. Returns true only
	 * when resultado is "0". Transport failures come back as false with the error text in mensaje.
	 */
	public static Boolean postgetPrecio(String url, String codigo) {
	    String xmlresp;
		try {
		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("accion", "getPrecio"));
	        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
	        nameValuePairs.add(new BasicNameValuePair("id", id));
	        nameValuePairs.add(new BasicNameValuePair("codigo", codigo));
	        
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        
	        HttpResponse response;
			response = httpclient.execute(httppost);
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
	    return regresa_valores(xmlresp);
	}
	
	/**
	 * Sends the name with accion Registrar. The result follows the same rules as the other Boolean
	 * requests: true only for resultado "0", details readable through regresa_valor.
	 */
	public static Boolean postRegistrar(String url, String nombre) {
	    String xmlresp;
		try {
    	HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("accion", "Registrar"));
	        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
	        nameValuePairs.add(new BasicNameValuePair("id", id));
	        nameValuePairs.add(new BasicNameValuePair("nombre", nombre));
	        
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        
	        HttpResponse response;
			response = httpclient.execute(httppost);
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
	    return regresa_valores(xmlresp);
    }
	
	/**
	 * Sends every address field, even empty ones. The server receives them by name, so their order
	 * in the list has no effect on the form.
	 */
	public static Boolean postEditEmbarcarA(String url, String numero, String nombre, String direccion,
			String noext, String noint, String colonia, String ciudad, String estado, String codigop, String via) {
						
	    String xmlresp;
		try {
		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				
				nameValuePairs.add(new BasicNameValuePair("accion", "editEmbarcarA"));
		        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
		        nameValuePairs.add(new BasicNameValuePair("id", id));
				nameValuePairs.add(new BasicNameValuePair("numero", numero));
		        nameValuePairs.add(new BasicNameValuePair("nombre", nombre));
		        nameValuePairs.add(new BasicNameValuePair("direccion", direccion));
		        nameValuePairs.add(new BasicNameValuePair("noext", noext));
		        nameValuePairs.add(new BasicNameValuePair("noint", noint));
		        nameValuePairs.add(new BasicNameValuePair("ciudad", ciudad));
		        nameValuePairs.add(new BasicNameValuePair("colonia", colonia));
		        nameValuePairs.add(new BasicNameValuePair("codigop", codigop));
		        nameValuePairs.add(new BasicNameValuePair("estado", estado));
		        nameValuePairs.add(new BasicNameValuePair("via", via));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));		        
				
				HttpResponse response;
				response = httpclient.execute(httppost);			
				xmlresp = EntityUtils.toString(response.getEntity());
		
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
	    return regresa_valores(xmlresp);
	}



	/**
	 * Sends accion getInfoProv for one numero. The fields of the reply stay readable through
	 * regresa_valor until the next request.
	 */
	public static Boolean postgetInfoProv(String url, String numero) {
	    String xmlresp;
		try {
		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				
				nameValuePairs.add(new BasicNameValuePair("accion", "getInfoProv"));
		        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
		        nameValuePairs.add(new BasicNameValuePair("id", id));
				nameValuePairs.add(new BasicNameValuePair("numero", numero));		        
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));		        
				
				HttpResponse response;
				response = httpclient.execute(httppost);			
				xmlresp = EntityUtils.toString(response.getEntity());
		
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
	    return regresa_valores(xmlresp);
	}
	
	/**
	 * Sends accion getInfoCte for one numero. The reply's fields are read afterwards through
	 * regresa_valor.
	 */
	public static Boolean postgetInfoCte(String url, String numero) {
	    String xmlresp;
		try {
		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				
				nameValuePairs.add(new BasicNameValuePair("accion", "getInfoCte"));
		        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
		        nameValuePairs.add(new BasicNameValuePair("id", id));
				nameValuePairs.add(new BasicNameValuePair("numero", numero));		        
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));		        
				
				HttpResponse response;
				response = httpclient.execute(httppost);			
				xmlresp = EntityUtils.toString(response.getEntity());
		
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
	    return regresa_valores(xmlresp);
	}
	
	/**
	 * Takes numero but never sends it; only accion, version and id go out.
	 */
	public static Boolean postgetPermParam(String url, String numero) {
	    String xmlresp;
		try {
		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				
				nameValuePairs.add(new BasicNameValuePair("accion", "getPermParam"));
		        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
		        nameValuePairs.add(new BasicNameValuePair("id", id));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));		        
				
				HttpResponse response;
				response = httpclient.execute(httppost);			
				xmlresp = EntityUtils.toString(response.getEntity());
		
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
	    return regresa_valores(xmlresp);
	}

	/**
	 * Sends the full client record in one request. The result is true only when the server answers
	 * resultado "0".
	 */
	public static Boolean postEditCliente(String url, String numero, String nombre, String direccion, String noext,
			String noint, String colonia, String ciudad, String estado, String codigop, String telefono, String rfc, 
			String curp, String email, String contacto1) {
						
	    String xmlresp;
		try {
		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				
				nameValuePairs.add(new BasicNameValuePair("accion", "editCliente"));
		        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
		        nameValuePairs.add(new BasicNameValuePair("id", id));
				nameValuePairs.add(new BasicNameValuePair("numero", numero));
		        nameValuePairs.add(new BasicNameValuePair("nombre", nombre));
		        nameValuePairs.add(new BasicNameValuePair("direccion", direccion));
		        nameValuePairs.add(new BasicNameValuePair("noext", noext));
		        nameValuePairs.add(new BasicNameValuePair("noint", noint));
		        nameValuePairs.add(new BasicNameValuePair("colonia", colonia));
		        nameValuePairs.add(new BasicNameValuePair("ciudad", ciudad));
		        nameValuePairs.add(new BasicNameValuePair("estado", estado));		        
		        nameValuePairs.add(new BasicNameValuePair("codigop", codigop));
		        nameValuePairs.add(new BasicNameValuePair("telefono", telefono));
		        nameValuePairs.add(new BasicNameValuePair("rfc", rfc));
		        nameValuePairs.add(new BasicNameValuePair("curp", curp));
		        nameValuePairs.add(new BasicNameValuePair("email", email));
		        nameValuePairs.add(new BasicNameValuePair("contacto1", contacto1));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));		        
				
				HttpResponse response;
				response = httpclient.execute(httppost);			
				xmlresp = EntityUtils.toString(response.getEntity());
		
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
	    return regresa_valores(xmlresp);
	}


	/**
	 * Sends accion getInfoArt with codigo and tienda. The article fields are read afterwards
	 * through regresa_valor.
	 */
	public static Boolean postInfoArt(String url, String Tienda, String Codigo) {

	    String xmlresp;
		try {
		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("accion", "getInfoArt"));
	        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
	        nameValuePairs.add(new BasicNameValuePair("id", id));
	        nameValuePairs.add(new BasicNameValuePair("codigo", Codigo));
	        nameValuePairs.add(new BasicNameValuePair("tienda", Tienda));
	        
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        
	        HttpResponse response;
			response = httpclient.execute(httppost);
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
	    return regresa_valores(xmlresp);		
	}

	
	
	/**
	 * Same request shape as postInfoArt, but with accion getInfoChec.
	 */
	public static Boolean postInfoChec(String url, String Tienda, String Codigo) {

		String xmlresp;
		try {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = TIME_OUT;
		HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = TIME_OUT;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(url);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("accion", "getInfoChec"));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("id", id));
			nameValuePairs.add(new BasicNameValuePair("codigo", Codigo));
			nameValuePairs.add(new BasicNameValuePair("tienda", Tienda));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response;
			response = httpclient.execute(httppost);
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp = formatea_error(e.getMessage());
		}

		return regresa_valores(xmlresp);
	}
	
	/**
	 * Sends a whole XML document as one form field. It is URL-encoded by the form entity, so it
	 * needs no escaping here.
	 */
	public static Boolean postEnvioDocVtaRuta(String url, String tienda, String xml) {

		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    // The client and HttpPost are built outside the try. An invalid url makes HttpPost throw
	    // IllegalArgumentException to the caller instead of producing a resultado 4 reply.
	    HttpPost httppost = new HttpPost(url);
	    
	    String xmlresp;
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("accion", "sendDocVtaRuta"));
	        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
	        nameValuePairs.add(new BasicNameValuePair("id", id));	        
	        nameValuePairs.add(new BasicNameValuePair("tienda", tienda));
	        nameValuePairs.add(new BasicNameValuePair("xml", xml));
	        
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        
	        HttpResponse response;
			response = httpclient.execute(httppost);
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
	    return regresa_valores(xmlresp);		
	}
	
	public static Boolean postEnvioDocRecMcia(String url, String tienda, String xml) {

		// Same as postEnvioDocVtaRuta: setup happens outside the try, so an invalid url escapes as
		// an exception.
		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
	    String xmlresp;
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("accion", "sendDocRecMcia"));
	        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
	        nameValuePairs.add(new BasicNameValuePair("id", id));
	        nameValuePairs.add(new BasicNameValuePair("tienda", tienda));
	        nameValuePairs.add(new BasicNameValuePair("xml", xml));
	        
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        
	        HttpResponse response;
			response = httpclient.execute(httppost);
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
	    return regresa_valores(xmlresp);
	}
	
	public static Boolean postRegistroEtiqueta(String url, String Codigo, String Cantidad){
		
		// An invalid url in the HttpPost below throws to the caller, because it is outside the try.
		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
	    String xmlresp;
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("accion", "setLabel"));
	        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
	        nameValuePairs.add(new BasicNameValuePair("id", id));
	        nameValuePairs.add(new BasicNameValuePair("codigo", Codigo));
	        nameValuePairs.add(new BasicNameValuePair("cantidad", Cantidad));
	        
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        
	        HttpResponse response;
			response = httpclient.execute(httppost);
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
	    return regresa_valores(xmlresp);		
	}
	
	public static Boolean postAplicaCambioPrecio(String url, String Codigo, String Precio, String numPrecio){
		
		// HttpPost is built outside the try, so a malformed url throws instead of returning false.
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = TIME_OUT;
		HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = TIME_OUT;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(url);

		String xmlresp;
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The accion value is the same one postConsultaPrecios sends. Only the extra newPrice
			// and number fields set this request apart.
			nameValuePairs.add(new BasicNameValuePair("accion", "getPrices"));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("id", id));
			nameValuePairs.add(new BasicNameValuePair("codigo", Codigo));
			nameValuePairs.add(new BasicNameValuePair("newPrice", Precio));
			nameValuePairs.add(new BasicNameValuePair("number", numPrecio));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response;
			response = httpclient.execute(httppost);
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp = formatea_error(e.getMessage());
		}

		return regresa_valores(xmlresp);
	}
	

	public static Boolean postConsultaPrecios(String url, String Codigo) {
		
		// HttpPost is outside the try, so a malformed url throws to the caller.
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = TIME_OUT;
		HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = TIME_OUT;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(url);

		String xmlresp;
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("accion", "getPrices"));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("id", id));
			nameValuePairs.add(new BasicNameValuePair("codigo", Codigo));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response;
			response = httpclient.execute(httppost);
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp = formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp = formatea_error(e.getMessage());
		}

		return regresa_valores(xmlresp);
	}	

	
	/**
	 * Sends accion getInvFis for one codigo and tienda. The count fields are read afterwards
	 * through regresa_valor.
	 */
	public static Boolean postConsultaInvFis(String url, String Tienda, String Codigo) {
		
	    String xmlresp;
		try {
		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("accion", "getInvFis"));
	        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
	        nameValuePairs.add(new BasicNameValuePair("id", id));	        
	        nameValuePairs.add(new BasicNameValuePair("codigo", Codigo));
	        nameValuePairs.add(new BasicNameValuePair("tienda", Tienda));
	        
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        
	        HttpResponse response;
			response = httpclient.execute(httppost);
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
	    return regresa_valores(xmlresp);
	}
	
	/**
	 * existenciaf is sent as the caller's string, unchanged. Any numeric check is left to the
	 * server's reply.
	 */
	public static Boolean postAplicaInvFis(String url, String Tienda, String Codigo, String Existenciaf) {
		
	    String xmlresp;
		try {
		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("accion", "setInvFis"));
	        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
	        nameValuePairs.add(new BasicNameValuePair("id", id));	        
	        nameValuePairs.add(new BasicNameValuePair("codigo", Codigo));
	        nameValuePairs.add(new BasicNameValuePair("tienda", Tienda));
	        nameValuePairs.add(new BasicNameValuePair("existenciaf", Existenciaf));
	        
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        
	        HttpResponse response;
			response = httpclient.execute(httppost);
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
	    return regresa_valores(xmlresp);
	}
	


	/**
	 * Returns the raw response XML, like postCodAlt, and does not update the static result fields.
	 * showprice is not sent.
	 */
	public static String postConsulta(String url, String sconsulta, boolean showprice){
		
	    String xmlresp;
		try {
		HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = (TIME_OUT*7);
        // 70000 ms read wait (TIME_OUT*7), the same as postCodAlt. Connecting is limited to 10 s.
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httppost = new HttpPost(url);
	    
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("accion", "getConsulta"));
	        nameValuePairs.add(new BasicNameValuePair("version", VERSION));
	        nameValuePairs.add(new BasicNameValuePair("id", id));
	        nameValuePairs.add(new BasicNameValuePair("consulta", sconsulta));
	        
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        
	        HttpResponse response;
			response = httpclient.execute(httppost);
			xmlresp = EntityUtils.toString(response.getEntity());
		} catch (IllegalArgumentException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (ClientProtocolException e) {
			xmlresp=formatea_error(e.getMessage());
		} catch (IOException e) {
			xmlresp=formatea_error(e.getMessage());
		}
		
		return xmlresp;
	}
}
