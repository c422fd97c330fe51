/*
 * Reads and writes one log file, main.huouniongame, in a log folder under AppDirectory.getDir().
 * The public readLog and writeLog calls build the path, pass it to private helpers, and swallow
 * any exception. On failure readLog returns null. An empty message truncates the file, while any
 * other message is appended as given, with no newline added. Reading joins the lines with CRLF and
 * then trims the final separator.
 */
package app.storage.file;

import app.AppDirectory;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileLogStore {

    private final String logDir;
    private final String logFileName = "main.huouniongame";

    /**
     * The Context argument is not used; the directory comes only from AppDirectory.
     */
    public FileLogStore(Context ctx) {
        logDir = AppDirectory.getDir() + File.separator + "log" + File.separator;
    }

    public String readLog() {
        try {
            return readFile(logDir + logFileName, "UTF-8");
        }
        catch (Exception e) {
            // An empty file leaves the builder empty, so the trim throws and this returns null
            // rather than an empty string.
            return null;
        }
    }

    public void writeLog(String msg) {
        try {
            // Empty content overwrites the file, anything else is appended.
            writeFile(logDir + logFileName, msg, !TextUtils.isEmpty(msg));
        }
        catch (Exception e) {
        }

    }

    private boolean writeFile(final String filePath, final String content, final boolean append) {
        return writeFile(toFile(filePath), content, append);
    }

    private String readFile(final String filePath, final String charsetName) {
        return readFile(toFile(filePath), charsetName);
    }

    public static String readFile(File file, String charsetName) {
        if (file == null) return null;
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            // A null or blank charset falls back to the platform default charset.
            if (StringUtils.isSpace(charsetName)) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            }
            else {
                reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(file), charsetName));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets CRLF, including the last, so "a" and "b" become "a\r\nb\r\n"
                // before the two-character trim.
                sb.append(line).append("\r\n");
            }
            // 要去除最后的换行符
            return sb.delete(sb.length() - 2, sb.length()).toString();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            CloseUtils.closeIO(reader);
        }
        return null;
    }

    private File toFile(final String filePath) {
        // A null or whitespace-only path maps to null, which both helpers treat as failure.
        return StringUtils.isSpace(filePath) ? null : new File(filePath);
    }

    private boolean writeFile(File file, String content, boolean append) {
        if (file == null || content == null) return false;
        // createOrExistsFile also creates missing parent folders, so the log directory need not
        // exist beforehand.
        if (!FileUtils.createOrExistsFile(file)) return false;
        BufferedWriter bw = null;
        try {
            // FileWriter encodes with the platform default charset, while readLog decodes as
            // UTF-8.
            bw = new BufferedWriter(new FileWriter(file, append));
            bw.write(content);
            return true;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            CloseUtils.closeIO(bw);
        }
        return false;
    }
}
