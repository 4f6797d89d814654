/*
 * Renders a Layout as a one-page PDF through iText, with the page sized to the layout bounds plus
 * the margin on every side. File and byte output both go through renderToOutputStream. That method
 * lays the layout out if needed and opens the document. It then draws the layout through a
 * PdfGraphics2D shifted by the margin, lets the postProcessGraphics2d hook draw in page
 * coordinates, and finally closes the document. The margin is the only state.
 */
package net.lantenia.visualization.display;

import com.itextpdf.awt.DefaultFontMapper;
import com.itextpdf.awt.PdfGraphics2D;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.lantenia.visualization.layout.Layout;
import net.lantenia.visualization.layout.LayoutException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;

public class PdfDisplay implements Display
{

    private float margin = 0;


    @Override
    public void renderToOutputStream(Layout<?> layout, OutputStream outputStream) throws IOException, LayoutException
    {
        if (!layout.isLayouted()) {
            layout.layout();
        }

        final Rectangle2D layoutBounds = layout.getBounds();
        // Width and height are rounded up before the margins are added. For example, width 100.3
        // with margin 5 gives 101 + 10 = 111 units.
        final Rectangle bounds =
            new Rectangle((float) Math.ceil(layoutBounds.getWidth()) + 2 * this.margin,
                (float) Math.ceil(layoutBounds.getHeight()) + 2 * this.margin);
        Document document = new Document(bounds);
        final PdfContentByte content;
        // iText's DocumentException is wrapped in an IOException, so callers only see the
        // exceptions the Display interface declares.
        try {
            PdfWriter writer = PdfWriter.getInstance(document, outputStream);
            document.open();
            content = writer.getDirectContent();

        } catch (DocumentException e) {
            throw new IOException(e);
        }
        // The graphics area matches the page exactly, and DefaultFontMapper maps AWT fonts to PDF
        // fonts.
        final Graphics2D g2d =
            new PdfGraphics2D(content, bounds.getWidth(), bounds.getHeight(), new DefaultFontMapper());

        final AffineTransform original = g2d.getTransform();
        // Moves the layout's top-left corner to (margin, margin). For example, bounds x = -20 with
        // margin 5 translates by 25.
        final AffineTransform center =
            AffineTransform.getTranslateInstance(-layoutBounds.getX() + this.margin,
                -layoutBounds.getY() + this.margin);
        g2d.transform(center);

        /* Render to the graphics instance */
        layout.render(g2d);

        // The transform is restored so the hook receives plain page coordinates that match the
        // bounds it is given.
        g2d.setTransform(original);

        this.postProcessGraphics2d(g2d, bounds);

        // The graphics are disposed before the document is closed, so drawing is complete before
        // the PDF is finished.
        g2d.dispose();

        document.close();
    }

    /**
     * Do additional steps to do after rendering finished (e.g. overlay branding).
     *
     * @param g2d The current graphics context.
     * @param bounds The bounds of the pdf.
     */
    protected void postProcessGraphics2d(final Graphics2D g2d, final Rectangle bounds)
    {
        // nothing to do.
    }


    @Override
    public void renderToFile(Layout<?> layout, File file) throws IOException, LayoutException
    {
        // The stream is opened here and always closed quietly, even when rendering throws, so any
        // error raised while closing is swallowed.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            this.renderToOutputStream(layout, fos);

        } finally {
            IOUtils.closeQuietly(fos);
        }
    }


    @Override
    public byte[] renderToBytes(Layout<?> layout) throws IOException, LayoutException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            this.renderToOutputStream(layout, bos);

        } finally {
            IOUtils.closeQuietly(bos);
        }

        // Reading the bytes after close still works, because closing a ByteArrayOutputStream has
        // no effect on its buffer.
        return bos.toByteArray();
    }


    public float getMargin()
    {
        return this.margin;
    }


    /**
     * Returns this for chaining; the value is added on each side of the page.
     */
    public PdfDisplay setMargin(float margin)
    {
        this.margin = margin;
        return this;
    }
}
