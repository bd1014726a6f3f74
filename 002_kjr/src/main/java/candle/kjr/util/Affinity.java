package candle.kjr.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class implements a bit set to be used to express
 * affinity bits.
 *
 * The affinity classes allows teh user to use some basic
 * affinity manipulation library routines to set and retrieve
 * affinity bits for systems, versions, and features.
 *
 * <p>All versions bits starts at bit 192 thru 203 and moves from higher to lower
 *
 * <p>Currently, 6 bits per character and 43 characters in a affinity,
 * giving us 258 affinity bits.
 * 
 * <p>Generally a bit set of 43 * 6 = 258 bits is used. This 
 * "range" defines 3 "partitions" of the set, with each partition
 * representing a subset of affinity bits...
 * <p><ul type=disc>
 * <li>- Systems (starting in the low bits, bits 0 to 191)
 * <li>- Versions (bits 192 to 203)
 * <li>- features (bits 204 to 257)
 * <p></ul>
 */

public class Affinity implements Cloneable
{

    public static final String IBMCopyright = "\nLicensed Materials - Property of IBM\n5724-C04\nCopyright IBM Corp. 2005, 2006 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n";

    static Unit	unit = new Unit("Affinity", "candle.kjr.util", "1.18.2.1");

        //
    // Constants for "Partitions"
    //

    /**
     * a mnemonic for the SYSTEMS range of affinity
     */
    public static final int Systems = 0;

    /**
     * a mnemonic for the VERSIONS range of affinity
     */
    public static final int Versions = 1;

    /**
     * a mnemonic for the FEATURES range of affinity
     */
    public static final int Features = 2;

    /**
     * a mnemonic for the SYSTEMS FEATURES range of affinity
     */
    public static final int SystemsFeatures = 3;

    /**
     * a mnemonic for the SYSTEMS VERSIONS range of affinity
     */
    public static final int SystemsVersions = 4;

    /**
     * a mnemonic for the VERSIONS FEATURES range of affinity
     */
    public static final int VersionsFeatures = 5;

    /**
     * a mnemonic for the last or ALL range of affinity
     */
    public static final int All = 6;

    /**
     * Partition values run from 0 to 6. This is the highest one, used as the case label for All.
     */
    private static final int lastPartition = All;

    /**
     * Stays null until loadApplicationMap is called. Until then, every application-map lookup
     * below returns null or an empty string.
     */
    private static ApplicationMapHelper appMapHelper = null;
    // Name returned when the affinity is not found in the application map
    public static String UnknownApp = "???";

    //
    // Constants for Bits and Byte (word?) sizes
    //

    /**
     * the number of bits per encoded character
     */
    private static final int BITS_PER_CHAR = 6;

    /**
     * the number of chars encoded to the set bit
     * representing systems
     */
    private static final int AFFINITY_SYSTEM_LENGTH = 32;

    /**
     * the number of chars encoded to the set bit
     * representing versions
     */
    private static final int AFFINITY_VERSION_LENGTH = 2;

    /**
     * the number of chars encoded to the set bit
     * representing features
     */
    private static final int AFFINITY_FEATURES_LENGTH = 9;

    //	Total length of affinity...
    private static final int AFFINITY_LENGTH = AFFINITY_SYSTEM_LENGTH + AFFINITY_VERSION_LENGTH + AFFINITY_FEATURES_LENGTH;

    //
    // Constants for Bit Indexes
    //

    //	There are 6 bits per character ("encoded" character, not a byte character)
    private static final int SYSTEM_BITS = AFFINITY_SYSTEM_LENGTH * BITS_PER_CHAR;                  //	192 = bits 0 thru 191
    /**
     * Two characters give twelve version bits, so version numbers run from 1 to 12.
     */
    private static final int VERSION_BITS = AFFINITY_VERSION_LENGTH * BITS_PER_CHAR;                //	12 = bits 192 thru 203
    private static final int FEATURE_BITS = AFFINITY_FEATURES_LENGTH * BITS_PER_CHAR;               //	54 = bits 204 thru 257

    /**
     * 43 characters times 6 bits gives 258, bits 0 to 257. toBits and toString cover exactly this
     * range.
     */
    private static final int AFFINITY_BITS = AFFINITY_LENGTH * BITS_PER_CHAR;                       //	258 = bits 0 thru 257

    private static final int START_OF_SYSTEM_BITS = 0;                                      //	System bits start at 0

    private static final int START_OF_VERSION_BITS = SYSTEM_BITS;                   //  Version bits start at 192

    private static final int START_OF_FEATURE_BITS = SYSTEM_BITS + VERSION_BITS;    //  Feature bits start at 204

    // used to map "bits" to a "string"
    private static final String _charValues =  "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz*#";

    // used to map "bits" to a "version"
    private static final String _affVersionValues =  "01248GW#*";

    //
    // The following are used as (or, and) masks for
    // our bitsets to select the partition the user wants
    //

    // a mask with only the system bits (0 thru 191) set
    private static final BitSet _Just_System_Bits = new BitSet(AFFINITY_BITS);

    // a mask with only the feature bits (204 thru 257) set
    private static final BitSet _Just_Feature_Bits = new BitSet(AFFINITY_BITS);

    // a mask with only the version bits (192 thru 203) set
    private static final BitSet _Just_Version_Bits = new BitSet(AFFINITY_BITS);

    // a mask with the system and version bits set
    private static final BitSet _System_Version_Bits = new BitSet(AFFINITY_BITS);

    // a mask with the system and feature bits set
    private static final BitSet _System_Feature_Bits = new BitSet(AFFINITY_BITS);

    // a mask with the version and feature bits set
    private static final BitSet _Version_Feature_Bits = new BitSet(AFFINITY_BITS);

    // what the set looks like when all the bits are 0
    private static final BitSet _allZeros = new BitSet(AFFINITY_BITS);

    // what the set looks like when all the affinity
    // bits are 1s.
    private static final BitSet _allOnes = new BitSet(AFFINITY_BITS);

    private static final int _lastBit = 32;

    /**
     * Holds the 258 affinity bits: systems 0-191, versions 192-203 and features 204-257. The and,
     * or and xor methods change these bits in place. The constructors and clone always take their
     * own copy, so no two instances ever share a BitSet.
     */
    private BitSet _bits;

