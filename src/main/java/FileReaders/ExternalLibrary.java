package FileReaders;

import AppHistory.History;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A library backed by a file on disk. A FileWatcher reports outside changes to the file, and the
 * last path used can be kept in user preferences under historyKey.
 */
public abstract class ExternalLibrary extends LoadedLibrary implements FileWatcher.FileChangeListener {
    protected FileWatcher watcher;


    boolean changed = false;
    String historyKey = "";

    String saveExtension = "";
    String[] openExtensions;
    String defaultSaveName;

    History history;

    public void setChanged(boolean b) {
        if (changed != b) {
            changed = b;
        }
    }

    public void setFileWatcherEnabled(boolean enabled) {
        if (watcher != null && enabled) {
            watcher.start();
        } else if (watcher != null && !enabled)
            watcher.stop();
    }

    public boolean isFileWatcherEnabled() { return watcher != null && watcher.isRunning(); }

    public boolean isChanged() {
        return changed;
    }

    /**
     * The default save name comes from the stored preference only when historyKey is already set,
     * so set the key before the history.
     */
    public void setHistory(History history) {
        this.history = history;
        if (history != null && historyKey != null && historyKey.length() > 0) {
            defaultSaveName = history.getUserPref().get(historyKey, "");
        }
    }

    //region Constructor / initializers
    public ExternalLibrary() { super(); init();}

    public ExternalLibrary(String filepath) {
        super(filepath);
        init();
    }

    /**
     * init() runs here and again from the superclass constructor, so it must tolerate repeated
     * calls. The key is stored as given, without the trimming that setHistoryKey applies.
     */
    public ExternalLibrary(String filepath, String historyKey) {
        super(filepath);
        init();
        this.historyKey = historyKey;
    }
    //endregion

    public String getHistoryValue() {
        if (haveHistoryKey()) { return history.getUserPref().get(historyKey, ""); }
        else { return "";}
    }

    @Override
    public final boolean isExternal() {return true;}

    /**
     * Gets all data stored within the given file name.
     *
     * @param fileName The name of the file to load data from.
     *
     * @return An array of strings, each representing a line of data.
     */
    @Override
    public String[] getFileData(String fileName) {
        var file = new File(fileName);

        if (file.exists() && file.canRead() && file.isFile()) {
            try {
                // Decodes with the platform default charset. Any CRLF makes CRLF the only
                // separator, so "a\r\nb\nc" gives ["a", "b\nc"]. Trailing empty lines are dropped,
                // and an empty file gives one empty string.
                String fileContent = new String(Files.readAllBytes(Paths.get(file.getCanonicalPath())));
                if (fileContent.contains("\r\n"))
                    return fileContent.split("\r\n");
                else
                    return fileContent.split("\n");
            } catch (IOException ex) { return null;}
        }
        // Null for a missing, unreadable or non-regular file, or when reading fails.
        return null;
    }

    @Override
    public void open(String filePath) {
        // Reopening the loaded path, compared ignoring case, does nothing while the file is unchanged.
        if (filePath == null || filePath.length() == 0 || loadedFilePath.equalsIgnoreCase(filePath) && isUpToDate())
            return;
        // Stops the old watcher so it cannot report changes to a file that is no longer loaded.
        if (watcher != null)
            watcher.stop();
        super.open(filePath);
        // Changes are reported once 500 ms pass with no further events.
        watcher = new FileWatcher(Path.of(filePath), this, 500);
        watcher.start();

        if (haveHistoryKey()) {
            history.getUserPref().put(historyKey, getLoadedFilePath());
        }
    }

    public void setHistoryKey(String key) {
        if (key != null)
            key = key.trim();
        if (key != null && key.length() > 0) {
            historyKey = key;
        } else {
            historyKey = "";
        }
    }

    public String getHistoryKey() {
        return historyKey;
    }

    /**
     * Also needs history to be set, since without it the key cannot be stored anywhere.
     */
    private boolean haveHistoryKey() { return history != null && historyKey != null && historyKey.length() > 0; }


    /**
     * Clear all loaded data so a new one may be loaded.
     */
    public abstract void clear();

    public void resetModificationTag() {
        lastModTime = getFileLastModTime();
    }

    public void setOpenExtension(String openExtensions) { setOpenExtensions(new String[] { openExtensions });}
    /**
     * Adds a leading dot to entries in place, so the caller's array changes: {"db"} becomes
     * {".db"}. A null or empty array keeps the previous extensions.
     */
    public void setOpenExtensions(String[] openExtensions) {
        if (openExtensions != null && openExtensions.length > 0) {
            for (int x = 0; x < openExtensions.length; x++)
                if (!openExtensions[x].startsWith("."))
                    openExtensions[x] = "." + openExtensions[x];
            this.openExtensions = openExtensions;
        }
    }

    public void setDefaultSaveName(String filename) { defaultSaveName = filename;}

    public String getDefaultSaveName() { return defaultSaveName; }

    // Sets the save extension.
    public void setSaveExtension(String extension) {
        if (extension == null)
            return;

        extension = extension.trim();
        if (!extension.startsWith("."))
            extension = "." + extension;
        // Rejects an extension that is only a dot, such as "" or " . ".
        if (extension.trim().length() < 2)
            return;
        saveExtension = extension;
    }

    // Verifies proper file extension.
    private File verifySaveFileExtension(File file) {
        // Does it already match?
        if (file.getName().toLowerCase().endsWith(saveExtension))
            return file;

        // Append the save extension.
        return new File(file.getAbsolutePath() + saveExtension);
    }

