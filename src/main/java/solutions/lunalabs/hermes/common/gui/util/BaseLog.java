package solutions.lunalabs.hermes.common.gui.util;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.utils.FilesUtil;

/**
 * Will write logs to files, just the basic things.
 */
@Slf4j
public class BaseLog {

    private static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    private static final String LOG_FILENAME_HERMES = "hermes.log";
    private static final String LOG_FILENAME_UPDATE = "update.log";

    /**
     * This method will delete older log files based on the current timestamp. We keep last 3 days only.
     */
    public static void cleanup() {

        File[] files = FoldersUtil.getAppRunningJar().getParentFile().listFiles();
        log.debug("files retrieved: {}", (Object) files);
        // listFiles returns null when the folder can't be read. There is then nothing to clean.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.getName().endsWith(LOG_FILENAME_HERMES) && !f.getName().endsWith(LOG_FILENAME_UPDATE)) {
                continue;
            }
            // Only names like the ones log writes qualify: a 10-character date, a dash and a
            // 10-character file name make 21.
            if (f.getName().length() != 21) {
                continue;
            }

            try {
                // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. A file goes once its day's midnight is
                // more than 72 hours back.
                long deleteBeforeThisTimestamp = System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000;
                // The 11 characters include the trailing dash. DateFormat.parse(String) ignores
                // text after the date.
                String datePartOfFileName = f.getName().substring(0, 11);
                Date parse = df.parse(datePartOfFileName);
                if (parse.getTime() >= deleteBeforeThisTimestamp) {
                    continue;
                }
                log.info("We will delete this file: {}", f);
                boolean success = f.delete();
                if (success) {
                    log.info("We successfully deleted this file.");
                }

            } catch (Exception e) {
                log.error(e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Logs a message to the console and also store it in a log file.
     * @param message value to be logged
     */
    public static void log(String message) {
        System.out.println(message);

        // The name "<yyyy-MM-dd>-hermes.log" matches what cleanup expects, so these files age out.
        File file = new File(FoldersUtil.getAppRunningJar().getParentFile().getAbsolutePath() + File.separator
                                 + df.format(new Date()) + "-" + LOG_FILENAME_HERMES);

        DateFormat dfTime = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
        FilesUtil.writeToFile(file, dfTime.format(new Date()) + " - " + message + "\n", true);
    }

}