    // Bitset has static initialization.  Create it at the time the Affinity class is created.
    static
    {
	// BitSets start all clear, so the clear calls change nothing. Each mask ends up as the union
	// of the partitions in its name, for example _System_Feature_Bits covers 0-191 and 204-257.
	// _allOnes gets bits 0 to 257 and _allZeros stays empty. Every clear, set and test method
	// depends on these masks staying as built here.
	int i;

	// Low, system bits
	for (i = START_OF_SYSTEM_BITS; i < (START_OF_SYSTEM_BITS + SYSTEM_BITS); i++) 
	{
	    _Just_System_Bits.set(i);
	    _Just_Version_Bits.clear(i);
	    _Just_Feature_Bits.clear(i);
	    _System_Version_Bits.set(i);
	    _System_Feature_Bits.set(i);
	    _Version_Feature_Bits.clear(i);
	    _allOnes.set(i);
	}

	// Middle, version bits
	for (i = START_OF_VERSION_BITS; i < (START_OF_VERSION_BITS + VERSION_BITS); i++) 
	{
	    _Just_System_Bits.clear(i);
	    _Just_Version_Bits.set(i);
	    _Just_Feature_Bits.clear(i);
	    _System_Version_Bits.set(i);
	    _System_Feature_Bits.clear(i);
	    _Version_Feature_Bits.set(i);
	    _allOnes.set(i);
	}

	// High, feature bits
	for (i = START_OF_FEATURE_BITS; i < (START_OF_FEATURE_BITS + FEATURE_BITS); i++) 
	{
	    _Just_System_Bits.clear(i);
	    _Just_Version_Bits.clear(i);
	    _Just_Feature_Bits.set(i);
	    _System_Version_Bits.clear(i);
	    _System_Feature_Bits.set(i);
	    _Version_Feature_Bits.set(i);
	    _allOnes.set(i);
	}
    }

    /**
*Returns the total length of this affinity
*<p>
@return  an int, the total length of this affinity
*/
    public static int length() 
    { 
	return AFFINITY_LENGTH; 
    }

    /**
*Returns the the number of characters used by the system 
*portion of this affinity
*<p>
@return an int, the number of characters used by the system 
*portion of this affinity
*/
    public static int systemLength() 
    { 
	return AFFINITY_SYSTEM_LENGTH; 
    }

    /**
*Returns the the number of characters used by the 
*version portion of this affinity
*<p>
@return  an int, the number of characters used by the
*version portion of this affinity
*/
    public static int versionLength() 
    { 
	return AFFINITY_VERSION_LENGTH; 
    }

    /**
*Returns the the number of characters used by the
*Features portion of this affinity
*<p>
@return an int, the number of characters of this affinity
*/
    public static int featuresLength() 
    { 
	return AFFINITY_FEATURES_LENGTH; 
    }

    /**
*Returns the the number of bits used to represent a 
*character of this affinity
*<p>
@return an int, the number of bits used to represent a character of this affinity
*/
    public static int bitsPerChar() 
    { 
	return BITS_PER_CHAR; 
    }

    /**
*Answers true if the string is a valid textual
*representation of a affinity string, and false if it's not.
*<p>
*Valid strings contain only the allowed characters in their first
*<code>AFFINITY_LENGTH</code> characters; any further characters are ignored.
*For example a String of "A" is valid.
******
*<p>
@param affString_ the String to check for validity
*<p>
@return true if the string is a valid textual representation of
a affinity string, and false if it's not.
*/
    public static boolean isValid(String affString_) 
    {
	// Validity is defined by whether toBits accepts the string. An empty string is therefore
	// valid, and characters past the 43rd are never checked.
	try { Affinity.toBits(affString_); } catch(AffinityException ae_) { return false; }
	return true;
    }

    /**
*Answers a affinity with bits set equal to that
*representing "global" in affinity.
******
*<p>
@return a affinity with bits set equal to that representing 
*"global" in affinity.
*/
    public static Affinity globalAffinity() 
    {
	// All 192 system bits are set, and no version or feature bit.
	return new Affinity(Affinity._Just_System_Bits);
    }

    /**
	 * Get the software version portion of the given affinity 
	 * as a String type.
	 *
	 * @param affinity - affinity
	 *
	 * @return the software version
	 */

    public static String getVersionString(Affinity affinity)
    {
	Function function = unit.entry(entryOf.Public, "getVersionString(Affinity)");

	// toString always gives 43 characters, so this takes characters 32 and 33, the two that encode
	// bits 192 to 203.
	String returnString = affinity.toString().substring(Affinity.systemLength(), Affinity.systemLength() + Affinity.versionLength());

	return (String) function.exitFunction(returnString);
    }

    /**
	 * Answer a key, based upon a affinity string, which is a 
	 * substring of the input param.  This is used mainly for 
	 * affinity management "lookup" operations.
	 * The key is the system portion of the affinity string,
	 * trimmed of surrounding whitespace.
	 *
	 * @param affinityString - affinityString
	 *
	 * @return a key, based upon a affinity string, which is a 
	 * substring of the input param.
	 */

    public static String keyFromString(String affinityString)
    { 
	String keyString;

	// The length is capped at 32, so a string shorter than the system part is kept whole before
	// trimming. Example: a 43-character affinity yields its first 32 characters, trimmed. A null
	// string throws a NullPointerException here.
	int affinityLen = Affinity.systemLength(affinityString);

	if (affinityString.length() > affinityLen)
	{
	    keyString = affinityString.substring(0, affinityLen).trim();
	}

	else
	{
	    keyString = (affinityString).trim();
	}
	
	return keyString;
    }

    /**
	 * Answers true if the version number of the first affinity is
	 * greater than that of the second.
	 **/

    public static boolean isVersionGreaterThan(Affinity affinity_1, Affinity affinity_2)
    {
	Function function = unit.entry(entryOf.Public, "isVersionGreaterThan(Affinity, Affinity)");

	boolean returnBoolean = false;

	// Higher version numbers sit at lower bit indexes, so the numbers are compared, not the raw
	// bits. An affinity with no version bit counts as 0 and is never greater.
	if (affinity_1.getVersionNumber() > affinity_2.getVersionNumber())
	    returnBoolean = true;

	return function.exitFunction(returnBoolean);
    }

    /**
*Constructs an Affinity from its textual representation.
*A null String gives an empty Affinity.
******
*<p>
@param affString_ the String to construct this affinity from
*	Throws AffinityException
*	If the String does not contain a valid affinity
*	character.
*
**/
    public Affinity(String affString_) 
    throws AffinityException
    {
	  // A null string gives an all-zero affinity, not an exception. Any other string goes through
	  // toBits and may throw.
	  if (affString_ != null) {
	    _bits = toBits(affString_);
	  } 

      	  else {
		    
	    // The clone keeps the static zero mask from ever being changed through this instance.
	    _bits = (BitSet)_allZeros.clone();
	  }
    }

    /**
*Constructs an empty Affinity.
*/
    public Affinity() 
    {
	_bits = new BitSet(AFFINITY_BITS);
    }

    /**
*Constructs an Affinity from another bit map
@param affinity_ the bit map to construct from
*/
    private Affinity(BitSet affinity_) 
    {
	// The argument is cloned, so building from a static mask such as _Just_System_Bits can never
	// alter that mask later.
	_bits = (BitSet)affinity_.clone();
    }

    /**
*Copy Constructor.
@param affinity_ the Affinity to construct from
*/
    public Affinity(Affinity affinity_) 
    {    
	_bits = (BitSet)affinity_._bits.clone();
    }

    /**
*Returns a exact copy of this affinity
******
*<p>
@return an exact copy of this affinity
*/
    public Object clone() 
    { 
	// Goes through the private constructor, which clones the bits, so the copy and this affinity
	// can change independently.
	return new Affinity(_bits); 
    }

