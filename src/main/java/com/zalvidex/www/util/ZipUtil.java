/*
 * Extracts every entry of a zip archive below a destination folder, creating folders as needed and
 * copying file contents with FileUtils.copy.
 */
package com.zalvidex.www.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip archives.
 */
public class ZipUtil {

    /** Unpacks every entry of the zip into destDir, keeping its folders. */
    public void unzip(String zipPath, String destDir) throws IOException {
        // The archive is closed even when an entry fails; an IOException stops extraction and
        // leaves the entries already written.
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created for file entries too, since an archive need not list a
                // folder entry before the files in it.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    FileUtils.copy(in, out);
                }
            }
        }
    }
}
