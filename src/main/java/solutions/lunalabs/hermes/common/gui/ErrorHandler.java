/*
 * Logs exceptions and can also persist them in two ways, each on its own new thread. One uploads
 * the exception to the server through UploadException. The other appends it to a daily local log
 * file and then deletes old log files. handle(Exception) uploads without writing a file, and
 * handleAndSendMail uploads with the mail flag set.
 */
package solutions.lunalabs.hermes.common.gui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.implementation.UploadException;

public class ErrorHandler {
    private final static Logger logger = LoggerFactory.getLogger(ErrorHandler.class);

    public static void handle(Exception e) {
        handle(e, true, false);
    }

    public static void handleAndSendMail(Exception e) {
        logger.warn("Logging error (mail will be sent): {}", e.getLocalizedMessage(), e);
        // The upload runs on a separate thread, so the caller returns immediately.
        new Thread(() -> new UploadException(e, true).asyncWithHandler()).start();
    }

    public static void handle(Exception e, boolean storeToDb, boolean storeToFile) {
        logger.info("Write error to file: {}. Write error to server: {}.", storeToFile, storeToDb);
        logger.warn("Logging error: {}", e.getLocalizedMessage(), e);
        StringBuilder desc = new StringBuilder();
        // Joins the stack frames into text, one frame per line, for the file entry.
        for (int i = 0; i < e.getStackTrace().length; i++) {
            desc.append(e.getStackTrace()[i]).append("\n");
        }
        if (storeToFile) {
            storeToFile(e, desc.toString());
        }
        if (storeToDb) {
            storeToDatabase(e, desc.toString());
        }
    }

    private static void storeToDatabase(Exception e, String description) {
        new Thread(() -> {
            new UploadException(e).asyncWithHandler();
        }).start();
    }

    private static void storeToFile(Exception e, String description) {
        Thread t = new Thread(() -> {
            FileOutputStream fos = null;
            PrintStream ps = null;
            File parent = null;
            try {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                GregorianCalendar g = new GregorianCalendar();
                // The name comes from the current date, and the stream is opened in append mode,
                // so every exception from the same day goes into one file in the working
                // directory.
                File datoteka = new File("LOG_" + df.format(g.getTime()) + ".mff");
                parent = datoteka.getAbsoluteFile().getParentFile();
                fos = new FileOutputStream(datoteka, true);
                ps = new PrintStream(fos);
                ps.println("Izjema izpisana: " + df.format(g.getTime()));
                ps.println();
                ps.println(e);
                ps.println();
                ps.println(description);
                ps.println();
                ps.close();
            } catch (FileNotFoundException ex) {
                ErrorHandler.logger.error(ex.getLocalizedMessage(), ex);
            } finally {
                // Each close has its own catch. A stream that is still null because opening
                // failed, or that was already closed, then cannot stop the thread before pruning.
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
                try {
                    ps.close();
                } catch (Exception ignored) {
                }
            }
            // Deletes every file in the log's directory whose name starts with LOG_ and that was
            // last modified more than 14 days ago. The limit is 14*24*60*60*1000 = 1,209,600,000
            // ms, which still fits in an int.
            try {
                if (parent != null) {
                    File[] files = parent.listFiles();
                    if (files != null && files.length > 0) {
                        for (File f : files) {
                            if (f != null) {
                                if (f.getName().startsWith("LOG_")) {
                                    if (f.lastModified() < System.currentTimeMillis() - (14 * 24 * 60 * 60 * 1000)) {
                                        f.delete();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                logger.error(e2.getLocalizedMessage(), e2);
            }
        });
        t.start();
    }
}