    /**
*Returns this affinity's hash code.  A affinity's hash
*code is calculated in the same way as BitSet's
******
*<p>
@return this affinity's hash code
*/
    public int hashCode() 
    {
	// Uses the BitSet's hash, so equal bits give equal hashes. This also holds when equals is
	// given a bare BitSet.
	return _bits.hashCode();
    }

    /**
*Returns the value of the bit with the specified index. The value is
*<code>true</code> if the bit with the index <code>bitIndex_</code> is currently set
*in this <code>Affinity</code>; otherwise, the result is <code>false</code>.
******
*<p>
@param bitIndex_	the bit index
@return the value of the bit with the specified index.
*/
    public boolean get(int bitIndex_) 
    {
	return _bits.get(bitIndex_);
    }

    /**
	* Set the bit corresponding to a version, given an integer value
	* between 1 and VERSION_BITS.  Version n is bit
	* START_OF_FEATURE_BITS - n; other values are ignored.
	* <p>
	@param version - integer value between 1 and VERSION_BITS
	*
	*/ 

    public void setVersionBit(int version)
    {
	if (version <= 0) return;
	// Version n maps to bit 204 - n, so 1 gives bit 203 and 12 gives bit 192. Values above 12
	// would land in the system bits, so they are dropped instead, as are 0 and negatives.
	if (version <= VERSION_BITS)
	    _bits.set(START_OF_FEATURE_BITS - version);
    }

    /**
	@return integer value of version
	* <p>
	* 0 if no version bit is set, otherwise the position of the first
	* set version bit counted downward from bit START_OF_FEATURE_BITS - 1.
	**/
    public int getVersionNumber()
    {
	Function function = unit.entry(entryOf.Public, "getVersionNumber()");

	int version = 0;

	// Without this guard, an affinity with no version bit would scan all twelve bits and return 12
	// instead of 0.
	if (!allClear(Affinity.Versions))
	{
	    // Version numbers run downward from bit 203: version 1 is bit 203 and version 12 is bit
	    // 192. The counter goes up before the test, so the result is the lowest version number
	    // that is set. Example: after setVersionNumber(8), bits 196 to 192 are set, and the scan
	    // stops at 196 with 8.
	    for (int i = START_OF_FEATURE_BITS - 1; i >= START_OF_VERSION_BITS; i--) 
	    {
		version ++;
		if (get(i)) 
		{
		    break;
		}
	    }
	}

	return function.exitFunction(version);
    }

    /**
*set a version number.  Sets the bits of the specified version and above.
*For example, if 8 is provided, then the bits of versions 8 thru VERSION_BITS will all be set.
*<p>
@param version_ integer value to set versions number to
*/
    public void setVersionNumber(int version_)
    {		
		// first, clear all the version bits
		clearAllVersions();
		
		// now set the indicated bit, and all above it
		for (int i = version_; i <= VERSION_BITS ; i++)
		    setVersionBit(i);
    }

    /**
*returns the length, measured in the number of
*encoded characters, or up to the length of the
*encoded system portion of this affinity
******
*<p>
@param affString_ the Affinity String to find its length
@return a int length, measured in the number of
		*encoded characters, or up to the length of the
		*encoded system portion of this affinity
*/
    private static int systemLength(String affString_) 
    { 
	if (AFFINITY_SYSTEM_LENGTH > affString_.length()) {
	    return affString_.length();
	} 

	else {
	    return AFFINITY_SYSTEM_LENGTH;
	}
    }

    /**
*Performs logical AND of Affinities.
******
*<p>
@param affinity_ Affinity to perform AND against
@return logical AND of Affinities.
*/
    public Affinity and(Affinity affinity_) 
    {
	// Changes this affinity and returns it for chaining. Callers that must keep the original copy
	// it first, as features() and the set tests do.
	_bits.and(affinity_._bits);
	
	return this;
    }

    /**
     * 
     * @return the AFF_CMS affinity, if CMS is installed.
     */
    public static Affinity getCMSAffinity() {
        // Null when no application map is loaded, or when the tag is missing or holds an invalid
        // affinity.
        Affinity cmsAffinity = null;
	    
        if(appMapHelper!=null)
        	cmsAffinity = appMapHelper.getCMSAffinity();
        
        return cmsAffinity;
    }
    /**
*Performs logical AND of the Bit Mask
*part of a Affinity.
******
@param bitMask_ BitSet to perform AND against
@return Affinity logical AND of Affinities.
*/
    private Affinity and(BitSet bitMask_) 
    {
	_bits.and(bitMask_);
	
	return this;
    }

    /**
*Performs logical OR of Affinities.
******
@param affinity_ Affinity to OR.
@return logical OR of Affinities.
*/
    public Affinity or(Affinity affinity_) 
    {    
	_bits.or(affinity_._bits);
	return this;
    }

    /**
*Performs logical OR of the Bit Mask part of this
*Affinity with that of the incoming BitSet
******
@param bitMask_ BitSet to OR with this Affinity's bit mask.
@return logical OR of Affinities.
*/
    private Affinity or(BitSet bitMask_) 
    {
	_bits.or(bitMask_);
	
	return this;
    }

    /**
*Performs logical XOR of Affinities.
******
@param affinity_ Affinity to XOR.
@return logical XOR of Affinities.
*/
    public Affinity xor(Affinity affinity_) 
    {
	_bits.xor(affinity_._bits);
	
	return this;
    }

    /**
*Performs logical XOR of the Bit Mask part of this
*Affinity with that of the incoming BitSet
******
*<p>
@param bitMask_ BitSet to XOR with this Affinity's bit mask.
@return logical XOR of Affinities.
*/
    private Affinity xor(BitSet bitMask_) 
    {
	_bits.xor(bitMask_);
	
	return this;
    }

    /**
*Answer true if this affinity has the same bits as the argument,
*which may be an Affinity or a BitSet
******
*<p>
@param affinity_ another affinity to check for equality
@return a boolean, true if the Affinity is "equal" to this affinity
*/
    public boolean equals(Object affinity_) 
    {
	if (affinity_ instanceof Affinity) {
Affinity other = (Affinity)affinity_;
return _bits.equals(other._bits);
     	} else if (affinity_ instanceof BitSet) {
BitSet bitMask = (BitSet)affinity_;
return _bits.equals(bitMask);
        } else {
return false;
        }
    }

    /**
*Determines if the argument Affinity shares at least one set bit
*with this affinity.
******
@param a The Affinity to check against
*<p>
@return true if any bit is set in both affinities.
*/
    public boolean matchSubset(Affinity a)
    {
	// Works on a clone so this affinity stays unchanged. The test spans all 258 bits with no
	// partition masking. Example: bits {2,4} and {4,9} share bit 4, so the result is true.
	BitSet bitClone = (BitSet)_bits.clone();

	bitClone.and(a._bits);

	if ( bitClone.equals(_allZeros) )
	    return false;
	
	return true;
    }

