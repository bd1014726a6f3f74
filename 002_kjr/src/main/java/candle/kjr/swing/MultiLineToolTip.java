package candle.kjr.swing;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.text.BreakIterator;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * The MultiLineToolTip word-wraps its tool tip text over several lines.
 * <p>
 * The lineLength sets the approximate width at which the text wraps.
 */
public class MultiLineToolTip
    extends JToolTip
{
    public static final String IBMCopyright =
        "\nLicensed Materials - Property of Example Corp\n"
        +"5724-C04\n"
        +"Copyright Example Corp. 2005, 2006 All Rights Reserved\n"
        +"US Government Users Restricted Rights - Use, duplication or\n"
        +"disclosure restricted by GSA ADP Schedule Contract with\n"
        +"Example Corp.\n";
    
    static Unit unit = null;
    static Pattern IllegalCharPattern;
    
    static
    {
        // The unit object for tracing this class.
        
        unit = new Unit("MultiLineToolTip", "candle.kjr.swing", "1.15");
        // Runs of newline, tab, CR and space collapse to one space, so the text is re-wrapped
        // regardless of its original line breaks.
        IllegalCharPattern = Pattern.compile("[\n\t\r ]+");
    }
    
    JLabel tipComponent;
    
    // The containing panel.
    
    JPanel tipPanel;
    // The size.
    Dimension size;
    // This is the approximate maximum length of a line of text (it wraps, but
    // better to think of it this way.
    int lineLength = 64;
    
    public MultiLineToolTip(int maxLineLength)
    {
        this();
        // Set after this(), which leaves the default of 64.
        lineLength = maxLineLength;
    }
    
    public MultiLineToolTip()
    {
        super();
        tipPanel = new JPanel();
        tipPanel.setBorder(new EmptyBorder(2, 3, 2, 3));
        tipPanel.setLayout(new BorderLayout());
        tipComponent = new JLabel();
        LookAndFeel.installColorsAndFont(tipPanel,"ToolTip.background","ToolTip.foreground","ToolTip.font");
        LookAndFeel.installColorsAndFont(tipComponent,"ToolTip.background","ToolTip.foreground","ToolTip.font");
        setLayout(new BorderLayout());
        tipPanel.add(tipComponent, BorderLayout.CENTER);
        add(tipPanel, BorderLayout.CENTER);
        // size starts as the empty label's preferred size. formatText changes it in place, and
        // getPreferredSize returns it.
        size = tipComponent.getPreferredSize();
        LookAndFeel.installColorsAndFont(this,"ToolTip.background","ToolTip.foreground","ToolTip.font");
        LookAndFeel.installBorder(this,"ToolTip.border");
    }
    
    /**
     * Sets the text of the tip.  This is different than superclass.setTipText()
     * in that it sets the text of the contained tipComponent and not this
     * MultiLine-component.  Runs of newlines, tabs and spaces are replaced
     * by a single space before the text is formatted.
     *
     * @param text The tip to be associated with the target component
     *
     * @see JToolTip#setTipText
     */
    public void setTipText(String text)
    {
        Function f = unit.entry(entryOf.NoTrace,"setTipText(String)");
        String filteredText = null;
        
        // Null text leaves the label's current text unchanged.
        if(text != null)
        {
            filteredText = IllegalCharPattern.matcher(text).replaceAll(" ");
        }
        
        if(filteredText != null)
        {
            String formatedText = formatText(filteredText);
            tipComponent.setText(formatedText);
        }
        
        f.exit();
    }
    
    /**
     * Formats the text to be word wrapped.
     * All words are broken out and added to a line as length permits.  If a
     * single word is longer than the max line length, the max line length is
     * increased and the formatting restarts.
     * Unless the text already starts with <html>, the returned string is
     * wrapped in <html><body> tags.
     */
    public String formatText(String textToBeFormatted)
    {
        Function f = unit.entry(entryOf.NoTrace,"formatText(textToBeFormatted)");
        // Break the text into words.
        BreakIterator bi = BreakIterator.getWordInstance();
        bi.setText(textToBeFormatted);
        int start = 0;
        int index = 0;
        if(f.isTracing(classOf.Detail))
        {
            f.print("Text to be formatted: "+textToBeFormatted);
        }
        Font font = tipComponent.getFont();
        FontMetrics fm = tipComponent.getFontMetrics(font);
        
        start = bi.first();
        StringBuffer message = new StringBuffer(64);              // The message in it's entirety.
        StringBuffer messageLine = new StringBuffer(64);          // A segment of words that fit in the line.
        // We assume one line by default and add one for each wrapped line.
        int lines = 1;
        // The width of an earlier text does not carry over.
        size.width = 0;
        // Word segments from BreakIterator also include runs of spaces and punctuation, each
        // appended as its own piece.
        index = bi.next();
        while(index != BreakIterator.DONE)
        {
            // Iterate through the message one word at a time.  This is done to calc line breaks.
            String newWord = textToBeFormatted.substring(start,index);
            if(f.isTracing(classOf.Detail))
            {
                f.print("   'Word' found: "+newWord);
            }
            int newWordLength = newWord.length();
            // If the word exceeds the current line limit, the size is increase and the
            // parsing process is restarted, re-initialized.
            if(newWordLength > lineLength)
            {
                // lineLength is a field, so the raised limit also applies to later calls. The
                // restart loop ends because the triggering word now fits and lineLength only
                // grows.
                lineLength = newWordLength;
                //
                // Reset and reparse.
                //
                bi.setText(textToBeFormatted);
                start = bi.first();
                // Zero so that start = index below restarts from the first character.
                index = 0;
                lines = 1;
                size.width = SwingUtilities.computeStringWidth(fm,newWord);
                message = new StringBuffer(lineLength);
                messageLine = new StringBuffer(lineLength);
                if(f.isTracing(classOf.Detail))
                {
                    f.print("   ...'Word' exceeds line size, increasing size and restarting.");
                }
            }
            else
            {
                messageLine.append(newWord);
                // The pixel limit allows four pixels per character of lineLength. With 64 a line
                // wraps once it passes 256 pixels; a 70-character word raises the limit to 280.
                int messageLineWidth = SwingUtilities.computeStringWidth(fm,messageLine.toString());
                // Start a new line if adding the word makes the current one too wide.
                if(messageLineWidth > (lineLength * 4))
                {
                    // Subtract the size of the last word addded to the buffer, then reset the buffer to the
                    // last word and continue on.
                    messageLineWidth = messageLineWidth - SwingUtilities.computeStringWidth(fm,newWord);
                    messageLine = new StringBuffer(newWord);
                    // The newline goes before the overflowing word, which then begins the new
                    // line.
                    message.append('\n');
                    lines++;
                    if(f.isTracing(classOf.Detail))
                    {
                        f.print("   ...line Overflow, new line started.");
                    }
                }
                // Keep track of the width (max situation) for setting final display width of the entire tip.
                if(size.width < messageLineWidth)
                {
                    size.width = messageLineWidth;
                }
                message.append(newWord);
            }
            start = index;
            index = bi.next();
        }
        // A leading line break is left over when the very first word started a new line;
        // drop it and its line count.
        if(message.length() > 0)
        {
            if(message.charAt(0) == '\n')
            {
                message.deleteCharAt(0);
                lines--;
            }
        }
        
        // Now that we have, what looks like the correct # of lines for our text, we size
        // the MultiToolTip.
        String finalMessage = message.toString();
        // Text of six characters or fewer is never wrapped in HTML tags, and the tag test ignores
        // case.
        if(finalMessage.length() > 6)
        {
            String tempLookBack = finalMessage.substring(0,6);
            if((tempLookBack.compareToIgnoreCase("<html>")) != 0)
            {
                finalMessage = "<html><body>" + finalMessage + "</body></html>";
                // Wrapping in HTML adds one to the line count, giving the tip an extra line of
                // height.
                lines++;
            }
        }
        // We compute the display size from the line count, the line height and the insets.
        // The +1 on the line height is to allow a descent for the bottom.
        Insets panelInsets = tipPanel.getInsets();
        Insets myInside = this.getInsets();
        int border = panelInsets.left + panelInsets.right + myInside.left + myInside.right;
        int verticalBorder = panelInsets.top + panelInsets.bottom + myInside.top + myInside.bottom;
        // Example: a font height of 15 gives 16 pixels per line. Three lines plus the panel's 2 +
        // 2 empty border and a 1 + 1 tooltip border give 48 + 6 = 54.
        int stringHeight = fm.getHeight() + 1;
        int displayHeight = stringHeight * lines;
        size.height = displayHeight + verticalBorder;
        size.width += border;
        if(f.isTracing(classOf.Detail))
        {
            f.print("Formatted text: "+finalMessage);
        }
        f.exitFunction(finalMessage);
        return finalMessage;
    }
    
    /**
     * Gets the pre-determined preferred size.
     */
    public Dimension
        getPreferredSize()
    {
        // The shared size object is returned, so a caller that changes it changes this tip's
        // preferred size.
        return size;
    }
}
