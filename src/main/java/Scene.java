/*
 * Each frame GameMIDlet calls update and then flushTransition, calls render while painting, and
 * passes on the canvas's key, command and show events.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * The calls that GameMIDlet makes on its current scene.
 */
public interface Scene
{

    public int[] getCounters();

    public void update(int deltaX, int deltaY);

    public void flushTransition();

    public void render(Graphics g, boolean backBuffer);

    public void onShow();

    public void onKeyPressed(int keyCode, int gameAction);

    public void onKeyReleased(int keyCode, int gameAction);

    public void onCommand(Command command);
}
