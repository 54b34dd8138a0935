package cellstyle;

import handle.Handle;

public class CellStyle
{
	public static final short CELL_KIND_18 = 18;
	public static final short CELL_KIND_17 = 17;
	public static final short PROTECTION_6 = 6;
	public static final short CELL_KIND_16 = 16;
	public static final short CELL_KIND_15 = 15;
	public static final short CELL_KIND_14 = 14;
	public static final short CELL_KIND_13 = 13;
	public static final short CELL_KIND_12 = 12;
	public static final short CELL_KIND_11 = 11;
	public static final short CELL_KIND_10 = 10;
	public static final short CELL_KIND_9 = 9;
	public static final short CELL_KIND_8 = 8;
	public static final short CELL_KIND_7 = 7;
	public static final short CELL_KIND_6 = 6;
	public static final short CELL_KIND_5 = 5;
	public static final short CELL_KIND_4 = 4;
	public static final short CELL_KIND_3 = 3;
	public static final short CELL_KIND_2 = 2;
	public static final short CELL_KIND_1 = 1;
	public static final short CELL_KIND_0 = 0;
	public static final short BORDER_LINE_13 = 13;
	public static final short BORDER_LINE_12 = 12;
	public static final short BORDER_LINE_11 = 11;
	public static final short BORDER_LINE_10 = 10;
	public static final short BORDER_LINE_9 = 9;
	public static final short BORDER_LINE_8 = 8;
	public static final short BORDER_LINE_7 = 7;
	/**
	 * Horizontal codes 0 to 5 and vertical codes 0 to 3 are the numbers written by
	 * setHorizontalAlignment and setVerticalAlignment.
	 */
	public static final short HORIZONTAL_ALIGN_6 = 6;
	public static final short HORIZONTAL_ALIGN_5 = 5;
	public static final short HORIZONTAL_ALIGN_4 = 4;
	public static final short HORIZONTAL_ALIGN_3 = 3;
	public static final short HORIZONTAL_ALIGN_2 = 2;
	public static final short HORIZONTAL_ALIGN_1 = 1;
	public static final short HORIZONTAL_ALIGN_0 = 0;
	public static final short VERTICAL_ALIGN_3 = 3;
	public static final short VERTICAL_ALIGN_2 = 2;
	public static final short VERTICAL_ALIGN_1 = 1;
	public static final short VERTICAL_ALIGN_0 = 0;
	public static final short PROTECTION_5 = 5;
	public static final short PROTECTION_4 = 4;
	public static final short PROTECTION_3 = 3;
	public static final short PROTECTION_2 = 2;
	public static final short PROTECTION_1 = 1;
	public static final short PROTECTION_0 = 0;
	/**
	 * Alignment, borders, number format and fill start null and are created on first use by the
	 * ensure methods, so even the getters allocate. Only getFill() can return null.
	 */
	public short fontId;
	public NumberFormat numberFormat;
	public short styleId;
	public boolean hidden;
	public boolean locked;
	public CellAlignment alignment;
	public CellBorders borders;
	public Handle fill;
	public boolean isLocked() 
	{
		return this.locked;
	}
	/**
	 * True when text wraps, horizontal is 5 or vertical is 3. The defaults of 0, 2 and no wrap
	 * give false. Calling this creates the alignment if it is missing.
	 */
	public boolean hasAlignmentSet()
	{
		this.ensureAlignment();
		if(!this.alignment.isWrapText())
		{
			if(this.alignment.getHorizontal() == 5)
			{
				return true;
			}
			else
			{
				if(this.alignment.getVertical() == 3)
				{
					return true;
				}
				else 
				{
					return false;
				}
			}
		}
		else
		{
			return true;
		}
	}
	public void setFillColor(int color) 
	{
		this.ensureFill();
		this.fill.setFillColor(color);
	}

	/**
	 * Stores the given object itself, so edits made through this style reach every holder of it.
	 * ensureBorders tests only for a null container. A CellBorders whose sides are null, as after
	 * its clear(), makes the side setters and getters throw NullPointerException.
	 */
	public void setBorders(CellBorders borders) 
	{
		
		this.borders = borders;
	}
	public void setBottomStyle(short style) 
	{
		this.ensureBorders();
		this.borders.getBottom().setStyle(style);
	}

	/**
	 * Sets the bottomColor attribute of the CellStyle object
	 * 
	 * @param color
	 *            The new bottomColor value
	 */
	public void setBottomColor(short color) 
	{
		this.ensureBorders();
		this.borders.getBottom().setColor(color);
	}

	/**
	 * Sets the leftStyle attribute of the CellStyle object
	 * 
	 * @param style
	 *            The new leftStyle value
	 */
	public void setLeftStyle(short style) 
	{
		this.ensureBorders();
		this.borders.getLeft().setStyle(style);
	}

	/**
	 * Sets the leftColor attribute of the CellStyle object
	 * 
	 * @param color
	 *            The new leftColor value
	 */
	public void setLeftColor(short color) 
	{
		this.ensureBorders();
		this.borders.getLeft().setColor(color);
	}

