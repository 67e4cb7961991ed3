/*
 * Plays sounds through player and stream arrays held as statics on TriviaGameCanvas. play puts a
 * request on a one-slot queue. A background thread started by init takes it and calls playSound,
 * which stops the current sound, builds a MIDI player over a slice of one shared byte array, and
 * starts it. release stops the current sound and ends the thread, which then empties and drops the
 * queue; after that, play does nothing.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public final class SoundPlayer implements Runnable {

    private volatile boolean running = false;
    private static TriviaGameCanvas game;
    /**
     * Static, so all instances share it; it is null before construction and after the thread ends.
     */
    private static Vector queue;

    public SoundPlayer(TriviaGameCanvas g) {
        queue = new Vector(5);
        game = g;
    }

    /**
     * Only ids below 16 are played. The data for an id starts after the sizes of all lower ids, so
     * sizes 100, 250 and 80 put id 2 at offset 350 with length 80. IO and media errors are
     * swallowed and true is still returned.
     */
    static final boolean playSound(int id) {
        if (id < 16) {
            try {
                stopSound(TriviaGameCanvas.currentSound);
                synchronized (TriviaGameCanvas.players) {
                    if (id == 400 || id == 200 || id == 500) {
                        TriviaGameCanvas.players[id] = Manager.createPlayer(TriviaGameCanvas.soundStreams[id], "audio/x-wav");
                    } else {
                        int i = 0;
                        for (int j = 0; j < id; j++) {
                            i += TriviaGameCanvas.soundSizes[j];
                        }

                        TriviaGameCanvas.midiStreams[id] = new ByteArrayInputStream(TriviaGameCanvas.midiData, i, TriviaGameCanvas.soundSizes[id]);
                        TriviaGameCanvas.players[id] = Manager.createPlayer(TriviaGameCanvas.midiStreams[id], "audio/midi");
                    }
                    TriviaGameCanvas.currentSound = id;
                    // The player passes through the realized and prefetched states before start.
                    TriviaGameCanvas.players[id].realize();

                    TriviaGameCanvas.players[id].prefetch();
                    TriviaGameCanvas.players[id].start();
                    TriviaGameCanvas.currentSound = id;
                    TriviaGameCanvas.players[id].getDuration();
                }
            } catch (IOException e) {

            } catch (MediaException e) {

            }
        }
        return true;
    }

    /**
     * A request is kept only while the queue is empty, so a second call before the thread takes
     * the first is dropped.
     */
    public static final void play(int id) {
        Vector q = queue;
        if (q == null) {
            return;
        }
        synchronized (q) {
            if (q.size() == 0) {
                q.addElement(new Integer(id));
            }
        }
    }

    /**
     * The queue lock is held while playSound runs, so play blocks until playback has started. Ids
     * of 16 and up are removed without playing.
     */
    public final void run() {
        while (running) {
            synchronized (queue) {
                if (queue.size() == 0) {
                    Thread.yield();
                } else {
                    try {
                        Integer id;
                        if ((id = (Integer) queue.firstElement()) < 16) {
                            boolean success = true;
                            try {
                                success = playSound(id);
                            } catch (IllegalStateException e) {
                            }
                            if (success) {
                                queue.removeElementAt(0);
                            } else {
                                try {
                                    Thread.sleep(50L);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            queue.removeElementAt(0);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            Thread.yield();
        }
        if (queue != null) {
            queue.removeAllElements();
            queue = null;
        }
        game = null;
    }

    /**
     * The running flag keeps a second call from starting another thread.
     */
    public final void init() {
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public final void release() {
        stopSound(TriviaGameCanvas.currentSound);
        running = false;
    }

    public static final void stopSound(int id) {
        // Ids outside 0 to 30 are ignored. Failures such as an empty slot are swallowed, and
        // currentSound becomes -1 only if stop and deallocate succeed.
        if (id <= 30 && id >= 0) {
            try {
                TriviaGameCanvas.players[id].stop();
                TriviaGameCanvas.players[id].deallocate();
                TriviaGameCanvas.currentSound = -1;
                TriviaGameCanvas.players[id].close();
                TriviaGameCanvas.players[id] = null;
            } catch (Exception e) {
            }
        }
    }
}
