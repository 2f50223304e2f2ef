/*
 * Calls SceneRenderer and Resources directly. The MIDlet is started and then paused, so the frame
 * loop stops updating the scene. The tests check wrapping against the body and frame widths,
 * scrolling bounds and end detection, keeping the selected menu row on screen, and string lookup
 * when counter 2 changes.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public final class SceneRendererTest
{

    /**
     * Long enough to wrap onto several lines at the body width.
     */
    static final String text = "Menus, messages, soft keys, a choice of language and a link to more games, all read from one scene script.";

    @BeforeClass
    public static void startPaused() throws Exception
    {
        // While paused, run() skips scene.update, so the layouts below are the test's own.
        Phone.start("").pauseApp();
    }

    @Test
    public void messagesWrapToTheBodyOrTheFrame() throws Exception
    {
        // A header-only layout: the text area is the body, screenWidth minus 4 wide, as checked
        // below.
        SceneRenderer.drawHeader(null, "Title", 0x40, 0, 0, -1, -1, null);
        // The unbreakable word must end up alone on the last line.
        SceneRenderer.showMessage(text + " Anunbreakablewordwiderthanthescreenitself.");
        int bodyLines = SceneRenderer.lines.size();
        StringBuffer joined = new StringBuffer();
        for(int i = 0; i < bodyLines; i++)
        {
            String line = (String)SceneRenderer.lines.elementAt(i);
            // Every line except the last fits the body width.
            assertTrue(line, i == bodyLines - 1 || Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(line) <= GameMIDlet.screenWidth - 4);
            joined.append(i > 0 ? " " : "").append(line);
        }
        // Rejoining with single spaces gives back the input, so no word was lost or split.
        assertEquals(text + " Anunbreakablewordwiderthanthescreenitself.", joined.toString());
        // Frame text is screenWidth minus 46 wide, narrower than the body's screenWidth minus 4,
        // so the same text takes at least as many lines.
        SceneRenderer.drawFrame(20, 20, GameMIDlet.screenWidth - 40, GameMIDlet.screenHeight - 40, 255, 0x40, new int[] {
            -1, -1, -1
        });
        SceneRenderer.showMessage(text);
        assertTrue(SceneRenderer.lines.size() > bodyLines - 1);
        // Null leaves no lines at all.
        SceneRenderer.showMessage(null);
        assertEquals(0, SceneRenderer.lines.size());
    }

    @Test
    public void messagesScrollWithinTheirBoundsAndTellTheirEnd() throws Exception
    {
        SceneRenderer.drawHeader(null, "Title", 0x40, 0, 0, -1, -1, null);
        // One short line fits, so the message is already at its end.
        SceneRenderer.showMessage("Short.");
        assertTrue(SceneRenderer.isAtEnd());
        SceneRenderer.showMessage(text + " " + text + " " + text);
        assertFalse(SceneRenderer.isAtEnd());
        // Scrolling up at the top clamps to 0.
        SceneRenderer.moveCursor(-1);
        assertEquals(0, SceneRenderer.firstLine);
        SceneRenderer.moveCursor(1);
        assertEquals(1, SceneRenderer.firstLine);
        assertFalse(SceneRenderer.isAtEnd());
        // A large step clamps to the last start position, so the end is visible.
        SceneRenderer.moveCursor(100);
        assertTrue(SceneRenderer.isAtEnd());
        int last = SceneRenderer.firstLine;
        SceneRenderer.moveCursor(-1);
        assertFalse(SceneRenderer.isAtEnd());
        // One line up and one back down returns to the same clamped position.
        SceneRenderer.moveCursor(1);
        assertEquals(last, SceneRenderer.firstLine);
    }

    @Test
    public void theHighlightedRowIsKeptOnScreen() throws Exception
    {
        // Twelve rows, more than the body holds.
        SceneRenderer.drawMenu(12, null, "Title", 0x40, 0, 0, -1, -1, null);
        for(int i = 0; i < 12; i++)
            SceneRenderer.setOption(i, null, "Row " + i, 0);

        GameState.selectedIndex = 0;
        // Stops at the first selection that forces a scroll, so shown is the number of rows that
        // fit.
        while(SceneRenderer.topRow == 0 && GameState.selectedIndex < 11)
        {
            GameState.selectedIndex++;
            SceneRenderer.moveCursor(1);
        }
        int shown = GameState.selectedIndex;
        GameState.selectedIndex = 11;
        SceneRenderer.moveCursor(1);
        // Selecting row 11 gives topRow = 11 − shown + 1. With 7 rows fitting, that is 5.
        assertEquals(12 - shown, SceneRenderer.topRow);
        // Row 2 is above topRow, so topRow jumps to 2.
        GameState.selectedIndex = 2;
        SceneRenderer.moveCursor(-1);
        assertEquals(2, SceneRenderer.topRow);
        // Reset because the cursor is static and shared with later tests.
        GameState.selectedIndex = 0;
    }

    @Test
    public void aLanguageChangeReachesTheNextString() throws Exception
    {
        assertArrayEquals(new String[] {
            "English", "Français"
        }, Resources.getLines());
        assertEquals("Main menu", Resources.getString(1));
        // Changing counter 2 alone switches the language; the next lookup uses it.
        GameState.setValue(2, 1);
        assertEquals("Menu principal", Resources.getString(1));
        GameState.setValue(2, 0);
        assertEquals("Main menu", Resources.getString(1));
        assertNull(Resources.getString(-1));
    }
}
