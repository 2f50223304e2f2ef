/*
 * Runs menu and message scenes stored in the packed resource "m". loadScene seeks a scene record
 * by its one-based id and reads its header. It leaves the stream open, and the next update calls
 * buildScene to read the body, fill rowTable and draw through SceneRenderer. Key presses and
 * commands only set flags, and update applies them: it moves the cursor, cycles choices or runs a
 * row's action mask through runActions. When a scene change needs a new transition it sets
 * transitionType and transitionPending, and flushTransition hands them to GameState. All scene
 * state except clickId and buffer is static and shared between instances.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScriptEngine implements Scene
{

    /**
     * Sent as the clk parameter of the URL built by action bit 1, and reset to 0 when bit 0 goes
     * from scene 2 to scene 13.
     */
    private int clickId;

    private static int counters[];

    private static int rowTable[][];
    private static String optionLabels[];
    private static int optionTargets[];


    private static int rowCount;
    private static int okScene;
    private static int cancelScene;

    /**
     * Scene kind. 0 is a row menu; 1 and 3 are a header with a message, and only 1 reads message
     * text; 2 is a framed message; 4 to 6 only set a transition; 7 branches to another scene.
     */
    private static int mode;
    /**
     * loadScene leaves it open at the scene body for buildScene, and each later loadScene closes
     * and reopens it.
     */
    private static DataInputStream input;
    private static boolean pendingLoad;
    /**
     * fire, backPressed, scrollDelta and sideDelta are input latches: onKeyPressed and onCommand
     * set them, and update applies and clears them. A second key of the same kind before an update
     * replaces the first.
     */
    private static boolean fire;
    private static boolean backPressed;
    private static int scrollDelta;
    private static int sideDelta;
    private static MainCanvas canvas;

    /**
     * The current scene's commands; loadScene takes them off the canvas and nulls this array
     * before the next body builds its own.
     */
    private static Command commands[];

    private static boolean transitionPending;
    private static int transitionType;

    private StringBuffer buffer = new StringBuffer();

    /**
     * The resource starts with an unsigned count byte n, then n two-byte scene entries, then nine
     * ints for counters. savedCursors gets n slots, one cursor position for each scene id from 1 to
     * n. Any exception here is swallowed, and then scene 2 is not loaded.
     */
    public ScriptEngine(MainCanvas _canvas)
    {
        try
        {
            canvas = _canvas;
            input = new DataInputStream(getClass().getResourceAsStream("m"));
            counters = new int[9];
            int i = readValue(2);
            readValue(-i * 2);
            for(int j = 0; j < 9; j++)
                counters[j] = readValue(4);

            input.close();
            input = null;
            GameState.savedCursors = new int[i];
            loadScene(2);
        }
        catch(Exception exception) { }
    }

    public final int[] getCounters()
    {
        return counters;
    }

    public final void setup(int _mode, int _rowCount, Command _commands[])
    {
        mode = _mode;
        rowCount = _rowCount;
        GameState.selectedIndex = 0;
        commands = _commands;
        if(commands != null)
            registerCommands();
    }

    public final void loadScene(int sceneId)
    {
        if(sceneId == 14)
        {
            runActions(2);
            return;
        }
        if(input != null)
            try
            {
                input.close();
            }
            catch(Exception exception) { }
        input = new DataInputStream(getClass().getResourceAsStream("m"));
        // Skips the count byte and the sceneId - 1 earlier two-byte entries, then reads this
        // scene's entry, an offset counted from the end of that entry. For scene 3 it skips 5
        // bytes and reads the short in bytes 5 and 6.
        readValue(-(2 * sceneId - 1));
        readValue(-readValue(3));
        mode = readValue(2);
        // Mode 7 picks the next scene from a one-byte table: it skips as many entries as the named
        // counter's value, then loads the scene id found there. With the counter at 2, the third
        // byte is used.
        if(mode == 7)
        {
            readValue(2);
            int ctr = readValue(2);
            readValue(-GameState.getValue(ctr));
            loadScene(readValue(2));
        } else
        {
            okScene = readValue(2);
            cancelScene = readValue(2);
            switch(mode)
            {
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                // Modes 0 to 3, and any value not listed, build their body on the next update;
                // modes 4 to 6 read nothing more.
                transitionType = 0;
                pendingLoad = true;
                break;

            case 4:
                transitionType = 1;
                break;

            case 5:
                transitionType = 2;
                break;

            case 6:
                transitionType = 3;
                break;
            }
            if(GameState.getTransition() != transitionType)
                transitionPending = true;
            GameState.setScene(sceneId);
        }
        if(commands != null)
        {
            for(int i = 0; i < commands.length; i++)
                if(commands[i] != null)
                    canvas.clearCommand(commands[i]);

        }
        commands = null;
    }

    /**
     * Reads the scene body. Each rowTable row holds: [0] counter index, [1] target scene, [2]
     * action mask, [3] choice count, [4] first label in optionLabels, [5] target int count, [6]
     * first int in optionTargets, [7] state from checkFlag, where 1 hides the row.
     */
    private void buildScene()
    {
        int bgColor = readValue(2);
        int title = readValue(3);

        // A one-row placeholder, replaced only by the generic menu branch; message scenes use its
        // row 0.
        rowTable = new int[1][8];

        // Mode 2 returns before reading commands, and before the stream close, cursor restore and
        // command registration at the end.
        if(mode == 2)
        {
            SceneRenderer.drawFrame(20, 20, GameMIDlet.screenWidth - 40, GameMIDlet.screenHeight - 40, 255, bgColor, new int[] {
                -1, -1, -1
            });
            SceneRenderer.showMessage(Resources.getString(title));
            return;
        }

        Image headerImage = Resources.getImage(readValue(4));
        String headerTitle = Resources.getString(title);
        readValue(1);

        // Each command is a label string id followed by a one-byte command type, and each gets
        // priority 1.
        commands = new Command[readValue(2)];
        for(int i = 0; i < commands.length; i++)
            commands[i] = new Command(Resources.getString(readValue(3)), readValue(2), 1);

        if(mode == 0)
        {
            rowCount = 0;
            // Scene 10 lists Resources.getLines instead of record rows. Its cursor starts at
            // counter 2, the same counter that picks the Resources.getLanguages entry for the URL.
            if(GameState.getSceneId() == 10)
            {
                String lines[] = Resources.getLines();
                SceneRenderer.drawMenu(lines.length, headerImage, Resources.getString(title), bgColor, 0, 0, -1, -1, null);
                for(int i = 0; i < lines.length; i++)
                {
                    SceneRenderer.setOption(i, null, lines[i], 0);
                    rowCount++;
                }

                GameState.savedCursors[GameState.getSceneId() - 1] = GameState.getValue(2);
                SceneRenderer.moveCursor(0);
            } else
            {
                int rows = readValue(2);
                SceneRenderer.drawMenu(rows, headerImage, headerTitle, bgColor, 0, 0, -1, -1, null);
                rowTable = new int[rows][8];
                optionLabels = new String[readValue(2)];
                optionTargets = new int[readValue(2)];
                int labelIdx = 0;
                int targetIdx = 0;
                int ctr;
                int state;
                // ctr walks every record row, while rowCount counts only shown rows. This keeps
                // rowTable rows packed, with no gaps for hidden entries.
                for(ctr = 0; ctr < rows; ctr++)
                {
                    int condCtr = readValue(2);
                    state = readValue(2);
                    // A zero state byte keeps the row enabled without a check. Otherwise checkFlag
                    // decides: 1 hides the row, and any other nonzero value shows it but update
                    // ignores fire and side keys on it.
                    if(state != 0)
                        state = GameState.checkFlag(condCtr);
                    rowTable[rowCount][7] = state;
                    if(state != 1)
                    {
                        rowTable[rowCount][0] = condCtr;
                        String rowText = Resources.getString(readValue(3));
                        Image icon = Resources.getImage(readValue(4));
                        rowTable[rowCount][1] = readValue(2);
                        rowTable[rowCount][2] = readValue(2);
                        condCtr = readValue(2);
                        rowTable[rowCount][3] = condCtr;
                        rowTable[rowCount][4] = labelIdx;
                        // With choices, a counter byte from the record replaces the row's counter,
                        // and the text shown is the choice at that counter's current value: for
                        // "Sound" with choices Off and On and a counter of 1, it shows "Sound
                        // [On]".
                        if(condCtr > 0)
                        {
                            rowTable[rowCount][0] = readValue(2);
                            int selected = labelIdx + GameState.getValue(rowTable[rowCount][0]);
                            for(int i = 0; i < condCtr; i++)
                            {
                                optionLabels[labelIdx] = rowText + " [" + Resources.getString(readValue(3)) + "]";
                                labelIdx++;
                            }

                            rowText = optionLabels[selected];
                        }
                        condCtr = readValue(2);
                        rowTable[rowCount][5] = condCtr;
                        rowTable[rowCount][6] = targetIdx;
                        if(condCtr > 0)
                            for(int i = 0; i < condCtr; i++)
                            {
                                optionTargets[targetIdx] = readValue(2);
                                targetIdx++;
                            }

                        SceneRenderer.setOption(rowCount, icon, rowText, state);
                        rowCount++;
                    } else
                    {
                        // hidden entry: skip its data
                        readValue(-8);
                        // Then it skips c two-byte choice label ids, plus the counter byte when c
                        // is above 0, so c = 3 skips 7 bytes and c = 0 skips none; then it skips
                        // one byte per target.
                        readValue(-((condCtr = readValue(2)) * 2 + Math.min(1, condCtr)));
                        readValue(-(condCtr = readValue(2)));
                    }
                }
            }
        } else
        {
            String buffer = null;
            // Only mode 1 reads text; other message modes pass null to showMessage. This local
            // buffer hides the StringBuffer field that registerCommands checks.
            if(mode == 1)
                buffer = Resources.getString(readValue(3));
            rowTable[0][7] = 0;
            // Row 0 stands for the message: fire runs its mask, with okScene as the bit 0 target
            // and counter pairs starting at optionTargets slot 0.
            rowTable[0][1] = okScene;
            rowTable[0][2] = readValue(2);
            int ctr = readValue(2);
            rowTable[0][5] = ctr;
            // Only the first ctr slots are filled. rowTable[0][5] limits action 5 to those slots.
            optionTargets = new int[ctr * 2];
            for(ctr = 0; ctr < optionTargets.length / 2; ctr++)
                optionTargets[ctr] = readValue(2);

            SceneRenderer.drawHeader(headerImage, headerTitle, bgColor, 0, 0, -1, -1, null);
            SceneRenderer.showMessage(buffer);
        }
        try
        {
            input.close();
        }
        catch(Exception exception) { }
        input = null;
        // Restores the cursor saved for this scene id; bit 0 zeroes it before a scene change, and
        // update saves each menu move.
        GameState.selectedIndex = GameState.savedCursors[GameState.getSceneId() - 1];
        registerCommands();
        SceneRenderer.moveCursor(0);
    }

    private void registerCommands()
    {
        for(int i = 0; i < commands.length; i++)
        {
            canvas.clearCommand(commands[i]);
            // A BACK command is left off only in mode 3 while the buffer field holds text.
            if(mode != 3 || buffer.length() == 0 || commands[i].getCommandType() != Command.BACK)
                canvas.setCommand(commands[i], null);
        }

    }

    // Each set bit of the mask triggers one action, highest bit first.
    private void runActions(int mask)
    {
        for(int bit = 7; bit >= 0; bit--)
        {
            int bitValue = 1;
            for(int i = 0; i < bit; i++)
                bitValue <<= 1;

            // The mask is taken apart from the top down. Mask 37 runs bit 5 (counter pairs), then
            // bit 2 (cycle the choice), then bit 0 (load the target), so values are stored before
            // the scene changes. Bits 3, 4, 6 and 7 have no case and are only subtracted.
            if(mask >= bitValue)
            {
                switch(bit)
                {
                case 0:
                    int target = rowTable[GameState.selectedIndex][1];
                    if(GameState.getSceneId() == 2 && target == 13)
                        clickId = 0;
                    GameState.savedCursors[target - 1] = 0;
                    loadScene(target);
                    break;

                case 1:
                    if(GameState.getSceneId() == 13)
                    {
                        GameMIDlet midlet = GameMIDlet.getInstance();
                        String url = midlet.getAppProperty("DChoc-MoreGames-URL");
                        if(url != null)
                        {
                            // Adds & unless the URL ends in '?', then appends tok (when there is a
                            // session), clk, car (when the carrier property exists) and lng, the
                            // Resources.getLanguages entry at counter 2.
                            if(url.charAt(url.length() - 1) != '?')
                                url = url + "&";
                            if(midlet.session != null)
                                url = url + "tok=" + midlet.session.getToken();
                            url = url + "&clk=" + clickId;
                            String carrier = midlet.getAppProperty("DChoc-Carrier-ID");
                            if(carrier != null)
                                url = url + "&car=" + carrier;
                            url = url + "&lng=" + Resources.getLanguages()[GameState.getValue(2)];
                            // show(false) marks the canvas paused, so the hideNotify caused by
                            // platformRequest does not pause the app. show(true) then shows the
                            // canvas again, if it was hidden, without a resume.
                            midlet.canvas.show(false);
                            try
                            {
                                midlet.platformRequest(url);
                            }
                            catch(Exception exception) { }
                            midlet.canvas.show(true);
                            // Returning here also skips bit 0 when it is set in the same mask.
                            return;
                        }
                    }
                    // Outside scene 13, or when the URL property is missing, transition 4 is
                    // queued for flushTransition.
                    transitionType = 4;
                    transitionPending = true;
                    break;

                case 2:
                    // Java's % keeps the dividend's sign, so stepping back from 0 gives -1, which
                    // is mapped to the last choice; with 3 choices, 2 + 1 wraps to 0 and 0 - 1
                    // becomes 2.
                    int newVal = (GameState.getValue(rowTable[GameState.selectedIndex][0]) + sideDelta) % rowTable[GameState.selectedIndex][3];
                    if(newVal < 0)
                        newVal = rowTable[GameState.selectedIndex][3] - 1;
                    GameState.setValue(rowTable[GameState.selectedIndex][0], newVal);
                    SceneRenderer.setOption(GameState.selectedIndex, null, optionLabels[rowTable[GameState.selectedIndex][4] + newVal], 0);
                    SceneRenderer.moveCursor(0);
                    break;

                case 5:
                    int n = rowTable[GameState.selectedIndex][5];
                    int o = rowTable[GameState.selectedIndex][6];
                    // n counts ints, not pairs, so n = 4 sets two counters: optionTargets[o] to [o
                    // + 1], and [o + 2] to [o + 3].
                    for(int i = 0; i < n; i += 2)
                        GameState.setValue(optionTargets[o + i], optionTargets[o + i + 1]);

                    break;
                }
                mask -= bitValue;
            }
        }

    }

    public final void onSoftKey(int key)
    {
        // Resets GameState's transition to 0 first, so the loadScene below marks a transition
        // pending whenever the new scene's type is not 0.
        GameState.setTransition(0);
        switch(key)
        {
        case 1:
            loadScene(okScene);
            break;

        case 2:
            loadScene(cancelScene);
            break;
        }
    }

    public final void flushTransition()
    {
        if(transitionPending)
        {
            SceneRenderer.clear();
            GameState.setTransition(transitionType);
            transitionPending = false;
        }
    }

    public final void onShow()
    {
    }

    public final void update(int deltaX, int deltaY)
    {
        // The body is built before any input is applied, so rowTable and rowCount match the new
        // scene; input latched during the load is dropped.
        if(pendingLoad)
        {
            buildScene();
            pendingLoad = false;
            scrollDelta = 0;
            sideDelta = 0;
            fire = false;
        }
        if(scrollDelta != 0)
        {
            if(mode == 0)
            {
                // Menu moves stay inside the shown rows and are saved per scene, so a later load
                // of this scene that does not go through bit 0 starts on the same row.
                if(GameState.selectedIndex + scrollDelta >= 0 && GameState.selectedIndex + scrollDelta < rowCount)
                {
                    GameState.selectedIndex += scrollDelta;
                    SceneRenderer.moveCursor(scrollDelta);
                    GameState.savedCursors[GameState.getSceneId() - 1] = GameState.selectedIndex;
                }
            } else
            if(mode == 2 && scrollDelta == 1 && SceneRenderer.isAtEnd())
            {
                // In mode 2, scrolling down once the message is at its end leaves for cancelScene,
                // just as fire does.
                SceneRenderer.clear();
                loadScene(cancelScene);
            } else
            {
                SceneRenderer.moveCursor(scrollDelta);
            }
            scrollDelta = 0;
        }
        if(sideDelta != 0)
        {
            // Side keys act only on an enabled menu row whose mask is exactly 4; the length check
            // covers scene 10, whose rowTable keeps a single row.
            if(mode == 0 && GameState.selectedIndex < rowTable.length && rowTable[GameState.selectedIndex][2] == 4 && rowTable[GameState.selectedIndex][7] == 0)
                runActions(4);
            sideDelta = 0;
        }
        if(fire)
        {
            fire = false;
            if(mode == 2)
            {
                SceneRenderer.clear();
                loadScene(cancelScene);
            } else
            if(GameState.getSceneId() == 10)
            {
                // Scene 10 stores the chosen index in counter 2 before it loads okScene.
                GameState.setValue(2, GameState.selectedIndex);
                SceneRenderer.clear();
                loadScene(okScene);
            } else
            if(rowTable[GameState.selectedIndex][7] == 0)
                if(rowTable[GameState.selectedIndex][2] == 4)
                {
                    // Fire on a mask-4 row cycles forward, as the right key would.
                    sideDelta = 1;
                    runActions(rowTable[GameState.selectedIndex][2]);
                    sideDelta = 0;
                } else
                {
                    runActions(rowTable[GameState.selectedIndex][2]);
                }
        }
        if(backPressed)
        {
            loadScene(cancelScene);
            backPressed = false;
        }
    }

    public final void render(Graphics g, boolean backBuffer)
    {
        SceneRenderer.draw(g);
    }

    public final void onKeyPressed(int keyCode, int gameAction)
    {
        if(keyCode == Canvas.KEY_NUM2)
        {
            scrollDelta = -1;
            return;
        }
        if(keyCode == Canvas.KEY_NUM8)
        {
            scrollDelta = 1;
            return;
        }
        if(keyCode == Canvas.KEY_NUM5)
        {
            fire = true;
            return;
        }
        if(keyCode == Canvas.KEY_NUM4)
        {
            sideDelta = -1;
            return;
        }
        if(keyCode == Canvas.KEY_NUM6)
        {
            sideDelta = 1;
            return;
        }
        // Other digits, # and * stop here, so their game actions never reach the checks below; 2,
        // 4, 5, 6 and 8 are already handled by key code above.
        if(keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 || keyCode == Canvas.KEY_POUND || keyCode == Canvas.KEY_STAR)
        {
            return;
        }
        if(gameAction == Canvas.UP)
        {
            scrollDelta = -1;
            return;
        }
        if(gameAction == Canvas.DOWN)
        {
            scrollDelta = 1;
            return;
        }
        if(gameAction == Canvas.FIRE)
        {
            fire = true;
            return;
        }
        if(gameAction == Canvas.LEFT)
        {
            sideDelta = -1;
            return;
        }
        if(gameAction == Canvas.RIGHT)
            sideDelta = 1;
    }

    public final void onKeyReleased(int keyCode, int gameAction)
    {
    }

    public final void onCommand(Command command)
    {
        switch(command.getCommandType())
        {
        case Command.BACK:
            // Back counts only in modes 0, 1 and 3, and takes effect on the next update.
            if(mode != 0 && mode != 1 && mode != 3)
                break;
            backPressed = true;
            break;

        case Command.CANCEL:
            break;

        case Command.OK:
            fire = true;
            break;

        case Command.EXIT:
            runActions(2);
            break;
        }
    }

    // Reads a value of 1 to 4 bytes; any other argument skips -bytes bytes.
    private static int readValue(int bytes)
    {
        int result = 0;
        try
        {
            // The argument is a kind, not a width: 1 reads a signed byte, 2 an unsigned byte, 3 a
            // signed two-byte short and 4 an int. A skip passes the negated count, so
            // readValue(-8) skips 8 bytes. Read errors, including a null stream, give 0.
            switch(bytes)
            {
            case 1:
                result = input.readByte();
                break;

            case 2:
                result = input.readUnsignedByte();
                break;

            case 3:
                result = input.readShort();
                break;

            case 4:
                result = input.readInt();
                break;

            default:
                input.skipBytes(-bytes);
                break;
            }
        }
        catch(Exception exception) { }
        return result;
    }
}
