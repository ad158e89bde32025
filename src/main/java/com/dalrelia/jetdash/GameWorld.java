/*
 * Holds the state of one side-scrolling run and advances it. startLevel builds a 50-cell tile
 * layout and the first section. spawnSection fills the stretch ahead of the player with either a
 * six-row beam trap or obstacles, missiles, coins and a power-up. update moves the player, checks
 * collisions, and calls spawnSection again when a trap runs out, a shield ends or a power-up is
 * taken. The fields are public: the caller sets inputs such as jumpPressed and reads the rest.
 * Best distance and the coin total are read from ScoreStore on construction, and this class writes
 * them back each time it changes them.
 */
package com.dalrelia.jetdash;

import java.util.Random;

import unnamed.Player2;
import unnamed.ScoreStore;
import unnamed.Entity;
import unnamed.Missile;

public class GameWorld{

	public float ticks;
	public int highScore;
	public int distance;
	public int runCoins;
	public int coins;
	public boolean trapActive;
	public float trapTimer;
	/**
	 * Distance threshold for the next speed step; update raises it by 500 each time distance
	 * passes it.
	 */
	public int nextMilestone;
	public Player2 player;
	public Entity[] obstacles;
	public Entity[] coinPickups;
	public Missile[] missiles;
	public Entity powerUp;
	/**
	 * Section count at which an idle player next gets a power-up; spawnSection pushes it later.
	 */
	public int powerUpSection;
	public int upgradeCost;
	/**
	 * Rows whose beam is live in the current trap wave, with index i covering y 48 + i*72; update
	 * reads only this array.
	 */
	public boolean[] trapSpots;
	/**
	 * Rows the trap uses over all its waves: equal to trapSpots for one-wave patterns, and all six
	 * rows for two-wave ones.
	 */
	public boolean[] trapLanes;
	public int[] tileMap;
	public boolean[] markers;
	int sectionCount =0;
	public float trapSpeed;
	public boolean menuOpen = false;
    public int screen =0;
	public int screenOffset=0;
    public boolean coinHintShown = false;
    public int bonusCount=0;
	public Random random = new Random();
	/**
	 * Waves left in the current trap; above 1, update swaps the live rows once the timer drops to
	 * 1000.
	 */
	private float trapWaves;
	public boolean running=false;
	public boolean jumpPressed;
	public boolean showingHint;
	public boolean soundOn;
	public static int language =0;
	public static String label;
	public static String[] messages;
	public static String[] hints;
	public GameWorld(){
		ScoreStore obj =new ScoreStore();
		highScore = obj.loadScore("HighestScore");
		obj = new ScoreStore();
	    coins=obj.loadScore("Coins");
	}

