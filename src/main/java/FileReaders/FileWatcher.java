/*
 * Watches a single file by registering its parent directory with a WatchService on a daemon
 * thread. Only create, modify and delete events whose name matches the watched file reach
 * debounceNotify. It reschedules one listener call on a single-thread scheduler, so changes less
 * than debounceMillis apart produce one notification. start and stop share the running flag, and
 * each start builds a fresh thread and scheduler.
 */
package FileReaders;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class FileWatcher {
    private final Path pathToWatch;
    private final FileChangeListener listener;
    private final long debounceMillis;

    /**
     * Volatile so the watcher thread sees stop's write and leaves its loop within one 100 ms poll.
     */
    private volatile boolean running = false;
    private Thread watcherThread;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> debounceFuture;


    public boolean isRunning() { return running; }

    public FileWatcher(Path fileToWatch, FileChangeListener listener, long debounceMillis) {
        this.pathToWatch = fileToWatch;
        this.listener = listener;
        this.debounceMillis = debounceMillis;
    }

    public void start() {
        if (running) return;

        running = true;
        scheduler = Executors.newSingleThreadScheduledExecutor();
        watcherThread = new Thread(() -> {
            try (WatchService watchService = FileSystems.getDefault().newWatchService()) {
                Path parentDir = pathToWatch.getParent();
                // A bare file name has no parent; this exception ends the watcher thread, not the
                // start call.
                if (parentDir == null) {
                    throw new IllegalArgumentException("File must have a parent directory");
                }

                parentDir.register(watchService,
                    StandardWatchEventKinds.ENTRY_MODIFY,
                    StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_DELETE);

                while (running) {
                    WatchKey key;
                    try {
                        // A timed poll rather than a blocking take lets the loop recheck running
                        // at least every 100 ms.
                        key = watchService.poll(100, TimeUnit.MILLISECONDS);
                        if (key == null) continue;
                    } catch (InterruptedException e) {
                        break;
                    }

                    for (WatchEvent<?> event : key.pollEvents()) {
                        Path changed = (Path) event.context();
                        // Event names are relative to the directory, so they are resolved against
                        // it; other files in that directory are ignored.
                        if (changed != null && parentDir.resolve(changed).equals(pathToWatch)) {
                            debounceNotify();
                        }
                    }
                    // Without reset the key stops delivering further events.
                    key.reset();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        watcherThread.setDaemon(true);
        watcherThread.start();
    }

    private void debounceNotify() {
        if (debounceFuture != null && !debounceFuture.isDone()) {
            // cancel(false) drops a notification still waiting but lets one already running
            // finish.
            debounceFuture.cancel(false);
        }
        debounceFuture = scheduler.schedule(() -> {
            listener.onFileChange(pathToWatch);
        }, debounceMillis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        running = false;
        if (watcherThread != null) {
            watcherThread.interrupt();
        }
        if (scheduler != null) {
            // shutdownNow also drops any debounced notification not yet run.
            scheduler.shutdownNow();
        }
    }

    public interface FileChangeListener {
        void onFileChange(Path filePath);
    }
}
