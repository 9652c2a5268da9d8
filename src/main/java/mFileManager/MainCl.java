/*
 * Runs a file manager as a MIDlet, with a canvas for browsing and a set of LCDUI forms for the
 * dialogs around it. showScreen builds one form or list by screen name, stores its widgets and
 * commands in shared fields, and records that name in screenName last. commandAction, called by
 * the platform, matches the pressed command by identity against those fields for the current
 * screen name, fills the canvas's busy fields and returns to the canvas when a dialog is
 * confirmed. It then starts a worker thread for every command. applyCommand carries out the
 * confirmed file, favourite, search or settings action, clears the busy flag and opens an error
 * form when the canvas reports an error message.
 */
package mFileManager;

import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.DelayedCommand;
import unnamed.DisplayCanvas;
import unnamed.Favourite;

/**
 * The MIDlet is the command listener of every form and list it builds, so commandAction receives
 * the commands of all dialogs.
 */
public class MainCl extends MIDlet implements CommandListener {
  
/**
 * browser is the canvas created in startApp and is the screen each dialog returns to.
 */
public Display display; public DisplayCanvas browser;
/**
 * Recreated by each showScreen call, so the same field means OK on one form and Next on another;
 * commandAction compares by reference, so only commands of the form built last can match.
 */
public Command primaryCommand, secondaryCommand, tertiaryCommand, quaternaryCommand;
public Form form;
/**
 * Read by applyCommand after the user confirms; they hold whatever the last built form put there.
 */
public TextField nameField, pathField, minSizeField, maxSizeField;
/**
 * Reused across forms with different content: sortGroup holds the file types on the search form
 * but the sort keys on the settings form, and attributeGroup holds Yes/No on the attribute forms
 * but two checkboxes on settings.
 */
public ChoiceGroup attributeGroup, optionsGroup, rightGroup, sortGroup, descendingGroup;
public DateField fromDateField, toDateField;
/**
 * screenName is assigned only at the end of showScreen and picks which branch of commandAction and
 * applyCommand runs.
 */
public String screenName; public List fileTypeList;
/**
 * alertTitle and alertMessage must be set before showScreen("upozornenie"), which reads them to
 * build the message form.
 */
public String alertTitle, alertMessage; public Gauge progressGauge;
/**
 * Both are replaced on every command; nothing here waits for an earlier thread, and each thread
 * keeps its own worker object.
 */
public DelayedCommand commandWorker; public Thread workerThread;

/**
 * viewStart and viewEnd are the substring bounds of the page of fileContent on show; atViewStart
 * and atViewEnd decide whether showScreen adds Previous and Next; pageSize is the page length in
 * characters.
 */
public int viewStart, viewEnd; public boolean atViewStart, atViewEnd; public int pageSize = 1024; public String fileContent;

  /**
   * startApp can run again after pauseApp, and each run builds a fresh canvas and reloads its
   * entries before showing it.
   */
  public final void startApp() {
    display = Display.getDisplay(this);
    browser = new DisplayCanvas(this, display);
    browser.setScreen("subory");
    browser.reloadEntries();
    display.setCurrent(browser);
    }

  public final void pauseApp() { }

  /**
   * Whatever the unconditional flag says, the MIDlet ends through exitApp.
   */
  public final void destroyApp(boolean unconditional) {
    exitApp();
    }

  public final void exitApp() {
    notifyDestroyed();
    }

