package FileReaders;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Holds data read from a file and the path it came from. For external libraries it also holds the
 * file's timestamp at load time.
 */
public abstract class LoadedLibrary {

    //region Properties
    String version = "0.0.0";
    String title = "Data File";

    /** The file path the library is loaded from. */
    protected String loadedFilePath = "";

    boolean loaded = false;
    /**
     * Null until an external load succeeds. isUpToDate compares the file's current time with it.
     */
    public FileTime lastModTime;
    public void setVersion(String version) {
        if (version != null)
            this.version = version;
    }

    public String getVersion() { return version;}
    //endregion

    public abstract boolean isExternal();

    //region Methods dependent on internal/external determination
    /**
     * Load the contents for the specified file into this object.
     *
     * @param filePath The path of the file to load.
     *
     * @return True if contents were loaded successfully, false if not.
     */
    public abstract boolean loadFileContents(String filePath);

    public abstract void init();

    /**
     * Gets all data stored within the given file.
     *
     * @param file The file to load data from.
     *
     * @return An array of strings, each representing a line of data.
     */
    public String[] getFileData(File file) { return getFileData(file.getAbsolutePath()); }

    /**
     * Gets all data stored within the given file name.
     *
     * @param fileName The name of the file to load data from.
     *
     * @return An array of strings, each representing a line of data.
     */
    public abstract String[] getFileData(String fileName);
    //endregion

    public String getTitle() { return title; }
    public void setTitle(String title) {
        if (title != null)
            this.title = title;
    }
    public String getLoadedFilePath() { return loadedFilePath; }
    public void setName(String name) {
        if (name != null) {
            title = name;
        }
    }

    /**
     * Non-null only while the path constructor runs, so init() can see which file is about to be
     * opened.
     */
    protected String fileToLoad = null;
    /**
     * Returns true if a library database was loaded, false otherwise.
     *
     * @return true if library was loaded, false otherwise
     */
    public boolean isLoaded() {
        return loaded;
    }

    public LoadedLibrary () { init(); }

    /**
     * init() and open() run here, before any subclass field initializers. Overrides must not rely
     * on subclass fields having their declared values yet.
     */
    public LoadedLibrary(String filepath) {
        fileToLoad = filepath;
        init();
        open(filepath);
        fileToLoad = null;
    }

    public void open(String filePath) {
        // A failed load clears loaded but keeps the previous loadedFilePath and lastModTime.
        loaded = loadFileContents(filePath);
        if (loaded) {
            loadedFilePath = filePath;
            if (isExternal()) {
                lastModTime = getFileLastModTime();
            }
        }
    }

    public void update () {
        // Reopens only an external library whose file timestamp has changed.
        if (isExternal() && loadedFilePath != null && loadedFilePath.length() > 0) {
            if (!isUpToDate())
                open(loadedFilePath);
        }
    }

    /**
     * Checks whether the loaded data still matches the file it was loaded from.
     * Non-external libraries report their loaded state.
     *
     * @return true if the loaded data is up to date.
     */
    public boolean isUpToDate() {
        if (!isExternal()) {
            return loaded;
        }

        // Is it out of date?
        FileTime modTime = getFileLastModTime();

        // A missing or unreadable file counts as out of date. So does any timestamp change, even
        // to an earlier time.
        return modTime != null && modTime.equals(lastModTime);
    }

    FileTime getFileLastModTime() {
        // Null when no path is loaded, the file does not exist, or its attributes cannot be read.
        if (loadedFilePath == null || loadedFilePath.length() == 0)
            return null;
        File loadedFile = new File(loadedFilePath);
        if (!loadedFile.exists())
            return null;

        // Check it.
        Path filePath;
        BasicFileAttributes attr;
        try {
            filePath = Paths.get(loadedFile.getAbsolutePath());
            attr = Files.readAttributes(filePath, BasicFileAttributes.class);
        } catch (IOException ex) {
            return null;
        }

        return attr.lastModifiedTime();
    }

    //region File chooser extension filter generation
    // Generate a file filter
    static FileNameExtensionFilter generateFilter(String BaseText, String... extensions) {
        // Needs at least one extension. ("database files", ".db", "bak") gives "database files
        // (*.db, *.bak)". The filter gets the extensions without the dot.
        String finalString = BaseText + " (*" + formatExtension(extensions[0]);

        for (int x = 1; x < extensions.length; x++) {
            finalString += ", *" + formatExtension(extensions[x]);
        }

        finalString += ")";

        return new FileNameExtensionFilter(finalString,
            java.util.Arrays.stream(extensions).map(LoadedLibrary::formatExtensionWithoutDot).toArray(String[]::new));
    }

    private static String formatExtension(String ext) {
        if (ext.startsWith("."))
            return ext;
        return "." + ext;
    }

    private static String formatExtensionWithoutDot(String ext) {
        if (!ext.startsWith("."))
            return ext;
        return ext.substring(1);
    }
    //endregion
}
