/*
 * Mutable public fields describing one download: source, byte counters, target file, failure and
 * buffer size.
 */
package app.http;

import java.io.File;

public class DownloadInfo {

    public String url;

    public long bytesRead = 0;

    public long totalBytes = 0;

    public File file;

    public Throwable error;

    public int bufferSize = 32;
}