    /**
*String representation of a affinity in the
*specified base of its bits.
******
*<p>
@return String of this affinity, expressed in the
*base it uses to encode its bits.
*/
    public String toString() 
    {
	StringBuffer sb = new StringBuffer(AFFINITY_LENGTH);
	
	// This mirrors toBits. It reads 43 slots of six bits, and the lowest-numbered bit of each slot
	// becomes the most significant bit of the character. The output is always exactly 43
	// characters. A valid 43-character string round-trips unchanged, and a shorter one comes back
	// padded with '0'.
	for (int index = 0, bit=0; bit < AFFINITY_LENGTH; bit++) 
	{
	    int value = 0;
	    for (int b_index = 0; b_index < BITS_PER_CHAR; b_index++) 
	    {
		// Shifting before adding the next bit makes bit index+0 the 0x20 bit of the character, the
		// same order toBits writes.
		value <<= 1;
		if (_bits.get(index + b_index))
		    value |= 1;
	    }
		
	    sb.append( Affinity._charValues.charAt(value) );
	
	    index += BITS_PER_CHAR;
	}
	
	return sb.toString();
    }

    /**
*Convert the text of a affinity string to its bits
*value.  Characters beyond AFFINITY_LENGTH are ignored.
******
*<p>
@param affinityString_ the Affinity the user wants to know the bits
*that are set to represent it
@return a BitSet of the bits set to represent the text supplied
*	Throws AffinityException
*	If the String contains a character that is not valid for an <code>Affinity</code>.
*/
    protected static BitSet toBits(String affinityString_) 
    throws AffinityException
    {
	BitSet bitMask = new BitSet(AFFINITY_BITS); 

	// "bit" is the position in the string and "index" is the encoded character slot. Both advance
	// together, so the loop stops at the 43rd character or at the end of the string, whichever
	// comes first. Characters past 43 are never read. A shorter string leaves the remaining bits
	// clear, so "A" parses to bits 2 and 4 alone.
	for (int index = 0, bit = 0, bitLength = affinityString_.length(); 
	     (index < AFFINITY_LENGTH) && (bit < bitLength); 
	     index++)
	{
	    char c = affinityString_.charAt(bit);
	    
	    // A character's position in _charValues is its 6-bit value, 0 to 63. A character outside
	    // that alphabet, a space included, rejects the whole string.
	    int value = _charValues.indexOf(c);
	    
	    if (value == -1)
		throw new AffinityException( "Illegal character "+ "'" + c + "' at pos " + new Integer(bit) + " in affinity: " + affinityString_ );
	      
	    // we want to turn out index into a bit string
	    for (int b_index = 0; b_index < BITS_PER_CHAR; b_index++) 
	    {
		// check the highest of the 6 bits, most significant first
		if ((value & 0x20) != 0)
		    bitMask.set(index*BITS_PER_CHAR + b_index);
		  
		// Each shift brings the next lower bit into the 0x20 position, so a character's six bits
		// are written most significant first. Example: 'A' is at index 10 of _charValues, binary
		// 001010. In slot 0 it sets bits 2 and 4, and in slot 1 it would set bits 8 and 10.
		value <<= 1;
	    }
	      	
	    bit++;
	}

	return bitMask;
    }

			//
			// Tests or Checks: Superset of, intersects with, Properset of
			//

    /**
*Determines whether the system portion of this affinity is a subset of
*that of <code>affinity</code>
******
*<p>
@param affinity_  proposed Superset <code>Affinity</code>
@return <code>true</code> iff this affinity is a subset of <code>affinity</code>.
*<code>false</code> otherwise.
*/
    public boolean properSetOf(Affinity affinity_) 
    {
	return properSetOf(affinity_, Systems);
    }

    /**
*Determines whether this affinity is a subset of
*<code>affinity</code> within the given partition
******
*<p>
@param affinity_  proposed Superset <code>Affinity</code>
@return <code>true</code> iff this affinity is a subset of <code>affinity</code>.
*<code>false</code> otherwise.
*/
    public boolean properSetOf(Affinity affinity_, int partition_) 
    {	
	// Both affinities are copied before the switch clears the partitions outside the one asked
	// for. For All, nothing is cleared and all 258 bits take part.
	Affinity superset = new Affinity(affinity_);
	Affinity sub = new Affinity(this);
		
		//
		// Figure out what partition to mask against the arguments.
		//
	switch (partition_) 
	{
	
	case Systems:
			superset.clearAllVersions();
			sub.clearAllVersions();
			superset.clearAllFeatures();
			sub.clearAllFeatures();
			break;
			
		case Versions:
			superset.clearAllSystems();
			sub.clearAllSystems();
			superset.clearAllFeatures();
			sub.clearAllFeatures();
			break;

		case Features:
			superset.clearAllSystems();
			sub.clearAllSystems();
			superset.clearAllVersions();
			sub.clearAllVersions();
			break;
	  
		case SystemsFeatures:
			superset.clearAllVersions();
			sub.clearAllVersions();
			break;

		case SystemsVersions:
			superset.clearAllFeatures();
			sub.clearAllFeatures();
			break;
			
		case VersionsFeatures:
			superset.clearAllSystems();
			sub.clearAllSystems();
			break;
	}

	// This copy, taken before the AND overwrites sub, is what the result is checked against. The
	// rule is that sub AND superset equals sub. Example: sub {2,4} and superset {2,4,8} give
	// {2,4}, so the result is true. An empty sub is always true.
	Affinity sub2 = new Affinity(sub);

	sub.and(superset);
	
	if (sub.equals(sub2)) return true;
	
	return false;
    }

    /**
*Determines whether the system portion of this affinity has a non empty
*intersection with that of <code>affinity</code>
******
@param affinity_  proposed set to do an intersection with.
@return <code>true</code> iff this affinity has a non empty intersection with
*<code>affinity</code>.
*false otherwise.
*/
    public boolean intersectsWith(Affinity affinity_) 
    {
	return intersectsWith(affinity_, Systems);
    }

    /**
*Determines whether this affinity has a non empty intersection with
*<code>affinity</code>
******
*<p>
@param affinity_  proposed set to do an intersection with.
*<p>
@return <code>true</code> iff this affinity has a non empty intersection with
*<code>affinity</code>.
*false otherwise.
*/
    public boolean intersectsWith(Affinity affinity_, int partition_) 
    {	
	// Works on copies so neither this affinity nor the argument is changed by the clearing below.
	Affinity arg_affinity = new Affinity(affinity_);

	Affinity this_affinity = new Affinity(this);

		//
		// Figure out what partition to mask against the arguments.
		//
	switch (partition_) 
	{
	
	case Systems:
			  arg_affinity.clearAllVersions();
			  this_affinity.clearAllVersions();
			  arg_affinity.clearAllFeatures();
			  this_affinity.clearAllFeatures();
			  break;
			
		case Versions:
			  arg_affinity.clearAllSystems();
			  this_affinity.clearAllSystems();
			  arg_affinity.clearAllFeatures();
			  this_affinity.clearAllFeatures();
			  break;

			case Features:
			  arg_affinity.clearAllSystems();
			  this_affinity.clearAllSystems();
			  arg_affinity.clearAllVersions();
			  this_affinity.clearAllVersions();
			  break;
	  
		case SystemsFeatures:
			  arg_affinity.clearAllVersions();
			  this_affinity.clearAllVersions();
			  break;

		case SystemsVersions:
			  arg_affinity.clearAllFeatures();
			  this_affinity.clearAllFeatures();
			  break;
			
		case VersionsFeatures:
			  arg_affinity.clearAllSystems();
			  this_affinity.clearAllSystems();
			  break;
	}

	this_affinity.and(arg_affinity);

	// if the bits of the partition are not just full of zeros, then it does
	// intersect...
	if ( !this_affinity.allClear(partition_) )
	    return true;
	else
	    return false;
    }

