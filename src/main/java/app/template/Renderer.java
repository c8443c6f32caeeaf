/*
 * Renders a map of data to either a byte stream or a character writer.
 */
package app.template;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

public interface Renderer {

    void render(Map<?,?> _data, OutputStream _out);
    void render(Map<?,?> _data, Writer _writer);

}
