/*
 * Renders a sample line for every combination of three logical font families, four styles and four
 * sizes into a 300 by 1000 PNG, giving 48 lines stacked vertically. Before drawing, it lists the
 * available font families and fonts on standard output.
 */
package net.lantenia.visualization;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ShowDefaultFonts {
    static String[] families = {"Serif", "SansSerif", "Monospaced"};
    static int[] styles = {
            Font.PLAIN,
            Font.ITALIC,
            Font.BOLD,
            Font.BOLD + Font.ITALIC
    };
    /**
     * Indexed in parallel with styles, so stylenames[i] labels styles[i].
     */
    static String[] stylenames = {
            "Plain", "Italic", "Bold", "Bold Italic"
    };
    static int[] sizes = {8, 12, 16, 24};

    public static void paint(Graphics2D g2d) {
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Tracks the top edge of the next line's ink; it starts 10 below the image top.
        int y = 10;
        for (int family = 0; family < families.length; family++)
            for (int style = 0; style < styles.length; style++)
                for (int size = 0; size < sizes.length; size++) {
                    int fontSize = sizes[size];
                    Font f = new Font(families[family], styles[style], fontSize);
                    g2d.setFont(f);
                    String s = families[family] + " " + stylenames[style] + " [" + fontSize + "]";
                    FontMetrics metrics = g2d.getFontMetrics(f);
                    FontRenderContext frc = metrics.getFontRenderContext();
                    GlyphVector gv = f.createGlyphVector(frc, s);
                    Rectangle2D bounds = gv.getVisualBounds();
                    // Offsets by the visual bounds so that the ink's left edge lands at x = 0 and
                    // its top at y. Because bounds.getY() is negative, the baseline ends up below
                    // y.
                    g2d.drawString(s, (int) -bounds.getX(), (int) (y - bounds.getY()));
                    // Advances by the ink height plus a 5 pixel gap. The double sum is narrowed
                    // back into the int by the compound assignment.
                    y += bounds.getHeight() + 5;
                }
    }

    /**
     * args[0] is the output PNG path; without an argument the method fails before drawing
     * anything.
     */
    public static void main(String[] args) throws IOException {

        // The file we are generating
        File file = new File(args[0]);

        /* Print font information to the console. */
        GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
        for (String fontName : e.getAvailableFontFamilyNames()) {
            System.out.println(fontName);
        }

        for (Font font : e.getAllFonts()) {
            System.out.println(font);
        }

        /* Create image */
        BufferedImage bi = new BufferedImage(300, 1000, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bi.createGraphics();
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
        g2d.setColor(Color.BLACK);
        paint(g2d);

        /* Save image */
        ImageIO.write(bi, "png", file);
    }

}