  /**
   * Dispatches on screenName, the form last built by showScreen, not on the displayable passed in.
   * A confirming command fills the busy fields of the canvas and shows it; Back-type commands just
   * show the canvas; paging and select-all commands change the current screen in place.
   */
  public final void commandAction(Command command, Displayable displayable) {
    if (screenName.equals("subor")) {
      if (command == secondaryCommand) { display.setCurrent(browser); }
      // page backwards / forwards through the file text, one page at a time
      if (command == tertiaryCommand) {
        atViewStart = false; atViewEnd = false;
        // Worked example with 3000 characters: from viewStart 1024, Previous gives 0, so
        // atViewStart is set and the page is 0 to 1024; from 2048 it gives 1024 to 2048 with both
        // flags false.
        viewStart = viewStart - pageSize;
        // Keeps viewStart at or below the last character, so substring never starts past the end;
        // the floor at 0 comes after it, so empty text gives 0.
        if (viewStart >= fileContent.length() - 1) { viewStart = fileContent.length() - 1; atViewEnd = true; }
        if (viewStart <= 0) { viewStart = 0; atViewStart = true; }
        // The page is at most pageSize long and is cut at the end of the text.
        viewEnd = viewStart + pageSize;
        if (viewEnd >= fileContent.length()) { viewEnd = fileContent.length(); atViewEnd = true; }
        if (viewEnd <= 0) { viewEnd = 0; }
        // showScreen rebuilds the form with Previous and Next chosen by the flags but with no
        // text, so the page must be appended after the rebuild to appear on the new form.
        showScreen("subor");
        form.append(fileContent.substring(viewStart, viewEnd));
        }
      if (command == quaternaryCommand) {
        atViewStart = false; atViewEnd = false;
        // Next with 3000 characters: from 1024, viewStart goes to 2048 and viewEnd to 3072, which
        // is cut to 3000 and sets atViewEnd, so the rebuilt form has no Next command.
        viewStart = viewStart + pageSize;
        if (viewStart <= 0) { viewStart = 0; atViewStart = true; }
        if (viewStart >= fileContent.length() - 1) { viewStart = fileContent.length() - 1; atViewEnd = true; }
        viewEnd = viewStart + pageSize;
        if (viewEnd >= fileContent.length()) { viewEnd = fileContent.length(); atViewEnd = true; }
        if (viewEnd <= 0) { viewEnd = 0; }
        showScreen("subor");
        form.append(fileContent.substring(viewStart, viewEnd));
        }
      }
    if (screenName.equals("upozornenie")) {
      if (command == primaryCommand) { display.setCurrent(browser); }
      }
    if ((screenName.equals("vybrat_typy")) ||
     (screenName.equals("odobrat_typy"))) {
      // The busy fields are filled before the canvas is shown again, so the canvas already has
      // them while the worker marks entries.
      if (command == primaryCommand) {
        browser.busyTitle = "selecting";
        browser.busyPath = ""; browser.busyDetail = ""; browser.busyExtra = "";
        browser.busy = true;
        display.setCurrent(browser); }
      if (command == secondaryCommand) { display.setCurrent(browser); }
      // Select all builds one true flag per list item and sets them in a single call; Deselect all
      // below does the same with false.
      if (command == tertiaryCommand) {
        boolean[] array = new boolean[fileTypeList.size()];
        for (int d = 0; d < fileTypeList.size(); d++) {
          array[d] = true;
          }
        fileTypeList.setSelectedFlags(array);
        }
      if (command == quaternaryCommand) {
        boolean[] array = new boolean[fileTypeList.size()];
        for (int d = 0; d < fileTypeList.size(); d++) {
          array[d] = false;
          }
        fileTypeList.setSelectedFlags(array);
        }
      }
    if (screenName.equals("vytvoritPriecinok")) {
      if (command == primaryCommand) {
        browser.busyTitle = "creating directory...";
        // The path given to the canvas is the current folder plus the typed name, the same string
        // applyCommand creates.
        browser.busyPath = browser.currentPath + "/" + nameField.getString();
        browser.busyDetail = ""; browser.busyExtra = "";
        browser.busy = true;
        display.setCurrent(browser); }
      if (command == secondaryCommand) { display.setCurrent(browser); }
      }
    if (screenName.equals("vytvoritSubor")) {
      if (command == primaryCommand) {
        browser.busyTitle = "creating file...";
        browser.busyPath = browser.currentPath + "/" + nameField.getString();
        browser.busyDetail = ""; browser.busyExtra = "";
        browser.busy = true;
        display.setCurrent(browser); }
      if (command == secondaryCommand) { display.setCurrent(browser); }
      }
    if (screenName.equals("premenovat")) {
      if (command == primaryCommand) {
        browser.busyTitle = "renaming...";
        // The selected entry's own directory is the parent used for both the old and the new path.
        browser.busyPath = browser.entries[browser.selectedIndex].directory + "/" + browser.entries[browser.selectedIndex].name;
        browser.busyDetail = "to"; browser.busyExtra = browser.entries[browser.selectedIndex].directory + "/" + nameField.getString();
        browser.busy = true;
        display.setCurrent(browser); }
      if (command == secondaryCommand) { display.setCurrent(browser); }
      }
    if (screenName.equals("change_hidden")) {
      if (command == primaryCommand) {
        browser.busyTitle = "changing attributes...";
        browser.busyPath = ""; browser.busyDetail = ""; browser.busyExtra = "";
        browser.busy = true;
        display.setCurrent(browser); }
      if (command == secondaryCommand) { display.setCurrent(browser); }
      }
    if (screenName.equals("change_read_only")) {
      if (command == primaryCommand) {
        browser.busyTitle = "changing attributes...";
        browser.busyPath = ""; browser.busyDetail = ""; browser.busyExtra = "";
        browser.busy = true;
        display.setCurrent(browser); }
      if (command == secondaryCommand) { display.setCurrent(browser); }
      }
    if (screenName.equals("favPridat")) {
      if (command == primaryCommand) {
        browser.busyTitle = "creating...";
        browser.busyPath = ""; browser.busyDetail = ""; browser.busyExtra = "";
        browser.busy = true;
        display.setCurrent(browser); }
      if (command == secondaryCommand) { display.setCurrent(browser); }
      }
    if (screenName.equals("favUpravit")) {
      if (command == primaryCommand) {
        browser.busyTitle = "saving...";
        browser.busyPath = ""; browser.busyDetail = ""; browser.busyExtra = "";
        browser.busy = true;
        display.setCurrent(browser); }
      if (command == secondaryCommand) { display.setCurrent(browser); }
      }
    if (screenName.equals("favVymazat")) {
      if (command == primaryCommand) {
        browser.busyTitle = "deleting...";
        browser.busyPath = ""; browser.busyDetail = ""; browser.busyExtra = "";
        browser.busy = true;
        display.setCurrent(browser); }
      if (command == secondaryCommand) { display.setCurrent(browser); }
      }
    if (screenName.equals("vymazat")) {
      if (command == primaryCommand) {
        browser.busyTitle = "deleting...";
        browser.busyPath = ""; browser.busyDetail = ""; browser.busyExtra = "";
        browser.busy = true;
        display.setCurrent(browser); }
      if (command == secondaryCommand) { display.setCurrent(browser); }
      }
    if (screenName.equals("search")) {
      if (command == primaryCommand) {
        browser.busyTitle = "searching...";
        browser.busyPath = ""; browser.busyDetail = ""; browser.busyExtra = "";
        browser.busy = true;
        display.setCurrent(browser); }
      if (command == secondaryCommand) { display.setCurrent(browser); }
      // On the search form sortGroup holds the file type checkboxes, so Select all here marks
      // every type.
      if (command == tertiaryCommand) {
        boolean[] array = new boolean[sortGroup.size()];
        for (int d = 0; d < sortGroup.size(); d++) {
          array[d] = true;
          }
        sortGroup.setSelectedFlags(array);
        }
      if (command == quaternaryCommand) {
        boolean[] array = new boolean[sortGroup.size()];
        for (int d = 0; d < sortGroup.size(); d++) {
          array[d] = false;
          }
        sortGroup.setSelectedFlags(array);
        }
      }
    if (screenName.equals("settings")) {
      if (command == primaryCommand) {
        browser.busyTitle = "saving settings...";
        browser.busyPath = ""; browser.busyDetail = ""; browser.busyExtra = "";
        browser.busy = true;
        display.setCurrent(browser); }
      if (command == secondaryCommand) { display.setCurrent(browser); }
      }
    // the actual work is done on a separate thread, see applyCommand
    commandWorker = new DelayedCommand(this, command, displayable);
    workerThread = new Thread(commandWorker);
    workerThread.start();
    }

