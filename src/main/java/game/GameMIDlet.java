package game;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.CellTable;
import unnamed.MainCanvas;
import unnamed.SpriteLoader;

/**
 * Main class for the client side game application.
 *
 * This MIDlet class handles the initialization and lifecycle of the
 * application when running in a J2ME MIDP environment.
 */
public class GameMIDlet extends MIDlet {

    /** Main canvas that handles game rendering and input */
    private MainCanvas gameCanvas;

    /** Flag indicating if this is the first start of the application */
    private static boolean firstStart = true;

    /** URL for the upsell offer, if enabled */
    public static String upsellUrl;

    /** Flag indicating if the upsell feature is enabled */
    public static boolean upsellEnabled;

    /** Name displayed for the "More Games" option */
    public static String moreGamesName;

    /** Flag indicating if softkeys are reversed */
    public static boolean softkeyReversed = false;

    /** Name of the splash screen resource */
    public static String splashName;

    /** Game version number */
    public static String version;

    public static String moreGamesLabel;

    public static String getMoreGamesLabel;

    /** Forced locale specified in the application manifest */
    public static String forceLocale;

    /** List of available locales */
    public static java.util.Vector locales = null;

    private static boolean pendingStart;

    /** Flag indicating if cheat features are enabled */
    public static String cheatEnabled;

    /**
     * Called when the application starts.
     *
     * Initializes the game canvas and handles first-time startup configuration
     * by reading application properties from the manifest.
     */
    public final void startApp() {
        if (gameCanvas == null) {
            this.gameCanvas = new MainCanvas(this);
        }
        // The flag is static, so manifest properties are read and the display is set only on the
        // first start. Later startApp calls, such as resuming from pause, only re-notify the
        // existing canvas.
        if (firstStart) {
            firstStart = false;

            // Read Subscription URL from application properties
            String subscriptionUrl = getAppProperty("Subscription-URL");
            if (subscriptionUrl != null && subscriptionUrl.length() < 1)
                subscriptionUrl = null;

            // Read upsell configuration from application properties
            upsellUrl = getAppProperty("Glu-Upsell-Enabled");
            // The "Glu-" prefixed property takes precedence, and the unprefixed one is only a
            // fallback. The same order applies to softkeys and locales.
            if (upsellUrl == null)
                upsellUrl = getAppProperty("Upsell-Enabled");
            System.out.println("url " + upsellUrl);

            // An empty value counts as disabled, just like a missing one.
            if (upsellUrl != null && !upsellUrl.equals("")) {
                upsellEnabled = true;
            }else{
                upsellEnabled = false;
            }
            System.out.println(upsellEnabled);

            moreGamesName = getAppProperty("More-Games-Name");
            if (moreGamesName == null)
                moreGamesName = "MORE GAMES";

            splashName = getAppProperty("Game-Splash");
            if (splashName == null)
                splashName = "Game-Splash";

            cheatEnabled = getAppProperty("Glu-Cheat-Enabled");
            if (cheatEnabled == null)
                cheatEnabled = "false";

            // Read softkey configuration
            String softkeyReverse = getAppProperty("Glu-Softkey-Reverse");
            if (softkeyReverse == null) {
                softkeyReverse = getAppProperty("Softkey-Reverse");
            }
            // Only a case-insensitive "true" enables reversal. The flag is never reset to false
            // here.
            if (softkeyReverse != null && !softkeyReverse.equals("") && CellTable.equalsIgnoreCase(softkeyReverse, "true")) {
                softkeyReversed = true;
            }

            getAppProperty("MIDlet-Name");
            
            version = getAppProperty("MIDlet-Version");
            if (version == null)
                version = "1.0.0";

            // Read localization settings
            forceLocale = getAppProperty("Force-Locale");
            locales = getLocales();

            // getLocales always returns at least one entry, so elementAt(0) is in range. A single
            // listed locale becomes the forced locale only when Force-Locale is absent.
            if (locales.size() == 1 && forceLocale == null) {
                forceLocale = (String) locales.elementAt(0);
                System.out.println("single language provided is " + forceLocale);
            }

            // Set the game canvas as the current display
            Display.getDisplay(this).setCurrent(this.gameCanvas);
        } else {
            this.gameCanvas.showNotify();
        }
    }

    /**
     * Retrieves the list of available locales from application properties.
     *
     * @return Vector containing localization codes (e.g., "en", "fr")
     */
    private java.util.Vector getLocales() {
        java.util.Vector result = new java.util.Vector();
        String locStr;
        locStr = getAppProperty("Glu-Locale");
        if (locStr == null) {
            locStr = getAppProperty("Locale");
        }
        // With no locale property, English is the only locale. The value "multi" expands to the
        // six fixed codes below.
        if (locStr == null) {
            result.addElement("en");
        } else if (locStr.equals("multi")) {
            result.addElement("en");
            result.addElement("fr");
            result.addElement("it");
            result.addElement("de");
            result.addElement("es");
            result.addElement("ptbr");
        } else {
            int idx;
            // Splits on commas and trims each entry; "en, fr,de" gives "en", "fr", "de". A
            // trailing comma adds an empty entry. A comma at index 0 adds an empty entry and ends
            // the loop, so the rest of the list is not read.
            do {
                idx = locStr.indexOf(",");
                String l;
                if (idx < 0) {
                    l = locStr.substring(0);
                } else {
                    l = locStr.substring(0, idx);
                }
                result.addElement(l.trim());
                if (idx > 0) {
                    locStr = locStr.substring(idx + 1);
                }
            } while (idx > 0);
        }
        return result;
    }

    /**
     * Called when the application is paused.
     *
     * Notifies the game canvas that it has been hidden.
     */
    public void pauseApp() {
        // This assumes startApp has already created the canvas.
        this.gameCanvas.hideNotify();
    }

    /**
     * Called when the application is terminated.
     *
     * Releases game resources and updates the canvas state.
     *
     * @param force true if destroy is forced by the application manager
     */
    public void destroyApp(boolean force) {
        SpriteLoader.flush();
        this.gameCanvas.handleSystemEvent(3);
    }
}
