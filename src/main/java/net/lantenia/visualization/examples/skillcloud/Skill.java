/*
 * Read-only record of one parsed skill line: display name, a category that SkillCloud scales into
 * font size, a sort key, and an optional orientation.
 */
package net.lantenia.visualization.examples.skillcloud;

public class Skill {

	private String name;

	private int category;

	private int sortKey;

	/**
	 * Null when the input line has no fourth field; only the exact value "horizontal" keeps the
	 * word unrotated.
	 */
	private String orientation;

	public Skill(final String name, final int category, final int sortKey, final String orientation) {

		this.name = name;
		this.category = category;
		this.sortKey = sortKey;
		this.orientation = orientation;
	}

	public String getName() {

		return this.name;
	}

	public int getCategory() {

		return this.category;
	}

	public int getSortKey() {

		return this.sortKey;
	}

	public String getOrientation() {

		return this.orientation;
	}

}
