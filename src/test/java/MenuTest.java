/*
 * Each test starts a new run at the main menu through Phone.start. It presses keys, with a settle
 * pause after each, then checks the scene id, cursor and counters in GameState and the rows in
 * SceneRenderer. Codes 48 to 57 are the MIDP codes for the digit keys, so 56 is 8 (down), 53 is 5
 * (fire), 54 is 6, 52 is 4 and 50 is 2. Options opens scene 3 with its rows at main menu row 1.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * Main menu rows, shown: 0 Play, 1 Options, 2 Help, 3 About, 4 More games, 5 Records, 6 Multiplayer,
 * 7 Exit.
 * Keys: 2 up, 8 down, 4 left, 6 right, 5 fire, -21 and -22 the soft keys.
 */
public final class MenuTest
{

    GameMIDlet midlet;

    @Before
    public void start() throws Exception
    {
        midlet = Phone.start("");
    }

    @Test
    public void theCursorMovesStopsAtTheFirstAndLastRowAndScrolls() throws Exception
    {
        // The canvas maps the UP game action to this device's key code; DOWN is sent the same way.
        int up = midlet.canvas.getKeyCode(Canvas.UP);
        Phone.press(midlet.canvas.getKeyCode(Canvas.DOWN));
        assertEquals(1, GameState.selectedIndex);
        // From row 1 the first up reaches row 0; the second has nowhere to go and stays there.
        Phone.press(up, up);
        assertEquals(0, GameState.selectedIndex);
        assertEquals(0, SceneRenderer.topRow);
        // Eight downs from row 0 end on row 7, the last row. Row 7 is further down than the screen
        // holds, so topRow moves off 0.
        Phone.press(56, 56, 56, 56, 56, 56, 56, 56);
        assertEquals(7, GameState.selectedIndex);
        assertTrue(SceneRenderer.topRow > 0);
    }

    @Test
    public void eachSceneKeepsItsCursorAndAnOpenedSceneStartsAtTheTop() throws Exception
    {
        // Fire on row 1 opens Options; one down sets its own cursor to 1.
        Phone.press(56, 53, 56);
        assertEquals(3, GameState.getSceneId());
        assertEquals(1, GameState.selectedIndex);
        // The left soft key returns to the main menu with its cursor still on row 1. Opening
        // Options again starts it at row 0.
        Phone.press(-21);
        assertEquals(2, GameState.getSceneId());
        assertEquals(1, GameState.selectedIndex);
        Phone.press(53);
        assertEquals(3, GameState.getSceneId());
        assertEquals(0, GameState.selectedIndex);
    }

    @Test
    public void choiceRowsStepAndWrapBothWays() throws Exception
    {
        // Right on the Sound row raises counter 0 from 0 to 1. Fire steps it once more and wraps
        // it back to 0.
        Phone.press(56, 53, 54);
        assertEquals(1, GameState.getValue(0));
        assertEquals("Sound [Off]", SceneRenderer.options[0]);
        Phone.press(53);
        assertEquals(0, GameState.getValue(0));
        assertEquals("Sound [On]", SceneRenderer.options[0]);
        // Left on the Level row steps counter 1 back from 0 and wraps it to 2.
        Phone.press(56, 52);
        assertEquals(2, GameState.getValue(1));
        assertEquals("Level [Hard]", SceneRenderer.options[1]);
    }

    @Test
    public void resetSetsItsCountersAndLoadsItsTarget() throws Exception
    {
        // Sets Sound and Level away from 0, then goes two rows down and opens scene 9. Fire there
        // brings back Options with both counters at 0.
        Phone.press(56, 53, 54, 56, 54, 56, 56, 53);
        assertEquals(9, GameState.getSceneId());
        Phone.press(53);
        assertEquals(3, GameState.getSceneId());
        assertEquals(0, GameState.getValue(0));
        assertEquals(0, GameState.getValue(1));
        assertEquals("Sound [On]", SceneRenderer.options[0]);
    }

