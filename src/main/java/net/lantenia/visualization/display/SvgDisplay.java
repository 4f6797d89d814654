/*
 * Renders a Layout as an SVG document with Batik. render lays the layout out if needed, builds an
 * SVG-namespace DOM, sizes the canvas to the bounds plus margins, and draws the layout translated
 * by the margin. It returns the graphics object, which renderToOutputStream serializes as UTF-8.
 * File and byte output both delegate to that stream method. The margin is the only state.
 */
package net.lantenia.visualization.display;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import net.lantenia.visualization.layout.Layout;
import net.lantenia.visualization.layout.LayoutException;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class SvgDisplay implements Display
{

    private float margin = 0;


    @Override
    public void renderToFile(Layout<?> layout, File file) throws IOException, LayoutException
    {
        // The file stream is always closed quietly, even when rendering fails, so any error raised
        // while closing is swallowed.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            this.renderToOutputStream(layout, fos);
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }


    @Override
    public void renderToOutputStream(Layout<?> layout, OutputStream outputStream)
        throws IOException, LayoutException
    {
        SVGGraphics2D svgGraphics2D = this.render(layout);
        Writer out = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
        // Passing false writes styling as separate XML attributes instead of CSS style attributes.
        svgGraphics2D.stream(out, false);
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

        // The buffer can still be read after close, because closing a ByteArrayOutputStream has no
        // effect.
        return bos.toByteArray();
    }


    public SVGGraphics2D render(Layout<?> layout) throws LayoutException
    {
        if (!layout.isLayouted()) {
            layout.layout();
        }

        DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
        String svgNS = "http://www.w3.org/2000/svg";
        Document document = domImpl.createDocument(svgNS, "svg", null);
        SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(document);

        Rectangle2D layoutBounds = layout.getBounds();
        // The true argument makes Batik draw text as shapes rather than SVG text elements.
        SVGGraphics2D g2d = new SVGGraphics2D(ctx, true);
        // Rounding here happens after the margins are added, unlike the PDF output. For example,
        // width 100.3 with margin 5 gives ceil(110.3) = 111.
        g2d.setSVGCanvasSize(new Dimension(
            (int) Math.ceil(layoutBounds.getWidth() + 2 * this.margin),
            (int) Math.ceil(layoutBounds.getHeight() + 2 * this.margin)
        ));

        final AffineTransform original = g2d.getTransform();
        // Places the layout's top-left corner at (margin, margin) on the canvas.
        final AffineTransform center =
            AffineTransform.getTranslateInstance(-layoutBounds.getX() + this.margin,
                -layoutBounds.getY() + this.margin);
        g2d.transform(center);

        /* Render to the graphics instance */
        layout.render(g2d);

        // The transform is restored so any later drawing on the returned graphics uses plain
        // canvas coordinates.
        g2d.setTransform(original);

        return  g2d;
    }


    public float getMargin()
    {
        return this.margin;
    }


    /**
     * Returns this for chaining; a fractional margin is allowed and is only rounded as part of the
     * canvas size.
     */
    public SvgDisplay setMargin(float margin)
    {
        this.margin = margin;
        return this;
    }
}
