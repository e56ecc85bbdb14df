/*
 * Opens a URL by starting an external process. On Windows it hands the URL to the rundll32 URL
 * handler. Elsewhere it first asks a running netscape to open it, waits for that command's exit
 * code, and starts a new netscape when the code is non-zero.
 */
package unnamed;

import java.io.IOException;

public class BrowserLauncher {

	public static void openUrl(String url) {
		boolean windows = isWindows();
		try {
			if (windows) {
				String[] cmd = { "rundll32", "url.dll,FileProtocolHandler", url };
				Runtime.getRuntime().exec(cmd);
			} else {
				String[] cmd = { "netscape", "-remote", "openURL(" + url + ")" };
				Process process = Runtime.getRuntime().exec(cmd);
				try {
					// запущенного браузера нет — открываем новый
					if (process.waitFor() != 0) {
						String[] fallback = { "netscape", url };
						Runtime.getRuntime().exec(fallback);
					}
				} catch (InterruptedException e) {
					ProgramConfig.logError(e);
				}
			}
		} catch (IOException e) {
			ProgramConfig.logError(e);
		}
	}

	/**
	 * Detection relies on the os.name prefix, and a missing property counts as not Windows.
	 */
	public static boolean isWindows() {
		String os = System.getProperty("os.name");
		if (os != null && os.startsWith("Windows"))
			return true;
		return false;
	}
}
