package app.model;

/**
 * A folder holding videos. Two items are equal when their paths are, which MainActivity's grouping
 * and FolderAdapter's popup lookup rely on.
 */
public class FolderItem {
    public String name;
    public String path;
    public long lastModified;
    public long videoCount;
    public long totalSize;

    @Override
    public boolean equals(Object o) {
        return o instanceof FolderItem && java.util.Objects.equals(path, ((FolderItem) o).path);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(path);
    }
}
