package app.model;

import java.io.Serializable;

/**
 * One video row read from the media store. Travels to the player inside the "video_info" bundle,
 * so it is Serializable. The flags are the strings "true" and "false".
 */
public class VideoItem implements Serializable {
    public long id;
    public String displayName;
    public String title;
    public String dateAdded;
    public String duration;
    public String resolution;
    public long size;
    public String formattedSize;
    public String path;
    public String mimeType;
    /** Whether VideoFileOps holds a record for this video. */
    public String listed;
    /** The stored play position in milliseconds. */
    public long listEntry;
    public String isNew;
}
