/*
 * Contract for turning a Layout into encoded output, written to a file or to a given stream, or
 * returned as bytes; each method can fail with an I/O or layout error.
 */
package net.lantenia.visualization.display;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import net.lantenia.visualization.layout.Layout;
import net.lantenia.visualization.layout.LayoutException;

public interface Display
{

    void renderToFile(Layout<?> layout, File file) throws IOException, LayoutException;

    void renderToOutputStream(Layout<?> layout, OutputStream outputStream) throws IOException, LayoutException;

    byte[] renderToBytes(Layout<?> layout) throws IOException, LayoutException;

}
