import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Test helper: starts GameMIDlet in the headless emulator and sends it keys as the platform does.
 */
public final class Phone
{

    public static final Vector messages = new Vector();

    static
    {
        Message.addListener(new MessageListener()
        {
            public void showMessage(int level, String title, String text, Throwable throwable)
            {
                messages.addElement(text);
            }
        });
    }

    /**
     * Starts a new run whose app properties are the given JAD lines, and waits for the main menu.
     */
    public static GameMIDlet start(String properties) throws Exception
    {
        GameMIDlet old = GameMIDlet.getInstance();
        if(old != null)
        {
            old.destroyApp(true);
            Thread.sleep(200);
        }
        // A phone starts each run in a new VM.
        GameState.setTransition(0);
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        FileWriter writer = new FileWriter(jad);
        writer.write(properties);
        writer.close();
        Headless.main(new String[] {
            "--appclassloader", "system", "--propertiesjad", jad.getPath(), "GameMIDlet"
        });
        for(int i = 0; i < 100 && (GameMIDlet.getInstance() == old || SceneRenderer.options.length == 0); i++)
            Thread.sleep(50);

        settle();
        return GameMIDlet.getInstance();
    }

    public static void press(int... keyCodes) throws Exception
    {
        for(int i = 0; i < keyCodes.length; i++)
        {
            GameMIDlet.getInstance().canvas.keyPressed(keyCodes[i]);
            GameMIDlet.getInstance().canvas.keyReleased(keyCodes[i]);
            settle();
        }
    }

    public static void settle() throws Exception
    {
        Thread.sleep(300);
    }

    /**
     * The last URL that the game handed to platformRequest.
     */
    public static String url()
    {
        String prefix = "MIDlet requests that the device handle the following URL: ";
        for(int i = messages.size() - 1; i >= 0; i--)
            if(((String)messages.elementAt(i)).startsWith(prefix))
                return ((String)messages.elementAt(i)).substring(prefix.length());

        return null;
    }

    /**
     * The screen as the canvas paints it, one RGB int a pixel.
     */
    public static int[] screen()
    {
        Image image = Image.createImage(GameMIDlet.screenWidth, GameMIDlet.screenHeight);
        GameMIDlet.getInstance().canvas.paint(image.getGraphics());
        int rgb[] = new int[GameMIDlet.screenWidth * GameMIDlet.screenHeight];
        image.getRGB(rgb, 0, GameMIDlet.screenWidth, 0, 0, GameMIDlet.screenWidth, GameMIDlet.screenHeight);
        return rgb;
    }
}