  /**
   * Runs the confirmed action of the current screen and then restores the canvas. errorMessage is
   * cleared first so that only errors from this run lead to the error form. Every branch needs
   * command to be primaryCommand, which is the form's OK, Yes or Save.
   */
  public final void applyCommand(Command command, Displayable displayable) {
    browser.errorMessage = "";
    if (((screenName.equals("vybrat_typy")) ||
     (screenName.equals("odobrat_typy"))) &&
     (command == primaryCommand)) {
      // List index t lines up with fileTypes[t], because showScreen appends the types in array
      // order. Only the first entryCount entries are visited.
      for (int t = 0; t < browser.fileTypes.length; t++) {
        // Example: with type 2 selected on the select screen, every loaded entry whose iconIndex
        // is 2 gets checked, while entries of unselected types keep their mark.
        if (fileTypeList.isSelected(t)) {
         for (int f = 0; f < browser.entryCount; f++) {
           if ((screenName.equals("vybrat_typy")) &&
           (browser.entries[f].iconIndex == t)) {
             browser.entries[f].checked = true;
            }
           if ((screenName.equals("odobrat_typy")) &&
            (browser.entries[f].iconIndex == t)) {
            browser.entries[f].checked = false;
            }
          }
        }
      }
    }
    if (screenName.equals("vytvoritPriecinok")) {
      if (command == primaryCommand) {
        // The new folder is created under currentPath, and the canvas is reloaded before the
        // lookup so that the new entry can be found.
        browser.createDirectory(browser.currentPath + "/" + nameField.getString());
        browser.reloadEntries();
        // findIndex gets the full path and the showHidden flag; a result below 0 makes the first
        // entry the selection.
        browser.selectedIndex = browser.findIndex(browser.currentPath + "/" + nameField.getString(), browser.showHidden);
        if (browser.selectedIndex < 0) {
          browser.selectedIndex = 0; } } }
    if (screenName.equals("vytvoritSubor")) {
        if (command == primaryCommand) {
          browser.createFile(browser.currentPath + "/" + nameField.getString());
          browser.reloadEntries();
          browser.selectedIndex = browser.findIndex(browser.currentPath + "/" + nameField.getString(), browser.showHidden);
          if (browser.selectedIndex < 0) {
            browser.selectedIndex = 0; } } }
    if (screenName.equals("premenovat")) {
        if (command == primaryCommand) {
          // Both old and new paths use the entry's own directory, so only the last path part
          // changes.
          browser.renameFile(browser.entries[browser.selectedIndex].directory + "/" + browser.entries[browser.selectedIndex].name, browser.entries[browser.selectedIndex].directory + "/" + nameField.getString());
          browser.reloadEntries();
          // The lookup after reload uses currentPath with the new name; when it returns a negative
          // index the first entry is selected.
          browser.selectedIndex = browser.findIndex(browser.currentPath + "/" + nameField.getString(), browser.showHidden);
          if (browser.selectedIndex < 0) {
            browser.selectedIndex = 0; } } }
      if (screenName.equals("favPridat")) {
        if (command == primaryCommand) {
          // Grows the array by one: every old favourite is copied, the new one goes in the last
          // slot, becomes the selection and is saved. Example: 3 favourites become 4 with favIndex
          // 3.
          Favourite[] favorites = new Favourite[browser.favourites.length + 1];
          for (int i = 0; i < browser.favourites.length; i++) { favorites[i] = browser.favourites[i]; }
          favorites[favorites.length - 1] = new Favourite(nameField.getString(), pathField.getString());
          browser.favourites = favorites;
          browser.favIndex = browser.favourites.length - 1;
          browser.saveFavourites(); } }
      if (screenName.equals("favUpravit")) {
        if (command == primaryCommand) {
          // Replaces the entry at favIndex with a new object built from the two fields, so order
          // and count stay the same.
          browser.favourites[browser.favIndex] = new Favourite(nameField.getString(), pathField.getString());
          browser.saveFavourites(); } }
      if (screenName.equals("favVymazat")) {
        if (command == primaryCommand) {
          // Copies every entry except favIndex, keeping their order. Worked example: 4
          // favorites with index 1 removed leave entries 0, 2 and 3 at positions 0 to 2.
          Favourite[] favorites = new Favourite[browser.favourites.length - 1];
          int i = 0;
          for (int i2 = 0; i2 < browser.favIndex; i2++) { favorites[i] = browser.favourites[i2]; i++; }
          for (int i2 = browser.favIndex + 1; i2 < browser.favourites.length; i2++) { favorites[i] = browser.favourites[i2]; i++; }
          browser.favourites = favorites;
          // Clamps favIndex to the new last index: removing index 2 of 3 gives length 2 and
          // favIndex 1; removing the only favourite leaves an empty array and favIndex -1.
          if (browser.favIndex > browser.favourites.length - 1) {
            browser.favIndex = browser.favourites.length - 1; }
          browser.saveFavourites(); } }
    // with marked files the action applies to all of them, otherwise to the selected one
    if (screenName.equals("vymazat")) {
      if (command == primaryCommand) {
        // This loop walks the whole entries array, not only the first entryCount entries.
        if (browser.countSelected() != 0) {
          for (int f = 0; f < browser.entries.length; f++) {
            if (browser.entries[f].checked) {
              browser.deleteRecursive(browser.entries[f].directory + "/" + browser.entries[f].name); } }
        } else {
          browser.deleteRecursive(browser.entries[browser.selectedIndex].directory + "/" + browser.entries[browser.selectedIndex].name); }
        // The reload runs once after all deletes have been done.
        browser.reloadEntries();
        }
      }
    if (screenName.equals("change_hidden")) {
      if (command == primaryCommand) {
        if (browser.countSelected() != 0) {
          for (int f = 0; f < browser.entries.length; f++) {
            if (browser.entries[f].checked) {
              // Hidden takes attributeGroup index 0, the Yes choice; optionsGroup index 0 is the
              // folder contents checkbox and is passed as the last argument.
              browser.changeHidden(browser.entries[f].directory + "/" + browser.entries[f].name, attributeGroup.isSelected(0), optionsGroup.isSelected(0)); } }
        } else {
          browser.changeHidden(browser.entries[browser.selectedIndex].directory + "/" + browser.entries[browser.selectedIndex].name, attributeGroup.isSelected(0), optionsGroup.isSelected(0)); }
        browser.reloadEntries();
        }
      }
    if (screenName.equals("change_read_only")) {
        if (command == primaryCommand) {
          if (browser.countSelected() != 0) {
            for (int f = 0; f < browser.entries.length; f++) {
              if (browser.entries[f].checked) {
                // Index 1 is the No choice of Read only, so choosing No passes true to
                // changeWritable and choosing Yes passes false.
                browser.changeWritable(browser.entries[f].directory + "/" + browser.entries[f].name, attributeGroup.isSelected(1), optionsGroup.isSelected(0)); } }
          } else {
            browser.changeWritable(browser.entries[browser.selectedIndex].directory + "/" + browser.entries[browser.selectedIndex].name, attributeGroup.isSelected(1), optionsGroup.isSelected(0)); }
          browser.reloadEntries();
          }
        }
    if (screenName.equals("search")) {
      if (command == primaryCommand) {
        // Results are collected into fresh 4096-slot arrays. pathBeforeSearch keeps the real
        // folder, because currentPath is then set to the "search" pseudo path for the results view.
        browser.searchCount = 0;
        browser.searchNames = new String[4096]; browser.searchPaths = new String[4096]; 
        browser.pathBeforeSearch = browser.currentPath;
        // search receives the Search in text as its argument.
        browser.search(pathField.getString());
        browser.currentPath = "search";
        browser.reloadEntries();
        } }
    if (screenName.equals("settings")) {
      if (command == primaryCommand) {
        // Index meanings follow the order the items were appended in showScreen. bottomBarMode: 0
        // none, 1 type, 2 date, 3 size. detailMode: 0 none, 1 date, 2 size. sortKey: 0 name, 1
        // type, 2 date, 3 size.
        browser.showHidden = attributeGroup.isSelected(0);
        browser.showExtensions = attributeGroup.isSelected(1);
        browser.bottomBarMode = optionsGroup.getSelectedIndex();
        browser.detailMode = rightGroup.getSelectedIndex();
        browser.sortKey = sortGroup.getSelectedIndex();
        browser.sortDescending = descendingGroup.isSelected(0);
        // All new values are set on the canvas before it saves them and reloads its entries.
        browser.saveSettings();
        browser.reloadEntries(); } }
    // Runs after every branch, also when none matched, so the busy state set in commandAction is
    // cleared here.
    browser.busy = false;
    // Reapplies the canvas's own screen name, not this class's screenName.
    browser.setScreen(browser.screenName);
    // A nonempty message switches to the error form, whose OK leads back to the canvas through
    // commandAction.
    if (!browser.errorMessage.equals("")) {
      alertTitle = "Error";
      alertMessage = browser.errorMessage;
      showScreen("upozornenie"); }
    }

