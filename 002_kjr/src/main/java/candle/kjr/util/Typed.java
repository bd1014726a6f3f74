/*
 * Declares a serializable type that reports its kind as a string through getType, with the same
 * serial version number that Threshold uses.
 */
package candle.kjr.util;

import java.io.Serializable;

public interface Typed extends Serializable {
    String IBMCopyright = "\nLicensed Materials - Property of IBM\n5724-C04\nCopyright IBM Corp. 2005, 2006 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n";
    long serialVersionUID = 262144L;

    String getType();
}
