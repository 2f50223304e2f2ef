/*
 * Starts a run and checks the first screen: main menu scene 2 with Play first and Exit last. Then
 * it counts white pixels where the title and both soft-key labels are painted.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public final class StartTest
{

    static int whitePixels(int x, int y, int w, int h)
    {
        // The canvas is painted into an image; pixel (i, j) is at j*width + i, and alpha is masked
        // off before comparing.
        int rgb[] = Phone.screen();
        int count = 0;
        for(int j = y; j < y + h; j++)
            for(int i = x; i < x + w; i++)
                if((rgb[j * GameMIDlet.screenWidth + i] & 0xffffff) == 0xffffff)
                    count++;

        return count;
    }

    @Test
    public void startShowsTheMainMenuWithItsHeaderRowsAndSoftKeyLabels() throws Exception
    {
        Phone.start("");
        assertEquals(2, GameState.getSceneId());
        assertEquals("Play", SceneRenderer.options[0]);
        assertEquals("Exit", SceneRenderer.options[7]);
        assertTrue(whitePixels(20, 0, 100, 12) > 0);
        assertTrue(whitePixels(0, 100, 40, 16) > 0);
        assertTrue(whitePixels(88, 100, 40, 16) > 0);
    }
}
