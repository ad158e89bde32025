/*
 * Draws space-separated text wrapped to a given width in one of five colors. Positions and widths
 * are kept in logical units and scaled to the device by ScaledSprite's ratios. drawWrapped splits
 * the text with split and packs words greedily into rows, breaking any word that alone is too
 * wide. It aligns each row using textWidth, then draws it through drawColoredText one character at
 * a time.
 */
package com.dalrelia.jetdash;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
    static
    {
        String[] smileys =
        {
            ":)", ";)", ":(", ">:O", ":D", ":'(", ":O", ":p", "B-)", ":x", ":s",
            ":$", ":*", ":/", "<3", "(y)", "(n)", ":&", ":>", "=D", "<3<3", ";;)",
            "=))", "/:)", "#:-s", ":|", "({})", ">:/", "</3", "O:)", "nerd",
            "(=|", "=-?", "8-|", "<=-P", ">=)", "=)]", "=-c", "X_X", "(*)", "\\=D/",
            "*..*"
        };
    }

    /**
     * Maps col to a color: 0 white, 1 yellow, 2 green, 3 red, and any other value blue. Returns
     * the logical x just past the last character.
     */
    private int drawColoredText(Graphics g, Font f, String line, int x, int y, int col)
    {    	
    	g.setFont(f);

    	if (col == 0)
    	{
    		g.setColor(255, 255, 255);
    	}
    	else if (col == 1)
    	{
    		g.setColor(255, 255, 0);
    	}
    	else if (col == 3)
    	{
    		g.setColor(255, 0, 0);
    	}
    	else if (col == 2)
    	{
    		g.setColor(0, 255, 0);
    	}
    	else
    	{
    		g.setColor(0, 100, 255);
    	}
    	
        int startx = x;
    	char ch = 0;    	
    	// The position is scaled from logical to device units, and each glyph width is scaled
    	// back. With a ratio of one half, x 100 draws at 50, and a 7-pixel glyph advances startx
    	// by 14.
    	for (int i = 0; i < line.length(); i++)
    	{
    		ch = line.charAt(i);
    		g.drawString(new StringBuffer().append(ch).toString(),
    				     startx * ScaledSprite.scaleX / ScaledSprite.screenWidth,
    				     y * ScaledSprite.scaleY / ScaledSprite.screenHeight,
    			 		 Graphics.TOP | Graphics.LEFT);
    		startx += (f.stringWidth(new StringBuffer().append(ch).toString()) * ScaledSprite.screenWidth / ScaledSprite.scaleX);
    	}

    	return startx;     	     
    }

    /**
     * Adds the same rounded per-character advances as drawColoredText, so the result equals that
     * method's return value minus x.
     */
    private int textWidth(Font f, String line)
    { 
    	int cwS = 0;    	
    	for (int i = 0; i < line.length(); i++)
    	{
    		char ch = line.charAt(i);  
    		cwS += (f.stringWidth(new StringBuffer().append(ch).toString()) * ScaledSprite.screenWidth / ScaledSprite.scaleX);
    	}
    	
        return cwS;
    }

    /**
     * Adjacent or leading separators yield empty strings, a trailing one yields nothing, and an
     * empty line gives an empty array. For example, "a  b" split on " " gives "a", "", "b".
     */
    private static String[] split(String line, String splitBy)
    {
    	Vector v = new Vector();

    	int copyFrom = 0;
    	int len = line.length();
    	int splitByLength = splitBy.length();

    	for (int i = 0; i < len; i++)
    	{
    		if (line.substring(i, i + splitByLength).equals(splitBy))
    		{
    			if (i == copyFrom)
    			{
    				v.addElement("");
    			}
    			else if (i > copyFrom)
    			{
    				v.addElement(line.substring(copyFrom, i));
    			}
    			copyFrom = i + splitByLength;
    			// Skips the rest of the separator; for a one-character separator this adds zero.
    			i += (splitByLength - 1);
    		}
    	}

    	if (copyFrom <  len)
    	{
    		v.addElement(line.substring(copyFrom, len));
    	}
    	String[] result = new String[v.size()];

    	for (int i = 0; i < result.length; i++)
    	{
    		result[i] = (String)v.elementAt(i);
    	}
    	return result;
    }

    public final int drawWrapped(Graphics g, Font f, 
    		                     String text, 
    		                     int x, int y, 
    		                     int size, 
    		                     byte halign, 
    		                     int col)
    {
    	g.setFont(f);
        Vector rows = new Vector();
        String[] txt = split(text, " ");
        for (int n = 0; n < txt.length; n++)
        {
            String row = "";
            int tw;
            // cw accumulates the measured width including the leading space; n advances per word
            // placed. A row that fills exactly ends when the next word overflows.
            for (int cw = 0; (cw <= size) && (n <= (txt.length - 1)); cw += tw, n++)
            {
                String curr = txt[n];
                if (row.length() > 0)
                {
                    curr = new StringBuffer(" ").append(curr).toString();
                }
                if ((tw = textWidth(f, curr)) > size && row.length() == 0)
                {
                    // a word wider than the row is broken into pieces
                    while (true)
                    {
                        int chrs;
                        // Finds the longest piece, of at least two characters, that fits in size,
                        // then emits curr up to chrs+1 chars as one row.
                        for (chrs = 1; chrs + 1 < curr.length() && textWidth(f, curr.substring(0, chrs + 2)) <= size; chrs++)
                        {
                        }
                        // The remaining tail fits, so it becomes this row, added below, and ends
                        // the word.
                        if (chrs + 1 >= curr.length())
                        {
                            row = curr;
                            break;
                        }
                        rows.addElement(curr.substring(0, chrs + 1));
                        curr = curr.substring(chrs + 1);
                    }
                    // Leaving here skips the inner n++, so the outer n++ moves to the next word
                    // and the broken word's tail keeps a row to itself.
                    break;
                }
                if (cw + tw > size)
                {
                    // Steps back so that the outer n++ retries this word at the start of a new
                    // row.
                    n -= 1;
                    break;
                }
                if (row.length() > 0)
                {
                    row = new StringBuffer().append(row).append(" ").toString();
                }
                row = new StringBuffer().append(row).append(txt[n]).toString();
            }
            rows.addElement(row);
        }

        for (int i = 0; i < rows.size(); i++)
        {
            // halign 1 centers, so a 120-wide row in size 200 starts at x + 40. halign 2
            // right-aligns with a margin of 5, starting at x + 75. Any other value indents by 5.
            int offset = 5;
            int cw = textWidth(f, (String)rows.elementAt(i));

            if (halign == 1)
            {
            	offset = (size - cw) / 2;
            }

            int rowX;
            if (halign == 2)
            {
                rowX = x + size - (cw + 5);
            }
            else
            {
                rowX = x + offset;
            }

            drawColoredText(g, f, (String)rows.elementAt(i), 
            		rowX, 
            		y, 
            		col);
            // The returned y lies one row step below the last row drawn.
            y += (f.getHeight() + (f.getBaselinePosition() << 1));
        }

        return y;
    }        
}
