/*
 * Stores the fg, bg and bb colours exposed by ColoredItem as protected fields that subclasses read
 * directly when drawing. Position and bounds come from AbstractVisualItem.
 */
package net.lantenia.visualization.item;

import java.awt.Color;

public abstract class AbstractColoredItem extends AbstractVisualItem implements ColoredItem
{

	protected Color fgColor;

	protected Color bgColor;

	protected Color bbColor;


	public Color getFgColor()
	{
		return this.fgColor;
	}


	public Color getBbColor()
	{
		return this.bbColor;
	}


	public Color getBgColor()
	{
		return this.bgColor;
	}


	public void setBbColor(Color bbColor)
	{
		this.bbColor = bbColor;
	}


	public void setFgColor(Color fgColor)
	{
		this.fgColor = fgColor;
	}


	public void setBgColor(Color bgColor)
	{
		this.bgColor = bgColor;
	}

}
