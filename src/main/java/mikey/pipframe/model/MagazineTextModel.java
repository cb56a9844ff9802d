/*
 * Holds a frame count plus two text slots, each with text, size, colour string, x/y position and
 * font path, copied unchanged from the constructor.
 */
package mikey.pipframe.model;

// Model class for magazine
public class MagazineTextModel {

	public int no_frame;
	
	public String name1;
	public int textsize1;
	public String color1;
	public int x1,y1;
	public String font1;
	
	public String name2;
	public int textsize2;
	public String color2;
	public int x2,y2;
	public String font2;
	
	/**
	 * Arguments follow field order: no_frame, then all of slot one, then all of slot two.
	 */
	public MagazineTextModel(int no_frame, String name1, int textsize1, String color1, int x1, int y1, String font1,
			String name2, int textsize2, String color2, int x2, int y2, String font2) {

		this.no_frame = no_frame;
		
		this.name1 = name1;
		this.textsize1 = textsize1;
		this.color1 = color1;
		this.x1 = x1;
		this.y1 = y1;
		this.font1 = font1;
		
		this.name2 = name2;
		this.textsize2 = textsize2;
		this.color2 = color2;
		this.x2 = x2;
		this.y2 = y2;
		this.font2 = font2;
	}
}