    @Test
    public void conditionalRowsAreHiddenOrInertAndTheRowsAfterThemIntact() throws Exception
    {
        // Row 1 shows Options at the start.
        assertEquals("Options", SceneRenderer.options[1]);
        Phone.press(56, 53);
        assertEquals(3, GameState.getSceneId());
        // Back on the main menu at row 1, five downs reach row 6, which still reads Multiplayer.
        // Fire on it keeps the main menu.
        Phone.press(-21, 56, 56, 56, 56, 56);
        assertEquals("Multiplayer", SceneRenderer.options[6]);
        Phone.press(53);
        assertEquals(2, GameState.getSceneId());
    }

    @Test
    public void messageScreensScrollAndAreLeft() throws Exception
    {
        // Fire on row 2 opens message scene 4; one down scrolls it by one line.
        Phone.press(56, 56, 53, 56);
        assertEquals(4, GameState.getSceneId());
        assertEquals(1, SceneRenderer.firstLine);
        // Row 3 opens scene 5, and fire leaves it for the main menu. The next fire opens it again,
        // and downs scroll it until one at the end leaves, so more than one press is needed.
        Phone.press(-21, 56, 53);
        assertEquals(5, GameState.getSceneId());
        Phone.press(53);
        assertEquals(2, GameState.getSceneId());
        Phone.press(53);
        int presses = 0;
        for(; presses < 20 && GameState.getSceneId() == 5; presses++)
            Phone.press(56);

        assertTrue(presses > 1);
        assertEquals(2, GameState.getSceneId());
        // From row 3, two downs reach row 5, which opens scene 11; the left soft key goes back.
        Phone.press(56, 56, 53);
        assertEquals(11, GameState.getSceneId());
        Phone.press(-21);
        assertEquals(2, GameState.getSceneId());
    }

    @Test
    public void playLoadsTheSceneThatTheLevelPicks() throws Exception
    {
        // Changes Level once, goes back, moves up to Play and fires. That opens scene 7 and queues
        // transition 2.
        Phone.press(56, 53, 56, 54, -21, 50, 53);
        assertEquals(7, GameState.getSceneId());
        assertEquals(2, GameState.getTransition());
    }

    @Test
    public void theLanguageListOpensOnTheCurrentLanguageAndSetsIt() throws Exception
    {
        // Row 2 of Options opens the language list, which holds the names from Resources.getLines
        // with the cursor on the current language.
        Phone.press(56, 53, 56, 56, 53);
        assertEquals(10, GameState.getSceneId());
        assertArrayEquals(new String[] {
            "English", "Français"
        }, SceneRenderer.options);
        assertEquals(0, GameState.selectedIndex);
        // Picking the second language sets counter 2 to 1 and returns to Options with its labels
        // in that language. Reopening the list puts the cursor on row 1.
        Phone.press(56, 53);
        assertEquals(3, GameState.getSceneId());
        assertEquals(1, GameState.getValue(2));
        assertEquals("Son [Oui]", SceneRenderer.options[0]);
        Phone.press(53);
        assertEquals(10, GameState.getSceneId());
        assertEquals(1, GameState.selectedIndex);
    }

    @Test
    public void aHeldKeyKeepsMovingTheCursor() throws Exception
    {
        // One press and two repeats move three rows, because each repeat reaches the scene as a
        // press.
        midlet.canvas.keyPressed(56);
        Phone.settle();
        midlet.canvas.keyRepeated(56);
        Phone.settle();
        midlet.canvas.keyRepeated(56);
        Phone.settle();
        midlet.canvas.keyReleased(56);
        assertEquals(3, GameState.selectedIndex);
    }

    @Test
    public void digitsWinOverGameActionsAndOtherDigitsHashAndStarDoNothing() throws Exception
    {
        // Digit 8 with game action UP still moves down, so the digit decides.
        midlet.scene.onKeyPressed(56, Canvas.UP);
        Phone.settle();
        assertEquals(1, GameState.selectedIndex);
        // The MIDP codes for 1, 3, 7, 9, 0, # and *. None moves the cursor even with game action
        // DOWN.
        int keys[] = {
            49, 51, 55, 57, 48, 35, 42
        };
        for(int i = 0; i < keys.length; i++)
        {
            midlet.scene.onKeyPressed(keys[i], Canvas.DOWN);
            Phone.settle();
        }

        assertEquals(1, GameState.selectedIndex);
    }
}
