package unnamed;

public final class Missile extends Entity {
	public float speed;
	
	/**
	 * Leaves id at 0, since this Entity constructor takes none.
	 */
	public Missile(double x, float y, float speed){
		// Missiles are always 72 by 72.
		super(x, y, 72, 72);
		this.speed = speed;
	}
}
