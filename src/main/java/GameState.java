/**
 * Game-wide state: the counters that ScriptEngine reads from m, the current scene, each scene's
 * cursor and the transition that flushTransition last applied.
 */
public final class GameState
{

    public static int counters[];
    public static int savedCursors[];
    public static int selectedIndex;
    private static int sceneId;
    private static int transition;

    public static int getValue(int i)
    {
        return counters[i];
    }

    public static void setValue(int i, int value)
    {
        counters[i] = value;
    }

    /**
     * The row state that counter i holds: 0 shown, 1 hidden, any other value shown but inert.
     */
    public static int checkFlag(int i)
    {
        return counters[i];
    }

    public static void setScene(int id)
    {
        sceneId = id;
    }

    public static int getSceneId()
    {
        return sceneId;
    }

    public static void setTransition(int type)
    {
        transition = type;
    }

    public static int getTransition()
    {
        return transition;
    }
}
