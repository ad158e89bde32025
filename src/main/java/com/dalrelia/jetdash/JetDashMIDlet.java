/*
 * Starts the application: the constructor makes a GameCanvas2 the current screen and runs it on
 * its own thread. The MIDP lifecycle callbacks pause or resume the canvas through a static method
 * and mute or unmute a shared audio volume control.
 */
package com.dalrelia.jetdash;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class JetDashMIDlet extends MIDlet  {
    private Display display;
	private GameCanvas2 gameCanvas;
	
	static Player player = null;
	static VolumeControl volumeControl = null;
	
    public  JetDashMIDlet() {
	    display = Display.getDisplay(this);
		gameCanvas = new GameCanvas2(this);
		display.setCurrent(gameCanvas);
		Thread p=new Thread(gameCanvas);
		p.start();
    }


    public void destroyApp(boolean unconditional) {
       // Stops any audio, then ends the VM; exceptions are swallowed.
       try{
    	if (player != null)
			player.stop();
			player = null;
			System.exit(0);
       }catch(Exception e){}
    }

     public void startApp() {
    	System.out.println("Wotcard Activated");
    	GameCanvas2.setPaused(false);
		if (volumeControl != null)
			try { volumeControl.setMute(false); } catch (Exception e) {}
     }
    
    public void pauseApp() {
    	System.out.println("Wotcard Deactivated");
    	GameCanvas2.setPaused(true);
		if (volumeControl != null)
			try { volumeControl.setMute(true); } catch (Exception e) {}
     }

    public void stopWhotMIDlet() {
    try{
    	destroyApp(false);
    	notifyDestroyed();
    }catch(Exception e){}
    }

}
