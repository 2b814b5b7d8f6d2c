package FileReaders;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

/**
 * Writes a text file line by line, in the platform charset that ExternalLibrary.getFileData reads.
 * The file is created or emptied when the writer opens it.
 */
public class TextFileWriter {
    private BufferedWriter writer;

    public TextFileWriter(String filePath) {
        try {
            writer = Files.newBufferedWriter(Path.of(filePath), Charset.defaultCharset());
        } catch (IOException | InvalidPathException ex) {
            writer = null;
        }
    }

    /** False when the file could not be opened, after a failed write and after close(). */
    public boolean isOpen() { return writer != null; }

    /**
     * Writes the line followed by the platform line separator.
     *
     * @return true if written, false if the writer is not open or the write failed, which closes it.
     */
    public boolean writeLine(String line) {
        if (writer == null)
            return false;
        try {
            writer.write(line);
            writer.newLine();
            return true;
        } catch (IOException ex) {
            close();
            return false;
        }
    }

    public void close() {
        if (writer == null)
            return;
        try {
            writer.close();
        } catch (IOException ex) {
            // Nothing more can be done with a file that fails to flush or close.
        }
        writer = null;
    }
}
