import javax.microedition.midlet.MIDlet;

/**
 * Entry point; lifecycle calls are passed on to the single TriviaGameCanvas.
 */
public class cMIDlet extends MIDlet {

    public static TriviaGameCanvas canvas;
    public static cMIDlet midlet;

    public cMIDlet() {
        midlet = this;
        canvas = new TriviaGameCanvas();
    }

    public final void destroyApp(boolean destroyPressed) {
        canvas.requestExit();
        // The application manager is told the MIDlet has finished.
        notifyDestroyed();
    }

    public final void pauseApp() {
        canvas.pause();
    }

    public final void startApp() {
        canvas.resume();
    }
}
