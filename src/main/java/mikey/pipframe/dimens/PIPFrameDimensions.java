/*
 * Builds a static list of sixteen mask offset pairs, one PIPModel each, in a fixed order.
 */
package mikey.pipframe.dimens;

import java.util.ArrayList;

import mikey.pipframe.model.PIPModel;

public class PIPFrameDimensions {

	/**
	 * Null until an instance is constructed; each construction swaps in a new list, so references
	 * taken earlier keep the old one.
	 */
	public static ArrayList<PIPModel> models = null;
	
	public PIPFrameDimensions() {
		models = new ArrayList<PIPModel>();
		
		models.add(new PIPModel(144, 506));
		models.add(new PIPModel(148, 374));
		models.add(new PIPModel(153, 329));
		models.add(new PIPModel(149, 386));
		models.add(new PIPModel(47, 337));
		models.add(new PIPModel(199, 306));
		models.add(new PIPModel(157, 390));
		models.add(new PIPModel(49, 337));
		models.add(new PIPModel(125, 319));
		models.add(new PIPModel(91, 371));
		models.add(new PIPModel(168, 252));
		models.add(new PIPModel(122, 302));
		models.add(new PIPModel(92, 142));
		models.add(new PIPModel(219, 280));
		models.add(new PIPModel(129, 330));
		models.add(new PIPModel(116, 339));
	}
}
