/*
 * Static helpers that copy files and streams, decrypt a stream with AES while copying, split one
 * stream into two outputs and merge two inputs back into one, format file sizes, sum folder sizes,
 * read free external storage and delete directory trees. The overloads that take paths open file
 * streams and pass them to the stream-to-stream overloads. Those overloads run the byte loop and
 * close both ends in a finally block. Every IOException and FileNotFoundException is printed and
 * swallowed, so callers get no signal that a copy failed or stopped partway.
 */
package helpers;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class HelperIO {

    /**
     * Keeps at most two fraction digits and drops trailing zeros, so 1.5 prints as "1.5" and 2.0
     * as "2".
     */
    private static final DecimalFormat format = new DecimalFormat("#.##");

    /**
     * Binary units: KiB is 1024 bytes and MiB is 1024 * 1024 = 1048576 bytes.
     */
    private static final long KiB = 1024;
    private static final long MiB = KiB * KiB;

    /**
     * Ignores null and prints a close failure instead of throwing, so it can run in finally blocks
     * on streams that were never opened.
     */
    public static void closeStream(InputStream is)
    {
        if (is == null)
        {
            return;
        }
        try
        {
            is.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Flushes before closing so buffered bytes reach the target; null is ignored in the same way
     * as the input overload.
     */
    public static void closeStream(OutputStream os)
    {
        if (os == null)
        {
            return;
        }
        try
        {
            os.flush();
            os.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike closeStream there is no null check, so callers must pass a non-null channel or get a
     * NullPointerException.
     */
    public static void closeChannel(FileChannel os)
    {
        try
        {
            os.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    public static void copyFile(String fileFrom, String fileTo)
    {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try
        {
            // The source is opened first, so a missing source means the target is never created or
            // truncated.
            fileInputStream = new FileInputStream(fileFrom);
            fileOutputStream = new FileOutputStream(fileTo);
            copyFile(fileInputStream, fileOutputStream);
        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            closeStream(fileInputStream);
            closeStream(fileOutputStream);

        }
    }

    // copies the file while decrypting it
    public static void copyFile2(String fileFrom, String fileTo)
    {
        // Same open-and-delegate pattern as copyFile(String, String), except that the bytes pass
        // through the AES-decrypting copyFile2 overload.
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try
        {
            fileInputStream = new FileInputStream(fileFrom);
            fileOutputStream = new FileOutputStream(fileTo);
            copyFile2(fileInputStream, fileOutputStream);
        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            closeStream(fileInputStream);
            closeStream(fileOutputStream);

        }
    }

    /**
     * The caller's output stream is closed here as well, even when the source cannot be opened, so
     * it cannot be reused after this call.
     */
    public static void copyFile(String fileFrom, OutputStream fileOutputStream)
    {
        FileInputStream fileInputStream = null;

        try
        {
            fileInputStream = new FileInputStream(fileFrom);
            copyFile(fileInputStream, fileOutputStream);
        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            closeStream(fileInputStream);
            closeStream(fileOutputStream);

        }
    }

    public static void copyFile(InputStream fileInputStream, String fileTo)
    {
        FileOutputStream fileOutputStream = null;
        // Logs the target path before it is opened.
        Log.i("log", "**outputFilename : " + fileTo);

        try
        {
            fileOutputStream = new FileOutputStream(fileTo);
            copyFile(fileInputStream, fileOutputStream);

        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // The caller's input stream is closed even when the target could not be opened.
            closeStream(fileInputStream);
            closeStream(fileOutputStream);

        }
    }

    public static void copyFile2(InputStream fileInputStream, String fileTo)
    {
        FileOutputStream fileOutputStream = null;

        try
        {
            // Creates or truncates the target, then streams the decrypted bytes into it.
            fileOutputStream = new FileOutputStream(fileTo);
            copyFile2(fileInputStream, fileOutputStream);

        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            closeStream(fileInputStream);
            closeStream(fileOutputStream);

        }
    }

    public static void copyFile(InputStream fileInputStream, String fileTo1, String fileTo2)
    {
        FileOutputStream fileOutputStream1 = null;
        FileOutputStream fileOutputStream2 = null;

        try
        {
            // Both targets are opened before any copying starts; if the second cannot be opened,
            // the first is left created but empty.
            fileOutputStream1 = new FileOutputStream(fileTo1);
            fileOutputStream2 = new FileOutputStream(fileTo2);
            copyFile(fileInputStream, fileOutputStream1, fileOutputStream2);
        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            closeStream(fileInputStream);
            closeStream(fileOutputStream1);
            closeStream(fileOutputStream2);

        }
    }

    // only creates the target file and closes all given streams
    public static void copyFile(InputStream fileInputStream1, InputStream fileInputStream2, InputStream fileInputStream3, String fileTo)
    {
        FileOutputStream fileOutputStream = null;

        try
        {
            // Opening the FileOutputStream creates fileTo, or truncates it to zero length if it
            // exists; none of the inputs are read.
            fileOutputStream = new FileOutputStream(fileTo);
        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            closeStream(fileInputStream1);
            closeStream(fileInputStream2);
            closeStream(fileInputStream3);
            closeStream(fileOutputStream);
        }
    }

    public static void copyFile(InputStream fileInputStream, OutputStream fileOutputStream)
    {
        // An 8192-byte buffer keeps memory fixed whatever the file size.
        byte[] b = new byte[8192];
        int i;

        try
        {
            // read returns the number of bytes filled, or -1 at end of stream, and only that many
            // bytes are written. For example, a 10000-byte file might be read as 8192 bytes and
            // then 1808 bytes.
            while ((i = fileInputStream.read(b)) != -1)
            {
                fileOutputStream.write(b, 0, i);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            closeStream(fileInputStream);
            closeStream(fileOutputStream);
        }
    }

    // decrypts the input with AES and writes the plain data to the output
    public static void copyFile2(InputStream fileInputStream, OutputStream fileOutputStream)
    {
        // The key is the literal's bytes in the platform default charset; an AES key must be 16,
        // 24 or 32 bytes long, or init throws InvalidKeyException.
        byte[] key = "KEY_PLACEHOLDER_".getBytes();
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = null;
        try
        {
            // The transformation names no mode or padding, so the provider's defaults apply, and
            // the data must have been encrypted with those same defaults.
            cipher = Cipher.getInstance("AES");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        try
        {
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }

        // Decryption happens lazily as bytes are read, and the final block's padding is handled
        // when the stream reaches its end.
        CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, cipher);

        // An 8-byte buffer; the cipher stream may return fewer bytes per read, and only i bytes
        // are written each time.
        byte[] b = new byte[8];
        int i;

        try
        {
            while ((i = cipherInputStream.read(b)) != -1)
            {
                try
                {
                    // A failed write is printed and the loop keeps reading, so one bad write does
                    // not stop the copy.
                    fileOutputStream.write(b, 0, i);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        // The flush and the two closes run outside any finally block and each has its own try, so
        // one failure does not skip the others; closing the cipher stream also closes the
        // underlying input.
        try
        {
            fileOutputStream.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            fileOutputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            cipherInputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // the second chunk read goes to the first output, every other chunk to the second output
    public static void copyFile(InputStream fileInputStream, OutputStream fileOutputStream1, OutputStream fileOutputStream2)
    {
        // Chunks are at most 1024 bytes. Only the chunk read when counter is 1 goes to the first
        // output. For example, reads of 1024, 1024 and 952 bytes send chunk 0 to the second
        // output, chunk 1 to the first output and chunk 2 to the second output.
        byte[] b = new byte[1024];
        int byteRead;
        int counter = 0;
        boolean isOutputStream1 = true;
        try
        {
            while ((byteRead = fileInputStream.read(b)) != -1)
            {
                if (counter == 1)
                {
                    if (isOutputStream1)
                    {
                        fileOutputStream1.write(b, 0, byteRead);
                        isOutputStream1 = false;
                    }
                    else
                    {
                        fileOutputStream2.write(b, 0, byteRead);
                        isOutputStream1 = true;
                    }

                }
                else
                {
                    fileOutputStream2.write(b, 0, byteRead);
                }

                // counter only grows, so the counter == 1 branch runs for exactly one chunk.
                counter++;
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            closeStream(fileInputStream);
            closeStream(fileOutputStream1);
            closeStream(fileOutputStream2);
        }
    }

    // writes the first chunk of the second input, then all of the first input, then the rest of the second input
    public static void copyFile(InputStream fileInputStream1, InputStream fileInputStream2, OutputStream fileOutputStream)
    {
        byte[] b1 = new byte[1024];
        byte[] b2 = new byte[1024];
        int byteRead;
        try
        {
            // A single read of up to 1024 bytes from the second input. With full 1024-byte reads,
            // passing the split method's first output as fileInputStream1 and its second output as
            // fileInputStream2 rebuilds the original order.
            byteRead = fileInputStream2.read(b2);
            if (byteRead != -1)
            {
                fileOutputStream.write(b2, 0, byteRead);
            }

            while ((byteRead = fileInputStream1.read(b1)) != -1)
            {
                fileOutputStream.write(b1, 0, byteRead);
            }

            while ((byteRead = fileInputStream2.read(b2)) != -1)
            {
                fileOutputStream.write(b2, 0, byteRead);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Only the first input and the output are closed here; the second input stays open for
            // the caller to close.
            closeStream(fileInputStream1);
            closeStream(fileOutputStream);
        }
    }

    public static String getFileSize(File file)
    {
        // Directories and missing paths throw instead of returning a size.
        if (!file.isFile())
        {
            throw new IllegalArgumentException("Expected a file");
        }
        final double length = file.length();
        // The thresholds are strict: exactly 1024 bytes prints "1024 B", 1536 bytes prints "1.5
        // KB", and 5242880 bytes prints "5 MB".
        if (length > MiB)
        {
            return format.format(length / MiB) + " MB";
        }
        if (length > KiB)
        {
            return format.format(length / KiB) + " KB";
        }
        return format.format(length) + " B";
    }

    /**
     * Sums file lengths recursively. The argument must be a readable directory, because listFiles
     * returns null otherwise and the for-each loop would throw.
     */
    public static long folderSizeAccordingToBytes(File directory)
    {
        long length = 0;
        for (File file : directory.listFiles())
        {
            if (file.isFile())
                length += file.length();
            else
                length += folderSizeAccordingToBytes(file);
        }
        return length;
    }

    public static long getAvailableExternalMemorySizeAccordingToBytes()
    {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        // API 18 and later return long values. Older versions return int values, which are widened
        // to long before the multiplication, so the product does not overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }
        else
        {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        return availableBlocks * blockSize;

    }

    /**
     * Deletes children depth-first, then the directory itself. Results of the inner deletes are
     * ignored, so the return value only says whether the top directory was removed. A path that
     * does not exist returns false.
     */
    public static boolean deleteDirectory(File directory)
    {
        if (directory.exists())
        {
            File[] files = directory.listFiles();
            // listFiles returns null for a plain file or an unreadable path, and then this returns
            // true without deleting anything.
            if (null == files)
            {
                return true;
            }
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory())
                {
                    deleteDirectory(files[i]);
                }
                else
                {
                    files[i].delete();
                }
            }
        }
        return (directory.delete());
    }

}
