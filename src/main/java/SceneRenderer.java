/*
 * All state is static: drawHeader or drawMenu, setOption, drawFrame and showMessage write it, and
 * draw reads it on every paint. drawHeader calls clear, so it must come first. showMessage wraps
 * to whatever text area is current, so drawFrame must come before it for a framed message.
 * moveCursor and isAtEnd divide pixel heights by lineHeight to count how many rows or lines fit.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps what ScriptEngine lays out, a header over a body of one colour with menu rows or a message,
 * and a framed message over them, and paints it above the strip that MainCanvas keeps for the
 * soft-key labels.
 */
public final class SceneRenderer
{

    /**
     * The same font measures the wrapping and draws the text, so wrapped lines fit when drawn.
     */
    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Every row and message line is this tall: font height plus 2 px.
     */
    private static final int lineHeight = font.getHeight() + 2;
    private static boolean header;
    private static Image headerImage;
    private static String title;
    private static int bgColor;
    private static Image icons[] = new Image[0];
    static String options[] = new String[0];
    private static int states[] = new int[0];
    /**
     * Index of the first menu row drawn.
     */
    static int topRow;
    static Vector lines = new Vector();
    static int firstLine;
    /**
     * x, y, width, height, border colour, fill colour; null means no frame is drawn.
     */
    private static int frame[];
    // x, y, width and height of the rows, and of the message.
    private static int body[] = new int[4];
    private static int text[] = new int[4];

