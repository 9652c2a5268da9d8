package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import mFileManager.MainCl;

/**
 * Runs a command on MainCl after a 50 ms pause on whatever thread executes it.
 */
public final class DelayedCommand implements Runnable {

    public MainCl mainCl;
    public Command comando;
    public Displayable displaying;

    public DelayedCommand(MainCl mainCl, Command c, Displayable d) {
        this.mainCl = mainCl;
        this.comando = c;
        this.displaying = d;
    }

    public final void run() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }
        this.mainCl.applyCommand(this.comando, this.displaying);
    }
}
