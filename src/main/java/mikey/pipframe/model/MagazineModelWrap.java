/*
 * Holds one MagazineTextModel in frame_0, read and replaced through the getter and setter.
 */
package mikey.pipframe.model;

public class MagazineModelWrap {
	
	public MagazineTextModel frame_0;

	public MagazineTextModel getMagazineModel() {
		return frame_0;
		
	}

	public void setMagazineModel(MagazineTextModel obj) {
		frame_0 = obj;
	}
	
}
