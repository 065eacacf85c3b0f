package com.norvarel.framework.web.offline.model;

import java.io.File;

/**
 * A file of the offline cache with its size, and whether it is selected (only selected files count
 * in the size sums).
 */
public class QKFile {
    public File file;
    public long size;
    public boolean selected;
}
