/*
 * Full-screen canvas that passes drawing, keys and show/hide notifications on to the GameMIDlet in
 * midlet. Mapped keys 3 and 4 fire the left and right soft-key commands, and all other keys go to
 * the midlet's key handlers. setCommand and clearCommand sort commands into one left and one right
 * slot by command type. After renderScene draws the frame, drawSoftKeys paints each slot's icon or
 * outlined label on top of it. The paused and ignoreShow flags let show() hide the canvas without
 * pausing the app, and show it again without resuming the app.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends BaseCanvas implements CommandListener
{

    /**
     * Must be set before the first event arrives, because every handler calls through it without a
     * null check; paint and the key and show/hide handlers swallow what is thrown.
     */
    public GameMIDlet midlet;
    /**
     * Set by show(true) just before setCurrent, so the showNotify that follows is used up without
     * calling resume; showNotify clears it again.
     */
    private boolean ignoreShow;
    /**
     * While true, hideNotify does not call pauseApp; show(false) sets it and show(true) clears it.
     */
    private boolean paused;
    private Command leftCommand;
    private Command rightCommand;
    private Image leftIcon;
    private Image rightIcon;
    private Font labelFont;

    public MainCanvas()
    {
        super(false);
        midlet = null;
        ignoreShow = false;
        paused = false;
        leftCommand = null;
        rightCommand = null;
        leftIcon = null;
        rightIcon = null;
        setFullScreenMode(true);
        labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    public final void paint(Graphics g)
    {
        // Any Throwable is swallowed, and one thrown by renderScene also skips the soft keys for
        // that frame.
        try
        {
            midlet.renderScene(g);
            drawSoftKeys(g);
        }
        catch(Throwable throwable) { }
    }

    protected final void mappedKeyPressed(int keyCode)
    {
        try
        {
            // 3 and 4 are the codes BaseCanvas makes from raw 21 and 22, so they act only as soft
            // keys and never reach handleKey; when the slot is empty the press is dropped.
            if(keyCode == 3)
            {
                if(leftCommand != null)
                    midlet.handleCommand(leftCommand);
            } else
            if(keyCode == 4)
            {
                if(rightCommand != null)
                    midlet.handleCommand(rightCommand);
            } else
            {
                midlet.handleKey(keyCode);
            }
        }
        catch(Throwable t) { }
    }

    protected final void mappedKeyRepeated(int keyCode)
    {
        try
        {
            // Soft-key repeats and releases are dropped, so the midlet only ever sees the press,
            // as a command.
            if(keyCode != 3 && keyCode != 4)
                midlet.handleKeyRepeat(keyCode);
        }
        catch(Throwable t) { }
    }

    protected final void mappedKeyReleased(int keyCode)
    {
        try
        {
            if(keyCode != 3 && keyCode != 4)
                midlet.handleKeyRelease(keyCode);
        }
        catch(Throwable t) { }
    }

    protected final void hideNotify()
    {
        try
        {
            if(!paused)
                midlet.pauseApp();
        }
        catch(Throwable t) { }
    }

    protected final void showNotify()
    {
        try
        {
            if(ignoreShow)
                ignoreShow = false;
            else
                midlet.resume();
        }
        catch(Throwable t) { }
    }

    public final void show(boolean show)
    {
        if(show)
        {
            paused = false;
            // Only a canvas that is not shown yet gets a showNotify from setCurrent.
            if(!isShown())
            {
                ignoreShow = true;
                Display.getDisplay(midlet).setCurrent(this);
            }
        } else
        {
            paused = true;
        }
    }

    public final void setCommand(Command command, Image image)
    {
        // SCREEN, OK, HELP and ITEM fill the right slot, and BACK, CANCEL, STOP and EXIT fill the
        // left one; a later command of the same group replaces the earlier one and its icon.
        switch(command.getCommandType())
        {
        case Command.SCREEN:
        case Command.OK:
        case Command.HELP:
        case Command.ITEM:
            rightCommand = command;
            rightIcon = image;
            break;

        case Command.BACK:
        case Command.CANCEL:
        case Command.STOP:
        case Command.EXIT:
            leftCommand = command;
            leftIcon = image;
            break;
        }
    }

    public final void clearCommand(Command command)
    {
        // The slot is emptied by type alone, even when it holds a different command from the one
        // passed in.
        switch(command.getCommandType())
        {
        case Command.SCREEN:
        case Command.OK:
        case Command.HELP:
        case Command.ITEM:
            rightCommand = null;
            rightIcon = null;
            break;

        case Command.BACK:
        case Command.CANCEL:
        case Command.STOP:
        case Command.EXIT:
            leftCommand = null;
            leftIcon = null;
            break;
        }
    }

    private void drawSoftKeys(Graphics g)
    {
        int y = GameMIDlet.screenHeight - 2;
        // Clips to the full width and to a bottom strip of font height plus 6 pixels; with a
        // 12-pixel font that is the last 18 rows. Icons sit on y, and labels sit one pixel higher
        // so their outline fits.
        g.setClip(0, GameMIDlet.screenHeight - (labelFont.getHeight() + 2 + 4), GameMIDlet.screenWidth, labelFont.getHeight() + 2 + 4);
        g.setFont(labelFont);
        if(leftCommand != null)
            if(leftIcon != null)
                g.drawImage(leftIcon, 2, y, Graphics.BOTTOM | Graphics.LEFT);
            else
            {
                int textY = y - 1;
                // Four black copies offset by one pixel around x = 3 outline the white label,
                // which is drawn last.
                g.setColor(0);
                g.drawString(leftCommand.getLabel(), 2, textY, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString(leftCommand.getLabel(), 3, textY - 1, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString(leftCommand.getLabel(), 4, textY, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString(leftCommand.getLabel(), 3, textY + 1, Graphics.BOTTOM | Graphics.LEFT);
                g.setColor(0xffffff);
                g.drawString(leftCommand.getLabel(), 3, textY, Graphics.BOTTOM | Graphics.LEFT);
            }
        if(rightCommand != null)
            if(rightIcon != null)
                g.drawImage(rightIcon, GameMIDlet.screenWidth - 2, y, Graphics.BOTTOM | Graphics.RIGHT);
            else
            {
                // Mirrors the left label's outline: it is right-anchored at screenWidth - 2, with
                // black copies one pixel left, up, right and down of it.
                int x = GameMIDlet.screenWidth - 2;
                int textY = y - 1;
                g.setColor(0);
                g.drawString(rightCommand.getLabel(), x - 1, textY, Graphics.BOTTOM | Graphics.RIGHT);
                g.drawString(rightCommand.getLabel(), x, textY - 1, Graphics.BOTTOM | Graphics.RIGHT);
                g.drawString(rightCommand.getLabel(), x + 1, textY, Graphics.BOTTOM | Graphics.RIGHT);
                g.drawString(rightCommand.getLabel(), x, textY + 1, Graphics.BOTTOM | Graphics.RIGHT);
                g.setColor(0xffffff);
                g.drawString(rightCommand.getLabel(), x, textY, Graphics.BOTTOM | Graphics.RIGHT);
            }
    }

    public final void commandAction(Command command, Displayable d)
    {
        midlet.handleCommand(command);
    }
}
