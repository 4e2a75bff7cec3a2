package solutions.lunalabs.hermes.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class FilesUtil {

    /**
     * Writes the bytes to the file, appending or replacing its content. A failure is logged, not
     * thrown.
     */
    public static void writeToFile(File file, byte[] content, boolean append) {
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content);
        } catch (IOException e) {
            log.error("Could not write to " + file, e);
        }
    }

    /**
     * Writes the text as UTF-8.
     */
    public static void writeToFile(File file, String content, boolean append) {
        writeToFile(file, content.getBytes(StandardCharsets.UTF_8), append);
    }
}
