/*
 * Stores one mask offset as public x and y integers.
 */
package mikey.pipframe.model;

public class PIPModel {

	public int mask_x, mask_y;
	
	public PIPModel(int mask_x, int mask_y) {
		this.mask_x = mask_x;
		this.mask_y = mask_y;
	}	
}
