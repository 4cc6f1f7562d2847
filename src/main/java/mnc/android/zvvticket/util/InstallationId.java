package mnc.android.zvvticket.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * A random id made on first start and kept in a private file, so it names this installation
 * until the app's data is cleared.
 */
public class InstallationId {
	private static final String FILE_NAME = "INSTALLATION";
	private static String id;

	public static synchronized String getOrCreate(Context context) throws IOException {
		if (id == null) {
			File file = new File(context.getFilesDir(), FILE_NAME);
			if (!file.exists()) {
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
				}
			}
			byte[] bytes = new byte[(int) file.length()];
			try (FileInputStream in = new FileInputStream(file)) {
				CommonUtils.readFully(in, bytes, bytes.length);
			}
			id = new String(bytes, "UTF-8");
		}
		return id;
	}
}
