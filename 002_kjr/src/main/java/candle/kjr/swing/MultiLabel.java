/*
 * Renders multi-line text, with an optional icon, in a JLabel by painting each line itself and
 * doubling as a table cell renderer. Setting the text splits it into the _lines array, which
 * getTextSize, getPreferredSize and paintComponent all read. Sizing adds the icon and insets to
 * the measured text block. Painting fills a background, places the icon inside the content
 * rectangle, and draws each line on its own baseline, aligned by the label's horizontal alignment.
 */
package candle.kjr.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * MultiLabel is a Swing JLabel subclass that can display multiple lines of text. Text lines are separated by the newline character; a '=' at the end of a line is removed.
 */
public class MultiLabel
    extends JLabel implements TableCellRenderer
{
    private static final String IBMCopyright = "\nLicensed Materials - Property of Example Corp\n"
        + "5724-C04\n"
        + "Copyright Example Corp. 2005, 2006 All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with\n"
        + "Example Corp.\n";
    
    private static final int HORIZONTAL_GAP = 3;
    private static final int VERTICAL_GAP = -2;
    
    /**
     * Parsed lines of the current text; after any setText it holds at least one element, which
     * getTextSize and paintComponent rely on.
     */
    private String[] _lines = null;
    private boolean _opaque = false;    // only paint text background (JLabel will determine opaqueness)
    private int _hgap = HORIZONTAL_GAP; // horizontal gap between label text and the edges of the bounding rectangle
    private int _vgap = VERTICAL_GAP;   // added to the font height to give the line height
    private Object _object = null;      // an associated data object
    private boolean _forced = false;    // true: preferred and minimum size are computed from text and icon
    
    /**
     * Text-only constructors default to LEFT alignment, icon-only ones to CENTER, and forced
     * sizing is true unless passed in; all of them delegate to the five-argument constructor.
     */
    public MultiLabel()
    {
        this("", null, JLabel.LEFT, null, true);
    }
    
    public MultiLabel(Icon icon)
    {
        this("", icon, JLabel.CENTER, null, true);
    }
    
    public MultiLabel(Icon icon, boolean forced)
    {
        this("", icon, JLabel.CENTER, null, forced);
    }
    
    public MultiLabel(Icon icon, int horizontalAlignment)
    {
        this("", icon, horizontalAlignment, null, true);
    }
    
    public MultiLabel(Icon icon, int horizontalAlignment, boolean forced)
    {
        this("", icon, horizontalAlignment, null, forced);
    }
    
    public MultiLabel(String text)
    {
        this(text, null, JLabel.LEFT, null, true);
    }
    
    public MultiLabel(String text, boolean forced)
    {
        this(text, null, JLabel.LEFT, null, forced);
    }
    
    public MultiLabel(String text, int horizontalAlignment)
    {
        this(text, null, horizontalAlignment, null, true);
    }
    
    public MultiLabel(String text, int horizontalAlignment, boolean forced)
    {
        this(text, null, horizontalAlignment, null, forced);
    }
    
    public MultiLabel(String text, Icon icon, int horizontalAlignment)
    {
        this(text, icon, horizontalAlignment, null, true);
    }
    
    public MultiLabel(String text, Icon icon, int horizontalAlignment, boolean forced)
    {
        this(text, icon, horizontalAlignment, null, forced);
    }
    
    public MultiLabel(String text, Icon icon, int horizontalAlignment, Object object)
    {
        this(text, icon, horizontalAlignment, object, true);
    }
    
    public MultiLabel(String text, Icon icon, int horizontalAlignment, Object object, boolean forced)
    {
        super("", icon, horizontalAlignment);
        
        _opaque = false;
        _hgap = HORIZONTAL_GAP;
        _vgap = VERTICAL_GAP;
        _object = object;
        _forced = forced;
        
        // Field initializers, including _lines = null, run only after super(...) returns, so the
        // text must be parsed here even though the superclass constructor already set an empty
        // text.
        setText(text);
    }
    
    /**
     * With an opaque component or non-opaque text, this returns the full bounds; otherwise it
     * removes the icon strip on the side given by the text position. Example: width 120, icon 16
     * and gap 4 with text on the RIGHT gives x 20, width 100.
     */
    protected Rectangle _getBgRect()
    {
        Rectangle r = new Rectangle(getSize());
        
        if (isOpaque() || !isOpaqueText())
            return r;
        
        getTextSize();
        Icon icon;
        int xfree = 0, yfree = 0;
        
        if ((icon=getIcon()) != null)
        {
            int gap = getIconTextGap();
            xfree = icon.getIconWidth() + gap;
            yfree = icon.getIconHeight() + gap;
        }
        
        switch (getHorizontalTextPosition())
        {
            case LEFT:
                r.width -= xfree;
                break;
                
            case RIGHT:
                r.x += xfree;
                r.width -= xfree;
                break;
        }
        
        switch (getVerticalTextPosition())
        {
            case TOP:
                r.height -= yfree;
                break;
                
            case BOTTOM:
                r.y += yfree;
                r.height -= yfree;
                break;
        }
        
        return r;
    }
    
    /**
     * Traced examples: "a=\nb" gives {"a","b"}; "x\n" gives {"x"} with no trailing empty line;
     * "\n\n" gives {"",""}. A '=' on the last segment, which has no newline after it, is kept.
     */
    private void _parseText(String text)
    {
        Vector v = new Vector();
        
        // Lines are separated by '\n'. A '=' at the end of a line
        // is removed from that line.
        
        if (text!=null && text.length()>0)
        {
            int eol;
            
            // Each pass removes one line and its '\n' from the front of text, so the loop ends
            // when no newline remains.
            while ((eol=text.indexOf('\n')) >= 0)
            {
                String line = "";
                
                if (eol>0)
                {
                    line = text.substring(0, eol);
                    
                    // Only one trailing '=' is removed, so "a==" becomes "a=".
                    if (line.endsWith("="))
                        line = line.substring(0, line.length()-1);
                }
                
                v.addElement(line);
                
                // 1+ trims the '\n'
                
                if (++eol < text.length())
                    text = text.substring(eol);
                else
                    text = "";
            }
            
            if (text.length() > 0)
                v.addElement(text);
        }
        
        // Null or empty input still yields one empty line, so later code can index _lines[0]
        // without a check.
        if (v.size() < 1)
            v.addElement("");
        
        _lines = new String[v.size()];
        
        v.copyInto(_lines);
    }
    
    /**
     * getData and setData are aliases for getObject and setObject and share the single _object
     * field.
     */
    public Object getData()
    {
        return getObject();
    }
    
    public int getHorizontalTextGap()
    {
        return _hgap;
    }
    
    /**
     * When forced, the minimum size equals the computed preferred size, so layouts cannot shrink
     * the label below its text and icon.
     */
    public Dimension getMinimumSize()
    {
        Dimension dim = super.getMinimumSize();
        
        if (dim==null || _forced)
            dim = getPreferredSize();
        
        return dim;
    }
    
    public Object getObject()
    {
        return _object;
    }
    
    /**
     * Example: text block 100x43, icon 16x16, gap 4, text on the RIGHT and vertically CENTER gives
     * 120x43, then insets are added.
     */
    public Dimension getPreferredSize()
    {
        Dimension dim = super.getPreferredSize();
        
        if (dim==null || _forced)
        {
            int gap = getIconTextGap();
            Icon icon = getIcon();
            
            dim = getTextSize();
            
            switch (getHorizontalTextPosition())
            {
                case CENTER:
                    if (icon != null)
                        dim.width = Math.max(icon.getIconWidth(), dim.width);
                    break;
                    
                case LEFT:
                case RIGHT:
                    if (icon != null)
                        dim.width += icon.getIconWidth() + gap;
                    break;
            }
            
            // TOP and BOTTOM fall through into CENTER; after adding the icon height, the max
            // leaves the sum unchanged.
            switch (getVerticalTextPosition())
            {
                case BOTTOM:
                case TOP:
                    if (icon != null)
                        dim.height += icon.getIconHeight() + gap;
                case CENTER:
                    if (icon != null)
                        dim.height = Math.max(icon.getIconHeight(), dim.height);
                    break;
            }
            
            Insets ins;
            
            if ((ins=getInsets()) != null)
            {
                dim.width += ins.left + ins.right;
                dim.height += ins.top + ins.bottom;
            }
        }
        
        return dim;
    }
    
    // implement TableCellRenderer
    
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The same label instance is returned for every cell, and value, selection and focus are
        // ignored, so each cell shows the text and icon already set on this label.
        return this;
    }
    
    /**
     * Height is one line height per line plus the font descent, so the last line's descenders fit.
     * Example: font height 15 with vgap -2 gives 13 per line, and three lines with descent 4 give
     * 43. Width is the widest line plus twice _hgap.
     */
    public Dimension getTextSize()
    {
        Dimension dim = new Dimension();
        String text;
        
        if ((text = getText()) != null)
        {
            FontMetrics fm = getFontMetrics(getFont());
            int lh = fm.getHeight() + _vgap;
            int idx, len = _lines.length;
            
            for (idx=0; idx < len; idx++)
            {
                int width = fm.stringWidth(_lines[idx]) + _hgap * 2;
                
                if (dim.width < width)
                    dim.width = width;
                
                dim.height += lh;
            }
            
            dim.height += fm.getDescent();
        }
        
        return dim;
    }
    
    public int getVerticalTextGap()
    {
        return _vgap;
    }
    
    public boolean isForcedSizing()
    {
        return _forced;
    }
    
    public boolean isOpaqueText()
    {
        return _opaque;
    }
    
    /**
     * Only opaque borders are painted, and they are drawn around the background rectangle rather
     * than the whole component.
     */
    protected void paintBorder(Graphics g)
    {
        Border b;
        
        if ((b=getBorder()) != null && b.isBorderOpaque())
        {
            Rectangle r = _getBgRect();
            
            b.paintBorder(this, g, r.x, r.y, r.width, r.height);
        }
    }
    
    /**
     * The preferred size is taken as the content size, so with forced sizing off, the superclass
     * size decides the block being aligned.
     */
    protected void paintComponent(Graphics g)
    {
        Rectangle r = new Rectangle(getSize());
        Dimension dim = getPreferredSize();
        Icon icon;
        int xfree = 0, yfree = 0;
        Insets ins;
        
        /*
         *  fill background for opaque labels or labels
         *  with opaque text.
         */
        
        if (isOpaque() || isOpaqueText())
        {
            Rectangle fillr = _getBgRect();
            
            g.setColor(getBackground());
            g.fillRect(fillr.x, fillr.y, fillr.width, fillr.height);
        }
        
        // The preferred size includes the insets, so they are subtracted from both the available
        // area and the content size.
        if ((ins=getInsets()) != null)
        {
            r.x += ins.left;
            r.y += ins.top;
            r.width -= ins.left + ins.right;
            r.height -= ins.top + ins.bottom;
            
            /*
             * The preferred size includes the insets;
             * remove them to get the content size.
             */
            
            dim.width -= ins.left + ins.right;
            dim.height -= ins.top + ins.bottom;
        }
        
        // Only CENTER and RIGHT shift the block; any other value keeps it at the left inset.
        // Example: 200 wide available and 120 content with CENTER shifts by 40.
        switch (getHorizontalAlignment())
        {
            case CENTER:
                r.x +=(r.width-dim.width)/2;
                break;
                
            case RIGHT:
                r.x += r.width-dim.width;
                break;
        }
        
        switch (getVerticalAlignment())
        {
            case CENTER:
                r.y +=(r.height-dim.height)/2;
                break;
                
            case BOTTOM:
                r.y +=r.height-dim.height;
                break;
        }
        
        /*
         *  r now holds the location and size
         *  of the label content.
         */
        
        r.width = dim.width;
        r.height = dim.height;
        
        // Inside the content block the icon sits on the side opposite the text position: text LEFT
        // puts the icon at the right edge, text TOP puts it at the bottom.
        if ((icon = getIcon()) != null)
        {
            Rectangle ir = new Rectangle();
            
            ir.x = r.x;
            ir.y = r.y;
            
            int gap = getIconTextGap();
            
            ir.width = icon.getIconWidth();
            ir.height = icon.getIconHeight();
            
            switch (getHorizontalTextPosition())
            {
                case CENTER:
                    ir.x +=(r.width-ir.width)/2;
                    break;
                    
                case LEFT:
                    ir.x +=r.width-ir.width;
                    break;
            }
            
            switch (getVerticalTextPosition())
            {
                case CENTER:
                    ir.y +=(r.height-ir.height)/2;
                    break;
                    
                case TOP:
                    ir.y +=r.height-ir.height;
                    break;
            }
            
            icon.paintIcon(this, g, ir.x, ir.y);
            
            // xfree and yfree are the icon size plus the gap; they are taken from the text area
            // only on the side where the icon sits.
            xfree = ir.width + gap;
            yfree = ir.height + gap;
        }
        
        if (getText() != null)
        {
            FontMetrics fm = getFontMetrics(getFont());
            
            switch (getHorizontalTextPosition())
            {
                case LEFT:
                    r.width -= xfree;
                    break;
                    
                case RIGHT:
                    r.x += xfree;
                    
                    r.width -= xfree;
                    break;
            }
            
            switch (getVerticalTextPosition())
            {
                case TOP:
                    r.height -= yfree;
                    break;
                    
                case BOTTOM:
                    r.y += yfree;
                    
                    r.height -= yfree;
                    break;
            }
            
            int idx, len = _lines.length;
            int lh = fm.getHeight() + _vgap; // lineheight
            
            g.setColor(getForeground());
            
            // Lines are drawn top to bottom, and no check stops drawing when the remaining height
            // runs out.
            for (idx=0; idx < len; idx++)
            {
                int ix = r.x + _hgap;
                String line = _lines[idx];
                int width = fm.stringWidth(line) + _hgap * 2;
                
                // r.y is advanced before drawing, so it serves as the baseline; the first line's
                // baseline lies one line height below the top of the text area.
                r.y += lh;
                r.height -= lh; // remaining Y space
                
                /*
                 *  What is the line alignment?
                 */
                
                switch (getHorizontalAlignment())
                {
                    // width includes both _hgap paddings, so centring uses the padded width while
                    // ix already starts one _hgap in.
                    case CENTER:
                        ix += (r.width-width)/2;
                        break;
                        
                    case RIGHT:
                        ix += r.width-width;
                        break;
                }
                g.drawString(line, ix, r.y);
            }
        }
    }
    
    public void setData(Object dataObject)
    {
        setObject(dataObject);
    }
    
    public void setForcedSizing(boolean bForced)
    {
        _forced = bForced;
    }
    
    public void setHorizontalTextGap(int hgap)
    {
        _hgap = hgap;
    }
    
    public void setObject(Object dataObject)
    {
        _object = dataObject;
    }
    
    public void setOpaqueText(boolean opaque)
    {
        _opaque = opaque;
    }
    
    /**
     * The lines are parsed before the superclass stores the text, so _lines already matches the
     * new text when JLabel reports the change.
     */
    public void setText(String text)
    {
        _parseText(text);
        
        super.setText(text);
    }
    
    /**
     * Changing the gaps does not call revalidate or repaint, so new values show up only at the
     * next layout or paint.
     */
    public void setTextGaps(int hgap, int vgap)
    {
        _hgap = hgap;
        _vgap = vgap;
    }
    
    public void setVerticalTextGap(int vgap)
    {
        _vgap = vgap;
    }
}
