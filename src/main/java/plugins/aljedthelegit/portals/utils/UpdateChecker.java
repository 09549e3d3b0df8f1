package plugins.aljedthelegit.portals.utils;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import plugins.aljedthelegit.portals.Main;

public class UpdateChecker {

	private Main plugin;
	private String url;

	public UpdateChecker(Main plugin, String url) {
		this.plugin = plugin;
		this.url = url;
	}

	/**
	 * Reads the files feed, whose first item is the newest file and whose title ends with its
	 * version; true when that is not the running version. A feed that can't be read means false.
	 */
	public boolean updateNeeded() {
		try (InputStream input = new URL(url).openStream()) {
			Element newest = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getElementsByTagName("item").item(0);
			String title = newest.getElementsByTagName("title").item(0).getTextContent().trim();
			// A title ending "Portal v1.0" gives "1.0": its last word, without one leading v. It
			// must then equal the plug-in version exactly.
			String version = title.substring(title.lastIndexOf(' ') + 1).replaceFirst("^v", "");
			return !version.equals(plugin.getDescription().getVersion());
		} catch (Exception e) {
			return false;
		}
	}
}
