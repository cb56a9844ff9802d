/*
 * Holds one PIPModel in frame_0 behind a getter and setter.
 */
package mikey.pipframe.model;

public class PIPModelWrap {
	
	public PIPModel frame_0;

	public PIPModel getPIPModel() {
		return frame_0;
		
	}

	public void setPIPModel(PIPModel obj) {
		frame_0 = obj;
	}
	
}
