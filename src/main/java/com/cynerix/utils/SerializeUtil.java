/*
 * Reads and writes one Java-serialized object in a file in the app's private storage, using
 * Context.openFileInput and openFileOutput. Both methods catch every exception and only print its
 * stack trace, so failure reaches the caller only as a null result from deserialize, and serialize
 * gives no signal at all. A file can be read back only into a compatible class of the object that
 * was written.
 */
package com.cynerix.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SerializeUtil {

    /**
     * Returns null when the file is missing, its stream header is bad, or the stored class can't
     * be found. A stored null also comes back as null, so callers can't tell these cases apart.
     */
    public static Object deserialize(Context context, String fileName) {
        Object object = null;
        FileInputStream inputStream = null;
        ObjectInputStream objectStream = null;
        try {
            inputStream = context.openFileInput(fileName);

            objectStream = new ObjectInputStream(inputStream);
            object = objectStream.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the ObjectInputStream also closes the file stream it wraps. The else
                // branch covers a file that opened but whose object-stream header failed to read.
                if(objectStream != null) {
                    objectStream.close();
                } else if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name. An object that is not Serializable
     * makes writeObject throw NotSerializableException, which is caught and printed.
     */
    public static void serialize(Context context, String fileName, Object object) {

        FileOutputStream outputStream;
        ObjectOutputStream oos = null;
        try {
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);

            oos = new ObjectOutputStream(outputStream);
            oos.writeObject(object);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    // Closing flushes the object stream's buffered bytes into the file.
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