	public final void startLevel()
	{
		player = new Player2(192, 384, 350);
		tileMap = new int[50];
		markers = new boolean[tileMap.length];
		// Splits the 50 cells into chunks; a chunk of size n writes one skipped 0, n-2 ones and a
		// closing 2, so a chunk of 5 starting at 0 gives 0,1,1,1,2 and sets markers[2].
		int index = 0;
		do {
			int chunkSize = 3 + random.nextInt(100) % 3;
			int remaining = tileMap.length - index;
			// Near the end the size comes from what is left: 7 to 12 cells are halved, leaving 4
			// to 6, and 6 or fewer are used whole, so the last chunk always ends exactly at index
			// 50.
			if (remaining <= 6) {
			chunkSize = remaining;
				 } else if (remaining <= 12) {
					chunkSize = remaining / 2;
				}
				if (chunkSize > 3 && chunkSize % 2 == 1) {
					markers[index + chunkSize/2] = true;
				}
				index++;
				for (int i = 0; i < chunkSize - 2; i++)
					tileMap[index++] = 1;
				tileMap[index++] = 2;
			}
			while (index < tileMap.length-1);
			// Entities from a previous run are dropped; spawnSection refills only what its chosen
			// section uses.
			obstacles = null;
			coinPickups = null;
			missiles = null;
			spawnSection();
			}

final void spawnSection()
{
sectionCount++;
int spawnRoll = random.nextInt(100) % 3;
int maxMissiles,missileCount;
double spawnX, coinX;
int v;
// A trap comes up on about one roll in three, and only past distance 100 for an idle, unshielded
// player; it leaves obstacles, missiles and coins as they were.
if (spawnRoll == 2 && distance > 100 && player.isIdle() && !player.hasShield) {
    trapActive = true;
    trapLanes = new boolean[6];
    trapSpots = new boolean[6];
    trapTimer = 6000;
    trapWaves = 1;
    maxMissiles = 12;

   // maxMissiles here caps the pattern index: below distance 500 only patterns 0 to 3 occur, and
   // below 1000 only 0 to 7.
   if (distance < 500)
    maxMissiles = 4;
    else if (distance < 1000)
    maxMissiles = 8;

    missileCount = random.nextInt(123) % maxMissiles;
    // Patterns 0 to 5 are single waves whose live rows are the whole trap; pattern 3, for example,
    // fires rows 0 to 3 and leaves rows 4 and 5 open.
    if (missileCount == 0) {
     trapLanes[0] = true;
     trapLanes[5] = true;
     trapSpots[0] = true;
     trapSpots[5] = true;
        }
    else if (missileCount == 1) {
    trapLanes[2] = true;
    trapLanes[5] = true;
    trapSpots[2] = true;
    trapSpots[5] = true;
        }
    else if (missileCount == 2) {
    trapLanes[4] = true;
    trapLanes[5] = true;
    trapSpots[4] = true;
    trapSpots[5] = true;
        }
    else if (missileCount == 3) {
    trapLanes[0] = true;
    trapLanes[1] = true;
    trapLanes[2] = true;
    trapLanes[3] = true;
    trapSpots[0] = true;
    trapSpots[1] = true;
    trapSpots[2] = true;
    trapSpots[3] = true;
        }
    else if (missileCount == 4) {
    trapLanes[0] = true;
    trapLanes[1] = true;
    trapLanes[4] = true;
    trapLanes[5] = true;
    trapSpots[0] = true;
    trapSpots[1] = true;
    trapSpots[4] = true;
    trapSpots[5] = true;
        }
    else if (missileCount == 5) {
    trapLanes[2] = true;
    trapLanes[3] = true;
    trapLanes[4] = true;
    trapLanes[5] = true;
    trapSpots[2] = true;
    trapSpots[3] = true;
    trapSpots[4] = true;
    trapSpots[5] = true;
        }

    else if (missileCount == 6 ) {
    // Patterns 6 to 11 span all six rows in two waves: trapSpots holds the first wave, and update
    // derives the second.
    trapWaves = 2;
    trapLanes[0] = true;
    trapLanes[1] = true;
    trapLanes[2] = true;
    trapLanes[3] = true;
    trapLanes[4] = true;
    trapLanes[5] = true;
    trapSpots[0] = true;
    trapSpots[1] = true;
        }
    else if (missileCount == 7 ) {
    trapWaves = 2;
    trapLanes[0] = true;
    trapLanes[1] = true;
    trapLanes[2] = true;
    trapLanes[3] = true;
    trapLanes[4] = true;
    trapLanes[5] = true;
    trapSpots[2] = true;
    trapSpots[3] = true;
        }
    else if (missileCount == 8 ) {
    trapWaves = 2;
    trapLanes[0] = true;
    trapLanes[1] = true;
    trapLanes[2] = true;
    trapLanes[3] = true;
    trapLanes[4] = true;
    trapLanes[5] = true;
    trapSpots[4] = true;
    trapSpots[5] = true;
        }
    else if (missileCount == 9) {
    trapWaves = 2;
    trapLanes[0] = true;
    trapLanes[1] = true;
    trapLanes[2] = true;
    trapLanes[3] = true;
    trapLanes[4] = true;
    trapLanes[5] = true;
    trapSpots[0] = true;
    trapSpots[1] = true;
    trapSpots[2] = true;
    trapSpots[3] = true;
        }
    else if (missileCount == 10) {
    trapWaves = 2;
    trapLanes[0] = true;
    trapLanes[1] = true;
    trapLanes[2] = true;
    trapLanes[3] = true;
    trapLanes[4] = true;
    trapLanes[5] = true;
    trapSpots[0] = true;
    trapSpots[1] = true;
    trapSpots[4] = true;
    trapSpots[5] = true;
        }
    else if (missileCount == 11 ) {
    trapWaves = 2;
    trapLanes[0] = true;
    trapLanes[1] = true;
    trapLanes[2] = true;
    trapLanes[3] = true;
    trapLanes[4] = true;
    trapLanes[5] = true;
    trapSpots[2] = true;
    trapSpots[3] = true;
    trapSpots[4] = true;
    trapSpots[5] = true;
        }
    }
else {
    trapActive = false;
    trapTimer = 0;

    // coinX is the running x cursor for obstacles, starting 1000, 1500 or 2000 px ahead of the
    // player.
    coinX = player.x + 1000 + random.nextInt(3) * 500;

    // The base count grows by one per 6400 px, up to 6, and 0 to 3 more are added; at x 13000 the
    // base is 5.
    v = 3 + (int)(player.x / 6400.0);
    if (v > 6)
       v = 6;
    missileCount = v + random.nextInt(4);

     if (player.x > 6400) {
    // Missiles appear only past x 6400, at most 3. The hog and stomper always get at least
    // one. Because nextInt(missileCount) is below missileCount and missileCount is at least 3, at
    // least one obstacle always remains.
    int missileTotal = random.nextInt(missileCount); if (missileTotal > 3) missileTotal = 3; if ((player.isStomper() || player.isHog()) && missileTotal == 0) missileTotal = 1;
    if (missileTotal > 0) {
         missiles = new Missile[missileTotal];
         missileCount -= missileTotal;
         spawnX = player.x + 2500;
             for (int i = 0; i < missiles.length; i++)
            {
                 // Missiles start 2500 px ahead and are spaced 640, 1280 or 1920 px apart, each
                 // moving left at the player's top speed.
                 spawnX += 640 * (1 + random.nextInt(3));
                 missiles[i] = new Missile(spawnX, 48 + random.nextInt(350), -player.maxSpeed);
                    }
             }
       }
    obstacles = new Entity[missileCount];
    for (int i = 0; i < obstacles.length; i++)
    {
        spawnRoll = random.nextInt(100) % 2;
         if (spawnRoll == 0) {
        int lineCount= 2 + random.nextInt(2);      
           // The top row is drawn from 0 to 5 - lineCount, so a 3-cell bar starts on row 0, 1 or 2
           // and never passes row 5.
           int y = 48 + random.nextInt(6 - lineCount) * 72;
           obstacles[i] = new Entity(spawnRoll, coinX, y, 72, lineCount * 72);
               // The gap after a vertical bar is three times its height plus 0, 80 or 160 px; for
               // a 2-cell bar that is 432 to 592 px.
               coinX += lineCount * 72 * 3 + 80*random.nextInt(3);
              } 
        else {
            int lineCount = 2 + random.nextInt(4);
            int y = 48 + random.nextInt(3) * 72;
                         // For a player on the hog or stomper, horizontal bars are capped at 3 cells and
                         // placed only on the second or third row.
                         if (player.isStomper() || player.isHog()) {
                            if (lineCount > 3)
                             lineCount = 3;
                         y = 48 + random.nextInt(2) * 72+72;
                 }
                obstacles[i] = new Entity(spawnRoll, coinX, y, lineCount * 72, 72);
                 // A horizontal bar moves the cursor twice its width plus 0, 80 or 160; a 4-cell
                 // bar (288 px) adds 576 to 736.
                 coinX += (lineCount << 1) * 72 + 80*random.nextInt(3);
                 }
                 }

       spawnRoll = random.nextInt(100) % 3;
    // Coins begin 432 px past the last obstacle's x, plus 0, 500 or 1000.
    coinX = obstacles[obstacles.length - 1].x +432 + random.nextInt(3) * 500;
    if (spawnRoll == 0) {
        // Pattern 0: four lines of five coins 50 px apart, each line at y 100, 200, 300 or 400,
        // with 100 px more between lines.
        coinPickups = new Entity[20];
        for (int i = 0; i < 4; i++) {
        spawnRoll = 100 + random.nextInt(4) * 100;
        for (int k = 0; k < 5; k++) {
        coinPickups[ i * 5 + k] = new Entity(coinX, spawnRoll, 48, 48);
            coinX += 50;
            }
            coinX += 100;
        }
     }
  else if (spawnRoll == 1) {
  // Pattern 1: 5 to 9 columns of three coins at y 100, 250 and 400, 50 px apart; 7 columns make 21
  // coins.
  coinPickups = new Entity[(5 + random.nextInt(5)) * 3];
  for (int i = 0; i < coinPickups.length; i += 3) {
        coinPickups[i] = new Entity(coinX, 100, 48, 48);
        coinPickups[i + 1] = new Entity(coinX, 250, 48, 48);
        coinPickups[i + 2] = new Entity(coinX, 400, 48, 48);
        coinX += 50;
      }
   }
 else if (spawnRoll == 2) {
   // Pattern 2: 2 to 4 blocks, each of v/3 columns of three coins stacked 48 px apart from a base
   // y of 100, 200 or 300; 3 blocks with v 15 give 45 coins.
   spawnRoll = 2 + random.nextInt(3);
   v = 4 + random.nextInt(4);
   v *= 3;
   coinPickups = new Entity[spawnRoll * v];
 for (int i = 0; i < spawnRoll; i++)
   {int y= 100 + random.nextInt(3) * 100;
        for (int k = 0; k < v; k +=3) {
         coinPickups[i * v + k] = new Entity(coinX, y, 48, 48);
         coinPickups[i * v + k + 1] = new Entity(coinX, y+48, 48, 48);
         coinPickups[i * v + k + 2] = new Entity(coinX, y+96, 48, 48);
            coinX += 50;
            }
        coinX += 200;
      }
    }

// Sections spent in a non-idle state push the next power-up later. An idle player gets one 700 px
// ahead once sectionCount catches up.
if (!player.isIdle()) {
    powerUpSection++;
     } 
else if (sectionCount >= powerUpSection && player.isIdle()) {
  // The next power-up comes 3 to 6 sections later.
  powerUpSection +=  (3 + random.nextInt(4));
  powerUp = new Entity(player.x + 700, 135, 96, 96);
     }
   }
}
	
