/*
 * Each test starts a new run and drives it with the soft keys, -21 left and -22 right, and with
 * direct calls. They cover commands picked by type, the more-games link built from JAD properties
 * and the session token, the three ways the MIDlet ends, hand-off scenes that queue transitions 1
 * to 3, and pausing when another screen is shown.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Main menu rows, shown: 0 Play, 1 Options, 2 Help, 3 About, 4 More games, 5 Records, 6 Multiplayer,
 * 7 Exit. Keys: 2 up, 8 down, 4 left, 6 right, 5 fire, -21 and -22 the soft keys.
 */
public final class SoftKeyTest
{

    @Test
    public void softKeysFireTheirSidesCommandByType() throws Exception
    {
        Phone.start("");
        // On row 1 the right soft key opens Options, as fire does.
        Phone.press(56, -22);
        assertEquals(3, GameState.getSceneId());
        // Code 22 steps counter 0 to 1, and code 21 returns to the main menu.
        Phone.press(22);
        assertEquals(1, GameState.getValue(0));
        Phone.press(21);
        assertEquals(2, GameState.getSceneId());
        Phone.press(56, 56, 53);
        assertEquals(5, GameState.getSceneId());
        // A BACK command sent straight to About (scene 5) leaves it unchanged.
        GameMIDlet.getInstance().handleCommand(new Command("Back", Command.BACK, 1));
        Phone.settle();
        assertEquals(5, GameState.getSceneId());
    }

    @Test
    public void moreGamesHandsTheLinkToThePlatformWithoutPausing() throws Exception
    {
        // The base URL ends in '?' and a carrier id is set. The link adds tok, clk, car and lng,
        // and opening it does not pause the game.
        GameMIDlet midlet = Phone.start("DChoc-MoreGames-URL: http://localhost/games?\nDChoc-Carrier-ID: 7\n");
        Phone.press(56, 56, 56, 56, 53, -22);
        assertEquals("http://localhost/games?tok=" + midlet.session.getToken() + "&clk=0&car=7&lng=en", Phone.url());
        Phone.press(-21);
        assertEquals(2, GameState.getSceneId());
        // A base URL that already has a query gets '&' before the added fields. With no carrier id
        // there is no car field, and lng follows the language picked before.
        midlet = Phone.start("DChoc-MoreGames-URL: http://localhost/games?id=3\n");
        Phone.press(56, 53, 56, 56, 53, 56, 53, -21, 56, 56, 56, 53, -22);
        assertEquals("http://localhost/games?id=3&tok=" + midlet.session.getToken() + "&clk=0&lng=fr", Phone.url());
    }

    @Test
    public void exitAndTheExitRowEndTheMidletAndSoDoesMoreGamesWithoutItsUrl() throws Exception
    {
        // Three routes: the left soft key on the main menu, fire on the Exit row, and More games
        // with no URL property.
        int paths[][] = {
            { -21 }, { 56, 56, 56, 56, 56, 56, 56, 53 }, { 56, 56, 56, 56, 53, -22 }
        };
        for(int i = 0; i < paths.length; i++)
        {
            GameMIDlet midlet = Phone.start("");
            Phone.press(paths[i]);
            assertEquals(4, GameState.getTransition());
            // After the MIDlet ends, the emulator's current MIDlet is no longer this one.
            assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        }
    }

    @Test
    public void handOffScenesQueueTheirTransitionAndSoftKeysBringTheMenuBack() throws Exception
    {
        GameMIDlet midlet = Phone.start("");
        // Play opens scene 1, which queues transition 1 and shows no menu rows.
        Phone.press(53);
        assertEquals(1, GameState.getSceneId());
        assertEquals(1, GameState.getTransition());
        assertEquals(0, SceneRenderer.options.length);
        ((ScriptEngine)midlet.scene).onSoftKey(1);
        // Soft key 1 on the hand-off scene clears the transition and brings back the main menu.
        Phone.settle();
        assertEquals(0, GameState.getTransition());
        assertEquals(2, GameState.getSceneId());
        // Steps Level twice, then Play opens scene 8 with transition 3.
        Phone.press(56, 53, 56, 54, 54, -21, 50, 53);
        assertEquals(8, GameState.getSceneId());
        assertEquals(3, GameState.getTransition());
        ((ScriptEngine)midlet.scene).onSoftKey(2);
        // Soft key 2 likewise clears transition 3 and brings back the main menu.
        Phone.settle();
        assertEquals(0, GameState.getTransition());
        assertEquals(2, GameState.getSceneId());
    }

    @Test
    public void hidingPausesUnlessPutAsideAndOnlyALaterShowResumes() throws Exception
    {
        GameMIDlet midlet = Phone.start("");
        Display display = Display.getDisplay(midlet);
        Form other = new Form("Other");
        // Showing another screen pauses the game, so the next down does not move the cursor.
        display.setCurrent(other);
        Phone.settle();
        Phone.press(56);
        assertEquals(0, GameState.selectedIndex);
        // show(true) on its own does not resume the game.
        midlet.canvas.show(true);
        Phone.press(56);
        assertEquals(0, GameState.selectedIndex);
        display.setCurrent(other);
        Phone.settle();
        // Making the canvas current again resumes it, and the cursor moves.
        display.setCurrent(midlet.canvas);
        Phone.press(56);
        assertTrue(GameState.selectedIndex > 0);
        int shown = GameState.selectedIndex;
        // After show(false), hiding the canvas does not pause the game, and keys still move the
        // cursor.
        midlet.canvas.show(false);
        display.setCurrent(other);
        Phone.press(56);
        assertEquals(shown + 1, GameState.selectedIndex);
    }

    @Test
    public void setupPutsTheCallersCommandsOnTheSoftKeys() throws Exception
    {
        GameMIDlet midlet = Phone.start("");
        Phone.press(56, 56, 53, -22);
        assertEquals(4, GameState.getSceneId());
        ((ScriptEngine)midlet.scene).setup(3, 0, new Command[] {
            new Command("Go", Command.OK, 1)
        });
        Phone.press(-22);
        assertEquals(2, GameState.getSceneId());
    }
}
