/*
 * Maps relative paths onto the app's files directory through one shared instance, and saves,
 * checks and deletes files there. A null path counts as absent, and a directory does not count as
 * a file.
 */
package com.velrotor.reader.base.utils.storage;

import com.velrotor.reader.Application;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files the reader keeps, by path relative to the app's files directory.
 */
public class Storage {

    private static final Storage INSTANCE = new Storage();

    public static Storage getInstance() {
        return INSTANCE;
    }

    public File getFile(String path) {
        return new File(Application.getAppContext().getFilesDir(), path);
    }

    public boolean fileExists(String path) {
        return path != null && getFile(path).isFile();
    }

    public void saveStream(InputStream inputStream, String path) throws IOException {
        // copyInputStreamToFile creates any missing parent directories and overwrites an existing
        // file.
        FileUtils.copyInputStreamToFile(inputStream, getFile(path));
    }

    public boolean deleteFile(String path) {
        return getFile(path).delete();
    }
}
