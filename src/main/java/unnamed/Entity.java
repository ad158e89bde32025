/*
 * Holds a game object's position, size, id and state, where state -1 marks it removed, and tests
 * whether two such objects overlap.
 */
package unnamed;

public class Entity {
	public double x;
	public float y;
	public int id;
	public int width;
	public int height;
	public int state;

	public Entity(int id, double x, float y, int width, int height){
		this.id = id;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public Entity(double x, float y, int width, int height){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public final boolean collidesWith(Entity l){
		if(l.isRemoved() || this.isRemoved())
			return false;
		
		boolean bl = false;
		
		// Whichever object has the smaller coordinate on an axis supplies 80% of its size as the
		// limit. Two 72-wide objects collide when their x values differ by 57 or less.
		int i = this.width * 8 / 10;
		int j = this.height * 8 / 10;

		if(l.x < this.x)
			i = l.width * 8 / 10;
		
		if(l.y < this.y)
			j = l.height * 8 / 10;
		
		if(Math.abs(l.x - this.x) <= i && Math.abs(l.y - this.y) <= j)
			bl = true;
		
		return bl;
	}
	
	public final boolean isRemoved(){
		return this.state == -1;
	}
}
