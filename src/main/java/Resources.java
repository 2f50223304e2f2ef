import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Strings and images of the game. Each language's strings are a UTF-8 resource named by its code,
 * one string a line, the first being the language's own name. Counter 2 picks the language.
 */
public final class Resources
{

    /**
     * Counter 2 indexes this order: 0 is "en" and 1 is "fr".
     */
    private static final String languages[] = {
        "en", "fr"
    };
    private static String strings[][];

    public static String getString(int id)
    {
        // -1 stands for "no string" and never reaches the arrays.
        if(id == -1)
            return null;
        return load()[GameState.getValue(2)][id];
    }

    public static Image getImage(int id)
    {
        if(id == -1)
            return null;
        try
        {
            // For example, id 12 opens "/12.png".
            return Image.createImage("/" + id + ".png");
        }
        catch(Exception exception)
        {
            // Any failure to load yields null, the same result as id -1.
            return null;
        }
    }

    public static String[] getLines()
    {
        String lines[] = new String[languages.length];
        for(int i = 0; i < lines.length; i++)
            lines[i] = load()[i][0];

        return lines;
    }

    public static String[] getLanguages()
    {
        return languages;
    }

    private static String[][] load()
    {
        if(strings == null)
        {
            strings = new String[languages.length][];
            for(int i = 0; i < languages.length; i++)
            {
                Vector lines = new Vector();
                StringBuffer line = new StringBuffer();
                try
                {
                    InputStreamReader reader = new InputStreamReader(Resources.class.getResourceAsStream("/" + languages[i] + ".txt"), "UTF-8");
                    // Only '\n' ends a line; any other character, '\r' included, stays in the
                    // line.
                    for(int c = reader.read(); c != -1; c = reader.read())
                        if(c == '\n')
                        {
                            lines.addElement(line.toString());
                            line.setLength(0);
                        } else
                        {
                            line.append((char)c);
                        }

                    reader.close();
                }
                catch(Exception exception) { }
                strings[i] = new String[lines.size()];
                lines.copyInto(strings[i]);
            }
        }
        return strings;
    }
}
