/*
 * Reads semicolon-separated skill lines from a URL, builds a Skill for each, maps every skill to a
 * white outline text item, and lays them out as a word cloud written as SVG and PNG into the temp
 * directory. Font size follows category, and rotation is decided by counters inside the
 * transformer. Because those counters persist between calls, which words end up rotated depends on
 * the order in which the layout requests items.
 */
package net.lantenia.visualization.examples.skillcloud;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.lantenia.utils.lang.StringUtils;
import net.lantenia.visualization.display.ImageDisplay;
import net.lantenia.visualization.display.SvgDisplay;
import net.lantenia.visualization.item.GlyphedOutlineFontItem;
import net.lantenia.visualization.layout.LayoutException;
import net.lantenia.visualization.layout.WordCloudLayout;

import org.apache.commons.collections15.Transformer;
import org.apache.commons.io.FileUtils;

public class SkillCloud {

	public static void main(final String[] args) throws IOException, LayoutException {

		final String fontName = "Ubuntu Mono";
		// Padding divisor used in transform; a larger value gives each item a smaller margin.
		double marginFraction = 15.0;

		/* Parse input */
		URL skillUrl = new URL(args.length > 0 ? args[0] : "https://skills.example/it/skills.txt");
		BufferedReader in = new BufferedReader(new InputStreamReader(skillUrl.openStream()));
		String l = null;
		List<Skill> skills = new ArrayList<Skill>();
		while ((l = in.readLine()) != null) {
			if (!StringUtils.isBlank(l)) {
				System.out.println(l);
				// Expects name;category;sortKey with an optional orientation. Fewer than three
				// fields, or non-numeric numbers, throw and end the run. A field count other than
				// four leaves orientation null, so "Java;3;10" is still a rotation candidate.
				String[] parts = l.split(";");
				String name = parts[0];
				int category = Integer.parseInt(parts[1]);
				int sortKey = Integer.parseInt(parts[2]);
				String orientation = null;
				if (parts.length == 4) {
					orientation = parts[3];
				}

				skills.add(new Skill(name, category, sortKey, orientation));
			}
		}
		in.close();

		/* Create item transformer */
		Transformer<Skill, GlyphedOutlineFontItem> itemTransformer = new Transformer<Skill, GlyphedOutlineFontItem>() {

			// Shared across every transform call on this single instance.
			int numHorizontal = 0;

			int numVertical = 0;

			@Override
			public GlyphedOutlineFontItem transform(final Skill skill) {

				// Font size grows linearly with category. Category 3 gives 60pt and a padding of
				// 60 / 15.0 = 4.0.
				int fontSize = skill.getCategory() * 20;
				Font font = this.getFont(skill, fontSize);
				return new GlyphedOutlineFontItem(font, skill.getName().toUpperCase(), Color.WHITE,
						fontSize / marginFraction);
			}

			private Font getFont(final Skill skill, final int fontSize) {

				Font font = new Font(fontName, Font.BOLD, fontSize);
				// Null or any value other than "horizontal" is rotated a quarter turn
				// counterclockwise only while vertical items do not outnumber horizontal ones.
				// With three candidates, the first rotates (0<=0), the second stays flat (1<=0
				// fails), and the third rotates (1<=1).
				if (!"horizontal".equals(skill.getOrientation())) {

					if (this.numVertical <= this.numHorizontal) {
						AffineTransform rotateTransform = AffineTransform.getRotateInstance(-Math.PI / 2);
						this.numVertical++;
						return font.deriveFont(rotateTransform);
					}
				}
				this.numHorizontal++;
				return font;
			}

		};

		/* Generate layout */
		WordCloudLayout<Skill> layout = new WordCloudLayout<Skill>(skills, itemTransformer, 1.61803398875);

		SvgDisplay svgDisplay = new SvgDisplay();
		svgDisplay.renderToFile(layout, new File(FileUtils.getTempDirectory(), "skill_cloud.svg"));

		ImageDisplay imageDisplay = new ImageDisplay();
		imageDisplay.renderToFile(layout, new File(FileUtils.getTempDirectory(), "skill_cloud.png"));
	}

}
