/*
 * Turns a ringtone into a file on disk. download fetches the storage path and names the file from
 * the ringtone's name plus the path's extension: "Soft Chime" with path "a/x.wav" becomes "Soft
 * Chime.wav". save creates parent folders, replaces an existing file and always closes the stream.
 */
package com.cytetra.ringtones.popular_free.request;

import com.cytetra.ringtones.popular_free.Utils;
import com.cytetra.ringtones.popular_free.model.Ringtone;

import java.io.*;
import java.nio.file.*;

public class DownService {
    public static final String urlCountry = URLBuilder.DEFAULT_DOMAIN + "country";
    public static final String urlServerInfo = URLBuilder.DEFAULT_DOMAIN + "settings";

    public static File download(Ringtone ring) throws IOException {
        String path = ring.getPath();
        File file = new File(Utils.downloadFolder(), ring.getName() + path.substring(path.lastIndexOf('.')));
        save(HttpRequest.open(URLBuilder.getInstance().getStorage() + path), file);
        return file;
    }

    public static void save(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (InputStream input = in) {
            Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
