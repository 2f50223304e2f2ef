/*
 * Maps raw key codes 21 and -21 to 3, and 22 and -22 to 4, then passes every press, release and
 * repeat to the mapped* hooks, which do nothing unless a subclass overrides them. It also reports
 * a fixed 128 by 116 size no matter what the real screen is.
 */
import javax.microedition.lcdui.game.GameCanvas;

public abstract class BaseCanvas extends GameCanvas
{

    private int keyCodeConvert(int keyCode)
    {
        int result = keyCode;
        // Every other code, including a real 3 or 4, passes through unchanged, so subclasses
        // cannot tell it apart from a converted 21 or 22.
        switch(keyCode)
        {
        case 21: 
        case -21: 
            result = 3;
            break;
        case 22: 
        case -22: 
            result = 4;
            break;
        }
        
        return result;
    }

    protected void keyPressed(int i)
    {
        mappedKeyPressed(keyCodeConvert(i));
    }

    protected void keyReleased(int i)
    {
        mappedKeyReleased(keyCodeConvert(i));
    }

    protected void keyRepeated(int i)
    {
        mappedKeyRepeated(keyCodeConvert(i));
    }

    protected void mappedKeyPressed(int i)
    {
    }

    protected void mappedKeyRepeated(int i)
    {
    }

    protected void mappedKeyReleased(int i)
    {
    }

    public int getWidth()
    {
        return 128;
    }

    public int getHeight()
    {
        return 116;
    }

    public BaseCanvas(boolean suppressKeyEvents)
    {
        super(suppressKeyEvents);
    }
}