    /**
*Determines if the system portion of this affinity is a supeset of that
*of the affinity_ passed in as an argument.
******   
*<p>
@param affinity_  proposed subset <code>Affinity</code>.
@return <code>true</code> iff this affinity is a superset of <code>affinity</code>, (that is to say that this affinity contains all of
		*the literal bits of the argument).
		*false otherwise.
**/

    public boolean superSetOf(Affinity affinity_) 
    {
	return superSetOf(affinity_, Systems);
    }

	/**
*Determines if this affinity is a supeset of the affinity_
*passed in as an argument, given the specified partitions
******
*<p>
@param affinity_  proposed subset <code>Affinity</code>
@param partition_ the partition to apply to the test
@return <code>true</code> iff this affinity is a superset of <code>affinity</code>, (that is to say that this affinity contains all of
		*the literal bits of the argument)
		*false otherwise.
**/
	public boolean superSetOf(Affinity affinity_, int partition_)
	{
	    // Works on copies so neither affinity is changed by the clearing below.
	    Affinity arg_affinity = new Affinity(affinity_);
	    Affinity this_affinity = new Affinity(this);
		
		//
		// Figure out what partition to mask against the arguments.
		//
	switch (partition_) 
	{
	
	case Systems:
			  arg_affinity.clearAllVersions();
			  this_affinity.clearAllVersions();
			  arg_affinity.clearAllFeatures();
			  this_affinity.clearAllFeatures();
			  break;
			
		case Versions:
			  arg_affinity.clearAllSystems();
			  this_affinity.clearAllSystems();
			  arg_affinity.clearAllFeatures();
			  this_affinity.clearAllFeatures();
			  break;

			case Features:
			  arg_affinity.clearAllSystems();
			  this_affinity.clearAllSystems();
			  arg_affinity.clearAllVersions();
			  this_affinity.clearAllVersions();
			  break;
	  
		case SystemsFeatures:
			  arg_affinity.clearAllVersions();
			  this_affinity.clearAllVersions();
			  break;

		case SystemsVersions:
			  arg_affinity.clearAllFeatures();
			  this_affinity.clearAllFeatures();
			  break;
			
		case VersionsFeatures:
			  arg_affinity.clearAllSystems();
			  this_affinity.clearAllSystems();
			  break;
	}

	// Every bit of the argument is also in this exactly when this AND arg equals arg. Example:
	// this {2,4,8} and arg {2,4} give {2,4}, so the result is true. An empty argument is always
	// contained.
	this_affinity.and(arg_affinity);
	
	if (this_affinity.equals(arg_affinity)) return true;
	
	return false;
    }

			//
			// CLEAR
			//

    /**
*Clears the system bits in this Affinity
*/
    public void clearAll() { clearAll(Systems); }

    public void clearAll(int partition_) 
    {
	switch (partition_) 
	{
	
	case Systems:
			  clearAllSystems();
			  break;
			
		case Versions:
			  clearAllVersions();
			  break;

			case Features:
			  clearAllFeatures();
			  break;
	  
		case SystemsFeatures:
			  clearAllSystems();
			  clearAllFeatures();
			  break;

		case SystemsVersions:
			  clearAllSystems();
			  clearAllVersions();
			  break;

		case VersionsFeatures:
			  clearAllVersions();
			  clearAllFeatures();
			  break;
			
		case lastPartition:
			  clearAllSystems();
			  clearAllVersions();
			  clearAllFeatures();
			  break;
	}
    }

    public boolean allClear() { return allClear(Systems); }

    public boolean allClear(int partition_) 
    {
	Affinity       mask_affinity = new Affinity();
	Affinity       this_affinity = new Affinity(this);
	
	switch (partition_) 
	{
	
	case Systems:
			  mask_affinity.setAllSystems();
			  break;
			
		case Versions:
			  mask_affinity.setAllVersions();
			  break;

			case Features:
			  mask_affinity.setAllFeatures();
			  break;
	  
		case SystemsFeatures:
			  mask_affinity.setAllSystems();
			  mask_affinity.setAllFeatures();
			  break;

		case SystemsVersions:
			  mask_affinity.setAllSystems();
			  mask_affinity.setAllVersions();
			  break;

		case VersionsFeatures:
			  mask_affinity.setAllVersions();
			  mask_affinity.setAllFeatures();
			  break;
			
		case lastPartition:
			  mask_affinity.setAll(All);
			  break;
	}

	// The AND keeps only the bits of the chosen partitions. The copy made above leaves this
	// affinity unchanged.
	this_affinity.and(mask_affinity);

	// clear if no bit of the masked partition is set
	if (this_affinity.equals(_allZeros))
	    return true;
	else
	    return false;
    }

			//
			// SET 
			//

    public void setAll() { setAll(Systems); }

    public void setAll(int partition_) 
    {
	switch (partition_) 
	{
	
	case Systems:
			  setAllSystems();
			  break;
			
		case Versions:
			  setAllVersions();
			  break;

			case Features:
			  setAllFeatures();
			  break;
	  
		case SystemsFeatures:
			  setAllSystems();
			  setAllFeatures();
			  break;

		case SystemsVersions:
			  setAllSystems();
			  setAllVersions();
			  break;

		case VersionsFeatures:
			  setAllVersions();
			  setAllFeatures();
			  break;
			
		case lastPartition:
			  setAllSystems();
			  setAllVersions();
			  setAllFeatures();
			  break;
	}
    }

    /**
*Determines if the system bits in this Affinity are all set.
*<p>
@return <code>true</code> iff the system bits in this affinity are all set
*false otherwise.
*/
    public boolean allSet() { return allSet(Systems); }

    public boolean allSet(int partition_) 
    {
	Affinity       mask_affinity = new Affinity();
	Affinity       this_affinity = new Affinity(this);
	
	switch (partition_) 
	{
	
	case Systems:
			  mask_affinity.setAllVersions();
			  mask_affinity.setAllFeatures();
			  break;
			
		case Versions:
			  mask_affinity.setAllSystems();
			  mask_affinity.setAllFeatures();
			  break;

			case Features:
			  mask_affinity.setAllSystems();
			  mask_affinity.setAllVersions();
			  break;
	  
		case SystemsFeatures:
			  mask_affinity.setAllVersions();
			  break;

		case SystemsVersions:
			  mask_affinity.setAllFeatures();
			  break;

		case VersionsFeatures:
			  mask_affinity.setAllSystems();
			  break;
			
		case lastPartition:
			  mask_affinity.clearAll(All);
			  break;
	}

	// Every partition outside the tested one is forced to ones, so the result equals _allOnes only
	// when the tested partition's own bits are all set. Example for Systems: version and feature
	// bits are filled in, and all 192 system bits must already be on.
	this_affinity.or(mask_affinity);

	// set if every bit is on once the other partitions are filled in
	if (this_affinity.equals(_allOnes))
	    return true;
	else
	    return false;
    }

