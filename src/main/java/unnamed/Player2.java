package unnamed;

public final class Player2 extends Entity {
	public float effectTimer;
	public float hoverY;
	public float velocityY;
	public float gravity;
	public float maxSpeed = 350f;
	public boolean thrusting;
	public boolean movingUp;
	public boolean hasShield;
	public int airborne;
	
	public Player2(double x, float y, float scrollX){
		// Constructor arguments are ignored; the player always starts at 192, 384 with size 72.
		super(192.0, 384.0f, 72, 72);
		this.id = 0;
	}
	
	public final boolean loseVehicle(){
		// Returns false and changes nothing when already idle; otherwise sets idle and state 1, with
		// the plain 72x72 size.
		if(this.isIdle())
			return false;
			
		this.id = 0;
		this.state = 1;
		this.width = 72;this.height = 72;
		return true;
	}
	
	public final boolean isIdle(){
		return this.id == 0;
	}
	
	public final boolean isHog(){
		// id is the vehicle: 0 none (the jetpack), 3 the hog, 4 the stomper.
		return this.id == 3;
	}
	
	public final boolean isStomper(){
		return this.id == 4;
	}
}
