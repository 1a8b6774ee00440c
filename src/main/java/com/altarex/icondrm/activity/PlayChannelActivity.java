/*
 * Runs a full-screen live TV player: it fetches a category-grouped channel list and a genre list
 * over HTTP, turns the JSON into channel lists, and plays the chosen stream through LibVLC on a
 * SurfaceView. Remote keys and touch pick channels by typed number, by stepping up and down, or by
 * paging through categories and genres, and each switch is reported to a logging endpoint. An MQTT
 * subscription delivers comma-separated commands. Their fields are stored in shared activity
 * fields, then handled on the main thread to show ID overlays, OSD messages or scrolling tickers,
 * or to reload lists and stop playback. The last non-update command is kept in preferences and
 * replayed after the first channel plays on the next start, while network broadcasts, lifecycle
 * callbacks and player events restart or release the player.
 */
package com.altarex.icondrm.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChannelListAdapter;
import app.adapter.ChannelRecyclerAdapter;
import app.adapter.GenreListAdapter;
import app.adapter.GenreRecyclerAdapter;
import app.dto.ApiResponse;
import app.dto.ChannelInfo;
import app.dto.ResultHolder;
import app.network2.ConnectionHelper;
import app.network.ApiClient;
import app.network.ApiService;
import app.recycler.RecyclerTouchListener;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.imageview.ShapeableImageView;
import com.altarex.drmlib.R;
import com.altarex.icondrm.service.AppController;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements the LibVLC video-output callbacks so the player can report surface and layout changes
 * to this activity. Many lists are static, so they outlive a single activity instance and are
 * cleared explicitly in onCreate and in the load methods.
 */
@SuppressWarnings("rawtypes")
public class PlayChannelActivity extends FragmentActivity implements IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener
{
	///////////////////////////////////////////////////////////////////////////////////////////
	//Declaration
	public View decorView;
	/**
	 * Filled with copies of channelItems when a list row is picked. onResume only replays
	 * streamUrl while this list is non-empty, so it records that a channel was chosen.
	 * loadChannelList clears it, so after a reload playback does not resume until the next pick.
	 */
	public static ArrayList<ChannelInfo> selectedChannels = new ArrayList<ChannelInfo>();
	/**
	 * Channels in the current category, after the genre filter, sorted by number in
	 * populateChannelList. channelIndex and the up and down keys index into this list, and both
	 * channel adapters are built over it.
	 */
	public static ArrayList channelItems = new ArrayList<ChannelInfo>();
	public static ResultHolder category;
	public static ArrayList categories = new ArrayList<ResultHolder>();
	public static ArrayList channelCache = new ArrayList<ChannelInfo>();
	/**
	 * Typed channel numbers are looked up only in this list by the delayed digit handler; while it
	 * is empty, typed numbers never switch channels through that path.
	 */
	public static ArrayList searchChannels = new ArrayList<ChannelInfo>();
	/**
	 * Genre entries parsed by loadGenres; a pick copies the entry's value into genreFilter.
	 */
	public static ArrayList genreItems = new ArrayList<ResultHolder>();
	public static SurfaceHolder surfaceHolder;
	public static LibVLC libVlc;
	/**
	 * baseUrl is prefixed to each channel's relative uri to form streamUrl. currentUrl together
	 * with the previous* fields gives the back key a one-step channel history.
	 */
	public String baseUrl = ApiClient.serverAddress, channelListUrl = "", genreUrl = "", streamUrl, currentUrl = "", previousUrl, currentChannelNo = "", currentChannelName = "", previousChannelNo, previousChannelName, username, deviceId, ethMacAddress = "";
	/**
	 * channelIndex is the position in channelItems of the playing or selected channel;
	 * lastChannelIndex and previousIndex feed the back-key history in playChannel.
	 */
	public int previousIndex, lastChannelIndex, channelIndex = 0, screenWidth;
	public SurfaceView surfaceView;
	public boolean networkConnected = false;
	public ProgressDialog loadingDialog;
	public LinearLayout menuLayout, categoryLayout, noInternetLayout, genreLayout, unsubscribeLayout;
	public Handler delayHandler;
	public TextView categoryNameView, channelNameView, channelNoView;
	public RelativeLayout channelNameLayout;
	public EditText channelNoEdit;
	public ImageView menuButton, watermarkView;
	public Button okButton;
	public RecyclerView channelRecycler, genreRecycler;
	public ChannelRecyclerAdapter channelAdapter;
	public GenreRecyclerAdapter genreAdapter;
	public JSONArray categoryArray, genreArray;
	public ShapeableImageView epgView;
	public ListView channelList, genreList;
	public ChannelListAdapter channelListAdapter;
	public GenreListAdapter genreListAdapter;
	public TextView unsubTitleView, unsubMessageView;
	public ChannelInfo currentChannel;
	public ResultHolder currentGenre;
	public int navBarHeight = 0;
	public ViewGroup.LayoutParams surfaceLayoutParams;
	public ConnectionHelper networkHelper;
	public NetworkStateReceiver networkReceiver;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public MediaPlayer mediaPlayer = null;
	/**
	 * Armed by the first back press and cleared by a 2-second timer; a second press while it is
	 * true exits the app.
	 */
	public boolean exitPending = false;
	public String deviceType, lcoId, serialNo, userId, genreFilter = "";

	public TextView drmIdView, userIdView, nameView, usernameView, mobileView, macView, emailView, serialView, versionView;
	public String macAddress = "";

	////////MQTT
	public TextView mqttSubView, osdTextView;
	public TextView scrollingTextView;
	public Button osdOkButton;
	public Handler uiHandler, messageHandler;
	public Runnable hideOsdTask, hideScrollTask, hideOverlayTask, showOverlayTask;
	/**
	 * configLeft and configTop are the message's overlay margins in pixels. overLayCount counts
	 * overlay flashes against overLayMaxCount, and overLayDuration is the gap in milliseconds
	 * between flashes.
	 */
	public int configLeft, configTop, userMode, overLayLeft, overLayTop, overLayCount, overLayDuration, overLayMaxCount;
	/**
	 * Set by numeric entry so that populateChannelList selects this row without opening the
	 * category panel. Zero doubles as "none pending".
	 */
	public int pendingChannelIndex = 0;
	/**
	 * osdState "1" marks a targeted message that playChannel re-applies after a switch. uiState
	 * "1" makes onKeyDown and onBackPressed ignore input. overlayMode records which display is
	 * active: "1" ID overlay, "2" OSD, "3" scroll, "4" forced OSD plus overlay. All are strings
	 * compared with equals.
	 */
	public String osdState = "0", uiState = "0", overlayMode = "0", osdAlpha, osdEnabled, scrollBgColor, scrollFontName, scrollTextColor, scrollTextSize, deviceKind, osdBgColor, osdTextColor, osdTextSize, osdFontName;
	public RelativeLayout flickerLayout;
	public LinearLayout osdLayout, scrollLayout;
	public RelativeLayout.LayoutParams overlayParams;
	public String displayName, msgType = "", targetKey, displayDuration, blockedChannel, orientation, savedMessage;
	/**
	 * msg carries the current MQTT text to messageHandler. pendingMsg holds a command rebuilt from
	 * preferences until playChannel sends it.
	 */
	public Message msg, pendingMsg;
	/**
	 * Field count of the saved command; a value above 1 means pendingMsg is waiting to be sent by
	 * the next playChannel.
	 */
	public int pendingCount = 0;
	public MqttConnectOptions options = new MqttConnectOptions();
	public MqttClient mqttClient;
	/**
	 * Holds this activity only through a weak reference, so the player's listener does not keep
	 * the activity alive by itself.
	 */
	public VlcEventListener mediaListener = new VlcEventListener(this);

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//Hide title bar and status bar, block screenshots
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setTheme(android.R.style.Theme_Black);

		setContentView(R.layout.activity_play_channel);

