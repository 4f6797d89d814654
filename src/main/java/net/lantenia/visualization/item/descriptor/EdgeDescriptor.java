package net.lantenia.visualization.item.descriptor;

import java.awt.geom.Path2D;

public class EdgeDescriptor {
	
	private Path2D path;

	public EdgeDescriptor(Path2D path) {
		// The path is stored as given, not copied, so later changes to it show through getPath().
		super();
		setPath(path);
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(Path2D path) {
		this.path = path;
	}

	/**
	 * @return the path
	 */
	public Path2D getPath() {
		return path;
	}
}
