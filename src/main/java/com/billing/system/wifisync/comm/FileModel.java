/*
 * Header sent before a file's bytes, carrying the file's name and its length when constructed.
 */
package com.billing.system.wifisync.comm;

import java.io.File;
import java.io.Serializable;

public class FileModel implements Serializable {

    public String name;
    public File file;
    public long size;

    public FileModel(File file) {
        this.file = file;
        this.name = file.getName();
        this.size = file.length();
    }

}
