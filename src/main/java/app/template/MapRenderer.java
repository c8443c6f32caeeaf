/*
 * Gives Renderer two conveniences: rendering a map to a String through a StringWriter, or to a
 * file through a buffered stream.
 */
package app.template;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import app.util.CloseUtils;
import io.FileStreams;

public abstract class MapRenderer implements Renderer {

	public String render(Map<?, ?> data) {
		StringWriter writer = new StringWriter();
		render(data, writer);
		return writer.toString();
	}

	public void render(Map<?, ?> data, File output) {
		BufferedOutputStream out = null;
		try {
			out = FileStreams.getOutputStream(output);
			render(data, out);
		} finally {
			CloseUtils.closeQuietly(out);
		}
	}
}
