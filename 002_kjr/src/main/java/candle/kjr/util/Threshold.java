/*
 * Describes a named severity state with an optional id, foreground and background colors, a
 * numeric severity level, up to three images and a BitSet of category flags. Every constructor
 * ends in the nine-argument one. Unspecified parts are filled with null, and where no flag set is
 * given a fresh empty BitSet is used. Equality and hashing go by name, or by background color when
 * the name is empty. A nested predicate orders instances by severity level.
 */
package candle.kjr.util;

import candle.kjr.swing.ColorCombo;

import com.objectspace.jgl.BinaryPredicate;

import java.awt.Color;
import java.awt.Image;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Objects;

public class Threshold implements ColorCombo, Serializable {
    public static final String IBMCopyright = "\nLicensed Materials - Property of IBM\n5724-C04\nCopyright IBM Corp. 2005, 2006 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n";
    /**
     * Category codes 0 to 5. Each matching *_SET BitSet holds only the bit of its code and is
     * filled in the static initializer. NONE_SET stays empty, and EMPTY_STATE has no set.
     */
    public static final int NONE = 0;
    public static final int SITUATIONS = 1;
    public static final int THRESHOLDS = 2;
    public static final int TEC_EVENTS = 3;
    public static final int EMPTY_STATE = 4;
    public static final int USER_DEFINED = 5;
    public static BitSet NONE_SET = new BitSet();
    public static BitSet SITUATIONS_SET = new BitSet();
    public static BitSet THRESHOLDS_SET;
    public static BitSet TEC_EVENTS_SET;
    public static BitSet USER_DEFINED_SET;
    /**
     * Severity values run from FATAL at 100 down to EMPTY at 0. The nested predicate treats a
     * larger number as the greater severity.
     */
    public static final int FATAL = 100;
    public static final int CRITICAL = 90;
    public static final int MINOR = 40;
    public static final int WARNING = 30;
    public static final int HARMLESS = 27;
    public static final int INFORMATIONAL = 25;
    public static final int UNKNOWN = 15;
    public static final int EMPTY = 0;
    private String _name;
    private String _id;
    /**
     * Colors, images and the flag set are transient, so after deserialization they are null. Only
     * name, id and severity level are written.
     */
    private transient Color _fgColor;
    private transient Color _bgColor;
    private Integer _severityLevel;
    private transient Image _image;
    private transient Image _altImage;
    private transient Image _evtImage;
    /**
     * This initializer is always replaced by the constructors. Deserialization does not run it, so
     * a deserialized instance has a null flag set.
     */
    private transient BitSet _supportFlag = new BitSet();
    private static final long serialVersionUID = 262144L;

    public void finalize() throws Throwable {
        this._name = null;
        this._id = null;
        this._fgColor = null;
        this._bgColor = null;
        this._severityLevel = null;
        this._image = null;
        this._altImage = null;
        this._evtImage = null;
        this._supportFlag = null;
        super.finalize();
    }

    /**
     * These three methods present the threshold to a color combo: its display name, its id (which
     * falls back to the name) and its background color.
     */
    public String getNameForColorCombo() {
        return this.name();
    }

    public String getIdForColorCombo() {
        return this.id();
    }

    public Color getColorForColorCombo() {
        return this.backgroundColor();
    }

    /**
     * Returns the live BitSet, not a copy, so a caller's changes affect this instance and any copy
     * made from it.
     */
    public BitSet getSuportFlag() {
        return this._supportFlag;
    }

    /**
     * Constructors without an event image pass null for it and delegate to the eight-argument
     * form, which supplies a new empty flag set.
     */
    public Threshold(String name, Color bg, Color fg, int severityLevel, Image img) {
        this(null, name, bg, fg, severityLevel, img, null, null);
    }

    public Threshold(String id, String name, Color bg, Color fg, int severityLevel, Image img) {
        this(id, name, bg, fg, severityLevel, img, null, null);
    }

    public Threshold(String name, Color bg, int severityLevel) {
        this(null, name, bg, null, severityLevel, null, null, null);
    }

    public Threshold(String id, String name, Color bg, int severityLevel) {
        this(id, name, bg, null, severityLevel, null, null, null);
    }

    public Threshold(String name, Color bg, int severityLevel, Image img) {
        this(null, name, bg, null, severityLevel, img, null, null);
    }

    public Threshold(String id, String name, Color bg, int severityLevel, Image img) {
        this(id, name, bg, null, severityLevel, img, null, null);
    }

    public Threshold(String name, Color bg, int severityLevel, Image img, Image altImg) {
        this(null, name, bg, null, severityLevel, img, altImg, null);
    }

