package net.lantenia.visualization.layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.lantenia.visualization.item.AbstractVisualItem;

import org.apache.commons.collections15.Transformer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Packs item rectangles into free spaces, starting from one infinite space shaped by the
 * height/width ratio.
 */
public class RectanglePacking<T> implements Layout<T> {

	private static final double DEFAULT_MARGIN = 4;

	/**
	 * List of items to place.
	 */
	private List<AbstractVisualItem> items;

	/**
	 * Currently available spaces.
	 */
	protected List<Space> spaces;

	/**
	 * The rectangle bounding all placed items.
	 */
	private Rectangle2D bounds;

	private double margin = DEFAULT_MARGIN;

	private double smallestWidth;

	private double smallestHeight;

	private boolean layouted = false;

	/**
	 * Desired height/width ratio (set to 1 for square result).
	 */
	private double heightwidthratio = 1;

	private Logger logger = LoggerFactory.getLogger(RectanglePacking.class);

	public RectanglePacking(Collection<T> items,
		Transformer<T, ? extends AbstractVisualItem> itemTransform,
		double heightwidthratio)
	{

		this(items, itemTransform);
		this.heightwidthratio = heightwidthratio;
	}

	/**
	 * Creates a new instance and transforms the given items using the specified
	 * transformer.
	 *
	 * @param items items to pack
	 * @param itemTransform transformer that returns the VisualItem for each data item
	 */
	public RectanglePacking(Collection<T> items,
		Transformer<T, ? extends AbstractVisualItem> itemTransform)
	{
		this.items = new ArrayList<AbstractVisualItem>();

		// With no items, both minimums stay at positive infinity, layout() places nothing, and
		// bounds stays null.
		this.smallestWidth = Double.POSITIVE_INFINITY;
		this.smallestHeight = Double.POSITIVE_INFINITY;

		for (T item : items) {
			// Items are transformed once, here. layout() reuses these same objects.
			AbstractVisualItem vItem = itemTransform.transform(item);
			Rectangle2D itemBounds = vItem.getBounds();
			if (itemBounds.getWidth() < this.smallestWidth) {
				this.smallestWidth = itemBounds.getWidth();
			}
			if (itemBounds.getHeight() < this.smallestHeight) {
				this.smallestHeight = itemBounds.getHeight();
			}
			this.items.add(vItem);
		}
	}

	/**
	 * Sets the margin of the packing.
	 *
	 * @param margin
	 */
	public void setMargin(double margin) {
		this.margin = margin;
	}

	/**
	 * Returns the margin of the packing.
	 *
	 * @return
	 */
	public double getMargin() {
		return this.margin;
	}

	@Override
	public void layout() {

		this.spaces = new ArrayList<Space>();
		this.bounds = null;

		Space initial =
			new Space(
				Double.NEGATIVE_INFINITY,
				Double.NEGATIVE_INFINITY,
				Double.POSITIVE_INFINITY,
				Double.POSITIVE_INFINITY,
				this.heightwidthratio);

		this.spaces.add(initial);
		for (AbstractVisualItem item : this.items) {
			// Spaces are sorted by their natural order before each placement, so place() takes the
			// first space that fits in that order.
			Collections.sort(this.spaces);
			this.place(item);


			// The first item sets bounds, and later items widen it.
			if (this.bounds == null) {
				this.bounds = new Rectangle2D.Double();
				this.bounds.setRect(item.getBounds());
			} else {
				this.bounds.add(item.getBounds());
			}
		}

		this.layouted = true;
	}

	@Override
	public boolean isLayouted() {
		return this.layouted;
	}

	private void place(AbstractVisualItem item) {

		Iterator<Space> spaceIt = this.spaces.iterator();
		Rectangle2D newPosition = null;

		boolean found = false;

		while (!found && spaceIt.hasNext()) {

			Space currentSpace = spaceIt.next();

			// A space smaller than the smallest item in either dimension can never be used, so it
			// is dropped during the scan.
			if (currentSpace.getWidth() < this.smallestWidth
					|| currentSpace.getHeight() < this.smallestHeight)
			{
				spaceIt.remove();
			} else {
				if (currentSpace.couldContain(item.getBounds())) {
					newPosition = currentSpace.align(item.getBounds());
					// The aligned rectangle's centre is passed to setPosition. If no space fits,
					// the item keeps its position, but spaces are still split around it.
					item.setPosition(newPosition.getCenterX(), newPosition.getCenterY());
					found = true;
				}
			}
		}

		this.computeNewSpaces(item);
	}

	/**
	 * Computes the spaces after insertion of an item.
	 *
	 * @param item
	 */
	public void computeNewSpaces(AbstractVisualItem item) {

		List<Space> newspaces = new ArrayList<Space>();
		Set<Space> toRemove = new HashSet<Space>();

		// Iterate through all spaces and check for overlapping

		for (Space space : this.spaces) {

			// Each space the item and its margin overlap is replaced by the pieces that intersect
			// returns.
			Set<Space> overlapping = space.intersect(this.withMargin(item.getBounds()));
			if (overlapping.size() > 0) {

				toRemove.add(space);
				newspaces.addAll(overlapping);
			}
		}

		this.spaces.removeAll(toRemove);
		toRemove = new HashSet<Space>();

		// Compare new spaces, suck one up if it contains another completely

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

		// Remove the completely contained spaces

		newspaces.removeAll(toRemove);

		this.spaces.addAll(newspaces);
	}

	/**
	 * The rectangle grown by the margin on every side, so spaces split around it keep the next
	 * items that far away.
	 */
	protected Rectangle2D withMargin(Rectangle2D rect) {
		return new Rectangle2D.Double(rect.getX() - this.margin, rect.getY() - this.margin,
			rect.getWidth() + 2 * this.margin, rect.getHeight() + 2 * this.margin);
	}

	@SuppressWarnings("unused")
	private void drawSpaces(Graphics2D g2d) {

		for (Space space : this.spaces) {

			// Clamping to plus or minus 1500 keeps infinite spaces drawable.
			double tlx = Math.min(Math.max(space.getX(), -1500), 1500);
			double tly = Math.min(Math.max(space.getY(), -1500), 1500);
			double brx = Math.min(Math.max(space.getBrx(), -1500), 1500);
			double bry = Math.min(Math.max(space.getBry(), -1500), 1500);

			double w = brx - tlx;
			double h = bry - tly;

			Rectangle2D r = new Rectangle2D.Double(tlx, tly, w, h);

			g2d.draw(r);
			// Alpha grows with the space id and is at most 0.25, so overlapping spaces stay
			// visible.
			g2d.setColor(new Color(0, 0, 1, ((float) space.getId() / (float) Space.idCount) / 4));
			g2d.fill(r);

			g2d.setColor(Color.red);
			Point2D closest = space.getClosestToOrigin();
			g2d.drawOval((int) Math.round(closest.getX()) - 5, (int) Math.round(closest.getY()) - 5, 10, 10);
		}
	}

	@Override
	public final void render(Graphics2D g2d) {
		for (AbstractVisualItem item : this.items) {
			item.draw(g2d);
		}
	}

	@Override
	public Rectangle2D getBounds() {
		return this.bounds;
	}

}