    //
    // Everything Features...
    //
    
    /**
*Retrieves only the Features portion
*of the affinity.  That part of the affinity is retained,
*all else is trashed.
*<p>
@return The features portion of the Affinity.  If 
*some other part of the Affinity happened to have
*been set in this query, the return value will
*contain only the portion of the intersection
*affinity.
*/
    public Affinity features()
    {
	Affinity backing_affinity = new Affinity();

	// a mask of just the feature bits
	backing_affinity.setAllFeatures();

	// a copy of us with everything but the feature bits zeroed out
	return new Affinity(this).and(backing_affinity);
    }

    //
    // Everything Versions...
    //
    
    /**
*Retrieves only the Versions portion
*of the affinity.  That part of the affinity is retained,
*all else is trashed.
*<p>
@return The versions portion of the Affinity.  If 
*some other part of the Affinity happened to have
*been set in this query, the return value will
*contain only the portion of the intersection
*affinity.
*/
    public Affinity versions()
    {
	Affinity backing_affinity = new Affinity();

	// a mask of just the version bits
	backing_affinity.setAllVersions();

	// a copy of us with everything but the version bits zeroed out
	return new Affinity(this).and(backing_affinity);
    }

    /**
*Retrieves only the Systems portion
*of the affinity.  That part of the affinity is retained,
*all else is trashed.
*<p>
@return The systems portion of the Affinity.  If 
*some other part of the Affinity happened to have
*been set in this query, the return value will
*contain only the portion of the intersection
*affinity.
*/
    public Affinity systems()
    {
	Affinity backing_affinity = new Affinity();

	// a mask of just the system bits
	backing_affinity.setAllSystems();

	// a copy of us with everything but the system bits zeroed out
	return new Affinity(this).and(backing_affinity);
    }

    public void clearAllSystems() 
    {
	// Clearing a partition ANDs with the mask of the other two. Example: clearAllVersions keeps
	// bits 0-191 and 204-257. The static masks are only read, never changed.
	this.and(_Version_Feature_Bits);
    }

    public void setAllSystems()
    {
	// Setting a partition ORs in that partition's mask and leaves the other bits as they are.
	this.or(_Just_System_Bits);
    }
	
    public void clearAllVersions()
    {
	this.and(_System_Feature_Bits);
    }

    public void setAllVersions()
    {
	this.or(_Just_Version_Bits);
    }
    
    public void clearAllFeatures() 
    {
	this.and(_System_Version_Bits);
    }

    public void setAllFeatures() 
    {
	this.or(_Just_Feature_Bits);
    }

    // Loads the application map properties and answers lookups against them.
    private static class ApplicationMapHelper {

        private static ApplicationMapHelper _me = null;
        private Properties appMap;
        private Properties appIdMap;

        /**
         * Answers the shared helper, creating it on first use.
         * @param path  The path to the application map files
         * @param mapFileName   The filename of the application affinity map
         * @param mapIDFileName The filename of the application id map
         * @return the shared helper
         */
        static ApplicationMapHelper make(String path, String mapFileName, String mapIDFileName) {
            // The first call creates the shared helper. Later calls return it and ignore their
            // arguments.
            if (_me == null) {

                _me = new ApplicationMapHelper(path, mapFileName, mapIDFileName);
            }
            return _me;
        }

        /**
         * This method returns the CMS affinity currently being used, if cms is install.
         * @return the affinity of the "AFF_CMS" tag, or null
         */
        Affinity getCMSAffinity() {
        	return getAffinityMask("AFF_CMS");
        }
        
        /**
         * Answer an Array of Pairs of Product Code and mask (for those applications which
         * exist in the application id map.)
         * @return an Array of all the Product Codes which are interated in the application map.
         */

        private Array getProductCodeArray() {

            Function function = unit.entry(entryOf.Public, "getProductCodeArray");
            
            Array result = null;
            
            if (appIdMap != null) {

                result = new Array();
                
                Enumeration appNames = appIdMap.propertyNames();
                
                while (appNames.hasMoreElements()) {
                    String key = (String) appNames.nextElement();
                    
                    // ID-map keys have the form "mask.<affinity string>". Each pair is the trimmed
                    // value and the affinity string after the prefix. Other keys are skipped. The
                    // result is null, not empty, when there is no id map.
                    if (key.startsWith("mask.")) {
                        
                        String id = appIdMap.getProperty(key).trim();
                        String mask = key.substring("mask.".length());
                        
                        if (mask != null) {
                            result.add(new Pair(id,mask));
                        }
                    }
                }
            }
            
            return (Array) function.exitFunction(result);
        }

        /**
         * Get the application map pairs.
         * @param installed - optional array of installed application ids.
         *          Null means get all apps in the file, not just installed ones.
         * @return an array of Pairs of application name and affinity string
         */
        
        private Array getApplicationMap(Array installed) {

            Function function = unit.entry(entryOf.Public, "getApplicationMap(Array)");
                   
            Array result = new Array();            // holds the application name and affinity string pairs
                        
            if (appMap != null) {
                Enumeration appNames = appMap.propertyNames(); //will loop through all name and affinity pairs in the properties and build the combined
						 				// pair result list 
                                                                       
                while (appNames.hasMoreElements()) 
                {
                    boolean add = true;                                                  
                    String key = (String) appNames.nextElement();
                    
                    // Application-map keys have the form "name.<code>", with an affinity string as
                    // the value. Other keys are skipped.
                    if (key.startsWith("name.")) 
                    {
                        // clean up the affinity string
                        String id = appMap.getProperty(key).trim();
                        String pcode = key.substring("name.".length());

                        if (installed != null) 
                        {
                            // The installed check uses the id looked up from the entry's affinity
                            // string, upper-cased. The installed array must therefore hold
                            // upper-case ids to match.
                            final String appId = getApplicationId(id).toUpperCase();
                            
                            if (!installed.contains(appId)) 
                            {
                                add = false; // it's not installed so don't add it.

                                if (function.isTracing(classOf.Detail)) {
                                    function.print("***   Application: " + id + " ( " + appId + " ), not installed");
                                }
                            }
                        }

                        if (add) 
                        {
                            try {
                                // If the affinity string does not parse, the pair keeps the code
                                // taken from the key. If it parses but has no mask entry, the name
                                // becomes "???".
                                pcode = getApplicationName(new Affinity(id));
                            }

                            catch (Exception e) {
                            }

                            // Each pair is the application name followed by its affinity string.
                            // Order follows the Properties enumeration, not the order of the file.
                            result.add(new Pair(new String(pcode), new String(id)));
                        }
                    }
                }
            }
            
            return (Array) function.exitFunction(result);
        }

