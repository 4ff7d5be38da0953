/*
 * Shows an exit prompt with Yes and No buttons, a privacy-policy link and a four-column grid of
 * promoted apps. onCreate optionally prepares an AdMob interstitial, then bindViews wires the
 * views and either shows the ad list AdData already holds or starts AdDataExitFetch. That task
 * posts to getadexit.php on a background thread, appends the parsed entries to that list and calls
 * showAd on the main thread. Tapping a grid item reports the click through UpdateCounter and opens
 * the app's store page. Yes broadcasts ACTION_CLOSE and finishes; No shows the interstitial if it
 * has loaded, and closing that ad finishes the activity.
 */
package prirebex.familygif.phframe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import prirebex.familygif.phframe.TapToStartActivity.AdData;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdViewExitActivity extends Activity implements View.OnClickListener {
    /**
     * Base address; updatecount.php and getadexit.php are appended to it for the two POST
     * requests.
     */
    public static final String HOST_URL = "http://adservice.example/prank_adservice/";
    TextView txt_nav;
    TextView txt_privacyPolicy;
    Button btnYes, btnNo;
    ListView listView;
    /**
     * Replaced in bindViews by the list AdData.getArrAdDataExit returns, so entries appended in
     * getAdDataExit go into that same list, which showAd, the grid adapter and the click handler
     * all index.
     */
    ArrayList<AdData> arrAdData = new ArrayList<AdData>();
    RecyclerView ad_exit_recycle_view;
    private Context mContext;
    /**
     * Set from the last response's success field; only the value 1 lets getAdDataExit read the
     * data array.
     */
    int success = 0;
    private InterstitialAd mInterstitialAd;


    /**
     * Starts an asynchronous load; isLoaded stays false until it completes, so No falls back to a
     * plain finish while the ad is still loading or has failed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_exit);


        // Created before the flag check so mInterstitialAd is never null in onClick; when AdMob is
        // off this instance gets no ad unit or request, never loads, and No just finishes.
        mInterstitialAd = new InterstitialAd(this);

        // Any exception during setup is swallowed, leaving an interstitial that never reports
        // loaded.
        if (PrireBex_Const.isActive_adMob){
            try
            {
                mInterstitialAd = new InterstitialAd(AdViewExitActivity.this);
                mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
                AdListener adListener = new AdListener() {

                    // Runs when the user dismisses the shown interstitial: a new load is started,
                    // then the exit screen finishes, which completes the No path.
                    public void onAdClosed() {
                        requestNewInterstitial();
                        finish();
                    }
                };

                mInterstitialAd.setAdListener(adListener);
                requestNewInterstitial();
            }
            catch (Exception e){}
        }




        // Stored before bindViews because the privacy link, the adapter, the store launch and both
        // network calls read mContext.
        mContext = this;
        // bindViews must run after the layout is set, or findViewById returns null.
        bindViews();
    }

    private void bindViews() {
        txt_nav = (TextView) findViewById(R.id.txt_nav);
        txt_privacyPolicy = (TextView) findViewById(R.id.txt_exit_privacy);
        Spanned sp = Html.fromHtml(PrireBex_Const.PRIVACY_POLICY1);
        txt_privacyPolicy.setText(sp);
        txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);


            }
        });
        btnYes = (Button) findViewById(R.id.btnyes);
        btnNo = (Button) findViewById(R.id.btnno);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        arrAdData = AdData.getArrAdDataExit();

        // A non-empty list from an earlier fetch is shown at once with no network call; an empty
        // one triggers a fetch whose result is shown in onPostExecute.
        if (arrAdData.size() > 0) {
            showAd();
        } else {
            AdDataExitFetch addatafetch = new AdDataExitFetch();
            addatafetch.execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the user has to answer with Yes or No
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnyes:
                // Sends an intent with action ACTION_CLOSE to any registered receiver before this
                // screen closes.
                sendBroadcast(new Intent("ACTION_CLOSE"));
                finish();
                break;

            case R.id.btnno:
                // isLoaded is false when AdMob is off, setup failed or the load is unfinished; in
                // those cases No closes the screen directly.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    finish();
                }
                break;

        }
    }

    private void showAd() {
        // Read again because on the fetch path this runs after getAdDataExit has filled the list;
        // if the fetch failed or returned nothing, the list is still empty and no grid is set up.
        arrAdData = AdData.getArrAdDataExit();
        if (arrAdData.size() > 0) {
            ad_exit_recycle_view = (RecyclerView) findViewById(R.id.ad_exit_recycle_view);

            ad_exit_recycle_view.setHasFixedSize(true);
            // A frozen layout stops the RecyclerView from scrolling or laying out again after the
            // first pass.
            ad_exit_recycle_view.setLayoutFrozen(true);

            // Four columns per row, filled left to right: 10 entries give rows of 4, 4 and 2.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            ad_exit_recycle_view.setLayoutManager(gridLayoutManager);


            AdViewAdapter adViewAdapter = new AdViewAdapter(mContext, arrAdData);
            ad_exit_recycle_view.setAdapter(adViewAdapter);

            ItemClickSupport.addTo(ad_exit_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // position indexes arrAdData, the same list the adapter shows, so the tapped
                    // tile maps to its entry.
                    gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());

                }
            });
        } else {
            callWhenAdNotVisible();
        }
    }

    private void updateCounter(String packagename) {
        HttpClient httpClient = new DefaultHttpClient();
        // Runs on UpdateCounter's background thread; a new client is made per call and shut down
        // in finally whether the post succeeds or throws.
        HttpPost httpPost = new HttpPost(HOST_URL + "updatecount.php");
        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", mContext.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename", packagename));
            // The interstitial screen sends 3 here; this value is the only field that differs
            // between the two screens' reports.
            nameValuePairs.add(new BasicNameValuePair("adtype", "2"));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            //Execute and get the response.
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();

            String responseText = EntityUtils.toString(entity);
            // The response is only logged; network and protocol errors are ignored, so a failed
            // report has no visible effect.
            Log.i("Response : ", "" + responseText);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

    }

    private void gotoAppStore(String AppName, String packageName) {
        UpdateCounter updateCounter = new UpdateCounter();
        // The report runs in the background and is not waited for; the store page opens right
        // away, even if the report later fails.
        updateCounter.execute(packageName);

        try {
            // The market scheme opens the store app; when no activity can handle it, the browser
            // URL for the same package is used.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void callWhenAdNotVisible() {
    }

    // Fetching AdData
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs off the main thread since getAdDataExit blocks on the HTTP request.
            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Back on the main thread, where showAd can touch views; it runs even when the fetch
            // failed, and then finds an empty list.
            showAd();
        }
    }


    private void getAdDataExit() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(HOST_URL + "getadexit.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            //Execute and get the response.
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();

            String responseText = EntityUtils.toString(entity);
            Log.i("Response : ", "" + responseText);
            JSONObject json = new JSONObject(responseText);
            // A missing or non-integer success field, bad JSON or a network error all end in an
            // ignored exception with no entries added.
            success = json.getInt("success");


            if (success == 1) {
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject mObject = jsonArray.getJSONObject(i);
                    // getString throws JSONException for a missing key, which ends the whole loop:
                    // with three entries where the second lacks package_name, only the first is
                    // kept.
                    String app_name = mObject.getString("app_name");
                    // not used, but an entry without it is rejected
                    mObject.getString("app_desc");
                    String package_name = mObject.getString("package_name");
                    String app_icon = mObject.getString("app_icon");

                    AdData addata = new AdData();
                    addata.setApp_name(app_name);
                    addata.setPackage_name(package_name);
                    addata.setApp_icon(app_icon);

                    arrAdData.add(addata);
                    // Stores the list back into AdData after each entry, so later openings of this
                    // screen can show it without fetching.
                    AdData.setArrAdDataExit(arrAdData);


                }

            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }


    }


    /**
     * Binds each AdData entry to one grid tile with its icon and name, holding the list passed in
     * rather than a copy.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {
        Context context;
        int layoutResourceId;
        ArrayList<AdData> data = new ArrayList<AdData>();

        public AdViewAdapter() {
            super();

        }

        public AdViewAdapter(Context mContext, ArrayList<AdData> data) {
            this.data = data;

            this.context = mContext;
        }


        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the tile view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_listitem_exit, parent, false);
            return new AdViewHolderView(itemView);
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position) {
            AdData adData_obj = data.get(position);

            // Picasso loads the icon address asynchronously into the tile's image view.
            Picasso.with(mContext).load(adData_obj.getApp_icon()).into(holder.appicon);
            holder.appname.setText(adData_obj.getApp_name());
            // A plain float size is in scaled pixels, so names appear at 12sp.
            holder.appname.setTextSize(12);
        }


        @Override
        public int getItemCount() {
            return data.size();
        }


    }

    // Reports a click on an ad to the server
    private class UpdateCounter extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Only the first argument is read; gotoAppStore passes exactly one package name.
            updateCounter(arg0[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

}
