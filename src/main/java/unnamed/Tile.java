package unnamed;

public final class Tile extends Sprite2 {
	public float speed;
	
	public Tile(double tilex, float tiley, float speed){
		// Tiles are always 72 by 72.
		super(tilex, tiley, 72, 72);
		this.speed = speed;
	}
}
