/*
 * Getters and setters for an item's fg, bg and bb colours, implemented by AbstractColoredItem.
 */
package net.lantenia.visualization.item;

import java.awt.Color;

public interface ColoredItem
{

	public Color getFgColor();


	public Color getBbColor();


	public Color getBgColor();


	public void setBbColor(Color bbColor);


	public void setFgColor(Color fgColor);


	public void setBgColor(Color bgColor);

}
