package com.eltenix.core.utils;

import android.content.Context;

import com.eltenix.core.logic.DataStorage;
import com.eltenix.core.utils.log.CoreLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Storages are kept as serialized files in the app's private files directory, one file per name.
 */
public class IOUtils {

    public static void saveString(Context context, String fileName, String value) {
        try (FileOutputStream out = new FileOutputStream(context.getFileStreamPath(fileName))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            CoreLog.e("ElteNix", "", e);
        }
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String loadString(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Reads the storage saved under name. A missing or unreadable file gives a new, empty storage;
     * every caller passes createIfMissing true.
     */
    public static <T> T loadStorage(Context context, Class<T> clazz, String name, boolean createIfMissing) {
        File file = context.getFileStreamPath(name);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return clazz.cast(in.readObject());
            } catch (Exception e) {
                CoreLog.e("ElteNix", "Storage " + name + " cannot be read", e);
            }
        }
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            CoreLog.e("ElteNix", "", e);
            return null;
        }
    }

    /**
     * A null storage is not written. Every caller passes replace true: an existing file is replaced.
     */
    public static void saveStorage(Context context, Object storage, String name, boolean replace) {
        if (!(storage instanceof Serializable)) return;
        File file = context.getFileStreamPath(name);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // Written under the storage's own lock, which its methods also take.
            synchronized (storage) {
                out.writeObject(storage);
            }
        } catch (Exception e) {
            CoreLog.e("ElteNix", "Storage " + name + " cannot be saved", e);
        }
    }

    public static boolean isStorageExist(Context context, String name) {
        return context.getFileStreamPath(name).exists();
    }

    public static DataStorage loadDataStorage(Context context) {
        return loadStorage(context, DataStorage.class, DataStorage.NAME, true);
    }

    public static void deleteStorage(Context context, String name) {
        context.getFileStreamPath(name).delete();
    }
}
