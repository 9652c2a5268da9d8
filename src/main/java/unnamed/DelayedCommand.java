/*
 * Carries a command and its screen to MainCl.applyCommand after a 50 ms pause on whatever thread
 * runs it; an interrupted sleep is ignored and the command is still applied.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import mFileManager.MainCl;

public final class DelayedCommand implements Runnable {

    public MainCl mainCl;
    public Command command;
    public Displayable displayable;

    public DelayedCommand(MainCl mainCl, Command c, Displayable d) {
        this.mainCl = mainCl;
        this.command = c;
        this.displayable = d;
    }

    public final void run() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }
        this.mainCl.applyCommand(this.command, this.displayable);
    }
}