	/**
	 * Sets the topStyle attribute of the CellStyle object
	 * 
	 * @param style
	 *            The new topStyle value
	 */
	public void setTopStyle(short style) 
	{
		this.ensureBorders();
		this.borders.getTop().setStyle(style);
	}

	/**
	 * Sets the topColor attribute of the CellStyle object
	 * 
	 * @param color
	 *            The new topColor value
	 */
	public void setTopColor(short color) 
	{
		this.ensureBorders();
		this.borders.getTop().setColor(color);
	}

	/**
	 * Sets the rightStyle attribute of the CellStyle object
	 * 
	 * @param style
	 *            The new rightStyle value
	 */
	public void setRightStyle(short style) 
	{
		this.ensureBorders();
		this.borders.getRight().setStyle(style);
	}

	/**
	 * Sets the rightColor attribute of the CellStyle object
	 * 
	 * @param color
	 *            The new rightColor value
	 */
	public void setRightColor(short color) 
	{
		this.ensureBorders();
		this.borders.getRight().setColor(color);
	}
	public void setPatternColor(int color) 
	{
		this.ensureFill();
		this.fill.setPatternColor(color);
		
	}
	public void setFill(Handle fill)
	{
		this.fill = fill;
	}
	public void setPattern(byte pattern) 
	{
		this.ensureFill();
		this.fill.setPattern(pattern);
	}
	public void setStyleId(short styleId) 
	{
		this.styleId = styleId;
	}
	public void setNumberFormatCode(String code)
	{
		this.ensureNumberFormat();
		this.numberFormat.setCode(code);
	}
	public void setHidden(boolean hidden) 
	{
		this.hidden = hidden;
	}
	/**
	 * Matching ignores case, and null counts as "general". "justify" and "distributed" both give
	 * 5, so they cannot be told apart later. Unknown text keeps the previous value, though the
	 * alignment is still created.
	 */
	public void setHorizontalAlignment(String horizontalText) 
	{
		this.ensureAlignment();
		if(horizontalText == null || horizontalText.equalsIgnoreCase("general"))
		{
			this.alignment.setHorizontal((short)0);
		}
		else if(horizontalText.equalsIgnoreCase("left"))
		{
			this.alignment.setHorizontal((short)1);
		}
		else if(horizontalText.equalsIgnoreCase("center"))
		{
			this.alignment.setHorizontal((short)2);
		}
		else if(horizontalText.equalsIgnoreCase("right"))
		{
			this.alignment.setHorizontal((short)3);
		}
		else if(horizontalText.equalsIgnoreCase("fill"))
		{
			this.alignment.setHorizontal((short)4);
		}
		else if(horizontalText.equalsIgnoreCase("justify"))
		{
			this.alignment.setHorizontal((short)5);
		}
		else if(horizontalText.equalsIgnoreCase("distributed"))
		{
			this.alignment.setHorizontal((short)5);
		}
	}
	public void setHorizontal(short horizontal) 
	{
		this.ensureAlignment();
		this.alignment.setHorizontal(horizontal);
	}
	public void setIndent(short indent)
	{
		this.ensureAlignment();
		this.alignment.setIndent(indent);
	} 
	public void setFontId(short fontId) 
	{
		this.fontId = fontId;
	}
	public void setLocked(boolean locked) 
	{
		this.locked = locked;
	}
	public void setNumberFormat(NumberFormat numberFormat)
	{
		this.numberFormat = numberFormat;
	}
	/**
	 * Id and code are stored independently, so setting one leaves the other unchanged.
	 */
	public void setNumberFormatId(short id) 
	{
		this.ensureNumberFormat();
		this.numberFormat.setId(id);
	}
	public void setRotation(short rotation) 
	{
		this.ensureAlignment();
		this.alignment.setRotation(rotation);
	}
	/**
	 * Every alignment accessor relies on this leaving alignment non-null.
	 */
	public final void ensureAlignment() 
	{
		if(this.alignment == null)
		{
			this.alignment = new CellAlignment();
		}
	}
	/**
	 * verticalText must not be null: unlike the horizontal variant, null throws
	 * NullPointerException here. "justify" and "distributed" both give 3. Unknown text keeps the
	 * previous value.
	 */
	public void setVerticalAlignment(String verticalText)
	{
		this.ensureAlignment();
		if(verticalText.equalsIgnoreCase("top"))
		{
			this.alignment.setVertical((short)0);
		}
		else if(verticalText.equalsIgnoreCase("center"))
		{
			this.alignment.setVertical((short)1);
		}
		else if(verticalText.equalsIgnoreCase("bottom"))
		{
			this.alignment.setVertical((short)2);
		}
		else if(verticalText.equalsIgnoreCase("justify"))
		{
			this.alignment.setVertical((short)3);
		}
		else if(verticalText.equalsIgnoreCase("distributed"))
		{
			this.alignment.setVertical((short)3);
		}
	}
	public final void ensureBorders()
	{	
		if(this.borders == null)
		{
			this.borders = new CellBorders();
		}			
	}
	public void setVertical(short vertical) 
	{
		this.ensureAlignment();
		this.alignment.setVertical(vertical);
	}
	public final void ensureNumberFormat()
	{
		if(this.numberFormat == null)
		{
			this.numberFormat = new NumberFormat();
		}
	}
	public void setWrapText(boolean wrapText)
	{
		this.ensureAlignment();
		this.alignment.setWrapText(wrapText);
	}
	public final void ensureFill() 
	{
		if(this.fill == null)
		{
			this.fill = new Handle();
			// A fresh fill gets pattern -1 before any caller sees it, so getPattern() on a style
			// that never had a fill reports -1.
			this.fill.setPattern((byte)-0x01);
		}
		
	}
	/**
	 * Releases the number format, fill, borders and alignment of this <code>CellStyle</code>.
	 */
	public void reset()
	{
		// fontId, styleId, hidden and locked survive a reset. Later getters recreate the dropped
		// parts with their defaults.
		this.numberFormat = null;
		this.fill = null;
		// Borders and alignment are cleared before being dropped. Number format and fill are only
		// dropped, so other holders of them keep their contents.
		if(this.borders != null)
		{
			this.borders.clear();
			this.borders = null;
		}
		if(this.alignment != null)
		{
			this.alignment.clear();
			this.alignment = null;
		}
	}
	
