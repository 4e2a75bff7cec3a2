/*
 * Downloads a bank account PDF report from the server into a local BankAccountReport folder. The
 * folder is resolved first, then a timestamped file name is built, then FileDownloader gets that
 * path together with a URL that ends in the account id.
 */
package solutions.lunalabs.blagajna.infrastructure.pdf;

import java.io.File;
import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.model.employee.BankAccountDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

@Slf4j
public class DownloadPdfBankAccountReport {

    /**
     * This overload uses the account's GUID as the id, so both ba and its GUID must be non-null or
     * the toString call throws.
     */
    public static void download(BankAccountDto ba){
        DownloadPdfBankAccountReport.download(ba.getGuid().toString());
    }

    public static void download(String bankAccountId){
        // The result is used without a null check, so a null path here would throw at the toString
        // call below.
        Path savedPath = FoldersUtil.makeDir(File.separator + "BankAccountReport");

        // The current time is formatted into the name, giving a file named
        // BankAccountReport_<formatted time>.pdf inside the folder.
        File file = new File(
                savedPath.toString()
                        + File.separator
                        + "BankAccountReport_"
                        + DateTimeUtil.formatTimestampForFilename(System.currentTimeMillis())
                        + ".pdf"
        );

        // The id is appended to the URL as it is, without encoding, and progress is only logged.
        new FileDownloader(
                file.getAbsolutePath(),
                AbstractSyncer.getBaseUrl()
                        + "pdf"
                        + "/"
                        + "get_pdf_bank_account_report_export"
                        + "/"
                        + bankAccountId,
                (rbc, progress) -> log.info("Progress: {}", progress)
        );
    }
}
