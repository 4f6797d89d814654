package net.lantenia.visualization.placement.graph;

import net.lantenia.visualization.Vector;
import net.lantenia.visualization.item.VisualItem;

/**
 * The state of one vertex in FRPlacement: its item, its position, which starts as a copy of the
 * item's position, and the displacement summed up in the current iteration, which starts at zero.
 */
public class VertexInfo {
	private final VisualItem item;
	private final Vector pos;
	private Vector disp;

	public VertexInfo(VisualItem item) {
		this.item = item;
		this.pos = new Vector(item.getPosition());
		this.disp = new Vector();
	}

	/** @return Returns the item. */
	public VisualItem getItem() {

		return this.item;
	}

	/** @return Returns the position. */
	public Vector getPos() {

		return this.pos;
	}

	/** @return Returns the displacement. */
	public Vector getDisp() {

		return this.disp;
	}

	public void setDisp(Vector disp) {

		this.disp = disp;
	}
}
