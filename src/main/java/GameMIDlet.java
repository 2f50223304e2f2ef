/*
 * Runs the game: the first startApp builds the canvas, session and ScriptEngine scene, shares the
 * scene's counter array through GameState.counters, and starts a thread on run(). Later startApp
 * calls only resume. Every 50 ms, while not paused, run() updates the scene and applies its queued
 * transition. It repaints even when paused, and ends the MIDlet once the transition is 4.
 * Painting, keys and commands from the canvas are passed straight to the scene.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the canvas, the session and the scene, and runs the frame loop on its own
 * thread until the scene queues transition 4.
 */
public final class GameMIDlet extends MIDlet implements Runnable
{

    /**
     * Read once on the first start; SceneRenderer lays out every screen from these two values.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Set by each constructor, so getInstance returns the most recently constructed MIDlet.
     */
    private static GameMIDlet instance;
    public MainCanvas canvas;
    public Session session;
    Scene scene;
    private boolean paused;
    private boolean running;

    public GameMIDlet()
    {
        instance = this;
    }

    public static GameMIDlet getInstance()
    {
        return instance;
    }

    protected void startApp()
    {
        // Once the canvas exists, startApp only resumes, so the scene and its counters are kept.
        if(canvas != null)
        {
            resume();
            return;
        }
        canvas = new MainCanvas();
        canvas.midlet = this;
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        session = new Session();
        scene = new ScriptEngine(canvas);
        // GameState then reads and writes the scene's own array, not a copy made here.
        GameState.counters = scene.getCounters();
        canvas.show(true);
        // Set before the thread starts so the loop's first check passes.
        running = true;
        new Thread(this).start();
    }

    public void pauseApp()
    {
        paused = true;
    }

    public void resume()
    {
        paused = false;
        scene.onShow();
    }

    protected void destroyApp(boolean unconditional)
    {
        // Only clears the flag; the loop ends at its next check, after the current sleep.
        running = false;
    }

    public void run()
    {
        while(running)
        {
            if(!paused)
            {
                scene.update(0, 0);
                // The transition is applied before it is read, so a queued 4 ends the MIDlet in
                // the same frame.
                scene.flushTransition();
                if(GameState.getTransition() == 4)
                {
                    destroyApp(true);
                    notifyDestroyed();
                    // Returning here skips the final repaint and sleep.
                    return;
                }
            }
            // Runs while paused too, so the screen is still redrawn.
            canvas.repaint();
            try
            {
                // 50 ms between frames allows at most about 20 updates a second.
                Thread.sleep(50);
            }
            catch(InterruptedException exception) { }
        }
    }

    public void renderScene(Graphics g)
    {
        scene.render(g, false);
    }

    public void handleCommand(Command command)
    {
        scene.onCommand(command);
    }

    public void handleKey(int keyCode)
    {
        // The scene gets both the raw key code and its game action, and chooses which to honour.
        scene.onKeyPressed(keyCode, canvas.getGameAction(keyCode));
    }

    public void handleKeyRepeat(int keyCode)
    {
        // A held key repeats as fresh presses, so each repeat moves the cursor again.
        handleKey(keyCode);
    }

    public void handleKeyRelease(int keyCode)
    {
        scene.onKeyReleased(keyCode, canvas.getGameAction(keyCode));
    }
}