  /**
   * Builds the named dialog, makes it current and records its name last, so screenName still holds
   * the previous screen while the form is built. A name that matches no branch still sets
   * screenName but leaves the display as it was. Each call creates new Command objects in the
   * shared fields.
   */
  public final void showScreen(String name) {
    if (name.equals("subor")) {
      // The viewer form takes the selected entry's name as title and starts empty; callers append
      // the page text. primaryCommand is not set here, so it keeps the previous screen's command.
      form = new Form(browser.entries[browser.selectedIndex].name);
      secondaryCommand = new Command("OK", Command.BACK, 3);
      tertiaryCommand = new Command("Previous", Command.SCREEN, 2);
      quaternaryCommand = new Command("Next", Command.SCREEN, 1);
      form.setCommandListener(this);
      form.addCommand(secondaryCommand);
      if (!atViewStart) { form.addCommand(tertiaryCommand); }
      if (!atViewEnd) { form.addCommand(quaternaryCommand); }
      display.setCurrent(form);
      }
    if ((name.equals("vybrat_typy")) ||
     (name.equals("odobrat_typy"))) {
      // One MULTIPLE item is appended per file type, in array order.
      fileTypeList = new List("File types:", List.MULTIPLE);
      for (int t = 0; t < browser.fileTypes.length; t++) {
        fileTypeList.append(browser.fileTypes[t].extension + "-" + browser.fileTypes[t].description, null);
        }
      primaryCommand = new Command("OK", Command.OK, 1);
      secondaryCommand = new Command("Back", Command.BACK, 2);
      tertiaryCommand = new Command("Select all", Command.SCREEN, 3);
      quaternaryCommand = new Command("Deselect all", Command.SCREEN, 4);
      fileTypeList.addCommand(primaryCommand);
      fileTypeList.addCommand(secondaryCommand);
      fileTypeList.addCommand(tertiaryCommand);
      fileTypeList.addCommand(quaternaryCommand);
      fileTypeList.setCommandListener(this);
      display.setCurrent(fileTypeList);
      }
    if (name.equals("change_hidden")) {
      form = new Form("Change hidden attribute");
      primaryCommand = new Command("OK", Command.OK, 1);
      secondaryCommand = new Command("Back", Command.BACK, 2);
      form.addCommand(primaryCommand);
      form.addCommand(secondaryCommand);
      form.setCommandListener(this);
      // EXCLUSIVE, so exactly one of Yes and No is chosen when the form is confirmed.
      attributeGroup = new ChoiceGroup("Hidden:", ChoiceGroup.EXCLUSIVE);
      attributeGroup.append("Yes", null);
      attributeGroup.append("No", null);
      optionsGroup = new ChoiceGroup("Options:", ChoiceGroup.MULTIPLE);
      optionsGroup.append("Apply for folder contents, too", null);
      form.append(attributeGroup);
      form.append(optionsGroup);
      display.setCurrent(form);
      }
    if (name.equals("change_read_only")) {
      form = new Form("Change read only attribute");
      primaryCommand = new Command("OK", Command.OK, 1);
      secondaryCommand = new Command("Back", Command.BACK, 2);
      form.addCommand(primaryCommand);
      form.addCommand(secondaryCommand);
      form.setCommandListener(this);
      attributeGroup = new ChoiceGroup("Read only:", ChoiceGroup.EXCLUSIVE);
      attributeGroup.append("Yes", null);
      attributeGroup.append("No", null);
      optionsGroup = new ChoiceGroup("Options:", ChoiceGroup.MULTIPLE);
      optionsGroup.append("Apply for folder contents, too", null);
      form.append(attributeGroup);
      form.append(optionsGroup);
      display.setCurrent(form);
      }
    if (name.equals("upozornenie")) {
      form = new Form(alertTitle);
      // The alert's OK is a BACK-type command but is stored in primaryCommand, the field the
      // "upozornenie" branch of commandAction checks.
      primaryCommand = new Command("OK", Command.BACK, 2);
      form.append(alertMessage);
      form.addCommand(primaryCommand);
      form.setCommandListener(this);
      display.setCurrent(form);
      }
    if (name.equals("vytvoritPriecinok")) {
      form = new Form("CreateDirectory");
      primaryCommand = new Command("OK", Command.OK, 1);
      secondaryCommand = new Command("Back", Command.BACK, 2);
      // The text field limits the name to 256 characters.
      nameField = new TextField("Name:", "", 256, TextField.ANY);
      form.addCommand(primaryCommand);
      form.addCommand(secondaryCommand);
      form.setCommandListener(this);
      form.append(nameField);
      form.append("New directory will be created in " + browser.currentPath);
      display.setCurrent(form);
      }
    if (name.equals("vytvoritSubor")) {
      form = new Form("CreateDirectory");
      primaryCommand = new Command("OK", Command.OK, 1);
      secondaryCommand = new Command("Back", Command.BACK, 2);
      nameField = new TextField("Name:", "", 256, TextField.ANY);
      form.addCommand(primaryCommand);
      form.addCommand(secondaryCommand);
      form.setCommandListener(this);
      form.append(nameField);
      form.append("New file will be created in " + browser.currentPath);
      display.setCurrent(form);
      }
    if (name.equals("premenovat")) {
      form = new Form("Rename");
      primaryCommand = new Command("OK", Command.OK, 1);
      secondaryCommand = new Command("Back", Command.BACK, 2);
      // The new name field starts empty; the old name is shown as text above it.
      nameField = new TextField("New name:", "", 256, TextField.ANY);
      form.addCommand(primaryCommand);
      form.addCommand(secondaryCommand);
      form.setCommandListener(this);
      form.append("Old name: " + browser.entries[browser.selectedIndex].name);
      form.append(nameField);
      display.setCurrent(form);
      }
        if (name.equals("favPridat")) {
          form = new Form("Add");
          primaryCommand = new Command("OK", Command.OK, 1);
          secondaryCommand = new Command("Back", Command.BACK, 2);
          nameField = new TextField("Name:", "", 256, TextField.ANY);
          pathField = new TextField("Path:", "", 256, TextField.ANY);
          form.addCommand(primaryCommand);
          form.addCommand(secondaryCommand);
          form.setCommandListener(this);
          form.append(nameField);
          form.append(pathField);
          display.setCurrent(form);
        }
        if (name.equals("favUpravit")) {
          form = new Form("Edit");
          primaryCommand = new Command("OK", Command.OK, 1);
          secondaryCommand = new Command("Back", Command.BACK, 2);
          // Prefilled from the favourite at favIndex, so favIndex must be a valid index when this
          // form is opened.
          nameField = new TextField("Name:", browser.favourites[browser.favIndex].name, 256, TextField.ANY);
          pathField = new TextField("Path:", browser.favourites[browser.favIndex].path, 256, TextField.ANY);
          form.addCommand(primaryCommand);
          form.addCommand(secondaryCommand);
          form.setCommandListener(this);
          form.append(nameField);
          form.append(pathField);
          display.setCurrent(form);
        }
        if (name.equals("favVymazat")) {
          form = new Form("Delete");
          primaryCommand = new Command("Yes", Command.OK, 1);
          secondaryCommand = new Command("No", Command.BACK, 2);
          form.addCommand(primaryCommand);
          form.addCommand(secondaryCommand);
          form.setCommandListener(this);
          // favIndex must point at an existing favourite here too.
          form.append("Delete " + browser.favourites[browser.favIndex].name + "?");
          display.setCurrent(form);
        }
    if (name.equals("vymazat")) {
      form = new Form("Delete");
      primaryCommand = new Command("Yes", Command.OK, 1);
      secondaryCommand = new Command("No", Command.BACK, 2);
      form.addCommand(primaryCommand);
      form.addCommand(secondaryCommand);
      form.setCommandListener(this);
      form.append("Delete?");
      display.setCurrent(form);
      }
    if (name.equals("search")) {
      form = new Form("Search");
      primaryCommand = new Command("OK", Command.OK, 1);
      secondaryCommand = new Command("Back", Command.BACK, 2);
      // Name and path are limited to 128 characters; the size fields below accept up to five
      // digits.
      nameField = new TextField("Name:", "", 128, TextField.ANY);
      pathField = new TextField("Search in:", "", 128, TextField.ANY);
      attributeGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE);
      attributeGroup.append("Last change:", null);
      fromDateField = new DateField("From:", DateField.DATE_TIME);
      toDateField = new DateField("To:", DateField.DATE_TIME);
      // Both dates start at the current time.
      fromDateField.setDate(new Date());
      toDateField.setDate(new Date());
      optionsGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE);
      optionsGroup.append("Size (KB):", null);
      minSizeField = new TextField("Min.:", "", 5, TextField.NUMERIC);
      maxSizeField = new TextField("Max.:", "", 5, TextField.NUMERIC);
      rightGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE);
      rightGroup.append("Type:", null);
      // Here sortGroup holds the file types, not sort keys, and Select all and Deselect all act on
      // it.
      sortGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE);
      for (int t = 0; t < browser.fileTypes.length; t++) {
        sortGroup.append(browser.fileTypes[t].extension + "-" + browser.fileTypes[t].description, null);
        }
      tertiaryCommand = new Command("Select all", Command.SCREEN, 3);
      quaternaryCommand = new Command("Deselect all", Command.SCREEN, 4);
      // Select all and Deselect all are added before OK and Back.
      form.addCommand(tertiaryCommand);
      form.addCommand(quaternaryCommand);
      form.addCommand(primaryCommand);
      form.addCommand(secondaryCommand);
      form.setCommandListener(this);
      form.append(nameField);
      form.append(pathField);
      form.append(attributeGroup);
      form.append(fromDateField);
      form.append(toDateField);
      form.append(optionsGroup);
      form.append(minSizeField);
      form.append(maxSizeField);
      form.append(rightGroup);
      form.append(sortGroup);
      display.setCurrent(form);
      }
    if (name.equals("settings")) {
      form = new Form("Settings");
      attributeGroup = new ChoiceGroup("Settings", ChoiceGroup.MULTIPLE);
      attributeGroup.append("Show hidden files", null);
      attributeGroup.append("Show suffix", null);
      // The checkboxes start from the canvas's current values, so saving without changes keeps
      // them.
      attributeGroup.setSelectedIndex(0, browser.showHidden);
      attributeGroup.setSelectedIndex(1, browser.showExtensions);
      // midp2Supported picks POPUP or EXCLUSIVE lists. Both keep the same item order, so the saved
      // indexes stay valid.
      if (browser.midp2Supported) {
        optionsGroup = new ChoiceGroup("Bottom:", ChoiceGroup.POPUP);
      } else {
        optionsGroup = new ChoiceGroup("Bottom:", ChoiceGroup.EXCLUSIVE);
        }
      optionsGroup.append("none", null);
      optionsGroup.append("type", null);
      optionsGroup.append("date", null);
      optionsGroup.append("size", null);
      // The saved index must lie in 0 to 3 for this group and 0 to 2 for Right, because
      // setSelectedIndex throws IndexOutOfBoundsException otherwise.
      optionsGroup.setSelectedIndex(browser.bottomBarMode, true);
      if (browser.midp2Supported) {
        rightGroup = new ChoiceGroup("Right:", ChoiceGroup.POPUP);
      } else {
        rightGroup = new ChoiceGroup("Right:", ChoiceGroup.EXCLUSIVE);
        }
      rightGroup.append("none", null);
      rightGroup.append("date", null);
      rightGroup.append("size", null);
      rightGroup.setSelectedIndex(browser.detailMode, true);
      if (browser.midp2Supported) {
        sortGroup = new ChoiceGroup("Sort by:", ChoiceGroup.POPUP);
      } else {
        sortGroup = new ChoiceGroup("Sort by:", ChoiceGroup.EXCLUSIVE);
        }
      sortGroup.append("name", null);
      sortGroup.append("type", null);
      sortGroup.append("date", null);
      sortGroup.append("size", null);
      sortGroup.setSelectedIndex(browser.sortKey, true);
      descendingGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE);
      descendingGroup.append("descending", null);
      descendingGroup.setSelectedIndex(0, browser.sortDescending);
      primaryCommand = new Command("Save", Command.OK, 1);
      secondaryCommand = new Command("Back", Command.BACK, 2);
      form.addCommand(primaryCommand);
      form.addCommand(secondaryCommand);
      form.setCommandListener(this);
      form.append(attributeGroup);
      form.append(optionsGroup);
      form.append(rightGroup);
      form.append(sortGroup);
      form.append(descendingGroup);
      display.setCurrent(form);
      }
    // Set only after the form is current; commandAction and applyCommand read it to pick their
    // branch.
    screenName = name;
    }
  }
