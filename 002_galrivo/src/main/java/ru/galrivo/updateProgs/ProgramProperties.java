package ru.galrivo.updateProgs;

import java.util.Properties;

/**
 * What the program's options offer to the update check.
 */
public interface ProgramProperties {

    /** Settings of the program (options.dat); UPDATE_URL holds the update server's address. */
    Properties getProgrammProperties();

    /** Folder of the user's files, where a downloaded update is saved. */
    String getUserFolder();
}
