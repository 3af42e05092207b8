package cn.ralmero.appsoft.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example in an embedded Jetty: the HTML of the grid, pager and panel tags on its devices page.
 */
public class ExampleTest {

	static Server server;
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext app = new WebAppContext("src/main/webapp", "/");
		app.setParentLoaderPriority(true);
		// the TLDs of the framework and Struts jars
		app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/framework-[^/]*\\.jar$|.*/struts2-core-[^/]*\\.jar$");
		app.setConfigurations(new Configuration[] { new AnnotationConfiguration(), new WebInfConfiguration(), new WebXmlConfiguration(),
				new MetaInfConfiguration(), new JettyWebXmlConfiguration() });
		server.setHandler(app);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static HttpURLConnection get(String path, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setInstanceFollowRedirects(false);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		return c;
	}

	private static String text(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	private static int count(String html, String regex) {
		Matcher m = Pattern.compile(regex).matcher(html);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

	@Test
	public void gridPagerAndPanelRenderTheDevicesPage() throws Exception {
		HttpURLConnection login = get("/login.action?account=operator", null);
		assertEquals(302, login.getResponseCode());
		String cookie = login.getHeaderField("Set-Cookie").split(";")[0];

		String html = text(get("/devices.action", cookie));
		assertTrue(html, html.contains("<div class=\"panel-title\">Devices</div>"));
		assertTrue(html, html.contains("<div class=\"grid-title\">Devices of operator</div>"));
		assertEquals(5, count(html, "<th style=[^>]*data-field="));
		assertEquals(1, count(html, "grid-select-all"));
		// one row per item of the page (4 of 5), each with its select box, then a summary row per group
		assertEquals(4, count(html, "name=\"selectedIds\""));
		assertTrue(html, html.contains(">Induced draft fan</td>"));
		// the Id column is hidden and the kind mapped in every row, not only in the first
		assertEquals(6, count(html, "<td style=\"[^\"]*display:none"));
		assertEquals(2, count(html, ">Fan</td>"));
		assertEquals(2, count(html, ">Pump</td>"));
		// each group's sum carries its cell's prefix once, before the value
		assertTrue(html, html.contains(">= 3050.0</td>"));
		assertTrue(html, html.contains(">= 500.0</td>"));
		assertEquals(2, count(html, "colspan=\"2\">Total</td>"));
		assertTrue(html, html.contains("<span class=\"pager-current\">1</span>"));
		assertTrue(html, html.contains("<a href=\"/devices.action?page=2&amp;pageSize=4\">2</a>"));
	}
}
