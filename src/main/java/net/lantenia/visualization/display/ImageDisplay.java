package net.lantenia.visualization.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import net.lantenia.visualization.layout.Layout;
import net.lantenia.visualization.layout.LayoutException;

import org.apache.commons.io.IOUtils;

/**
 * Renders a layout to a raster image and encodes it with ImageIO in the configured format. Setters
 * return this so settings can be chained.
 */
public class ImageDisplay implements Display
{

    /**
     * Null leaves the background unfilled; with the default ARGB image type it then stays
     * transparent.
     */
    private Color bgColor = null;

    /**
     * Only matters when downscaling: true draws the layout straight at the reduced size, false
     * draws it at full size and shrinks the bitmap afterwards.
     */
    private boolean useAffineTransform = true;

    private int margin = 0;

    /**
     * Null, or a non-positive width or height, leaves that axis unconstrained.
     */
    private Dimension maxDimension = null;

    private int imageType = BufferedImage.TYPE_INT_ARGB;

    private String fileType = "png";


    @Override
    public void renderToFile(Layout<?> layout, File file) throws IOException, LayoutException
    {
        this.checkWritten(ImageIO.write(this.render(layout), fileType, file));
    }


    @Override
    public void renderToOutputStream(Layout<?> layout, OutputStream outputStream) throws IOException, LayoutException
    {
        this.checkWritten(ImageIO.write(this.render(layout), fileType, outputStream));
    }


