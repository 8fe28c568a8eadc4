/*
 * Lists the remote media servers linked to this device, lets the user add servers by PIN or remove
 * them, and browses and plays videos from a chosen server. On first start it registers the device
 * with a remote service and keeps the returned device id in SharedPreferences, then loads the
 * server list and switches between an empty/login panel, the server list and a folder list.
 * Opening a server sends a GUID registration to the server, trying its private address first when
 * it has one and the auth address otherwise. It then records which address answered and loads
 * folder listings through AsyncTasks that build URLs from the shared CurrentServerEntry and
 * CurrentContentListUrl. Playing a video probes the server, may download a subtitle file to
 * external storage on a background thread, and hands a stream URL to VideoPlayerActivity.
 */
package com.weltabex.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltabex.R;
import com.weltabex.activity.MainActivity;
import com.weltabex.activity.VideoPlayerActivity;
import com.weltabex.adapter.ConnectContentListAdapter;
import com.weltabex.adapter.ConnectServerListAdapter;
import com.weltabex.common.CustomProgressbar;
import com.weltabex.GlobalApplication;
import com.weltabex.common.ui.ListViewSwipeGesture;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.model.KmpConnecterContentEntry;
import com.weltabex.model.ConnectSerializable;
import com.weltabex.model.ConnectServerEntry;
import com.weltabex.network.NetworkThread;
import com.weltabex.network.resource.CommonRequest;
import com.weltabex.network.resource.ConnectParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Needs fragment arguments "ViewType" and "Entry" and a host activity that is a MainActivity.
 * setViews must run before any loader, because every network callback touches the adapters and
 * layouts it creates.
 */
public class ConnectFragment extends Fragment {

    private static final String TAG = ConnectFragment.class.getName();

    /**
     * One progress dialog shared by every request and task in this fragment. Each flow calls show
     * before its request and dismiss when its result arrives.
     */
    public CustomProgressbar mProgress;
    private MainActivity parent;

    private Context mContext;

    private PullToRefreshListView mPTRListViewServer;
    private PullToRefreshListView mPTRListViewContent;

    private ConnectServerListAdapter sAdapter;
    private ConnectContentListAdapter cAdapter;

    private GlobalApplication mApp;

    /**
     * URL of the folder listing most recently built by a getContentList* method. Pull-to-refresh
     * on the content list reloads it, and ServerVideoCheckTask reuses it as a reachability probe.
     */
    private String CurrentContentListUrl;
    /**
     * Read from the "ViewType" argument. The value "connect" always starts from the server list,
     * and any other value may open a server passed in the "Entry" argument.
     */
    private String ViewType;

    /**
     * Created in onActivityCreated, so the delayed runnables in getServerList and the refresh
     * listeners can only be posted after that callback.
     */
    private Handler mHandler;
    private String mCallFrom;
    private String mUrl;
    /**
     * Id assigned by the remote service in InsertDevice and persisted under "save_device_sq". An
     * empty value means the device is not registered yet.
     */
    private String mDeviceSq = "";

    /**
     * Server picked in onServerList. Every URL builder and GUID task reads its addresses, port and
     * hash, so it must be set before any of them run.
     */
    private ConnectServerEntry CurrentServerEntry;

    private EditText edit_pin_no, edit_pin_pwd;

    private LinearLayout ll_server, ll_folder_empty;
    private FrameLayout ll_content;
    private ScrollView ll_empty;

    private CommonDialog mCommonDialog;

    /**
     * Event and screen names sent both to sendBigLog and to the analytics tracker as the screen
     * name ("&cd") before an app view is sent.
     */
    private String BIGLOG_CLICK_VIDEO = "click_connect_play";

    private String BIGLOG_PAGE_LOGIN = "connect_login";
    private String BIGLOG_PAGE_SERVER = "connect_server_list";
    private String BIGLOG_PAGE_FOLDER = "connect_folder_list";
    private String BIGLOG_PAGE_ADD_SERVER = "connect_add_server";
    private String BIGLOG_PAGE_SETTING = "connect_setting";

    /**
     * The Context is captured here because the GUID and server-insert callbacks pass mContext to
     * sendConnectLog.
     */
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mApp = (GlobalApplication) getActivity().getApplication();