	/**
	 * Gets the fillColor attribute of the CellStyle object
	 * 
	 * @return The fillColor value
	 */
	public int getFillColor() 
	{
		this.ensureFill();
		return this.fill.getFillColor();
	}

	/**
	 * Gets the bottomStyle attribute of the CellStyle object
	 * 
	 * @return The bottomStyle value
	 */
	public short getBottomStyle()
	{
		this.ensureBorders();
		return borders.getBottom().getStyle();
	}

	/**
	 * Gets the bottomColor attribute of the CellStyle object
	 * 
	 * @return The bottomColor value
	 */
	public short getBottomColor()
	{
		this.ensureBorders();
		return borders.getBottom().getColor();
	}

	/**
	 * Gets the leftStyle attribute of the CellStyle object
	 * 
	 * @return The leftStyle value
	 */
	public short getLeftStyle() 
	{
		this.ensureBorders();
		return borders.getLeft().getStyle();
	}

	/**
	 * Gets the leftColor attribute of the CellStyle object
	 * 
	 * @return The leftColor value
	 */
	public short getLeftColor() 
	{
		this.ensureBorders();
		return borders.getLeft().getColor();
	}

	/**
	 * Gets the topStyle attribute of the CellStyle object
	 * 
	 * @return The topStyle value
	 */
	public short getTopStyle()
	{
		this.ensureBorders();
		return borders.getTop().getStyle();
	}

	/**
	 * Gets the topColor attribute of the CellStyle object
	 * 
	 * @return The topColor value
	 */
	public short getTopColor() 
	{
		this.ensureBorders();
		return borders.getTop().getColor();
	}

	/**
	 * Gets the rightStyle attribute of the CellStyle object
	 * 
	 * @return The rightStyle value
	 */
	public short getRightStyle()
	{
		this.ensureBorders();
		return borders.getRight().getStyle();
	}

	/**
	 * Gets the rightColor attribute of the CellStyle object
	 * 
	 * @return The rightColor value
	 */
	public short getRightColor()
	{
		this.ensureBorders();
		return borders.getRight().getColor();
	}
	/**
	 * Returns the pattern color that setPatternColor writes, not the fill color.
	 */
	public int getFillBackColor()
	{
		this.ensureFill();
		return fill.getPatternColor();
	}

	/**
	 * Does not create the fill. Returns null until a fill setter, setFill or a fill getter has
	 * run, and again after reset().
	 */
	public Handle getFill()
	{
		return this.fill;
	}
	public byte getPattern() 
	{
		this.ensureFill();
		return fill.getPattern();
	}
	public short getStyleId()
	{
		return this.styleId;
	}
	/**
	 * On a style with no number format this creates one and returns "General". getNumberFormatId
	 * likewise returns 0.
	 */
	public String getNumberFormatCode() 
	{
		this.ensureNumberFormat();
		return this.numberFormat.getCode();
	}
	public short getHorizontal() 
	{
		this.ensureAlignment();
		return this.alignment.getHorizontal();
	}
	public short getIndent()
	{
		this.ensureAlignment();
		return this.alignment.getIndent();
	}
	public short getFontId() 
	{
		return this.fontId;
	}
	public short getNumberFormatId() 
	{
		this.ensureNumberFormat();
		return this.numberFormat.getId();
	}
	public short getRotation()
	{
		this.ensureAlignment();
		return this.alignment.getRotation();
	}
	public short getVertical()
	{
		this.ensureAlignment();
		return this.alignment.getVertical();
	}
	public boolean isHidden()
	{
		return this.hidden;
	}
}