    public Threshold(String id, String name, Color bg, int severityLevel, Image img, Image altImg) {
        this(id, name, bg, null, severityLevel, img, altImg, null);
    }

    public Threshold(String name, Color bg, Color fg, int severityLevel, Image img, Image altImg) {
        this(null, name, bg, fg, severityLevel, img, altImg, null);
    }

    public Threshold(String id, String name, Color bg, Color fg, int severityLevel, Image img, Image altImg) {
        this(id, name, bg, fg, severityLevel, img, altImg, null);
    }

    public Threshold(String id, String name, Color bg, int severityLevel, Image img, Image altImg, Image evtImg) {
        this(id, name, bg, null, severityLevel, img, altImg, evtImg, new BitSet());
    }

    public Threshold(String id, String name, Color bg, int severityLevel, Image img, Image altImg, Image evtImg, BitSet supportFlag) {
        this(id, name, bg, null, severityLevel, img, altImg, evtImg, supportFlag);
    }

    public Threshold(String id, String name, Color bg, Color fg, int severityLevel, Image img, Image altImg, Image evtImg) {
        this(id, name, bg, fg, severityLevel, img, altImg, evtImg, new BitSet());
    }

    /**
     * Stores every argument as given and boxes the severity level. The flag set is kept as passed,
     * so it may be shared with the caller or be null.
     */
    public Threshold(String id, String name, Color bg, Color fg, int severityLevel, Image img, Image altImg, Image evtImg, BitSet supportFlag) {
        this._id = id;
        this._name = name;
        this._bgColor = bg;
        this._fgColor = fg;
        this._severityLevel = new Integer(severityLevel);
        this._image = img;
        this._altImage = altImg;
        this._evtImage = evtImg;
        this._supportFlag = supportFlag;
    }

    /**
     * Copies field by field, but colors, images and the flag BitSet are the same objects, so both
     * instances share one flag set. The id is read through id(), so a source with a null id gives
     * the copy its name as its id.
     */
    public Threshold(Threshold copy) {
        this(copy.id(), copy.name(), copy.backgroundColor(), copy.foregroundColor(), copy.severityLevel(), copy.image(), copy.alternateImage(), copy.eventImage(), copy.getSuportFlag());
    }

    public String name() {
        return this._name;
    }

    /**
     * Falls back to the name when no id was given; e.g. new Threshold("Critical", red, 90) reports
     * the id "Critical".
     */
    public String id() {
        return this._id != null ? this._id : this._name;
    }

    public Color foregroundColor() {
        return this._fgColor;
    }

    public Color backgroundColor() {
        return this._bgColor;
    }

    public Integer severityLevel() {
        return this._severityLevel;
    }

    public Image image() {
        return this._image;
    }

    public Image alternateImage() {
        return this._altImage;
    }

    public Image eventImage() {
        return this._evtImage;
    }

    public String toString() {
        return this.name();
    }

    public boolean equals(Object toCompare) {
        boolean result = false;
        if (this == toCompare) {
            result = true;
        } else if (toCompare instanceof Threshold) {
            Threshold compare = (Threshold)toCompare;
            // When both names are empty, the background colors decide, so two unnamed thresholds
            // with the same color are equal. Otherwise only the names are compared, ignoring id,
            // colors and severity.
            if (compare._name.equals("") && this._name.equals("")) {
                if (this._bgColor.equals(compare._bgColor)) {
                    result = true;
                }
            } else if (this._name.equals(compare._name)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Consistent with equals: an empty name hashes by background color, any other by the name.
     */
    public int hashCode() {
        return "".equals(this._name) ? Objects.hashCode(this._bgColor) : Objects.hashCode(this._name);
    }

    static {
        // The sets other than NONE_SET and SITUATIONS_SET are created here, and each gets one bit
        // set at its category code, e.g. bit 2 for THRESHOLDS_SET.
        SITUATIONS_SET.set(1);
        THRESHOLDS_SET = new BitSet();
        THRESHOLDS_SET.set(2);
        TEC_EVENTS_SET = new BitSet();
        TEC_EVENTS_SET.set(3);
        USER_DEFINED_SET = new BitSet();
        USER_DEFINED_SET.set(5);
    }

    /**
     * True only when both arguments are Threshold instances and the first has the strictly higher
     * severity level; e.g. 90 versus 40 gives true, and 40 versus 40 gives false.
     */
    public static class ThresholdSeverityGreaterPredicate implements BinaryPredicate {
        public boolean execute(Object arg0, Object arg1) {
            boolean result = false;
            if (arg0 instanceof Threshold && arg1 instanceof Threshold) {
                Threshold first = (Threshold)arg0;
                Threshold second = (Threshold)arg1;
                result = first.severityLevel() > second.severityLevel();
            }

            return result;
        }
    }
}