        // Outside touches cannot cancel the spinner, so it stays visible until the matching
        // dismiss call.
        mProgress = new CustomProgressbar(getActivity());
        mProgress.setCanceledOnTouchOutside(false);

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.layout_connect, container, false);

        // The footer is inflated without a parent here and attached to the server ListView in
        // setViews, which needs it before the adapter is set.
        footer_server_add = inflater.inflate(R.layout.connect_list_footer, null, false);

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHandler = new Handler();
        // getArguments() must be non-null and must hold "ViewType", or the equals call below
        // throws.
        ViewType = getArguments().getString("ViewType");
        ConnectSerializable cs= getArguments().getParcelable("Entry");
        // Views and adapters are created before any request starts, because getServerList and the
        // callbacks dereference sAdapter, ll_empty and the layouts.
        setViews();

        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mDeviceSq = sf.getString("save_device_sq", "");
        // An unregistered device first registers, and InsertDevice loads the server list only
        // after registration succeeds.
        if(mDeviceSq.equals("")) {
            InsertDevice();
        } else {
            if(ViewType.equals("connect")) {
                getServerList();
            } else {
                // Without a passed-in entry the list is fetched. With one, the empty panel is
                // hidden and that server is opened directly, skipping the list request.
                if(cs == null) {
                    getServerList();
                } else {
                    ll_empty.setVisibility(View.GONE);
                    ConnectServerEntry cEntry = cs.getEntry().cEntry;
                    onServerList(cEntry);
                }
            }
        }

        // parent is assigned only here. setCheckView's instanceof check is false while parent is
        // still null, so no ad box is shown in that case.
        parent = (MainActivity)getActivity();
        if(parent instanceof MainActivity) {
            parent.hideAdBox();
        }
    }

    /**
     * Registers this device and receives its device_sq. The model name loses its spaces, so a
     * model "Pixel 3" is sent as "Pixel3". The uuid comes from getUniqueID and the token is sent
     * empty.
     */
    private void InsertDevice() {
        mProgress.show();

        CommonRequest request = new CommonRequest("http://data.vendor.example/kmp_connect/insert_device");
        request.addParam("device_name", String.valueOf(Build.MODEL).replaceAll(" ", ""));
        request.addParam("device_type", "android");
        request.addParam("uuid", getUniqueID(getActivity()));
        request.addParam("token", "");
        request.execute(new NetworkThread.ICallback() {
            public void onPrepare() {}
            public void onProgress(int percent){}
            @SuppressWarnings("unchecked")
            public void onResult(NetworkThread.Result result) {
                Map<String,Object> data = result.getData();

                // On any other result nothing is stored, so save_device_sq stays empty and the
                // next onActivityCreated tries registration again.
                if(data.get("result_msg").toString().equals("SUCCESS")) {
                    mDeviceSq = data.get("device_sq").toString();

                    SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sf.edit();
                    editor.putString("save_device_sq", mDeviceSq);
                    editor.commit();

                    getServerList();
                }

                // The spinner is dismissed through runOnUiThread on both outcomes. On success
                // getServerList has already shown it again, and the list request dismisses it
                // later.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Fetches the servers linked to mDeviceSq into sAdapter.arSrc and then lets setCheckView pick
     * the visible panel.
     */
    public void getServerList() {
        mProgress.show();

        // If the list is still empty three seconds after the request starts, the empty/login panel
        // appears without waiting for a slow response.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if(sAdapter.arSrc.size() == 0) {
                    setCheckView();
                }
            }
        }, 3000);

        // nextInt(99999) yields 0 to 99998, appended as the v parameter so that successive list
        // URLs differ.
        Random r = new Random();
        int nRand = r.nextInt(99999);

        CommonRequest request = new CommonRequest("http://data.vendor.example/kmp_connect/get_app_server_list/"+mDeviceSq+"?v="+ String.valueOf(nRand));
        request.execute(new NetworkThread.ICallback() {
            public void onPrepare() {}
            public void onProgress(int percent){}
            @SuppressWarnings("unchecked")
            public void onResult(NetworkThread.Result result) {
                Map<String,Object> data = result.getData();

                // The old entries are cleared only when the response has a "lists" key. A failed
                // or keyless response leaves the previous list in place.
                if (data != null && data.containsKey("lists")) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("lists");
                    sAdapter.arSrc.clear();
                    if(list != null) {
                        // Each server map becomes one ConnectServerEntry. Fields are cast directly
                        // to String, so the response must deliver them as strings or null.
                        for(Map<String, Object> m : list) {
                            ConnectServerEntry item = new ConnectServerEntry();
                            item.setSd_sq((String)m.get("sd_sq"));
                            item.setServer_sq((String)m.get("server_sq"));
                            item.setDevice_sq((String)m.get("device_sq"));
                            item.setServer_name((String)m.get("server_name"));
                            item.setIp_addr_auth((String)m.get("ip_addr_auth"));
                            item.setIp_addr_private((String)m.get("ip_addr_private"));
                            item.setHash((String)m.get("hash"));
                            item.setPort((String)m.get("port"));
                            item.setStatus((String)m.get("status"));

                            sAdapter.arSrc.add(item);
                        }
                    }
                }

                // setCheckView runs on the UI thread whether or not the request succeeded, so an
                // empty result still switches to the login panel.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCheckView();
                        mProgress.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Chooses between the server list and the empty/login panel based only on whether
     * sAdapter.arSrc has entries. The folder layout is hidden in both cases, and each branch logs
     * its own screen view.
     */
    private void setCheckView() {
        if(sAdapter.arSrc.size() > 0) {
            ll_content.setVisibility(View.GONE);
            ll_server.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);

            // The adapter is notified only in the non-empty branch, because that is the only case
            // where the list is visible.
            sAdapter.notifyDataSetChanged();

            GlobalApplication.sendBigLog("pv", BIGLOG_PAGE_SERVER);
            GlobalApplication.mEasyTracker.set("&cd", BIGLOG_PAGE_SERVER);
            GlobalApplication.mEasyTracker.send(MapBuilder.createAppView().build());

            if(parent instanceof MainActivity) {
                parent.showAdBox();
            }
        } else {
            ll_content.setVisibility(View.GONE);
            ll_server.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);

            GlobalApplication.sendBigLog("pv", BIGLOG_PAGE_LOGIN);
            GlobalApplication.mEasyTracker.set("&cd", BIGLOG_PAGE_LOGIN);
            GlobalApplication.mEasyTracker.send(MapBuilder.createAppView().build());
        }
    }

    /**
     * Adds a server to this device by PIN. Input is checked locally first: a PIN number must be
     * exactly 9 characters and a password exactly 4. For example, "12345678" (8 characters) shows
     * the PIN number hint alert and sends nothing.
     */
    private void InsertServer(String pin_no, String pin_pwd) {
        if(pin_no.length() != 9) {
            GlobalApplication.ShowAlert(getActivity(), getString(R.string.connect_pin_num_hint), getString(R.string.ok));
        } else if(pin_pwd.length() != 4) {
            GlobalApplication.ShowAlert(getActivity(), getString(R.string.connect_pin_pwd_hint), getString(R.string.ok));
        } else {
            mProgress.show();
            CommonRequest request = new CommonRequest("http://data.vendor.example/kmp_connect/insert_server_in_device");
            request.addParam("device_sq", mDeviceSq);
            request.addParam("pin_no", pin_no);
            request.addParam("pin_pwd", pin_pwd);
            request.execute(new NetworkThread.ICallback() {
                public void onPrepare() {}
                public void onProgress(int percent){}
                @SuppressWarnings("unchecked")
                public void onResult(NetworkThread.Result result) {
                    // Declared final so the UI-thread Runnable below can read it.
                    final String result_msg = result.getData().get("result_msg").toString();
                    if(result_msg.equals("SUCCESS")) {
                        GlobalApplication.showLog(TAG, result_msg);
                        // Success reloads the server list, which switches to the list panel once
                        // the new server arrives.
                        getServerList();
                    } else {
                        GlobalApplication.showLog(TAG, result_msg);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "USING_SERVER" and "EMPTY_SERVER" have their own messages, and
                                // only EMPTY_SERVER also sends connect log "4". For any other
                                // result toast_msg stays empty.
                                String toast_msg = "";
                                if(result_msg.equals("USING_SERVER")) {
                                    toast_msg = getString(R.string.connect_server_add_inready);
                                } else if(result_msg.equals("EMPTY_SERVER")) {
                                    toast_msg = getString(R.string.connect_server_add_error);
                                    // LOG
                                    GlobalApplication.sendConnectLog("4", mContext);
                                }
                                Toast.makeText(mApp, toast_msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    // The dismiss is posted for every outcome. On success getServerList may show
                    // the spinner again and dismiss it on its own result.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgress.dismiss();
                        }
                    });
                }
            });
		}
    }

    /**
     * Asks the service to unlink one server by its sd_sq and reloads the list when the result is
     * "SUCCESS". The pos argument is not read.
     */
    private void DeleteServer(String sd_sq, final int pos) {
        mProgress.show();

        CommonRequest request = new CommonRequest("http://data.vendor.example/kmp_connect/delete_server_in_device");
        request.addParam("sd_sq", sd_sq);
        request.execute(new NetworkThread.ICallback() {
            public void onPrepare() {}
            public void onProgress(int percent){}
            @SuppressWarnings("unchecked")
            public void onResult(NetworkThread.Result result) {
                String result_msg = result.getData().get("result_msg").toString();

                if(result_msg.equals("SUCCESS")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getServerList();
                        }
                    });
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Builds a stable per-device id from the telephony device id, the SIM serial and ANDROID_ID.
     * Prefixing with "" turns a null result into the text "null", so hashCode can always be
     * called.
     */
    public static String getUniqueID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ANDROID_ID hash fills the high 64 bits. The low 64 bits hold the device-id hash
        // shifted up 32 bits, ORed with the SIM-serial hash widened to long. The same inputs
        // always give the same UUID text.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();

        return deviceId;
    }

    /**
     * Gesture callbacks for the server list. Callback positions are one above arSrc indexes, so
     * position 1 maps to arSrc[0].
     */
    ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks(){
        public void FullSwipeListView(int itemPosition) {

        }

        public void HalfSwipeListView(int itemPosition) {
            Toast.makeText(getActivity(), "Action_1", Toast.LENGTH_SHORT).show();

        }

        public void LoadDataForScroll(int count) {

        }

        // Each dismissed row sends its own delete request and removes the preference keyed by the
        // server hash. That preference is the flag the GUID tasks set on successful registration.
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {
            for (int position : reverseSortedPositions) {
                // Deleting in reverse-sorted order only matters for the requests. arSrc is not
                // changed here, and each DeleteServer success later reloads the whole list.
                DeleteServer(sAdapter.arSrc.get(position - 1).getSd_sq(), position - 1);
                SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sf.edit();
                editor.remove(sAdapter.arSrc.get(position - 1).getHash());
                editor.commit();
            }

            // LOG
            GlobalApplication.sendBigLog("cv", "click_connect_serverlist_delete");
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_serverlist_delete", null).build());
        }

        // Tapping a row opens that server through onServerList, which starts GUID registration or
        // shows the server-off toast.
        public void OnClickListView(int itemPosition) {
            ConnectServerEntry cEntry = sAdapter.arSrc.get(itemPosition-1);
            onServerList(cEntry);

            // LOG
            GlobalApplication.sendBigLog("cv", "click_connect_serverlist_server");
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_serverlist_server", null).build());
        }

        // A long press deletes the row immediately, without a confirmation dialog, using the same
        // steps as a swipe dismiss.
        public void OnLongClickListView(int itemPosition) {
            DeleteServer(sAdapter.arSrc.get(itemPosition-1).getSd_sq(), itemPosition-1);
            SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sf.edit();
            editor.remove(sAdapter.arSrc.get(itemPosition-1).getHash());
            editor.commit();
        }
    };

    private void menuToggle() {
        ((MainActivity) getActivity()).menuToggle();
    }

    View view_server_add, view_preference_setting;
    View footer_server_add;

    CheckBox check_subtitle;

    /**
     * Looks up every view, creates both adapters and attaches all listeners. It requires getView()
     * to be non-null, which holds from onActivityCreated on.
     */
    private void setViews() {
        // Progress-style dialog used only by showDialog and hideDialog.
        mCommonDialog = new CommonDialog(getActivity());
        mCommonDialog.setInvertColor(false);
        mCommonDialog.setTitle(null);
        mCommonDialog.setProgress(true);
        mCommonDialog.setCanceledOnTouchOutside(false);

        edit_pin_no = (EditText)getView().findViewById(R.id.edit_pin_no);
        edit_pin_pwd = (EditText)getView().findViewById(R.id.edit_pin_pwd);

        ll_server = (LinearLayout)getView().findViewById(R.id.ll_server);
        ll_content = (FrameLayout)getView().findViewById(R.id.ll_content);
        ll_folder_empty = (LinearLayout)getView().findViewById(R.id.ll_folder_empty);

        TextView txt_detail_link = (TextView)getView().findViewById(R.id.txt_detail_link);
        txt_detail_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("http://www.vendor.example/connect/");
                intent.setData(uri);
                startActivity(intent);

                // LOG
                GlobalApplication.sendBigLog("cv", "click_connect_login_hyperlink");
                GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_login_hyperlink", null).build());
            }
        });

        Button btn_register = (Button)getView().findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_pin_no.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(edit_pin_pwd.getWindowToken(), 0);
                InsertServer(edit_pin_no.getText().toString(), edit_pin_pwd.getText().toString());

                // LOG
                GlobalApplication.sendBigLog("cv", "click_connect_login_register");
                GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_login_register", null).build());
            }
        });

        sAdapter = new ConnectServerListAdapter(getActivity());

        mPTRListViewServer = (PullToRefreshListView)getView().findViewById(R.id.list_connect_server);
        final ListView actListViewServer = mPTRListViewServer.getRefreshableView();
        // The refresh waits 500 ms and then starts getServerList. onRefreshComplete runs right
        // after the request starts, not when its result arrives.
        mPTRListViewServer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        getServerList();

                        refreshView.onRefreshComplete();

                        // LOG
                        GlobalApplication.sendBigLog("cv", "click_connect_serverlist_refresh");
                        GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("refresh", "gesture", "connect_serverlist_refresh", null).build());
                    }
                }, 500);
            }
        });

        // The footer is added before the adapter, which older ListView versions require. Posting
        // setAdapter also makes it run after this method returns.
        actListViewServer.addFooterView(footer_server_add, null, true);
        actListViewServer.post(new Runnable() {
            @Override
            public void run() {
                actListViewServer.setAdapter(sAdapter);
            }
        });
        // Row clicks are left empty here, because ListViewSwipeGesture reports taps through
        // swipeListener.OnClickListView.
        actListViewServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Dismiss mode routes swipes to swipeListener.onDismiss.
        ListViewSwipeGesture touchListener = new ListViewSwipeGesture(actListViewServer, swipeListener, getActivity());
        touchListener.SwipeType = ListViewSwipeGesture.Dismiss;
        actListViewServer.setOnTouchListener(touchListener);

        cAdapter = new ConnectContentListAdapter(getActivity());

        mPTRListViewContent = (PullToRefreshListView)getView().findViewById(R.id.list_connect_content);
        final ListView actListViewContent = mPTRListViewContent.getRefreshableView();
        actListViewContent.post(new Runnable() {
            @Override
            public void run() {
                actListViewContent.setAdapter(cAdapter);
            }
        });
        // Refreshing the content list reloads CurrentContentListUrl, which is whatever folder URL
        // was built last.
        mPTRListViewContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        ContentXmlTask task = new ContentXmlTask();

                        task.mUrl = CurrentContentListUrl;
                        task.execute();

                        refreshView.onRefreshComplete();

                        // LOG
                        GlobalApplication.sendBigLog("cv", "click_connect_folder_refresh");
                        GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("refresh", "gesture", "connect_folder_refresh", null).build());
                    }
                }, 500);
            }
        });
        actListViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The content list is also shifted by one, so position 1 is arSrc[0].
                KmpConnecterContentEntry cEntry = (KmpConnecterContentEntry)cAdapter.arSrc.get(position-1);

                // The entry's fields are tested in order: a non-empty rid opens a listing with
                // ReqUP "1", a non-empty fid opens a listing with ReqUP "0", and otherwise a
                // non-empty hash starts playback. An entry with all three empty does nothing.
                if(!cEntry.getRid().equals("")) {
                    ContentXmlTask task = new ContentXmlTask();

                    task.mUrl = getContentListUrl(cEntry.getRid(), "1");
                    task.execute();

                    // LOG
                    GlobalApplication.sendBigLog("cv", "click_connect_folder_superfolder");
                    GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_folder_superfolder", null).build());

                } else {
                    if(!cEntry.getFid().equals("")) {
                        ContentXmlTask task = new ContentXmlTask();

                        task.mUrl = getContentListUrl(cEntry.getFid(), "0");
                        task.execute();

                        // LOG
                        GlobalApplication.sendBigLog("cv", "click_connect_folder_subfolder");
                        GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_folder_subfolder", null).build());
                    } else {
                        if(!cEntry.getHash().equals("")) {
                            ServerVideoCheckTask task = new ServerVideoCheckTask();
                            // The current folder URL is fetched first as a check that the server
                            // still answers before playback is set up.
                            task.mUrl = CurrentContentListUrl;
                            task.cEntry = cEntry;
                            task.execute();

                            // LOG
                            GlobalApplication.sendBigLog("cv", "click_connect_folder_video");
                            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_folder_video", null).build());
                        }
                    }
                }
            }
        });

        ll_empty = (ScrollView)getView().findViewById(R.id.ll_empty);
        // Hidden at first, and shown later only by setCheckView when no servers are listed.
        ll_empty.setVisibility(View.GONE);

        LinearLayout btn_server_add = (LinearLayout)getView().findViewById(R.id.btn_server_add);
        btn_server_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAddServer();

                // LOG
                GlobalApplication.sendBigLog("cv", "click_connect_serverlist_addserver");
                GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_serverlist_addserver", null).build());
            }
        });
    }

    String playVideoHash, playVideoPath;

    /**
     * The first argument is only stored in playVideoHash. The player always gets the live stream
     * URL built from the entry's hash, with path passed through as the subtitle path. Off Wi-Fi, a
     * confirmation dialog must be accepted first.
     */
    private void playVideo(String hash, String path, final KmpConnecterContentEntry cEntry) {
        playVideoHash = hash;
        playVideoPath = path;

        if(GlobalApplication.isWifiNetwork(getActivity())) {
            VideoPlayerActivity.startKmpConnect(getActivity(), Uri.parse(getVideoLiveUrl(cEntry.getHash())), cEntry.getTitle(), false, -1, path);

            // LOG
            GlobalApplication.sendBigLog("cv", BIGLOG_CLICK_VIDEO);
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_play", null).build());
        } else {
            final CommonDialog confirm = new CommonDialog(getActivity());
            confirm.setTitle(getString(R.string.app_name));
            confirm.setContent(getString(R.string.connect_video_data_alert));
            confirm.setInvertColor(true);
            confirm.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, View view) {
                    // This reads the playVideoPath field rather than path, so a later playVideo
                    // call made before OK is pressed changes which subtitle path is used.
                    VideoPlayerActivity.startKmpConnect(getActivity(), Uri.parse(getVideoLiveUrl(cEntry.getHash())), cEntry.getTitle(), false, -1, playVideoPath);
                    confirm.dismiss();

                    // LOG
                    GlobalApplication.sendBigLog("cv", BIGLOG_CLICK_VIDEO);
                    GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_play", null).build());
                }
            });
            confirm.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, View view) {
                    confirm.dismiss();
                }
            });
            confirm.show();
        }
    }

    /**
     * Opens a server only when its status is "1". A server without a private address registers
     * through the auth address, and otherwise through the private address, which falls back to
     * auth on failure.
     */
    public void onServerList(final ConnectServerEntry cEntry) {
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String getHash = cEntry.getHash();
        boolean bIsChecked = sf.getBoolean(getHash, false);

        // Stored before the task starts because both GUID tasks build their URLs from
        // CurrentServerEntry.
        CurrentServerEntry = cEntry;

        if(cEntry.getStatus().equals("1")) {
            if(CurrentServerEntry.getIp_addr_private().equals("")) {
                setGUIDTaskAuth task = new setGUIDTaskAuth();
                task.execute();
            } else {
                setGUIDTaskPrivate task = new setGUIDTaskPrivate();
                task.execute();
            }
        } else {
            // One Toast instance is reused, so repeated taps on an offline server update the same
            // toast instead of queuing new ones.
            if(ServerToast == null) {
                ServerToast = Toast.makeText(getActivity(), getString(R.string.connect_server_off), Toast.LENGTH_SHORT);
            } else {
                ServerToast.setText(getString(R.string.connect_server_off));
            }
            ServerToast.show();
        }
    }

    Toast ServerToast = null;

    /**
     * Shows a parsed folder listing in place of the server list. When the listing holds exactly
     * one entry and that entry has a rid, the only row navigates up, so the empty-folder notice is
     * shown as well.
     */
    private void XmlDataSetView(ArrayList<KmpConnecterContentEntry> list){
        ll_folder_empty.setVisibility(View.GONE);
        if(list.size() == 1) {
            if(!list.get(0).getRid().equals("")) {
                ll_folder_empty.setVisibility(View.VISIBLE);
            }
        }

        cAdapter.arSrc.clear();
        ll_server.setVisibility(View.GONE);
        ll_content.setVisibility(View.VISIBLE);

        // The adapter receives the current server entry along with the rows, since the rows come
        // from that server.
        cAdapter.CurrentServerEntry = CurrentServerEntry;

        cAdapter.arSrc.addAll(list);
        cAdapter.notifyDataSetChanged();

        GlobalApplication.sendBigLog("pv", BIGLOG_PAGE_FOLDER);
        GlobalApplication.mEasyTracker.set("&cd", BIGLOG_PAGE_FOLDER);
        GlobalApplication.mEasyTracker.send(MapBuilder.createAppView().build());
    }

    /**
     * Loads one folder listing. The body is fetched once to test for the error markers, and the
     * parser is then given the same URL rather than the fetched body.
     */
    class ContentXmlTask extends AsyncTask<String, String, String> {
        ArrayList<KmpConnecterContentEntry> list;
        String mUrl = "";
        @Override
        protected String doInBackground(String... unused) {
            String result = "";

            HttpClient client = null;
            HttpGet request = new HttpGet();
            try
            {
                client = new DefaultHttpClient();
                GlobalApplication.showLog("URL", mUrl);
                request.setURI( new URI( mUrl ) );
                result = EntityUtils.toString(client.execute(request).getEntity());

            }       catch(URISyntaxException e)     {
                e.printStackTrace();
            }   catch(ClientProtocolException e)    {
                e.printStackTrace();
            }   catch(IOException e)    {
                e.printStackTrace();
                // Only an IOException maps to "error". URI or protocol failures leave result
                // empty, which passes the check below and still runs the parser.
                result = "error";
            }

            // The parser runs only when neither "guid error" nor "error" came back, so list stays
            // null on those results and onPostExecute must not read it then.
            if(!result.equals("guid error")&&!result.equals("error")) {
                ConnectParser parser = new ConnectParser(getActivity());
                list = parser.getData(mUrl);
            }

            return result;
        }
        protected void onProgressUpdate(String... item) { }
        protected void onPreExecute()
        {
            mProgress.show();
        }
        protected void onPostExecute(String unused)
        {
            mProgress.dismiss();
            if(unused.equals("guid error") || unused.equals("error")) {
                ServerErrorPopup();
            } else {
                // An empty parsed list leaves the current view untouched.
                if(list.size() > 0) {
                    XmlDataSetView(list);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showDialog() {
        mCommonDialog.show();
    }

    /**
     * Null-safe and only dismisses a showing dialog, so it may be called at any time after
     * setViews.
     */
    private void hideDialog(){
        if (mCommonDialog != null && mCommonDialog.isShowing()){
            mCommonDialog.dismiss();
        }
    }

    /**
     * Builds the SETGUID request for the auth address: scheme, address, port and path, followed by
     * iHash set to the server hash and guid set to this device's getUniqueID value.
     */
    private String getIPAuthUrl() {
        String url = "http://"+CurrentServerEntry.getIp_addr_auth()+":"+CurrentServerEntry.getPort()+"/SETGUID"
                +"?iHash="+CurrentServerEntry.getHash()
                +"&guid="+getUniqueID(getActivity());
        return url;
    }

    private String getIPPrivateUrl() {
        String url = "http://"+CurrentServerEntry.getIp_addr_private()+":"+CurrentServerEntry.getPort()+"/SETGUID"
                +"?iHash="+CurrentServerEntry.getHash()
                +"&guid="+getUniqueID(getActivity());
        return url;
    }

    /**
     * Like the other listing builders, it also overwrites CurrentContentListUrl, so refresh and
     * the video check afterwards use this URL.
     */
    private String getContentListAuthUrl(String fid, String requp) {
        CurrentContentListUrl = "http://"+CurrentServerEntry.getIp_addr_auth()+":"+CurrentServerEntry.getPort()+"/LIST"
                +"?iHash="+CurrentServerEntry.getHash()
                +"&fid="+fid
                +"&ReqUP="+requp
                +"&guid="+getUniqueID(getActivity());

        return CurrentContentListUrl;
    }

    private String getContentListPrivateUrl(String fid, String requp) {
        CurrentContentListUrl = "http://"+CurrentServerEntry.getIp_addr_private()+":"+CurrentServerEntry.getPort()+"/LIST"
                +"?iHash="+CurrentServerEntry.getHash()
                +"&fid="+fid
                +"&ReqUP="+requp
                +"&guid="+getUniqueID(getActivity());

        return CurrentContentListUrl;
    }

    /**
     * Uses the address stored by setAvailableIP, so it must run after a GUID task or ServerXmlTask
     * has recorded which address answered. fid and requp are inserted as given.
     */
    private String getContentListUrl(String fid, String requp) {
        CurrentContentListUrl = "http://"+CurrentServerEntry.getAvailableIP()+":"+CurrentServerEntry.getPort()+"/LIST"
                +"?iHash="+CurrentServerEntry.getHash()
                +"&fid="+fid
                +"&ReqUP="+requp
                +"&guid="+getUniqueID(getActivity());

        return CurrentContentListUrl;
    }

    /**
     * GetDown URL for the file with the given hash on the server that answered.
     * ServerVideoCheckTask passes this into playVideo's first argument.
     */
    private String getVideoUrl(String hash) {
        String url = "http://"+CurrentServerEntry.getAvailableIP()+":"+CurrentServerEntry.getPort()+"/GetDown"
                +"?iHash="+CurrentServerEntry.getHash()
                +"&hash="+hash
                +"&guid="+getUniqueID(getActivity());

        GlobalApplication.showLog("getVideoUrl", url);
        return url;
    }

    /**
     * BAND.M3U8 stream URL for the given file hash. This is the URL playVideo actually hands to
     * the player.
     */
    private String getVideoLiveUrl(String hash) {
        String url = "http://"+CurrentServerEntry.getAvailableIP()+":"+CurrentServerEntry.getPort()+"/BAND.M3U8"
                +"?iHash="+CurrentServerEntry.getHash()
                +"&hash="+hash
                +"&guid="+getUniqueID(getActivity());

        GlobalApplication.showLog("getVideoLiveUrl", url);
        return url;
    }

    private String getSubTitleUrl(String hash) {
        String url = "http://"+CurrentServerEntry.getAvailableIP()+":"+CurrentServerEntry.getPort()+"/GetSubtitle"
                +"?iHash="+CurrentServerEntry.getHash()
                +"&hash="+hash
                +"&guid="+getUniqueID(getActivity());

        GlobalApplication.showLog("getSubTitleUrl", url);
        return url;
    }

    /**
     * Sends subtitle=0 to the server's SETSUBTITLE path. setSubtitleTask requests it after a
     * listing loads through ServerXmlTask.
     */
    private String getSettingSubtitleUrl() {
        String url = "http://"+CurrentServerEntry.getAvailableIP()+":"+CurrentServerEntry.getPort()+"/SETSUBTITLE"
                +"?iHash="+CurrentServerEntry.getHash()
                +"&subtitle="+"0"
                +"&guid="+getUniqueID(getActivity());

        GlobalApplication.showLog("getSettingSubtitleUrl", url);
        return url;
    }

    /**
     * Sends bitrate=1024 to the same SETSUBTITLE path. setBitrateTask requests it.
     */
    private String getSettingBitrateUrl() {
        String url = "http://"+CurrentServerEntry.getAvailableIP()+":"+CurrentServerEntry.getPort()+"/SETSUBTITLE"
                +"?iHash="+CurrentServerEntry.getHash()
                +"&bitrate="+"1024"
                +"&guid="+getUniqueID(getActivity());

        GlobalApplication.showLog("getSettingBitrateUrl", url);
        return url;
    }

    /**
     * Dialog for linking another server by PIN. The inflated view is kept in view_server_add so
     * the OK handler can read both fields.
     */
    public void confirmAddServer() {
        final CommonDialog confirm = new CommonDialog(getActivity());
        confirm.setTitle(getString(R.string.connect_server_add_pop_title));
        view_server_add = getActivity().getLayoutInflater().inflate(R.layout.connect_server_add, null, false);
        confirm.setPureView(view_server_add);
        confirm.setInvertColor(true);
        confirm.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view) {
                EditText edit_no = (EditText)view_server_add.findViewById(R.id.pop_edit_pin_no);
                EditText edit_pwd = (EditText)view_server_add.findViewById(R.id.pop_edit_pin_pwd);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_no.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(edit_pwd.getWindowToken(), 0);

                // InsertServer does its own length checks, and the dialog closes after OK whether
                // or not the input was accepted.
                InsertServer(edit_no.getText().toString(), edit_pwd.getText().toString());
                confirm.dismiss();

                // LOG
                GlobalApplication.sendBigLog("cv", "click_connect_addserver_register");
                GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_addserver_register", null).build());
            }
        });
        confirm.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view) {
                confirm.dismiss();

                // LOG
                GlobalApplication.sendBigLog("cv", "click_connect_addserver_cancel");
                GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_addserver_cancel", null).build());
            }
        });
        confirm.show();

        // LOG
        GlobalApplication.sendBigLog("pv", BIGLOG_PAGE_ADD_SERVER);
        GlobalApplication.mEasyTracker.set("&cd", BIGLOG_PAGE_ADD_SERVER);
        GlobalApplication.mEasyTracker.send(MapBuilder.createAppView().build());
    }

    /**
     * Writes the checkbox state to "save_setting_subtitle" on every click. The setting is
     * committed at once, so the dialog's Cancel does not undo it.
     */
    public void settingSubtitle() {
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sf.edit();

        if(check_subtitle.isChecked()) {
            check_subtitle.setChecked(true);
            editor.putBoolean("save_setting_subtitle", true);
        } else {
            check_subtitle.setChecked(false);
            editor.putBoolean("save_setting_subtitle", false);
        }
        editor.commit();
    }

    /**
     * Shows the subtitle setting dialog. The checkbox starts from the stored value, with the same
     * default of true that ServerVideoCheckTask uses.
     */
    public void PreferencesSetting() {
        final CommonDialog confirm = new CommonDialog(getActivity());
        confirm.setTitle(getString(R.string.connect_preference_setting_pop_title));
        view_preference_setting = getActivity().getLayoutInflater().inflate(R.layout.connect_preference_setting, null, false);
        confirm.setPureView(view_preference_setting);
        confirm.setInvertColor(true);

        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean bSubtitle = sf.getBoolean("save_setting_subtitle", true);

        check_subtitle = (CheckBox)view_preference_setting.findViewById(R.id.connect_setting_perform_subtitle_btn);
        check_subtitle.setChecked(bSubtitle);
        check_subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingSubtitle();

                // LOG
                GlobalApplication.sendBigLog("cv", "click_connect_setting_subtitle");
                GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_setting_subtitle", null).build());
            }
        });

        confirm.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view) {
                confirm.dismiss();

                // LOG
                GlobalApplication.sendBigLog("cv", "click_connect_setting_save");
                GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_setting_subtitle", null).build());
            }
        });
        confirm.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view) {
                confirm.dismiss();
            }
        });
        confirm.show();

        // LOG
        GlobalApplication.sendBigLog("pv", BIGLOG_PAGE_SETTING);
        GlobalApplication.mEasyTracker.set("&cd", BIGLOG_PAGE_SETTING);
        GlobalApplication.mEasyTracker.send(MapBuilder.createAppView().build());
    }

    private String CurrentIP;
    /**
     * Asks whether to register this device on the server again. CurrentIP records which address
     * failed, so OK retries through the private task when it matches the private address and
     * through the auth task otherwise.
     */
    public void ServerConfrimPopup(String availableIP) {
        CurrentIP = availableIP;
        final CommonDialog confirm = new CommonDialog(getActivity());
        confirm.setTitle(getString(R.string.app_name));
        confirm.setContent(getString(R.string.connect_server_inuser));
        confirm.setInvertColor(true);
        confirm.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view) {
                if(CurrentServerEntry.getIp_addr_private().equals(CurrentIP)) {
                    setGUIDTaskPrivate task = new setGUIDTaskPrivate();
                    task.execute();
                } else {
                    setGUIDTaskAuth task = new setGUIDTaskAuth();
                    task.execute();
                }

                confirm.dismiss();
            }
        });
        confirm.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view) {
                confirm.dismiss();
            }
        });
        confirm.show();
    }

    /**
     * Reports a lost server connection. Its only button reloads the server list before closing the
     * dialog.
     */
    public void ServerErrorPopup() {
        final CommonDialog confirm = new CommonDialog(getActivity());
        confirm.setTitle(getString(R.string.app_name));
        confirm.setContent(getString(R.string.connect_server_disconnect));
        confirm.setInvertColor(true);
        confirm.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view) {
                getServerList();
                confirm.dismiss();
            }
        });
        confirm.show();
    }

    /**
     * Fire-and-forget request to getSettingBitrateUrl. The response is ignored, and only the
     * spinner is shown and dismissed.
     */
    class setBitrateTask extends AsyncTask<String, String, String> {
        protected String doInBackground(String... unused) {
            String result = "";

            HttpClient client = null;
            HttpGet request = new HttpGet();
            try
            {
                client = new DefaultHttpClient();
                String url = getSettingBitrateUrl();
                GlobalApplication.showLog("URL", url);
                request.setURI( new URI( url ) );
                result = EntityUtils.toString(client.execute(request).getEntity());

            }       catch(URISyntaxException e)     {
                e.printStackTrace();
            }   catch(ClientProtocolException e)    {
                e.printStackTrace();
            }   catch(IOException e)    {
                e.printStackTrace();
            }

            return result;
        }
        protected void onProgressUpdate(String... item) { }
        protected void onPreExecute()
        {
            mProgress.show();
        }
        protected void onPostExecute(String unused)
        {
            mProgress.dismiss();
        }
    }

    /**
     * Same pattern for getSettingSubtitleUrl. Its response is also ignored.
     */
    class setSubtitleTask extends AsyncTask<String, String, String> {
        protected String doInBackground(String... unused) {
            String result = "";

            HttpClient client = null;
            HttpGet request = new HttpGet();
            try
            {
                client = new DefaultHttpClient();
                String url = getSettingSubtitleUrl();
                GlobalApplication.showLog("URL", url);
                request.setURI( new URI( url ) );
                result = EntityUtils.toString(client.execute(request).getEntity());

            }       catch(URISyntaxException e)     {
                e.printStackTrace();
            }   catch(ClientProtocolException e)    {
                e.printStackTrace();
            }   catch(IOException e)    {
                e.printStackTrace();
            }

            return result;
        }
        protected void onProgressUpdate(String... item) { }
        protected void onPreExecute()
        {
            mProgress.show();
        }
        protected void onPostExecute(String unused)
        {
            mProgress.dismiss();
        }
    }

    /**
     * Probes mUrl with 2-second connect and read timeouts, then decides how to play cEntry. The
     * fields must be set before execute().
     */
    class ServerVideoCheckTask extends AsyncTask<String, String, String> {
        KmpConnecterContentEntry cEntry;
        String mUrl = "";
        @Override
        protected String doInBackground(String... unused) {
            String result = "";

            HttpClient client = null;
            HttpGet request = new HttpGet();
            try
            {
                client = new DefaultHttpClient();

                HttpParams httpParams = client.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 2000);
                HttpConnectionParams.setSoTimeout(httpParams, 2000);

                GlobalApplication.showLog("URL", mUrl);
                request.setURI( new URI( mUrl ) );

                result = EntityUtils.toString(client.execute(request).getEntity());
            }       catch(URISyntaxException e)     {
                e.printStackTrace();
            }   catch(ClientProtocolException e)    {
                e.printStackTrace();
            }   catch(IOException e)    {
                e.printStackTrace();
                // As in ContentXmlTask, only an IOException, including a timeout, becomes "error".
                // Other failures leave result empty and go on to playback.
                result = "error";
            }
            return result;
        }
        protected void onProgressUpdate(String... item) { }
        protected void onPreExecute()
        {
            mProgress.show();
        }
        protected void onPostExecute(String unused)
        {
            mProgress.dismiss();

            // "guid error" and "error" both lead to the disconnect popup, whose OK reloads the
            // server list.
            if(unused.equals("guid error")) {
                ServerErrorPopup();
            } else {
                if(unused.equals("error")) {
                    ServerErrorPopup();
                } else {
                    // Both URLs use the entry's hash. Because the subtitle URL is never empty, the
                    // stored subtitle setting decides between downloading subtitles and playing
                    // directly.
                    String subtitle = getSubTitleUrl(cEntry.getHash());
                    String url = getVideoUrl(cEntry.getHash());

                    if(subtitle.equals("")) {
                        playVideo(url, "", cEntry);
                    } else {
                        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        boolean bSubtitle = sf.getBoolean("save_setting_subtitle", true);

                        if(bSubtitle) {
                            onSaveSubTitle(cEntry, url, subtitle);
                        } else {
                            playVideo(url, "", cEntry);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the root listing with 3-second timeouts. AvailableIP names the address mUrl targets,
     * so the result can be tied to the right address.
     */
    class ServerXmlTask extends AsyncTask<String, String, String> {
        ArrayList<KmpConnecterContentEntry> list;
        String mUrl = "";

        String AvailableIP = "";

        @Override
        protected String doInBackground(String... unused) {
            String result = "";

            HttpClient client = null;
            HttpGet request = new HttpGet();
            try
            {
                client = new DefaultHttpClient();

                HttpParams httpParams = client.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
                HttpConnectionParams.setSoTimeout(httpParams, 3000);

                GlobalApplication.showLog("URL", mUrl);
                request.setURI( new URI( mUrl ) );

                result = EntityUtils.toString(client.execute(request).getEntity());
            }       catch(URISyntaxException e)     {
                e.printStackTrace();
            }   catch(ClientProtocolException e)    {
                e.printStackTrace();
            }   catch(IOException e)    {
                e.printStackTrace();
                result = "error";
            }

            if(!result.equals("guid error")&&!result.equals("error")) {
                ConnectParser parser = new ConnectParser(getActivity());
                list = parser.getData(mUrl);
            }

            return result;
        }
        protected void onProgressUpdate(String... item) { }
        protected void onPreExecute()
        {
            mProgress.show();
        }
        @SuppressWarnings("deprecation")
        protected void onPostExecute(String unused)
        {
            mProgress.dismiss();
            // A GUID rejection asks whether to register the device again on the address that was
            // tried.
            if(unused.equals("guid error")) {
                ServerConfrimPopup(AvailableIP);
            } else {
                if(unused.equals("error")) {
                    // A failed private address is retried once on the auth address with the auth
                    // listing URL. That retry carries the auth address, so a second failure goes
                    // to the error popup.
                    if(CurrentServerEntry.getIp_addr_private().equals(AvailableIP)) {
                        ServerXmlTask task = new ServerXmlTask();
                        task.mUrl = getContentListAuthUrl("", "0");
                        task.AvailableIP = CurrentServerEntry.getIp_addr_auth();
                        task.execute();
                    } else {
                        ServerErrorPopup();
                    }
                } else {
                    // On success the answering address is recorded first, so the URL builders in
                    // the two settings tasks use it.
                    CurrentServerEntry.setAvailableIP(AvailableIP);

                    setSubtitleTask task = new setSubtitleTask();
                    task.execute();

                    setBitrateTask task4 = new setBitrateTask();
                    task4.execute();

                    if(list.size() > 0) {
                        XmlDataSetView(list);
                    }
                }
            }
        }
    }

    /**
     * Registers this device's guid with the server through its auth address, with 5-second
     * timeouts. Any failure leaves result empty, which counts as a failure below.
     */
    class setGUIDTaskAuth extends AsyncTask<String, String, String> {
        protected String doInBackground(String... unused) {
            String result = "";

            HttpClient client = null;
            HttpGet request = new HttpGet();
            try
            {
                client = new DefaultHttpClient();

                HttpParams httpParams = client.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                HttpConnectionParams.setSoTimeout(httpParams, 5000);

                String url = getIPAuthUrl();
                GlobalApplication.showLog("URL", url);
                request.setURI( new URI( url ) );
                result = EntityUtils.toString(client.execute(request).getEntity());

            }       catch(URISyntaxException e)     {
                e.printStackTrace();
            }   catch(ClientProtocolException e)    {
                e.printStackTrace();
            }   catch(IOException e)    {
                e.printStackTrace();
            }

            return result;
        }
        protected void onProgressUpdate(String... item) { }
        protected void onPreExecute()
        {
            mProgress.show();
        }
        protected void onPostExecute(String unused)
        {
            mProgress.dismiss();

            // Only the exact body "ok" counts as success. It sets the preference flag keyed by the
            // server hash and sends connect log "9". Any other body sends "10".
            if(unused.equals("ok")) {
                // LOG
                GlobalApplication.sendConnectLog("9", mContext);

                SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sf.edit();
                editor.putBoolean(CurrentServerEntry.getHash(), true);
                editor.commit();

                // The available address must be set before getContentListUrl, because that builder
                // reads it. The root listing is then loaded with an empty fid and ReqUP "0".
                CurrentServerEntry.setAvailableIP(CurrentServerEntry.getIp_addr_auth());

                ContentXmlTask task = new ContentXmlTask();
                task.mUrl = getContentListUrl("", "0");
                task.execute();
            } else {
                // LOG
                GlobalApplication.sendConnectLog("10", mContext);
            }
        }
    }

    /**
     * Same registration through the private address with shorter 2-second timeouts. Any result
     * other than "ok", including a timeout, falls back to setGUIDTaskAuth.
     */
    class setGUIDTaskPrivate extends AsyncTask<String, String, String> {
        protected String doInBackground(String... unused) {
            String result = "";

            HttpClient client = null;
            HttpGet request = new HttpGet();
            try
            {
                client = new DefaultHttpClient();

                HttpParams httpParams = client.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 2000);
                HttpConnectionParams.setSoTimeout(httpParams, 2000);

                String url = getIPPrivateUrl();
                GlobalApplication.showLog("URL", url);
                request.setURI( new URI( url ) );
                result = EntityUtils.toString(client.execute(request).getEntity());

            }       catch(URISyntaxException e)     {
                e.printStackTrace();
            }   catch(ClientProtocolException e)    {
                e.printStackTrace();
            }   catch(IOException e)    {
                e.printStackTrace();
            }

            return result;
        }
        protected void onProgressUpdate(String... item) { }
        protected void onPreExecute()
        {
            mProgress.show();
        }
        protected void onPostExecute(String unused)
        {
            mProgress.dismiss();

            if(unused.equals("ok")) {
                SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sf.edit();
                editor.putBoolean(CurrentServerEntry.getHash(), true);
                editor.commit();

                CurrentServerEntry.setAvailableIP(CurrentServerEntry.getIp_addr_private());

                ContentXmlTask task = new ContentXmlTask();
                task.mUrl = getContentListUrl("", "0");
                task.execute();
            } else {
                setGUIDTaskAuth task = new setGUIDTaskAuth();
                task.execute();
            }
        }
    }

    /**
     * Subtitle folder under external storage. Save_Path, File_Path, Play_URL and Sub_Connect_Entry
     * carry the current request from onSaveSubTitle to mAfterDown.
     */
    String Save_folder = "/KMP_SUBTITLES";
    String Save_Path, File_Path, Play_URL, File_Name;
    KmpConnecterContentEntry Sub_Connect_Entry;

    /**
     * Callers pass the video URL as the second argument and the subtitle URL as the third. Every
     * path ends in playVideo, either directly or after the download finishes.
     */
    public void onSaveSubTitle(KmpConnecterContentEntry cEntry, String hash, String url) {
        // Without mounted external storage the video plays with no subtitle path.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Save_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + Save_folder;
        } else {
            playVideo(hash, "", cEntry);
            return;
        }

        // The file name is the entry title plus ".smi". For example, title "Movie" gives Save_Path
        // + "/Movie.smi".
        File_Path = Save_Path + "/" + cEntry.getTitle()+".smi";
        Play_URL = hash;
        Sub_Connect_Entry = cEntry;

        File dir = new File (Save_Path);
        if(dir.exists() == false) {
            // mkdir creates only the last directory level, so the external storage root must
            // already exist.
            dir.mkdir();
        }

        // A title that resolves outside the subtitle folder skips the download and plays without
        // subtitles.
        if(!isInsideFolder(dir, new File(File_Path))) {
            playVideo(Play_URL, "", cEntry);
            return;
        }

        boolean b = new File(File_Path).exists();

        // An existing file is reused without downloading again. Otherwise a DownloadThread fetches
        // it and mAfterDown starts playback.
        if(b == false) {
            dThread = new DownloadThread(url,File_Path);
            dThread.start();
        } else {
            playVideo(Play_URL, File_Path, cEntry);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The base
     * gets a trailing separator, so "/a/dirX/f" is not treated as inside "/a/dir". A title such as
     * "../x" resolves to "/a/x.smi" and is rejected. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so playVideo runs there
     * rather than on DownloadThread. what 0 plays with the downloaded subtitle file, and any other
     * value plays without one.
     */
    Handler mAfterDown = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                playVideo(Play_URL, File_Path, Sub_Connect_Entry);
            } else {
                playVideo(Play_URL, "", Sub_Connect_Entry);
            }
        }
    };
    /**
     * Holds the most recently started download. It is only assigned, never joined or interrupted
     * here.
     */
    DownloadThread dThread;
    /**
     * Copies ServerUrl to LocalPath and reports the outcome to mAfterDown: message 0 after a
     * complete copy, message 1 on any caught failure.
     */
    class DownloadThread extends Thread {
        String ServerUrl;
        String LocalPath;

        DownloadThread(String serverPath, String localPath) {
            ServerUrl = serverPath;
            LocalPath = localPath;
        }

        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            boolean done = false;

            try {
                URL imgurl = new URL(ServerUrl);

                conn = (HttpURLConnection)imgurl.openConnection();

                // The buffer size follows the reported length, so a 40000-byte file is copied
                // through one 40000-byte buffer.
                int len = conn.getContentLength();

                // content length is -1 when the server does not report it
                byte[] tmpByte = new byte[len > 0 ? len : 8192];

                is = conn.getInputStream();

                File file = new File(LocalPath);

                fos = new FileOutputStream(file);

                // Copies until read returns zero or less. Only the bytes actually read are written
                // each round.
                for(;;) {
                    int Read = is.read(tmpByte);

                    if(Read <= 0){
                        break;
                    }

                    fos.write(tmpByte,0,Read);
                }

                is.close();
                fos.close();
                conn.disconnect();
                // Set only after every step succeeded, so the finally block deletes any partial
                // file left by an exception.
                done = true;
            } catch (MalformedURLException e) {

                Log.e("ERROR1", e.getMessage());
                // The failure message is sent before finally deletes the partial file. That is
                // harmless because what 1 plays without a subtitle path.
                mAfterDown.sendEmptyMessage(1);
                return;
            } catch (IOException e) {
                Log.e("ERROR2", e.getMessage());
                e.printStackTrace();

                mAfterDown.sendEmptyMessage(1);
                return;
            } finally {
                if(is != null) { try { is.close(); } catch (IOException e) {} }
                if(fos != null) { try { fos.close(); } catch (IOException e) {} }
                if(conn != null) { conn.disconnect(); }
                // A missing file on failure keeps onSaveSubTitle from treating a truncated
                // subtitle as already downloaded next time.
                if(!done) { new File(LocalPath).delete(); }
            }

            // Reached only when no exception was caught, because both catch blocks return.
            mAfterDown.sendEmptyMessage(0);
        }
    }

    /**
     * Thumbnail URL on the answering server. Unlike the other builders it carries only the file
     * hash, with no iHash or guid.
     */
    protected String getThumbnailURL(String hash) {
        final String thumbnailURL = "http://" + CurrentServerEntry.getAvailableIP() + ":" + CurrentServerEntry.getPort() + "/IMAGE?hash=" + hash;

        return thumbnailURL;
    }
}
