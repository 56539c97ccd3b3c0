/*
 * Runs two network flows. getActiveNode, once the advertiser ID lookup finishes, posts a signed
 * config request and hands a NetworkStorage to the callback on the main thread. sendMetrics, once
 * device IDs are known, posts MetricsStorage payloads one at a time to the active node's "/core"
 * endpoint, starting each only after the previous one gets HTTP 200. On failure, the failed
 * storage and the unsent ones are given back to the users storage and saved.
 */
package com.eltenix.core.logic;

import android.content.Context;
import android.os.Handler;

import com.eltenix.core.data.WorkerServerPost;
import com.eltenix.core.network.CoreAsyncTask;
import com.eltenix.core.network.OnActiveNodeRequest;
import com.eltenix.core.network.OnRequestSend;
import com.eltenix.core.network.Request;
import com.eltenix.core.network.Response;
import com.eltenix.core.utils.DeviceUtils;
import com.eltenix.core.utils.IOUtils;
import com.eltenix.core.utils.OnGetAdUdid;
import com.eltenix.core.utils.OnGetIDs;
import com.eltenix.core.utils.log.CoreLog;
import com.eltenix.core.utils.network.RequestAssistance;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKRequests 
{
	public static final String TAG = "SDKRequests";

	public static void getActiveNode(final Context context, final OnActiveNodeRequest callback)
	{
		// The advertiser ID and status are ignored; waiting for them only makes the config request
		// start after the lookup ends.
		DeviceUtils.getAdvertiserID(context, new OnGetAdUdid() {

			@Override
			public void onGet(String adUdid, boolean status) {
				makeConfigRequest(context, callback);
			}
		});
	}

	private static void makeConfigRequest(final Context context, final OnActiveNodeRequest callback){
		// The balancer URL can be overridden with the "eltenix.balancer.url" system property.
		String url = System.getProperty("eltenix.balancer.url", "https://balancer.eltenix.com/web");
		// The cached NetworkStorage may be null. Otherwise its config version goes into the post
		// body.
		final NetworkStorage localStorage = IOUtils.loadStorage(context, NetworkStorage.class, NetworkStorage.NAME, true);

		Request request = new Request(url);
		request.addParameter("f", "get_worker_server_url_v3");
		request.addParameter("id", SDKClient.getInstance().getApplicationKey());
		request.setNeedSigned(true);

		WorkerServerPost workerServer = new WorkerServerPost(context, localStorage != null ? localStorage.getConfigVersion() : null);
		JSONObject jsonObject = workerServer.toJSON();
		request.setPostData(jsonObject.toString().getBytes());

		CoreAsyncTask task = new CoreAsyncTask(new OnRequestSend() {

			// Field of the anonymous callback so every branch below can set it.
			NetworkStorage result;
			@Override
			public void OnSend(Response response){
				try {
					String responseMessage = response.getResponseMessage();
					if (responseMessage != null && !responseMessage.equals(""))
					{
						JSONObject responseJson = new JSONObject(response.getResponseMessage());
						// A missing "result" gives -1, which takes the else branch and builds a
						// storage from the whole response. Missing limits read as 0.
						int status = responseJson.optInt("result", -1);
						String activeNodeAddress = responseJson.optString("worker");
						int sendTime = responseJson.optInt("timeForRequest");
						int pendingEventsLimit = responseJson.optInt("countForRequest");
						int eventParamsLimit = responseJson.optInt("eventParamsCount");

						if (status >= 0){
							// Status 0 reuses the cache, 1 builds from the response, and 2 reuses
							// the cache with exclude metrics and config version cleared. Any other
							// non-negative status leaves result null, so a fresh storage is made.
							switch (status){
								case 0: // NOTHING_CHANGED
									result = localStorage;
									break;
								case 1: // UPDATED
									result = new NetworkStorage(responseJson);
									break;
								case 2:
									result = localStorage;
									if (result != null){ // IOUtils.loadStorage() can return null
										result.clearExcludeMetrics();
										result.clearConfigVersion();
									}
									break;
							}

							if (result == null){ // IOUtils.loadStorage() can return null
								result = new NetworkStorage();
							}

							// These server values are applied for every non-negative status,
							// whichever storage was chosen.
							result.setActiveNode(activeNodeAddress);
							result.setSendTime(sendTime);
							result.setSendCount(pendingEventsLimit);
							result.setCustomEventParamsCount(eventParamsLimit);
							result.setIsUseCUID(responseJson.optBoolean("useCustomUDID", false));
						} else {
							result = new NetworkStorage(responseJson);
						}
					}
				} catch (JSONException e) {
					CoreLog.e("ElteNix", "", e);
				}
				
				// The callback always gets a non-null storage. If callback is null the result is
				// dropped.
				if (result == null) // JSONException or empty response
					result = new NetworkStorage();
				
				if (callback != null)
					executeConfigResult(context, callback, result);
			}
		});

		task.execute(request);
	}
	
	/**
	 * Posting to the main looper makes the callback run on the main thread, whatever thread OnSend
	 * ran on.
	 */
	private static void executeConfigResult(Context context, final OnActiveNodeRequest callback, final NetworkStorage networkStorage)
	{
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				callback.OnRequest(networkStorage);
			}
		});
	}

	static void sendMetrics(final Context context, final NetworkStorage networkStorage, final ArrayList<MetricsStorage> metricsStorages)
	{
		// With no storage or an empty active node URL, the storages are saved for later instead of
		// sent.
		if (networkStorage == null || networkStorage.getActiveNodeUrl().length() == 0)
		{
			CoreLog.i(TAG, "Not active node server. Save ...");
			saveFailedMetricsStorages(metricsStorages);
			return;
		}
		
		DeviceUtils.getDeviceIDs(context, new OnGetIDs() {
			
			@Override
			public void onGetIDs(String deviceID, String devicePrevID) {
				RequestAssistance assistance = new RequestAssistance();
				assistance.setDeviceId(deviceID);
				assistance.setDevicePrevId(devicePrevID);
				assistance.setNetworkStorage(networkStorage);
				assistance.setMetricsStoragesList(metricsStorages);
                assistance.mergePlayerData();
				assistance.mergeIdentifiers();
				startSend(assistance);
			}
		});
	}

	private static void startSend(final RequestAssistance requestAssistance)
	{
		// Each call sends one popped storage, and a null pop ends the chain.
		final MetricsStorage metricsStorage = requestAssistance.popMetricsStorage();
		final NetworkStorage networkStorage = requestAssistance.getNetworkStorage();
		
		if (metricsStorage == null)
			return;

		boolean useCuid = networkStorage.isUseCUID();
			
		String postData = metricsStorage.toJSON().toString();

		String url = networkStorage.getActiveNodeUrl() + "/core";
		
		Request request = new Request(url);
		request.addParameter("id", SDKClient.getInstance().getApplicationKey());
		request.addParameter("uid", requestAssistance.getDeviceId());
		request.addParameter("prev", requestAssistance.getDevicePrevId());

		// cuid and pcuid are sent only when the server config turned on useCustomUDID.
		if (useCuid) {
			request.addParameter("cuid", metricsStorage.getUserId());
			request.addParameter("pcuid", metricsStorage.getPrevUserId());
		}

		request.setNeedSigned(true);
		
		request.setPostData(postData.getBytes());
		
		CoreAsyncTask task = new CoreAsyncTask(new OnRequestSend() {

			@Override
			public void OnSend(Response response){

				// Any non-200 code stops the chain. The failed storage is put back at index 0,
				// ahead of the unsent ones, so their order is kept when they are stored.
				if (response.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					CoreLog.i("ElteNix", "Metric storage has been send successfully");
					startSend(requestAssistance);
				}
				else
				{
					ArrayList<MetricsStorage> failedStorages = requestAssistance.getMetricsStoragesList();
					failedStorages.add(0, metricsStorage);
					saveFailedMetricsStorages(failedStorages);
				}
			}
		});
		
		task.execute(request);
	}
	
	/**
	 * Hands the list to the users storage, then persists all storages.
	 */
	private static void saveFailedMetricsStorages(ArrayList<MetricsStorage> failedMetricsStorages)
	{
		SDKClient.getInstance().getUsersStorages().storeFailedStorages(failedMetricsStorages);
		SDKClient.getInstance().saveStorages();
	}

}
