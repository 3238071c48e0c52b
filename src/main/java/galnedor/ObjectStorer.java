/*
 * Saves one object to a file with Java serialization and reads one back. Each call opens and
 * closes its own streams, and the stream fields are overwritten by every call.
 */
package galnedor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStorer {

	FileOutputStream fOut;
	ObjectOutputStream objOut;
	FileInputStream fIn;
	ObjectInputStream objIn;

	/**
	 * Returns true only when the object is written and both streams close; on IOException it
	 * returns false, and any partly written file stays in place.
	 */
	final public boolean writeObject(String path, Object obj) {
		try {
			fOut = new FileOutputStream(path);
			objOut = new ObjectOutputStream(fOut);
			objOut.writeObject(obj);
			objOut.flush();
			objOut.close();
			fOut.close();
			return true;
		}
		catch (IOException ioe) {
			// a failed write still lets go of the file
			try { fOut.close(); } catch (Exception closeError) {}
		}
		return false;
	}

	/**
	 * Read and class-lookup failures reach the caller, while the finally block closes the file
	 * either way.
	 */
	final public Object readObject(String path) throws IOException, ClassNotFoundException {
		fIn = new FileInputStream(path);
		try {
			objIn = new ObjectInputStream(fIn);
			return objIn.readObject();
		}
		finally {
			fIn.close();
		}
	}

}
