package com.weltabex.cloud;

import com.google.api.services.drive.Drive;

/** The signed-in Google Drive client the player lists a Drive folder's subtitles with; null until a Drive screen signs in. */
public class DriveHelper {
    public static Drive driveService;
}
