/*
 * Runs the external convert command to turn a PDF into an image, making near-white pixels
 * transparent and shrinking it only when wider than maxWidth; it blocks until done and only prints
 * errors.
 */
package net.lantenia.visualization;

import java.io.File;
import java.io.IOException;

public class ImageUtils {

	public static void createThumbnailFromPdf (File in, File out, Integer maxWidth) {

		Runtime rt = Runtime.getRuntime();

		String[] cmdarray = new String[]{"convert",
				in.getAbsolutePath(),
				"-fuzz", "50%", "-transparent", "white",
				"-resize", maxWidth + ">",
				out.getAbsolutePath()};

		try {
			Process p = rt.exec(cmdarray);
			p.waitFor();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
