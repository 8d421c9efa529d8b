/*
 * Decides whether a remote dotted version string is newer than the current one. It pads the
 * shorter string with ".0" parts and then compares the parts numerically from left to right.
 */
package com.eltator.rn.update;

public final class VersionNameUtils {

    /**
     * Returns true only when remote is strictly newer. For example, current "1.2" and remote
     * "1.2.1" pad to "1.2.0", and the third part 1 > 0 gives true. Equal versions give false. A
     * non-numeric part reached before any difference is found is caught and also gives false.
     */
    public static boolean compareVersionName(String current, String remote) {
        String[] currentNames = current.split("\\.");
        String[] remoteNames = remote.split("\\.");
        if (currentNames.length < remoteNames.length) {
            StringBuilder sbCurrent = new StringBuilder(current);
            for (int i = 0; i < remoteNames.length - currentNames.length; i++) {
                sbCurrent.append(".0");
            }
            current = sbCurrent.toString();
            currentNames = current.split("\\.");

        }
        if (currentNames.length > remoteNames.length) {
            StringBuilder sbRemote = new StringBuilder(remote);
            for (int i = 0; i < currentNames.length - remoteNames.length; i++) {
                sbRemote.append(".0");
            }
            remote = sbRemote.toString();
            remoteNames = remote.split("\\.");
        }

        // After padding, both arrays have the same length, so indexing currentNames by the remote
        // length stays in range.
        try {
            for (int i = 0; i < remoteNames.length; i++) {
                int currentName = Integer.parseInt(currentNames[i]);
                int remoteName = Integer.parseInt(remoteNames[i]);
                if (remoteName > currentName) {
                    return true;
                } else if (remoteName < currentName){
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }
}