     /**
      * Advances the run by delta, which scales every speed and timer below, and returns true when
      * a vehicle was lost or a power-up was taken. The steps run in order: trap timing,
      * collisions, input, movement, distance changes, then the power-up pickup.
      */
     public final boolean update(double delta) {
	boolean hit=false;
	player.thrusting = false;
	if (trapTimer > 0)
	    {
		// The trap timer runs faster as trapSpeed rises.
		trapTimer -= delta * trapSpeed;
		if (trapWaves > 1 && trapTimer <= 1000)
		    {
			// Scanning from row 5 down, each live row is cleared and the first two dead rows are
			// lit, so {2,3,4,5} becomes {0,1} and {0,1} becomes {4,5}.
			trapWaves -= 1;trapTimer =5000;int k = 0;
			for (int i = trapSpots.length - 1; i >= 0; i--)
			{
			if (trapSpots[i])
			   trapSpots[i] = false;
			else if (k < 2)
			     { trapSpots[i] = true; k++;}
			}
		      }
		// When the timer runs out, the trap ends and a new section replaces it.
		if (trapTimer <= 0)
			spawnSection();
       }
	if (trapActive)
	    {
		// Beams only hurt while the timer is between 3000 and 1000.
		if (trapTimer <= 3000 && trapTimer >= 1000)
		    {
			for (int i = 0; i < trapSpots.length; i++)
			    {
			     if (trapSpots[i])
				   {
				    // Each live row is tested as a box 500 px wide that starts 80 px behind the
				    // player.
				    Entity beam = new Entity(player.x - 80, 48 + i * 72, 500, 72);
				      if (beam.collidesWith(player))
				       {
					// When loseVehicle() returns true, the hit is absorbed and all obstacles and
					// missiles are cleared. Otherwise the run ends.
					if (player.loseVehicle())
						{
		         		hit=true;obstacles = null;missiles = null;break;
						     } 
					else
						die();
                      }
					   }
					}
				 }
			    }
			else if (!player.hasShield)
			       {
				// Outside a trap, and only without a shield, obstacles and missiles are checked
				// and missiles moved.
				if (obstacles != null)
				     {
					for (int i = 0; i < obstacles.length; i++)
					    {
						if (obstacles[i] != null && obstacles[i].collidesWith(player))
						    {
							if (player.loseVehicle())
									{
		              					hit=true;obstacles = null;missiles = null;break;
							         	} 
									else
									    die();
			       			         }
					}
			     }
				// After an absorbed obstacle hit, missiles is null, so this block is skipped for
				// the step.
				if (missiles != null)
				    {
					for (int i = 0; i < missiles.length; i++)
					    {
						if (missiles[i] != null)
						    {
							missiles[i].x += missiles[i].speed * (delta);
							if (missiles[i].collidesWith(player))
							    {
								if (player.loseVehicle())
								   {
		                           hit=true;obstacles = null;missiles = null;break; 
								    }
								else
									die();
							    }
						}
						}
				 }
	}
				// thrust while the jump button is held, depending on the player's state
				if (jumpPressed) {
				     // States 0 and 1 thrust: below the top row velocityY rises by 3000 or 5000
				     // per unit of delta, it is clamped to 0..500 or 0..700, and any negative
				     // gravity is cut to 0.
				     if (player.id == 0) {
				          player.thrusting = true;
				          if (player.y > 48)
				               player.velocityY += delta * 3000;
				          if (player.velocityY < 0)
				               player.velocityY = 0;
				          else if (player.velocityY > 500)
				               player.velocityY = 500;
				          if (player.gravity < 0)
				               player.gravity = 0;
				     }
				     else if (player.id == 1) {
				          if (player.y > 48)
				               player.velocityY += delta * 5000;
				          if (player.velocityY < 0)
				               player.velocityY = 0;
				          else if (player.velocityY > 700)
				               player.velocityY = 700;
				          if (player.gravity < 0)
				               player.gravity = 0;
				     }
				     else if (player.id != 2) {
				          // States 3 and 4 glide: low on screen (y over 200) and rising, they
				          // reset to gravity 400 and velocityY 50. When falling, state 4 is held
				          // to a slow fixed descent.
				          if (player.id == 3) {
				               if (player.y > 200 && player.gravity > 0) {
				                    player.gravity = 400;
				                    player.velocityY = 50;
				               }
				          }
				          else if (player.id == 4) {
				               if (player.y > 200 && player.gravity > 0) {
				                    player.gravity = 400;
				                    player.velocityY = 50;
				               }
				               else if (player.gravity < 0) {
				                    player.gravity = -50;
				                    player.velocityY = -20;
				                    player.thrusting = true;
				               }
				          }
				     }
				     // Every state is marked airborne while the button is held; states 2 and 5 get
				     // nothing else here.
				     player.airborne = 1;
				}
				// move the player forward and apply the vertical motion of its state
				int speedFactor = 1;
				if (player.hasShield)
				     speedFactor = 10;
				// With delta 0.05 and maxSpeed 350, the player moves 17.5 px, or 175 px with a
				// shield.
				player.x += delta * player.maxSpeed * speedFactor;
				if (player.id == 2) {
				     if (player.movingUp)
				          player.y -= delta * 350;
				     else
				          player.y += delta * 350;
				     if (player.y >= 372)
				          player.y = 372;
				}
				else if (player.id == 5) {
				     // hoverY moves between 48 and 372 at 300 per unit of delta and reverses at
				     // each end; effectTimer counts down by delta*1000.
				     if (player.movingUp)
				          player.hoverY -= delta * 300;
				     else
				          player.hoverY += delta * 300;
				     if (player.hoverY >= 372) {
				          player.hoverY = 372;
				          player.movingUp = !player.movingUp;
				     }
				     else if (player.hoverY <= 48) {
				          player.hoverY = 48;
				          player.movingUp = !player.movingUp;
				     }
				     if (player.effectTimer > 0)
				          player.effectTimer -= delta * 1000;
				}
				else if (player.airborne > 0) {
				     // gravity acts as upward speed (y drops by gravity*delta), and velocityY is
				     // its rate of change, decaying by 1500 per unit of delta, twice that for
				     // state 1.
				     player.gravity += delta * player.velocityY;
				     player.y -= player.gravity * delta;
				     player.velocityY += delta * -1500;
				     if (player.id == 1)
				          player.velocityY += delta * -1500;
				     // Most states land at y 384 with gravity reset to 100; states 3 and 4 stop at
				     // 372 and keep their speeds.
				     if (player.id != 3 && player.id != 4) {
				          if (player.y >= 384) {
				               player.airborne = 0;
				               player.y = 384;
				               player.gravity = 100;
				               player.velocityY = 0;
				          }
				     }
				     else if (player.y >= 372) {
				          player.y = 372;
				          player.airborne = 0;
				     }
				}
				else if (player.airborne == 0) {
				     player.gravity = 100;
				     player.velocityY = 0;
				}
				// The top edge is y 48; reaching it stops all vertical motion.
				if (player.y < 48) {
				     player.y = 48;
				     player.gravity = 0;
				     player.velocityY = 0;
				}
				// Distance counts 48-px steps past x 192, so x 4992 gives 100.
				distance = (int)((player.x - 192.0) / 48.0);
				if (distance >= 500 && player.hasShield) {
				  player.hasShield = false;
				  spawnSection();
				 }
				// Only one step is applied per call, even if distance jumps past several
				// thresholds.
				if (distance > nextMilestone) {
				  player.maxSpeed += 30;
				  nextMilestone += 500;
				  trapSpeed += 70;
				  }
				if (powerUp != null && powerUp.collidesWith(player) && !player.hasShield)
					{
			// The new player id is 1 to 5, sized 96 by 96 unless changed below, with vertical
			// speed reset.
			powerUp.state = -1;hit = true;
						int state = 1 + random.nextInt(5);
						player.id = state;
					    player.thrusting = false;
					    player.gravity = 0;
					    player.velocityY = 0;
					    player.width = 96;player.height = 96;
						if (state == 0) {player.width = 72;player.height = 72;}
						else if (state == 2) {player.airborne = 0;}
						else if (state == 3){player.width = 96;player.height = 72;player.airborne = 1;}
						else if (state == 4) {player.width = 96;player.height = 72;player.airborne = 1;}
						else if (state == 5) {player.width = 72;player.height = 96;}						
					    spawnSection();
						}
			    return hit;
	}

/**
 * Ends the run: sets the screen fields, saves a beaten best distance, and banks the run's coins,
 * zeroing runCoins so they are added only once.
 */
private void die() {   

	screenOffset=-490; ticks = 0; screen=205;
        if (distance > highScore) {
          highScore = distance; ScoreStore obj = new ScoreStore(); obj.saveScore("HighestScore", highScore);
		  }
		  addCoins(runCoins); runCoins = 0;
    }
    
/**
 * Every change to the total is written straight to storage; a negative count deducts.
 */
public final void addCoins(int count) {
    coins += count;
	ScoreStore obj = new ScoreStore(); obj.saveScore("Coins", coins);
	}

/**
 * Pays upgradeCost, raises the next price by 250, clears a held jump and rebuilds the section
 * ahead.
 */
public final void buyUpgrade() {
		  addCoins(-upgradeCost);
			upgradeCost = upgradeCost + 250;
			jumpPressed = false;
			 spawnSection();
			}
}