    /**
     * Prompt the user select a file to open.
     *
     * @return true if a file was opened, false if failed or cancelled by user
     */
    public boolean openFile() {
        JFileChooser dlg = new JFileChooser();
        if (loadedFilePath != null && loadedFilePath.length() > 0)
            dlg.setSelectedFile(new File(loadedFilePath));
        else if (defaultSaveName != null && defaultSaveName.length() > 0)
            dlg.setSelectedFile(new File(defaultSaveName));

        // openExtensions must be set first, because generateFilter reads its first element.
        dlg.setFileFilter(generateFilter("database files", openExtensions));

        // Loads through open, so loadedFilePath, the watcher and the history entry follow the file.
        if (dlg.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            open(dlg.getSelectedFile().getAbsolutePath());
            return isLoaded();
        }
        return false;
    }

    public boolean saveAs() { return saveAs(false); }
    /**
     * Prompt the user to select a file save a file to save to
     * @return true if file successfully saved, false if exception occurs or user canceled save operation
     */
    public boolean saveAs(boolean promptOverwrite) {
        JFileChooser dlg = new JFileChooser();
        if(loadedFilePath != null && loadedFilePath.length() > 0)
            dlg.setSelectedFile(new File(loadedFilePath));
        else if (defaultSaveName != null && defaultSaveName.length() > 0)
            dlg.setSelectedFile(new File(defaultSaveName));
        if (saveExtension != null && saveExtension.length() > 0)
            dlg.setFileFilter(generateFilter(title, saveExtension));

        if (dlg.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {

            // Verify save path.
            var file = verifySaveFileExtension(dlg.getSelectedFile());
            // An existing path must be a writable regular file. Overwriting it is confirmed only
            // when promptOverwrite is true, and saveAs() passes false.
            if (file.exists()) {
                if (!file.isFile()) {
                    JOptionPane.showMessageDialog(null, "File save failed.  Path is not a file.", "File save failed", JOptionPane.ERROR_MESSAGE);
                    return false;
                } else if (!file.canWrite()) {
                    JOptionPane.showMessageDialog(null, "File save failed.  File does not have write access.", "File save failed", JOptionPane.ERROR_MESSAGE);
                    return false;
                } else if (promptOverwrite) {
                    int val = JOptionPane.showConfirmDialog(null,
                        "The specified file alread exists.  Overwrite?", "Confirm overwrite.", JOptionPane.YES_NO_OPTION);
                    if (val != JOptionPane.YES_OPTION)
                        return false;
                }
            }
            return save(file.getAbsolutePath());
        }
        return false;
    }

    /**
     * Save the file (calling Save As if necessary).
     */
    public boolean save() {
        if (loadedFilePath == null || loadedFilePath.length() == 0)
            return saveAs();
        return save(loadedFilePath);
    }

    /**
     * Save the file to the specified location.
     * @return true if file successfully saved, false if exception or error occurs or user cancels the request
     */
    public boolean save(String filePath) {
        // Attempt to save the file.
        if (watcher != null)
            watcher.stop();

        // The watcher was stopped above so this write is not reported back as an outside change.
        TextFileWriter writer = new TextFileWriter(filePath);
        if (!writer.isOpen()) {
            JOptionPane.showMessageDialog(null, "File " + filePath + " could not be opened.", "File save failed", JOptionPane.ERROR_MESSAGE);
            // The previous watcher resumes on the previous file.
            if (watcher != null)
                watcher.start();
            return false;
        }

        // Try to save all the contents.
        if (saveContents(writer)) {
            // Closed before the timestamp is read so lastModTime matches the finished file.
            writer.close();
            // A new watcher is needed when the target path differs from the loaded one.
            if (watcher == null || !loadedFilePath.equalsIgnoreCase(filePath)) {
                watcher = new FileWatcher(Path.of(filePath), this, 500);
            }
            // loadedFilePath and lastModTime change only after a successful write.
            loadedFilePath = filePath;
            lastModTime = getFileLastModTime();
            if (haveHistoryKey()) {
                history.getUserPref().put(historyKey, getLoadedFilePath());
            }
            // Started after lastModTime is taken, on a fresh WatchService, so events from this
            // write are not seen.
            watcher.start();
            return true;
        } else {
            writer.close();
            JOptionPane.showMessageDialog(null, "An error occurred while trying to save.", "File save failed", JOptionPane.ERROR_MESSAGE);
        }

        // After a failed write, the previous watcher resumes on the previous file.
        if (watcher != null)
            watcher.start();
        return false;
    }

    /**
     * Prompts the user to reload the database after it was modified externally.
     */
    @Override
    public void onFileChange(Path filePath) {
        // Called on the watcher's scheduler thread after the debounce delay; the prompt and the
        // reload run on the Swing event thread. Only Yes reloads; No and Cancel keep the current
        // data.
        SwingUtilities.invokeLater(() -> {
            if (JOptionPane.showConfirmDialog(null,
                "The " + getTitle() + " database has been externally modified.\nReload it now?",
                "Update database?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
                    update();
        });
    }

    /**
     * Save the contents to the given file writer, if an error occurs the writer will automatically be closed.
     * @param writer the opened text file writer to write contents to
     * @return true if contents was successfully written to the writer, false if not
     */
    public abstract boolean saveContents(TextFileWriter writer);
}
