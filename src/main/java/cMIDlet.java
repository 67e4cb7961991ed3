import javax.microedition.midlet.MIDlet;

/**
 * Entry point; lifecycle calls are passed on to the single GameScreen.
 */
public class cMIDlet extends MIDlet {

    public static GameScreen gameScreen;
    public static cMIDlet instance;

    public cMIDlet() {
        instance = this;
        gameScreen = new GameScreen();
    }

    public final void destroyApp(boolean destroyPressed) {
        gameScreen.resetState();
        // The application manager is told the MIDlet has finished.
        notifyDestroyed();
    }

    public final void pauseApp() {
        gameScreen.requestPause();
    }

    public final void startApp() {
        gameScreen.resumeDisplay();
    }
}
