package app.util;

import java.io.File;
import java.io.IOException;

public final class OwnerFileUtils {

    private OwnerFileUtils() {
    }

    /**
     * A file named fileName inside the directory parentPath. A name that leads outside that
     * directory (for example "../x") is refused with an IOException.
     */
    public static File newOwnerFile(String parentPath, String fileName) throws IOException {
        File parent = new File(parentPath);
        File file = new File(parent, fileName);
        String parentCanonical = parent.getCanonicalPath();
        String fileCanonical = file.getCanonicalPath();
        if (!fileCanonical.startsWith(parentCanonical + File.separator)) {
            throw new IOException("File is outside of " + parentPath + ": " + fileName);
        }
        return file;
    }
}
