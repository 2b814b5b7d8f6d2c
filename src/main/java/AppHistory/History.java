package AppHistory;

import java.util.prefs.Preferences;

/**
 * Values remembered between runs, such as the last path of a library, kept in a node of the user's
 * preferences.
 */
public class History {
    private final Preferences userPref;

    /**
     * @param nodePath path of the node under Preferences.userRoot(), such as "plasmid/history".
     *                 The node is created when missing.
     */
    public History(String nodePath) {
        userPref = Preferences.userRoot().node(nodePath);
    }

    public Preferences getUserPref() { return userPref; }
}
