/*
 * Background task that reports a removed key to the server. It sends the manager's license key and
 * stored key, and RemovalCallback handles the reply.
 */
package unnamed;

class AutoKeyRemover implements Runnable {
	final AutoKeyManager request;
	AutoKeyRemover(AutoKeyManager request) {
		this.request = request;
	}
	public void run() {
		String url = ResourceStrings.getString("urlAutoKeyRemovedScript");
		// If the script URL cannot be reached, it only logs and returns, so nothing is sent.
		if (!ResourceStrings.isUrlReachable(url)) {
			ProgramConfig.logDebug("нет подключения к серверу");
			return;
		}
		ActivationRequest removeRequest = new ActivationRequest(url, new RemovalCallback(request));
		removeRequest.setRegistrationData("0", request.readLicenseKey(), request.fetchStoredKey());
		removeRequest.send();
	}
}