        /**
         * Given a affinity bitmask search the application map and bubble up all the raw application names that it can find
         * @param affinity the installed affinity bitmask like 00000000000000000000A000000000000AF1B01W1
         * @return The ApplicationNames like 'CandleNet Command Center'
         */

        String[] getApplicationNames(Affinity affinity) 
        {
            Function function = unit.entry(entryOf.Public, "getApplicationNames(Affinity)");

            if (function.isTracing(classOf.Detail)) {
                function.print("Request for combined affinity Application Names, affinity: " + affinity);
            }
            
            // Names come from the mask entries of the application map, and ids from the id map.
            // Both are matched the same way in getCombinedEntries.
            String[] result = getCombinedEntries(affinity, appMap);
            
            return (String[]) function.exitFunction(result);
        }

        /**
         * Given a affinity bitmask search the application id map and bubble up all the raw application ids.
         * @param affinity  The installed affinity bitmask like 00000000000000000000A000000000000AF1B01W1
         * @return array of product ID's such as CMS VE, etc.
         */

        String[] getProductIDs(Affinity affinity) 
        {
            Function function = unit.entry(entryOf.Public, "getProductIDs(Affinity)");

            if (function.isTracing(classOf.Detail)) {
                function.print("Request for combined affinity Application IDs, affinity: " + affinity);
            }
            
            String[] result = getCombinedEntries(affinity, appIdMap);
            
            return (String[]) function.exitFunction(result);
        }

        /**
         * Given a properties list and affinity this routine will find all the entries that match the complex
         * affinity.
         *
         * @return the array of strings which represents the entries in the hash table which resolve the incoming
         *         value instance to one or more entries in the hash table.
         *         <p/>
         *         Note: The incoming value instance does not have to match the key 100 percent to return something,
         *         the entry has to be a subset of it.
         */

        private String[] getCombinedEntries(Affinity affinity, Properties properties) {

            Function function = unit.entry(entryOf.Public, "getCombinedEntries(Affinity,Properties)");
            
            String[] output = null;
            // Entries are gathered in hash table order, so callers cannot rely on file order.
            Vector resultSet = new Vector();
            
            if (properties != null) { // populated correctly?
                Affinity inputMaskInstance = new Affinity(affinity); // Incoming affinity, treated as the superset
                
                Enumeration masks = properties.keys();
                while (masks.hasMoreElements()) {
                    String key = (String) masks.nextElement(); // Keys are in this for "mask.13456778" etc...
                    if (!key.startsWith("mask.")) {
                        continue; // other entries, such as "name.<code>", are not masks
                    }
                    String maskString = key.substring("mask.".length());
                    
                    try {
                        // A key whose text does not parse as an affinity throws, and the catch
                        // below skips it. Masks whose system bits are all clear are skipped
                        // because an empty set is contained in every input. Masks whose system
                        // bits are all set are skipped as well. Matching compares system bits
                        // only.
                        Affinity curMaskInstance = new Affinity(maskString);

                        // If the current key in the hash is not all clear, not all set and is a subset of the incoming
                        // affinity value, then we have our mapping.
                        
                        if (!curMaskInstance.allClear() && !curMaskInstance.allSet() && inputMaskInstance.superSetOf(curMaskInstance)) {
                            String value = properties.getProperty(key);
                            
                            if (value != null) {
                                resultSet.addElement(value);
                            }
                        }
                    }
                    catch (Exception e) {
                        // We could get here if the string property represents a bad affinity value.
                        // But we have to continue anyway.
                    }
                }
            }

            // If no mapping is found, then the "Unknown" value is set to the first index
            if (resultSet.size() == 0) {
                // The result is never empty: when nothing matches, it is a single "???".
                resultSet.addElement(UnknownApp);
            }

            output = new String[resultSet.size()];

			if (function.isTracing(classOf.Detail))
			{
				function.print("Result set for the combined affinity...");	
			}
			
            // Dump the vector to the array.
            for (int x = 0; x < output.length; x++) {
                String res = (String) resultSet.elementAt(x);
                output[x] = res;
  
				if (function.isTracing(classOf.Detail))
				{
					function.print("   " + res);	
				}
            }
        
            return (String[]) function.exitFunction(output);
        }

        /*
            This will return the application name from the map based upon the affinity value passed in.  If there is not a value found, this will return 
            the "???" String
        */
        String getApplicationName(Affinity affinity) 
        {
            String pcode = UnknownApp; // default value is unknown.

            if (appMap != null) {
                Affinity featureCopy = new Affinity(affinity);
                // Feature bits are dropped, so the exact key is "mask." followed by the
                // 43-character string with its last nine characters '0'.
                featureCopy.clearAllFeatures(); // we always ignore the feature bits.
                                                
                final StringBuffer keyBuf = new StringBuffer("mask.").append(featureCopy.toString());
                
                pcode = appMap.getProperty(keyBuf.toString(), pcode);

                if (pcode.equals(UnknownApp)) // not found?
                {
                    // The second try cuts back to the prefix and keeps system bits only, so the
                    // two version characters become '0' as well. A miss leaves the "???" default.
                    keyBuf.setLength("mask.".length());
                    keyBuf.append(featureCopy.systems().toString());
                    pcode = appMap.getProperty(keyBuf.toString(), pcode);
                }

            }
            
            return pcode;
        }

        /*
               This will return the application ID from the map based upon the
               affinity passed in.  If there is not value found, then this will return the "???" string.
           */

        String getApplicationId(Affinity affinity) {
            String appId = UnknownApp; // default value "unknown"
                        
            if (appIdMap != null) {
                Affinity featureCopy = new Affinity(affinity);
                featureCopy.clearAllFeatures(); // we always ignore the feature bits.
                                                
                final StringBuffer keyBuf = new StringBuffer("mask.").append(featureCopy.toString());
                appId = appIdMap.getProperty(keyBuf.toString(), appId);

                if (appId.equals(UnknownApp)) { //	We didn't find the exact Affinity match
                    // The fallback matches on system bits alone, the same as the name lookup
                    // above.
                    keyBuf.setLength("mask.".length());
                	keyBuf.append(featureCopy.systems().toString());
                	appId = appIdMap.getProperty(keyBuf.toString(), appId);
                }
                
            }

            return appId;
        }

        /*
            This will return the application name from the map based upon the Affinity String passed in.  If there is not a value found, this will return
			the "???" String
        */
        String getApplicationName(String affinityStr) {
            String apName = UnknownApp;
            Affinity aff = null;

            try {
                // An unparsable string gives "???". A null string gives an empty affinity and is
                // looked up like any other.
                aff = new Affinity(affinityStr);
            }

            catch (AffinityException e) {
                return apName;
            }
            return getApplicationName(aff);
        }

        /**
         * This will return the application id from the map based upon the affinityStr passed in.
         * @param affinityStr The affinityStr.
         * @return The application id ("???" if an error occured)
         */

