/*
 * Runs a server task that must hold a valid token before its work starts. run calls runTask, and
 * runTask uses runRetry to repeat ensureAuthenticated followed by the subclass's doWork.
 * ensureAuthenticated registers a device, exchanges it for a token, may upgrade to a user token,
 * and reports the device profile, all under the lock of the shared AuthTokenValue. Progress goes
 * out as PREPARING states. Failures become TaskException codes, which run reports as ERROR and
 * FINISHED states.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;

import com.lanlazo.paprika.transfer.auth.RequestAuth;
import com.lanlazo.paprika.transfer.http.TaskResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthBaseTask extends BaseTask {
	/**
	 * Replaced through setAuthTokenValue. Tasks given the same instance share its token,
	 * credentials and lock, so a token obtained by one task is seen by the others.
	 */
	protected AuthTokenValue authTokenValue = new AuthTokenValue();
	private String profileName;
	private String pushId;
	private String oneSignalId;

	AuthBaseTask(Context context) {
		super(context);
	}

	@Override
	public void setAuthTokenValue(AuthTokenValue authTokenValue) {
		this.authTokenValue = authTokenValue;
	}

	@Override
	public void setOptionValues(BaseTask.Option opts) {
		super.setOptionValues(opts);

		// Only options implementing the auth Option interface carry the profile fields; a plain
		// BaseTask.Option leaves them null.
		if (opts instanceof AuthBaseTask.Option) {
			this.profileName = ((Option)opts).getProfileName();
			this.pushId = ((Option)opts).getPushId();
			this.oneSignalId = ((Option)opts).getOneSignalId();
		}
	}

	/**
	 * Sent as statuses under type PREPARING, with the new device id or token as the value.
	 */
	private static final int PREPARING_UPDATED_DEVICE_ID = 2561;
	private static final int PREPARING_UPDATED_AUTH_TOKEN = 2562;

	@Override
	public String getStatusName(int status) {
		switch (status) {
			case PREPARING:
				return "PREPARING";
			case ERROR_REQUIRED_LOGIN:
				return "ERROR_REQUIRED_LOGIN";
			case ERROR_SERVER_AUTHENTICATAION:
				return "ERROR_SERVER_AUTHENTICATAION";
			case PREPARING_UPDATED_DEVICE_ID:
				return "PREPARING_UPDATED_DEVICE_ID";
			case PREPARING_UPDATED_AUTH_TOKEN:
				return "PREPARING_UPDATED_AUTH_TOKEN";
		}

		return super.getStatusName(status);
	}

	protected abstract void doWork() throws TaskException, IOException, JSONException;

	@Override
	protected final void prepareResult(TaskResult result) {
		super.prepareResult(result);
		result.authTokenValue = authTokenValue;
	}

	/**
	 * Status code of the last request made through result, which runTask inspects after an
	 * IOException.
	 */
	protected final int getHttpStatus() {
		return result.statusCode;
	}

	private void createDevice() throws IOException, JSONException {
		RequestAuth auth = RequestAuth.create(getContext());

		JSONObject payload = new JSONObject();
		payload.put("profile_name", profileName);
		payload.put("push_id", pushId);
		payload.put("onesignal_id", oneSignalId);

		// The response's device_id and password become the device credentials. optString returns
		// null for a missing key, so a reply without them stores nulls.
		JSONObject result = this.result.request(new URL(apiUrl, "device/create"), payload, auth);
		String deviceID = result.optString("device_id", null);
		String secret = result.optString("password", null);
		authTokenValue.setDevice(deviceID, secret);
		sendState(PREPARING, PREPARING_UPDATED_DEVICE_ID, deviceID);
	}

	private void fetchAuthToken() throws IOException, JSONException {
		try {
			JSONObject result = this.result.request(new URL(apiUrl, "auth/device"), null);
			if (result.has("access_token")) {
				String token = result.getString("access_token");
				authTokenValue.token = token;
				sendState(PREPARING, PREPARING_UPDATED_AUTH_TOKEN, token);
			}
		}catch (IOException e) {
			// 401 Unauthorized
			if (this.result.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				// A 401 means the stored device was rejected, so the device and the token are both
				// cleared and the caller sees a null token. Other I/O errors propagate to the
				// retry loop.
				authTokenValue.setDevice(null, null);
				authTokenValue.token = null;
			}else{
				throw e;
			}
		}
	}

	protected final void ensureAuthenticated() throws IOException, JSONException {
		boolean locked = false;
		// Waits up to 30 seconds for the shared lock. An interrupt leaves locked false, and the
		// finally block unlocks only when the lock was actually taken.
		try {
			locked = authTokenValue.lock.tryLock(30, TimeUnit.SECONDS);
		} catch(InterruptedException e) {
			e.printStackTrace();
		}

		try {
			// Nothing happens when a token is already held. Authentication runs only when the
			// token is null.
			if (authTokenValue.getToken() == null) {
				if (authTokenValue.getDeviceId() == null) {
					createDevice();
					fetchAuthToken();
				}else{
					// A known device may have been revoked. If the token is still null after the
					// exchange, a new device is created and exchanged once more.
					fetchAuthToken();
					if(authTokenValue.getToken() == null) {
						createDevice();
						fetchAuthToken();
					}
				}

				// With a stored user id, the device token is swapped for a user token. A 401
				// clears the user id and password and raises TaskException, which the outer catch
				// swallows, so the task goes on with the device token. Other I/O errors still
				// propagate.
				if(authTokenValue.getUserId() != null) {
					try {
						try {
							JSONObject payload = new JSONObject();
							payload.put("user_id", authTokenValue.getUserId());
							payload.put("password", authTokenValue.password);
							JSONObject result = this.result.request(new URL(apiUrl, "auth/user"), payload);
							if (result.has("access_token")) {
								String token = result.getString("access_token");
								authTokenValue.token = token;
								sendState(PREPARING, PREPARING_UPDATED_AUTH_TOKEN, token);
							}
						} catch (IOException e) {
							// 401 Unauthorized
							if (this.result.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
								getClass().getName();
								authTokenValue.userId = null;
								authTokenValue.password = null;
								throw new TaskException(ERROR_SERVER_AUTHENTICATAION, e.getMessage());
							}else{
								throw e;
							}
						}
					} catch (TaskException exception) {
						//ignore
					}
				}
				// Runs after every fresh authentication and sends the current profile name and
				// both push ids. The reply stays in updateResponse for subclasses.
				RequestAuth auth = RequestAuth.create(getContext());

				JSONObject uPayload = new JSONObject();
				uPayload.put("profile_name", profileName);
				uPayload.put("push_id", pushId);
				uPayload.put("onesignal_id", oneSignalId);
				updateResponse = this.result.request(new URL(apiUrl, "device/update"), uPayload, auth);
			}

		} finally {
			if (locked) authTokenValue.lock.unlock();
		}
	}

	protected JSONObject updateResponse;

	protected void runTask() throws TaskException {
		try {
			runRetry(new Callable<Void>() {
				@Override
				public Void call() throws TaskException, IOException, JSONException {
					long startTime = 0;

					// startTime begins at 0, so the first 401 from doWork counts as stale: the
					// token is cleared and the loop authenticates again. A second 401 within five
					// minutes is rethrown to runRetry. Each retry restarts this block with
					// startTime 0.
					while (!canceled.get()) {
						ensureAuthenticated();
						try {
							doWork();
							break;
						} catch (IOException e) {
							if (getHttpStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
								long elapsedTime = System.currentTimeMillis() - startTime;

								if (elapsedTime > (1000 * 60 * 5)) {
									startTime = System.currentTimeMillis();
									authTokenValue.token = null;
								}else{
									throw e;
								}
							}else{
								throw e;
							}
						}
					}

					return null;
				}
			});
		} catch (JSONException e) {
			// JSON parse failures map to a protocol error.
			throw new TaskException(ERROR_SERVER_WRONG_PROTOCOL, e.getMessage());
		} catch (IOException e) {
			// The code is chosen by the status of the last request: 401 maps to authentication,
			// 403 to a wrong API key, and any other I/O failure to network.
			if (result.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new TaskException(ERROR_SERVER_AUTHENTICATAION, e.getMessage());
			}else if (result.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
				throw new TaskException(ERROR_WRONG_API_KEY, e.getMessage());
			}else{
				throw new TaskException(ERROR_SERVER_NETWORK, e.getMessage());
			}
		} catch (TaskException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			// Anything else that escapes runRetry is reported with code 0.
			throw new TaskException(0, e.getMessage());
		}
	}

	@Override
	public void run() {
		try {
			runTask();
			// A cancel during the work still ends as FINISHED_CANCEL rather than success. An
			// exception after a cancel is also reported as a cancel, not as an error.
			postState(FINISHED, canceled.get() ? FINISHED_CANCEL : FINISHED_SUCCESS);
		} catch (TaskException exception) {
			if (canceled.get()) {
				postState(FINISHED, FINISHED_CANCEL);
			}else{
				postState(ERROR, exception.errorCode);
				postState(FINISHED, FINISHED_ERROR);
			}
		}
	}

	public interface Option extends BaseTask.Option {
		String getProfileName();
		String getPushId();
		String getOneSignalId();
	}
}