    public static void drawHeader(Image image, String headerTitle, int bg, int x, int y, int w, int h, Image background)
    {
        clear();
        header = true;
        headerImage = image;
        title = headerTitle;
        bgColor = bg;
        // Body starts below the header: at least one line high, or the image height plus 4. With a
        // 14 px line and a 20 px image, top is 24.
        int top = Math.max(lineHeight, image == null ? 0 : image.getHeight() + 4);
        // Leaves a strip for a bold small monospace line plus 6 px at the bottom.
        int bottom = GameMIDlet.screenHeight - Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL).getHeight() - 6;
        // On a 176 px wide screen the body runs from x 2 and is 172 px wide.
        body = new int[] {
            2, top, GameMIDlet.screenWidth - 4, bottom - top
        };
        // text and body share one array until drawFrame gives text its own.
        text = body;
    }

    public static void drawMenu(int rows, Image image, String headerTitle, int bg, int x, int y, int w, int h, Image background)
    {
        drawHeader(image, headerTitle, bg, x, y, w, h, background);
        // Rows left unset stay null, and draw stops at the first null row.
        icons = new Image[rows];
        options = new String[rows];
        states = new int[rows];
    }

    public static void setOption(int i, Image icon, String option, int state)
    {
        icons[i] = icon;
        options[i] = option;
        states[i] = state;
    }

    public static void drawFrame(int x, int y, int w, int h, int border, int fill, int images[])
    {
        frame = new int[] {
            x, y, w, h, border, fill
        };
        // The message sits 3 px inside the frame on each side.
        text = new int[] {
            x + 3, y + 3, w - 6, h - 6
        };
    }

    /**
     * Word-wraps the text to the width of the body, or of the frame after drawFrame.
     */
    public static void showMessage(String message)
    {
        // New text always starts scrolled to the top.
        lines = new Vector();
        firstLine = 0;
        if(message == null)
            return;
        String line = "";
        for(int i = 0; i < message.length();)
        {
            // Splits at each single space; two spaces in a row give an empty word.
            int end = message.indexOf(' ', i);
            if(end < 0)
                end = message.length();
            String word = message.substring(i, end);
            // A wrap happens only when the line is non-empty, so a word wider than the area stands
            // alone on its line, unbroken.
            if(line.length() > 0 && font.stringWidth(line + " " + word) > text[2])
            {
                lines.addElement(line);
                line = word;
            } else
            {
                line = line.length() > 0 ? line + " " + word : word;
            }
            // Skips the space; after the last word i passes the length and the loop ends.
            i = end + 1;
        }
        lines.addElement(line);
    }

    /**
     * Scrolls a message by delta lines within its bounds; in a menu, keeps the row at
     * GameState.selectedIndex on screen.
     */
    public static void moveCursor(int delta)
    {
        if(lines.size() > 0)
        {
            // Clamps to 0 through (lines minus lines that fit). With 10 lines, a 56 px area and 14
            // px lines, 4 fit and firstLine stays in 0..6. When everything fits, the upper bound
            // is negative and the result is 0.
            firstLine = Math.max(0, Math.min(firstLine + delta, lines.size() - text[3] / lineHeight));
        } else
        if(GameState.selectedIndex < topRow)
        {
            topRow = GameState.selectedIndex;
        } else
        if(GameState.selectedIndex >= topRow + body[3] / lineHeight)
        {
            // With 5 rows fitting, topRow 0 and row 5 selected, topRow becomes 1, so row 5 is the
            // bottom row.
            topRow = GameState.selectedIndex - body[3] / lineHeight + 1;
        }
    }

    public static boolean isAtEnd()
    {
        // True once the last line is visible; an empty message is always at its end.
        return firstLine + text[3] / lineHeight >= lines.size();
    }

    public static void clear()
    {
        header = false;
        options = new String[0];
        topRow = 0;
        lines = new Vector();
        firstLine = 0;
        // With header false and no lines, draw paints only the black background until the next
        // layout.
        frame = null;
    }

    public static void draw(Graphics g)
    {
        // The clip is reset so the black fill covers the whole screen, whatever clip the caller
        // passed.
        g.setClip(0, 0, GameMIDlet.screenWidth, GameMIDlet.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameMIDlet.screenWidth, GameMIDlet.screenHeight);
        g.setFont(font);
        if(header)
        {
            g.setColor(bgColor);
            // The header colour fills from the top down to the body's bottom edge, behind both the
            // title and the rows.
            g.fillRect(0, 0, GameMIDlet.screenWidth, body[1] + body[3]);
            int x = 2;
            if(headerImage != null)
            {
                g.drawImage(headerImage, x, 2, Graphics.TOP | Graphics.LEFT);
                x += headerImage.getWidth() + 2;
            }
            g.setColor(0xffffff);
            if(title != null)
                g.drawString(title, x, 1, Graphics.TOP | Graphics.LEFT);
            // Stops at the end of the rows, at the first null row, or when the next row would
            // overrun the body.
            for(int i = topRow; i < options.length && options[i] != null && (i - topRow + 1) * lineHeight <= body[3]; i++)
            {
                int y = body[1] + (i - topRow) * lineHeight;
                x = body[0] + 2;
                g.setColor(0xffffff);
                if(i == GameState.selectedIndex)
                    g.fillRect(body[0], y, body[2], lineHeight);
                if(icons[i] != null)
                {
                    g.drawImage(icons[i], x, y + 1, Graphics.TOP | Graphics.LEFT);
                    x += icons[i].getWidth() + 2;
                }
                // Any nonzero state draws grey even when selected; the selected row otherwise
                // takes the header colour against its white bar.
                g.setColor(states[i] != 0 ? 0x808080 : i == GameState.selectedIndex ? bgColor : 0xffffff);
                g.drawString(options[i], x, y + 1, Graphics.TOP | Graphics.LEFT);
            }
        }
        if(frame != null)
        {
            g.setColor(frame[5]);
            g.fillRect(frame[0], frame[1], frame[2], frame[3]);
            g.setColor(frame[4]);
            // Width and height minus 1 keep the right and bottom edges of the outline inside the
            // filled area.
            g.drawRect(frame[0], frame[1], frame[2] - 1, frame[3] - 1);
        }
        g.setColor(0xffffff);
        // Message lines are drawn after the frame and the rows, so a framed message lies over the
        // menu.
        for(int i = firstLine; i < lines.size() && (i - firstLine + 1) * lineHeight <= text[3]; i++)
            g.drawString((String)lines.elementAt(i), text[0], text[1] + (i - firstLine) * lineHeight, Graphics.TOP | Graphics.LEFT);

    }
}