		//Hide navigation bar
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// A visibility of 0 means the system bars were revealed, for example by a swipe,
				// so the immersive flags are applied again. decorView is assigned just below,
				// before any such callback can run on the main thread.
				if (visibility == 0)
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		});
		decorView = getWindow().getDecorView();

		watermarkView = findViewById(R.id.watermark);
		epgView = findViewById(R.id.epgimageview);
		// Picasso loads the EPG image and the watermark asynchronously from the API base, so the
		// views fill in after onCreate returns.
		Picasso.get().load(ApiClient.apiBase + ApiClient.epgImage).into(epgView);
		Log.e("epg",ApiClient.epgImage);
		Picasso.get().load(ApiClient.apiBase + ApiClient.watermark).into(watermarkView);
		searchChannels.clear();

		surfaceView = findViewById(R.id.surface);
		channelRecycler = findViewById(R.id.channelRecyclerView);
		categoryLayout = findViewById(R.id.categoryLinear);
		categoryNameView = findViewById(R.id.txtCategoryName);
		channelNoEdit = findViewById(R.id.channelNoEdt);
		menuLayout = findViewById(R.id.menuLinear);
		noInternetLayout = findViewById(R.id.noInternetDialogLinear);
		genreLayout = findViewById(R.id.genreLinear);
		menuButton = findViewById(R.id.menu);
		okButton = findViewById(R.id.btnOk);
		genreRecycler = findViewById(R.id.genreRecyclerView);
		unsubscribeLayout = findViewById(R.id.unsubscribeLinear);
		unsubTitleView = findViewById(R.id.unsubtv);
		unsubMessageView = findViewById(R.id.unsubtv1);
		channelList = findViewById(R.id.olistview);
		genreList = findViewById(R.id.generelistview);
		channelNameView = findViewById(R.id.rltchname);
		channelNoView = findViewById(R.id.rltchno);
		channelNameLayout = findViewById(R.id.rldchname);
		drmIdView = findViewById(R.id.txtdrmid);
		userIdView = findViewById(R.id.txtuserid);

		usernameView = findViewById(R.id.txtUsername);
		nameView = findViewById(R.id.txtName);
		emailView = findViewById(R.id.txtEmail);
		mobileView = findViewById(R.id.txtMobileNo);
		TextView city = findViewById(R.id.txtCity);
		TextView address = findViewById(R.id.txtAddress);
		macView = findViewById(R.id.txtmac);
		serialView = findViewById(R.id.txtsno);
		versionView = findViewById(R.id.txtVersion);

		// With TYPE_NULL and the field disabled, no soft keyboard opens; digits reach the field
		// only through onKeyDown.
		channelNoEdit.setInputType(InputType.TYPE_NULL);
		surfaceHolder = surfaceView.getHolder();
		channelNoEdit.setEnabled(false);
		channelNoEdit.setFocusable(false);
		uiHandler = new Handler();
		// Navigation bar and status bar heights
		Resources myResources = getResources();
		// getIdentifier returns 0 when the framework has no dimen of that name, which is why each
		// lookup is guarded by a check for a value above zero.
		int navBarResourceId = myResources.getIdentifier("navigation_bar_height", "dimen", "android");
		int statusBarResourceId = myResources.getIdentifier("status_bar_height", "dimen", "android");

		if (navBarResourceId > 0)
		{
			navBarHeight = myResources.getDimensionPixelSize(navBarResourceId);
		}

		if (statusBarResourceId > 0)
		{
			myResources.getDimensionPixelSize(statusBarResourceId);
		}

		// The surface is sized to the display metrics. A Mobile device then widens it by the
		// navigation bar height and a Tv device heightens it, so the video also covers the area of
		// the hidden bar.
		surfaceLayoutParams = surfaceView.getLayoutParams();
		DisplayMetrics  metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		surfaceLayoutParams.width = metrics.widthPixels;
		surfaceLayoutParams.height = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		Intent intent = getIntent();

		////////////////////////MQTT/////////////////////////////////////////
		networkHelper = new ConnectionHelper(this);
		// Session values such as id, username, MAC and serial are read from the "MyPref"
		// preferences.
		prefs = getApplicationContext().getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		userId = prefs.getString("id","");
		macAddress = prefs.getString("macAddr", "");
		ethMacAddress = prefs.getString("ethmacAddr", "");
		// An empty stored ethernet MAC falls back to the other stored MAC, and that value is the
		// one shown in macView.
		if(ethMacAddress.isEmpty()){
			ethMacAddress = macAddress;
		}
		prefs.getString("padvid", "");
		drmIdView.setText("CRN007");
		userIdView.setText(prefs.getString("id",""));
		nameView.setText(prefs.getString("name",""));
		emailView.setText(prefs.getString("email",""));
		usernameView.setText(prefs.getString("username",""));
		mobileView.setText(prefs.getString("mobile",""));
		macView.setText(ethMacAddress);
		serialView.setText(prefs.getString("serial_no",""));
		versionView.setText(prefs.getString("appver",""));
		String udid = prefs.getString("padvid", "");
		deviceType = prefs.getString("udevice", "");
		deviceId = prefs.getString("fingure_id", "");
		lcoId = prefs.getString("lcoid", "");
		serialNo = prefs.getString("serial_no", "");
		// Holds the raw last MQTT command, "0" once a display has ended, or "" if nothing was ever
		// saved. Both "0" and "" split into a single part, so neither is replayed below.
		savedMessage = prefs.getString("prefmesvalues","");
		String fingUrl = prefs.getString("FING_URL", "");
		String udpPort = prefs.getString("UDP_PORT", "");
		String fingId = prefs.getString("FING_ID", "");
		String fingPass = prefs.getString("FING_PASS", "");
		String fingSubId = prefs.getString("FING_SUB_ID", "");
		if(deviceType.equals("Mobile")){
			surfaceLayoutParams.width = surfaceLayoutParams.width+navBarHeight;
		}else if(deviceType.equals("Tv")){
			surfaceLayoutParams.height=surfaceLayoutParams.height+navBarHeight;
		}
		userId = prefs.getString("id","");
		username = prefs.getString("username","");
		// Both request URLs carry the username as the chkval parameter; channelListUrl also adds
		// the interface value from ApiClient.
		channelListUrl = ApiClient.apiBase + "chlist.php?chkval="+username+"&inface="+ApiClient.inface;
		genreUrl = ApiClient.apiBase + "genre.php?chkval="+username;
		// The receiver is registered here and unregistered in onDestroy. It drives the no-internet
		// panel and restarts playback when the network returns.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkStateReceiver();
		registerReceiver(networkReceiver, filter);
		mqttSubView = findViewById(R.id.mqttsub);
		osdTextView = findViewById(R.id.tvosd);
		scrollingTextView = findViewById(R.id.scrollingtext);
		osdOkButton = findViewById(R.id.osdbtnOk);
		flickerLayout = findViewById(R.id.rlfing);
		osdLayout = findViewById(R.id.llosd);
		scrollLayout = findViewById(R.id.rlscroll);


		//--------------------------------------------------------------------------
		overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


		// Runs after displayDuration or from the OSD OK button. The check also passes when
		// overlayMode is "2", so a targeted OSD that was never shown still has its state reset.
		// Writing "0" to preferences keeps the ended message from replaying on the next start, and
		// clearing FLAG_NOT_TOUCHABLE restores touch input.
		hideOsdTask = new Runnable() {
			@Override
			public void run() {
				if (osdLayout.getVisibility() == View.VISIBLE || overlayMode.equals("2")) {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					osdLayout.setVisibility(View.GONE);
					uiState = "0";
					osdState = "0";
					overlayMode = "0";
					savedMessage = "0";
					prefsEditor.putString("prefmesvalues", savedMessage).apply();
					scrollLayout.setVisibility(View.GONE);
					// Forced messages show the ID overlay together with the OSD, so ending the OSD
					// hides the overlay too.
					if (msgType.equals("forced_manual") || msgType.equals("forced_random")) {
						flickerLayout.setVisibility(View.GONE);
						if (userMode == 1 && msgType.equals("finflicker")) {
							mqttSubView.clearAnimation();
						}
					}
				}
			}
		};



		// Mirrors hideOsdTask for tickers. clearAnimation stops the endlessly repeating
		// translation before the layout is hidden, and the saved command is reset to "0".
		hideScrollTask = new Runnable() {
			@Override
			public void run() {
				if (scrollLayout.getVisibility() == View.VISIBLE || overlayMode.equals("3")) {
					scrollingTextView.clearAnimation();
					uiState = "0";
					osdState = "0";
					overlayMode = "0";
					savedMessage = "0";
					prefsEditor.putString("prefmesvalues", savedMessage).apply();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					scrollLayout.setVisibility(View.GONE);
				}
			}
		};

		// Together with showOverlayTask this forms a flash loop: the overlay shows for
		// displayDuration, hides for overLayDuration, and repeats. Example with overLayMaxCount 3:
		// the handler sets the count to 1, each hide raises it to 2 and then 3, and the third hide
		// finds 3 < 3 false, so the overlay appears three times.
		hideOverlayTask = new Runnable() {
			@Override
			public void run() {
				if (overLayCount < overLayMaxCount) {
					// Hide overlay and show again after overLayDuration
					overLayCount++;
					flickerLayout.setVisibility(View.GONE);
					// Schedule the overlay to be shown again after overLayDuration
					uiHandler.postDelayed(showOverlayTask, overLayDuration);
				} else {
					// Reset overlayCount and hide overlay
					flickerLayout.setVisibility(View.GONE);
					uiState = "0";
					osdState = "0";
					overlayMode = "0";
					overLayCount = 0;
					savedMessage = "0";
					prefsEditor.putString("prefmesvalues", savedMessage).apply();
					// Drops any show still queued so the overlay cannot reappear after the final
					// reset.
					uiHandler.removeCallbacks(showOverlayTask);
					if (msgType.equals("forced_manual") || msgType.equals("forced_random")) {
						osdLayout.setVisibility(View.GONE);
					}
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			}
		};

		showOverlayTask = new Runnable() {
			@Override
			public void run() {
				// Random types pick new margins on every flash. Math.random() times (width - 14),
				// truncated, gives a left margin from 0 to width - 15. Example: a width of 1920
				// gives 0 to 1905, and the top margin is likewise 0 to height - 10.
				if (msgType.equals("fin_random") || msgType.equals("forced_random")) {
					// Calculate random position for the overlay
					overLayLeft = (int) (0 + Math.random() * (surfaceLayoutParams.width - 15 + 1));
					overLayTop = (int) (0 + Math.random() * (surfaceLayoutParams.height - 10 + 1));
				} else {
					overLayLeft = configLeft;
					overLayTop = configTop;
				}
				// Set the margins
				overlayParams.setMargins(overLayLeft, overLayTop, 0, 0);

				// Show overlay
				flickerLayout.setVisibility(View.VISIBLE);

				// Schedule the overlay to be hidden after displayDuration
				uiHandler.postDelayed(hideOverlayTask, Integer.parseInt(displayDuration));
			}
		};

		// Bound to the main looper, so every view change for an MQTT command runs on the UI
		// thread. The Paho callback only stores fields and posts a Message whose obj is the text.
		messageHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Fonts come from assets/fonts/ under the names given in the message.
				Typeface scrollTf = Typeface.DEFAULT, osdTypeface = Typeface.DEFAULT;
				try {
					// A font that this device lacks leaves the default one
					scrollTf = Typeface.createFromAsset(getAssets(), "fonts/" + scrollFontName);
					osdTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + osdFontName);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				String currentChannel = channelNameView.getText().toString();
				// On "stb" devices the serial, lowercased in place, is shown unless it reads
				// "unknown", in which case the device id is used. Other device kinds show the user
				// id.
				if (deviceKind.equals("stb")) {
					serialNo = serialNo.toLowerCase();
					if (serialNo.equals("unknown")) {
						displayName = deviceId;
					} else {
						displayName = serialNo;
					}
				} else {
					displayName = userId;
				}
				// Update the views with the received message
				if (msgType.equals("update")) {
					// "chupdate" in user mode 1 reloads both lists. If blockedChannel names the
					// channel now on screen, the unavailable panel is shown and the player is
					// stopped and released.
					if (targetKey.equals("chupdate") && userMode == 1) {
						loadChannelList();
						loadGenres();
						if (blockedChannel.equals(channelNameView.getText().toString())) {
							String unSubTitleText = "Dear " + username;
							String unSubMsgText = "Currently This " + channelNameView.getText().toString() + " Channel Unavailable, Contact Your Operator/MSO";
							unsubTitleView.setText(unSubTitleText);
							unsubMessageView.setText(unSubMsgText);

							unsubscribeLayout.setVisibility(View.VISIBLE);
							if (mediaPlayer != null)
								mediaPlayer.stop();
							releasePlayer();
						}
					} else if (targetKey.equals("pakupdate")) {
						if (blockedChannel.equals(username) && userMode == 1) {
							loadChannelList();
							loadGenres();
						}
					} else {
						if (targetKey.equals(username)) {
							if (userMode == 1) {
								releasePlayer();
							}
						}
					}

				} else if (msgType.equals("fin") || msgType.equals("fin_random") || msgType.equals("fin_flicker")) {
					// Orientation "h" (any case) makes the overlay a column 24 pixels wide that
					// wraps its height; anything else makes it fill the parent.
					if (orientation.toLowerCase().equals("h")) {
						overlayParams = new RelativeLayout.LayoutParams(24, RelativeLayout.LayoutParams.WRAP_CONTENT);
						flickerLayout.setLayoutParams(overlayParams);
					} else {
						overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						flickerLayout.setLayoutParams(overlayParams);
					}
					// Colours, size and alpha come from the command; messageArrived already
					// checked that they parse. The alpha is applied to the background drawable on
					// the 0 (clear) to 255 (opaque) scale.
					mqttSubView.setBackgroundColor(Color.parseColor(scrollBgColor));
					mqttSubView.setTextSize(Float.parseFloat(scrollTextSize));
					mqttSubView.setTypeface(scrollTf);
					mqttSubView.setTextColor(Color.parseColor(scrollTextColor));
					mqttSubView.getBackground().setAlpha(Integer.parseInt(osdAlpha));
					// Mode 0 shows the displayName chosen above. Other modes show the first 8
					// (stb) or 10 characters of deviceId, so substring needs an id at least that
					// long.
					if (userMode == 0) {
						mqttSubView.setText(displayName);
					} else {
						if (deviceKind.equals("stb")) {
							displayName = deviceId.substring(0, 8);
						} else {
							displayName = deviceId.substring(0, 10);
						}
						mqttSubView.setText(displayName);
						// Alpha goes from 0 to 1 over 50 ms after a 20 ms offset, reversing
						// forever, so the ID text blinks rapidly until its animation is cleared.
						if (msgType.equals("fin_flicker")) {
							Animation animation = new AlphaAnimation(0.0f, 1.0f); // Fade in
							animation.setDuration(50);
							animation.setStartOffset(20);
							animation.setRepeatMode(Animation.REVERSE);
							animation.setRepeatCount(Animation.INFINITE); // Repeat infinitely
							mqttSubView.startAnimation(animation);
						}
					}
					// overLayCount starts at 1 so the first flash counts toward overLayMaxCount.
					overlayParams.setMargins(configLeft, configTop, 0, 0);
					overLayCount = 1;

					// "all" shows the overlay at once and does not set osdState, so it is not
					// re-applied after a channel switch. A target that matches the username, the
					// current channel name, lcoId or serialNo is recorded for playChannel. It is
					// shown now only if blockedChannel is the current channel, "0" or empty.
					if (targetKey.equals("all")) {
						showOverlayTask.run();
					} else if (targetKey.equals(username) || targetKey.equals(channelNameView.getText().toString()) || targetKey.equals(lcoId) || targetKey.equals(serialNo)) {
						osdState = "1";
						overlayMode = "1";
						if (blockedChannel.equals(currentChannel) || blockedChannel.equals("0") || blockedChannel.isEmpty()) {
							showOverlayTask.run();
						}
					}
				} else if (msgType.equals("osd")) {
					osdLayout.setBackgroundColor(Color.parseColor(osdBgColor));
					osdLayout.getBackground().setAlpha(Integer.parseInt(osdAlpha));
					osdTextView.setTypeface(osdTypeface);
					osdTextView.setTextSize(Float.parseFloat(osdTextSize));
					osdTextView.setTextColor(Color.parseColor(osdTextColor));
					// An osdEnabled of 0 hides the OK button, so only the timer ends the OSD.
					// Otherwise the button takes focus so the remote's centre key dismisses it.
					if (Integer.parseInt(osdEnabled) == 0) {
						osdOkButton.setVisibility(View.GONE);
					} else {
						osdOkButton.setVisibility(View.VISIBLE);
						osdOkButton.requestFocus();
					}
					osdTextView.setText(msg.obj.toString());
					osdState = "1";
					overlayMode = "2";
					// The hide is scheduled whatever the target, so the timer resets the state
					// even when the OSD was never made visible.
					messageHandler.postDelayed(hideOsdTask, Integer.parseInt(displayDuration));
					if (targetKey.equals("all")) {
						osdLayout.setVisibility(View.VISIBLE);
						uiState = "1";
						// FLAG_NOT_TOUCHABLE makes the window ignore touches while the OSD is up,
						// and uiState "1" makes key and back handling ignore remote input.
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

					} else if (targetKey.equals(username) || targetKey.equals(channelNameView.getText().toString()) || targetKey.equals(lcoId) || targetKey.equals(serialNo)) {
						if (blockedChannel.equals(channelNameView.getText().toString()) || blockedChannel.equals("0") || blockedChannel.isEmpty()) {
							uiState = "1";
							getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							osdLayout.setVisibility(View.VISIBLE);
						}
					}

				} else if (msgType.equals("fscroll") || msgType.equals("tscroll") || msgType.equals("bscroll")) {

					String deviceName;

					// The device label appended to the ticker text uses the same 8- or
					// 10-character id rule as the overlay in mode 1, the displayName in mode 0,
					// and a blank otherwise.
					if (userMode == 1) {
						if (deviceKind.equals("stb")) {
							deviceName = deviceId.substring(0, 8);
						} else {
							deviceName = deviceId.substring(0, 10);
						}

					} else if (userMode == 0) {
						deviceName = displayName;
					} else {
						deviceName = " ";
					}
					// "tscroll" pins the ticker 10 px below the top and "bscroll" 10 px above the
					// bottom. "fscroll" also sits at the bottom but sets uiState "1" and, when
					// shown, blocks touches.
					if (msgType.equals("tscroll")) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						params.topMargin = 10;
						scrollLayout.setLayoutParams(params);
						scrollingTextView.setText(msg.obj.toString() + " " + deviceName);
					} else if (msgType.equals("bscroll")) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.bottomMargin = 10;
						scrollLayout.setLayoutParams(params);
						scrollingTextView.setText(msg.obj.toString() + " " + deviceName);
					} else if (msgType.equals("fscroll")) {
						uiState = "1";
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.bottomMargin = 10;
						scrollLayout.setLayoutParams(params);
						scrollingTextView.setText(msg.obj.toString() + " " + deviceName);
					}

					scrollingTextView.setTypeface(scrollTf);

					scrollLayout.setBackgroundColor(Color.parseColor(scrollBgColor));
					scrollingTextView.setTextSize(Float.parseFloat(scrollTextSize));
					scrollingTextView.setTextColor(Color.parseColor(scrollTextColor));

					// The text's pixel width sets where the animation ends. It moves from x =
					// screenWidth to x = -(width + 10) over 18 s, linear and restarting. Example:
					// screenWidth 1920 and text 600 px give 2530 px per pass, about 140 px/s.
					int textwidth = Math.round(scrollingTextView.getPaint().measureText(scrollingTextView.getText().
							toString()));

					TranslateAnimation transAnimation = new TranslateAnimation(screenWidth, -textwidth - 10, 0, 0);
					transAnimation.setDuration(18000);
					transAnimation.setRepeatMode(Animation.RESTART);
					transAnimation.setRepeatCount(Animation.INFINITE);
					transAnimation.setInterpolator(new LinearInterpolator());
					// setAnimation rather than startAnimation, so the translation starts when the
					// text is next drawn, which is when scrollLayout becomes visible.
					scrollingTextView.setAnimation(transAnimation);
					messageHandler.postDelayed(hideScrollTask, Integer.parseInt(displayDuration));
					if(targetKey.equals("all")){
						scrollLayout.setVisibility(View.VISIBLE);
						if (msgType.equals("fscroll")) {
							getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						}
					}else if(targetKey.equals(username) || targetKey.equals(channelNameView.getText().toString()) || targetKey.equals(lcoId) || targetKey.equals(serialNo)) {
						osdState = "1";
						overlayMode = "3";
						if (blockedChannel.equals(channelNameView.getText().toString())) {
							scrollLayout.setVisibility(View.VISIBLE);
							if (msgType.equals("fscroll")) {
								getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}
						}else if (blockedChannel.equals("0") || blockedChannel.isEmpty()) {
							if (msgType.equals("fscroll")) {
								getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}
							scrollLayout.setVisibility(View.VISIBLE);
						}

					}
				} else if (msgType.equals("forced_manual") || msgType.equals("forced_random")) {
					// Forced types show the OSD text and the flashing ID overlay together and
					// record mode "4". Unlike the fin types, the overlay font here is looked up by
					// family name through Typeface.create rather than loaded from assets.
					overLayCount = 1;
					if (orientation.toLowerCase().equals("h")) {
						overlayParams = new RelativeLayout.LayoutParams(24, RelativeLayout.LayoutParams.WRAP_CONTENT);
						flickerLayout.setLayoutParams(overlayParams);
					} else {
						overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						flickerLayout.setLayoutParams(overlayParams);
					}

					mqttSubView.setBackgroundColor(Color.parseColor(scrollBgColor));
					mqttSubView.setTypeface(Typeface.create(scrollFontName, Typeface.NORMAL));
					if (userMode == 0) {
						mqttSubView.setText(displayName);
					} else {
						if (deviceKind.equals("stb")) {
							displayName = deviceId.substring(0, 8);
						} else {
							displayName = deviceId.substring(0, 10);
						}
						mqttSubView.setText(displayName);
						if (msgType.equals("fin_flicker")) {
							Animation animation = new AlphaAnimation(0.0f, 1.0f); // Fade in
							animation.setDuration(50);
							animation.setStartOffset(20);
							animation.setRepeatMode(Animation.REVERSE);
							animation.setRepeatCount(Animation.INFINITE); // Repeat infinitely
							mqttSubView.startAnimation(animation);
						}
					}
					overlayParams.setMargins(configLeft, configTop, 0, 0);

					if (Integer.parseInt(osdEnabled) == 0) {
						osdOkButton.setVisibility(View.GONE);
					} else {
						osdOkButton.setVisibility(View.VISIBLE);
						osdOkButton.requestFocus();
					}


					osdLayout.setBackgroundColor(Color.parseColor(osdBgColor));
					osdLayout.getBackground().setAlpha(Integer.parseInt(osdAlpha));
					osdTextView.setTypeface(osdTypeface);
					osdTextView.setTextSize(Float.parseFloat(osdTextSize));
					osdTextView.setTextColor(Color.parseColor(osdTextColor));

					uiState = "1";
					osdState = "1";
					overlayMode = "4";
					osdTextView.setText(msg.obj.toString());
					// Shown at once for "all"; for a targeted message only when the current
					// channel is permitted. The hideOverlayTask run that ends the flash loop also
					// hides the OSD for these types.
					if (targetKey.equals("all") || ((targetKey.equals(username) || targetKey.equals(channelNameView.getText().toString()) || targetKey.equals(lcoId) || targetKey.equals(serialNo))
							&& (blockedChannel.equals(channelNameView.getText().toString()) || blockedChannel.equals("0") || blockedChannel.isEmpty()))) {
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						osdLayout.setVisibility(View.VISIBLE);
						flickerLayout.setVisibility(View.VISIBLE);
						showOverlayTask.run();
					}
				}
			}
		};

		// connect blocks until the broker answers. A failure is only printed, and the activity
		// then runs without remote messages.
		try {
			startMqtt();
		} catch (MqttException e) {
			e.printStackTrace();
		}

		// Replays the last saved command. Saved strings come from messageArrived, which stores
		// only messages with at least 22 fields, or "0". The fields are restored now, but
		// pendingMsg is sent only from playChannel, so the display appears once the first channel
		// starts.
		if(!savedMessage.equals("0")) {
			String[] parts = savedMessage.split(",");
			pendingCount = parts.length;
			if(pendingCount>1) {
				msgType = parts[0];
				String mesg = parts[1];
				targetKey = parts[2];
				configLeft = Integer.parseInt(parts[3]);
				configTop = Integer.parseInt(parts[4]);
				displayDuration = parts[5];
				osdEnabled = parts[6];
				osdAlpha = parts[7];
				scrollBgColor = parts[8];
				scrollFontName = parts[9];
				blockedChannel = parts[10];
				orientation = parts[11];
				userMode = Integer.parseInt(parts[12]);
				scrollTextColor = parts[13];
				scrollTextSize = parts[14];
				overLayMaxCount = Integer.parseInt(parts[15]);
				overLayDuration = Integer.parseInt(parts[16]);
				deviceKind = parts[17];
				osdTextColor = parts[18];
				osdTextSize = parts[19];
				osdFontName = parts[20];
				osdBgColor = parts[21];
				pendingMsg = messageHandler.obtainMessage(0, mesg);
			}
		}
		//////////////////////////////////////////////////////////////////////
		delayHandler = new Handler();
		hideChannelNoTask = new Runnable() {
			@Override
			public void run() {
				channelNameLayout.setVisibility(View.GONE);
			}
		};


		// A touch on the video shows the menu button; returning true consumes the event.
		surfaceView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					menuButton.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		// The menu panel is hidden 5 seconds after the activity is created.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				menuLayout.setVisibility(View.GONE);
			}
		}, 5000);

		menuButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(menuLayout.getVisibility()==View.GONE)
					menuLayout.setVisibility(View.VISIBLE);
				else
					menuLayout.setVisibility(View.GONE);
			}
		});

		// A tapped row copies every entry of channelItems into new ChannelInfo objects in
		// selectedChannels, which lets onResume know a channel was picked. Status "0" shows the
		// unsubscribed panel and stops playback; any other status updates the banner, builds
		// streamUrl from baseUrl and plays. The view is logged either way.
		channelRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), channelRecycler,
				new RecyclerTouchListener.OnItemClickListener()
		{
			@Override
			public void onItemClick(final int position)
			{
				channelIndex = position;
				selectedChannels.clear();
				for(int a=0;a<channelItems.size();a++){
					currentChannel =  new ChannelInfo();
					currentChannel.number = ((ChannelInfo) channelItems.get(a)).number;
					currentChannel.name = ((ChannelInfo) channelItems.get(a)).name;
					currentChannel.uri = ((ChannelInfo) channelItems.get(a)).uri;
					currentChannel.genre = ((ChannelInfo) channelItems.get(a)).genre;
					currentChannel.status = ((ChannelInfo) channelItems.get(a)).status;
					selectedChannels.add(currentChannel);
				}
				if(((ChannelInfo) channelItems.get(position)).status.equalsIgnoreCase("0")){
					unsubscribeLayout.setVisibility(View.VISIBLE);
					if (mediaPlayer != null)
						mediaPlayer.stop();
					releasePlayer();
				}else{
					channelNameView.setText(((ChannelInfo) channelItems.get(position)).name);
					channelNoView.setText(((ChannelInfo) channelItems.get(position)).number);
					streamUrl = baseUrl + ((ChannelInfo) channelItems.get(position)).uri;
					playChannel(streamUrl);
					unsubscribeLayout.setVisibility(View.GONE);
				}
				String chnoLog = ((ChannelInfo) channelItems.get(position)).number;
				String chnameLog = ((ChannelInfo) channelItems.get(position)).name;
				sendViewLog(chnoLog,chnameLog);
				categoryLayout.setVisibility(View.GONE);
				menuButton.setVisibility(View.GONE);

			}

			@Override
			public void onLongItemClick()
			{
			}
		}));

		// Same flow as the recycler tap for the ListView that the remote navigates.
		channelList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				channelIndex = position;

				selectedChannels.clear();
				for(int a=0;a<channelItems.size();a++){
					currentChannel =  new ChannelInfo();
					currentChannel.number = ((ChannelInfo) channelItems.get(a)).number;
					currentChannel.name = ((ChannelInfo) channelItems.get(a)).name;
					currentChannel.uri = ((ChannelInfo) channelItems.get(a)).uri;
					currentChannel.genre = ((ChannelInfo) channelItems.get(a)).genre;
					currentChannel.status = ((ChannelInfo) channelItems.get(a)).status;
					selectedChannels.add(currentChannel);
				}
				if(((ChannelInfo) channelItems.get(position)).status.equalsIgnoreCase("0")){
					unsubscribeLayout.setVisibility(View.VISIBLE);
					if (mediaPlayer != null)
						mediaPlayer.stop();
					releasePlayer();
				}else{
					channelNameView.setText(((ChannelInfo) channelItems.get(position)).name);
					channelNoView.setText(((ChannelInfo) channelItems.get(position)).number);
					streamUrl = baseUrl + ((ChannelInfo) channelItems.get(position)).uri;
					playChannel(streamUrl);
					unsubscribeLayout.setVisibility(View.GONE);
				}
				String chnoLog = ((ChannelInfo) channelItems.get(position)).number;
				String chnameLog = ((ChannelInfo) channelItems.get(position)).name;
				sendViewLog(chnoLog,chnameLog);
				categoryLayout.setVisibility(View.GONE);
				menuButton.setVisibility(View.GONE);

			}
		});


		// A genre pick sets genreFilter, switches to the "All" view (-2) and rebuilds
		// channelItems; the category panel then opens with focus on channelIndex.
		genreList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				genreFilter = ((ResultHolder) genreItems.get(position)).value;
				genreLayout.setVisibility(View.GONE);
				categoryIndex = -2;
				populateChannelList();
				channelListAdapter = new ChannelListAdapter(PlayChannelActivity.this, channelItems);
				channelList.setAdapter(channelListAdapter);
				categoryLayout.setVisibility(View.VISIBLE);
				channelList.setSelection(channelIndex);
				channelList.requestFocus();

			}
		});

		// Touch version of the genre pick, with the same effect.
		genreRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), genreRecycler,
				new RecyclerTouchListener.OnItemClickListener()
		{
			@Override
			public void onItemClick(final int position)
			{
				genreFilter = ((ResultHolder) genreItems.get(position)).value;
				genreLayout.setVisibility(View.GONE);
				categoryIndex = -2;
				populateChannelList();
				channelListAdapter = new ChannelListAdapter(PlayChannelActivity.this, channelItems);
				channelList.setAdapter(channelListAdapter);
				categoryLayout.setVisibility(View.VISIBLE);
				channelList.setSelection(channelIndex);
				channelList.requestFocus();
			}

			@Override
			public void onLongItemClick()
			{
			}
		}));

		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				noInternetLayout.setVisibility(View.GONE);
			}
		});

		// Removes the scheduled hide so it cannot fire later, then runs it immediately.
		osdOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				osdLayout.setVisibility(View.GONE);
				messageHandler.removeCallbacks(hideOsdTask);
				hideOsdTask.run();
			}
		});

		// Start-up loads; the channel response is handled by ChannelListResponseListener and the
		// genre response inline in loadGenres.
		loadChannelList();
		loadGenres();
	}


	/**
	 * Connects with a fresh random client id, MQTT 3.1 and in-memory persistence, using
	 * credentials from ApiClient, then subscribes to one topic. The listener runs on the Paho
	 * client's thread, not the UI thread.
	 */
	public final void startMqtt() throws MqttException {
		String clientId     = MqttClient.generateClientId();
		final MqttClient sampleClient = new MqttClient(ApiClient.brokerUrl, clientId, new MemoryPersistence());
		options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
		options.setUserName(ApiClient.brokerUser);
		options.setPassword(ApiClient.brokerPassword.toCharArray());
		sampleClient.connect(options);
		mqttClient = sampleClient;
		sampleClient.subscribe( ApiClient.topic , new IMqttMessageListener() {
			@Override
			public void messageArrived(String topic, MqttMessage message) {

				String result = message.toString();
				// Fields by index: 0 type, 1 text, 2 target, 3 left, 4 top, 5 duration, 6 OK
				// enabled, 7 alpha, 8 scroll background, 9 scroll font, 10 blocked channel, 11
				// orientation, 12 user mode, 13 scroll colour, 14 scroll size, 15 max flashes, 16
				// flash gap, 17 device kind, 18 OSD colour, 19 OSD size, 20 OSD font, 21 OSD
				// background. The text cannot contain commas.
				final String[] parts = result.split(",");
				// Messages with fewer than 22 fields are dropped silently; fields beyond index 21
				// are ignored.
				if (parts.length < 22) {
					return;
				}
				final int left, top, mode, maxCount, duration;
				// Parsing into locals first means a rejected message leaves every shared field
				// unchanged. For non-update types the remaining numbers and colours are
				// test-parsed so the handler will not throw later. NumberFormatException is an
				// IllegalArgumentException, as is a bad colour, so one catch covers both.
				try {
					left = Integer.parseInt(parts[3]);
					top = Integer.parseInt(parts[4]);
					mode = Integer.parseInt(parts[12]);
					maxCount = Integer.parseInt(parts[15]);
					duration = Integer.parseInt(parts[16]);
					if (!parts[0].toLowerCase().equals("update")) {
						Integer.parseInt(parts[5]);
						Integer.parseInt(parts[6]);
						Integer.parseInt(parts[7]);
						Float.parseFloat(parts[14]);
						Float.parseFloat(parts[19]);
						Color.parseColor(parts[8]);
						Color.parseColor(parts[13]);
						Color.parseColor(parts[18]);
						Color.parseColor(parts[21]);
					}
				} catch (IllegalArgumentException e) {
					return;
				}
				msgType = parts[0];
				String mesg = parts[1];
				targetKey = parts[2];
				configLeft = left;
				configTop = top;
				displayDuration = parts[5];
				osdEnabled = parts[6];
				osdAlpha = parts[7];
				scrollBgColor = parts[8];
				scrollFontName = parts[9];
				blockedChannel = parts[10];
				orientation = parts[11];
				userMode = mode;
				scrollTextColor = parts[13];
				scrollTextSize = parts[14];
				overLayMaxCount = maxCount;
				overLayDuration = duration;
				deviceKind = parts[17];
				osdTextColor = parts[18];
				osdTextSize = parts[19];
				osdFontName = parts[20];
				osdBgColor = parts[21];

				// Update commands store "0" so nothing is replayed after a restart; any other
				// command is stored raw for the replay in onCreate. commit writes synchronously on
				// this thread.
				if(msgType.toLowerCase().equals("update")){
					prefsEditor.putString("prefmesvalues", "0").commit();
				}else{
					prefsEditor.putString("prefmesvalues", result).commit();
				}
				// obtainMessage puts the text in obj, and sendToTarget queues it for the
				// main-thread handler.
				msg = messageHandler.obtainMessage(0, mesg);
				msg.sendToTarget();
			}
		});
	}

	public final void playChannel(final String streamUrl)
	{
		// Removes the pending banner hide so the 5-second timer restarts for this channel.
		delayHandler.removeCallbacks(hideChannelNoTask);
		channelNoEdit.clearFocus();
		// Sends the replayed command once; resetting pendingCount keeps later switches from
		// sending it again.
		if(pendingCount>1) {
			pendingCount = 0;
			pendingMsg.sendToTarget();
		}
		// The current values move into the back-key history. The new channel number and name are
		// read from the banner views, so callers set those views before calling.
		previousChannelNo = currentChannelNo;
		previousChannelName = currentChannelName;
		previousIndex = lastChannelIndex;
		previousUrl = currentUrl;
		currentChannelNo = channelNoView.getText().toString();
		currentChannelName = channelNameView.getText().toString();
		Log.e("createerror",currentChannelNo+"--"+ApiClient.channelNumber);
		lastChannelIndex = channelIndex;
		currentUrl = streamUrl;
		// Each switch releases the old player and builds a new LibVLC instance and MediaPlayer.
		releasePlayer();
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		surfaceHolder.setFormat(PixelFormat.OPAQUE);
		channelNameLayout.setVisibility(View.VISIBLE);
		surfaceView.setVisibility(View.VISIBLE);
		try {
			// Every device gets HTTP reconnect; Tv devices also get network synchronisation and
			// packetizer options. One extra option from ApiClient is added when userPlayer equals
			// playType.
			ArrayList<String> args = new ArrayList<>();
			args.add("--http-reconnect");
			if(deviceType.equals("Tv")){
				args.add("--network-synchronisation");
				args.add("--packetizer=any");
				args.add("--packetizer-mpegvideo-sync-iframe");
			}
			if(ApiClient.userPlayer.equals(ApiClient.playType)) {
				args.add(ApiClient.vlcOption+"=" + ApiClient.vlcOptionValue);
			}
			libVlc = new LibVLC(this, args);
			mediaPlayer = new MediaPlayer(libVlc);
			mediaPlayer.setEventListener(mediaListener);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			surfaceHolder.setKeepScreenOn(true);
			IVLCVout vout = mediaPlayer.getVLCVout();
			surfaceView.setLayoutParams(surfaceLayoutParams);
			vout.setVideoView(surfaceView);
			vout.setWindowSize(surfaceLayoutParams.width, surfaceLayoutParams.height);
			vout.addCallback(this);
			vout.attachViews();
			Media m = new Media(libVlc, Uri.parse(streamUrl));
			m.addOption(":http-reconnect");
			// The fast-seek codec option goes to Mobile devices and to any channel whose name
			// lacks "HD".
			if(deviceType.equals("Mobile") || !currentChannelName.contains("HD")){
				m.addOption(":codec=fast seek");
			}
			m.addOption(":android-display-chroma=RV32");
			m.addOption(":no-ts-trust-pcr");
			m.addOption(":ts-seek-percent");
			m.addOption(":tone-mapping=3");
			m.addOption(":quiet-synchro");

			mediaPlayer.setMedia(m);
			// Mobile sets the aspect ratio from the surface size plus the navigation bar height;
			// other devices use a fixed 16:9.
			if(deviceType.equals("Mobile")){
				mediaPlayer.setAspectRatio((surfaceLayoutParams.width+navBarHeight)+":"+surfaceLayoutParams.height);
			}else{
				mediaPlayer.setAspectRatio("16:9");
			}
			mediaPlayer.play();
			// Re-applies an active targeted message after the switch. It is shown only if the
			// target still matches and the new channel is the blocked one or blockedChannel is "0"
			// or empty. Otherwise the displays are hidden. Example: a message targeted at channel
			// "News" stops matching when the user moves to another channel, so the displays are
			// hidden.
			if(osdState.equals("1")) {
				if (targetKey.equals(username) || targetKey.equals(channelNameView.getText().toString()) || targetKey.equals(lcoId) || targetKey.equals(serialNo)) {
					if (blockedChannel.equals(channelNameView.getText().toString())) {
						if (overlayMode.equals("1")) {
							flickerLayout.setVisibility(View.VISIBLE);
						} else if (overlayMode.equals("2")) {
							uiState = "1";
							getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							osdLayout.setVisibility(View.VISIBLE);
						} else if (overlayMode.equals("3")) {
							scrollLayout.setVisibility(View.VISIBLE);
						} else if (overlayMode.equals("4")) {
							getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							uiState = "1";
							osdLayout.setVisibility(View.VISIBLE);
							flickerLayout.setVisibility(View.VISIBLE);
							showOverlayTask.run();
						}
					} else if (blockedChannel.equals("0") || blockedChannel.isEmpty()) {
						if (overlayMode.equals("1")) {
							flickerLayout.setVisibility(View.VISIBLE);
						} else if (overlayMode.equals("2")) {
							uiState = "1";
							getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							osdLayout.setVisibility(View.VISIBLE);
						} else if (overlayMode.equals("3")) {
							scrollLayout.setVisibility(View.VISIBLE);
						} else if (overlayMode.equals("4")) {
							getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							uiState = "1";
							osdLayout.setVisibility(View.VISIBLE);
							flickerLayout.setVisibility(View.VISIBLE);
							showOverlayTask.run();
						} else {
							scrollLayout.setVisibility(View.GONE);
							osdLayout.setVisibility(View.GONE);
							flickerLayout.setVisibility(View.GONE);
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							uiState = "0";
						}
					} else {
						scrollLayout.setVisibility(View.GONE);
						osdLayout.setVisibility(View.GONE);
						flickerLayout.setVisibility(View.GONE);
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						uiState = "0";
					}
				} else {
					scrollLayout.setVisibility(View.GONE);
					osdLayout.setVisibility(View.GONE);
					flickerLayout.setVisibility(View.GONE);
				}
			}

			// The channel banner hides 5 seconds after a successful start.
			delayHandler.postDelayed(hideChannelNoTask, 5000);
		}
		catch (Exception e)
		{
			// Any exception while building or starting the player ends in this toast; the overlay
			// re-application above is skipped.
			Toast.makeText(this, "Error in creating player!", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Stops and releases the MediaPlayer, detaches its video output and nulls the field, so
	 * repeated calls on the player are harmless. The shared LibVLC instance is released afterwards
	 * whenever it exists.
	 */
	public final void releasePlayer()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			refreshVideoSurface(320, 240);
			IVLCVout vout = mediaPlayer.getVLCVout();
			vout.removeCallback(this);
			vout.detachViews();
			mediaPlayer = null;
		}
		if (libVlc == null)
			return;
		libVlc.release();
	}

	/**
	 * Forwards player events to the activity. EndReached releases the player and then calls
	 * onResume, which replays streamUrl once a channel has been picked. EncounteredError goes
	 * straight to onResume, retrying the stream, and every other event is ignored.
	 */
	public static final class VlcEventListener implements MediaPlayer.EventListener {
		public WeakReference<PlayChannelActivity> activityWeakReference;

		public VlcEventListener(PlayChannelActivity activity) {
			activityWeakReference = new WeakReference<PlayChannelActivity>(activity);
		}

		@Override
		public void onEvent(MediaPlayer.Event event){
			PlayChannelActivity activity = activityWeakReference.get();
			switch (event.type) {
				case MediaPlayer.Event.EndReached:
					Log.d("PlayChannelActivity", "MediaPlayerEndReached");
					activity.releasePlayer();
					break;
				case MediaPlayer.Event.EncounteredError:
					break;

				default:
					return;
			}
			activity.onResume();
		}
	}

	/**
	 * Only invalidates the surface and does not resize it. A product of the two sizes at or below
	 * 1 is ignored: 320 × 240 = 76800 redraws, while 0 × 0 does nothing.
	 */
	public final void refreshVideoSurface(int videoWidth, int videoHeight)
	{
		// Sanity check
		if (videoWidth * videoHeight <= 1)
			return;

		surfaceView.invalidate();
	}


	/**
	 * Orders channels by chno parsed as an int. A non-numeric number throws NumberFormatException
	 * out of Collections.sort, and subtraction is exact while numbers stay within ordinary channel
	 * ranges.
	 */
	public static final class ChannelNumberComparator implements Comparator<Object>
	{

		@Override
		public int compare(Object instanceA, Object instanceB) {
			int instanceAValue = Integer.parseInt(((ChannelInfo)instanceA).number);
			int instanceBValue = Integer.parseInt(((ChannelInfo)instanceB).number);

			return instanceAValue - instanceBValue;
		}

	}
	/**
	 * Created in onCreate before any playChannel call posts or removes it.
	 */
	public Runnable hideChannelNoTask;



	// -1: none chosen, -2: all categories, -3: genre list
	public int categoryIndex = -1;
	/**
	 * -3 opens the genre panel instead of rebuilding. -2 gathers every category's channels through
	 * genreFilter, and an index of 0 or more takes one category from categoryArray. The result is
	 * sorted, both adapters are rebuilt, and the selection goes to channelIndex, or to
	 * pendingChannelIndex without opening the panel.
	 */
	public final void populateChannelList()
	{
		if(categoryIndex == -3){
			genreLayout.setVisibility(View.VISIBLE);
			genreList.requestFocus();
			categoryLayout.setVisibility(View.GONE);
		}else{
			channelItems.clear();
			String categoryName = "";
			if(categoryIndex == -2){
				categoryName = "All";
				try
				{
					if (categoryArray.length() != 0)
					{
						for (int i=0; i<categoryArray.length(); i++)
						{
							JSONArray channelArray = categoryArray.getJSONObject(i).getJSONArray("catlist");

							if (channelArray.length() != 0)
							{
								for (int j=0; j<channelArray.length(); j++)
								{
									// An empty genreFilter keeps every channel; otherwise chgenre
									// must match ignoring case.
									if(!genreFilter.equals("") && !genreFilter.equalsIgnoreCase(channelArray.getJSONObject(j).getString("chgenre")))
										continue;
									currentChannel = new ChannelInfo();
									currentChannel.number = channelArray.getJSONObject(j).getString("chno");
									currentChannel.name = channelArray.getJSONObject(j).getString("chname");
									currentChannel.uri = channelArray.getJSONObject(j).getString("churi");
									currentChannel.genre = channelArray.getJSONObject(j).getString("chgenre");
									// Each key must be present. A missing one throws, and the
									// catch ends the whole loop, keeping only the channels
									// gathered so far.
									channelArray.getJSONObject(j).getString("chtype");
									currentChannel.status = channelArray.getJSONObject(j).getString("chstatus");
									channelItems.add(currentChannel);
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}else{
				try
				{
					// An index outside categoryArray throws JSONException, leaving an empty list
					// and a blank category name.
					categoryName = categoryArray.getJSONObject(categoryIndex).getString("cat");
					JSONArray channelArray = categoryArray.getJSONObject(categoryIndex).getJSONArray("catlist");
					if (channelArray.length() != 0)
					{
						for (int j=0; j<channelArray.length(); j++)
						{
							if(genreFilter.equals("")){
								currentChannel = new ChannelInfo();
								currentChannel.number = channelArray.getJSONObject(j).getString("chno");
								currentChannel.name = channelArray.getJSONObject(j).getString("chname");
								currentChannel.uri = channelArray.getJSONObject(j).getString("churi");
								currentChannel.genre = channelArray.getJSONObject(j).getString("chgenre");
								channelArray.getJSONObject(j).getString("chtype");
								currentChannel.status = channelArray.getJSONObject(j).getString("chstatus");
								channelItems.add(currentChannel);

							}else if(genreFilter.equalsIgnoreCase(channelArray.getJSONObject(j).getString("chgenre"))){
								currentChannel = new ChannelInfo();
								currentChannel.number = channelArray.getJSONObject(j).getString("chno");
								currentChannel.name = channelArray.getJSONObject(j).getString("chname");
								currentChannel.uri = channelArray.getJSONObject(j).getString("churi");
								currentChannel.genre = channelArray.getJSONObject(j).getString("chgenre");
								channelArray.getJSONObject(j).getString("chtype");
								currentChannel.status = channelArray.getJSONObject(j).getString("chstatus");
								channelItems.add(currentChannel);
							}

						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

			Collections.sort(channelItems, new ChannelNumberComparator());
			categoryNameView.setText(categoryName);
			channelAdapter = new ChannelRecyclerAdapter(channelItems);
			LinearLayoutManager layout = new LinearLayoutManager(this);
			channelRecycler.setLayoutManager(layout);
			channelRecycler.setItemAnimator(new DefaultItemAnimator());
			channelRecycler.setAdapter(channelAdapter);
			channelListAdapter = new ChannelListAdapter(PlayChannelActivity.this, channelItems);
			channelList.setAdapter(channelListAdapter);
			// Zero means no pending index, so a numeric entry that lands on row 0 opens the
			// category panel like an ordinary rebuild.
			if(pendingChannelIndex==0) {
				categoryLayout.setVisibility(View.VISIBLE);
				channelList.setSelection(channelIndex);
				channelList.requestFocus();
			}else{
				channelIndex = pendingChannelIndex;
				channelList.setSelection(channelIndex);
				channelList.requestFocus();
				pendingChannelIndex = 0;
			}
			genreLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		String sValue;
		// All remote handling is skipped while uiState is "1", that is, while a blocking OSD,
		// forced message or full ticker is up.
		if(uiState.equals("0")) {
			// Each digit is appended and starts its own 5-second lookup. The first one to fire
			// reads and clears the field, so later ones find it empty. Example: "1" then "2"
			// within 5 s gives one switch to channel 12, 5 s after the first key.
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			{
				channelNoEdit.setVisibility(View.VISIBLE);
				if (channelNoEdit.getText().toString().equals(""))
				{
					sValue = Character.toString ((char) event.getUnicodeChar());
					channelNoEdit.setText(sValue);
				}
				else
				{
					sValue = channelNoEdit.getText().toString()+Character.toString ((char) event.getUnicodeChar());
					channelNoEdit.setText(sValue);
				}
				channelNoEdit.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						channelNoEdit.setVisibility(View.GONE);
						// Switch to the channel whose number was typed
						String tmpValue = channelNoEdit.getText().toString();
						String newUrl = "";
						String newName = "";
						channelNoEdit.setText("");
						// A match in searchChannels sets channelIndex to its position there and
						// pendingChannelIndex to the same value. The view resets to "All" with no
						// genre filter, is rebuilt, and the channel then plays.
						if(searchChannels.size()!=0) {
							for (int j = 0; j < searchChannels.size(); j++) {
								if (tmpValue.equalsIgnoreCase(((ChannelInfo) searchChannels.get(j)).number)) {
									newUrl = ((ChannelInfo) searchChannels.get(j)).uri;
									newName = ((ChannelInfo) searchChannels.get(j)).name;
									channelIndex = j;
									break;
								}
							}

							if (!newUrl.equals("")) {
								channelNameView.setText(newName);
								channelNoView.setText(tmpValue);
								streamUrl = baseUrl + newUrl;
								sendViewLog(tmpValue, newName);
								categoryIndex = -2;
								genreFilter = "";
								pendingChannelIndex = channelIndex;
								populateChannelList();
								playChannel(streamUrl);

							}
						}


					}
				}, 5000);
				channelNoEdit.clearFocus();
				// Digit keys return here, before the navigation switch below.
				return super.onKeyDown(keyCode, event);
			}
			else
			{
				switch (keyCode)
				{
					// Up moves to the next channel and wraps: with 5 channels, index 4 becomes 0.
					// It acts only when both panels are hidden and at least two channels are
					// listed.
					case KeyEvent.KEYCODE_DPAD_UP:
						if (categoryLayout.getVisibility()!=View.VISIBLE && genreLayout.getVisibility()!=View.VISIBLE &&  (channelItems.size() != 0 && channelItems.size() != 1))
						{
							channelIndex = channelIndex+1;
							if(channelIndex>=channelItems.size())
								channelIndex = 0;



							channelNameView.setText(((ChannelInfo) channelItems.get(channelIndex)).name);
							channelNoView.setText(((ChannelInfo) channelItems.get(channelIndex)).number);

							if(((ChannelInfo) channelItems.get(channelIndex)).status.equalsIgnoreCase("0")){
								unsubscribeLayout.setVisibility(View.VISIBLE);
								if (mediaPlayer != null)
									mediaPlayer.stop();
								releasePlayer();
							}else{
								unsubscribeLayout.setVisibility(View.GONE);
								streamUrl = baseUrl + ((ChannelInfo) channelItems.get(channelIndex)).uri;
								channelList.setSelection(channelIndex);
								playChannel(streamUrl);
							}
							String chnoLog = ((ChannelInfo) channelItems.get(channelIndex)).number;
							String chnameLog = ((ChannelInfo) channelItems.get(channelIndex)).name;
							sendViewLog(chnoLog,chnameLog);
						}

						break;

					// Down moves to the previous channel: with 5 channels, index 0 (or one beyond
					// the size) becomes 4, and any other index drops by one.
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if (categoryLayout.getVisibility()!=View.VISIBLE && genreLayout.getVisibility()!=View.VISIBLE && (channelItems.size() != 0 && channelItems.size() != 1))
						{
							if (channelIndex==0 || channelIndex > channelItems.size())
								channelIndex = channelItems.size() - 1;
							else
								channelIndex = channelIndex -  1;




							channelNameView.setText(((ChannelInfo) channelItems.get(channelIndex)).name);
							channelNoView.setText(((ChannelInfo) channelItems.get(channelIndex)).number);
							channelNoView.setText(((ChannelInfo) channelItems.get(channelIndex)).number);
							if(((ChannelInfo) channelItems.get(channelIndex)).status.equalsIgnoreCase("0")){
								unsubscribeLayout.setVisibility(View.VISIBLE);
								if (mediaPlayer != null)
									mediaPlayer.stop();
								releasePlayer();
							}else{
								unsubscribeLayout.setVisibility(View.GONE);
								streamUrl = baseUrl + ((ChannelInfo) channelItems.get(channelIndex)).uri;
								channelList.setSelection(channelIndex);
								playChannel(streamUrl);
							}
							String chnoLog = ((ChannelInfo) channelItems.get(channelIndex)).number;
							String chnameLog = ((ChannelInfo) channelItems.get(channelIndex)).name;
							sendViewLog(chnoLog,chnameLog);

						}
						break;

					// Left walks the ring …, 1, 0, -2 ("All"), -3 (genres), last category, …; from
					// -1 it starts at the last category. Nothing happens until categoryArray has
					// loaded.
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if (categoryArray == null)
							break;
						if(categoryIndex==-1 || categoryIndex == -3){
							categoryIndex = categoryArray.length() - 1;
						}else if(categoryIndex == -2){
							categoryIndex = -3;
						}else if(categoryIndex == 0){
							categoryIndex = -2;
						}else{
							categoryIndex = categoryIndex - 1;
						}
						populateChannelList();
						break;

					// Right walks the ring the other way: -1 or -2 goes to 0, each category to the
					// next, the last to -3, and -3 to -2. Example with 3 categories from -1: 0, 1,
					// 2, -3, -2, 0.
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (categoryArray == null)
							break;
						if(categoryIndex==-1 || categoryIndex == -2){
							categoryIndex = 0;
						}else{
							if(categoryIndex == -3)
								categoryIndex = -2;
							else {
								categoryIndex = categoryIndex + 1;
								if(categoryIndex>= categoryArray.length())
									categoryIndex = -3;
							}
						}

						populateChannelList();
						break;

					// If digits are pending, the number is looked up at once in the raw category
					// JSON rather than in searchChannels, and channelIndex is left as it is; the
					// delayed lookup later finds an empty field. Otherwise the key closes the
					// genre panel, opens the category panel, or closes an open category panel.
					case KeyEvent.KEYCODE_DPAD_CENTER:
						channelNameLayout.setVisibility(View.GONE);
						if(channelNoEdit.getVisibility()==View.VISIBLE)
						{
							channelNoEdit.setVisibility(View.GONE);
							String tmpValue = channelNoEdit.getText().toString();
							String newUrl = "";
							String newName = "";
							channelNoEdit.setText("");
							try
							{
								if (categoryArray != null && categoryArray.length() != 0)
								{
									for (int i = 0; i < categoryArray.length(); i++)
									{
										JSONArray channelArray = categoryArray.getJSONObject(i).getJSONArray("catlist");
										if (channelArray.length() != 0)
										{
											for (int j = 0; j < channelArray.length(); j++)
											{
												if(tmpValue.equalsIgnoreCase(channelArray.getJSONObject(j).getString("chno"))){
													newUrl = channelArray.getJSONObject(j).getString("churi");
													newName = channelArray.getJSONObject(j).getString("chname");
													break;
												}

											}
										}
										if(!newUrl.equals(""))
											break;
									}
									if(!newUrl.equals("")){
										channelNoView.setText(tmpValue);
										channelNameView.setText(newName);
										streamUrl = baseUrl + newUrl;
										sendViewLog(tmpValue,newName);
										channelNoEdit.clearFocus();
										playChannel(streamUrl);
									}


								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}

						}
						else if(categoryLayout.getVisibility()==View.GONE){
							if (genreLayout.getVisibility()==View.VISIBLE){
								genreLayout.setVisibility(View.GONE);
							}else{
								categoryLayout.setVisibility(View.VISIBLE);
								channelList.setSelection(channelIndex);
								channelList.requestFocus();
							}
						}
						else
							categoryLayout.setVisibility(View.GONE);
						break;

					default:
						break;
				}
			}
		}
		// Every key, handled or not, is also passed to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onSurfacesCreated(IVLCVout vout) {

	}

	@Override
	public final void onSurfacesDestroyed(IVLCVout vout) {

	}

	@Override
	public final void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen)
	{
		// A layout with zero size is ignored.
		if (width * height == 0)
			return;

		refreshVideoSurface(height, width);
	}



	/**
	 * Creates a new loading dialog, shown unless the current command type is "update", so reloads
	 * triggered by MQTT do not block the screen. The channel lists are cleared before the request,
	 * and the response listener rebuilds them.
	 */
	public final void loadChannelList()
	{
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("\tLoading...");
		loadingDialog.setCancelable(false);
		if(!msgType.equals("update"))
			loadingDialog.show();
		selectedChannels.clear();
		channelItems.clear();
		searchChannels.clear();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, channelListUrl, new ChannelListResponseListener(this), new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				VolleyLog.d("ERRRRRRRRRORch", "Error: "	+ error.getMessage());
				loadingDialog.dismiss();
			}
		});
		AppController controller;
		// The shared Volley queue owner is read under the AppController class lock.
		synchronized (AppController.class)
		{
			controller = AppController.instance;
		}
		controller.addToRequestQueue(stringRequest);
	}

	public final void loadGenres()
	{
		// Expects a JSON array of objects with a "genre" key and rebuilds both genre views. It
		// dismisses the same loadingDialog that loadChannelList created, so whichever response
		// comes first closes it.
		genreItems.clear();
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				genreUrl, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				Log.d("GENRERESPONSE", response.toString());
				try
				{
					genreArray = new JSONArray(response);
					if (genreArray.length() != 0)
					{
						for (int j=0; j<genreArray.length(); j++)
						{
							currentGenre = new ResultHolder();
							currentGenre.value = genreArray.getJSONObject(j).getString("genre");
							genreItems.add(currentGenre);
						}
					}
					genreAdapter = new GenreRecyclerAdapter(genreItems);
					LinearLayoutManager layout = new LinearLayoutManager(PlayChannelActivity.this);
					genreRecycler.setLayoutManager(layout);
					genreRecycler.setItemAnimator(new DefaultItemAnimator());
					genreRecycler.setAdapter(genreAdapter);
					genreListAdapter = new GenreListAdapter(PlayChannelActivity.this, genreItems);
					genreList.setAdapter(genreListAdapter);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				loadingDialog.dismiss();
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				VolleyLog.d("ERRRRRRRRRORgn", "Error: "	+ error.getMessage());
				loadingDialog.dismiss();
			}
		});

		// Adding request to request queue
		AppController controller;
		synchronized (AppController.class)
		{
			controller = AppController.instance;
		}
		controller.addToRequestQueue(stringRequest);

	}


	/**
	 * Logs only when the network helper reports a connection. It sends the streamUrl field, which
	 * after an unsubscribed pick still holds the previously built stream URL. A response status of
	 * "logout" clears all saved preferences.
	 */
	public final void sendViewLog(String channelNo, String channelName){
		if (networkHelper.isNetworkAvailable())
		{
			ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
			String keycode = "0" + "---" + "0";
			Log.e("keysec",keycode);
			Call<ApiResponse> call = apiService.insertChannelLog(userId,channelNo,channelName,deviceType,streamUrl,"0");

			call.enqueue(new Callback<ApiResponse>() {
				@Override
				public void onResponse(Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
					if (response.isSuccessful() && response.body() != null) {
						ApiResponse apiResponse = response.body();
						if(apiResponse.status.equals("logout")){
							prefsEditor.clear();
							prefsEditor.apply();
						}
					}
				}

				@Override
				public void onFailure(Call<ApiResponse> call, Throwable t) {
					// Uses the application context because the callback can arrive after the
					// activity is gone.
					Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else
		{
			networkHelper.showNoInternetToast();
		}

	}


	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus, for example after a dialog or toast, re-applies immersive full-screen.
		if (hasFocus)
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		refreshVideoSurface(0, 0);
	}


	@Override
	public final void onResume()
	{
		// Rebuilds the player that onPause released, but only after a list pick has filled
		// selectedChannels; the player event listener also calls this to restart a stream.
		super.onResume();
		if(selectedChannels.size()!=0){
			playChannel(streamUrl);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Leaving the foreground releases the player, so nothing plays in the background.
		if (mediaPlayer != null)
			mediaPlayer.stop();
		releasePlayer();
	}

	@Override
	public final void onDestroy()
	{
		// Kill player before leaving the app
		super.onDestroy();
		if (mediaPlayer != null)
			mediaPlayer.stop();
		releasePlayer();
		// The receiver registered in onCreate is removed, and the MQTT client is disconnected and
		// closed if it connected.
		unregisterReceiver(networkReceiver);
		try {
			if (mqttClient != null) {
				mqttClient.disconnect();
				mqttClient.close();
			}
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}


	@Override
	public final void onBackPressed()
	{
		Toast exitToast = Toast.makeText(PlayChannelActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT);

		// Back is ignored while a blocking message is up. A first press closes the menu, or closes
		// the category panel and arms exit, or arms exit and returns to the previous channel. A
		// second press within 2 s ends every activity in the task and the process.
		if(uiState.equals("0")) {
			if (exitPending)
			{
				exitToast.cancel();
				super.onBackPressed();
				finishAffinity();
				System.exit(0);
			}
			else
			{
				if ((categoryLayout.getVisibility() == View.VISIBLE) || (menuLayout.getVisibility() == View.VISIBLE))
				{

					if (menuLayout.getVisibility() == View.VISIBLE)
					{
						menuLayout.setVisibility(View.GONE);
					}
					else
					{
						exitToast.show();
						exitPending = true;
						categoryLayout.setVisibility(View.GONE);
					}
				}
				else
				{
					exitToast.show();
					exitPending = true;
					if (previousUrl != null && !previousUrl.isEmpty())
					{
						channelNoView.setText(previousChannelNo);
						channelNameView.setText(previousChannelName);
						channelIndex = previousIndex;
						streamUrl = previousUrl;
						playChannel(previousUrl);
					}
				}
			}

			// Each press posts its own 2-second reset of exitPending.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					exitPending = false;
				}
			}, 2000);
		}
	}

	@SuppressWarnings("deprecation")
	public final class NetworkStateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.v("Play Channel", "Receieved notification about network status");
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null)
			{
				NetworkInfo[] netInfo = cm.getAllNetworkInfo();
				if (netInfo != null)
				{
					for (int i=0; i<netInfo.length; i++)
					{
						if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
						{
							// networkConnected starts false, so the first connected broadcast also
							// replays the channel whenever currentChannelNo is already set.
							if (!networkConnected)
							{
								Log.v("Play Channel Activity", "Now you are connected to Internet!");
								networkConnected = true;
								if(noInternetLayout.getVisibility()==View.VISIBLE){
									noInternetLayout.setVisibility(View.GONE);
								}
								if (!currentChannelNo.isEmpty())
								{
									playChannel(streamUrl);
								}
							}
							return;
						}
					}
				}
			}
			Log.v("Play Channel Activity", "You are not connected to Internet!");
			networkConnected = false;
			noInternetLayout.setVisibility(View.VISIBLE);
		}
	}


}
