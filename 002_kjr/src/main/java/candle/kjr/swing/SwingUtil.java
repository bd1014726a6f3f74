package candle.kjr.swing;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

/**
 * Helpers shared by the kjr widgets.
 */
public class SwingUtil {

	/**
	 * The titled border that the widgets use for their groups.
	 */
	public static TitledBorder standardTitledBorder(String title) {
		return BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title);
	}
}
