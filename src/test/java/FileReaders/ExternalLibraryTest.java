/*
 * Tests an external library file through Lib, a subclass that keeps the file's lines and counts
 * outside changes. The tests cover opening, saving to a new path, reloading after an outside
 * write, debounced change reports from the file watcher, the remembered path in preferences, and
 * file filters. Each library is made through lib() so that tearDown can switch off its watcher.
 * history() attaches a preferences node with a unique name, which tearDown removes.
 */
package FileReaders;

import static org.junit.jupiter.api.Assertions.*;

import AppHistory.History;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExternalLibraryTest {
    /** Keeps the file's lines, and counts outside changes instead of prompting. */
    static class Lib extends ExternalHistoryLibrary {
        List<String> lines; // no initializer: the path constructor loads before it would run
        final AtomicInteger changes = new AtomicInteger();

        Lib(String path) { super(path); }

        @Override
        public boolean loadFileContents(String path) {
            // When the file can't be read, lines keeps its last value and false reports the
            // failure.
            String[] data = getFileData(path);
            if (data != null)
                lines = List.of(data);
            return data != null;
        }

        @Override
        public void init() { }

        @Override
        public void clear() { lines = null; }

        @Override
        public boolean saveContents(TextFileWriter writer) {
            // allMatch stops at the first line the writer refuses, so the save fails without
            // writing the rest.
            return lines.stream().allMatch(writer::writeLine);
        }

        @Override
        public void onFileChange(Path filePath) { changes.incrementAndGet(); }
    }

    @TempDir
    Path dir;
    History history;
    final List<Lib> libs = new ArrayList<>();

    /**
     * The path constructor loads the file at once, as the first test shows by reading lines
     * without calling open.
     */
    Lib lib(Path file) {
        Lib lib = new Lib(file.toString());
        libs.add(lib);
        return lib;
    }

    Path file(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text);
    }

    void history(Lib lib) {
        // A random name keeps each test's preferences apart; tearDown removes the node afterwards.
        history = new History("FileReadersTest-" + UUID.randomUUID());
        lib.setHistoryKey("lib");
        lib.setHistory(history);
    }

    @AfterEach
    void tearDown() throws Exception {
        libs.forEach(lib -> lib.setFileWatcherEnabled(false));
        if (history != null)
            history.getUserPref().removeNode();
    }

    @Test
    void opensAndReadsLines() throws Exception {
        Lib lib = lib(file("a.db", "x\ny\n"));
        assertEquals(List.of("x", "y"), lib.lines);
        assertTrue(lib.isLoaded() && lib.isFileWatcherEnabled());
        // CRLF endings and a last line with no newline still give exactly two lines.
        Path b = file("b.db", "z\r\nw");
        lib.open(b.toString());
        assertEquals(List.of("z", "w"), lib.lines);
        assertEquals(b.toString(), lib.getLoadedFilePath());
    }

    @Test
    void savesToAnotherPath() throws Exception {
        Lib lib = lib(file("a.db", "x\n"));
        lib.lines = List.of("x", "y");
        Path b = dir.resolve("b.db");
        assertTrue(lib.save(b.toString()));
        assertEquals(List.of("x", "y"), Files.readAllLines(b));
        assertEquals(b.toString(), lib.getLoadedFilePath());
        assertTrue(lib.isUpToDate());
    }

    @Test
    void updateReloadsAfterOutsideChange() throws Exception {
        Path a = file("a.db", "old\n");
        Lib lib = lib(a);
        Files.writeString(a, "new\n");
        // The modification time is set 5 seconds past the recorded one, so update sees a change
        // even where the write alone would leave the stored time the same.
        Files.setLastModifiedTime(a, FileTime.fromMillis(lib.lastModTime.toMillis() + 5000));
        lib.update();
        assertEquals(List.of("new"), lib.lines);
        assertTrue(lib.isUpToDate());
    }

    @Test
    void watcherReportsABurstOfOutsideChangesOnce() throws Exception {
        Path a = file("a.db", "x\n");
        Lib lib = lib(a);
        lib.save(); // its own write must not be reported
        for (int i = 0; i < 10; i++) { // 100 ms apart, within the 500 ms debounce
            Files.writeString(a, "x" + i + "\n");
            Thread.sleep(100);
        }
        // Waits up to 10 seconds, in 100 ms steps, for the first report before checking that only
        // one arrived.
        for (int i = 0; i < 100 && lib.changes.get() == 0; i++)
            Thread.sleep(100);
        Thread.sleep(1500); // time for a second call to show up
        assertEquals(1, lib.changes.get());
    }

    @Test
    void remembersTheOpenedPath() throws Exception {
        Lib lib = lib(file("a.db", "x\n"));
        history(lib);
        Path b = file("b.db", "y\n");
        lib.open(b.toString());
        assertEquals(b.toString(), history.getUserPref().get("lib", ""));
        assertEquals(b.toString(), lib.getHistoryValue());
        // an open that loads nothing keeps the remembered path, and no history set is no error
        Lib none = lib(dir.resolve("none.db"));
        none.setHistoryKey("lib");
        none.setHistory(history);
        none.open(null);
        assertEquals(b.toString(), history.getUserPref().get("lib", ""));
        none.setHistory(null);
        none.open(b.toString());
        assertTrue(none.isLoaded());
    }

    @Test
    void filterAcceptsExtensionsWrittenWithOrWithoutDot() {
        // Extensions are given with and without a dot; the description shows both as *.ext and
        // both are accepted.
        javax.swing.filechooser.FileNameExtensionFilter filter = LoadedLibrary.generateFilter("database files", ".db", "bak");
        assertEquals("database files (*.db, *.bak)", filter.getDescription());
        assertTrue(filter.accept(new java.io.File("a.db")) && filter.accept(new java.io.File("a.bak")));
    }

    @Test
    void verifyAcceptsLoadedUpToDateLibrary() throws Exception {
        Path a = file("a.db", "x\n");
        Lib lib = lib(a);
        history(lib);
        // verify returns true for a freshly loaded file and stores its path in preferences under
        // the history key.
        assertTrue(lib.verify());
        assertEquals(a.toString(), history.getUserPref().get("lib", ""));
    }
}
