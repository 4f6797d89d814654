/*
 * Provides the visual item for one Type: a filled box whose fill colour depends on the type's
 * kind, with the package name on top and the type name below it. The constructor measures both
 * strings once, using the fonts' glyph visual bounds. It stores each string's size and the offset
 * from its baseline origin, then derives a fixed box size with padding. The draw method and
 * updateBounds reuse these cached values, so the box never re-measures its text. The item is
 * centred on its anchor.
 */
package net.lantenia.visualization.examples.odem;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import net.lantenia.visualization.item.AbstractVisualItem;
import net.lantenia.visualization.item.VisualItem;

@SuppressWarnings("Convert2Diamond")
public class TypeItem extends AbstractVisualItem implements VisualItem {

    private Type type;

    private Font mainFont = new Font("Bitstream Charter", Font.BOLD, 14);

    private Font packageFont = new Font("Bitstream Charter", Font.PLAIN, 10);

    private Rectangle2D mainBounds;

    private Point2D mainOffset;

    private Rectangle2D packageBounds;

    private Point2D packageOffset;

    private final double padding = 5.0;

    private double width;

    private double height;

    public TypeItem(final Type type) {

        this.type = type;
        // A 1x1 image exists only to obtain a Graphics2D, and through it a FontRenderContext, so
        // the text can be measured before any real drawing surface exists.
        BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bi.createGraphics();

        FontMetrics mainMetrics = g2d.getFontMetrics(this.mainFont);
        FontRenderContext mainFrc = mainMetrics.getFontRenderContext();
        GlyphVector gv = this.mainFont.createGlyphVector(mainFrc, type.getName());
        this.mainBounds = gv.getVisualBounds();
        // Visual bounds are relative to the baseline origin, and their Y is usually negative.
        // Negating X and Y gives the shift that puts the glyphs' top-left corner exactly at the
        // target point.
        this.mainOffset = new Point2D.Double(-this.mainBounds.getX(), -this.mainBounds.getY());

        FontMetrics packageMetrics = g2d.getFontMetrics(this.packageFont);
        FontRenderContext packageFrc = packageMetrics.getFontRenderContext();
        gv = this.packageFont.createGlyphVector(packageFrc, type.getPackage());
        // Only the measurements are needed, so the graphics context is disposed of once the second
        // glyph vector exists.
        g2d.dispose();
        this.packageBounds = gv.getVisualBounds();
        this.packageOffset = new Point2D.Double(-this.packageBounds.getX(), -this.packageBounds.getY());

        // The width is the wider of the two lines plus padding on both sides. For example, a name
        // 80 wide and a package 60 wide give 80 + 2·5 = 90. The height stacks both lines with
        // padding above and below but no gap between them.
        this.width = Math.max(this.mainBounds.getWidth(), this.packageBounds.getWidth()) + 2 * this.padding;
        this.height = this.mainBounds.getHeight() + this.packageBounds.getHeight() + 2 * this.padding;

        // Starts the item at (0, 0) until a layout moves it.
        this.setPosition(0.0, 0.0);
    }

    @Override
    public void draw(Graphics2D g2d) {

        // Grey is the fallback. Abstract classes become pale yellow and interfaces pale blue,
        // while concrete classes and any other classification stay grey.
        g2d.setColor(new Color(192, 192, 192));
        if (this.type.getClassification().equals("class")) {
            if (this.type.isAbstract().equals("yes")) {
                g2d.setColor(new Color(255, 255, 192));
            }
        } else if (this.type.getClassification().equals("interface")) {
            g2d.setColor(new Color(192, 192, 255));
        }
        g2d.fill(this.getBounds());
        g2d.setColor(Color.BLACK);
        g2d.draw(this.getBounds());
        g2d.setFont(this.packageFont);
        // Each line is centred by taking the box centre minus half the text width. The baseline
        // offset then moves the glyphs so their visual top sits padding below the box top.
        g2d.drawString(this.type.getPackage(),
                (float) (this.getBounds().getCenterX() - this.packageBounds.getWidth() / 2 + this.packageOffset.getX()),
                (float) (this.getBounds().getY() + this.packageOffset.getY() + this.padding)
        );
        g2d.setFont(this.mainFont);
        // The name starts directly below the package line, at the package height plus padding down
        // from the top, so the bottom padding mirrors the top.
        g2d.drawString(this.type.getName(),
                (float) (this.getBounds().getCenterX() - this.mainBounds.getWidth() / 2 + this.mainOffset.getX()),
                (float) (this.getBounds().getY() + this.mainOffset.getY() + this.packageBounds.getHeight() + this.padding)
        );
    }

    @Override
    protected Rectangle2D updateBounds() {

        // The anchor is treated as the centre of the box; width and height hold the padding.
        return new Rectangle2D.Double(
                this.anchor.getX() - this.width / 2.0,
                this.anchor.getY() - this.height / 2.0,
                this.width,
                this.height
        );
    }
}
