/*
 * Reads and writes files addressed by a path relative to the external storage directory, which the
 * constructor resolves once. Text is written and read with the platform default charset. Most
 * methods catch and print IO errors instead of throwing, so the caller has to detect failure from
 * the return value: false, "" or null.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件工具。支持外存，内置存储。
 *
 */
public class FileUtils {
    private Context context;
    /**
     * Mount state is sampled once in the constructor and is not refreshed later.
     */
    private boolean externalStorageAvailable = false;
    private String externalStoragePath;
    private String internalFilesPath;

    public FileUtils(Context applicationContext) {
        context = applicationContext;
        // 检查是否存在扩展卡
        externalStorageAvailable = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        externalStoragePath = Environment.getExternalStorageDirectory()
                .getPath();
        internalFilesPath = context.getFilesDir().getPath();
    }

    public File getOrCreateFile(String path) throws IOException {
        // Paths are joined as externalStoragePath + "//" + path. Parent folders are not created,
        // so createNewFile throws IOException if the parent is missing.
        String filePath = externalStoragePath + "//" + path;
        File newestVersionFile = new File(filePath);
        if (!newestVersionFile.exists()) {
            // 创建文件
            newestVersionFile.createNewFile();
        }
        return newestVersionFile;
    }

    public boolean deleteFile(String path) {
        String filePath = externalStoragePath + "//" + path;
        File file = new File(filePath);
        // Only an existing non-directory is deleted. Directories and missing files return false.
        if (file != null && file.exists() && !file.isDirectory()) {
            return file.delete();
        }
        return false;
    }

    public void writeTextFile(String filecontent, String filename) {
        try {
            // FileWriter truncates any existing file. Exceptions are printed and swallowed, so
            // callers cannot tell whether the write succeeded.
            FileWriter fw = new FileWriter(externalStoragePath + "//"
                    + filename);

            fw.write(filecontent);

            ByteArrayOutputStream OutFos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(OutFos);
            dos.writeShort(2);
            dos.writeUTF("");
            System.out.println(dos);
            dos.close();
            fw.flush();
            fw.close();
            System.out.println(fw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readTextFile(String filename) {
        int read;
        StringBuffer filecontent = new StringBuffer();
        // A missing file yields "" here, whereas readFileAsString returns null.
        File readFile = new File(externalStoragePath + "//" + filename);
        try {
            FileInputStream fis = new FileInputStream(readFile);
            InputStreamReader isr = new InputStreamReader(fis);
            // Decodes one char at a time with the default charset until read returns -1.
            while ((read = isr.read()) != -1) {
                char ch = (char) read;
                filecontent.append(ch);
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filecontent.toString();
    }

    /**
     * 获取内部文件目录
     */
    public String getInternalPath() {
        return internalFilesPath;
    }

    /**
     * 获取外部存储目录
     */
    public String getExternalPath() {
        return externalStoragePath;
    }

    /**
     * 检测扩展卡可用性
     */
    public boolean isExternalStorageAvailable() {
        return externalStorageAvailable;
    }

    public void writeFile(String content, String filePath) {
        try {
            File file = new File(externalStoragePath + "//" + filePath);
            if (!file.exists()) {
                // Missing parent folders are created before the file itself. An existing file is
                // overwritten from offset 0.
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(content.getBytes());
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String readFileAsString(String filePath) {
        String value = null;
        try {
            File file = new File(externalStoragePath + "//" + filePath);
            // Returns null when the file does not exist or opening it fails.
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = fileInputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, length);
                }
                // Bytes are gathered in 1024-byte blocks and decoded only once the whole file has
                // been read.
                value = byteArrayOutputStream.toString();
                byteArrayOutputStream.close();
                fileInputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }
}
