/*
 * Saves any serializable object to a file path with Java serialization and reads it back, deleting
 * files that fail to write or read. Both methods catch and print every exception instead of
 * throwing. They report failure only through a missing or deleted file, or through loadObject
 * returning null. deleteRecursively is the shared cleanup used by both.
 */
package com.taltedex.alarmcolck.calendar.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils {

    /**
     * Serializes the object into the given file; a partly written file is deleted on failure.
     */
    public static void saveObject(Object object, String fileName) {

        File cacheFile = null;


        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {

            cacheFile = new File(fileName);

            if (cacheFile == null) {
                return;
            } else {
                // An existing file is cleared before writing. Otherwise missing parent directories
                // are created so that FileOutputStream can open the path.
                if (cacheFile.exists()) {
                    deleteRecursively(cacheFile);
                } else {
                    if (cacheFile.getParentFile() != null && !cacheFile.getParentFile().exists()) {
                        cacheFile.getParentFile().mkdirs();
                    }
                }
            }

            fos = new FileOutputStream(cacheFile);
            oos = new ObjectOutputStream(fos);


            oos.writeObject(object);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            if (cacheFile != null && cacheFile.exists()) {
                deleteRecursively(cacheFile);
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (cacheFile != null && cacheFile.exists()) {
                deleteRecursively(cacheFile);
            }
            e.printStackTrace();
        } finally {
            // The object stream is closed first because that flushes its buffered bytes into fos.
            // Closing fos afterwards is then harmless.
            if (oos != null) {
                try {

                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Reads an object written by saveObject; an unreadable file is deleted.
     */
    public static Object loadObject(String fileName) {

        File file = null;
        Object object = null;

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {

            file = new File(fileName);

            // A missing file is the normal "nothing saved yet" case and returns null without
            // printing anything.
            if (file == null || !file.exists()) return null;

            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            object = ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            if (file != null && file.exists()) {
                deleteRecursively(file);
            }
            e.printStackTrace();
        } catch (ClassCastException e) {
            if (file != null && file.exists()) {
                deleteRecursively(file);
            }
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            if (file != null && file.exists()) {
                deleteRecursively(file);
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (file != null && file.exists()) {
                deleteRecursively(file);
            }
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Null means the file was missing, could not be read, or held a serialized null. Callers
        // cannot tell these cases apart.
        return object;
    }

    /**
     * delete file, or every file under a directory
     */
    public static void deleteRecursively(File file) {

        // Calling this on a path that does not exist does nothing.
        if (!file.exists())
            return;

        // Children are visited depth first, and only plain files are deleted. Directories,
        // including the one passed in, stay in place.
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read, in which case the
            // loop below is skipped.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
        } else {
            file.delete();
        }
    }
}
