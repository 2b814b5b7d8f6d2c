package FileReaders;

import javax.swing.JOptionPane;

/**
 * This class is used to maintain external file history for external libraries
 */
public abstract class ExternalHistoryLibrary extends ExternalLibrary {
    /**
     * A blank or whitespace-only key clears the key. Other keys are stored trimmed, so " lib "
     * becomes "lib".
     */
    @Override
    public void setHistoryKey(String key) {
        if (key != null)
            key = key.trim();
        if (key != null && key.length() > 0) {
            historyKey = key;
            } else {
            historyKey = "";
        }
    }

    @Override
    public String getHistoryKey() {
        return historyKey;
    }

    public ExternalHistoryLibrary() { super();}

    public ExternalHistoryLibrary(String filepath) {
        super(filepath);
    }


    @Override
    public void open(String filePath) {
        // The superclass returns without loading when the path is null, empty or already loaded
        // and unchanged.
        super.open(filePath);
        if (isLoaded() && haveHistoryKey()) {
            history.getUserPref().put(historyKey, getLoadedFilePath());
        }
    }

    @Override
    public boolean save(String filePath) {
        if (super.save(filePath)) {
            if (haveHistoryKey()) {
                history.getUserPref().put(historyKey, getLoadedFilePath());
            }
            return true;
        }
        return false;
    }

    /**
     * Like the superclass check, this one also needs history to be set.
     */
    private boolean haveHistoryKey() { return history != null && historyKey != null && historyKey.length() > 0; }

    /**
     * Verify the current state of the loaded external library.  This method attempts to handle any needed
     * tasks for the current state of the loaded library.
     *
     * @return true if now in a valid state for the library to be used, false if not.
     */
    public boolean verify() {
        // Records the loaded path only after verification succeeds.
        if (verifyExternalLibrary(this)) {
            if (haveHistoryKey()) {
                history.getUserPref().put(historyKey, getLoadedFilePath());
            }
            return true;
        }
        return false;
    }


    /**
     * Verify the current loaded state of the given Loaded Library
     * This will check the loaded state of the library and then prompt updates for a non-loaded library to
     *   the user if the data is outdated.
     *
     * @param lib The library to verify
     * @return true if the libary is in a valid state.
     */
    static boolean verifyExternalLibrary(ExternalLibrary lib) {
        // Is even loaded?
        if (!lib.isLoaded())
            return lib.saveAs();

        // Is it out of date?
        if (!lib.isUpToDate()) {
            int reply = JOptionPane.showConfirmDialog(null,
                    "The " + lib.getTitle() + " database has been externally modified since it was last loaded.\nReload it now?",
                    "Update database?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

            // No and a closed dialog both fall through and report valid with the stale data. Only
            // Cancel fails.
            switch (reply) {
                case JOptionPane.YES_OPTION: {
                    lib.update();
                    return true;
                }
                case JOptionPane.CANCEL_OPTION: {
                    return false;
                }
            }
        }

        // Has valid file that is loaded and up to date.
        return true;
    }
}