        String getApplicationId(String affinityStr) {
            String appId = UnknownApp;
            Affinity aff = null;

            try {
                // An unparsable string gives "???". A null string is looked up as an empty
                // affinity.
                aff = new Affinity(affinityStr);
            }
            catch (AffinityException e) {
                return appId;
            }

            return getApplicationId(aff);
        }

        /**
         * Answer a Affinity value (or null if not found) given the name key
         * @param name The name.
         * @return The Affinity.
         */

        Affinity getAffinity(String name) {
            
            Affinity result = null;
            
            if (appMap != null) {

                final String key = new StringBuffer("name.").append(name).toString();
                final String value = appMap.getProperty(key);

                // Null when the name is absent or its value is not a valid affinity.
                if (value != null) {
                    try {
                        result = new Affinity(value);
                    }
                    catch (AffinityException e) {
                        // do nothing with a bad value.  null will return if we cannot format the value.
                    }
                }
            }
            return result;
        }

        /**
         * Answer a Affinity value (or null if not found) given the tag name key
         * @param tag The tag name.
         * @return The Affinity.
         */
        Affinity getAffinityMask(String tag) {
            Affinity result = null;
            // Tags are stored under "tags.<tag>". A missing tag or an invalid value gives null.
            final String key = new StringBuffer("tags.").append(tag).toString();
            final String value = appMap.getProperty(key);

            if (value != null) {
                try {
                    result = new Affinity(value);
                }
                catch (AffinityException e) {
                    // do nothing with a bad value, null will return if we cannot format the value.
                }
            }
            return result;
        }

        /*
       *  Loads the application map and application id map files into memory.
       * @param path The location of the map files.
       */

        private ApplicationMapHelper(String path, String mapFileName, String mapIDFileName) {

            PropertiesLoader loader = new PropertiesLoader();
            appMap = loader.getProperties(path, mapFileName);
            appIdMap = loader.getProperties(path, mapIDFileName);
        }
    }

    /**
     * Loads the application maps from path, mapfileName and mapIdfileName, if not already loaded.
     * @param path  The fully qualified path to the application property files like C:\cms\config
     * @param mapfileName The name of the application map, like "applications.properties"
     * @param mapIdfileName The name of the application id map, like "ApplicationIDs.properties"
     */
    public static void loadApplicationMap(String path, String mapfileName, String mapIdfileName) {

        // Only the first call loads the maps. Later calls, even with another path or other file
        // names, keep the maps already loaded.
        if (appMapHelper == null) {
		   appMapHelper = ApplicationMapHelper.make(path, mapfileName, mapIdfileName);
        }
    }

    /**
     * Answer the collection of the entire set of entries in the application map.
     *
     * @return an Array of Pair objects in which each pair holds an application name and an affinity string.
     */

    public static Array getApplicationMap() {

        Array result = null;
        
        if (appMapHelper != null) {
            // A null installed array asks for every entry in the application map. The result is
            // null when no map is loaded.
            result = appMapHelper.getApplicationMap(null);
        }
        
        return result;
    }

    /**
     * Answer the names of all the applications whose mask entries the affinity holds.
     * @param affinity the affinity to look up
     * @return the application names ("???" alone when none matches), or null when no map is loaded.
     */

    public static String[] getApplicationNames(Affinity affinity) {

        String[] result = null;

        if (appMapHelper != null) {
            result = appMapHelper.getApplicationNames(affinity);
        }

        return result;
    }

    /**
     * Answer the ids of all the products whose mask entries the affinity holds.
     * @param affinity the affinity to look up
     * @return the product ids ("???" alone when none matches), or null when no map is loaded.
     */

    public static String[] getProductIDs(Affinity affinity) {

        String[] result = null;

        if (appMapHelper != null) {
            result = appMapHelper.getProductIDs(affinity);
        }

        return result;
    }

    /**
     * Answer an Array of Pairs in which each item represents a Product Code (for those applications which
     * exist in the application id map.)  See implementation of 'getProductCodeArray' for format of entries.
     * @return an Array of all the Product Codes which are interated in the application map.
     */

    public static Array getProductCodeArray() {

        Array result = null;
        
        if (appMapHelper != null) {
            result = appMapHelper.getProductCodeArray();
        }

        return result;
    }

    /**
     * Answer the application map entries of the installed applications, each an application name and affinity string.
     * @param installed   The ids of the installed applications
     * @return an array of the installed applications' map entries.
     */

    public static Array getInstalledApplicationMap(Array installed) {

        Array result = null;
        if (appMapHelper != null) {
            result = appMapHelper.getApplicationMap(installed);
        }
        return result;
    }

    /**
     * This routine will abstract up the application name from the affinity map.
     *
     * @return The Application Name
     */

    public String getApplicationName() {

        // Returns "" when no map is loaded but "???" when a loaded map has no entry, so callers
        // can tell the two cases apart.
        String apName = "";
        if (appMapHelper != null) {
            apName = appMapHelper.getApplicationName(this);
        }
        return apName;
    }

    /**
     * This routine will get the Affinity ID from the instance.
     *
     * @return The application ID.
     */

    public String getApplicationId() {

        // Returns "" when no map is loaded and "???" when a loaded map has no entry.
        String result = "";
        if (appMapHelper != null) {
            result = appMapHelper.getApplicationId(this);
        }
        return result;
    }

    /**
     * Gets the application name.
     * @param affinity - affinity to abstract the applicaiton name from
     * @return the application name.
     */

    public static String getApplicationName(Affinity affinity) // Convienience
    {
        // A null affinity throws a NullPointerException here.
        return affinity.getApplicationName();
    }


    /**
     * Gets the application id
     * @param affinity The affinity to abstract the application id from
     * @return the application id
     */

    public static String getApplicationId(Affinity affinity) {
        return affinity.getApplicationId();
    }

    /**
     * Convienence method 
     * @param affinity The affinity string
     * @return the application name.
     */

    public static String getApplicationName(String affinity) {
        // Returns "" when no map is loaded. Otherwise the result is the helper's name, or "???"
        // for an invalid string.
        String result = "";

        if (appMapHelper != null) {
            result = appMapHelper.getApplicationName(affinity);
        }


        return result;
    }

    /**
     * Convienence method
     * @param affinity The affinity string
     * @return The application id.
     */

    public static String getApplicationId(String affinity) {
        String result = "";

        if (appMapHelper != null) {
            result = appMapHelper.getApplicationId(affinity);
        }

        return result;
    }

    /**
     * Answer a affinity given the value of name (as read from the application map file).
     *
     * @param name The name type defined in the settings file like "KNS_System"
     * @return Affinity
     */

    public static Affinity getAffinity(String name) {

        Affinity result = null;

        if (appMapHelper != null) {
            result = appMapHelper.getAffinity(name);
        }
        return result;
    }

    /**
     * Gets the affinity mask from the provided tag name
     * @param tag
     * @return The affinity correspondig to the provided tag
     */
    public static Affinity getAffinityMask(String tag) {
        Affinity result = null;

        if (appMapHelper != null) {
            result = appMapHelper.getAffinityMask(tag);
        }
        return result;
    }
	
}
