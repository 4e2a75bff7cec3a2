package solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

import lombok.Getter;

/**
 * A channel that counts what is read through it and reports the progress of a download.
 */
public class RBCWrapper implements ReadableByteChannel {

    private final ReadableByteChannel channel;
    private final FileDownloader.ProgressListener listener;
    @Getter
    private final double expectedSize;
    @Getter
    private double readSoFar;
    private final long start = System.currentTimeMillis();

    public RBCWrapper(ReadableByteChannel channel, double expectedSize, FileDownloader.ProgressListener listener) {
        this.channel = channel;
        this.expectedSize = expectedSize;
        this.listener = listener;
    }

    @Override
    public int read(ByteBuffer buffer) throws IOException {
        int n = channel.read(buffer);
        if (n > 0) {
            readSoFar += n;
            listener.progress(this, expectedSize > 0 ? readSoFar / expectedSize * 100.0 : -1);
        }
        return n;
    }

    /**
     * Time left at the speed so far; 0 when the size is unknown or nothing was read yet.
     */
    public long getEstimateUntilFinishMs() {
        long elapsed = System.currentTimeMillis() - start;
        if (readSoFar <= 0 || expectedSize <= 0) {
            return 0;
        }
        return (long) (elapsed * (expectedSize - readSoFar) / readSoFar);
    }

    @Override
    public boolean isOpen() {
        return channel.isOpen();
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }
}