    @Override
    public byte[] renderToBytes(Layout<?> layout) throws IOException, LayoutException
    {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            BufferedImage bufferedImage = this.render(layout);
            this.checkWritten(ImageIO.write(bufferedImage, this.fileType, bos));
            return bos.toByteArray();

        } finally {
            IOUtils.closeQuietly(bos);
        }
    }


    /**
     * ImageIO.write returns false, having written nothing, when no writer takes the file type for
     * the image type, e.g. jpg for an ARGB image.
     */
    private void checkWritten(boolean written) throws IOException
    {
        if (!written) {
            throw new IOException("No " + this.fileType + " writer for image type " + this.imageType);
        }
    }


    /**
     * Lays the layout out first if that has not happened yet. Throws LayoutException for a layout
     * without positive width and height.
     */
    public BufferedImage render(Layout<?> layout) throws LayoutException
    {
        if (!layout.isLayouted()) {
            layout.layout();
        }

        Rectangle2D bounds = layout.getBounds();
        // Checked before sizing the image, since BufferedImage rejects non-positive dimensions.
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
            throw new LayoutException("Invalid layout dimension: " + bounds);
        }

        BufferedImage bi;
        Graphics2D g2d;

        double scaleFactor = this.getScaleFactor(bounds);
        if (scaleFactor < 1 && this.useAffineTransform) {
            // Here the margin is scaled along with the layout, because the scale transform also
            // applies to the centering translation. Example: bounds 400x200, margin 0, factor 0.25
            // give 100x50.
            bi = new BufferedImage((int) Math.ceil((bounds.getWidth() + 2 * this.margin) * scaleFactor),
                (int) Math.ceil((bounds.getHeight() + 2 * this.margin) * scaleFactor), this.imageType);
            g2d = bi.createGraphics();

            if (this.bgColor != null) {
                g2d.setColor(this.bgColor);
                // Filled before the scale transform is added, so it covers every pixel of the
                // image.
                g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
            }

            AffineTransform scale = AffineTransform.getScaleInstance(scaleFactor, scaleFactor);
            g2d.transform(scale);
        } else {
            // The full-size path rounds the layout size up and then adds the margin on both sides.
            bi = new BufferedImage((int) Math.ceil(bounds.getWidth()) + 2 * this.margin,
                (int) Math.ceil(bounds.getHeight()) + 2 * this.margin, this.imageType);
            g2d = bi.createGraphics();

            if (this.bgColor != null) {
                g2d.setColor(this.bgColor);
                g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
            }
        }

        /* Set rendering hints */
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        /*
         * Center the part of the layout with the given margin on the image while saving the original transformation
         */
        final AffineTransform original = g2d.getTransform();
        // Moves the origin of the layout bounds to (margin, margin). Example: bounds x of -50 and
        // margin 10 translate by 60.
        final AffineTransform center =
            AffineTransform.getTranslateInstance(-bounds.getX() + this.margin, -bounds.getY() + this.margin);
        g2d.transform(center);

        /* Render to the graphics instance */
        layout.render(g2d);

        g2d.setTransform(original);

        /* Cleanup */
        g2d.dispose();

        final BufferedImage finalImage;
        // True unless downscaling without the affine transform; only that case needs the bitmap
        // shrunk after drawing.
        if ((scaleFactor < 1 && this.useAffineTransform) || scaleFactor >= 1) {
            finalImage = bi;
        } else {
            /* Scale the rendered image down to the target size */
            finalImage = this.getScaledInstance(
                bi,
                (int) Math.ceil((bounds.getWidth() + 2 * this.margin) * scaleFactor),
                (int) Math.ceil((bounds.getHeight() + 2 * this.margin) * scaleFactor),
                true
            );
        }

        return postProcessImage(finalImage);
    }

    /**
     * Do additional steps to do after rendering finished (e.g. overlay branding).
     *
     * @param finalImage The generated image.
     *
     * @return The processed image.
     */
    protected BufferedImage postProcessImage(final BufferedImage finalImage)
    {
        return finalImage;
    }


    /**
     * Returns at most 1, so it never upscales. An axis is reduced only when it exceeds its maximum
     * including both margins, and then so that it fits, margins included. The smaller factor wins
     * so the aspect ratio is kept. Example: max 100x100, bounds 400x200, margin 0 give 0.25 and
     * 0.5, so the result is 0.25.
     */
    private double getScaleFactor(Rectangle2D bounds)
    {
        double scaleFactorX = 1.0;
        double scaleFactorY = 1.0;
        if (this.maxDimension != null) {
            if (this.maxDimension.getWidth() > 0 &&
                this.maxDimension.getWidth() < bounds.getWidth() + 2 * this.margin) {
                scaleFactorX = this.maxDimension.getWidth() / (bounds.getWidth() + 2 * this.margin);
            }

            if (this.maxDimension.getHeight() > 0 &&
                this.maxDimension.getHeight() < bounds.getHeight() + 2 * this.margin) {
                scaleFactorY = this.maxDimension.getHeight() / (bounds.getHeight() + 2 * this.margin);
            }
        }

        return Math.min(scaleFactorX, scaleFactorY);
    }


    /**
     * Shrinks the image to the target size with bicubic interpolation on each pass. With
     * higherQuality each pass halves a dimension but never goes below its target, e.g. a width of
     * 800 to 100 goes 400, 200, 100. At least one pass always runs.
     */
    public BufferedImage getScaledInstance(
        BufferedImage img,
        int targetWidth,
        int targetHeight,
        boolean higherQuality)
    {
        BufferedImage ret = img;
        int w, h;
        if (higherQuality) {
            // Use multi-step technique: start with original size, then
            // scale down in multiple passes with drawImage()
            // until the target size is reached
            w = img.getWidth();
            h = img.getHeight();
        } else {
            // Use one-step technique: scale directly from original
            // size to target size with a single drawImage() call
            w = targetWidth;
            h = targetHeight;
        }

        do {
            if (higherQuality && w > targetWidth) {
                w /= 2;
                if (w < targetWidth) {
                    w = targetWidth;
                }
            }

            if (higherQuality && h > targetHeight) {
                h /= 2;
                if (h < targetHeight) {
                    h = targetHeight;
                }
            }

            // Copies the source image type; BufferedImage rejects TYPE_CUSTOM here.
            BufferedImage scaled = new BufferedImage(w, h, img.getType());
            Graphics2D g2 = scaled.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2.drawImage(ret, 0, 0, w, h, null);
            g2.dispose();

            ret = scaled;
        } while (w != targetWidth || h != targetHeight);

        return ret;
    }


    /**
     * @return the bgColor
     */
    public final Color getBgColor()
    {
        return this.bgColor;
    }


    /**
     * @param bgColor the bgColor to set
     */
    public final ImageDisplay setBgColor(Color bgColor)
    {
        this.bgColor = bgColor;
        return this;
    }


    /**
     * @return the margin
     */
    public final int getMargin()
    {
        return this.margin;
    }


    /**
     * @param margin the margin to set
     */
    public final ImageDisplay setMargin(int margin)
    {
        this.margin = margin;
        return this;
    }


    /**
     * @return the maxDimension
     */
    public final Dimension getMaxDimension()
    {
        return this.maxDimension;
    }


    /**
     * @param maxDimension the maxDimension to set
     */
    public final ImageDisplay setMaxDimension(Dimension maxDimension)
    {
        this.maxDimension = maxDimension;
        return this;
    }


    public final ImageDisplay setUseAffineTransform(boolean useAffineTransform)
    {
        this.useAffineTransform = useAffineTransform;
        return this;
    }


    public final boolean isUseAffineTransform()
    {
        return this.useAffineTransform;
    }


    public int getImageType()
    {
        return this.imageType;
    }


    public ImageDisplay setImageType(int imageType)
    {
        this.imageType = imageType;
        return this;
    }


    public String getFileType()
    {
        return this.fileType;
    }


    public ImageDisplay setFileType(String fileType)
    {
        this.fileType = fileType;
        return this;
    }
}
