package io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;

public final class FileStreams {

    private FileStreams() {
    }

    /**
     * A buffered stream that writes the file from its start; a file that cannot be opened is
     * reported as an UncheckedIOException.
     */
    public static BufferedOutputStream getOutputStream(File file) {
        try {
            return new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
    }
}
