package zipfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import cn.brivovia.library.zip.exception.ZipException;
import zipprogress.UnzipProgress;

/**
 * A zip file on disk that can be checked and extracted, in the caller's thread or in its own,
 * with its progress in {@link #getProgress()}.
 */
public class ZipArchive {

    private final File file;
    private final UnzipProgress progress = new UnzipProgress();
    private boolean runInThread;

    public ZipArchive(String path) {
        file = new File(path);
    }

    public boolean isValidZip() {
        if (!file.isFile()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(file)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isValid() {
        return isValidZip();
    }

    public UnzipProgress getProgress() {
        return progress;
    }

    public void setRunInThread(boolean runInThread) {
        this.runInThread = runInThread;
    }

    /**
     * Extracts every entry under destDir. An entry that would land outside destDir fails the run.
     */
    public void extractAll(final String destDir) throws ZipException {
        if (progress.getState() == UnzipProgress.STATE_BUSY) {
            throw new ZipException("extraction already in progress");
        }
        progress.start(file.length());
        if (!runInThread) {
            extract(destDir);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                extract(destDir);
            }
        }, "ZipArchive").start();
    }

    private void extract(String destDir) {
        try (ZipFile zip = new ZipFile(file)) {
            File root = new File(destDir).getCanonicalFile();
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(root, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath() + File.separator) && !out.equals(root)) {
                    throw new IOException("entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
                progress.addWork(entry.getCompressedSize() > 0 ? entry.getCompressedSize() : 0);
            }
            progress.finish(null);
        } catch (Throwable t) {
            progress.finish(t);
        }
    }
}
