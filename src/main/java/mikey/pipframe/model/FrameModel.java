/*
 * Pairs a frame path with a boxed availability flag, which may be null.
 */
package mikey.pipframe.model;

public class FrameModel{
	
	public String FramePath;
	public Boolean IsAvailable;
	
	public FrameModel(String path, Boolean IsAvailable) {
		this.FramePath = path;
		this.IsAvailable = IsAvailable;
	}
}
