/*
 * Runs a full-screen file manager on a MIDP canvas: key presses become command tokens in
 * commandForKey, keyPressed handles them per screen, and runCommand carries them out, while paint
 * draws whichever screen screenName names. All screens share one set of public fields: the file
 * list in entries, the menu table in menuItems, the directory tree in treeNodes, the clipboard,
 * the search results and the image view. buildCommands must run before runCommand on a content
 * screen, because runCommand looks the command up in menuItems, refuses it when it is disabled,
 * and returns to the previousScreen that buildCommands recorded. Long file operations set busy and
 * force a paint of progress text before they work, and their failures collect in errorMessage,
 * shown as one alert at the end of runCommand. Settings and favourites are kept as record 1 of two
 * RMS record stores.
 */
package unnamed;

import javax.microedition.io.file.FileConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import mFileManager.MainCl;

/**
 * All state is kept in public fields, grouped below by the screen or feature that uses them.
 */
public final class DisplayCanvas
    extends Canvas
{
    // Main
    public MainCl midlet;
    /**
     * Screen size in pixels, read once in the constructor after full-screen mode is set; all
     * layout and scroll arithmetic uses these two values.
     */
    public int width;
    public int height;
    public Font font;
    public String currentPath = "";
    /**
     * Takes the values "subory", "menu", "strom", "typy", "fav", "image", "video" and "zvuk";
     * keyPressed, paint, buildCommands and runCommand branch on it by string comparison.
     */
    public String screenName;
    /**
     * Screen the menu was opened from; buildCommands sets it, and runCommand and the menu's back
     * key use it to leave the menu.
     */
    public String previousScreen;
    /**
     * Cleared at the start of runCommand; file operations append one line per failure, and text
     * still present at the end of runCommand is shown as an alert.
     */
    public String errorMessage;
    /**
     * Four lines of progress text that paint draws right-aligned while busy is set: an action
     * title, the path, and for copy and move the word "to" and the target.
     */
    public String busyTitle;
    public String busyPath;
    public String busyDetail;
    public String busyExtra;
    /**
     * While true, keyPressed ignores keys and paint draws only the progress lines; most operations
     * set it just around a forced repaint and clear it before the work starts.
     */
    public boolean busy;
    /**
     * False only when the microedition.profiles property is exactly "MIDP-1.0"; it gates
     * full-screen mode, media playback, opening in the browser and image rescaling.
     */
    public boolean midp2Supported;

    // Files
    public FileEntry entries[];
    /**
     * Offset added to the row positions of the file list when updateScroll computes scrollY.
     */
    public int listOffset = 0;
    /**
     * Pixel offset subtracted from each file row's y in paint; updateScroll sets it and
     * reloadEntries resets it to 0.
     */
    public int scrollY;
    /**
     * reloadEntries keeps this equal to entries.length, or 0 when entries is null.
     */
    public int entryCount;
    /**
     * Highlighted entry; 0 after each reload that found entries, -1 when there are none.
     */
    public int selectedIndex;
    /**
     * Row height in pixels for every list and the menu: the font height plus 2.
     */
    public int lineHeight;

    // File names (and paths) (found by searching)
    public String searchNames[], searchPaths[];
    /**
     * Number of filled slots in searchNames and searchPaths; search appends only while a free slot
     * remains, and pruneSearchResults lowers it.
     */
    public int searchCount;
    // Path shown before the search results were opened
    public String pathBeforeSearch;

    // Check marks
    public Image uncheckedIcon, checkedIcon;
    // Cached icons for files
    public Image iconCache[];

    // File types
    public FileType fileTypes[];
    /**
     * For the file types screen, typeBase is added to row positions in updateScroll, typeScroll is
     * the scroll offset and typeSelected the highlighted type; initFileTypes sets all three to 0.
     */
    public int typeBase = 0;
    public int typeScroll;
    public int typeSelected;

    // Menu
    public MenuItem menuItems[][];
    /**
     * One title per menu group, parallel to the rows of menuItems and drawn in the menu header.
     */
    public String menuTitles[];
    /**
     * Row of menuItems on show; the header prints it plus one, which is the digit that selects it
     * in numbered mode.
     */
    public int menuGroup;
    /**
     * Item within the current group; buildCommands sets it to -1 just before selectNextItem moves
     * it to the first enabled item.
     */
    public int menuIndex;
    /**
     * Pixels by which the menu rows are shifted up so the highlighted item stays clear of the
     * bottom edge.
     */
    public int menuScroll;
    // Top of the menu items, below the header
    public int menuBase;
    /**
     * True once a digit has chosen a group, so the next digit chooses an item; paint numbers the
     * items while it is set.
     */
    public boolean numberedMenu;

    // Clipboard
    public String clipboardNames[], clipboardPaths[];
    /**
     * 0 while the clipboard is empty, 1 after cut (paste moves) and 2 after copy (paste copies);
     * paste resets it to 0.
     */
    public int clipboardMode;

    // Tree (strom)
    public TreeNode treeNodes[];
    /**
     * Highlighted row of treeNodes; browseTo leaves it on the last folder of the path it opened.
     */
    public int treeIndex;
    /**
     * Scroll offset of the tree rows; treeBase is added to row positions in updateScroll and
     * browseTo resets both to 0.
     */
    public int treeScroll;
    public int treeBase;
    // Operation for which showing the tree (and choosing directory) is required
    // 0 - goto
    // 1 - move
    // 2 - copy
    public int treeMode;
    /**
     * Row icons that browseTo loads once from resources: expandIcon marks nodes in state 1 and
     * collapseIcon nodes in state 2.
     */
    public Image expandIcon, collapseIcon;

    // Favourites
    public Favourite favourites[];
    /**
     * Highlighted favourite, its scroll offset and the base added to its row positions;
     * resetFavourites sets all three to 0.
     */
    public int favIndex;
    public int favScroll;
    public int favBase;

    // Settings
    public boolean showHidden;
    /**
     * Saved and loaded with the other settings by saveSettings and loadSettings.
     */
    public boolean showExtensions;
    /**
     * Content of the file list's bottom bar: 0 none, 1 type text, 2 full date, 3 full size
     * information.
     */
    public int bottomBarMode;
    /**
     * Text drawn at the right end of each file row: 0 none, 1 short date, 2 size in whole KB.
     */
    public int detailMode;
    /**
     * Sort applied by reloadEntries: 1 type, 2 date, 3 size; 0 keeps the listing order, which is
     * reversed when sortDescending is set.
     */
    public int sortKey;
    public boolean sortDescending;

    // Image
    public Image image;
    /**
     * Path of the image on show, kept so the zoom commands can decode the file again at a new
     * size.
     */
    public String imagePath;
    /**
     * imageX and imageY are the drawing offset (zero or negative when the picture is larger than
     * the screen); zoom is the scale in tenths, 10 meaning original size; imageWidth and
     * imageHeight are the decoded size before scaling.
     */
    public int imageX, imageY, zoom, imageWidth, imageHeight;

    // Media
    public MediaPlayer midp2media;

    /**
     * Sets up the screen, the type table, favourites and settings, then lists the roots and shows
     * the file list. resetFavourites runs before loadFavourites so a missing store still leaves an
     * empty array, and loadSettings runs before the first reloadEntries so showHidden and the sort
     * settings already apply to it.
     */
    public DisplayCanvas(MainCl mid, Display disp)
    {
        midlet = mid;
        // MIDP2 of device (in case it is MIDP1)
        midp2Supported = !System.getProperty("microedition.profiles")
                                .equals("MIDP-1.0");
        // Canvas.setFullScreenMode is a MIDP 2.0 method, so it is called only when the profile is
        // not MIDP 1.0.
        if(midp2Supported)
        {
            setFullScreenMode(true);
        }
        // Read after the switch to full-screen mode, so the size reflects that mode.
        width = getWidth();
        height = getHeight();

        // A small monospaced font; lineHeight below and every row position depend on its height.
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                            Font.SIZE_SMALL);
        // one line height
        lineHeight = font.getHeight() + 2;
        // Twenty icon slots, indexed by a file type's iconIndex and filled lazily by paint.
        iconCache = new Image[20];

        // Load abbreviations (initialize)
        initFileTypes();

        // Initiate favourites
        resetFavourites();

        // Load favourites from RMS
        loadFavourites();

        // Load settings from RMS
        loadSettings();

        // An empty path stands for the list of roots, which reloadEntries lists through
        // listEntries.
        currentPath = "";
        reloadEntries();

        // The menu table is not built here; keyPressed builds it when a key first needs it.
        setScreen("subory");
    }

    /**
     * Handles one key for the current screen. The key is translated by commandForKey once for each
     * comparison, and most actions first call buildCommands so that runCommand finds the command
     * in a fresh table and honours its enabled flag. Every call ends by recomputing the scroll of
     * whatever screen is now shown and queuing a repaint.
     */
    public final void keyPressed(int i)
    {
        // Keys arriving while a long operation shows its progress text are dropped.
        if(busy)
        {
            return;
        }

        // Directories and abbreviations (screen)
        if(screenName.equals("subory"))
        {
            // entries is null when there is nothing to list, so cursor moves and the default
            // command need a list.
            if(entries != null)
            {
                // Moving up/down on the list
                if(commandForKey(i).equals("hore"))
                {
                    // Up wraps from the first entry to the last: with 5 entries, 0 becomes 4.
                    selectedIndex--;
                    if(selectedIndex < 0)
                    {
                        selectedIndex = entryCount - 1;
                    }
                }
                if(commandForKey(i).equals("dole"))
                {
                    selectedIndex++;
                    if(selectedIndex > entryCount - 1)
                    {
                        selectedIndex = 0;
                    }
                }
                // run the default command (open)
                if(commandForKey(i).equals("kl_vybrat"))
                {
                    // The default command is the first enabled item of group 0 as buildCommands
                    // selects it: "Open" while nothing is checked, otherwise "Select" or
                    // "Deselect" for the highlighted entry, so the select key then toggles its
                    // check mark.
                    buildCommands();
                    runCommand(menuItems[menuGroup][menuIndex].command);
                }
            }

            // Moving to previous directory
            if(commandForKey(i).equals("vlavo"))
            {
                // only when not in root on search results
                if(!currentPath.equals("") && !currentPath.equals("search"))
                {
                    // Left jumps to the previous sibling folder: "back" goes to the parent and
                    // highlights the folder just left, the loop steps back to the nearest entry
                    // that is a folder (iconIndex 0), and "open" enters it.
                    buildCommands();
                    runCommand("back");

                    // moves to the previous directory
                    selectedIndex--;
                    if (selectedIndex < 0)
                    {
                        selectedIndex = entries.length - 1;
                    }
                    while (entries[selectedIndex].iconIndex != 0)
                    {
                        selectedIndex--;
                    }

                    // The table is rebuilt because "back" replaced entries and the enabled flags
                    // were computed from the old list.
                    buildCommands();
                    runCommand("open");
                }
            }
            // Moving to next directory
            if(commandForKey(i).equals("vpravo"))
            {
                // only when not in root on search results
                if(!currentPath.equals("") && !currentPath.equals("search"))
                {
                    // Right goes to the parent, steps to the entry after the folder just left and
                    // opens it when it is a folder; otherwise, or past the end of the list, entry
                    // 0 is opened.
                    buildCommands();
                    runCommand("back");

                    // moves to the next directory (or to the first entry)
                    selectedIndex++;
                    if (selectedIndex > entries.length - 1)
                    {
                        selectedIndex = 0;
                    }
                    else if (entries[selectedIndex].iconIndex != 0)
                    {
                        selectedIndex = 0;
                    }

                    buildCommands();
                    runCommand("open");
                }
            }

            // Menu
            if(commandForKey(i).equals("kl_menu"))
            {
                // buildCommands records this screen as previousScreen, which the menu returns to.
                buildCommands();
                setScreen("menu");
            }

            // Key back
            if(commandForKey(i).equals("kl_spet"))
            {
                // With any entry checked, back first clears all check marks; only a press with
                // nothing checked goes to the parent folder.
                buildCommands();
                if(entries != null)
                {
                    if(countSelected() > 0)
                    {
                        runCommand("deselect_all");
                    }
                    else
                    {
                        runCommand("back");
                    }
                }
                else
                {
                    runCommand("back");
                }
            }
        }
        // Screen of image
        else if(screenName.equals("image"))
        {
            // moving image
            if(commandForKey(i).equals("hore") || commandForKey(i).equals("2"))
            {
                // The arrows and 2, 4, 6, 8 shift the picture by 20 pixels against the key's
                // direction, so up reveals more of the top; updateScroll at the end clamps the
                // offset to the image's edges.
                imageY = imageY + 20;
            }
            if(commandForKey(i).equals("dole") || commandForKey(i).equals("8"))
            {
                imageY = imageY - 20;
            }
            if(commandForKey(i).equals("vlavo") || commandForKey(i).equals("4"))
            {
                imageX = imageX + 20;
            }
            if(commandForKey(i).equals("vpravo") || commandForKey(i).equals("6"))
            {
                imageX = imageX - 20;
            }

            // to display
            if(commandForKey(i).equals("kl_vybrat"))
            {
                // The select key fits the image to the screen again.
                buildCommands();
                runCommand("to_display");
            }

            // moving to previous image
            if(commandForKey(i).equals("*") && !currentPath.equals(""))
            {
                // * walks backwards, wrapping around the list, to the nearest entry whose type
                // kind is 3, the kind runCommand opens as an image; with a single image the walk
                // comes back to it.
                selectedIndex--;
                if (selectedIndex < 0)
                {
                    selectedIndex = entries.length - 1;
                }
                while (fileTypes[entries[selectedIndex].iconIndex].kind != 3)
                {
                    selectedIndex--;
                    if (selectedIndex < 0)
                    {
                        selectedIndex = entries.length - 1;
                    }
                }

                // The screen is switched to the file list first because runCommand handles "open"
                // only in that branch.
                setScreen("subory");
                buildCommands();
                runCommand("open");
            }
            // moving to next image
            if(commandForKey(i).equals("#") && !currentPath.equals(""))
            {
                // # walks forward to the next image the same way, wrapping to entry 0.
                selectedIndex++;
                if (selectedIndex > entries.length - 1)
                {
                    selectedIndex = 0;
                }
                while (fileTypes[entries[selectedIndex].iconIndex].kind != 3)
                {
                    selectedIndex++;
                    if (selectedIndex > entries.length - 1)
                    {
                        selectedIndex = 0;
                    }
                }

                setScreen("subory");
                buildCommands();
                runCommand("open");
            }

            // Menu
            if(commandForKey(i).equals("kl_menu"))
            {
                buildCommands();
                setScreen("menu");
            }

            // Key back
            if(commandForKey(i).equals("kl_spet"))
            {
                buildCommands();
                runCommand("back");
            }

            // Image + -
            if(commandForKey(i).equals("1"))
            {
                // 1 zooms in and 7 zooms out through the image commands.
                buildCommands();
                runCommand("+");
            }
            if(commandForKey(i).equals("7"))
            {
                buildCommands();
                runCommand("-");
            }
        }
        // Video
        else if(screenName.equals("video"))
        {
            // Move to previous video
            if(
                (commandForKey(i).equals("*")
                 || commandForKey(i).equals("4")
                 || commandForKey(i).equals("vlavo"))
                && !currentPath.equals(""))
            {
                // Walks backwards, wrapping, to the nearest entry whose type kind is 1, the kind
                // runCommand plays as video.
                selectedIndex--;
                if (selectedIndex < 0)
                {
                    selectedIndex = entries.length - 1;
                }
                while (fileTypes[entries[selectedIndex].iconIndex].kind != 1)
                {
                    selectedIndex--;
                    if (selectedIndex < 0)
                    {
                        selectedIndex = entries.length - 1;
                    }
                }

                // "back" closes the current player and returns to the file list, so "open" then
                // starts the neighbouring video from there.
                runCommand("back");
                buildCommands();
                runCommand("open");
            }
            // Move to next video
            if(
                (commandForKey(i).equals("#")
                 || commandForKey(i).equals("6")
                 || commandForKey(i).equals("vpravo"))
                && !currentPath.equals(""))
            {
                selectedIndex++;
                if (selectedIndex > entries.length - 1)
                {
                    selectedIndex = 0;
                }
                while (fileTypes[entries[selectedIndex].iconIndex].kind != 1)
                {
                    selectedIndex++;
                    if (selectedIndex > entries.length - 1)
                    {
                        selectedIndex = 0;
                    }
                }

                runCommand("back");
                buildCommands();
                runCommand("open");
            }
            // Menu
            if(commandForKey(i).equals("kl_menu"))
            {
                // Playback stops and the video is hidden before the menu is drawn; the menu's back
                // key shows and restarts it.
                midp2media.stop();
                midp2media.hideVideo();
                buildCommands();
                setScreen("menu");
            }
            // Key back
            if(commandForKey(i).equals("kl_spet"))
            {
                buildCommands();
                runCommand("back");
            }
        }
        // Sound
        else if(screenName.equals("zvuk"))
        {
            // moving to previous sound
            if(
                (commandForKey(i).equals("*")
                 || commandForKey(i).equals("4")
                 || commandForKey(i).equals("vlavo"))
                && !currentPath.equals(""))
            {
                // Same walk as for video, matching type kind 5, the kind runCommand plays as
                // sound.
                selectedIndex--;
                if (selectedIndex < 0)
                {
                    selectedIndex = entries.length - 1;
                }
                while (fileTypes[entries[selectedIndex].iconIndex].kind != 5)
                {
                    selectedIndex--;
                    if (selectedIndex < 0)
                    {
                        selectedIndex = entries.length - 1;
                    }
                }

                runCommand("back");
                buildCommands();
                runCommand("open");
            }
            // moving to next sound
            if(
                (commandForKey(i).equals("#")
                 || commandForKey(i).equals("6")
                 || commandForKey(i).equals("vpravo"))
                && !currentPath.equals(""))
            {
                selectedIndex++;
                if (selectedIndex > entries.length - 1)
                {
                    selectedIndex = 0;
                }
                while (fileTypes[entries[selectedIndex].iconIndex].kind != 5)
                {
                    selectedIndex++;
                    if (selectedIndex > entries.length - 1)
                    {
                        selectedIndex = 0;
                    }
                }

                runCommand("back");
                buildCommands();
                runCommand("open");
            }
            // Menu
            if(commandForKey(i).equals("kl_menu"))
            {
                // Playback stops while the menu is open; the menu's back key restarts it.
                midp2media.stop();
                buildCommands();
                setScreen("menu");
            }
            // Key back
            if(commandForKey(i).equals("kl_spet"))
            {
                buildCommands();
                runCommand("back");
            }
        }
        // Menu
        else if(screenName.equals("menu"))
        {
            // Moving up/down
            if(commandForKey(i).equals("hore"))
            {
                // Moves without skipping disabled items, so they can be highlighted; runCommand
                // refuses to run them.
                selectPrevItem(false);
            }
            if(commandForKey(i).equals("dole"))
            {
                selectNextItem(false);
            }

            // Moving left/right
            if(commandForKey(i).equals("vlavo"))
            {
                // Left and right switch menu groups, keeping the item index inside the new group.
                selectPrevRow(false);
            }
            if(commandForKey(i).equals("vpravo"))
            {
                selectNextRow(false);
            }

            // Operation (SET/Menu)
            if(commandForKey(i).equals("kl_vybrat")
               || commandForKey(i).equals("kl_menu"))
            {
                // Both the select key and the menu key run the highlighted item.
                runCommand(menuItems[menuGroup][menuIndex].command);
            }

            // Previous screen
            if(commandForKey(i).equals("kl_spet"))
            {
                // Back leaves the menu without running a command and resumes media paused when the
                // menu opened.
                setScreen(previousScreen);
                if(screenName.equals("video"))
                {
                    midp2media.showVideo();
                    midp2media.start();
                }
                if(screenName.equals("zvuk"))
                {
                    midp2media.start();
                }
            }

            // NUMBERED MENU
            int index;
            // The digits 1..9, so '1' gives index 0. The first digit chooses a group and the
            // second an item; numberedMenu tracks which, and buildCommands clears it.
            if(i >= KEY_NUM1 && i <= KEY_NUM9)
            {
                index = i - KEY_NUM1;
                // Example on the file list menu: 3 selects group index 2, "File properties", and a
                // following 2 runs its item index 1, "Change hidden", when that item is enabled.
                if(!numberedMenu)
                {
                    // Jump to respective group
                    if(index <= menuItems.length - 1)
                    {
                        menuGroup = index;
                        numberedMenu = true;
                        // keep the item index inside the new group
                        if (menuIndex > menuItems[menuGroup].length - 1)
                        {
                            menuIndex = menuItems[menuGroup].length - 1;
                        }
                    }
                }
                else
                {
                    // Select item
                    if(index <= menuItems[menuGroup].length - 1)
                    {
                        // A digit beyond the group's size is ignored and numbered mode stays on.
                        menuIndex = index;
                        // Activate menu item when enabled
                        if(menuItems[menuGroup][menuIndex].enabled)
                        {
                            // A disabled item is only highlighted; an enabled one runs and
                            // runCommand closes the menu.
                            runCommand(menuItems[menuGroup][menuIndex].command);
                        }
                    }
                }
            }
        }
        // Tree (screen)
        else if(screenName.equals("strom"))
        {
            if(commandForKey(i).equals("hore"))
            {
                // The tree cursor wraps at both ends.
                treeIndex--;
                if(treeIndex < 0)
                {
                    treeIndex = treeNodes.length - 1;
                }
            }
            if(commandForKey(i).equals("dole"))
            {
                treeIndex++;
                if(treeIndex > treeNodes.length - 1)
                {
                    treeIndex = 0;
                }
            }
            if(commandForKey(i).equals("kl_vybrat"))
            {
                // Runs the first enabled item of group 0: "Open" for a node in state 1, "Close"
                // for one in state 2; for a node in state 0 all three items are disabled and the
                // key does nothing.
                buildCommands();
                runCommand(menuItems[menuGroup][menuIndex].command);
            }
            if(commandForKey(i).equals("kl_menu"))
            {
                buildCommands();
                setScreen("menu");
            }
            if(commandForKey(i).equals("kl_spet"))
            {
                buildCommands();
                runCommand("back");
            }
        }
        // File types (screen)
        else if(screenName.equals("typy"))
        {
            // Moving
            if(commandForKey(i).equals("hore"))
            {
                // The type list cursor wraps at both ends.
                typeSelected--;
                if(typeSelected < 0)
                {
                    typeSelected = fileTypes.length - 1;
                }
            }
            if(commandForKey(i).equals("dole"))
            {
                typeSelected++;
                if(typeSelected > fileTypes.length - 1)
                {
                    typeSelected = 0;
                }
            }
            // Show (details of abbreviation)
            if(commandForKey(i).equals("kl_vybrat"))
            {
                // Shows the highlighted type's extension and description in an alert.
                buildCommands();
                runCommand("show");
            }
            // Key back
            if(commandForKey(i).equals("kl_spet"))
            {
                buildCommands();
                runCommand("back");
            }
            // Menu
            if(commandForKey(i).equals("kl_menu"))
            {
                buildCommands();
                setScreen("menu");
            }
        }
        // Favourites
        else if(screenName.equals("fav"))
        {
            // Moving
            if(commandForKey(i).equals("hore"))
            {
                // The favourites cursor wraps at both ends.
                favIndex--;
                if(favIndex < 0)
                {
                    favIndex = favourites.length - 1;
                }
            }
            if(commandForKey(i).equals("dole"))
            {
                favIndex++;
                if(favIndex > favourites.length - 1)
                {
                    favIndex = 0;
                }
            }
            if(commandForKey(i).equals("kl_vybrat"))
            {
                // Goes to the highlighted favourite's folder when that folder exists.
                buildCommands();
                runCommand("go_to");
            }
            if(commandForKey(i).equals("kl_spet"))
            {
                buildCommands();
                runCommand("back");
            }
            if(commandForKey(i).equals("kl_menu"))
            {
                buildCommands();
                setScreen("menu");
            }
        }
        // Runs after every handled key, even one that changed screen, so the new screen's scroll
        // is valid before painting.
        updateScroll();
        repaint();
    }

    /**
     * Returns everything before the last '.': "a.b.jpg" gives "a.b", and a name without '.' gives
     * "".
     */
    public final String baseName(String s)
    {
        String s2 = "";
        boolean foundPoint = false;
        // Scans from the end; characters are collected only once the last '.' has been passed.
        for (int i = s.length() - 1; i >= 0; i--)
        {
            if (foundPoint)
            {
                // The '.' that switches collecting on is itself skipped, because foundPoint is set
                // after this check; earlier dots are kept.
                s2 = s.charAt(i) + s2;
            }
            if (s.charAt(i) == '.')
            {
                foundPoint = true;
            }
        }

        return s2;
    }

    /**
     * Returns the characters after the last '.', or the whole name when it has none: "a.b.jpg"
     * gives "jpg" and "README" gives "README", which is why search checks hasExtension before
     * calling it.
     */
    public final String extension(String s)
    {
        String s2 = "";
        for (int i = s.length() - 1; i >= 0; i--)
        {
            if (s.charAt(i) == '.')
            {
                break;
            }
            s2 = s.charAt(i) + s2;
        }

        return s2;
    }

    /**
     * Returns the last component of a slash-separated path: "A/Music/x.mp3" gives "x.mp3" and a
     * name without '/' comes back whole. The last character is taken before the loop, so a
     * trailing '/' stays in the result ("A/b/" gives "b/"), and the input needs at least two
     * characters because the loop reads the buffer's last character before testing for empty.
     */
    public final String fileName(String s)
    {
        StringBuffer s2 = new StringBuffer(s.length());
        s2.append(s);

        String s3 = "" + s2.charAt(s2.length() - 1);
        s2.deleteCharAt(s2.length() - 1);

        while (
            s2.charAt(s2.length() - 1) != '/')
        {
            s3 = s2.charAt(s2.length() - 1) + s3;
            s2.deleteCharAt(s2.length() - 1);
            // no more any parent directory
            if (s2.length() == 0)
            {
                break;
            }
        }

        return s3;
    }

    /**
     * Returns the path without its last component and the slash before it: "A/Music/x.mp3" gives
     * "A/Music", and a path without '/' gives "", which search uses to recognise roots.
     */
    public final String parentPath(String s)
    {
        // find last parent directory
        StringBuffer s2 = new StringBuffer(s.length());
        s2.append(s);
        // The last character is dropped first, so a trailing '/' is not taken for the separator.
        s2.deleteCharAt(s2.length() - 1);

        while (
            s2.charAt(s2.length() - 1) != '/')
        {
            s2.deleteCharAt(s2.length() - 1);
            // no more any parent directory
            if (s2.length() == 0)
            {
                break;
            }
        }
        // delete slash
        if (s2.length() > 0)
        {
            s2.deleteCharAt(s2.length() - 1);
        }

        return s2.toString();
    }

    /**
     * Held keys repeat as presses, so lists and the image keep moving while a key is held.
     */
    public final void keyRepeated(int i)
    {
        keyPressed(i);
    }

    /**
     * Maps a key code to a command token: digits, "*" and "#" map to themselves, navigation and
     * soft keys to the tokens keyPressed compares against, and anything unknown to "". Key names
     * are tried first and raw codes only when no name matched.
     */
    public final String commandForKey(int i)
    {
        String s = "";
        try
        {
            // Keys recognised by their names

            if(getKeyName(i).equals("1"))
            {
                s = "1";
            }
            else
            if(getKeyName(i).equals("2"))
            {
                s = "2";
            }
            else
            if(getKeyName(i).equals("3"))
            {
                s = "3";
            }
            else
            if(getKeyName(i).equals("4"))
            {
                s = "4";
            }
            else
            if(getKeyName(i).equals("5"))
            {
                s = "5";
            }
            else
            if(getKeyName(i).equals("6"))
            {
                s = "6";
            }
            else
            if(getKeyName(i).equals("7"))
            {
                s = "7";
            }
            else
            if(getKeyName(i).equals("8"))
            {
                s = "8";
            }
            else
            if(getKeyName(i).equals("9"))
            {
                s = "9";
            }
            else
            if(getKeyName(i).equals("*") || getKeyName(i).equals("ASTERISK"))
            {
                s = "*";
            }
            else
            if(getKeyName(i).equals("#") || getKeyName(i).equals("POUND")
               || getKeyName(i).equals("ABC key"))
            {
                s = "#";
            }
            else
            if(getKeyName(i).equals("0"))
            {
                s = "0";
            }
            else

            if(getKeyName(i).equals("UP") || getKeyName(i).equals("NAVI-UP")
               || getKeyName(i).equals("Up"))
            {
                s = "hore";
            }
            else
            if(getKeyName(i).equals("DOWN")
               || getKeyName(i).equals("NAVI-DOWN")
               || getKeyName(i).equals("Down"))
            {
                s = "dole";
            }
            else
            if(getKeyName(i).equals("LEFT")
               || getKeyName(i).equals("NAVI-LEFT")
               || getKeyName(i).equals("Left"))
            {
                s = "vlavo";
            }
            else
            if(getKeyName(i).equals("RIGHT")
               || getKeyName(i).equals("NAVI-RIGHT")
               || getKeyName(i).equals("Right"))
            {
                s = "vpravo";
            }
            else

            if(getKeyName(i).equals("SELECT")
               || getKeyName(i).equals("NAVI-CENTER")
               || getKeyName(i).equals("Select key")
               || getKeyName(i).equals("Middle selection key")
               || getKeyName(i).equals("Middle softkey")
               || getKeyName(i).equals("Fire"))
            {
                s = "kl_vybrat";
            }
            else
            if(getKeyName(i).equals("CLEAR") || getKeyName(i).equals("Softkey 1")
               || getKeyName(i).equals("Left selection key")
               || getKeyName(i).equals("Left softkey")
               || getKeyName(i).equals("Clear key") ||
               getKeyName(i).equals("CBA_BUTTON_3") || getKeyName(i).equals("C"))
            {
                s = "kl_vymazat";
            }
            else
            if(getKeyName(i).equals("SOFT2")
               || getKeyName(i).equals("Softkey 4")
               || getKeyName(i).equals("Right selection key")
               || getKeyName(i).equals("Right softkey")
               || getKeyName(i).equals("Menu")
               || getKeyName(i).equals("Neutral command"))
            {
                s = "kl_menu";
            }
            else
            if(getKeyName(i).equals("SOFT1")
               || getKeyName(i).equals("Start")
               || getKeyName(i).equals("Send")
               || getKeyName(i).equals("Send key")
               || getKeyName(i).equals("Positive command"))
            {
                s = "kl_upravy";
            }
            else
            if(getKeyName(i).equals("SEND") || getKeyName(i).equals("END")
               || getKeyName(i).equals("ON/OFF")
               || getKeyName(i).equals("End key"))
            {
                s = "kl_spet";
            }
        }
        catch (IllegalArgumentException illegalargumentexception)
        {
        }

        // Fall back to key codes when the key name is not recognised

        // NUMBERS
        if (s.equals(""))
        {
            // getKeyName throws IllegalArgumentException for a code that is not a valid key. It is
            // caught so these code checks still run.
            if (i == KEY_NUM1)
            {
                s = "1";
            }
            else
            if (i == KEY_NUM2)
            {
                s = "2";
            }
            else
            if (i == KEY_NUM3)
            {
                s = "3";
            }
            else
            if (i == KEY_NUM4)
            {
                s = "4";
            }
            else
            if (i == KEY_NUM5)
            {
                s = "5";
            }
            else
            if (i == KEY_NUM6)
            {
                s = "6";
            }
            else
            if (i == KEY_NUM7)
            {
                s = "7";
            }
            else
            if (i == KEY_NUM8)
            {
                s = "8";
            }
            else
            if (i == KEY_NUM9)
            {
                s = "9";
            }
            else
            if (i == KEY_STAR)
            {
                s = "*";
            }
            else
            if (i == KEY_POUND)
            {
                s = "#";
            }
            else
            if (i == KEY_NUM0)
            {
                s = "0";
            }
            else

            // NAVIGATION KEYS
            if (i == -1 || i == -59) // UP
            {
                s = "hore";
            }
            else
            if (i == -2 || i == -60) // DOWN
            {
                s = "dole";
            }
            else
            if (i == -3 || i == -61) // LEFT
            {
                s = "vlavo";
            }
            else
            if (i == -4 || i == -62) // RIGHT
            {
                s = "vpravo";
            }
            else
            if (i == -5 || i == -26) // ENTER
            {
                s = "kl_vybrat";
            }
            else
            if (i == -8 || i == -10 || i == -14)
            {
                s = "kl_vymazat"; // clear
            }
            else
            if (i == -7 || i == -15)
            {
                s = "kl_menu"; // menu
            }
            else
            if (i == -11)
            {
                s = "kl_spet";
            }
            else
            if (i == -6)
            {
                s = "kl_upravy";
            }
        }

        return s;
    }

    /**
     * Switches to a screen by name, recomputes its scroll and queues a repaint. The menu table is
     * left alone, so callers that need commands for the new screen call buildCommands themselves.
     */
    public final void setScreen(String name)
    {
        screenName = name;

        updateScroll();
        this.repaint();
    }

    /**
     * Keeps the highlighted row of each list screen inside the window by handing clampScroll the
     * row's top, the list's total height and the space reserved below, and keeps the image from
     * showing empty borders.
     */
    public final void updateScroll()
    {
        if (screenName.equals("subory"))
        {
            // The file list and favourites pass lineHeight as the reserved space, one row for
            // their bottom bar; the tree and type list pass 0.
            scrollY = clampScroll(listOffset + selectedIndex * lineHeight,
                                  listOffset + entryCount * lineHeight,
                                  lineHeight, lineHeight, scrollY);
        }
        if (screenName.equals("strom"))
        {
            treeScroll = clampScroll(treeBase + treeIndex * lineHeight,
                                     treeBase +
                                     treeNodes.length * lineHeight, 0,
                                     lineHeight, treeScroll);
        }
        if (screenName.equals("menu"))
        {
            // as long as at visible part
            if (menuIndex <= 18)
            {
                menuScroll = 0;
            }
            else
            // menu moving
            if (menuIndex * lineHeight - lineHeight + listOffset - menuScroll < 18)
            {
                menuScroll = menuIndex * lineHeight - lineHeight + menuBase -
                          18;
            }
            // Scrolls so two rows of space remain below the highlighted item: with lineHeight 14,
            // menuBase 16, height 160 and menuIndex 10, 140 + 42 + 16 = 198 exceeds 160, so
            // menuScroll becomes 38.
            if (menuIndex * lineHeight + lineHeight * 3 + menuBase - menuScroll >
                height)
            {
                menuScroll = menuIndex * lineHeight + lineHeight * 3 + menuBase -
                          height;
            }
        }
        if (screenName.equals("typy"))
        {
            typeScroll = clampScroll(typeBase + typeSelected * lineHeight,
                                     typeBase + fileTypes.length * lineHeight,
                                     0, lineHeight, typeScroll);
        }
        if (screenName.equals("fav"))
        {
            favScroll = clampScroll(favBase + favIndex * lineHeight,
                                    favBase + favourites.length * lineHeight,
                                    lineHeight, lineHeight, favScroll);
        }
        // The image offset is clamped so no empty border appears on a side where the picture is
        // larger than the screen: a 400-pixel-wide picture on a 176-pixel screen at imageX -300
        // would end at 100, so imageX becomes -224. An axis on which the picture fits is centred
        // instead.
        if (screenName.equals("image") && image != null)
        {
            if (imageX + image.getWidth() < width)
            {
                imageX = width - image.getWidth();
            }
            if (imageY + image.getHeight() < height)
            {
                imageY = height - image.getHeight();
            }
            if (imageX > 0)
            {
                imageX = 0;
            }
            if (imageY > 0)
            {
                imageY = 0;
            }
            if (image.getWidth() <= width)
            {
                centerX();
            }
            if (image.getHeight() <= height)
            {
                centerY();
            }
        }
    }

    // moves scroll to position (pos can be also negative!!!)
    public final int clampScroll(int pos, int max, int top, int itemHeight,
                                 int old)
    {
        // pos is the row's top and max the list's height, both in content pixels; top is space
        // reserved at the bottom, so height - top is the visible height. A quarter of it is kept
        // as margin above and below the row, then the result is limited to the list's end and to
        // 0, the 0 check last so short lists stay at 0. Example: height 160, top 0, margin 40,
        // 14-pixel row 10 at pos 140, old 0: 140 + 14 + 40 = 194 > 160 gives 34, under the limit
        // 281 - 160 = 121 for 20 rows.
        int scroll = old;

        max++;

        // as long as pos is near before visible part of window
        // (in majority in cases of moving up on list)
        if (pos - (height - top) / 4 - scroll < 0)
        {
            // jump that it is at a quarter above the visible part
            scroll = pos - (height - top) / 4;
        }

        // if pos is the end of visible part of window
        // (in majority in cases of moving down on list)
        if (pos + itemHeight + (height - top) / 4 - scroll >
            height - top)
        {
            // jump that it is at a quarter below the visible part
            scroll = pos + itemHeight + (height - top) / 4 - height + top;
        }

        // When something under the window
        if (scroll > max - height + top)
        {
            scroll = max - height + top;
        }

        // When something over the window
        if (scroll < 0)
        {
            scroll = 0;
        }

        return scroll;
    }

    // paints this form screen
    public final void paint(Graphics g)
    {
        // Every paint clears to white first; the busy view or the current screen then draws on
        // top, rows at i * lineHeight minus their scroll offset, the highlighted row filled green
        // and framed in black.
        g.setFont(font);
        // Default is background white
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);

        // When it is needed to wait for some operation
        if(busy)
        {
            g.setColor(0, 0, 0);
            // Right-aligned at width - 2, so a line too long for the screen loses its beginning
            // rather than its end.
            g.drawString(busyTitle, width - 2, 2, Graphics.RIGHT | Graphics.TOP);
            g.drawString(busyPath, width - 2, 2 + lineHeight, Graphics.RIGHT | Graphics.TOP);
            g.drawString(busyDetail, width - 2, 2 + lineHeight * 2, Graphics.RIGHT | Graphics.TOP);
            g.drawString(busyExtra, width - 2, 2 + lineHeight * 3, Graphics.RIGHT | Graphics.TOP);
            return;
        }

        // Directories and abbreviations (screen)
        if(screenName.equals("subory"))
        {
            // When no files
            if (entries == null)
            {
                g.setColor(0,0,0);
                g.drawString("no files", 2, 2, Graphics.LEFT | Graphics.TOP);
                return;
            }

            boolean iconLoaded = false;

            // Painting text (all default black now)
            g.setColor(0, 0, 0);

            // Only rows overlapping the window are drawn: after subtracting scrollY, the row's top
            // must lie between one row above the screen and its bottom edge.
            for(int i = 0; i < entries.length; i++)
            {
                // CHECKING IF NEEDED TO PAINT
                if (i * lineHeight - scrollY <= height &&
                        i * lineHeight - scrollY + lineHeight >= 0)
                {
                    if (i == selectedIndex)
                    {
                        g.setColor(200, 255, 200);
                        g.fillRect(0, i * lineHeight - scrollY - 1, width - 1, lineHeight);
                    }

                    // selection marks when some entry is checked,
                    // otherwise the icon of the file type
                    if (countSelected() > 0)
                    {
                        // While any entry is checked, check marks replace the type icons.
                        if(entries[i].checked)
                        {
                            g.drawImage(checkedIcon, 2, i * lineHeight - scrollY + 2, Graphics.LEFT | Graphics.TOP);
                        }
                        else
                        {
                            g.drawImage(uncheckedIcon, 2, i * lineHeight - scrollY + 2, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    else
                    {
                        // Icon of the file type (loaded on first use)
                        if (iconCache[fileTypes[entries[i].iconIndex].iconIndex] ==
                            null)
                        {
                            try
                            {
                                iconCache[fileTypes[entries[i].iconIndex].iconIndex] =
                                    Image.createImage("/i" +
                                                      fileTypes[entries[i].iconIndex]
                                                      .iconIndex + ".png");
                                // Icons load on first use into iconCache, keyed by the type's icon
                                // number ("/i3.png" for 3). A freshly loaded icon is not drawn in
                                // this pass; iconLoaded requests another paint that draws it from
                                // the cache.
                                iconLoaded = true;
                            }
                            catch (Exception ex)
                            {
                                // A missing icon resource leaves the slot empty, so loading is
                                // tried again on later paints and the row shows no icon.
                                iconLoaded = false;
                            }
                        }
                        else
                        {
                            g.drawImage(iconCache[fileTypes[entries[i].iconIndex].iconIndex], 2, i * lineHeight - scrollY, Graphics.LEFT | Graphics.TOP);
                        }
                    }

                    // Text color - black in root
                    if (currentPath.equals(""))
                    {
                        g.setColor(0, 0, 0);
                    }
                    else
                    // Text color - Directory (lighter when hidden)
                    if (entries[i].iconIndex == 0)
                    {
                        if (entries[i].hidden)
                        {
                            g.setColor(150, 150, 255);
                        }
                        else
                        {
                            g.setColor(0, 0, 255);
                        }
                    }
                    else
                    // Text color - File (grey when hidden)
                    if (entries[i].hidden)
                    {
                        g.setColor(150, 150, 150);
                    }
                    else
                    {
                        // black
                        g.setColor(0,0,0);
                    }

                    // file/directory name
                    g.drawString(entries[i].displayName, 15, i * lineHeight - scrollY + 1, Graphics.LEFT | Graphics.TOP);

                    // Additional info on files or dates
                    // only when details exist
                    if(this.detailMode > 0)
                    {
                        // Right-aligned at the row's end from cached strings, so the file system
                        // is queried once per row rather than on every paint.
                        g.setColor(0, 0, 255);
                        if(this.detailMode == 1)
                        {
                            // dateShort, infoShort, typeText, dateLong and infoLong on an entry
                            // are text caches filled on first paint; "" means not computed yet.
                            fillDateShort(i);
                            g.drawString(entries[i].dateShort, width - 1, i * lineHeight - scrollY + 1, Graphics.RIGHT | Graphics.TOP);
                        }
                        if(this.detailMode == 2)
                        {
                            fillInfoShort(i);
                            g.drawString(entries[i].infoShort, width - 1, i * lineHeight - scrollY + 1, Graphics.RIGHT | Graphics.TOP);
                        }
                    }

                    if (i == selectedIndex)
                    {
                        //black
                        g.setColor( 0, 0, 0 );
                        // The frame is drawn last so it lies over the icon and the text.
                        g.drawRect(0, i * lineHeight - scrollY - 1, width - 1, lineHeight);
                    }
                }
            }

            // bottom bar
            if(this.bottomBarMode > 0)
            {
                // bottom bar background rectangle (color-turquoise)
                g.setColor(130, 220, 240);
                // The bar covers the screen's last row, the one updateScroll reserves, and
                // describes the highlighted entry; entries is non-null here because an empty list
                // returned earlier.
                g.fillRect(0, height - lineHeight, width, lineHeight);
                // BOTTOM BAR TEXT (color-black)
                g.setColor(0,0,0);
                if(this.bottomBarMode == 1)
                {
                    fillType(selectedIndex);
                    g.drawString(entries[selectedIndex].typeText, 0, height - lineHeight + 1, Graphics.LEFT | Graphics.TOP);
                }
                if(this.bottomBarMode == 2)
                {
                    fillDateLong(selectedIndex);
                    g.drawString(entries[selectedIndex].dateLong, 0, height - lineHeight + 1, Graphics.LEFT | Graphics.TOP);
                }
                if(this.bottomBarMode == 3)
                {
                    fillInfoLong(selectedIndex);
                    g.drawString(entries[selectedIndex].infoLong, 0, height - lineHeight + 1, Graphics.LEFT | Graphics.TOP);
                }
            }

            if(iconLoaded)
            {
                // paint again so that the newly loaded icons are drawn
                serviceRepaints();
                this.repaint();
            }
        }
        // Menu
        else if(screenName.equals("menu"))
        {
            // Menu rows are drawn before the header, so rows scrolled upward disappear under it.
            for (int j = 0; j < menuItems[menuGroup].length; j++)
            {
                // Green colour of cursor
                if (j == menuIndex)
                {
                    g.setColor(200, 255, 200);
                    g.fillRect(0, menuBase + j * lineHeight - menuScroll - 1,
                                width - 1, lineHeight);
                }

                // when not enabled -> the color light-gray
                g.setColor(0, 0, 0);
                if (!menuItems[menuGroup][j].enabled)
                {
                    g.setColor(200, 200, 200);
                }

                // main menu item text
                g.drawString(menuItems[menuGroup][j].label, width / 2,
                             menuBase + j * lineHeight - menuScroll +
                             1, Graphics.HCENTER | Graphics.TOP);

                // NUMBERED MENU (when it is enabled through key on the phone)
                // number of menu items
                if(numberedMenu)
                {
                    g.setColor(0, 0, 255);
                    // The number shown is the digit that picks this item: key 1 picks item 0.
                    g.drawString(j + 1 + "", 2, menuBase + j * lineHeight -
                                  menuScroll,
                                  Graphics.LEFT | Graphics.TOP);
                }
                // at chosen menu item
                if(j == menuIndex)
                {
                    g.setColor(0, 0, 0);
                    g.drawRect(0, menuBase + j * lineHeight - menuScroll - 1,
                                width - 1, lineHeight);
                }
            }

            // menu header background
            g.setColor(130, 220, 240);
            // The header fills the first lineHeight pixels; menuBase leaves 2 more before the
            // first row.
            g.fillRect(0, 0, width, menuBase - 2);
            // header text fill - color - black
            g.setColor(0, 0, 0);
            g.drawString(menuTitles[menuGroup], width / 2, 2,
                         Graphics.HCENTER | Graphics.TOP);

            // header color (arrows) - red
            g.setColor(255, 0, 0);
            g.drawString("<", 12, 2, Graphics.LEFT | Graphics.TOP);
            g.drawString(">", width - 17, 2, Graphics.LEFT | Graphics.TOP);

            // number of the menu group in the header
            g.setColor(0, 0, 255);
            g.drawString(menuGroup + 1 + "", 2, 2,
                          Graphics.LEFT | Graphics.TOP);
        }
        // Tree (screen)
        else if(screenName.equals("strom"))
        {
            // Lines of tree
            for(int i = 0; i < treeNodes.length; i++)
            {
                // Green cursor for selected line
                if(i == treeIndex)
                {
                    g.setColor(200, 255, 200);
                    g.fillRect(0, i * lineHeight - treeScroll, width - 1, lineHeight);

                    g.setColor(0, 0, 0);
                    g.drawRect(0, i * lineHeight - treeScroll, width - 1, lineHeight);
                }
                // Each tree level indents 10 pixels; an icon is drawn only for nodes in state 1 or
                // 2, and the label starts 10 pixels after the icon position.
                g.setColor(0,0,0);
                // Icons of expanded/no-expanded directories
                if (treeNodes[i].state == 1)
                {
                    g.drawImage(expandIcon, 2 + treeNodes[i].depth * 10, i * lineHeight - treeScroll + 2,
                                Graphics.LEFT | Graphics.TOP);
                }
                if (treeNodes[i].state == 2)
                {
                    g.drawImage(collapseIcon, 2 + treeNodes[i].depth * 10, i * lineHeight - treeScroll + 2,
                                Graphics.LEFT | Graphics.TOP);
                }
                g.drawString(treeNodes[i].label, 2 + treeNodes[i].depth * 10 + 10,
                              i * lineHeight - treeScroll + 2,
                              Graphics.LEFT | Graphics.TOP);
            }
        }
        // File types (screen)
        else if(screenName.equals("typy"))
        {
            boolean iconLoaded = false;

            // blacks of text
            g.setColor(0, 0, 0);

            // Lines of files types
            for(int i = 0; i < fileTypes.length; i++)
            {
                // CHECKING IF NEEDED TO DRAW LINE
                if(i * lineHeight - typeScroll <  height ||
                   i * lineHeight - typeScroll + lineHeight > 0)
                {
                    // green cursor of line
                    if(i == typeSelected)
                    {
                        g.setColor(200, 255, 200);
                        g.fillRect(0, i * lineHeight - typeScroll - 1,
                                    width - 1, lineHeight);
                    }

                    // Same lazy icon loading as the file list, keyed by each type's iconIndex.
                    if(iconCache[fileTypes[i].iconIndex] == null)
                    {
                        try
                        {
                            iconCache[fileTypes[i].iconIndex] =
                                Image.createImage("/i" +
                                                  fileTypes[i].iconIndex +
                                                  ".png");
                            iconLoaded = true;
                        }
                        catch (Exception ex)
                        {
                            iconLoaded = false;
                        }
                    }
                    else
                    {
                        // Icon of the file type
                        g.drawImage(iconCache[fileTypes[i].iconIndex], 2, i * lineHeight - typeScroll, Graphics.LEFT | Graphics.TOP);
                    }

                    // file type text - color-black
                    g.setColor(0, 0, 0);
                    g.drawString(fileTypes[i].extension + "-" + fileTypes[i].description, 15, i * lineHeight - typeScroll + 1, Graphics.LEFT | Graphics.TOP);

                    // rectangle of selected line
                    if(i == typeSelected)
                    {
                        g.setColor(0, 0, 0);
                        g.drawRect(0, i * lineHeight - typeScroll - 1, width - 1, lineHeight);
                    }
                }
            }

            if(iconLoaded)
            {
                // paint again so that the newly loaded icons are drawn
                serviceRepaints();
                this.repaint();
            }
        }
        // Favourites (screen)
        else if(screenName.equals("fav"))
        {
            // blacks of text
            g.setColor(0, 0, 0);

            // Lines of favourites
            for(int i = 0; i < favourites.length; i++)
            {
                // CHECKING IF NEEDED TO DRAW LINE
                if(i * lineHeight - favScroll <  height ||
                   i * lineHeight - favScroll + lineHeight > 0)
                {
                    // green cursor of line
                    if(i == favIndex)
                    {
                        g.setColor(200, 255, 200);
                        g.fillRect(0, i * lineHeight - favScroll,
                                    width - 1, lineHeight);
                    }

                    // favourite text - color-black
                    g.setColor(0, 0, 0);
                    g.drawString(favourites[i].name, 2, i * lineHeight - favScroll + 1, Graphics.LEFT | Graphics.TOP);

                    // rectangle of line
                    if(i == favIndex)
                    {
                        g.setColor(0, 0, 0);
                        g.drawRect(0, i * lineHeight - favScroll, width - 1, lineHeight);
                    }
                }
            }

            // FILLING THE BOTTOM BAR (BACKGROUND)
            g.setColor(130, 220, 240);
            g.fillRect(0, height - lineHeight, width, lineHeight);
            // path to favourite (in bottom bar) - color-black, when there is one
            g.setColor(0,0,0);
            // With no favourites there is no path to show, so the bar stays empty.
            if(favourites.length > 0)
            {
                g.drawString(favourites[favIndex].path, 0, height - lineHeight + 1, Graphics.LEFT | Graphics.TOP);
            }
        }
        // Screen of image
        else if(screenName.equals("image"))
        {
            try
            {
                // When loading failed, image is null; drawImage throws for a null image and the
                // grey text is drawn instead.
                g.drawImage(image, imageX, imageY, Graphics.LEFT | Graphics.TOP);
            }
            catch(Exception e)
            {
                g.setColor(100, 100, 100);
                g.drawString("Error", width / 2, height / 2, Graphics.HCENTER | Graphics.TOP);
            }
        }
        // Screen of video
        else if(screenName.equals("video"))
        {
            // filling the whole background black
            g.setColor(0, 0, 0);
            // Only a black backdrop is painted here.
            g.fillRect(0, 0, width, height);
        }
        // Screen of sound
        else if(screenName.equals("zvuk"))
        {
            // filling the whole background black
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, width, height);

            // white text name of sound
            g.setColor(255, 255, 255);
            // Shows the sound file's name; selectedIndex still points at the entry being played.
            g.drawString(entries[selectedIndex].name, width / 2, height / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    // Moves to the next menu item; when skipDisabled is set, disabled
    // items are skipped
    public final void selectNextItem(boolean skipDisabled)
    {
        // start stops the skipping loop when the walk returns to the item it began on.
        // buildCommands calls this with menuIndex -1, which the walk cannot meet, so there the
        // wrap to item 0 ends it instead; in a group without an enabled item the cursor settles on
        // item 0.
        int start = menuIndex;

        menuIndex++;

        // the last -> jump on zero
        if (menuIndex > menuItems[menuGroup].length - 1)
        {
            menuIndex = 0;
        }

        // if disabled and skipping is allowed
        if (!isCurrentEnabled() && skipDisabled)
        {
            do
            {
                // if returned to origin
                if (menuIndex == start)
                {
                    break;
                }

                // continue on the next item
                menuIndex++;

                // the last -> jump on zero
                if (menuIndex > menuItems[menuGroup].length - 1)
                {
                    menuIndex = 0;

                    if (start == -1)
                    {
                        break;
                    }
                }
            }
            // until is item enabled
            while (!isCurrentEnabled());
        }
    }

    // Moves to the previous menu item; when skipDisabled is set, disabled
    // items are skipped
    public final void selectPrevItem(boolean skipDisabled)
    {
        // Mirror of selectNextItem, moving upwards; keyPressed calls it without skipping.
        int start = menuIndex;

        menuIndex--;

        // when the first -> jump on the last
        if(menuIndex < 0)
        {
            menuIndex = menuItems[menuGroup].length - 1;
        }

        // if disabled and skipping is allowed
        if (!menuItems[menuGroup][menuIndex].enabled && skipDisabled)
        {
            if (isCurrentEnabled())
            {
                return;
            }

            do
            {
                // if returned to origin
                if (menuIndex == start)
                {
                    break;
                }

                // continue on previous item
                menuIndex--;

                // when the first -> jump on the last
                if (menuIndex < 0)
                {
                    menuIndex = menuItems[menuGroup].length - 1;
                }
            }
            // until is item enabled
            while (!isCurrentEnabled());
        }
    }

    /**
     * Moves to the next menu group, wrapping to the first. With skipDisabled, groups are passed
     * over while the item at the current menuIndex is disabled or missing, until the starting
     * group comes round again; afterwards menuIndex is cut to the new group's last item.
     */
    public final void selectNextRow(boolean skipDisabled)
    {
        int start = menuGroup;

        menuGroup++;

        // when the last -> jump back on the first
        if (menuGroup > menuItems.length - 1)
        {
            menuGroup = 0;
        }

        // check if menu item is enabled
        if (!isCurrentEnabled() && skipDisabled)
        {
            do
            {
                // if returned to origin
                if (menuGroup == start)
                {
                    break;
                }

                // continue on next group of items
                menuGroup++;

                // when last group -> jump back on the first
                if (menuGroup > menuItems.length - 1)
                {
                    menuGroup = 0;
                }
            }
            while (!isCurrentEnabled());
        }

        // keep the item index inside the new group
        if (menuIndex > menuItems[menuGroup].length - 1)
        {
            menuIndex = menuItems[menuGroup].length - 1;
        }
    }

    /**
     * Mirror of selectNextRow, moving to the previous group.
     */
    public final void selectPrevRow(boolean skipDisabled)
    {
        int start = menuGroup;

        menuGroup--;

        // when the first -> jump on the last
        if (menuGroup < 0)
        {
            menuGroup = menuItems.length - 1;
        }

        // check if menu item is enabled
        if (!isCurrentEnabled() && skipDisabled)
        {
            do
            {
                // if returned to origin
                if (menuGroup == start)
                {
                    break;
                }

                // continue on previous group items
                menuGroup--;

                // when the first -> jump on the last
                if (menuGroup < 0)
                {
                    menuGroup = menuItems.length - 1;
                }
            }
            while (!isCurrentEnabled());
        }

        // keep the item index inside the new group
        if (menuIndex > menuItems[menuGroup].length - 1)
        {
            menuIndex = menuItems[menuGroup].length - 1;
        }
    }

    /**
     * Replaces menuTitles and menuItems with the command table of the current content screen, each
     * enabled flag computed from the state at this moment, then highlights the first enabled item
     * of group 0, resets menu scroll and numbered mode and records the screen as previousScreen.
     * The flags are not updated afterwards, which is why keyPressed rebuilds the table before
     * running a command.
     */
    public final void buildCommands()
    {
        // In these conditions "" is the root list and "search" the search results; neither offers
        // a target folder for paste or for creating objects.
        if(screenName.equals("subory"))
        {
            // menu item headers
            menuTitles = new String[]
                         {
                         "Open/select", "Edit", "File properties",
                         "Create", "Search", "Go", "Application"};
            // menu items enabling conditions
            menuItems = new MenuItem[][]
                        {
                        {
                        new MenuItem("Open", "open", entries!=null?(countSelected()==0):false),
                        new MenuItem("Open in browser", "openinbrowser", entries != null?(countSelected()==0):false),
                        new MenuItem("Select", "select", entries!=null?!isCurrentSelected():false),
                        new MenuItem("Deselect", "deselect", entries!=null?isCurrentSelected():false),
                        new MenuItem("SelectAll", "select_all", entries!=null),
                        new MenuItem("DeselectAll", "deselect_all", entries!=null?(countSelected()>0):false),
                        new MenuItem("SelectFiles", "select_all_files", entries!=null),
                        new MenuItem("DeselectFiles", "deselect_all_files", entries!=null?(countSelected()>0):false),
                        new MenuItem("SelectFolders", "select_all_folders", entries != null),
                        new MenuItem("DeselectFolders", "deselect_all_folders", entries != null?(countSelected()>0):false),
                        new MenuItem("Select types", "select_types", entries != null),
                        new MenuItem("Deselect types", "deselect_types", entries != null?(countSelected()>0):false)
                        },
                        {
                        new MenuItem("Delete", "delete", !currentPath.equals("") && entries!=null),
                        new MenuItem("Cut", "cut", !currentPath.equals("") && entries!=null),
                        new MenuItem("Copy", "copy", !currentPath.equals("") && entries!=null),
                        new MenuItem("Paste", "paste", !currentPath.equals("") && !currentPath.equals("search") && clipboardMode>0),
                        new MenuItem("Move to...", "move_to", entries != null && !currentPath.equals("")),
                        new MenuItem("Copy to...", "copy_to", entries != null && !currentPath.equals(""))
                        },
                        {
                        new MenuItem("Properties", "properties", entries != null),
                        new MenuItem("Change hidden", "change_hidden", entries != null && !currentPath.equals("")),
                        new MenuItem("Change read only", "change_read_only", entries!=null && !currentPath.equals("")),
                        new MenuItem("Rename", "rename", entries!=null && countSelected()==0 && !currentPath.equals(""))
                        },
                        {
                        new MenuItem("Create directory", "create_directory", !currentPath.equals("") && !currentPath.equals("search")),
                        new MenuItem("Create file", "create_file", !currentPath.equals("") && !currentPath.equals("search"))
                        },
                        {
                        new MenuItem("Search", "search", !currentPath.equals("search")),
                        new MenuItem("Search results", "search_results", !currentPath.equals("search")),
                        new MenuItem("Open folder", "open_folder", currentPath.equals("search"))
                        },
                        {
                        new MenuItem("Back", "back", true),
                        new MenuItem("Tree", "tree", !currentPath.equals("search")),
                        new MenuItem("Favourites", "favourites", true),
                        new MenuItem("Add to favourites", "add_to_favourites", !currentPath.equals("search"))
                        },
                        {
                        new MenuItem("Settings", "settings", true),
                        new MenuItem("File types", "file_types", true),
                        new MenuItem("About...", "about", true),
                        new MenuItem("Exit", "exit", true)
                    }};
        }
        if(screenName.equals("strom"))
        {
            menuTitles = new String[] { "Browsing", "Commands" };

            // The three tree tables differ only in the first command of the second group, "goto",
            // "move" or "copy", chosen by treeMode; Open and Close are enabled in the node states
            // that expandNode and collapseNode act on.
            if(treeMode == 0) // Goto
            {
                menuItems = new MenuItem[][]
                            {
                             {
                                new MenuItem("Open", "open", treeNodes[treeIndex].state == 1),
                                new MenuItem("Close", "close", treeNodes[treeIndex].state == 2),
                                new MenuItem("Expand", "expand", treeNodes[treeIndex].state != 0)
                             },
                             {
                                new MenuItem("Goto...", "goto", true),
                                new MenuItem("Expand all", "expand_all", true),
                                new MenuItem("Back", "back", true)
                             }
                            };
            }
            if(treeMode == 1) // Move
            {
                menuItems = new MenuItem[][]
                            {
                             {
                                new MenuItem("Open", "open", treeNodes[treeIndex].state == 1),
                                new MenuItem("Close", "close", treeNodes[treeIndex].state == 2),
                                new MenuItem("Expand", "expand", treeNodes[treeIndex].state != 0)
                             },
                             {
                                new MenuItem("Move", "move", true),
                                new MenuItem("Expand all", "expand_all", true),
                                new MenuItem("Back", "back", true)
                             }
                            };
            }
            if(treeMode == 2) // Copy
            {
                menuItems = new MenuItem[][]
                            {
                             {
                                new MenuItem("Open", "open", treeNodes[treeIndex].state == 1),
                                new MenuItem("Close", "close", treeNodes[treeIndex].state == 2),
                                new MenuItem("Expand", "expand", treeNodes[treeIndex].state != 0)
                             },
                             {
                                new MenuItem("Copy", "copy", true),
                                new MenuItem("Expand all", "expand_all", true),
                                new MenuItem("Back", "back", true)
                             }
                            };
            }
        }
        if(screenName.equals("typy"))
        {
            menuTitles = new String[] { "File types" };
            menuItems = new MenuItem[][] { { new MenuItem("Show", "show", true),
                                            new MenuItem("Back", "back", true)
                                           } };
            menuGroup = 0;
            menuIndex = -1;
            selectNextItem(true);
        }
        if(screenName.equals("fav"))
        {
            menuTitles = new String[] { "Favourites" };
            menuItems = new MenuItem[][] { { new MenuItem("Goto", "go_to", favourites.length > 0),
                                            new MenuItem("Add", "add", true),
                                            new MenuItem("Edit", "edit", favourites.length > 0),
                                            new MenuItem("Delete", "delete", favourites.length > 0),
                                            new MenuItem("Back", "back", true)
                                           } };
        }
        if(screenName.equals("image"))
        {
            menuTitles = new String[] { "Image" };
            menuItems = new MenuItem[][] { { new MenuItem("Back", "back", true),
                                            new MenuItem("+", "+", true),
                                            new MenuItem("-", "-", true),
                                            new MenuItem("To display", "to_display", true)
                                           } };
        }
        if(screenName.equals("video"))
        {
            menuTitles = new String[] { "Video" };
            menuItems = new MenuItem[][] { { new MenuItem("Back", "back", true) } };
        }
        if(screenName.equals("zvuk"))
        {
            menuTitles = new String[] { "Sound" };
            menuItems = new MenuItem[][] { { new MenuItem("Back", "back", true) } };
        }

        // now the first selectable item
        menuGroup = 0;
        menuIndex = -1;
        selectNextItem(true);

        menuScroll = 0;
        // menu items start below the header
        menuBase = lineHeight + 2;

        // Lets the menu's back key and runCommand return to this screen.
        previousScreen = screenName;
        numberedMenu = false;
    }

    /**
     * Carries out a command token on the screen the menu was opened from. The command is first
     * located in menuItems (first match by group, then item) and made current, so the enabled
     * check applies to it; a token missing from the table is checked against the item already
     * highlighted. Afterwards the scroll is refreshed and any collected error is shown as one
     * alert.
     */
    public final void runCommand(String cmd)
    {
        // If the command is not the current menu item -> finds
        // its own group and position in menuItems and sets it as current item
        if(!menuItems[menuGroup][menuIndex].command.equals(cmd))
        {
            boolean foundIt = false;

            for(int groups = 0; groups < menuItems.length; groups++)
            {
                for(int items = 0; items < menuItems[groups].length; items++)
                {
                    if (menuItems[groups][items].command.equals(cmd))
                    {
                        menuGroup = groups;
                        menuIndex = items;
                        foundIt = true;

                        break;
                    }
                }
                if(foundIt)
                {
                    break;
                }
            }
        }

        // When not enabled -> out
        if(!isCurrentEnabled())
        {
            return;
        }

        // Resetting of the error message
        errorMessage = "";

        // close menu
        if(screenName.equals("menu"))
        {
            // The menu is closed before branching, so screenName names the screen the command
            // belongs to.
            setScreen(previousScreen);
        }

        // Operations with video
        if(screenName.equals("video"))
        {
            // back
            if(cmd.equals("back"))
            {
                midp2media.close();
                setScreen("subory");
            }
        }
        // Sound
        else if(screenName.equals("zvuk"))
        {
            // back
            if(cmd.equals("back"))
            {
                midp2media.close();
                setScreen("subory");
            }
        }
        // Operations with image
        else if(screenName.equals("image"))
        {
            // back
            if(cmd.equals("back"))
            {
                setScreen("subory");
            }
            // + (image)
            if(cmd.equals("+"))
            {
                // zoom counts tenths: "+" doubles it and asks loadImage for a box of the original
                // size times zoom / 10, and loadImage then sets zoom from the whole factor that
                // fits, capped at 320 x 240. For a 100 x 80 picture, 10 becomes 20 and gives 200 x
                // 160; the next "+" asks for 400 x 320, capped to 320 x 240, so factor 3 gives 300
                // x 240 and zoom 30.
                zoom = zoom * 2;
                if(zoom < 10)
                {
                    zoom = 10;
                }
                loadImage(imagePath, imageWidth * zoom / 10,
                          imageHeight * zoom / 10);
            }
            // - (image)
            if(cmd.equals("-"))
            {
                // Halving is floored at 10, and loadImage rounds the factor down again: from 30
                // the box is 150 x 120, which for a 100 x 80 picture means factor 1.
                zoom = zoom / 2;
                if(zoom < 10)
                {
                    zoom = 10;
                }
                loadImage(imagePath, imageWidth * zoom / 10,
                          imageHeight * zoom / 10);
            }
            // To display
            if(cmd.equals("to_display"))
            {
                // Fits the picture into the screen box and centres it.
                loadImage(imagePath, width, height);
                fitImage();
            }
        }
        // Operations with favourites
        else if(screenName.equals("fav"))
        {
            // Goto
            if(cmd.equals("go_to") && FileSystem.exists(favourites[favIndex].path))
            {
                // path to other location
                this.currentPath = favourites[favIndex].path;

                // load the directory
                reloadEntries();

                // switch to view file manager
                setScreen("subory");
            }
            // Add
            if(cmd.equals("add"))
            {
                // Adding, editing and deleting favourites are done on form screens that the midlet
                // shows by name.
                midlet.showScreen("favPridat");
            }
            // Edit
            if(cmd.equals("edit"))
            {
                midlet.showScreen("favUpravit");
            }
            // Delete
            if(cmd.equals("delete"))
            {
                midlet.showScreen("favVymazat");
            }
            // back (to manager)
            if(cmd.equals("back"))
            {
                setScreen("subory");
            }
        }
        // Operations with file types (screen)
        else if(screenName.equals("typy"))
        {
            // Show (details)
            if(cmd.equals("show"))
            {
                // The alert texts are set before the alert screen is shown, the same order used
                // for every alert in this class.
                midlet.alertTitle = this.fileTypes[this.typeSelected].extension;
                midlet.alertMessage = this.fileTypes[this.typeSelected].description;
                midlet.showScreen("upozornenie");
            }

            // Exit backwards to manager
            if(cmd.equals("back"))
            {
                setScreen("subory");
            }
        }
        // Operations with directories and files in list (screen)
        else if(screenName.equals("subory"))
        {
            // open folder
            // (action only for searches)
            if(cmd.equals("open_folder"))
            {
                this.currentPath = entries[selectedIndex].directory;

                // going on the file
                String file = this.entries[this.selectedIndex].directory + "/" + this.entries[this.selectedIndex].name;

                // The path is taken before reloadEntries replaces entries, since both lines above
                // read the selected search entry.
                this.reloadEntries();
                // findIndex searches the freshly loaded entries, so the cursor lands on the file
                // itself; it is -1 when the file is not in the listing.
                this.selectedIndex = this.findIndex(file, this.showHidden);

                // manager
                setScreen("subory");
            }

            // Settings
            if(cmd.equals("settings"))
            {
                midlet.showScreen("settings");
            }

            // Change hidden (status of files/directories)
            if(cmd.equals("change_hidden"))
            {
                midlet.showScreen("change_hidden");
            }

            // Change read only
            if(cmd.equals("change_read_only"))
            {
                midlet.showScreen("change_read_only");
            }

            // Search (files/directories)
            if(cmd.equals("search"))
            {
                midlet.showScreen("search");
                // current path as the place of searching
                midlet.pathField.setString(this.currentPath);
            }

            // Results (of the last searching)
            if(cmd.equals("search_results"))
            {
                // Keeps the current path in pathBeforeSearch so "back" can return to it.
                pathBeforeSearch = currentPath;
                currentPath = "search";
                // Entries are then built from searchNames and searchPaths in slot order.
                reloadEntries();

                setScreen("subory");
            }

            // Add to favourites
            if(cmd.equals("add_to_favourites"))
            {
                midlet.showScreen("favPridat");
                // used with default filled in values
                midlet.nameField.setString(this.currentPath);
                midlet.pathField.setString(this.currentPath);
            }

            // Favourites (screen)
            if(cmd.equals("favourites"))
            {
                setScreen("fav");
            }

            // File types (screen)
            if(cmd.equals("file_types"))
            {
                setScreen("typy");
            }

            // Exit
            if(cmd.equals("exit"))
            {
                midlet.exitApp();
            }

            // About
            if(cmd.equals("about"))
            {
                midlet.alertTitle = "About...";
                midlet.alertMessage = "mFileManager\nversion 0.84\n\nCopyright (c) 2005-2006 Jan Novak\nhttp://author.example\nauthor@mail.example\nAuthor of the program is not responsible for possible losses made by using of the program. Terms of use: http://author.example/podmienky";
                midlet.showScreen("upozornenie");
            }

            // Properties
            if(cmd.equals("properties"))
            {
                showProperties();
            }

            // Create file
            if(cmd.equals("create_file"))
            {
                midlet.showScreen("vytvoritSubor");
            }

            // Create directory
            if(cmd.equals("create_directory"))
            {
                midlet.showScreen("vytvoritPriecinok");
            }

            // Rename
            if(cmd.equals("rename"))
            {
                midlet.showScreen("premenovat");
            }

            // Tree (screen)
            if(cmd.equals("tree"))
            {
                // Goto tree mode
                treeMode = 0;

                // browseTo rebuilds the tree from the roots and expands each folder on the current
                // path.
                browseTo(currentPath);
            }
            // Tree (screen) - moving of selected files/directories
            if(cmd.equals("move_to"))
            {
                // Move to tree mode
                treeMode = 1;

                // Search results name no folder, so the tree opens on the drives.
                browseTo(currentPath.equals("search") ? "" : currentPath);
            }
            // Tree (screen) - copying of selected files/directories
            if(cmd.equals("copy_to"))
            {
                // Copy to tree mode
                treeMode = 2;

                // Search results name no folder, so the tree opens on the drives.
                browseTo(currentPath.equals("search") ? "" : currentPath);
            }

            // Delete (files/directories)
            if(cmd.equals("delete"))
            {
                midlet.showScreen("vymazat");
            }

            // Cut (files/directories)
            if (cmd.equals("cut"))
            {
                // when no checked files then only the selected file or directory
                if (countSelected() != 0)
                {
                    // Only names and folders are recorded; nothing on disk changes until paste.
                    // Each checked entry keeps its own folder, so search results from different
                    // folders can be cut together.
                    clipboardNames = new String[countSelected()];
                    clipboardPaths = new String[countSelected()];

                    int index = 0;
                    for (int j = 0; j < entries.length; j++)
                    {
                        if (entries[j].checked)
                        {
                            clipboardNames[index] = entries[j].name;
                            clipboardPaths[index] = entries[j].directory;

                            index++;
                        }
                    }
                }
                else
                {
                    clipboardNames = new String[1];
                    clipboardNames[0] = entries[selectedIndex].name;
                    clipboardPaths = new String[1];
                    clipboardPaths[0] = entries[selectedIndex].directory;
                }

                // move
                clipboardMode = 1;
            }
            // Copy (files/directories)
            if(cmd.equals("copy"))
            {
                // when no checked files then only the selected file or directory
                if (countSelected() != 0)
                {
                    // Same collection as cut; only the mode differs.
                    clipboardNames = new String[countSelected()];
                    clipboardPaths = new String[countSelected()];

                    int index = 0;
                    for (int j = 0; j < entries.length; j++)
                    {
                        if (entries[j].checked)
                        {
                            clipboardNames[index] = entries[j].name;
                            clipboardPaths[index] = entries[j].directory;

                            index++;
                        }
                    }
                }
                else
                {
                    clipboardNames = new String[1];
                    clipboardNames[0] = entries[selectedIndex].name;
                    clipboardPaths = new String[1];
                    clipboardPaths[0] = entries[selectedIndex].directory;
                }

                // copy
                clipboardMode = 2;
            }
            // Paste (files/directories)
            if(cmd.equals("paste"))
            {
                // Each clipboard item goes into the current folder under its own name: folder
                // "A/x" with name "f.txt" and current folder "A/y" give "A/y/f.txt". A failing
                // item appends to errorMessage and the rest continue.
                for(int i = 0; i < clipboardNames.length; i++)
                {
                    // move
                    if(clipboardMode == 1)
                    {
                        moveFile(clipboardPaths[i] + "/" +
                                this.clipboardNames[i],
                                currentPath + "/" +
                                this.clipboardNames[i]);
                    }

                    // copy
                    if(clipboardMode == 2)
                    {
                        copyFile(clipboardPaths[i] + "/" +
                                this.clipboardNames[i],
                                currentPath + "/" +
                                this.clipboardNames[i]);
                    }
                }

                // The clipboard is emptied after any paste, so a copied selection is pasted once.
                clipboardNames = null;
                clipboardPaths = null;
                clipboardMode = 0;

                reloadEntries();
            }

            // Show (open) file
            if(cmd.equals("open"))
            {
                // when it is a directory then enter it
                if(entries[selectedIndex].iconIndex == 0)
                {
                    // path to other location
                    if(currentPath.equals(""))
                    {
                        // In the root list the entry's name is itself the root's path.
                        currentPath = entries[selectedIndex].name;
                    }
                    else
                    {
                        currentPath =
                            entries[selectedIndex].directory + "/" +
                            entries[selectedIndex].name;
                    }

                    // load the directory
                    reloadEntries();
                }
                // Different ways to show the file depending on its type
                else
                {
                    // The type's kind picks the viewer: 1 video, 5 sound, 3 image, and any other
                    // kind is read as text. Video and sound need MIDP 2 and otherwise do nothing.
                    if(fileTypes[this.entries[this.selectedIndex].iconIndex].kind == 1) // Video
                    {
                        if(midp2Supported)
                        {
                            // The screen is switched before the player is created; a failure to
                            // open leaves the black screen and reports through the error alert.
                            setScreen("video");
                            try
                            {
                                midp2media = new MediaPlayer(this);
                                midp2media.openVideo(entries[selectedIndex].directory + "/" + entries[selectedIndex].name);
                            }
                            catch (Exception ex)
                            {
                                errorMessage = "Error while loading";
                            }
                        }
                    }
                    else if(fileTypes[this.entries[this.selectedIndex].iconIndex].kind == 5) // Sound
                    {
                        if(midp2Supported)
                        {
                            setScreen("zvuk");
                            try
                            {
                                midp2media = new MediaPlayer(this);
                                midp2media.openAudio(entries[selectedIndex].directory + "/" + entries[selectedIndex].name);
                            }
                            catch (Exception ex)
                            {
                                errorMessage = "Error while loading";
                            }
                        }
                    }
                    else if(fileTypes[this.entries[this.selectedIndex].iconIndex].kind == 3) // Image
                    {
                        // zoom is reset, and the picture is fitted into the screen and centred.
                        zoom = 10;
                        this.imagePath = this.entries[this.selectedIndex].directory + "/" + this.entries[this.selectedIndex].name;
                        loadImage(this.imagePath, width, height);
                        fitImage();
                    }
                    else // other
                    {
                        // Save file (content of text) to midlet.fileContent
                        try
                        {
                            // The whole file is read into memory, and new String(byte[]) decodes
                            // it with the platform default encoding.
                            byte data[] = FileSystem.readBytes(
                                                        this.entries[this.selectedIndex].directory + "/" +
                                                        this.entries[this.selectedIndex].name);
                            midlet.fileContent = new String(data);
                        }
                        catch (Exception ex)
                        {
                            // Reported through the alert at the end of runCommand, in place of the
                            // text.
                            errorMessage = "Error while loading";
                        }

                        if (errorMessage.equals(""))
                        {
                            midlet.viewStart = 0;
                            midlet.viewEnd = 0;
                            midlet.showScreen("subor");

                            // recalc of text
                            midlet.commandAction(midlet.tertiaryCommand, midlet.form);
                        }
                    }
                }
            }

            // Open file in WWW browser
            if(cmd.equals("openinbrowser") && midp2Supported)
            {
                try
                {
                    midlet.platformRequest("file://" +
                                           this.entries[this.selectedIndex].directory +
                                           "/" +
                                           this.entries[this.selectedIndex].name);
                }
                catch (ConnectionNotFoundException ex)
                {
                }
            }
            // Select file
            if(cmd.equals("select"))
            {
                entries[selectedIndex].checked = true;
            }
            // Deselect file
            if(cmd.equals("deselect"))
            {
                entries[selectedIndex].checked = false;
            }
            // Select all
            if(cmd.equals("select_all"))
            {
                for (int i = 0; i < entries.length; i++)
                {
                    entries[i].checked = true;
                }
            }
            // Deselect all
            if(cmd.equals("deselect_all"))
            {
                for (int i = 0; i < entries.length; i++)
                {
                    entries[i].checked = false;
                }
            }
            // Select all files
            if(cmd.equals("select_all_files"))
            {
                for (int i = 0; i < entries.length; i++)
                {
                    // iconIndex 0 marks a folder, so these loops split files (greater than 0) from
                    // folders.
                    if(entries[i].iconIndex > 0)
                    {
                        entries[i].checked = true;
                    }
                }
            }
            // Deselect all files
            if(cmd.equals("deselect_all_files"))
            {
                for (int i = 0; i < entries.length; i++)
                {
                    if(entries[i].iconIndex > 0)
                    {
                        entries[i].checked = false;
                    }
                }
            }
            // Select all folders
            if(cmd.equals("select_all_folders"))
            {
                for (int i = 0; i < entries.length; i++)
                {
                    if (entries[i].iconIndex == 0)
                    {
                        entries[i].checked = true;
                    }
                }
            }
            // Deselect all folders
            if(cmd.equals("deselect_all_folders"))
            {
                for (int i = 0; i < entries.length; i++)
                {
                    if(entries[i].iconIndex == 0)
                    {
                        entries[i].checked = false;
                    }
                }
            }
            // Select types (files)
            if(cmd.equals("select_types"))
            {
                midlet.showScreen("vybrat_typy");
            }
            // Deselect types (files)
            if(cmd.equals("deselect_types"))
            {
                midlet.showScreen("odobrat_typy");
            }

            // Back to parent directory (only when not in root)
            if(cmd.equals("back") && !currentPath.equals(""))
            {
                if(!currentPath.equals("search"))
                {
                    // previous directory
                    String oldPath = currentPath;
                    // Example: from "A/Music/Rock" the parent "A/Music" is listed and the cursor
                    // is put on "Rock"; when that name is not listed the cursor stays on entry 0.
                    currentPath = parentPath(oldPath);

                    // going back to upper directory
                    reloadEntries();

                    // select the folder we came from
                    String dirName = fileName(oldPath);
                    for(int i = 0; i < entries.length; i++)
                    {
                        if(entries[i].name.equals(dirName))
                        {
                            selectedIndex = i;

                            break;
                        }
                    }
                }
                else
                // Back from search results
                {
                    // return to the path shown before the search results
                    currentPath = pathBeforeSearch;

                    reloadEntries();
                }
            }
        }
        // Operations with tree
        else if(screenName.equals("strom"))
        {
            // back
            if(cmd.equals("back"))
            {
                // Return back
                // (files/directories/tree)
                setScreen("subory");
            }
            // Open
            // (files/directories)
            if(cmd.equals("open"))
            {
                expandNode(treeIndex);
            }
            // Close
            // (files/directories)
            if(cmd.equals("close"))
            {
                collapseNode(treeIndex);
            }
            // Expand the selected directory with all its subdirectories
            if(cmd.equals("expand"))
            {
                // Expands the selected node and every folder below it. The loop rereads
                // treeNodes.length, so nodes inserted by expandNode are visited and expanded in
                // turn, and it stops at the first later node that is not deeper than the selected
                // one. Example: with A selected, expanding A inserts B, the next step expands B
                // and inserts C, then C is expanded, and A's next sibling ends the loop.
                boolean moreParents = false;

                for(int i = treeIndex; i <= treeNodes.length - 1; i++)
                {
                    // if it is on the same level
                    if(treeNodes[i].depth <= treeNodes[treeIndex].depth)
                    {
                        // except first
                        if(!moreParents)
                        {
                            moreParents = true;
                        }
                        else
                        {
                            // Finish/break
                            break;
                        }
                    }

                    expandNode(i);
                }
            }
            // Expand all
            // (files/directories)
            if(cmd.equals("expand_all"))
            {
                // Expand all
                for(int i = 0; i <= treeNodes.length - 1; i++)
                {
                    // Visits newly inserted nodes too, so the whole tree gets listed.
                    expandNode(i);
                }
            }

            // Move (selected files/directories)
            if(cmd.equals("move"))
            {
                // when some files are checked
                if (countSelected() != 0)
                {
                    // multiple operation
                    for (int j = 0; j < entries.length; j++)
                    {
                        if (entries[j].checked)
                        {
                            // Each checked entry is moved from its own directory, which differs
                            // between search results.
                            moveFile(entries[j].directory + "/" +
                                    this.entries[j].name,
                                    this.treeNodes[this.treeIndex].path + "/" +
                                    this.entries[j].name);
                        }
                    }
                }
                else
                // single operation
                {
                    // Without checked entries the highlighted entry of the file list is moved; the
                    // tree screen leaves entries and selectedIndex as they were before it opened.
                    moveFile(entries[selectedIndex].directory + "/" +
                            this.entries[selectedIndex].name,
                            this.treeNodes[this.treeIndex].path + "/" +
                            this.entries[selectedIndex].name);
                }

                // The file list is reloaded because the moved entries no longer belong to it.
                reloadEntries();
                setScreen("subory");
            }

            // Copy (selected files/directories)
            if(cmd.equals("copy"))
            {
                // when some files are checked
                if (countSelected() != 0)
                {
                    // multiple operation
                    for (int j = 0; j < entries.length; j++)
                    {
                        if (entries[j].checked)
                        {
                            copyFile(entries[j].directory + "/" +
                                    this.entries[j].name,
                                    this.treeNodes[this.treeIndex].path + "/" +
                                    this.entries[j].name);
                        }
                    }
                }
                else
                // single operation
                {
                    copyFile(entries[selectedIndex].directory + "/" +
                            this.entries[selectedIndex].name,
                            this.treeNodes[this.treeIndex].path + "/" +
                            this.entries[selectedIndex].name);
                }

                reloadEntries();
                setScreen("subory");
            }

            // Goto
            if(cmd.equals("goto"))
            {
                // set path from tree as current path
                this.currentPath = treeNodes[treeIndex].path;

                // load files and directories
                reloadEntries();

                // screen of files and directories
                setScreen("subory");
            }
        }

        // Refreshes the scroll of whichever screen is now shown, since a branch may have changed
        // it.
        setScreen(screenName);
        // Error message (when happened)
        if (!errorMessage.equals(""))
        {
            // All failures collected during the command appear in one alert, one line each.
            midlet.alertTitle = "Error";
            midlet.alertMessage = errorMessage;
            midlet.showScreen("upozornenie");
        }
    }

    /**
     * Centers the image.
     */
    public final void fitImage()
    {
        if (image != null)
        {
            centerX();
            centerY();
        }
    }

    /**
     * Centers image X.
     */
    public final void centerX()
    {
        // A picture wider than the screen gets a negative offset: width 176 and picture 200 give
        // 88 - 100 = -12.
        imageX = width / 2 - image.getWidth() / 2;
    }

    /**
     * Centers image Y.
     */
    public final void centerY()
    {
        imageY = height / 2 - image.getHeight() / 2;
    }

    /**
     * Returns true if current menu item is enabled.
     */
    public final boolean isCurrentEnabled()
    {
        // The length check lets callers test a group shorter than menuIndex after switching
        // groups; menuIndex must not be negative here.
        return menuIndex <= menuItems[menuGroup].length - 1 &&
            menuItems[menuGroup][menuIndex].enabled;
    }

    /**
     * Returns true when current entry is selected.
     */
    public final boolean isCurrentSelected()
    {
        // selectedIndex must be a valid index whenever entries is non-null.
        if (entries != null && entries[selectedIndex].checked)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Calculates count of selected entries.
     */
    public final int countSelected()
    {
        int count = 0;

        if (entries != null)
        {
            // Counts up to entryCount, which reloadEntries keeps equal to entries.length.
            for (int i = 0; i < entryCount; i++)
            {
                if (entries[i].checked)
                {
                    count++;
                }
            }
        }

        return count;
    }

    // Sorts the entries by sortKey (1 - type, 2 - date, 3 - size);
    // folders stay in front of the files
    public final void sortEntries()
    {
        // count the folders at the beginning of the list
        int folderCount = 0;
        // entries must be non-empty and its folders must come first: the count stops at the first
        // entry that is not a folder (iconIndex 0), and folders and files are then sorted as two
        // separate sections.
        while (entries[folderCount].iconIndex == 0)
        {
            folderCount++;
            if (folderCount == entries.length)
            {
                break;
            }
        }

        // folders
        for (int pass = 0; pass < folderCount; pass++)
        {
            // Each pass picks one entry among the first folderCount - pass entries and rotates it
            // to the end of the folder section, shifting the rest left, so entries end up in the
            // order they were picked. Ascending passes pick the smallest value and descending
            // passes the largest.
            long best = 0L;
            int bestIndex = folderCount - pass - 1;
            for (int i = 0; i < folderCount - pass; i++)
            {
                // Folders have no type, so key 1 picks index 0 every pass; rotating the first
                // folder to the end folderCount times leaves their order unchanged.
                if (sortKey == 1)
                {
                    best = 0L;
                    bestIndex = 0;
                }
                if (sortKey == 2)
                {
                    // Dates and sizes are fetched lazily into the entry and reused on later
                    // comparisons.
                    fillLastModified(i);
                    if (sortDescending)
                    {
                        if (entries[i].lastModified > best)
                        {
                            best = entries[i].lastModified;
                            bestIndex = i;
                        }
                    }
                    else
                    {
                        // best 0 stands for no candidate yet, so the first value seen becomes the
                        // starting minimum.
                        if (best == 0L)
                        {
                            best = entries[i].lastModified;
                            bestIndex = i;
                        }
                        if (entries[i].lastModified < best)
                        {
                            best = entries[i].lastModified;
                            bestIndex = i;
                        }
                    }
                }
                if (sortKey == 3)
                {
                    fillSize(i);
                    if (sortDescending)
                    {
                        if (entries[i].size > best)
                        {
                            best = entries[i].size;
                            bestIndex = i;
                        }
                    }
                    else
                    {
                        if (best == 0L)
                        {
                            best = entries[i].size;
                            bestIndex = i;
                        }
                        if (entries[i].size < best)
                        {
                            best = entries[i].size;
                            bestIndex = i;
                        }
                    }
                }
            }
            FileEntry picked = entries[bestIndex];
            for (int i = bestIndex; i < folderCount - 1; i++)
            {
                entries[i] = entries[i + 1];
            }
            entries[folderCount - 1] = picked;
        }

        // files
        for (int pass = folderCount; pass < entries.length; pass++)
        {
            long best = 0L;
            // When no key branch matches, as for sortKey 0 with sortDescending, bestIndex stays on
            // the last unsorted entry; moving that to the end on each pass reverses the section:
            // a, b, c become c, b, a.
            int bestIndex = entries.length - pass + folderCount - 1;
            for (int i = folderCount; i < entries.length - pass + folderCount; i++)
            {
                if (sortKey == 1)
                {
                    // For files the type key compares iconIndex, the position of the entry's type
                    // in fileTypes.
                    if (sortDescending)
                    {
                        if (entries[i].iconIndex > best)
                        {
                            best = entries[i].iconIndex;
                            bestIndex = i;
                        }
                    }
                    else
                    {
                        if (best == 0L)
                        {
                            best = entries[i].iconIndex;
                            bestIndex = i;
                        }
                        if (entries[i].iconIndex < best)
                        {
                            best = entries[i].iconIndex;
                            bestIndex = i;
                        }
                    }
                }
                if (sortKey == 2)
                {
                    fillLastModified(i);
                    if (sortDescending)
                    {
                        if (entries[i].lastModified > best)
                        {
                            best = entries[i].lastModified;
                            bestIndex = i;
                        }
                    }
                    else
                    {
                        if (best == 0L)
                        {
                            best = entries[i].lastModified;
                            bestIndex = i;
                        }
                        if (entries[i].lastModified < best)
                        {
                            best = entries[i].lastModified;
                            bestIndex = i;
                        }
                    }
                }
                if (sortKey == 3)
                {
                    fillSize(i);
                    if (sortDescending)
                    {
                        if (entries[i].size > best)
                        {
                            best = entries[i].size;
                            bestIndex = i;
                        }
                    }
                    else
                    {
                        if (best == 0L)
                        {
                            best = entries[i].size;
                            bestIndex = i;
                        }
                        if (entries[i].size < best)
                        {
                            best = entries[i].size;
                            bestIndex = i;
                        }
                    }
                }
            }
            FileEntry picked = entries[bestIndex];
            for (int i = bestIndex; i < entries.length - 1; i++)
            {
                entries[i] = entries[i + 1];
            }
            entries[entries.length - 1] = picked;
        }
    }

    // Scales ARGB pixels (nearest neighbour)
    public final int[] scalePixels(int[] source, int sourceWidth, int sourceHeight,
                                   int targetWidth, int targetHeight)
    {
        // Nearest-neighbour lookup: target pixel (x, y) reads source row y * sourceHeight /
        // targetHeight and column x * sourceWidth / targetWidth with integer division, so doubling
        // a 100-pixel width maps target columns 6 and 7 both to source column 3. An exception
        // returns the array as far as it was filled, or null when the allocation itself threw one.
        int[] target = null;
        try
        {
            target = new int[targetWidth * targetHeight];
            for (int y = 0; y < targetHeight; y++)
            {
                for (int x = 0; x < targetWidth; x++)
                {
                    target[y * targetWidth + x] =
                        source[y * sourceHeight / targetHeight * sourceWidth + x * sourceWidth / targetWidth];
                }
            }
            return target;
        }
        catch (Exception ignored) {}
        return target;
    }

    /**
     * Decodes the file and, on MIDP 2, rescales it by a whole factor to fit maxWidth x maxHeight,
     * capped at 320 x 240; a larger file keeps its own size. busy stays set until the end, so keys
     * are ignored and paint shows only the loading lines.
     */
    public final void loadImage(String path, int maxWidth, int maxHeight)
    {
        try
        {
            // Limits the pixel buffer of an enlarged image to 320 * 240 = 76800 ints.
            if (maxWidth > 320)
            {
                maxWidth = 320;
            }
            if (maxHeight > 240)
            {
                maxHeight = 240;
            }
            busy = true;
            busyTitle = "loading image...";
            busyPath = path;
            busyDetail = "";
            busyExtra = "";
            // The progress text is painted before the blocking file read.
            repaint();
            serviceRepaints();
            byte[] data = FileSystem.readBytes(path);
            try
            {
                // The old image is dropped before decoding, so a failure leaves image null, which
                // paint reports as an error.
                image = null;
                image = Image.createImage(data, 0, data.length);
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                zoom = 10;
                if (midp2Supported)
                {
                    // getRGB copies the pixels out and the decoded image is released, so only the
                    // pixel array and its scaled copy are held at once.
                    int[] pixels = new int[imageWidth * imageHeight];
                    image.getRGB(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                    image = null;
                    // Whole-number ratios: a 50 x 40 picture in a 176 x 208 box gives 3 and 5, so
                    // zoom 30 and a 150 x 120 result; a 100 x 50 picture gives 1 and 4, so it
                    // stays 100 x 50.
                    int ratioX = maxWidth / imageWidth;
                    int ratioY = maxHeight / imageHeight;
                    if (ratioX < ratioY)
                    {
                        zoom = ratioX * 10;
                    }
                    else
                    {
                        zoom = ratioY * 10;
                    }
                    // A file larger than the box keeps its own size, zoom 10.
                    if (zoom < 10)
                    {
                        zoom = 10;
                    }
                    maxWidth = zoom * imageWidth / 10;
                    maxHeight = zoom * imageHeight / 10;
                    image = Image.createRGBImage(scalePixels(pixels, imageWidth, imageHeight, maxWidth, maxHeight),
                                                 maxWidth, maxHeight, false);
                }
            }
            // Throwable, so that running out of memory on a large picture also ends here
            catch (Throwable ignored) {}
        }
        catch (Throwable ignored) {}
        // The image screen is shown even when loading failed.
        setScreen("image");
        busy = false;
    }

    // Removes search results which no more exist
    public final void pruneSearchResults()
    {
        // Compacts the arrays in place: a missing result is overwritten by shifting the later ones
        // down, and i is stepped back so the entry moved into slot i is checked too. With a, b, c
        // and b gone, c moves to slot 1 and is tested next.
        for (int i = 0; i <= searchCount - 1; i++)
        {
            if (!FileSystem.exists(searchPaths[i] + "/" + searchNames[i]))
            {
                for (int j = i; j < searchCount - 1; j++)
                {
                    searchPaths[j] = searchPaths[j + 1];
                    searchNames[j] = searchNames[j + 1];
                }
                searchCount--;
                i--;
            }
        }
    }

    /**
     * Reads record 1 of "settings": showHidden, showExtensions, bottomBarMode, detailMode,
     * sortKey, sortDescending, in the order saveSettings writes them. A missing store leaves the
     * defaults. A short record updates only the fields read before the end.
     */
    public final void loadSettings()
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore("settings", false);
            byte[] record = store.getRecord(1);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            try
            {
                showHidden = in.readBoolean();
                showExtensions = in.readBoolean();
                bottomBarMode = in.readInt();
                detailMode = in.readInt();
                sortKey = in.readInt();
                sortDescending = in.readBoolean();
            }
            catch (Exception ignored) {}
        }
        catch (Exception ignored) {}
        // Closing is attempted even when opening failed; the resulting exception is ignored.
        try
        {
            store.closeRecordStore();
        }
        catch (Exception ignored) {}
    }

    /**
     * Writes the settings as the only record of a freshly created "settings" store, so it is
     * record 1 for loadSettings: two booleans, three ints and a boolean, 1 + 1 + 4 + 4 + 4 + 1 =
     * 15 bytes.
     */
    public final void saveSettings()
    {
        RecordStore store = null;
        try
        {
            // Deleting first drops the old record; when the store does not exist yet, the
            // exception is ignored.
            RecordStore.deleteRecordStore("settings");
        }
        catch (RecordStoreException ignored) {}
        try
        {
            store = RecordStore.openRecordStore("settings", true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            try
            {
                out.writeBoolean(showHidden);
                out.writeBoolean(showExtensions);
                out.writeInt(bottomBarMode);
                out.writeInt(detailMode);
                out.writeInt(sortKey);
                out.writeBoolean(sortDescending);
            }
            catch (IOException ignored) {}
            byte[] data = bytes.toByteArray();
            store.addRecord(data, 0, data.length);
        }
        catch (RecordStoreException ignored) {}
        try
        {
            store.closeRecordStore();
        }
        catch (RecordStoreException ignored) {}
    }

    /**
     * Reads record 1 of "favourites": an int count, then a name and a path per favourite, both
     * written with writeUTF. Java evaluates arguments left to right, so the first readUTF is the
     * name and the second the path, the order saveFavourites writes. A missing store leaves the
     * empty array from resetFavourites.
     */
    public final void loadFavourites()
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore("favourites", false);
            byte[] record = store.getRecord(1);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            try
            {
                favourites = new Favourite[in.readInt()];
                for (int i = 0; i < favourites.length; i++)
                {
                    favourites[i] = new Favourite(in.readUTF(), in.readUTF());
                }
            }
            catch (Exception ignored) {}
        }
        catch (Exception ignored) {}
        try
        {
            store.closeRecordStore();
        }
        catch (Exception ignored) {}
    }

    /**
     * Recreates the store with a single record in the layout loadFavourites reads; a favourite
     * named "N" with path "A/B" adds 2 + 1 + 2 + 3 = 8 bytes after the 4-byte count.
     */
    public final void saveFavourites()
    {
        RecordStore store = null;
        try
        {
            RecordStore.deleteRecordStore("favourites");
        }
        catch (RecordStoreException ignored) {}
        try
        {
            store = RecordStore.openRecordStore("favourites", true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            try
            {
                out.writeInt(favourites.length);
                for (int i = 0; i < favourites.length; i++)
                {
                    out.writeUTF(favourites[i].name);
                    out.writeUTF(favourites[i].path);
                }
            }
            catch (IOException ignored) {}
            byte[] data = bytes.toByteArray();
            store.addRecord(data, 0, data.length);
        }
        catch (RecordStoreException ignored) {}
        try
        {
            store.closeRecordStore();
        }
        catch (RecordStoreException ignored) {}
    }

    /**
     * An empty array rather than null, so buildCommands and paint can read favourites.length.
     */
    public final void resetFavourites()
    {
        favourites = new Favourite[0];
        favIndex = 0;
        favScroll = 0;
        favBase = 0;
    }

    // Shows the tree of directories with the given path opened
    public final void browseTo(String path)
    {
        // The tree is rebuilt from the roots at depth 0, so expansions from earlier visits are
        // discarded.
        treeBase = 0;
        treeScroll = 0;
        if (expandIcon == null)
        {
            try
            {
                expandIcon = Image.createImage("/a1.png");
            }
            catch (IOException ignored) {}
        }
        if (collapseIcon == null)
        {
            try
            {
                collapseIcon = Image.createImage("/a2.png");
            }
            catch (IOException ignored) {}
        }
        treeIndex = 0;
        String[] roots = listEntries("", showHidden);
        treeNodes = new TreeNode[roots.length];
        for (int i = 0; i < roots.length; i++)
        {
            treeNodes[i] = new TreeNode(roots[i], roots[i], 0, this);
        }
        if (!screenName.equals("strom"))
        {
            setScreen("strom");
            // The tree screen is painted before the folders on the path are listed.
            serviceRepaints();
        }
        // open every directory on the path
        int pos = 0;
        String part = "";
        // A '/' is appended so the last component is also followed by a separator and gets
        // expanded. For "A/Music/Rock" the loop finds the root labelled "A" and expands it, then
        // finds "Music" below it, then "Rock"; treeIndex ends on "Rock". An empty path has no
        // components and leaves the cursor on the first root.
        String fullPath = path + "/";
        while (pos <= fullPath.length() - 1)
        {
            if (fullPath.charAt(pos) == '/')
            {
                if (!part.equals(""))
                {
                    // Searches forward from the previous match, which works because expandNode
                    // inserts children right after their parent; each component must exist as a
                    // label in the tree.
                    while (!treeNodes[treeIndex].label.equals(part))
                    {
                        treeIndex++;
                    }
                    expandNode(treeIndex);
                }
                part = "";
            }
            else
            {
                part = part + fullPath.charAt(pos);
            }
            pos++;
            updateScroll();
        }
    }

    // Inserts the subdirectories of the node into the tree
    public final void expandNode(int index)
    {
        // Only a node in state 1 is expanded, and it becomes 2 even when it has no subfolders.
        // Subfolders are counted first and collected second, because the new array's size must be
        // known, then spliced in right after the node at depth + 1, which keeps every node's
        // descendants directly below it.
        if (treeNodes[index].state == 1)
        {
            treeNodes[index].state = 2;
            String[] names = listEntries(treeNodes[index].path, showHidden);
            int dirCount = 0;
            if (names != null)
            {
                for (int i = 0; i < names.length; i++)
                {
                    if (isDirectory(treeNodes[index].path + "/" + names[i]))
                    {
                        dirCount++;
                    }
                }
            }
            if (dirCount > 0)
            {
                String[] dirs = new String[dirCount];
                int count = 0;
                for (int i = 0; i < names.length; i++)
                {
                    if (isDirectory(treeNodes[index].path + "/" + names[i]))
                    {
                        dirs[count] = names[i];
                        count++;
                    }
                }
                TreeNode[] nodes = new TreeNode[treeNodes.length + dirs.length];
                int pos = 0;
                for (int i = 0; i <= index; i++)
                {
                    nodes[pos] = treeNodes[i];
                    pos++;
                }
                for (int i = 0; i < dirs.length; i++)
                {
                    nodes[pos] = new TreeNode(dirs[i],
                                              treeNodes[index].path + "/" + dirs[i],
                                              treeNodes[index].depth + 1, this);
                    pos++;
                }
                for (int i = index + 1; i < treeNodes.length; i++)
                {
                    nodes[pos] = treeNodes[i];
                    pos++;
                }
                treeNodes = nodes;
            }
        }
        // Painting at once shows progress while "expand" and "expand_all" open many folders.
        repaint();
        serviceRepaints();
    }

    // Removes the subdirectories of the node from the tree
    public final void collapseNode(int index)
    {
        // A node's descendants are the run of deeper nodes right after it, so removing that run
        // closes the whole subtree. Example: A(0), B(1), C(2), D(1), E(0); collapsing A removes B,
        // C and D, leaving A, E.
        if (treeNodes[index].state == 2)
        {
            treeNodes[index].state = 1;
            int removed = 0;
            int i = index + 1;
            while (i <= treeNodes.length - 1 && treeNodes[i].depth > treeNodes[index].depth)
            {
                removed++;
                i++;
            }
            TreeNode[] nodes = new TreeNode[treeNodes.length - removed];
            int pos = 0;
            for (int j = 0; j <= index; j++)
            {
                nodes[pos] = treeNodes[j];
                pos++;
            }
            for (int j = index + removed + 1; j < treeNodes.length; j++)
            {
                nodes[pos] = treeNodes[j];
                pos++;
            }
            treeNodes = nodes;
        }
    }

    public final boolean hasExtension(String name)
    {
        // True when the name contains '.' anywhere, so a name starting with a dot counts.
        return name.indexOf('.') >= 0;
    }

    /**
     * Builds the type table: index 0 is the folder type and index 1 the fallback for unknown
     * extensions, and an entry's iconIndex points into this table. The order matters: search reads
     * option i of its type filter as fileTypes[i], and paint caches icons by each type's
     * iconIndex.
     */
    public final void initFileTypes()
    {
        fileTypes = new FileType[26];
        fileTypes[0] = new FileType("-", "Folder", 0, 0);
        fileTypes[1] = new FileType("-", "unknown type", 2, 2);
        fileTypes[2] = new FileType("3gp", "3gp video", 1, 1);
        fileTypes[3] = new FileType("mp4", "mp4 video", 1, 1);
        fileTypes[4] = new FileType("txt", "Text file", 4, 2);
        fileTypes[5] = new FileType("bmp", "image", 3, 3);
        fileTypes[6] = new FileType("jpg", "image", 3, 3);
        fileTypes[7] = new FileType("bmx", "image", 3, 3);
        fileTypes[8] = new FileType("gif", "image", 3, 3);
        fileTypes[9] = new FileType("png", "image", 3, 3);
        fileTypes[10] = new FileType("jar", "java application", 2, 2);
        fileTypes[11] = new FileType("jad", "java application descriptor", 2, 2);
        fileTypes[12] = new FileType("mid", "sound", 5, 5);
        fileTypes[13] = new FileType("wav", "sound", 5, 5);
        fileTypes[14] = new FileType("srt", "sound", 5, 5);
        fileTypes[15] = new FileType("amr", "sound", 5, 5);
        fileTypes[16] = new FileType("imy", "sound", 5, 5);
        fileTypes[17] = new FileType("mmf", "sound", 5, 5);
        fileTypes[18] = new FileType("mp3", "sound", 5, 5);
        fileTypes[19] = new FileType("zip", "zip file", 2, 2);
        fileTypes[20] = new FileType("rar", "rar file", 2, 2);
        fileTypes[21] = new FileType("htm", "htm file", 2, 2);
        fileTypes[22] = new FileType("dat", "dat file", 2, 2);
        fileTypes[23] = new FileType("scs", "skin", 2, 2);
        fileTypes[24] = new FileType("stc", "theme", 2, 2);
        fileTypes[25] = new FileType("smi", "smi file", 2, 2);
        typeBase = 0;
        typeScroll = 0;
        typeSelected = 0;
    }

    // Returns the index of the file type with the given extension
    // (1 - unknown type)
    public final int typeIndexFor(String ext)
    {
        int index = 1;
        // Matching starts at 1, so the folder type is never returned; the comparison is
        // case-sensitive, so "JPG" gives 1 unless the caller lowercases it as search does, while
        // "jpg" gives 6.
        for (int i = 1; i < fileTypes.length; i++)
        {
            if (fileTypes[i].extension.equals(ext))
            {
                index = i;
                break;
            }
        }
        return index;
    }

    // Lists the roots, the search results or the content of a directory
    public final String[] listEntries(String path, boolean includeHidden)
    {
        String[] names;
        if (path.equals(""))
        {
            names = FileSystem.listRoots();
        }
        else
        {
            if (path.equals("search"))
            {
                // Missing results are dropped first, so this listing and the search slots agree
                // index for index; no results give null, which reloadEntries treats as no entries.
                pruneSearchResults();
                names = new String[searchCount];
                for (int i = 0; i < searchCount; i++)
                {
                    names[i] = searchNames[i];
                }
                if (searchCount == 0)
                {
                    names = null;
                }
                return names;
            }
            names = FileSystem.listFiles(path, includeHidden);
        }
        return names;
    }

    /**
     * Replaces entries with the listing of currentPath, resets cursor and scroll, loads the
     * check-mark icons once and sorts unless the list is search results, whose order must match
     * the search slots.
     */
    public final void reloadEntries()
    {
        busyTitle = "loading...";
        busyPath = currentPath;
        busyDetail = "";
        busyExtra = "";
        busy = true;
        repaint();
        serviceRepaints();
        // busy is set only for the forced paint, so the "loading..." text stays on screen while
        // the listing runs.
        busy = false;
        String[] names = listEntries(currentPath, showHidden);
        if (names != null)
        {
            entries = new FileEntry[names.length];
            for (int i = 0; i < names.length; i++)
            {
                if (currentPath.equals("search"))
                {
                    // Search entries take name and folder from the search slots, index for index
                    // with the pruned listing.
                    entries[i] = new FileEntry(searchNames[i], this, searchPaths[i]);
                }
                else
                {
                    entries[i] = new FileEntry(names[i], this, currentPath);
                }
            }
            entryCount = entries.length;
            selectedIndex = 0;
        }
        else
        {
            entryCount = 0;
            selectedIndex = -1;
            entries = null;
        }
        scrollY = 0;
        if (uncheckedIcon == null)
        {
            try
            {
                uncheckedIcon = Image.createImage("/b1.png");
            }
            catch (IOException ignored) {}
        }
        if (checkedIcon == null)
        {
            try
            {
                checkedIcon = Image.createImage("/b2.png");
            }
            catch (IOException ignored) {}
        }
        // sortKey 0 with sortDescending still sorts, which reverses the listing order.
        if ((sortKey > 0 || sortKey == 0 && sortDescending) && entries != null && !currentPath.equals("search"))
        {
            sortEntries();
        }
    }

    /**
     * Deletes depth-first: a folder's contents, hidden ones included, are deleted before the
     * folder itself. Each failure adds one line and the walk continues.
     */
    public final void deleteRecursive(String path)
    {
        busyTitle = "deleting...";
        busyPath = path;
        busyDetail = "";
        busyExtra = "";
        busy = true;
        repaint();
        serviceRepaints();
        busy = false;
        try
        {
            if (isDirectory(path))
            {
                String[] names = FileSystem.listFiles(path, true);
                if (names != null)
                {
                    for (int i = 0; i < names.length; i++)
                    {
                        deleteRecursive(path + "/" + names[i]);
                    }
                }
            }
            if (!FileSystem.delete(path))
            {
                throw new Exception();
            }
        }
        catch (Exception e)
        {
            errorMessage = errorMessage + "Error while deleting " + path + "\n";
        }
    }

    /**
     * Copies a file or a whole folder tree. A folder is copied by creating the target and copying
     * each child, hidden ones included, recursively; each failure adds a line and the other items
     * continue.
     */
    public final void copyFile(String source, String target)
    {
        busyTitle = "copying...";
        busyPath = source;
        busyDetail = "to";
        busyExtra = target;
        busy = true;
        repaint();
        serviceRepaints();
        busy = false;
        try
        {
            // a directory can not be copied into itself
            // Copying "A/b" to "A/b/b" is refused, as is copying onto itself; "A/bc/b" is not inside.
            if (target.equals(source) || target.startsWith(source + "/"))
            {
                errorMessage = errorMessage + "Can not copy: " + source + "\n";
                return;
            }
            if (!FileSystem.exists(source))
            {
                errorMessage = errorMessage + "Can not find object: " + source + "\n";
                return;
            }
            // An existing target is refused, so nothing is overwritten and folders are not merged.
            if (FileSystem.exists(target))
            {
                errorMessage = errorMessage + "This object already exists: " + target + "\n";
                return;
            }
            try
            {
                if (isDirectory(source))
                {
                    createDirectory(target);
                    String[] names = listEntries(source, true);
                    if (names != null)
                    {
                        for (int i = 0; i < names.length; i++)
                        {
                            copyFile(source + "/" + names[i], target + "/" + names[i]);
                        }
                    }
                }
                else if (!FileSystem.copy(source, target))
                {
                    throw new IOException();
                }
            }
            catch (IOException e)
            {
                errorMessage = errorMessage + "Error while copying " + source + " to " + target + "\n";
            }
        }
        catch (Exception e)
        {
            errorMessage = errorMessage + "Error while copying " + source + " to " + target + "\n";
        }
    }

    // Searches recursively, matches are stored in searchNames/searchPaths
    public final void search(String path)
    {
        busyTitle = "searching...";
        busyPath = path;
        // The progress text shows how many matches have been found so far.
        busyDetail = searchCount + " found";
        busyExtra = "";
        busy = true;
        repaint();
        serviceRepaints();
        busy = false;
        try
        {
            // Paths that vanished are skipped, and the search-results pseudo path is never walked.
            if (!path.equals("") && !FileSystem.exists(path))
            {
                return;
            }
            if (path.equals("search"))
            {
                return;
            }
            // Roots are not candidates themselves; a path is tested only while a free result slot
            // remains, but the walk goes on either way.
            if (!path.equals("") && !parentPath(path).equals("") && searchCount <= searchPaths.length - 1)
            {
                boolean matches = true;
                // Case-insensitive substring test; an empty name field matches every path, because
                // indexOf("") is 0.
                if (fileName(path).toLowerCase().indexOf(midlet.nameField.getString().toLowerCase()) <= -1)
                {
                    matches = false;
                }
                // date filter
                if (midlet.attributeGroup.isSelected(0))
                {
                    long modified = 0L;
                    try
                    {
                        modified = FileSystem.lastModified(path);
                    }
                    catch (Exception ignored) {}
                    // Both bounds are inclusive and compared in milliseconds; a failed read leaves
                    // 0, which is compared like any other time.
                    if (modified < midlet.fromDateField.getDate().getTime()
                        || modified > midlet.toDateField.getDate().getTime())
                    {
                        matches = false;
                    }
                }
                // size filter (in KB)
                if (midlet.optionsGroup.isSelected(0))
                {
                    if (isDirectory(path))
                    {
                        matches = false;
                    }
                    else
                    {
                        // Whole KB rounded down: 5000 bytes give 4, which passes a range of 1 to
                        // 4. A non-numeric bound makes parseInt throw, which ends this call before
                        // the path's children are visited.
                        long sizeKb = sizeOf(path) / 1024L;
                        if (sizeKb < Integer.parseInt(midlet.minSizeField.getString())
                            || sizeKb > Integer.parseInt(midlet.maxSizeField.getString()))
                        {
                            matches = false;
                        }
                    }
                }
                // type filter
                if (midlet.rightGroup.isSelected(0))
                {
                    String name = fileName(path);
                    String parent = parentPath(path);
                    boolean hasExt = hasExtension(name);
                    String ext;
                    if (!hasExt)
                    {
                        ext = "";
                    }
                    else
                    {
                        // With a '.', extension gives the suffix: "song.MP3" gives "MP3", which is
                        // lowercased next.
                        ext = extension(name);
                    }
                    String lowerExt = ext.toLowerCase();
                    boolean directory = false;
                    try
                    {
                        if (isDirectory(path))
                        {
                            directory = true;
                        }
                    }
                    catch (Exception ignored) {}
                    int type;
                    // Folders and roots count as type 0, the folder option.
                    if (!directory && !parent.equals(""))
                    {
                        type = typeIndexFor(lowerExt);
                    }
                    else
                    {
                        type = 0;
                    }
                    // Option i of sortGroup is read as fileTypes[i], with 0 for folders.
                    if (!midlet.sortGroup.isSelected(type))
                    {
                        matches = false;
                    }
                }
                if (matches)
                {
                    searchPaths[searchCount] = parentPath(path);
                    searchNames[searchCount] = fileName(path);
                    searchCount++;
                }
            }
            // The walk descends into folders whether or not the folder itself matched.
            if (isDirectory(path))
            {
                String[] names = listEntries(path, showHidden);
                if (names != null)
                {
                    for (int i = 0; i < names.length; i++)
                    {
                        if (path.equals(""))
                        {
                            // Roots are searched by their bare name, without a leading slash.
                            search(names[i]);
                        }
                        else
                        {
                            search(path + "/" + names[i]);
                        }
                    }
                }
            }
        }
        catch (Exception ignored) {}
    }

    /**
     * Renames one object after checking that the source exists and the target does not. In the
     * search view the matching slot of searchNames is updated too, since search entries are
     * rebuilt from the slots and selectedIndex equals the slot index there.
     */
    public final void renameFile(String source, String target)
    {
        try
        {
            if (!FileSystem.exists(source))
            {
                errorMessage = errorMessage + "Can not find object: " + source + "\n";
                return;
            }
            if (FileSystem.exists(target))
            {
                errorMessage = errorMessage + "This object already exists: " + target + "\n";
                return;
            }
            try
            {
                if (!FileSystem.rename(source, target))
                {
                    throw new IOException();
                }
                if (currentPath.equals("search"))
                {
                    searchNames[selectedIndex] = fileName(target);
                }
            }
            catch (IOException e)
            {
                errorMessage = errorMessage + "Error while renaming " + source + " to " + target + "\n";
            }
        }
        catch (Exception e)
        {
            errorMessage = errorMessage + "Error while renaming " + source + " to " + target + "\n";
        }
    }

    /**
     * Sets or clears write permission through a JSR 75 FileConnection, on the children first when
     * recursive, hidden ones included; each failure adds one line.
     */
    public final void changeWritable(String path, boolean writable, boolean recursive)
    {
        busyTitle = "changing ReadOnly attribute...";
        busyPath = path;
        busyDetail = "";
        busyExtra = "";
        busy = true;
        repaint();
        serviceRepaints();
        busy = false;
        try
        {
            if (!FileSystem.exists(path))
            {
                errorMessage = errorMessage + "Can not find object: " + path + "\n";
                return;
            }
            try
            {
                if (recursive && isDirectory(path))
                {
                    String[] names = listEntries(path, true);
                    if (names != null)
                    {
                        for (int i = 0; i < names.length; i++)
                        {
                            changeWritable(path + "/" + names[i], writable, true);
                        }
                    }
                }
                try
                {
                    FileConnection connection = (FileConnection) Connector.open("file:///" + path);
                    connection.setWritable(writable);
                    connection.close();
                }
                catch (Exception e)
                {
                    errorMessage = errorMessage + "Error while setting attributes: " + path + "\n";
                }
            }
            catch (Exception e)
            {
                errorMessage = errorMessage + "Error while setting attributes: " + path + "\n";
            }
        }
        catch (Exception e)
        {
            errorMessage = errorMessage + "Error while setting attributes: " + path + "\n";
        }
    }

    /**
     * Same walk as changeWritable, setting the hidden attribute instead.
     */
    public final void changeHidden(String path, boolean hidden, boolean recursive)
    {
        busyTitle = "changing hidden attribute...";
        busyPath = path;
        busyDetail = "";
        busyExtra = "";
        busy = true;
        repaint();
        serviceRepaints();
        busy = false;
        try
        {
            if (!FileSystem.exists(path))
            {
                errorMessage = errorMessage + "Can not find object: " + path + "\n";
                return;
            }
            try
            {
                if (recursive && isDirectory(path))
                {
                    String[] names = listEntries(path, true);
                    if (names != null)
                    {
                        for (int i = 0; i < names.length; i++)
                        {
                            changeHidden(path + "/" + names[i], hidden, true);
                        }
                    }
                }
                try
                {
                    FileConnection connection = (FileConnection) Connector.open("file:///" + path);
                    connection.setHidden(hidden);
                    connection.close();
                }
                catch (Exception e)
                {
                    errorMessage = errorMessage + "Error while setting attributes: " + path + "\n";
                }
            }
            catch (Exception e)
            {
                errorMessage = errorMessage + "Error while setting attributes: " + path + "\n";
            }
        }
        catch (Exception e)
        {
            errorMessage = errorMessage + "Error while setting attributes: " + path + "\n";
        }
    }

    /**
     * Moves a file directly, or a folder by creating the target, moving each child recursively and
     * deleting the source folder afterwards. Moving into itself, a missing source and an existing
     * target are refused; each failure adds a line.
     */
    public final void moveFile(String source, String target)
    {
        busyTitle = "moving...";
        busyPath = source;
        busyDetail = "to";
        busyExtra = target;
        busy = true;
        repaint();
        serviceRepaints();
        busy = false;
        try
        {
            // a directory can not be moved into itself
            if (target.equals(source) || target.startsWith(source + "/"))
            {
                errorMessage = errorMessage + "Can not move: " + source + "\n";
                return;
            }
            if (!FileSystem.exists(source))
            {
                errorMessage = errorMessage + "Can not find object: " + source + "\n";
                return;
            }
            if (FileSystem.exists(target))
            {
                errorMessage = errorMessage + "This object already exists: " + target + "\n";
                return;
            }
            try
            {
                if (isDirectory(source))
                {
                    createDirectory(target);
                    String[] names = listEntries(source, true);
                    if (names != null)
                    {
                        for (int i = 0; i < names.length; i++)
                        {
                            moveFile(source + "/" + names[i], target + "/" + names[i]);
                        }
                    }
                    if (!FileSystem.delete(source))
                    {
                        throw new IOException();
                    }
                }
                else if (!FileSystem.move(source, target))
                {
                    throw new IOException();
                }
            }
            catch (IOException e)
            {
                errorMessage = errorMessage + "Error while moving " + source + " to " + target + "\n";
            }
        }
        catch (Exception e)
        {
            errorMessage = errorMessage + "Error while moving " + source + " to " + target + "\n";
        }
    }

    /**
     * Refuses an existing path; copyFile and moveFile also use it to create folder targets.
     */
    public final void createDirectory(String path)
    {
        try
        {
            if (FileSystem.exists(path))
            {
                errorMessage = errorMessage + "This object already exists: " + path + "\n";
                return;
            }
            try
            {
                if (!FileSystem.createDirectory(path))
                {
                    throw new IOException();
                }
            }
            catch (IOException e)
            {
                errorMessage = errorMessage + "Error while creating " + path + "\n";
            }
        }
        catch (Exception e)
        {
            errorMessage = errorMessage + "Error while creating " + path + "\n";
        }
    }

    /**
     * Refuses an existing path, otherwise asks the file system to create the file.
     */
    public final void createFile(String path)
    {
        try
        {
            if (FileSystem.exists(path))
            {
                errorMessage = errorMessage + "This object already exists: " + path + "\n";
                return;
            }
            try
            {
                if (!FileSystem.createFile(path))
                {
                    throw new IOException();
                }
            }
            catch (IOException e)
            {
                errorMessage = errorMessage + "Error while creating " + path + "\n";
            }
        }
        catch (Exception e)
        {
            errorMessage = errorMessage + "Error while creating " + path + "\n";
        }
    }

    // Returns the position of the object in the listing of its parent (-1 when not found)
    public final int findIndex(String path, boolean includeHidden)
    {
        // Position of the name in its parent's listing, or -1 when the parent cannot be listed or
        // the name is absent. The current folder's listing is entries, in their sorted order.
        String name = fileName(path);
        String parent = parentPath(path);
        int index = -1;
        if (parent.equals(currentPath) && entries != null)
        {
            for (int i = 0; i < entries.length; i++)
            {
                if (entries[i].name.equals(name))
                {
                    return i;
                }
            }
            return index;
        }
        String[] names = null;
        try
        {
            // For a root path the parent is "", so the roots themselves are searched.
            names = listEntries(parent, includeHidden);
        }
        catch (Exception ignored) {}
        if (names != null)
        {
            for (int i = 0; i < names.length; i++)
            {
                if (names[i].equals(name))
                {
                    return i;
                }
            }
            return index;
        }
        return index;
    }

    // Formats the date as d.m.yy, or as d.m.yyyy hh:mm:ss when full
    public final String formatDate(long time, boolean full)
    {
        // Calendar.getInstance uses the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        // Day and month are not padded while hours, minutes and seconds are, and MONTH counts from
        // 0, hence the + 1: day 5, Calendar month 2 at 07:04:09 gives "5.3." followed by the year
        // and, in the full form, " 07:04:09".
        String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
        String month = "" + (calendar.get(Calendar.MONTH) + 1);
        String year = "" + calendar.get(Calendar.YEAR);
        String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
        String minute = "" + calendar.get(Calendar.MINUTE);
        String second = "" + calendar.get(Calendar.SECOND);
        while (hour.length() < 2)
        {
            hour = "0" + hour;
        }
        while (minute.length() < 2)
        {
            minute = "0" + minute;
        }
        while (second.length() < 2)
        {
            second = "0" + second;
        }
        if (!full)
        {
            year = year.substring(2, year.length());
        }
        String text = day + "." + month + "." + year;
        if (full)
        {
            text = text + " " + hour + ":" + minute + ":" + second;
        }
        return text;
    }

    /**
     * Builds the properties alert for one of three cases: the highlighted drive, the checked
     * drives in the root list, or files and folders elsewhere. Drive alerts also get a gauge of
     * used space in percent.
     */
    public final void showProperties()
    {
        String text = "";
        if (currentPath.equals(""))
        {
            if (countSelected() == 0)
            {
                // single drive
                String title = entries[selectedIndex].name;
                long free = freeSpace(entries[selectedIndex].name);
                long used = usedSpace(entries[selectedIndex].name);
                long total = free + used;
                text = text + "Total space: " + formatSize(total, true) + "\n";
                text = text + "Used space: " + formatSize(used, true) + "\n";
                text = text + "Free space: " + formatSize(free, true) + "\n";
                midlet.alertTitle = title;
                midlet.alertMessage = text;
                midlet.showScreen("upozornenie");
                // A drive reporting 0 in total would divide by zero, so total becomes 1; used 300
                // and free 700 give a gauge value of 30.
                if (total == 0L)
                {
                    total = 1L;
                }
                midlet.progressGauge = new Gauge("", false, 100, (int) (used * 100L / total));
                midlet.form.append(midlet.progressGauge);
                return;
            }
            // selected drives
            String title = "Properties";
            long free = 0L;
            long used = 0L;
            for (int i = 0; i < entryCount; i++)
            {
                if (entries[i].checked)
                {
                    free += freeSpace(entries[i].name);
                    used += usedSpace(entries[i].name);
                }
            }
            long total = free + used;
            text = text + "Total space: " + formatSize(total, true) + "\n";
            text = text + "Used space: " + formatSize(used, true) + "\n";
            text = text + "Free space: " + formatSize(free, true) + "\n";
            midlet.alertTitle = title;
            midlet.alertMessage = text;
            midlet.showScreen("upozornenie");
            if (total == 0L)
            {
                total = 1L;
            }
            midlet.progressGauge = new Gauge("", false, 100, (int) (used * 100L / total));
            midlet.form.append(midlet.progressGauge);
            return;
        }
        String title;
        String message;
        if (countSelected() != 0)
        {
            // selected files and folders
            title = "Properties";
            // Folder sizes come from directorySize and count both in the total and in the folder
            // sum.
            long totalSize = 0L;
            long fileSize = 0L;
            long folderSize = 0L;
            int objects = 0;
            int files = 0;
            int folders = 0;
            for (int i = 0; i < entryCount; i++)
            {
                if (entries[i].checked)
                {
                    String path = entries[i].directory + "/" + entries[i].name;
                    objects++;
                    totalSize += sizeOf(path);
                    if (isDirectory(path))
                    {
                        folders++;
                        folderSize += sizeOf(path);
                    }
                    else
                    {
                        files++;
                        fileSize += sizeOf(path);
                    }
                }
            }
            text = text + "Selected objects: " + objects + "\n";
            text = text + "Total size: " + formatSize(totalSize, true) + "\n\n";
            text = text + "Selected folders: " + folders + "\n";
            text = text + "Total size: " + formatSize(folderSize, true) + "\n\n";
            text = text + "Selected files: " + files + "\n";
            message = text + "Total size: " + formatSize(fileSize, true) + "\n\n";
        }
        else
        {
            // single file or folder
            String path = entries[selectedIndex].directory + "/" + entries[selectedIndex].name;
            title = entries[selectedIndex].name;
            fillType(selectedIndex);
            text = text + "type: " + entries[selectedIndex].typeText + "\n\n";
            text = text + "size: " + formatSize(sizeOf(path), true) + "\n";
            text = text + "location: " + entries[selectedIndex].directory + "\n";
            text = text + "last change: " + lastModifiedText(path, true) + "\n";
            text = text + "hidden: " + hiddenText(path) + "\n";
            message = text + "read only: " + readOnlyText(path) + "\n";
        }
        midlet.alertTitle = title;
        midlet.alertMessage = message;
        midlet.showScreen("upozornenie");
    }

    /**
     * Fills typeText once: "drive" for roots, the type description when extension is "", otherwise
     * extension, '-' and the description.
     */
    public final void fillType(int index)
    {
        if (entries[index].typeText.equals(""))
        {
            if (entries[index].directory.equals(""))
            {
                entries[index].typeText = "drive";
                return;
            }
            if (entries[index].extension.equals(""))
            {
                entries[index].typeText = fileTypes[entries[index].iconIndex].description;
                return;
            }
            entries[index].typeText = entries[index].extension + "-" + fileTypes[entries[index].iconIndex].description;
        }
    }

    /**
     * lastModified -1 means not fetched yet, and roots get 0. A failed read leaves it at -1 and
     * sets dateLong to "-", so the long date shows "-".
     */
    public final void fillLastModified(int index)
    {
        if (entries[index].lastModified == -1L)
        {
            if (entries[index].directory.equals(""))
            {
                entries[index].lastModified = 0L;
                return;
            }
            try
            {
                entries[index].lastModified = FileSystem.lastModified(entries[index].directory + "/" + entries[index].name);
                if (entries[index].lastModified == -1L)
                {
                    throw new Exception();
                }
            }
            catch (Exception e)
            {
                entries[index].dateLong = "-";
            }
        }
    }

    /**
     * dateLong holds the full date text for the bottom bar.
     */
    public final void fillDateLong(int index)
    {
        if (entries[index].dateLong.equals(""))
        {
            if (entries[index].directory.equals(""))
            {
                entries[index].dateLong = "-";
                return;
            }
            fillLastModified(index);
            if (!entries[index].dateLong.equals("-"))
            {
                entries[index].dateLong = formatDate(entries[index].lastModified, true);
            }
        }
    }

    /**
     * dateShort holds the short date text drawn on each row; "-" for roots.
     */
    public final void fillDateShort(int index)
    {
        if (entries[index].dateShort.equals(""))
        {
            if (entries[index].directory.equals(""))
            {
                entries[index].dateShort = "-";
                return;
            }
            fillLastModified(index);
            entries[index].dateShort = formatDate(entries[index].lastModified, false);
        }
    }

    /**
     * size -1 means not fetched yet; a root's size is its capacity, free plus used.
     */
    public final void fillSize(int index)
    {
        if (entries[index].size == -1L)
        {
            if (entries[index].directory.equals(""))
            {
                entries[index].size = freeSpace(entries[index].name) + usedSpace(entries[index].name);
                return;
            }
            entries[index].size = sizeOf(entries[index].directory + "/" + entries[index].name);
        }
    }

    /**
     * Roots show the used size and the capacity joined by '/'; other entries show their full size.
     */
    public final void fillInfoLong(int index)
    {
        if (entries[index].infoLong.equals(""))
        {
            fillSize(index);
            if (entries[index].directory.equals(""))
            {
                entries[index].infoLong = formatSize(usedSpace(entries[index].name), true) + "/"
                                         + formatSize(entries[index].size, true);
                return;
            }
            entries[index].infoLong = formatSize(entries[index].size, true);
        }
    }

    /**
     * Roots show their capacity; other entries their size, both in whole KB without a unit.
     */
    public final void fillInfoShort(int index)
    {
        if (entries[index].infoShort.equals(""))
        {
            fillSize(index);
            if (entries[index].directory.equals(""))
            {
                entries[index].infoShort = formatSize(freeSpace(entries[index].name) + usedSpace(entries[index].name), false);
                return;
            }
            entries[index].infoShort = formatSize(entries[index].size, false);
        }
    }

    /**
     * "YES" when the path cannot be written, "NO" when it can, and "-" when the query throws.
     */
    public final String readOnlyText(String path)
    {
        String text = "-";
        try
        {
            if (FileSystem.canWrite(path))
            {
                text = "NO";
            }
            else
            {
                text = "YES";
            }
        }
        catch (Exception ignored) {}
        return text;
    }

    /**
     * Same three results for the hidden attribute.
     */
    public final String hiddenText(String path)
    {
        String text = "-";
        try
        {
            if (FileSystem.isHidden(path))
            {
                text = "YES";
            }
            else
            {
                text = "NO";
            }
        }
        catch (Exception ignored) {}
        return text;
    }

    /**
     * A negative time or a failed query gives "-".
     */
    public final String lastModifiedText(String path, boolean full)
    {
        String text = "-";
        try
        {
            long time = FileSystem.lastModified(path);
            if (time > -1L)
            {
                text = formatDate(time, full);
            }
        }
        catch (Exception ignored) {}
        return text;
    }

    // Roots and short paths are treated as directories
    public final boolean isDirectory(String path)
    {
        // Paths of three characters or fewer, such as a bare root name, count as folders without
        // asking the file system; a failed query counts as a file.
        boolean directory = false;
        if (!path.equals("") && path.length() > 3)
        {
            try
            {
                if (FileSystem.isDirectory(path))
                {
                    directory = true;
                }
            }
            catch (Exception ignored) {}
        }
        else
        {
            directory = true;
        }
        return directory;
    }

    /**
     * Folders are measured with directorySize and files with fileSize.
     */
    public final long sizeOf(String path)
    {
        long size;
        if (isDirectory(path))
        {
            size = FileSystem.directorySize(path);
        }
        else
        {
            size = FileSystem.fileSize(path);
        }
        return size;
    }

    public final long freeSpace(String root)
    {
        return FileSystem.availableSize(root);
    }

    public final long usedSpace(String root)
    {
        return FileSystem.usedSize(root);
    }

    // Formats the size in KB (with decimals when full)
    public final String formatSize(long size, boolean full)
    {
        String text;
        if (full)
        {
            if (size <= -1L)
            {
                text = "-";
            }
            else
            {
                // Full form: size / 1024 rounded to two decimals through the DecimalMath helpers,
                // followed by " KB". A negative size shows "-".
                String kb = DecimalMath.format(DecimalMath.round(DecimalMath.divide("" + size, "1024"), 2));
                text = kb + " KB";
            }
        }
        else if (size <= -1L)
        {
            text = "-";
        }
        else
        {
            // The short form rounds down to whole KB: 1536 bytes give "1".
            long kb = size / 1024L;
            text = "" + kb;
        }
        return text;
    }
}
