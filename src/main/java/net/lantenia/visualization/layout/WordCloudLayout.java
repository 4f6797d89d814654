package net.lantenia.visualization.layout;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.lantenia.visualization.item.AbstractVisualItem;
import net.lantenia.visualization.item.GlyphedOutlineFontItem;

import org.apache.commons.collections15.Transformer;

public class WordCloudLayout<T> extends RectanglePacking<T> {

	public WordCloudLayout(Collection<T> items, Transformer<T, GlyphedOutlineFontItem> itemTransform) {
		super(items, itemTransform);
	}

	public WordCloudLayout(Collection<T> items, Transformer<T, GlyphedOutlineFontItem> itemTransform,
			double heightwidthratio) {
		super(items, itemTransform, heightwidthratio);
	}

	/**
	 * For each glyph rectangle and its margin, every space it overlaps is replaced by its
	 * remainders. Among those new remainders, any that lies inside another is dropped. The check
	 * runs only within the new remainders, not against the spaces left untouched.
	 */
	@Override
	public void computeNewSpaces(AbstractVisualItem item) {
		GlyphedOutlineFontItem current = (GlyphedOutlineFontItem) item;
		for (Rectangle2D glyphBound : current.getGlyphBounds()) {
			List<Space> newspaces = new ArrayList<>();
			Set<Space> toRemove = new HashSet<Space>();
			for (Space space : spaces) {
				Set<Space> overlapping = space.intersect(this.withMargin(glyphBound));
				if (overlapping.size() > 0) {
					toRemove.add(space);
					newspaces.addAll(overlapping);
				}
			}
			// The old spaces are removed before the remainders are added, so the overlapped spaces
			// never remain in the list next to their pieces.
			this.spaces.removeAll(toRemove);
			
			toRemove = new HashSet<Space>();
			for (int i = 0; i < newspaces.size(); i++) {
				Space space1 = newspaces.get(i);
				for (int j = i + 1; j < newspaces.size(); j++) {
					Space space2 = newspaces.get(j);
					// Of two equal spaces only the second goes.
					if (space1.contains(space2)) {
						toRemove.add(space2);
					} else if (space2.contains(space1)) {
						toRemove.add(space1);
					}
				}
			}
			newspaces.removeAll(toRemove);
			this.spaces.addAll(newspaces);
		}

	}

}
